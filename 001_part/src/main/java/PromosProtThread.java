/*
 * Runs one socket session for the protocol window. run sends a GET request and then reads framed
 * messages until an exception occurs. Each frame has a length, an id, a type byte and a client id.
 * By type, it updates the window's message label, answers net checks, creates or updates the
 * window, adds list entries through PromosProt, beeps, or skips the bytes. Every reply from the
 * send helpers starts with a short length and two type bytes, and most replies end with the last
 * received clid. Any failure in the loop ends the session through cleanThread.
 */
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.StringTokenizer;

public class PromosProtThread extends Thread
{
  protected Socket socket;
  protected PromosApplet applet;
  public PromosProtWindow protWinT;
  protected java.awt.Component frameT;
  protected String request;
  protected DataInputStream  is;
  protected DataOutputStream os;
  int clid; // ClientID

  public PromosProtThread( PromosApplet app, Socket sock, String req, 
                           java.awt.Component frame )
  {
    applet    = app;
    protWinT  = null;
    socket    = sock;
    request   = req;
    frameT      = frame;
  }

  public void run()
  {
    try
    {
      is = new DataInputStream (socket.getInputStream ());
      os = new DataOutputStream(socket.getOutputStream());
      // Request line format: "/PROTO/" plus the request, "#", the parent pid, ";0;", the MAC
      // address, and a blank line that ends the HTTP/1.0 request.
      String s = "GET /PROTO/"  + request 
            + "#" + applet.parentPid + ";" +  0 + ";" + applet.appletClMacAdr 
            + " HTTP/1.0\r\n\r\n";
      os.write( s.getBytes() );
      os.flush();
      // No exit condition; the loop ends only when a read or a handler throws.
      for(;;)
      {
        int len  = is.readUnsignedShort();
        int id   = is.readUnsignedShort();
        int type = is.readUnsignedByte();
        // Kept in a field so later replies can echo it.
        clid     = is.readUnsignedShort();
        switch( type )
        {        	      
          case GCONST.TYPE_WINDOW:         // Window message
            ProtWinMsg( is );
            break;
          case GCONST.TYPE_NETCHECK:       // Net check
            sendNetCheckResponce();
            break;                
          case GCONST.TYPE_PROTOWIN:        // Protocol window
          {          	
              int show = is.readUnsignedByte();
              int count = is.readUnsignedShort();
              int size = is.readUnsignedShort();              
              byte[] buffer = new byte[size];
              is.readFully( buffer );
              String textIn = new String( buffer );		
              String fontname = "";
              int charset = 0;
              int fontstyle = 0;
              int fontsize = 0;
           
             // The font block is present only from Pweb 151.102 on. Major 151 with minor 102 reads
             // it, and any major above 151 reads it regardless of minor.
             if(    ( applet.versPwebMajor >= 151 && applet.versPwebMinor >= 102 )
                    || applet.versPwebMajor > 151 ) 
             {
	              // Font Settings
	              size = is.readUnsignedByte();
	              byte[] fbuffer = new byte[size];
	              is.readFully( fbuffer );
		          fontname = new String( fbuffer );               
		          
		          charset = is.readShort();
		          fontstyle = is.readShort();
		          fontsize = is.readShort();
             }
            // The first window frame creates the window and publishes it as applet.protWin, which
            // enables list entries. Later frames relabel the protocol header (show 2) or the
            // selection header (show 4), or clear the list for any other value.
            if( protWinT == null )
            {
              protWinT = new PromosProtWindow( applet , this, id, count);
              applet.protWin = protWinT;
            } 
            else
            {
 
              if( show == 2 )
              {
                protWinT.ProtHdrProt.initLabels( textIn );		  	  
                protWinT.SetNewTabSize();
              }
              else
              { 
                if( show == 4 )
                {
                  protWinT.ProtHdrSel.initLabels( textIn );		  	  
                  protWinT.SetNewTabSize();
                }
                else 
                {
                  protWinT.clearProtList();
                  protWinT.repaint();
                }
              } 
            }

            // Font fields are overwritten on every window frame and fall back to empty or zero
            // when the font block is absent.
            protWinT.fontname = fontname;
            protWinT.charset = charset;
            protWinT.fontstyle = fontstyle;
            protWinT.fontsize = fontsize;
            System.out.println("=>TYPE_PROTOWIN: fontname=["+fontname
                                +"], charset=["+charset
                                +"], fontstyle=["+fontstyle
                                +"], fontsize=["+fontsize+"]");
            protWinT.setVisible( true );
            protWinT.setExtendedState( Frame.NORMAL );
            break;
          }
          case GCONST.TYPE_PROTOLIST:     // Protocol
          case GCONST.TYPE_PROTOSEL:      // Protocol
            // List entries that arrive before any window exists are discarded by skipping their
            // length.
            if( applet.protWin != null )
            {
              PromosProt pa = new PromosProt( applet, id, type );
              pa.readShape( is );
            }
            else
            {	
              readOut( len );
            }
            break;

          case GCONST.TYPE_TOOLS:         // Tools
            processTools();
            break;

          // Unknown types are skipped by length so the stream stays aligned.
          default:
            readOut( len );
        }
      }

// process all the exceptions, close the connection if an exception takes place.

    } catch (Exception e)
    {
      // Reached on any I/O error or end of stream, ending the thread.
      e.printStackTrace();
      cleanThread();
    }

  }

  public void readOut( int len )
  {
    try
    {
      // Skips len minus 5 bytes, stops early at end of stream, and ignores any error.
      for( len -= 5; len > 0 && is.read() != -1; --len );
    } catch (Exception e)
    {

    }
  }

  public void cleanThread()
  {
    // With a window open, cleanup is handed to its clearAll; otherwise the streams and socket are
    // closed here, with 100 ms pauses in between.
    if( protWinT != null )
    {
      protWinT.clearAll();
    }
    else
    {
      try
      {
        is.close();
        os.close();
        sleep( 100 );
        socket.close();
        sleep( 100 );
      } catch (Exception e)
      {
      }
    }

  }

  /**
   * Writes the common reply header: a 2-byte length, then type and subtype bytes. It does not
   * flush, so each caller flushes after its body.
   */
  public void sendShort2Bytes(int len, int typ, int subtyp)
  {
    try
    {
      os.writeShort( len );
      os.writeByte( typ );
      os.writeByte( subtyp );
    } catch (IOException e)
    {
      e.printStackTrace();
    }  
  }
  
  public void sendCloseThreadP() throws IOException
  {
    // Close notice: the header followed by two zero shorts in place of id and clid.
    sendShort2Bytes(3, GCONST.TYPE_EVE_CLOSE, 0);
    try
    {
      os.writeShort(0);
      os.writeShort(0);    
      os.flush();
    } catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  protected boolean sendProtRespFil( int subtype, int id )
   {
    sendShort2Bytes(3, GCONST.TYPE_EVE_CREFILDLG, subtype); 
    try
    {
      os.writeShort( id );
      os.writeShort( clid );      
      os.flush();
      return true;  
    } catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }  
  }
  
  protected boolean sendProtRespFilCl( int subtype, int id )
   {
    sendShort2Bytes(3, GCONST.TYPE_PRO_TIMEWIN, subtype); 
    try
    {
      os.writeShort( id );
      os.writeShort( clid );  
      os.flush();
      return true;  
    } catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }  
  }
  
  /**
   * After the geometry, the name is sent as one length byte followed by the low 8 bits of each
   * char, so only the low 8 bits of the length are kept.
   */
  protected boolean sendProtResponce( int subtype, int id, String DMSname, 
		                               int x, int y, int width, int height )
   {
    sendShort2Bytes( 3, GCONST.TYPE_PRO_TIMEWIN, subtype);
    try
    {
      os.writeShort( id );
      os.writeShort( clid );
      os.writeShort( x );
      os.writeShort( y );
      os.writeShort( width );
      os.writeShort( height );
      os.writeByte( (byte)DMSname.length() );
      for(int i = 0; i < DMSname.length(); i++)
      {
         os.writeByte((byte)DMSname.charAt( i ) );
      }
      os.flush();
      return true;
    } catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }  
  }
  
  /**
   * The frame carries left, top, right and bottom, so right 110 with x 10 gives width 100. An int
   * and one byte are skipped, and option bit 0x80 requests a beep. Two length-prefixed strings
   * follow; only the first ";" token of the second string is shown in the protocol header.
   */
  protected void ProtWinMsg( DataInputStream is ) throws IOException
   {
      int x      = is.readShort();
      int y      = is.readShort();
      int width  = is.readUnsignedShort()-x;
      int height = is.readUnsignedShort()-y;
      is.readInt();
      int opt = is.readUnsignedByte();    // Options
      boolean winBeep = (opt & 0x80) > 0;  
      is.readUnsignedByte();
      int size = is.readUnsignedByte();
      byte[] buffer = new byte[size];
      is.readFully( buffer );
      String token1 = new String( buffer );
      size = is.readUnsignedByte();
      byte[] buffer2 = new byte[size];
      is.readFully( buffer2 );
      String token2 = new String( buffer2 );
   
      StringTokenizer st = new StringTokenizer( token2, ";" ); 
      st.countTokens();
      
      String reqParm = applet.nextTok( st );
      protWinT.ProtHdrProt.setMsgLabel( reqParm );
       
      if( winBeep )  oneBeep();   // Audible warning
  }

  protected void oneBeep()
  {
    Toolkit.getDefaultToolkit().beep();
  }

  /**
   * A tools frame carries a subtype byte, and only the beep subtype has an effect.
   */
  protected void processTools() throws IOException
  {
    int type = is.readUnsignedByte();
    if( type == GCONST.TYPE_TOOL_BEEP )
    {  
    	oneBeep();
    }  
  }
  
  public boolean sendMouseA(int id, int subtype)
  {
    sendShort2Bytes( 3, GCONST.TYPE_EVE_MOUSE, subtype);
    try
    {
      os.writeShort(id);
      os.writeShort( clid );
      os.flush(); 
    } catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }
     return true;	
  }
  
  public void sendKeyA(int subtype, char ch, int modifiers, int keycode)
  {
    // Length 3+8 covers the 2-byte char, the clid and the two ints written after the header.
    sendShort2Bytes( 3+8, GCONST.TYPE_EVE_KEY, subtype );
    try
    {    
      os.writeChar( ch );
      os.writeShort( clid );
      os.writeInt( modifiers );
      os.writeInt( keycode );
      os.flush();
    } catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Does not flush; sendNetCheckResponce flushes after calling it.
   */
  public void sendShort2BytesShort(int len, int typ, int subtyp, int id)
  {
    sendShort2Bytes( len, typ, subtyp);
    try
    {
      os.writeShort( id );
      os.writeShort( clid );    
    } catch (IOException e)
    {
      e.printStackTrace();
    }
  } 
  
  protected void sendNetCheckResponce() throws IOException
  {
    // Net check reply: id 0 with the current clid, sent immediately.
    sendShort2BytesShort(3, GCONST.TYPE_EVE_NETCHK, 0, 0);
    try
    {
      os.flush();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }       
  }
}
