/*
 * Reads one protocol entry from the stream and files it into the protocol or selection list of the
 * protocol window. readShape takes a status byte and a length-prefixed text, decodes the text,
 * splits it into status, text and message, and refreshes the header labels from the message. It
 * then appends itself to the chosen panel and repaints that panel when the new count falls between
 * its topLine and botLine.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

public class PromosProt
{
  protected int id;

  protected PromosApplet applet;

  /**
   * Indexed by istatus modulo 4, so status 5 gives index 1, the red entry.
   */
  final static Color[] colors = {new Color( 0x000000 ),
                                  new Color( 0xFF0000 ),
                                  new Color( 0x0000FF ),
                                  new Color( 0x800000 )};

  protected String statProt;
  protected int    istatus;
  protected String textProt;
  protected String statMsg;
  protected int    protType;

  public PromosProt( PromosApplet app, int ident, int type)
  {
    applet = app;
    id     = ident;
    protType = type;
  }

  public void readShape( DataInputStream is ) throws IOException
  {
    istatus = is.readUnsignedByte(); 

    // The length prefix is unsigned, so a text may be up to 65535 bytes.
    int size = is.readUnsignedShort();
    byte[] buffer = new byte[size];
    is.readFully( buffer );
    String textIn;
    // Decoded as EUC_CN when the alarm window uses one of the two listed font names or the GB2312
    // charset; otherwise the platform default charset is used.
    if(    applet.alarmWin.fontname.equals( "\u00cb\u00ce\u00cc\u00e5" ) 
    		|| applet.alarmWin.fontname.equals( "SimSun" ) 
            || applet.alarmWin.charset == GCONST.GB2312_CHARSET )
    {
    	textIn = new String( buffer,"EUC_CN" );
    }
    else
    {
        textIn = new String( buffer );
    }			
    System.out.println("=>PromosProt readShape: fontname=["+applet.alarmWin.fontname
            +"], charset=["+applet.alarmWin.charset
            +"], fontstyle=["+applet.alarmWin.fontstyle
            +"], fontsize=["+applet.alarmWin.fontsize+"]");
    // Fields are "|"-separated and taken in order: status, text, message.
    StringTokenizer st = new StringTokenizer( textIn, "|" );
    statProt = applet.nextTok( st );
    textProt = applet.nextTok( st );
    statMsg  = applet.nextTok( st );
	
    applet.protWin.ProtHdrProt.initLabels( statMsg );
    PromosProtWinPanel pPanel;
    // type 36 goes to the protocol panel, everything else to the selection panel
    if( protType == GCONST.TYPE_PROTOLIST )
      pPanel = applet.protWin.ProtPanelProt;
    else
      pPanel = applet.protWin.ProtPanelSel;

    pPanel.vectAl.addElement( this );
    // The first entry in an empty list becomes the current line.
    if(pPanel.currLine == -1) pPanel.currLine = 0;
    pPanel.countAl = pPanel.vectAl.size();
    // Repaints only when the new count lies within the visible range from topLine to botLine.
    if(    pPanel.countAl >= pPanel.topLine 
        && pPanel.countAl <= pPanel.botLine )
    {
      pPanel.getPreferredSize();
      Graphics gr = pPanel.getGraphics();
      pPanel.update( gr );
      gr.dispose();
    }
  }

  public String getStatus()
  {
    return statProt;
  }

  public Color getColor()
  {
    return colors[istatus % 4];
  }

  public String getText()
  {
    return textProt;
  }

  public String getMsg()
  {
    return statMsg;
  }
}
