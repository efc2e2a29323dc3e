import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * One alarm record (TYPE_ALARMLIST): unsigned byte status, unsigned byte list
 * (0 current, 1 history), unsigned short length and the text
 * priority|text|date|time|DMS name|screen. It is appended to the alarm window's table.
 */
public class PromosAlarm  {

  protected int id;
  protected PromosApplet applet;
  static final Color colors[] = PromosProt.colors;   // index = status 1..3

  protected String dmsName;

  public PromosAlarm(PromosApplet app, int ident) {
    applet = app;
    id = ident;
  }

  public void readShape (DataInputStream is) throws IOException {

    int istatus = is.readUnsignedByte();   // status of the alarm 1..3
    int almList = is.readUnsignedByte();   // 0 current, 1 history
    int size = is.readUnsignedShort();
    byte[] buffer = new byte[size];
    // readFully waits for all size bytes, keeping the stream aligned for the next frame.
    is.readFully(buffer);

    PromosAlarmWindow almWin = applet.alarmWin;
    String textIn;
    // Text is decoded as EUC_CN when the window font is one of these two names or its charset is
    // GB2312; otherwise the platform default charset applies.
    if( almWin.fontname.equals("\u00cb\u00ce\u00cc\u00e5")==true ||
	almWin.fontname.equals("SimSun")==true ||
        almWin.charset == GCONST.GB2312_CHARSET )
      textIn  = new String( buffer, "EUC_CN" );
    else
      textIn  = new String( buffer );

    // Separators come back as tokens, so an empty field, as in "1||date", can be told apart and
    // kept as "".
    StringTokenizer st = new StringTokenizer(textIn, "|", true);
    String prioAlm   = nextField(st);
    String textAlm   = nextField(st);
    String dateAlm   = nextField(st);
    String timeAlm   = nextField(st);
    dmsName          = nextField(st);
    String screenAlm = nextField(st);     // screen to load, "" for none

    if(almList == 0) {
      synchronized (almWin.almModel.data) {
        almWin.almModel.data.addElement(new Object[]{prioAlm, textAlm, dateAlm, timeAlm,
                                                     dmsName, Integer.valueOf(istatus), screenAlm});
      }
      int row = almWin.almModel.data.size() - 1;
      // Rows are only appended, so the new row's index is size - 1.
      almWin.almModel.fireTableRowsInserted(row, row);
    } else {
      synchronized (almWin.histModel.data) {
        almWin.histModel.data.addElement(new Object[]{prioAlm, textAlm, dateAlm, timeAlm, dmsName});
      }
      int row = almWin.histModel.data.size() - 1;
      almWin.histModel.fireTableRowsInserted(row, row);
    }
  }

  // next '|' separated field, "" for an empty one
  private String nextField(StringTokenizer st) {
    String s = applet.nextTok(st);
    if(s.equals("|")) return "";
    applet.nextTok(st);        // skip the separator
    return s;
  }

  public String getDMSname() {
    return dmsName;
  }

}
