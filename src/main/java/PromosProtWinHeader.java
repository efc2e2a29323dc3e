/*
 * Builds the two-row header of a protocol window in a GridBagLayout. Row 0 holds Open, the two
 * filter buttons, close and a quoted message label. Row 1 holds the column headings. Button clicks
 * become requests through the window's thread. actProt selects the protocol or selection behaviour
 * for the heading text, the filter tab id and the Open action.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

public class PromosProtWinHeader extends Panel implements ActionListener
{
  protected PromosProtWindow 	windowP;
  protected PromosProtButton 	buttonX;
  protected PromosProtButton 	buttonOpen;
  protected PromosProtButton    buttonFiltCl;
  protected PromosProtButton 	butFiltSet;
  protected PromosProtButton    butProt;
  protected PromosProtButton    butLinNr;
  protected java.awt.Label        msgLabel;
  protected boolean actProt;

  /**
   * Shared constraints that are changed before each addc, so the order of the assignments decides
   * each component's insets and fill.
   */
  private GridBagConstraints gbch;


  public PromosProtWinHeader( PromosProtWindow win, boolean actProt )
  {
    windowP = win;
    this.actProt = actProt;
    this.addKeyListener( new KeyAdapter()
    {
      @Override
      public void keyPressed( KeyEvent ke )
      {
        windowP.ProtPanelProt.cursorUpDown( ke );
      }
    });                                     // End of inner class KeyAdapter    
    setBackground( SystemColor.controlHighlight );

    buttonX      = new PromosProtButton( this, " X "      );
    buttonOpen   = new PromosProtButton( this, "Open"     );
    GridBagLayout gblh = new GridBagLayout();
    gbch = new GridBagConstraints();
    setLayout( gblh );
    gbch.ipadx = 0;
    gbch.ipady = 0;
    gbch.insets = new Insets( 4, 4, 4, 4 );
    addc( buttonOpen, 0, 0, 1, 1 );     
    
    // Zero inner insets place Filter Set and Filter Clear side by side without a gap.
    gbch.insets.right = 0;
    butFiltSet  = new PromosProtButton( this, "Filter  Set "      );
    addc( butFiltSet, 1, 0, 1, 1 );
    
    gbch.insets.left = 0;
    gbch.insets.right = 4;
    buttonFiltCl = new PromosProtButton( this, "Filter Clear" );
    addc( buttonFiltCl, 2, 0, 1, 1 );
    gbch.insets.left = 4;
    gbch.insets.right = 0;
    gbch.insets.right = 4;
    
    addc( buttonX,    9, 0, 1, 1 );
    // The blank text gives the label its initial preferred width.
    String s = "                                                                  ";
    msgLabel = new java.awt.Label( s );
    addc( msgLabel,  10, 0, 25, 1 );
    
    buttonX.addActionListener( this );
    buttonOpen.addActionListener( this );
    buttonFiltCl.addActionListener( this );
    butFiltSet.addActionListener( this );
    
    // Row 1 headings have no insets and stretch horizontally; only the title heading gets weight,
    // so it takes the spare width.
    gbch.insets = new Insets( 0, 0, 0, 0 );
    gbch.fill = GridBagConstraints.HORIZONTAL;
    gbch.anchor = GridBagConstraints.CENTER;
    gbch.weightx = 0.0;
    butLinNr     = new PromosProtButton( this, "Nr." );    
    addc( butLinNr, 0, 1, 1, 1 );
    
    int butpos = 1;    
    if( actProt )
      s = "Meldungen";
    else
      s = "Verfügbare Protokolle";
    gbch.weightx = .9;
    butProt     = new PromosProtButton( this, s );    
    addc( butProt, butpos, 1, 16, 1 );
  }
  
  /**
   * GridBagLayout keeps its own copy of the constraints, so gbch can be changed for the next
   * component.
   */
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
   * The first "|" token labels the title heading. The second labels the number column and defaults
   * to "Nr." when empty.
   */
  public void initLabels( String title )
  {
    StringTokenizer st = new StringTokenizer( title, "|" );
    		
    String s = windowP.applet.nextTok( st );
    butProt.setLabel( s);
    s = windowP.applet.nextTok( st );
    if( s.equals( "" ) ) s = "Nr.";
    butLinNr.setLabel( s);
    s = windowP.applet.nextTok( st );
  }

  /**
   * The message label is blanked before any action. The filter tab id is 1 for the protocol header
   * and 2 for the selection header.
   */
  public void actionPerformed(ActionEvent e)
  {
    setMsgLabel( "      " );
    int idTab;
    if( actProt ) idTab = 1;
    else idTab = 2;

    Object src = e.getSource();
    if( src == buttonX )
    {
      windowP.clearAll();
    }
    else
    if( src == buttonFiltCl )
       windowP.threadPr.sendProtRespFilCl( GCONST.T_PROW_EV_FCLR, 0 );
    else
    if( src == butFiltSet )
      windowP.threadPr.sendProtRespFil( 1, idTab );
    else
    if( src == buttonOpen )
    {  
      // In the protocol header, Open sends an update with an empty name. In the selection header,
      // it sends the text of the current line, only when that line is within the list, and then
      // switches to the first tab.
      if( actProt )
      {
        windowP.threadPr.sendProtResponce( GCONST.T_PROW_EV_UPD, windowP.id,
                                          "", windowP.x, windowP.y, windowP.width, 
                                          windowP.height );		
      }
      else
      { int curlin = windowP.ProtPanelSel.currLine;
        if( curlin >= 0 && curlin < windowP.ProtPanelSel.vectAl.size() )
        {  PromosProt pa = windowP.ProtPanelSel.vectAl.elementAt( curlin );
         
           windowP.threadPr.sendProtResponce( GCONST.T_PROW_EV_OPEN, 
                                       windowP.id,
                                       pa.getText(), windowP.x, windowP.y, windowP.width, 
                                      windowP.height );
           windowP.tabs.selectTab( windowP.sTab1Nam );  	  	  	  
           windowP.tabs.refreshTabs(); 
        }
      }
    } 
  }
}
