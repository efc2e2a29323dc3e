/*
 * Reads size, scaling and connection settings from the HTML parameters, opens a socket to the host
 * and hands it to a PromosThread, which then adds and removes shapes through updateList and
 * removeShape. Shapes live in vectA at the index of their id, and the updates and traversals here
 * synchronize on vectA because the network thread and the AWT thread both use it. paint draws each
 * shape whose id is not -1 into an off-screen image and copies that image to the screen. Mouse
 * presses and releases go to every shape, and key events go to threadM. init must run before
 * painting because it creates vectA and the off-screen image, and stop closes the helper threads
 * and clears the lists before cleaning the main thread.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

// =================================================
public class PromosApplet extends Applet implements MouseListener, KeyListener, FocusListener, PromosWindowInterface
{

/**
 * Printed at startup and shown in the status line by initAppletWin.
 */
public String versionApp = "1.7.101.19 SUN";                 // -- Applet version
public String versJava = "";                                             // -- Java version
/**
 * Keeps this default whenever getMac2 returns an empty string.
 */
public String appletClMacAdr = "FFFFFFFFFFF";                           // -- Applet client Mac Address

/**
 * Set by initAppletWin from the version text that comes with each screen.
 */
int GE_Maj, GE_Min;
TimerSplashWinTask timerEnginEdit = null;

public int versionPweb = 14;                                            // -- PWEB version
public int charSet = 0;                                                 // -- CharSet
/**
 * Read as a percentage and turned into a factor by init.
 */
public float scaling = 100.0f;
public int versPwebMinor = 0;
public int versPwebMajor = 160;

public String sHst;

public PromosAlarmWindow alarmWin;
public int parentAid;
public PromosAlarmThread threadA;

public PromosProtWindow protWin;
public int parentPid;
public PromosProtThread threadP;

public PlistTable plistWin;
public int parentLid;
public PlistThread threadL;

private int height, width;
/**
 * Slot k holds the shape whose id is k; placeholder shapes with id -1 fill the gaps and are
 * skipped when painting.
 */
public Vector<PromosShape> vectA;
public Vector<Dialog> vectWin = new Vector<Dialog>();   // empty until start() connects
public Image img;
public Graphics dc;
public PromosThread threadM;
public MediaTracker trackerW = null;

public int dmsid;
public int x,y;
public boolean noUserInput;
/**
 * Brought to the front whenever the applet regains focus.
 */
public Dialog pDlg;       // -- popup window
public int port;
public String clientIP;
public String mainTitle;
public boolean bMainTitleIn;

public void init()
{
        bMainTitleIn = false;
        // Default size is 1024 x 768; these two fields size both the off-screen image and
        // getPreferredSize.
        height = getParmHTM("height", "768");
        width = getParmHTM("width", "1024");
        x = 1;
        y = 1;

        scaling = getParmHTM("scal", "100");
        // A value of 0 is treated as 100 so the factor never becomes zero.
        if (scaling == 0.0f) scaling = 100.0f;
        System.out.println("  scaling = [" + scaling + "]");
        // For example, scal=125 gives a factor of 1.25.
        scaling  /= 100;

        int nas = getParmHTM("aalias", "1");
        // Only the value 0 changes the flag; any other value leaves GCONST's setting as it is.
        if  (nas == 0) GCONST.bOPT_ANTI_ALIAS = false;
        System.out.println("  anti aliasing = [" + nas + "]");

        vectA = new Vector<PromosShape>();
        // -- Add window as item 0
        vectA.addElement(new PromosShape(-1, this, this));
        trackerW = new MediaTracker(this);

        System.out.println("\n====> Promos Applet Vers. = [" + versionApp + "]");
        dmsid = getParmHTM("dmsid", "0");

        // The back buffer is created once at this size, so a later resize in initAppletWin does
        // not enlarge the area that paint clears and draws.
        img = createImage(width, height);
        dc = img.getGraphics();
        setBackground(Color.lightGray);
        addKeyListener( this);
        addMouseListener( this);
        addFocusListener( this);

} // init

public void start()
{
        bMainTitleIn = false;
        pDlg = null;
        noUserInput =  false;

        requestFocus();
                String sRequest;

                // The request string sent to the server depends on how the page names itself; the
                // value is upper-cased first, so the suffix check is not case sensitive.
                String sverHtm =        getParameter("htmVersion");
                if (sverHtm == null) sverHtm = "";   // no htmVersion: ProMain.HTM
                sverHtm = sverHtm.toUpperCase();
                 boolean bSun =  sverHtm.endsWith("SUN");
                 // The extra checks are needed because "SUN_PLUGIN" and "SUN_NOPLUGIN" do not end
                 // in "SUN".
                 if    ( (bSun) || (sverHtm.endsWith("SUN_PLUGIN")) || (sverHtm.endsWith("SUN_NOPLUGIN")) )
                        { sRequest = "PROMOSSUN";
                        System.out.println("==> ProSun.HTM v.=[" + sverHtm + "]");
                        }
                else {sRequest = "PROMOS";
                        System.out.println("==> ProMain.HTM v.=[" + sverHtm + "]");
                        }
            try
		            {
                        port = getParmHTM("port", "80");
                        URL url = getCodeBase();

                        // Falls back to mstclIP and then to empty; an empty value means the applet
                        // connects to the host it was loaded from.
                        clientIP = getParameter("clientIP");
			                  if (clientIP == null)
				     	           {
                                        clientIP = getParameter("mstclIP");
		                               if (clientIP == null) clientIP = "";
			                               }
			                             sHst = clientIP;
                              if ( sHst.equals("")  ) sHst = url.getHost();

                        charSet = getParmHTM("CharSet", "0");
                        versionPweb = getParmHTM("versionWeb", "14");
                        versPwebMajor = getParmHTM("versionMajor", "160");
                        versPwebMinor = getParmHTM("versionMinor", "0");
                        System.out.println("\n  versionPWeb = [" + versionPweb +"]");
                        System.out.println("   versPwebMajor = [" + versPwebMajor +"]");
                        System.out.println("   versPwebMinor = [" + versPwebMinor +"]");
                        System.out.println("   CharSet = [" + charSet +"]");
                        // Enabled for a major version above 161, or for major 161 with minor 2 or
                        // more: 161.1 gives false, 161.2 gives true and 162.0 gives true.
                        GCONST.bOPT_NEW_TRACKER = versPwebMajor > 161  || (versPwebMajor >= 161  && versPwebMinor >= 2);
                        System.out.println("  PWEB Version sets OPT_NEW_TRACKER to = [" +  GCONST.bOPT_NEW_TRACKER + "]");
                                if (GCONST.bOPT_NEW_TRACKER)
                                {
				                // This parameter can only switch the option off; it is read only
				                // when the version already turned it on.
				                int nas = getParmHTM("asynch", "1");
				               if  (nas == 0) GCONST.bOPT_NEW_TRACKER = false;
				                System.out.println("  HTM Parm [asynch] sets OPT_NEW_TRACKER to = [" + GCONST.bOPT_NEW_TRACKER + "]");
                                }
                        versJava = System.getProperty("java.version");
                        GCONST.gnVisiPlusEngineering = getParmHTM("developEdition", "0");
                        System.out.println("====> VisiPlusEngineering = [" + GCONST.gnVisiPlusEngineering + "]");
						String s1 = getMac2();              //-- Mac
						if  (!(s1.equals("")) ) {    //-- if non-empty
							appletClMacAdr = s1;
						}

                        System.out.println("=> required: Sun Java JRE v. >= 1.6");
                        System.out.println("   port=" + port + " url=" + url + " Host=" + sHst);
                        System.out.println("=> Applet v.=" + versionApp + ", PwebVersMaj=" + versPwebMajor + ", PwebVersMin=" + versPwebMinor + ", PromosVers=" + versionPweb);
                        // Any failure here, such as an unknown host, a refused connection or a
                        // non-numeric parameter, jumps to the catch below, so threadM stays null
                        // and no thread is started.
                        Socket sock = new Socket(sHst, port);
                        // A fresh vector is made for the popup windows of this connection; cleanup
                        // disposes whatever it holds.
                        vectWin = new Vector<Dialog>();
                        threadM = new PromosThread( this, sock, sRequest, this, this, 0);

                        // The window count is reset before the thread runs.
                        threadM.nWinCnt = 0;
                        threadM.start();
	                    }
                         catch ( Exception ex)
                         {
                        System.out.println( "Appl.Excpt.\n" + ex);
                      ex.printStackTrace();
                        }
} // start

public void stop()
{
        // Each close helper catches every exception, so a helper thread that was never created
        // (still null) is passed over without error.
        closePThreadFrame(threadP);
        closeAThreadFrame(threadA);
        closeLThreadFrame(threadL);
        cleanup();
        // Cleanup of the main thread comes last, after the helper threads and the shape and popup
        // lists are cleared.
        if (threadM != null) threadM.cleanThread();   // null: start() did not connect
} // stop

public Dimension getPreferredSize() {
  return new Dimension(width, height);
}

/**
 * Parses the parameter, or sDef when the page leaves it out; a non-numeric value throws
 * NumberFormatException, which this method does not catch.
 */
public int getParmHTM(String ps, String sDef)         {
    String sret = getParameter(ps);
   if (sret == null ) sret = sDef;
       return  Integer.parseInt(sret);
   } // getParmHTM

/**
 * Pads vectA with id -1 placeholders up to index id, so elementAt and setElementAt at id stay in
 * range; for example, size 3 and id 5 add slots 3, 4 and 5. A negative id adds nothing. Callers
 * hold the vectA lock.
 */
public void checkList( int id)
{
int size = vectA.size();
if (id >= size)
	{ for ( int k = size; k <= id; k++)
		vectA.addElement( new PromosShape( -1, this, this));
	}
} // checkList

/**
 * Stores the shape in the slot of its own id, replacing whatever was there, then asks for a
 * repaint outside the lock.
 */
public void updateList( PromosShape ps)
{
synchronized( vectA)
	{ checkList( ps.id);
	vectA.setElementAt( ps, ps.id);
} // synchr.
repaint();
} // updateList

/**
 * Returns an empty string once the tokens run out; a token of only spaces also comes back empty
 * after trimming, and callers that loop until "" stop there too.
 */
public String nextTok( StringTokenizer st) {
        String s = "";
        try
                {
                s = st.nextToken();
        } catch ( NoSuchElementException e1 ) {
                s = "";
        } // catch
        s = s.trim();
        return s;
} // nextTok

/**
 * Resizes the applet for a new screen and takes its major and minor version numbers from the
 * version text.
 */
public void initAppletWin(int w, int h, Color bc, String title, String vers)
{
        resize(w, h);
        setBackground( bc);
        int pos = vers.indexOf( ' ');
        // Anything after the first space is dropped from the version text.
        if (pos > 0) vers = vers.substring(0, pos);

        StringTokenizer st = new StringTokenizer( vers, ".");
        String sMaj = nextTok(st) + nextTok(st);
        String sMin = nextTok(st) + nextTok(st);
        System.out.println("\nScr.Tit.=[" + title + "], GE v.=" + vers + ", (wdt, hgt)=(" + w +", " + h + ")"  );
        System.out.println("   GE v. saved this Scrn: Maj=" + sMaj + " Min=" + sMin);


        // With "2.3" the minor part is empty and parsing it fails: GE_Maj has already become 23,
        // GE_Min keeps its old value and the status line is not updated.
        try {
        GE_Maj = Integer.valueOf(sMaj);
        GE_Min = Integer.valueOf(sMin);
        } catch (NumberFormatException nfe ) {
               System.out.println("=> ERR NrFormExc.=" + nfe);
               System.out.println("GE v: Maj=" + GE_Maj + " Min=" + GE_Min);
                return;
        } // catch

        showStatus("(nam="          + title + ") " +
                   "(v.app="        + versionApp + ") " +
                   "(v.GE + PWEB="  + vers + ")"
                  );

} // initAppletWin

/**
 * Hides a shape rather than deleting it: the object stays in its slot with id -1, so paint skips
 * it, and its Swing component is detached from the applet.
 */
public void removeShape( int id) {
        synchronized( vectA) {
                // Pads first so that an id the list has never held still maps to a slot.
                checkList( id);
                PromosShape ps = vectA.elementAt( id);
                ps.id = -1;
                if ( ps.rotCanvas != null)
                        remove( ps.rotCanvas);

                // Remove possible promos obj
                        if ( ps.idType == GCONST.TYPE_CHKBOX) {
                                PromosChkbox pc = (PromosChkbox) ps;
                                remove( pc.chkbox);
                        } // if
                        else
                        if ( ps.idType == GCONST.TYPE_RBUTTON) {
                                PromosRadio pc = (PromosRadio) ps;
                                remove( pc.radiobut);
                        } // if
                        else
                        if ( ps.idType == GCONST.TYPE_EDITBOX) {
                                PromosEditbox pc = (PromosEditbox) ps;
                                remove( pc.editbox);
                        } // if
                        else
                        if ( ps.idType == GCONST.TYPE_COMBOBOX) {
                                PromosCombobox pc = (PromosCombobox) ps;
                                remove( pc.combobox);
                        } // if
                ps.rotCanvas = null;
        } // synchr.
        repaint();
} // removeShape

/**
 * Resets vectA to a single placeholder at index 0 and detaches every AWT child component.
 */
public void clearAll() {
        System.out.println("PromosApplet clearAll, removing obj from Appl.List");

        synchronized( vectA) {
                vectA.removeAllElements();
                vectA.addElement(new PromosShape( -1, this, this));
        } // synchr.
        removeAll();
        repaint();
} // clearAll

/**
 * Hides and disposes every popup dialog; each entry of vectWin is cast to PromosPopupDlg. It then
 * empties the shape list through clearAll.
 */
public void cleanup() {
        System.out.println("PromosApplet cleanup");
        synchronized( vectWin) {             // popup windows
                Enumeration e = vectWin.elements();
                while ( e.hasMoreElements()) {
                        PromosPopupDlg pw = (PromosPopupDlg) e.nextElement();
                        pw.setVisible(false);
                        pw.dispose();
                }                 //-- while
                vectWin.removeAllElements();

                vectA.addElement(new PromosShape( -1, this, this));


        } // synchr.
        clearAll();
} // cleanup

/**
 * Skips the default clearing of the background, since paint covers the whole area by copying the
 * off-screen image.
 */
public void update(Graphics g)
{
        paint( g);
} // update

public void paint(Graphics g)
{
        // The back buffer is cleared first, so removed shapes do not leave traces.
        dc.setColor( getBackground());
        dc.fillRect(0, 0, width, height);
        synchronized( vectA) {
                Enumeration e = vectA.elements();
                PromosShape ps;
                // Shapes are drawn in list order, so a shape with a higher id is drawn over a
                // shape with a lower one.
                while( e.hasMoreElements()) {
                        ps = (PromosShape) e.nextElement();
                        if (ps.id > -1)         {
                                ps.draw( dc);
                                }
                } // while
        } // synchr.
        g.drawImage( img, 0, 0, this);
} // paint

/**
 * Sends the close request, waits 100 ms, then cleans the thread; any exception, including a null
 * thread, is ignored. The three helpers below follow the same steps for the other thread types.
 */
public void closeThreadFrame(PromosThread  thread) {
        try {
                thread.sendCloseThread();
                PromosThread.sleep( 100);
                thread.cleanThread();
        } catch ( Exception e1 ) { }
} // closeThreadFrame

public void closeAThreadFrame(PromosAlarmThread  thread) {
        try {
                thread.sendCloseThreadA();
                PromosAlarmThread.sleep( 100);
                thread.cleanThread();
        } catch ( Exception e1 ) { }
} // closeAThreadFrame

public void closePThreadFrame(PromosProtThread  thread) {
        try {
                thread.sendCloseThreadP();
                PromosProtThread.sleep( 100);
                thread.cleanThread();
        } catch ( Exception e1 ) { }
} // closePThreadFrame

public void closeLThreadFrame(PlistThread  thread) {
        try {
                thread.sendCloseThreadL();
                PlistThread.sleep( 100);
                thread.cleanThread();
        } catch ( Exception e1 ) { }
} // closeLThreadFrame

public void mouseEntered(MouseEvent e) { } // mouseEntered

public void mouseExited(MouseEvent e) { } // mouseExited

public void mouseClicked(MouseEvent e) { } // mouseClicked

/**
 * Every shape gets the event, from the topmost (last drawn) down to the first; each shape checks
 * its own bounds, and subtype 0 marks a press.
 */
public void mousePressed(MouseEvent evt) {
        requestFocus();
        synchronized( vectA) {
                int size = vectA.size();
                for ( int k = size - 1; k >= 0; k--) {
                        PromosShape ps = vectA.elementAt( k);
                        ps.mouse( threadM, 0, evt.getX(), evt.getY());
                } // for
        } // synchr.
} // mousePressed

/**
 * Same walk as mousePressed, with subtype 1 for a release.
 */
public void mouseReleased(MouseEvent evt) {
        synchronized( vectA) {
                int size = vectA.size();
                for ( int k = size - 1; k >= 0; k--) {
                        PromosShape ps = vectA.elementAt( k);
                        ps.mouse( threadM, 1, evt.getX(), evt.getY());
                } // for
        } // synchr.
} // mouseReleased

/**
 * F11 is handled here and not forwarded; every other key is sent with subtype 0, and keyReleased
 * and keyTyped use 1 and 2.
 */
public void keyPressed(KeyEvent e) {
        // F11: move and enlarge the parent frame
        if ( e.getKeyCode() == KeyEvent.VK_F11) {
                // Find the parent frame
                Frame appletFrame = null;
                // Walks up the container chain to the first Frame.
                Component parent = getParent();
                while ( parent != null && !( parent instanceof Frame))
                        parent = parent.getParent();
                if (parent instanceof Frame)
                        appletFrame = (Frame) parent;

                parent.setLocation(0, 0);
                parent.setSize(1000, 1000);

                return;
        }               //-- if VK_F11
        if (threadM != null) threadM.sendKey(0, e.getKeyChar(), e.getModifiers(), e.getKeyCode());
} // keyPressed      // -- two more key methods: keyReleased, keyTyped


public void keyReleased(KeyEvent e) {
        if (threadM != null) threadM.sendKey(1, e.getKeyChar(), e.getModifiers(), e.getKeyCode());
} // keyReleased

public void keyTyped(KeyEvent e) {
        if (threadM != null) threadM.sendKey(2, e.getKeyChar(), e.getModifiers(), e.getKeyCode());
} // keyTyped

public boolean isFocusable() {
        return true;
} // isFocusable

/**
 * Keeps an open popup dialog above the applet when focus returns.
 */
public void focusGained(FocusEvent e) {
        if (pDlg != null)
                {
                pDlg.toFront();
                }
} // focusGained

public void focusLost(FocusEvent e) { }

// Returns the hardware address of the last enumerated network interface that has one, as hex digits,
// empty for Java versions below 1.6
public String getMac2() throws SocketException {
                // The version check compares strings, not numbers.
                int n = versJava.compareTo( "1.6");
                System.out.print("\nversJava compare [" + versJava + "] with [1.6] n=[" + n + "]");
                if (n < 0) return "";
                String sTmp = "";
                String result = "";
                String sMac = "";
                try {
     		Enumeration<NetworkInterface> is = NetworkInterface.getNetworkInterfaces();
     		while( is.hasMoreElements()) {
     		      NetworkInterface ni = is.nextElement();
     		      byte[] mac = ni.getHardwareAddress();
                      sTmp = "";
                      result = "";
                      // sMac is reset for each interface that has an address, so the value
                      // returned is the address of the last one enumerated.
                      if ( mac != null) sMac = "";   // keep the last address found
     		      if ( mac != null) { 			System.out.println();
     			    for (int i = 0; i < mac.length; i++) {
 				 // The dashed form in result is only printed; the returned sMac uses "%X" without
 				 // padding or separators, so a byte below 0x10 adds a single digit.
 				 sTmp = String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : "");
     				 result += sTmp;
     				  sTmp = String.format("%X", mac[i]);
      				  sMac += sTmp;
     				  } // for (int i
                                  System.out.print("\nGetDisplNam Netw.Interf.=["  + ni.getDisplayName()  + "]\n");
                                  System.out.print("\nNetw.Interf.Str =["  + ni.toString()  + "]\n");
                                  System.out.println( " Mac=[" + result + "]");
    			            System.out.println();
     			       }
     		}
                } catch (Exception e) {
                  e.printStackTrace();
                }
                System.out.println();
    		return sMac;
	} // getMac2

} // PromosApplet
