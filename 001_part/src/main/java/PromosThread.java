/*
 * Runs one server connection for a window: it sends a single GET-style request line, then loops
 * reading framed records from the socket and turns each one into a window, a shape, a document or
 * link to show, or an action on the attached window. Each record begins with a length, an id, a
 * type byte and a client id. That client id is kept in clid and echoed in every outgoing event
 * header. The first window record sets up the attached window, and later ones open new
 * PromosWindow objects. The send methods write event records on the same output stream, and
 * several of them are synchronized. Any exception ends the loop, cleans up the window and closes
 * the streams and the socket.
 */
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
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
    protected Socket socket;
    protected PromosApplet applet;
    /**
     * windowW and window hold the same object, typed as a Container and as a
     * PromosWindowInterface; the constructor's cast throws ClassCastException if comp does not
     * implement that interface.
     */
    protected Container windowW;
    protected Component frameT;
    protected String request;
    /**
     * Sent in the request line; the first window record replaces it with that window's id, which
     * later child windows receive as their parent.
     */
    protected int parentProThread;
    protected int nWinCnt;
    protected PromosWindowInterface window;

    protected DataInputStream is;
    protected DataOutputStream os;

    /**
     * Client id from the header of the most recently read record, written by run and echoed by
     * every outgoing header.
     */
    int clid;

    public PromosThread(PromosApplet app, Socket sock, String req, Container comp, Component frame,
       int parentProThrd) {
        applet = app;
        socket = sock;
        request = req;
        windowW = comp;
        window = (PromosWindowInterface)comp;
        frameT = frame;
        parentProThread = parentProThrd;
    }

    /**
     * The shape reads its own payload from the stream, so the stream stays aligned only if
     * readShape consumes exactly its record; a false result drops the shape, and shapes flagged
     * bAlreadySet are not added to the list again.
     */
    protected void processShape(PromosShape ps) throws IOException {
        ps.proThrd = this;
        if (!ps.readShape(is))
            return;
        if (!ps.bAlreadySet)
            window.updateList(ps);
    }


    public void run() {
        try {
            is = new DataInputStream(socket.getInputStream());
            os = new DataOutputStream(socket.getOutputStream());

            int dmsid = applet.dmsid;
            // Only a connection without a parent sends the applet's dmsid; child connections send
            // 0.
            if (parentProThread != 0) { dmsid = 0; }

            // Example: request "main", parent 0, dmsid 7 gives "GET /PROMOS/main#0;7;<mac>
            // HTTP/<versionApp>*<versJava>" followed by a blank line.
            String s = "GET /PROMOS/" + this.request + "#" + parentProThread + ";" +
               dmsid + ";" + applet.appletClMacAdr +
               " HTTP/" + applet.versionApp + "*" + applet.versJava + "\r\n\r\n";

            os.write(s.getBytes());
            os.flush();

            boolean firstInfoLine = true;
            // The loop has no exit condition; it ends only through an exception, such as an
            // EOFException when the server closes the stream.
            while (true) {
                // The 7-byte record header is length (2), id (2), type (1) and client id (2).
                int len = 0, id = 0, type = 0;
                len = is.readUnsignedShort();
                id = is.readUnsignedShort();
                type = is.readUnsignedByte();
                this.clid = is.readUnsignedShort();
                switch (type) {
                case GCONST.TYPE_WINDOW: {
                    if (!firstInfoLine) {
                        System.out.println("->New WinId="+id+" typ="+type+
                           ", prntP.Thrd="+parentProThread);
                        new PromosWindow(applet, is, id, parentProThread, this);
                    } else {
                        // Bounds arrive as left, top, right, bottom; for example, x=10 and
                        // right=310 give width 300.
                        int x = is.readShort();
                        int y = is.readShort();
                        int width = is.readUnsignedShort() - x;
                        int height = is.readUnsignedShort() - y;

                        Color bcolor = new Color(is.readInt());
                        window.setBackground(bcolor);

                        // Both attribute bytes are read only to keep the stream aligned; the value
                        // is not used.
                        int attribute = is.readUnsignedByte();
                        attribute = is.readUnsignedByte();
                        int size = is.readUnsignedByte();
                        byte[] buffer = new byte[size];
                        is.readFully(buffer);
                        String title = new String(buffer);
                        // The applet flag makes only the first initial window seen by any
                        // connection set the main title.
                        if (!applet.bMainTitleIn) {
                            applet.mainTitle = title;
                            applet.bMainTitleIn = true;
                        }

                        System.out.println("\n->New INIWin id="+id+" typ="+type+" bcol="+bcolor);

                        size = is.readUnsignedByte();
                        buffer = new byte[size];
                        is.readFully(buffer);
                        String versID = new String(buffer);

                        // The version string is semicolon-separated: field 1 is the version,
                        // fields 2 and 3 are skipped, and a non-empty field 4 replaces the
                        // applet's MAC address.
                        StringTokenizer st = new StringTokenizer(versID, ";");
                        String vers = applet.nextTok(st);
                        applet.nextTok(st); applet.nextTok(st);
                        String macid = applet.nextTok(st);
                        if (! macid.equals("")) {
                            System.out.println("  NewMACid=["+macid+"], applClMacAd=["+applet.appletClMacAdr+"]");
                            applet.appletClMacAdr = macid;
                        }

                        System.out.println("  Tit=["+title+"] v.=["+vers+"]");
                        System.out.println("  Upd MACid=["+applet.appletClMacAdr+"]");

                        parentProThread = id;
                        window.initAppletWin(width, height, bcolor, title, vers);
                    }
                    break; }


                case GCONST.TYPE_LINE:
                    processShape (new PromosLine (id, applet, windowW));
                    break;

                case GCONST.TYPE_RECTANGLE:
                    processShape (new PromosRectangle (id, applet, windowW));
                    break;

                case GCONST.TYPE_ROUNDRECT:
                    processShape (new PromosRoundedRectangle (id, applet, windowW));
                    break;

                case GCONST.TYPE_OVAL:
                    processShape (new PromosOval (id, applet, windowW));
                    break;

                case GCONST.TYPE_POLYGON:
                    processShape (new PromosPolygon (id, applet, windowW));
                    break;

                case GCONST.TYPE_TEXT:
                    processShape (new PromosText (id, applet, windowW));
                    break;

                case GCONST.TYPE_BUTTON:
                    processShape (new PromosButton (id, applet, windowW));
                    break;

                // The image reads its payload in its constructor, so it skips processShape and the
                // bAlreadySet check.
                case GCONST.TYPE_IMAGE: {
					PromosImgCanvas pi = new PromosImgCanvas (id, is, applet, windowW);
					window.updateList(pi);
                    break; }

                case GCONST.TYPE_TOOLS:
                    processTools();
                    break;

                // Both records carry two strings, file name then frame name, each with a one-byte
                // length (0..255).
                case GCONST.TYPE_DOCUMENT:
                case GCONST.TYPE_LINK: {
                    byte[] buffer;
					int size = is.readUnsignedByte();
					buffer = new byte[size];
					is.readFully(buffer);
					String filename = new String(buffer);

					size = is.readUnsignedByte();
					buffer = new byte[size];
					is.readFully(buffer);
					String framename = new String(buffer);

					if (type == GCONST.TYPE_DOCUMENT)
						ShowDoc(framename, filename);
					else
						ShowLink (framename, filename);
					break; }

                // Unlike TYPE_BACKGRND, this colours the enclosing frame component and not the
                // window.
                case GCONST.TYPE_WINPARM: {
                    Color bcol = new Color(is.readInt());
                    frameT.setBackground(bcol);
				    break; }

                case GCONST.TYPE_CHKBOX: {
                	processShape (new PromosChkbox (id, applet, windowW));
				    break; }

                case GCONST.TYPE_RBUTTON:
                	processShape (new PromosRadio (id, applet, windowW));
                    break;

                case GCONST.TYPE_COMBOBOX:
                	processShape (new PromosCombobox (id, applet, windowW));
                    break;

                case GCONST.TYPE_EDITBOX:
                	processShape (new PromosEditbox (id, applet, windowW));
                    break;

                case GCONST.TYPE_CLEARALL:
                    window.clearAll();
                    break;

                case GCONST.TYPE_DELETE: {
                    window.removeShape(id);
                    break; }

                case GCONST.TYPE_BACKGRND: {
                    // the id field carries the colour value here
                    window.setBackground(new Color(id));
                    break; }

                // Carries no payload; the loop keeps reading.
                case GCONST.TYPE_CLOSEPROG: {
                    break; }

                case GCONST.TYPE_NETCHECK: {
                    sendNetCheckResponce();
                    break; }

                case GCONST.TYPE_TOOMANYUSER: {
                    System.out.println("=>Too many users");
                    break; }

                // Unknown record types are skipped by their length so the next header is read from
                // the right place.
                default:
                    readOut(len);
                    break;
                }

                // Cleared after any record type, so every later TYPE_WINDOW record opens a new
                // window.
                firstInfoLine = false;

            }
        }

        catch (Exception e) {
            // Any failure, including end of stream, tears down the window first and then the
            // connection.
            e.printStackTrace();
            window.cleanup();
            cleanThread();
            return;
        }
    }

    /**
     * Subtracts 5 from the record length and discards that many bytes one at a time, stopping
     * early at end of stream; for example, len 12 discards 7 bytes. Errors are ignored.
     */
    public void readOut(int len) {

        try {
            len -= 5;
            while (len>0 && is.read() != -1)
                len--;
        }
        catch (Exception e) {
        }
    }

    /**
     * Closes the input, then the output, then the socket, with 100 ms pauses; every exception is
     * swallowed.
     */
    public void cleanThread() {
        try {
            is.close();
            os.close();
            sleep(100);
            socket.close();
            sleep(100);
        }
        catch (Exception e) {
        }
    }

    /**
     * Writes the first 4 bytes of an outgoing header, length short, type byte and subtype byte,
     * without flushing.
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
	 * Writes the full 8-byte header: the first 4 bytes plus id and the current clid. It locks this
	 * thread object, as sendKey, sendLogin, sendLoginChg and sendHdrString do, so their writes do
	 * not interleave.
	 */
	public synchronized void sendLenTypSubtypId(int len, int typ, int subtyp, int id, boolean bflush) {
		sendShort2Bytes(len, typ, subtyp);
		try {
			os.writeShort(id);
			os.writeShort(this.clid);
			if (bflush)
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void sendCloseThread() throws IOException {
		sendLenTypSubtypId(6, GCONST.TYPE_EVE_CLOSE, 0, 0, true);
	}

    /**
     * The server supplies an absolute URL; a MalformedURLException is an IOException and is only
     * printed.
     */
    protected void ShowLink(String frameNam, String NameHTM) {
        try {
            URL url = new URL(NameHTM);
            AppletContext appCont = applet.getAppletContext();
            appCont.showDocument(url, frameNam);
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }


    /**
     * Builds the URL from the applet's code base with everything from the last "lib/" cut off
     * (only if it appears after index 1), so ".../app/lib/" becomes ".../app/". The millisecond
     * query parameter makes each URL different.
     */
    protected void ShowDoc(String frameNam, String NameHTM) {
        try {
            String s = applet.getCodeBase().toString();
            int n = s.lastIndexOf("lib/");
            if (n > 1) s = s.substring(0,n);

            java.net.URL url = new java.net.URL(
                s+ NameHTM + "?rand=" + System.currentTimeMillis());

			AppletContext appCont = applet.getAppletContext();
			appCont.showDocument(url, frameNam);
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }

    protected void sendNetCheckResponce() throws IOException {
        sendLenTypSubtypId(6, GCONST.TYPE_EVE_NETCHK, 0, 0, true);
    }

    /**
     * Writes a one-byte length and then the low 8 bits of each char, without flushing.
     */
    protected void sendString (String str) {
        try {
		os.writeByte((byte) str.length());
        for (int i = 0; i < str.length(); i++) {
            os.writeByte( (byte) str.charAt(i) );
        }
        } catch (IOException e) {
			e.printStackTrace();
		}
    }

	protected void sendChgDlg(int id) {
		sendLenTypSubtypId(6, GCONST.TYPE_EVE_CHGPWDLG, 0, id, true);
	}


    /**
     * totLen 2 + password length covers the password's length byte, the password and the owner
     * byte. For user "ab" and password "xyz", sendHdrString sends length 5 + 6 + 1 + 2 = 14.
     */
    protected synchronized void sendLogin(String user, String passw, int id, byte AlarmAppletOwner) {
        sendHdrString(2 + passw.length(), user, GCONST.TYPE_EVE_LOGIN, 0, id, false);
        sendString(passw);

		try {
			os.writeByte(AlarmAppletOwner);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    protected synchronized void sendLoginChg(String user, String passw, String newpw, int id,
            byte AlarmAppletOwner) {
		// Three extra bytes cover the two length bytes and the owner byte.
		sendHdrString (3 + passw.length() + newpw.length(),
			user, GCONST.TYPE_EVE_LOGINCHG, 0, id, false);
        sendString(passw);
        sendString(newpw);

		try {
			os.writeByte(AlarmAppletOwner);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }


    /**
     * The header length is totLen + 7 + input length, which counts the string's length byte.
     * Callers passing bflush false append more bytes and flush themselves.
     */
    protected synchronized void sendHdrString (int totLen, String eingabe, int type, int subtype, int id, boolean bflush) {
        int nlen = totLen + 6 + 1 + eingabe.length();
        sendLenTypSubtypId(nlen, type, subtype, id, false);
		try {
			os.writeByte( (byte) eingabe.length());
	        for (int i = 0; i < eingabe.length(); i++)
	        {
	            os.writeByte( (byte) eingabe.charAt(i));
	        }
	        if (bflush) {
				os.flush();
	        }
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
    /**
     * These senders add no extra bytes after the input string and flush at once; they differ only
     * in the event type.
     */
    protected void sendWertInp(String eingabe, int subtype, int id) {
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
	 * Reads one option byte; the paint option works only when GCONST.bOPT_NEW_TRACKER is set, and
	 * other option values are ignored.
	 */
	protected void processTools() throws IOException {
		int nToolOpt = is.readUnsignedByte();

		if (nToolOpt == GCONST.TYPE_TOOL_BEEP)
			oneBeep();
		
		else if (nToolOpt == GCONST.TYPE_TOOL_PAINT) {
			if (!GCONST.bOPT_NEW_TRACKER) return;
			Vector vectObj;
			MediaTracker trackerT;
			Graphics dc;
			// The target is the applet itself or must be a PromosWindow, or the cast fails.
			if (windowW == applet) {
				vectObj = applet.vectA;
				trackerT = applet.trackerW;
				dc = applet.dc;
			}
			else {
				PromosWindow pw = (PromosWindow)windowW;
				vectObj = pw.vectW;
				trackerT = pw.trackerW;
				dc = pw.dc;
			}
			if (trackerT == null || vectObj == null) return;
			PromosShape ps = null;
			try {
				// Blocks until every image in the tracker has loaded; an interrupt ends the tool
				// without painting.
				trackerT.waitForAll();
				boolean bNeedPaint = false;
				// The shape vector is locked while it is walked. Only shapes with id >= 0 that are
				// flagged bNeedRePaint are painted into dc, and one repaint is requested if any
				// were painted.
				synchronized(vectObj) {
					for (Enumeration e = vectObj.elements(); e.hasMoreElements();) {
						ps = (PromosShape)e.nextElement();
						if (ps.id > -1 && ps.bNeedRePaint) {
							bNeedPaint = true;
							ps.paint(dc);
						}
					}
				}
				if (bNeedPaint) {
					if (windowW == applet)
						applet.repaint();
					else {
						windowW.repaint();
					}
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}



    /**
     * When user input is disabled, the method beeps and returns false without sending.
     */
    public boolean sendMouse(int id, int subtype) {
		if (applet.noUserInput) {
			oneBeep();
			return false;
		}

		sendLenTypSubtypId(3, GCONST.TYPE_EVE_MOUSE, subtype, id, true);

		return true;
	}

	/**
	 * The header's id slot carries the 2-byte char, giving 4 + 2 + 2 + 4 + 4 = 16 bytes on the
	 * wire.
	 */
	public synchronized void sendKey(int subtype, char ch, int modifiers, int keycode) {
        if (applet.noUserInput) {
			oneBeep();
			return;
        }
		sendShort2Bytes(14, GCONST.TYPE_EVE_KEY, subtype);

		try {
			os.writeChar(ch);
			os.writeShort(this.clid);
			os.writeInt(modifiers);
			os.writeInt(keycode);

			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
