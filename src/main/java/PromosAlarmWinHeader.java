/*
 * Builds the one-row button bar above one alarm tab, current or history as actAlm says, and turns
 * its clicks into requests sent by the alarm window's thread. It also writes column titles into
 * that tab's table header. Every component is added through addc, which uses one shared
 * GridBagConstraints whose insets change between adds, so the order of the constructor's steps
 * sets the gaps between buttons. X closes the whole alarm window.
 */
import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class PromosAlarmWinHeader extends Panel implements ActionListener
{
  protected PromosAlarmWindow   windowA;
  protected Button      buttonX;
  protected Button      butQuitAll;
  protected Button      butFiltSet;
  protected Button      buttonFiltCl;
  /**
   * Five priority buttons, P1 to P5; button i sends T_ALMW_EV_P1 + i.
   */
  protected Button[]    butPrio = new Button[5];
  protected java.awt.Label        msgLabel;
  protected boolean actAlm;

  /**
   * Shared by every addc call. GridBagLayout copies the constraints on each add, so later changes
   * do not move components already placed.
   */
  private GridBagConstraints gbch;


  public PromosAlarmWinHeader( PromosAlarmWindow win, boolean actAlm )
  {
    windowA = win;
    this.actAlm = actAlm;
    setBackground( SystemColor.controlHighlight );

    GridBagLayout gblh = new GridBagLayout();
    gbch = new GridBagConstraints();
    setLayout( gblh );
    gbch.ipadx = 0;
    gbch.ipady = 0;
    gbch.insets = new Insets( 4, 4, 4, 4 );

    butQuitAll  = new Button( "Quit All" );
    addc( butQuitAll, 0, 0, 1, 1 );
    // Filter Set and Filter Clear sit flush, with no gap right of Set and none left of Clear; the
    // left inset then goes back to 4 for the priority buttons.
    gbch.insets.right = 0;
    butFiltSet  = new Button( "Filter  Set " );
    addc( butFiltSet, 1, 0, 1, 1 );
    gbch.insets.left = 0;
    gbch.insets.right = 4;
    buttonFiltCl = new Button( "Filter Clear" );
    addc( buttonFiltCl, 2, 0, 1, 1 );
    gbch.insets.left = 4;
    for( int i = 0; i < butPrio.length; i++ )
    {
      butPrio[i] = new Button( "P" + (i+1) );
      addc( butPrio[i], 3+i, 0, 1, 1 );
      butPrio[i].addActionListener( this );
    }
    buttonX      = new Button( " X " );
    addc( buttonX,    9, 0, 1, 1 );
    // An AWT Label is sized by its text, so the blank string reserves width for the messages set
    // later.
    String s = "                                                                  ";
    msgLabel = new java.awt.Label( s );
    // Grid columns: 0 Quit All, 1 and 2 the filter buttons, 3 to 7 P1 to P5, 8 empty, 9 X, 10 the
    // label spanning 25 columns.
    addc( msgLabel,  10, 0, 25, 1 );

    buttonX.addActionListener( this );
    butQuitAll.addActionListener( this );
    buttonFiltCl.addActionListener( this );
    butFiltSet.addActionListener( this );
  }

  public void addc( java.awt.Component c, int x, int y, int w, int h  )
  {
      gbch.gridx = x;
      gbch.gridy = y;
      gbch.gridwidth = w;
      gbch.gridheight = h;
      this.add( c, gbch );
  }

  public void setMsgLabel( String title )
  {
    String s = "\"";
    msgLabel.setText( s + title + s);
  }

  /**
   * sets the '|' separated column titles as the header values of this tab's table;
   * the hidden status column keeps its name
   */
  public void initLabels( String title )
  {
    // Headers are matched to tokens in column order, skipping _IStatus. For example
    // 'Prio|Text|Date|Time|Name|Screen' on the current tab fills columns 0 to 4 and 6. A token
    // that nextTok returns as empty leaves that header as it is.
    JTable table = actAlm ? windowA.AlmJTableAct : windowA.AlmJTableHist;
    TableColumnModel cm = table.getColumnModel();
    StringTokenizer st = new StringTokenizer( title, "|" );
    for( int i = 0; i < cm.getColumnCount(); i++ )
    {
      if( "_IStatus".equals( cm.getColumn( i ).getHeaderValue() ) )
        continue;
      String s = windowA.applet.nextTok( st );
      if( !s.equals( "" ) )
        cm.getColumn( i ).setHeaderValue( s );
    }
    table.getTableHeader().repaint();
  }

  public void actionPerformed(ActionEvent e)
  {
    // Each click first blanks the message; setMsgLabel still wraps the blank text in quotes.
    setMsgLabel( "      " );
    int idTab;
    // Tab number for the filter request: 1 for current alarms, 2 for history.
    if( actAlm ) idTab = 1;
    else idTab = 2;

    Object src = e.getSource();
    // One branch runs per click, and a source that matches no button sends nothing.
    if( src == buttonX )
      windowA.clearAll();
    else
    if( src == butQuitAll )
      windowA.threadAl.sendAlmResponce( GCONST.T_ALMW_EV_ALL, windowA.id, "",
                                        windowA.x, windowA.y, windowA.width, windowA.height );
    else
    if( src == butFiltSet )
      windowA.threadAl.sendAlmRespFil( 1, idTab );
    else
    if( src == buttonFiltCl )
      windowA.threadAl.sendAlmRespPrio( GCONST.T_ALMW_EV_FCLR, windowA.id );
    else
      for( int i = 0; i < butPrio.length; i++ )
        if( src == butPrio[i] )
          windowA.threadAl.sendAlmRespPrio( GCONST.T_ALMW_EV_P1 + i, windowA.id );
  }
}
