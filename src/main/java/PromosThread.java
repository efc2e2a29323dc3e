/*
 * Runs one connection to the PROMOS server on its own thread: it opens data streams on the socket,
 * sends a single HTTP-style GET request line, then loops reading framed records until a
 * clear-all-sock record arrives or the stream fails. Each received record starts with a 2-byte
 * length, 2-byte id, 1-byte type and 2-byte client id, followed by a type-specific body. The
 * record is dispatched to the target window: shapes are parsed and handed to updateList, the first
 * window record initializes the applet window and later ones create a PromosWindow, and link
 * records open pages through the applet context. The send methods write event frames back on the
 * same socket, echoing the last received client id, and the synchronized ones keep each frame's
 * bytes together when user-interface threads send concurrently.
 */
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class PromosThread extends Thread {
	public final String AlarmHTM = "ProAlarm.htm";
	public final String frameAlarmName = "ProFrm1";

	/** PROMOS-Server Socket */
	protected Socket socket;
	protected PromosApplet applet;
	/** generic window */
	protected Container windowW;
	/** frame whose background can be changed by the server */
	protected Component frameT;
	protected String   request;
	/** id of the parent PROMOS thread, 0 for the main thread */
	protected int parentProThread;
	protected int nWinCnt;
	protected PromosWindowInterface window;

	protected DataInputStream  is;
	protected DataOutputStream os;
	
	/**
	 * Client id taken from the header of every received record and echoed in the header of every
	 * outgoing frame.
	 */
	int clid;  // =0

	/**
	 * Constructor, stores socket, request and target window.
	 * @param  app            the applet
	 * @param  sock           opened socket to the server
	 * @param  req            request for server
	 * @param  comp           working component
	 * @param  frame          frame whose background may be changed
	 * @param  parentProThrd  id of the parent thread
	 */
	public PromosThread(PromosApplet app, Socket sock, String req, Container comp, Component frame, int parentProThrd) {
		applet         = app;
		socket        = sock;
		request       = req;
		windowW       = comp;
		// The container must also implement PromosWindowInterface, otherwise construction fails
		// with a ClassCastException.
		window        = (PromosWindowInterface)comp;
		frameT        = frame;
		parentProThread = parentProThrd;
	}

	/**
	 * reads a shape from the server and passes it to the window unless already set
	 * @param   ps shape to be read
	 */
	protected void processShape(PromosShape ps) throws IOException {
		// Links the shape to this thread before its body is read; if readShape returns false the
		// shape is dropped, and shapes flagged bAlreadySet are not passed to the window again.
		ps.proThrd = this;
		if(!ps.readShape(is))
			return;
		if(!ps.bAlreadySet) {
			// pass it to the window
			window.updateList(ps);
		}
	}

	/**
	 * this thread-method receives everything from server
	 */
	@Override
	public void run() {
		try {
			is = new DataInputStream(socket.getInputStream());
			os = new DataOutputStream(socket.getOutputStream());
			
			// send request
			int dmsid = applet.dmsid;  // 0 or selected dms
			// Child threads always send dms id 0; only the main thread sends the selected one.
			if(parentProThread != 0)
				dmsid = 0;
			// For example, request "x" on the main thread with dms 3 gives "GET
			// /PROMOS/x#0;3;<mac> HTTP/<ver>*<java>" followed by an empty line.
			String s = "GET /PROMOS/" + request + "#" + parentProThread + 
						";" + dmsid + ";" + applet.appletClMacAdr +
						" HTTP/" + applet.versionApp + "*" + applet.versJava + "\r\n\r\n";
			os.write(s.getBytes());
			os.flush();
			
			boolean firstInfoLine = true;
			boolean bclearAllSock = false;
			
			int len = 0;
			int id = 0;
			int type = 0;
			do {
				//
				// receive everything from server
				//
				len = 0;
				id = 0;
				type = 0;
				// The header fields are read big-endian; end of stream throws EOFException, which
				// ends the loop through the catch below.
				len   = is.readUnsignedShort();
				id    = is.readUnsignedShort();
				type  = is.readUnsignedByte();
				clid  = is.readUnsignedShort();
						
				int size;
				byte[] buffer;
				switch (type) {
					case GCONST.TYPE_CLEARALLSOCK:  // clear all and end the receive loop
						// The loop stops after this record, and cleanup then runs.
						bclearAllSock = true;
						System.out.println("case GCONST.TYPE_CLEARALLSOCK=>window.clearAll()");
						window.clearAll();
						break;
					case GCONST.TYPE_CLEARALL:  // clear all
						System.out.println("case GCONST.TYPE_CLEARALL=>window.clearAll()");
						window.clearAll();
						break;
					case GCONST.TYPE_DELETE:  // remove shape
						window.removeShape(id);
						break;
					case GCONST.TYPE_BACKGRND:  // change background
						// The id field carries the RGB value here; Color(int) uses its low 24
						// bits, so for example 0xFF0000 gives red.
						window.setBackground(new Color(id)); // id contains background-color
						break;
					case GCONST.TYPE_TOOLS:  // tools, e.g. toolOption=3 -> beep
						processTools();
						break;
					case GCONST.TYPE_LINE:
						processShape( new PromosLine(id, applet, windowW) );
						break;
					case GCONST.TYPE_RECTANGLE:
						processShape( new PromosRectangle(id, applet, windowW) );
						break;
					case GCONST.TYPE_ROUNDRECT:
						processShape( new PromosRoundedRectangle(id, applet, windowW) );
						break;
					case GCONST.TYPE_OVAL:
						processShape( new PromosOval(id, applet, windowW) );
						break;
					case GCONST.TYPE_POLYGON:
						processShape( new PromosPolygon(id, applet, windowW) );
						break;
					case GCONST.TYPE_TEXT:    // text objects
						processShape( new PromosText(id, applet, windowW) );
						break;
					case GCONST.TYPE_BUTTON:
						processShape( new PromosButton(id, applet, windowW) );
						break;
					case GCONST.TYPE_CHKBOX:
						processShape( new PromosChkbox(id, applet, windowW) );
						break;
					case GCONST.TYPE_RBUTTON:
						processShape( new PromosRadio(id, applet, windowW) );
						break;
					case GCONST.TYPE_COMBOBOX:
						processShape( new PromosCombobox(id, applet, windowW) );
						break;
					case GCONST.TYPE_EDITBOX:
						processShape( new PromosEditbox(id, applet, windowW) );
						break;
					case GCONST.TYPE_IMAGE:  // image
						// The image constructor reads its own body from the stream, and it
						// bypasses processShape, so bAlreadySet is not checked.
						PromosImgCanvas pi = new PromosImgCanvas(id, is, applet, windowW);
						window.updateList(pi);
						break;
					case GCONST.TYPE_WINDOW:  // init window
						// Only the very first record can initialize the applet window, because
						// firstInfoLine is cleared after any first record; later window records
						// open separate windows.
						if(firstInfoLine) {
							int x = is.readShort();
							int y = is.readShort();
							// The server sends right and bottom edges, so x=10 and a right edge of
							// 410 give a width of 400.
							int width  = is.readUnsignedShort() - x;
							int height = is.readUnsignedShort() - y;
							Color bcolor = new Color( is.readInt() );
							window.setBackground(bcolor);
							// This byte is read only to advance the stream; its value is
							// overwritten by the next read.
							int attribute = is.readUnsignedByte();

							attribute = is.readUnsignedByte();
							size   = is.readUnsignedByte();
							buffer = new byte[size];
							is.readFully(buffer);
							String title;
							// GB2312 titles are decoded as EUC_CN, and all others with the
							// platform default charset.
							if(applet.charSet==GCONST.GB2312_CHARSET)  // Chinese charset
								title = new String(buffer, "EUC_CN");
							else
								title = new String(buffer);
							// nur die allererste speichern und NIE wieder löschen
							if(!applet.bMainTitleIn) {
								applet.mainTitle = title;
								applet.bMainTitleIn = true;
							}	
							System.out.println("\n->New INIWin id="+id+" typ="+type+" bcol="+bcolor);

							size   = is.readUnsignedByte();
							byte[] buffer2 = new byte[size];
							is.readFully(buffer2);
							String versID = new String(buffer2);
							// Semicolon tokens: the first is the version, the second and third are
							// skipped, and a non-empty fourth replaces the client MAC id.
							StringTokenizer st = new StringTokenizer(versID, ";");
							
							String vers = applet.nextTok(st);
							applet.nextTok(st);
							applet.nextTok(st);
							String  sNewMACid = applet.nextTok(st);
							if (!sNewMACid.equals("")) {
								System.out.println("  NewMACid=["+sNewMACid+"], applClMacAd=["+applet.appletClMacAdr+"]");
								applet.appletClMacAdr = sNewMACid;
							}
							System.out.println("  Tit=["+title+"] v.=["+vers+"]");
							System.out.println("  Upd MACid=["+applet.appletClMacAdr+"]");
							// Later window records pass this id to their PromosWindow as the
							// parent thread id.
							parentProThread = id;
							
							// save init-data and set new size and title
							window.initAppletWin(width, height, bcolor, title, vers);
						} else {
							System.out.println("->New WinId="+id+" typ="+type+", prntP.Thrd="+parentProThread);
							// PromosWindow reads the rest of this record from the same stream.
							new PromosWindow(applet, is, id, parentProThread, this);
						}
						break;
					// The close-program record has no body read here and does nothing.
					case GCONST.TYPE_CLOSEPROG:
						break;
					case GCONST.TYPE_NETCHECK:  // net check
						sendNetCheckResponce();
						break;
					case GCONST.TYPE_TOOMANYUSER:
						System.out.println("=>Too many users");
						break;
					case GCONST.TYPE_DOCUMENT:  // link to document
					case GCONST.TYPE_LINK:  // link string
						// The body holds two strings, each prefixed by one length byte (at most
						// 255 bytes): the file name or URL first, then the frame name.
						size   = is.readUnsignedByte();
						buffer = new byte[size];
						is.readFully(buffer);
						String filename = new String(buffer);

						size   = is.readUnsignedByte();
						buffer = new byte[size];
						is.readFully(buffer);
						String framename = new String(buffer);
						if(type == GCONST.TYPE_DOCUMENT) {
							ShowDoc(framename, filename);
						} else {
							ShowLink(framename, filename);
						}
						break;
					case GCONST.TYPE_WINPARM:  // change frame background
						Color bcol = new Color( is.readInt() );
						frameT.setBackground(bcol);
						break;
					default:
						// Records of unknown type are skipped by length so the next header is read
						// in step.
						readOut(len);
						break;
				}

				if(firstInfoLine) {
					firstInfoLine = false;
				}
			} while(!bclearAllSock);
		} catch (Exception e) {
			e.printStackTrace(); 
			System.out.println("PromosThread run: Socket Exception=["+e+"]");
		}
		// Reached both after a clear-all-sock record and after any exception.
		window.cleanup();
		cleanThread();
	}


	public void readOut(int len) {
		try {
			// Skips len minus 5 bytes, for example 7 bytes for len 12, stopping early at end of
			// stream.
			len -= 5;
			while(len > 0) {
				if(is.read() == -1) // get one byte from socket until EOF
					break;
				len--;
			}
		} catch (Exception e) { }
	}
	/**
	 * close streams and socket
	 */
	public void cleanThread() {
		System.out.println("PromosThread cleanThread start: this=["+this+"]");
		try {
			// If run failed before the streams were created, is is null; the NullPointerException
			// is caught and printed, and the socket stays open.
			is.close();
			os.close();
			Thread.sleep(100L);
			socket.close();
			Thread.sleep(100L);
		} catch (Exception e) {
			System.out.println("PromosThread cleanThread: Exception=["+e+"]");
		}
	}
	
	/**
	 * Writes the first 4 header bytes (length, type, subtype) without flushing.
	 */
	public void sendShort2Bytes(int len, int typ, int subtyp) {
		try {
			os.writeShort(len);
			os.writeByte(typ);
			os.writeByte(subtyp);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A full outgoing header is 8 bytes: length 2, type 1, subtype 1, id 2, client id 2, which is
	 * a different order from received headers.
	 */
	public synchronized void sendLenTypSubtypId(int len, int typ, int subtyp, int id, boolean bflush) {
		this.sendShort2Bytes(len, typ, subtyp); 
		try {
			os.writeShort(id);
			os.writeShort(clid);
			if(bflush)
				os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
  
	public void sendCloseThread() throws IOException { 
		// Length 6 covers the header bytes after the length field; no body follows.
		sendLenTypSubtypId(6,GCONST.TYPE_EVE_CLOSE,0, 0, true);
	}

	
	/**
	 * show the given URL in the named frame
	 */
    protected void ShowLink(String frameNam, String NameHTM) {
		try {
			// A malformed URL throws MalformedURLException, an IOException, so it is caught and
			// printed.
			URL url = new URL(NameHTM);
			
			AppletContext appCont = applet.getAppletContext();
			appCont.showDocument(url, frameNam);
		} catch (IOException e) {
			e.printStackTrace(); 
		}
    }

	/**
	 * show a document relative to the applet's base directory in the named frame
	 */
    protected void ShowDoc(String frameNam, String NameHTM) {
		String s = applet.getCodeBase().toString();  // ...sms/lib/
		// Strips the trailing "lib/" so documents resolve one level up, for example ".../sms/lib/"
		// becomes ".../sms/".
		int n = s.lastIndexOf("lib/");
		if(n > 1)
			s = s.substring(0, n);
		try {
			// The timestamp query makes each requested URL distinct.
			URL url = new URL(s+NameHTM+"?rand="+System.currentTimeMillis());

			AppletContext appCont = applet.getAppletContext();
			appCont.showDocument(url, frameNam);
		} catch (IOException e) {
			e.printStackTrace(); 
		}
    }	

	/**
	 * send NetCheckResponce immediately to server
	 */
    protected void sendNetCheckResponce() throws IOException { 
		sendLenTypSubtypId(6,GCONST.TYPE_EVE_NETCHK,0,0, true);
	}

	protected void sendString(String str) {
		try {
			// The length is sent as one byte and each char as its low 8 bits, so strings longer
			// than 255 chars or with non-Latin-1 chars do not survive intact.
			os.writeByte((byte)str.length());
			for (int i=0; i<str.length(); i++) {
				os.writeByte( (byte)str.charAt(i) );
			}
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}	
	
	protected void sendChgDlg(int id) {
		sendLenTypSubtypId(6,GCONST.TYPE_EVE_CHGPWDLG,0, id, true);	
	}
	
	protected synchronized void sendLogin(String user, String passw, int id, byte AlarmAppletOwner) {
		// totLen counts the password length byte plus its chars and the owner byte; for user "ab"
		// and password "xyz" the frame length is 5+6+1+2 = 14.
		sendHdrString(2+passw.length(), user, GCONST.TYPE_EVE_LOGIN, 0, id, false);
		sendString(passw);
		try {
			os.writeByte(AlarmAppletOwner);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected synchronized void sendLoginChg(String user, String passw, String newpw, int id, byte AlarmAppletOwner) {
		// Here totLen counts two length bytes, both passwords and the owner byte.
		sendHdrString(3+passw.length()+newpw.length(), user, GCONST.TYPE_EVE_LOGINCHG, 0, id, false);
		sendString(passw);
		sendString(newpw);
		try {
			os.writeByte(AlarmAppletOwner);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected synchronized void sendHdrString(int totLen, String eingabe, int type, int subtype, int id, boolean bflush) {
		// The 6 counts the header after the length field and the 1 counts the string's length
		// byte.
		int nlen =  totLen + 6 +1+eingabe.length();
		sendLenTypSubtypId(nlen, type, subtype, id, false);
		try {
			os.writeByte((byte)eingabe.length());
			for (int i=0; i<eingabe.length(); i++)
				os.writeByte( (byte)eingabe.charAt(i) );
			if(bflush)
				os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
	protected void sendWertInp(String eingabe, int subtype, int id) {
		// The next five senders differ only in the event type, and each flushes at once.
		sendHdrString(0, eingabe, GCONST.TYPE_EVE_WERTINP, subtype, id, true);
	}
    protected void sendSetFilterInp(String eingabe, int subtype, int id) {
		sendHdrString(0, eingabe, GCONST.TYPE_EVE_RESPSETFILT, subtype, id, true);
	}
	protected void sendTimeWinInp(String eingabe, int subtype, int id) {
		sendHdrString(0, eingabe, GCONST.TYPE_EVE_TIMEWIN, subtype, id, true);
	}
	protected void sendStartTime(String eingabe, int subtype, int id) {
		sendHdrString(0, eingabe, GCONST.TYPE_EVE_START, subtype, id, true);
	}	
	protected void sendEditbox(String eingabe, int subtype, int id) {
		sendHdrString(0, eingabe, GCONST.TYPE_EVE_EDITBOX, subtype, id, true);
	}
	protected void sendCombobox(String eingabe, int subtype, int id) {
		sendHdrString(0, eingabe, GCONST.TYPE_EVE_COMBOBOX, subtype, id, true);
	}
	protected void oneBeep() {
		Toolkit.getDefaultToolkit().beep();
	}
	/**
	 * receive next tool option
	 * toolOption== 3 is 1 bell-beep
	 * toolOption== 4 is wait for images and repaint pending shapes
	 */
	protected void processTools() throws IOException {
		int nToolOpt;
		nToolOpt  = is.readUnsignedByte();
		if(nToolOpt == GCONST.TYPE_TOOL_BEEP) {                  // bell
			oneBeep();
		} else if(nToolOpt == GCONST.TYPE_TOOL_PAINT) {           // load waiting pictures
			// The repaint pass runs only when the tracker option is on.
			if(!GCONST.bOPT_NEW_TRACKER)
				return;
			PromosShape ps;
			Vector vectObj;
			MediaTracker trackerT;
			boolean bNeedPaint = false;
			// The applet itself keeps its shapes and tracker separately from secondary windows.
			if(windowW == applet) {
				vectObj  = applet.vectA;
				trackerT = applet.trackerW;
			} else {
				PromosWindow pw = (PromosWindow)windowW;
				vectObj  = pw.vectW;
				trackerT = pw.trackerW;
			}
			if(trackerT == null || vectObj == null)
				return;
			try {
				// wait for all pictures
				trackerT.waitForAll();
				synchronized( vectObj ) {
					for(Enumeration e=vectObj.elements(); e.hasMoreElements(); ) {
						ps = (PromosShape)e.nextElement();
						// Only shapes with a non-negative id that were marked for repaint are
						// redrawn, and the window repaints once if any were.
						if(ps.id > -1 && ps.bNeedRePaint) {
							bNeedPaint = true;
							// place images, which were not ready until now
							ps.repaint();
						}
					}
				}
			    if(bNeedPaint) {
					if(windowW == applet)
						applet.repaint();
					else
						windowW.repaint();
				}
			} catch (InterruptedException e) {}
		}
	}
    /**
	 * send Mouse-Event from applet-input to server
	 *
	 * @param  id
	 * @param  subtype
	 */
	public boolean sendMouse(int id, int subtype) {
		// While user input is disabled nothing is sent, a beep sounds, and false is returned.
		if(applet.noUserInput) 
			{ oneBeep();  return false; }
		// Mouse frames use length 3 and carry the mouse action in the subtype.
		sendLenTypSubtypId(3,GCONST.TYPE_EVE_MOUSE,subtype, id, true);
		return true;
	}
	/**
	 * send Key-Event from applet-input to server
	 *
	 * @param  subtype
	 * @param  ch
	 * @param  modifiers
	 * @param  keycode
	 */
	public synchronized void sendKey(int subtype, char ch, int modifiers, int keycode) {
		if(applet.noUserInput) {
			oneBeep();
			return;
		}
		// Key frames use length 14 and put the 2-byte char where other frames hold the id,
		// followed by client id, modifiers and key code.
		this.sendShort2Bytes(14, GCONST.TYPE_EVE_KEY, subtype); 
		try {
			os.writeChar(ch);
			os.writeShort(clid);
			os.writeInt(modifiers);
			os.writeInt(keycode);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
