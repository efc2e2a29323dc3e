import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Message box (window type 2): the text and an OK button.
 * OK, Enter, Escape or closing the window hides it, so that a modal setVisible(true) returns.
 */
public class PromosMsgBox extends Dialog implements ActionListener
{
	protected Button buttonOK;

	// app, extra: not used; extra is null at every caller
	public PromosMsgBox(PromosApplet app, Frame parent, String title, String text, Object extra, boolean modal)
	{
		super(parent, title, modal);
		setLayout(new BorderLayout());
		add(new Label("  " + text + "  ", Label.CENTER), BorderLayout.CENTER);
		buttonOK = new Button("OK");
		Panel panelBut = new Panel(new FlowLayout(FlowLayout.CENTER));
		panelBut.add(buttonOK);
		add(panelBut, BorderLayout.SOUTH);
		buttonOK.addActionListener(this);
		// Enter and Escape are handled on the OK button only. The button gets the focus when the
		// window opens, so either key closes the box without a mouse click.
		buttonOK.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent ke)
			{
				if (ke.getKeyCode() == KeyEvent.VK_ENTER || ke.getKeyCode() == KeyEvent.VK_ESCAPE)
					setVisible(false);
			}
		});
		// Closing the frame only hides the dialog; it is not disposed here.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we) { setVisible(false); }
			public void windowOpened(WindowEvent we) { buttonOK.requestFocus(); }
		});
		pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		setVisible(false);
	}
}
