/*
 * Shows a dialog where the user enters a name, the current password and the new password twice,
 * and sends the change through the owning window's thread. The constructor builds the components,
 * then fills the button and label texts and three error messages from the '|'-separated
 * parwinD.reqParm, and fixes the focus order. Every text field and the OK button route to
 * SendNewUserPass. On Enter or OK it validates the input and either shows the first error through
 * parwinD, or encrypts the values with GCONST.encrypt, passes them to sendLoginChg and closes.
 * Escape in any field or on OK, and Cancel, close the dialog without sending.
 */
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * The static fields are shared by every instance, so constructing a second dialog replaces applet
 * and newPolicy for all of them.
 */
public class PromosChgPassSwing extends JDialog
{   static PromosApplet applet;
  private PromosWindow parwinD;
  /**
   * These three messages are the last tokens of reqParm. SendNewUserPass shows the first when the
   * two new passwords differ, the second when the user name is empty, and the third when the
   * current password is empty.
   */
  private String sMsgErrId;
  private String sMsgErrNoNam;
  private String sMsgErrNoPw;
  static MyFocusTraversalPolicy newPolicy;

  public PromosChgPassSwing(Frame parent, PromosWindow pwin, PromosApplet appl, boolean modal)
  { super(parent, modal);
    applet = appl;
    parwinD = pwin;
    // initComponents reads parwinD.title, so parwinD must be assigned first.
    initComponents();
    // Token order in reqParm: OK text, Cancel text, user label, current password label, new
    // password label (used for both new rows), then the three error messages.
    StringTokenizer st = new StringTokenizer(parwinD.reqParm, "|");

    jButOK.setText(applet.nextTok(st));
    jButCancel.setText(applet.nextTok(st));
    jLabUser.setText(applet.nextTok(st));
    jLabPass.setText(applet.nextTok(st));
    String spw = applet.nextTok(st);
    jLabPassNew.setText(spw);
    jLabPassNew1.setText(spw);

    sMsgErrId = applet.nextTok(st);
    sMsgErrNoNam = applet.nextTok(st);
    sMsgErrNoPw = applet.nextTok(st);

    // The tab order runs down the four inputs, then OK and Cancel, regardless of the order the
    // components were added.
    Vector<Component> order = new Vector<Component>();
    order.add(jTxtFldUser);
    order.add(jPasswordField);
    order.add(jPasswordFieldNew1);
    order.add(jPasswordFieldNew2);
    order.add(jButOK);
    order.add(jButCancel);

    newPolicy = new MyFocusTraversalPolicy(order);
    this.setFocusTraversalPolicy(newPolicy);

    jTxtFldUser.requestFocus();
  }

  /**
   * Lays out a three-column grid. Labels go in column 0 and inputs in column 1; rows 0..3 are the
   * user name, current password, first new password and second new password. OK and Cancel sit in
   * column 2, rows 0 and 1. The fixed label and button texts set here are replaced by the
   * constructor.
   */
  private void initComponents()
  { jLabPass = new JLabel();
    jLabUser = new JLabel();
    jLabPassNew = new JLabel();
    jLabPassNew1 = new JLabel();
    jTxtFldUser = new JTextField();
    jPasswordFieldNew2 = new JPasswordField();
    jPasswordField = new JPasswordField();
    jPasswordFieldNew1 = new JPasswordField();
    jButOK = new javax.swing.JButton();
    jButCancel = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(parwinD.title);
    setMinimumSize(new java.awt.Dimension(500, 130));
    // Makes the dialog modal whatever modal argument was passed to the constructor.
    setModal(true);
    getContentPane().setLayout(new java.awt.GridBagLayout());

    jLabPass.setHorizontalAlignment(SwingConstants.LEFT);
    jLabPass.setText("Passwort");
    jLabPass.setAlignmentX(0.5F);
    jLabPass.setHorizontalTextPosition(SwingConstants.LEADING);
    jLabPass.setMaximumSize(new java.awt.Dimension(0, 0));
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 30;
    getContentPane().add(jLabPass, gridBagConstraints);

    jLabUser.setHorizontalAlignment(SwingConstants.LEFT);
    jLabUser.setText("User");
    jLabUser.setMaximumSize(new java.awt.Dimension(0, 0));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 40;
    getContentPane().add(jLabUser, gridBagConstraints);

    jLabPassNew.setHorizontalAlignment(SwingConstants.LEFT);
    jLabPassNew.setText("Passwort");
    jLabPassNew.setAlignmentX(0.5F);
    jLabPassNew.setHorizontalTextPosition(SwingConstants.LEADING);
    jLabPassNew.setMaximumSize(new java.awt.Dimension(0, 0));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    getContentPane().add(jLabPassNew, gridBagConstraints);

    jLabPassNew1.setHorizontalAlignment(SwingConstants.LEFT);
    jLabPassNew1.setText("Passwort");
    jLabPassNew1.setAlignmentX(0.5F);
    jLabPassNew1.setHorizontalTextPosition(SwingConstants.LEADING);
    jLabPassNew1.setMaximumSize(new java.awt.Dimension(0, 0));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    getContentPane().add(jLabPassNew1, gridBagConstraints);

    jTxtFldUser.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    jTxtFldUser.setMinimumSize(new java.awt.Dimension(100, 10));
    jTxtFldUser.setPreferredSize(new java.awt.Dimension(100, 10));
    // Each input field forwards key presses to SendNewUserPass through its own small handler.
    jTxtFldUser.addKeyListener(new java.awt.event.KeyAdapter() { @Override
            public void keyPressed(java.awt.event.KeyEvent evt)
            { jTxtFldUserKeyPressed(evt);
            }
        });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 100;
    gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
    getContentPane().add(jTxtFldUser, gridBagConstraints);

    jPasswordFieldNew2.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    jPasswordFieldNew2.setMinimumSize(new java.awt.Dimension(100, 10));
    jPasswordFieldNew2.setPreferredSize(new java.awt.Dimension(100, 10));
    jPasswordFieldNew2.addKeyListener(new java.awt.event.KeyAdapter() { @Override
            public void keyPressed(java.awt.event.KeyEvent evt)
            { jPasswordFieldNew2KeyPressed(evt);
            }
        });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 100;
    gridBagConstraints.ipady = 14;
    gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 0);
    getContentPane().add(jPasswordFieldNew2, gridBagConstraints);

    jPasswordField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    jPasswordField.setMinimumSize(new java.awt.Dimension(100, 10));
    jPasswordField.setPreferredSize(new java.awt.Dimension(100, 10));
    jPasswordField.addKeyListener(new java.awt.event.KeyAdapter() { @Override
            public void keyPressed(java.awt.event.KeyEvent evt)
            { jPasswordFieldKeyPressed(evt);
            }
        });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 100;
    gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
    getContentPane().add(jPasswordField, gridBagConstraints);

    jPasswordFieldNew1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    jPasswordFieldNew1.setMinimumSize(new java.awt.Dimension(100, 10));
    jPasswordFieldNew1.setPreferredSize(new java.awt.Dimension(100, 10));
    jPasswordFieldNew1.addKeyListener(new java.awt.event.KeyAdapter() { @Override
            public void keyPressed(java.awt.event.KeyEvent evt)
            { jPasswordFieldNew1KeyPressed(evt);
            }
        });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 120;
    gridBagConstraints.ipady = 14;
    gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
    getContentPane().add(jPasswordFieldNew1, gridBagConstraints);

    jButOK.setText("OK");
    jButOK.addActionListener(new java.awt.event.ActionListener() {
      @Override
            public void actionPerformed(ActionEvent evt)
            { jButOKActionPerformed(evt);
            }
        });
    // A key press on the focused OK button goes through the same key filter as the fields: Enter
    // submits, Escape closes.
    jButOK.addKeyListener(new java.awt.event.KeyAdapter() { @Override
            public void keyPressed(java.awt.event.KeyEvent evt)
            { jButOKKeyPressed(evt);
            }
        });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
    getContentPane().add(jButOK, gridBagConstraints);

    jButCancel.setText("Cancel");
    jButCancel.addActionListener(new java.awt.event.ActionListener() {
      @Override
            public void actionPerformed(ActionEvent evt)
            { jButCancelActionPerformed(evt);
            }
        });
    jButCancel.addKeyListener(new java.awt.event.KeyAdapter() { @Override
            public void keyPressed(java.awt.event.KeyEvent evt)
            { jButCancelKeyPressed(evt);
            }
        });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 20;
    gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
    getContentPane().add(jButCancel, gridBagConstraints);
    pack();
  }

  private void jTxtFldUserKeyPressed(java.awt.event.KeyEvent evt)
  { SendNewUserPass(evt);
  }

  private void jPasswordFieldNew2KeyPressed(java.awt.event.KeyEvent evt)
  { SendNewUserPass(evt);
  }

  /**
   * A click has no key event; passing null skips the key filter and validates at once.
   */
  private void jButOKActionPerformed(ActionEvent evt)
  { SendNewUserPass( null );
  }

  private void jButOKKeyPressed(java.awt.event.KeyEvent evt)
  { SendNewUserPass( evt );
  }

  private void jButCancelActionPerformed(ActionEvent evt)
  { CleanUp();
  }

  /**
   * Enter or Escape on the focused Cancel button closes the dialog; other keys are ignored.
   */
  private void jButCancelKeyPressed(java.awt.event.KeyEvent evt)
  { if(evt.getKeyCode() != java.awt.event.KeyEvent.VK_ENTER && evt.getKeyCode() != java.awt.event.KeyEvent.VK_ESCAPE)
    return;
    CleanUp();
  }

  private void jPasswordFieldKeyPressed(java.awt.event.KeyEvent evt)
  { SendNewUserPass( evt );
  }

  private void jPasswordFieldNew1KeyPressed(java.awt.event.KeyEvent evt)
  { SendNewUserPass( evt );
  }

  /**
   * Hides and releases the dialog; both submit and cancel end here.
   */
  private void CleanUp()
  { setVisible(false);
    dispose();
  }

  /**
   * Called on every key press in the fields; only Enter, or a null event from an OK click, gets
   * past the filter.
   */
  private void SendNewUserPass( java.awt.event.KeyEvent evt )
  { if( evt != null )
    { if( evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE )
      { CleanUp();
        return;
      }
      else
        if( evt.getKeyCode() != java.awt.event.KeyEvent.VK_ENTER )
          return;  // any other than enter
    }
    String newpass1, newpass2, passw, puser;
    // getPassword returns char arrays, which are turned into Strings for comparison and
    // encryption.
    newpass1 = new String( jPasswordFieldNew1.getPassword() );
    newpass2 = new String( jPasswordFieldNew2.getPassword() );
    passw = new String( jPasswordField.getPassword() );
    puser = jTxtFldUser.getText();

    boolean bErr = false;
    String sErr = "";

    // Checks run in order and stop at the first failure; e.g. an empty user name together with
    // mismatched new passwords reports only the mismatch. Two empty new passwords count as equal
    // and pass.
    if(!newpass1.equals(newpass2))
    { sErr = sMsgErrId;
      bErr = true;
    }
    else if(puser.length() == 0)
    { bErr = true;
      sErr = sMsgErrNoNam;
    }
    else if(passw.length() == 0)
    { bErr = true;
      sErr = sMsgErrNoPw;
    }
    // On an error the dialog stays open for correction; an IOException from the message box is
    // ignored.
    if (bErr)
    { try
      { parwinD.WinMessageBox(parwinD.title, sErr);
      } catch (IOException eio)
      {
      }
      return;
    }
    // The current password, user name and new password are each passed to GCONST.encrypt with a
    // different second argument before sending.
    passw = GCONST.encrypt(passw,1);
    String users = GCONST.encrypt(puser,100);
    String newpw = GCONST.encrypt(newpass1,50);
    // The request is sent only when the encrypted current password and user name are non-null; the
    // new password is not tested, and the dialog closes either way.
    if (passw != null && users != null)
    parwinD.threadW.sendLoginChg(users,passw,newpw,parwinD.idObj,parwinD.winAlarm);
    CleanUp();
  }

  /**
   * Opens the dialog on the event dispatch thread with a new frame and null window and applet, and
   * ends the JVM when the window is closing.
   */
  public static void main(String args[])
        {
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    PromosChgPassSwing dialog = new PromosChgPassSwing(new javax.swing.JFrame(), null, null, true);
                    dialog.addWindowListener(new java.awt.event.WindowAdapter() { @Override
                        public void windowClosing(java.awt.event.WindowEvent e)
                        {
                            System.exit(0);
                        }
                    });
                    dialog.setVisible(true);
                    dialog.setAlwaysOnTop(true);
                }
            });

  }
 /**
  * Components created by initComponents; the constructor sets their texts only after it has run.
  */
 private javax.swing.JButton jButCancel;
 private javax.swing.JButton jButOK;
 private javax.swing.JLabel jLabPass;
 private javax.swing.JLabel jLabPassNew;
 private javax.swing.JLabel jLabPassNew1;
 private javax.swing.JLabel jLabUser;
 private javax.swing.JPasswordField jPasswordField;
 private javax.swing.JPasswordField jPasswordFieldNew1;
 private javax.swing.JPasswordField jPasswordFieldNew2;
 private javax.swing.JTextField jTxtFldUser;
}
