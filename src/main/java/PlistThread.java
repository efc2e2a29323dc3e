/*
 * Runs one P-list session over one socket. It sends a single HTTP-style GET that carries the
 * request, the applet's parent id, a 0 and the client MAC address, then reads framed messages
 * until a read fails. Title and row frames go to the PlistTable through plistWinT, which must be
 * set before such a frame arrives. Any exception ends the loop, and cleanThread then closes the
 * window or the streams.
 */
import java.awt.Component;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Client thread of the P-list window: asks the server for the list
 * and fills the PlistTable with its title, columns and rows.
 */
public class PlistThread extends Thread {

  protected Socket  socket;
  protected PromosApplet applet;
  public PlistTable plistWinT;
  protected String request;
  protected DataInputStream is;
  protected DataOutputStream os;
  int clid;

  public PlistThread(PromosApplet app, Socket sock, String req,
                     Component frame ) {
    applet = app;
    plistWinT = null;
    socket = sock;
    request = req;
  }

  public void run() {

    try {
      is = new DataInputStream(socket.getInputStream());
      os = new DataOutputStream(socket.getOutputStream());
      String s = "GET /PLIST/"+request+"#"+
		 applet.parentLid+";"+
		 0+";"+applet.appletClMacAdr+
		 " HTTP/1.0"+"\r\n"+
		 "\r\n";

      os.write(s.getBytes());
      os.flush();

      while(true) {
	// Each frame header is an unsigned short length, an unsigned short id, one type byte and an
	// unsigned short client id; clid is kept for the net-check answer.
	int len  = is.readUnsignedShort();
	int id   = is.readUnsignedShort();
	int type = is.readUnsignedByte();
	clid     = is.readUnsignedShort();

        switch(type) {

        case GCONST.TYPE_NETCHECK:
          sendNetCheckResponce();
          break;

        case GCONST.TYPE_TOOLS:
          processTools();
          break;

        case GCONST.TYPE_PLISTWIN:
          // title|column|column|...
          plistWinT.initList( readText() );
          break;

        case GCONST.TYPE_PLISTLIST:
          // one row, cells separated by '|'
          plistWinT.addLine( readText() );
          break;

        default:
          // Unknown frames are skipped: readOut drops len - 5 more bytes, the 5 being the id, type
          // and client id already read.
          readOut( len );
	  break;
	}
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      cleanThread();
    }
  }

  protected String readText() throws IOException {
    // Text is a 2-byte unsigned length followed by that many bytes. It is decoded as EUC_CN for
    // the GB2312 charset and with the platform default charset otherwise.
    int size  = is.readUnsignedShort();
    byte[] buffer= new byte[size];
    is.readFully(buffer);
    if( applet.charSet == GCONST.GB2312_CHARSET )
      return new String( buffer, "EUC_CN" );
    return new String( buffer );
  }

  public void readOut( int len ) {
    try {
    len -= 5;
    // Stops early at end of stream; any read error is ignored.
    while(len > 0 && is.read() != -1 )
        len--;
    } catch( Exception e) {
    }
  }

  public void cleanThread() {
    // With a window open, its clearAll does the closing and calls the applet's closeLThreadFrame.
    // Otherwise the streams and the socket are closed here, with 100 ms pauses between the steps.
    if( plistWinT != null )
      plistWinT.clearAll();
    else {
      try {
        is.close();
        os.close();
        sleep(100);
        socket.close();
        sleep(100);
      }
      catch(Exception e) {
      }
    }
  }

  public void sendShort2Bytes(int len, int typ, int subtyp) {
    try {
      os.writeShort(len);
      os.writeByte(typ);
      os.writeByte(subtyp);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void sendCloseThreadL() throws IOException {

    // Close frame: length 3, the close type, subtype 0, then two zero shorts.
    sendShort2Bytes(3,GCONST.TYPE_EVE_CLOSE, 0);
    try {
      os.writeShort(0);
      os.writeShort(0);
      os.flush();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  protected void sendNetCheckResponce() throws IOException {

    sendShort2Bytes(3,GCONST.TYPE_EVE_NETCHK,0);
    try {
      os.writeShort(0);
      // The answer echoes the client id from the last frame header read.
      os.writeShort(clid);
      os.flush();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  protected void processTools() throws IOException {

    // A tools frame carries one more byte, and only the beep subtype acts on it.
    int type = is.readUnsignedByte();
    if(type == GCONST.TYPE_TOOL_BEEP) {
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
