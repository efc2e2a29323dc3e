/*
 * Runs the client side of one alarm-window connection on a socket handed in by the caller. run
 * opens the streams, sends a GET-style registration line, then loops forever reading framed
 * messages and dispatching them on a type byte. The first TYPE_ALARMWIN frame creates the
 * PromosAlarmWindow, which is shared with the applet through applet.alarmWin; later frames refill
 * its lists, labels and fonts. The send methods write response frames on the same output stream,
 * tagged with the clid from the most recently read header, so they need run to have opened the
 * streams first. Any exception ends the loop and calls cleanThread.
 */
import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * Diese Klasse erzeugt einen Client-Thread fuer das Alarmfenster
 *
 */
public class PromosAlarmThread extends Thread {
	protected Socket socket;
	protected PromosApplet applet;
	/**
	 * Stays null until the first TYPE_ALARMWIN frame arrives.
	 */
	public PromosAlarmWindow alarmWinT;
	protected Component frameT;                 //Parent GUI Element
	protected String request;
	protected DataInputStream is;
	protected DataOutputStream os;
	/**
	 * Overwritten by every received header and echoed in most outgoing frames, so replies carry
	 * the last client id seen.
	 */
	int clid;

    /**
     * Only stores references. No I/O happens until run starts.
     */
    public PromosAlarmThread(PromosApplet app, Socket sock, String req, Component frame) {
		applet = app;
		alarmWinT = null;
		socket = sock;
		request = req;
		frameT = frame;
	}

    public void run() {
		String s;
		int len, id;
		int type;

        try {
            is = new DataInputStream(socket.getInputStream());
            // The send methods write to os, so they can only be used once run has reached this
            // point.
            os = new DataOutputStream(socket.getOutputStream());
            /*
             * Anmelden beim Server-Thread gemaess nachfolgendem Protokoll:
             * GET /ALARM/<cImageName>#<AppletSessionID>;0;<MacAdr> HTTP/1.0<cr><lf><cr><lf>
             */
            s = "GET /ALARM/" + request + "#" + applet.parentAid + ";" + 0 + ";" + applet.appletClMacAdr + " HTTP/1.0\r\n\r\n";
            os.write(s.getBytes());
            os.flush();
            // The loop has no normal exit. End of stream makes the unsigned reads throw, which
            // leads to cleanThread.
            while (true) {
                // Each frame header is read in this order: length (u16), id (u16), type (u8), clid
                // (u16). The payload that follows depends on the type.
                len = is.readUnsignedShort();
                id = is.readUnsignedShort();
                type = is.readUnsignedByte();
                clid = is.readUnsignedShort();
                switch (type) {
                    case GCONST.TYPE_WINDOW:   // 0
                        AlarmWinMsg(is);
                        break;
                    case GCONST.TYPE_ALARMWIN:   //32
                        {
                            int show = is.readUnsignedByte(); // show=0: fill act alms; 1: fill hist alms; 2: set act labels; 4: set hist labels
                            int count = is.readUnsignedShort();
                            int size = is.readUnsignedShort();
                            // readFully blocks until exactly size bytes have arrived, or throws at
                            // end of stream.
                            byte[] buffer = new byte[size];
                            is.readFully(buffer);
                            String textIn;
                            // With the GB2312 charset, the label text is decoded as EUC_CN.
                            // Otherwise the platform default charset is used.
                            if (applet.charSet == GCONST.GB2312_CHARSET)
                                textIn = new String(buffer, "EUC_CN");
                            else
                                textIn = new String(buffer);
                            String sLog = "";
                            // Harmonize fonts
                            String fontname = "";
                            int charset = 0, fontstyle = 0, fontsize = 0;
                            // The font block is present only from 151.102 upward, or for any major
                            // above 151. For 151.101 nothing is read, and the window fonts are
                            // then reset to "" and 0 below.
                            if ((applet.versPwebMajor >= 151 && applet.versPwebMinor >= 102) || applet.versPwebMajor > 151)  {
                                size = is.readUnsignedByte();
                                byte[] fbuffer = new byte[size];
                                is.readFully(fbuffer);
                                fontname = new String(fbuffer);
                                charset = is.readShort();
                                fontstyle = is.readShort();
                                fontsize = is.readShort();
                            }

                            // The frame that creates the window does not go through the show
                            // branches, so its show value and text are not applied.
                            if (alarmWinT == null) {
                                alarmWinT = new PromosAlarmWindow(applet, this, id, count);
                                applet.alarmWin = alarmWinT;
                                sLog = "new AlarmWindow, ";
                            } else if (show == 0) {
                                alarmWinT.clearAlarmList();
                                alarmWinT.repaint();
                                sLog = sLog + "show=0, fill act alms, ";
                            } else if (show == 1) {
                                alarmWinT.clearHistList();
                                alarmWinT.repaint();
                                sLog = sLog + "show=1, fill hist alms, ";
                            } else if (show == 2) {
                                alarmWinT.hdrAct.initLabels(textIn);
                                alarmWinT.SetNewTabSize();
                                sLog = sLog + "show=2, act labels, ";
                            } else if (show == 4) {
                                alarmWinT.hdrHist.initLabels(textIn);
                                alarmWinT.SetNewTabSize();
                                sLog = sLog + "show=4, hist labels, ";
                            }

                            // Harmonize fonts
                            alarmWinT.fontname = fontname;
                            alarmWinT.charset = charset;
                            alarmWinT.fontstyle = fontstyle;
                            alarmWinT.fontsize = fontsize;
                            System.out.println("=>TYPE_ALARMWIN: fontname=[" + fontname + "], charset=[" + charset +"], fontstyle=[" + fontstyle +"], fontsize=[" + fontsize + "]");

                            alarmWinT.setVisible(true);
                            // Restores the window from the minimised state each time such a frame
                            // arrives.
                            alarmWinT.setExtendedState(Frame.NORMAL);
                            break;
                        }
                    case GCONST.TYPE_ALARMLIST:  // 34
                        // With no window, the payload is skipped using the header length.
                        // Otherwise PromosAlarm consumes its own payload from the stream.
                        if (applet.alarmWin == null) {
                            readOut(len);
                        } else {
                            PromosAlarm pa = new PromosAlarm(applet, id);
                            pa.readShape(is);
                        }
                        break;
                    case GCONST.TYPE_NETCHECK: // 134
                        sendNetCheckResponce();
                        break;
                    case GCONST.TYPE_TOOLS:    // 10
                        processTools();
                        break;
                    default:
                        // Unknown types are skipped by their length, so the stream stays aligned
                        // on frame boundaries.
                        readOut(len);
                        break;
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
			cleanThread();
		}
	}

    /**
     * Discards len-5 bytes one at a time. For example, len 12 discards 7 bytes, and len 5 or less
     * discards none. It stops early at end of stream, and errors are swallowed.
     */
    public void readOut(int len) {
		try {
			for (len -= 5; len > 0 && is.read() != -1; len--) ;
		} catch (Exception e) {
		}
	}

    public void cleanThread() {
        // When a window exists, only clearAll is called. The streams and socket are closed only in
        // the else branch, when no window was ever created.
        if (alarmWinT != null) {
            alarmWinT.clearAll();
        } else
		try {
			is.close();
			os.close();
			sleep(100);
			socket.close();
			sleep(100);
		} catch (Exception ex) {
		}
	}

    /**
     * Writes the 4-byte frame prefix: a short length, a type byte and a subtype byte. It never
     * flushes, so callers flush after writing the body. I/O errors are printed and not rethrown.
     */
    public void sendShort2Bytes(int len, int typ, int subtyp) {
        try {
            os.writeShort(len);
            os.writeByte(typ);
            os.writeByte(subtyp);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public void sendCloseThreadA() throws IOException {
        // A close frame is the prefix followed by two zero shorts, flushed at once.
        sendShort2Bytes(3, GCONST.TYPE_EVE_CLOSE, 0);
        try {
            os.writeShort(0);
            os.writeShort(0);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
    * Alarmfenster: set/kill focus
    */
    protected boolean sendAlmResponce(int subtype, int id, String DMSname, int x, int y, int width, int height) {
        sendShort2Bytes(3, GCONST.TYPE_ALM_TIMEWIN, subtype);
        try {
            os.writeShort(id);
            os.writeShort(clid);
            os.writeShort(x);
            os.writeShort(y);
            os.writeShort(width);
            os.writeShort(height);
            os.writeByte((byte) DMSname.length());
            for (int i = 0; i < DMSname.length(); i++) {
                os.writeByte((byte) DMSname.charAt(i));
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /*
    * Alarmfenster: Filter anzeigen
    */
    protected boolean sendAlmRespFil(int subtype, int id) {
        // Same body as the priority request below, but with the CREFILDLG event type instead of
        // ALM_TIMEWIN.
        sendShort2Bytes(3, GCONST.TYPE_EVE_CREFILDLG, subtype);
        try {
            os.writeShort(id);
            os.writeShort(clid);
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /*
    * Alarmfenster: Priowahl anzeigen
    */
    protected boolean sendAlmRespPrio(int subtype, int id) {
        sendShort2Bytes(3, GCONST.TYPE_ALM_TIMEWIN, subtype);
        try {
            os.writeShort(id);
            os.writeShort(clid);
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * bflush=false lets a caller append more body bytes before flushing.
     */
    public void sendLenTypSubtypId(int len, int typ, int subtyp, int id, boolean bflush) {
        sendShort2Bytes(len, typ, subtyp);
        try {
            os.writeShort(id);
            os.writeShort(clid);
            if (bflush)
                os.flush();
        } catch (IOException e) {
            e.printStackTrace();
	   }
    }

    protected void sendNetCheckResponce() throws IOException {
        // The reply is a length-6 netcheck frame with subtype 0 and id 0.
        sendLenTypSubtypId(6, GCONST.TYPE_EVE_NETCHK, 0, 0, true);
	}

    /**
     * Needs alarmWinT to have been created by an earlier TYPE_ALARMWIN frame. The coordinates are
     * read as left/top and right/bottom, so x=10 with a right edge of 410 gives width 400.
     */
    protected void AlarmWinMsg(DataInputStream is) throws IOException {
        int x = is.readShort();
        int y = is.readShort();

        /*
        * Die Fensterposition ist fixiert, wir interessieren uns nur fuer die Groesse.
        */
        int width = is.readUnsignedShort() - x;
        int height = is.readUnsignedShort() - y;
        // These four bytes are read only to keep the stream position.
        is.readInt();
        int opt = is.readUnsignedByte();
        // Bit 7 of the options byte requests a beep. For example, opt 0x81 beeps and opt 0x01 does
        // not.
        boolean winBeep = (opt & 128) > 0;
        is.readUnsignedByte();
        String token2;
        /*
        * Der Name wird hier nur ausgelesen.
        */
        int size = is.readUnsignedByte();
        byte[] buffer = new byte[size];
        is.readFully(buffer);

        /*
        * Meldungstext, Parameter durch ';' getrennt
        */
        size = is.readUnsignedByte();
        byte[] buffer2 = new byte[size];
        is.readFully(buffer2);

        if (applet.charSet == GCONST.GB2312_CHARSET)
            token2 = new String(buffer2, "EUC_CN");
        else
            token2 = new String(buffer2);
        // Only the first ';'-separated token becomes the message label.
        StringTokenizer st = new StringTokenizer(token2, ";");
        String reqParm = applet.nextTok(st);
        alarmWinT.hdrAct.setMsgLabel(reqParm);
        if (winBeep)
            oneBeep();
    }

    protected void oneBeep() {
            Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Reads one subtype byte. Only TYPE_TOOL_BEEP acts; other subtypes are consumed and ignored,
     * with no further payload read.
     */
    protected void processTools() throws IOException {
        int type = is.readUnsignedByte();

        switch (type) {
            case GCONST.TYPE_TOOL_BEEP:
                oneBeep();
                break;
        }
    }

    /**
     * Mouse frame: prefix, id and clid. Returns false only if writing the body fails.
     */
    public boolean sendMouseA(int id, int subtype) {
        sendShort2Bytes(3, GCONST.TYPE_EVE_MOUSE, subtype);
        try {
            os.writeShort(id);
            os.writeShort(clid);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Key frame: prefix with length 14, then the char (2 bytes), clid, modifiers and keycode as
     * ints. Unlike the other frames, it carries no id.
     */
    public void sendKeyA(int subtype, char ch, int modifiers, int keycode) {
        sendShort2Bytes(14, GCONST.TYPE_EVE_KEY, subtype);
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
