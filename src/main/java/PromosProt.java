/*
 * Reads one protocol entry from the stream and files it in the protocol window. The record holds a
 * status byte and a length-prefixed text, which is split on '|' into status, text and message. The
 * entry is appended to one of two panels chosen by its type, and that panel is redrawn when the
 * new count falls inside its visible rows. The window must already exist in applet.protWin,
 * because its font settings decide how the text bytes are decoded. getColor maps the status byte
 * to one of four colours.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

public class PromosProt  {

  protected int id;
  protected PromosApplet applet;
  /**
   * Indexed by istatus modulo 4, so status 5 gives index 1, the 0xFF0000 colour.
   */
  static final Color colors[] = new Color[]{
    new Color(0),
    new Color(0xFF0000),
    new Color(0xFF),
    new Color(0x800000)
  };

  protected String statProt;  // status of protocol entry
  protected int    istatus;
  protected String textProt;  // text of protocol
  protected String statMsg;  // text of status
  protected int    protType;

  public PromosProt(PromosApplet app, int ident, int type) {
    applet = app;
    id = ident;
    protType = type;
  }

  public void readShape (DataInputStream is) throws IOException {

    istatus = is.readUnsignedByte();
    int size = is.readUnsignedShort();
    byte[] buffer = new byte[size];
    is.readFully(buffer);

    String textIn;
    // EUC_CN is used when the window font is one of these two names or its charset is GB2312;
    // otherwise the platform default charset decodes the bytes.
    if( applet.protWin.fontname.equals("\u00cb\u00ce\u00cc\u00e5")==true ||
	applet.protWin.fontname.equals("SimSun")==true ||
        applet.protWin.charset == GCONST.GB2312_CHARSET )
      textIn  = new String( buffer, "EUC_CN" );
    else
      textIn  = new String( buffer );

    System.out.println("=>PromosProt readShape: fontname=["+applet.protWin.fontname+"], charset=["+applet.protWin.charset+"], fontstyle=["+applet.protWin.fontstyle+"], fontsize=["+applet.protWin.fontsize+"]");

    StringTokenizer st = new StringTokenizer(textIn, "|");
    statProt   = applet.nextTok(st);
    textProt   = applet.nextTok(st);
    statMsg    = applet.nextTok(st);

    // Every entry read resets the protocol header labels to this entry's message text.
    applet.protWin.ProtHdrProt.initLabels( statMsg );

    PromosProtWinPanel pPanel;
    if(protType == GCONST.TYPE_PROTOLIST) 
     pPanel = applet.protWin.ProtPanelProt;
    else
     pPanel = applet.protWin.ProtPanelSel;
    pPanel.vectAl.addElement(this);
    // currLine is -1 while the panel is empty, so the first entry selects row 0.
    if(pPanel.currLine == -1) pPanel.currLine = 0;
    pPanel.countAl = pPanel.vectAl.size();

    // check if visible range
    if( pPanel.countAl < pPanel.topLine || pPanel.countAl > pPanel.botLine )
      return;

    // This point is reached only when the new count lies within topLine..botLine; for example,
    // with rows 0..20, a count of 21 returns without painting.
    pPanel.getPreferredSize();
    Graphics gr = pPanel.getGraphics();
    pPanel.update( gr );
    gr.dispose();
  }

  public String getStatus() {
    return statProt;
  }

  public Color getColor() {
    return colors[istatus%4];
  }

  public String getText() {
    return textProt;
  }

  public String getMsg() {
    return statMsg;
  }

}
