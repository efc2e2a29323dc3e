import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;

/**
 * Represents a GraphEngine window
 */
public class PromosWindow extends Panel implements MouseListener, KeyListener, PromosWindowInterface
{
	protected PromosThread threadW;	// messaging thread
	protected int x;				// upper left x
	protected int y;
	protected int width;			// width=xmax - xmin of object in GEdit
	protected int height;
	protected int idObj;
	protected int winType;
	protected int winSubtype;
	protected int xOrig;			// true origin, as passed from GE
	protected boolean winBeep;
	protected boolean winModal;
	protected boolean winCloseBut;	// close button flag
	protected boolean winTitleBar;	// title bar flag
	protected byte	winAlarm;
	protected String title;
	protected String reqParm;		// request parameters (request data string)
	protected PromosApplet applet;
	public PromosPopupDlg framePopUpDlg; // dialog

	protected Frame appletFrame;	// frame handle

	protected Color bcolor;		// background color
	public MediaTracker trackerW = null;
	protected Vector <PromosShape> vectW = new Vector<PromosShape>();	// vector of objects
	protected Image	img;		// image to keep handle of drawing
	protected Graphics dc;		// graphic context

	PromosWindow(PromosApplet app, DataInputStream is, int id, int parentProT, PromosThread thrdW) throws IOException
	{
		// vectW is indexed by shape id. Slot 0 starts as a placeholder with id -1, which paint
		// skips, so the vector is never empty.
		vectW.addElement(new PromosShape(-1, app, this));
		dc = null;
		trackerW = new MediaTracker(this);
		applet = app;
		idObj = id;
		threadW = thrdW;

		// get the dimensions and set up appropriate variables
		x = is.readShort();
		y = is.readShort();
		width = is.readUnsignedShort() - x;
		height = is.readUnsignedShort() - y;
		bcolor = new Color(is.readInt());
		setBackground(bcolor);

		// get Win-flags
		int opt = is.readUnsignedByte();
		// Flag bits: 0x80 beep, 0x40 modal, 0x20 close button, 0x10 title bar, 0x01 alarm. For
		// example 0xC1 means beep, modal and alarm.
		winBeep =		(opt & 0x80) > 0 ? true : false;
		winModal = 		(opt & 0x40) > 0 ? true : false;
		winCloseBut = 	(opt & 0x20) > 0 ? true : false;
		winTitleBar = 	(opt & 0x10) > 0 ? true : false;
		winAlarm =		(byte)(opt & 1);
		// High nibble is the subtype and low nibble the type, e.g. 0x23 gives subtype 2, type 3.
		winType = is.readUnsignedByte();
		winSubtype = winType >> 4;
		winType &= 0x0f;

		// get Title
		int size = is.readUnsignedByte();
		byte[] buffer = new byte[size];
		is.readFully(buffer);
		if (applet.charSet == GCONST.GB2312_CHARSET)
			title = new String(buffer, "EUC_CN");
		else
			title = new String(buffer); // one-arg constructor uses default encoding
		
		// get request parameters
		size = is.readUnsignedByte();
		byte[] buffer2 = new byte[size];
		is.readFully(buffer2);
		String token2;
		if (applet.charSet == GCONST.GB2312_CHARSET)
			token2 = new String(buffer2, "EUC_CN");
		else
			token2 = new String(buffer2); // one-arg constructor uses default encoding

		// parse requist parameters
		StringTokenizer st = new StringTokenizer(token2, ";");
		st.countTokens();
		// The first three tokens are rejoined as reqParm. A non-empty fourth token replaces the
		// applet's MAC id.
		String reqParm1 = applet.nextTok(st);
		String reqParm2 = applet.nextTok(st);
		String reqParm3 = applet.nextTok(st);
		String sNewMACid = applet.nextTok(st);
		if (!sNewMACid.equals("")) {
			applet.appletClMacAdr = sNewMACid;			
		}
		
		System.out.println("\nNEW WIN (Pro.Win)=["+title+"], idObj="+idObj+", wTyp="+winType+", wSubtyp="+winSubtype);
		System.out.println("   : Prm/File='"+token2+"', prntId="+parentProT);
		System.out.println   ("   : x="+x+", y="+y+", wid="+width+", hgt="+height);
		// Rounds to nearest, e.g. 101 * 1.5 = 151.5 becomes 152. Position is not scaled.
		width = (int)(width * applet.scaling + 0.5);
		height = (int)(height *applet.scaling + 0.5);
		System.out.println   ("   : x="+x+", y="+y+", wid="+width+", hgt="+height+" (after scale *["+applet.scaling+"])");
		xOrig = x;	// true x - not mirrored by multi screen
		reqParm = reqParm1+";"+reqParm2+";"+reqParm3;
		System.out.println("  : reqParm="+reqParm);
		
		appletFrame = null;
		Component parent = applet.getParent();	// the frame that holds the applet
		// Walks up to the enclosing Frame to own the dialogs, falling back to a new Frame.
		while (parent != null && !(parent instanceof Frame))
			parent = parent.getParent();
		if (parent instanceof Frame)
			appletFrame = (Frame)parent;
		else
			appletFrame = new Frame();
		// Beep only at start of thread and the parent of backgr alarm win
		if (winBeep) {
			Toolkit.getDefaultToolkit().beep();
		}

		switch (winType) {
		case GCONST.TDLG_SCREEN:
			newScreen(parentProT);
			break;
		case GCONST.TDLG_LOGIN:	// Login
		case GCONST.TDLG_STARTTIME:	// time and date
		case GCONST.TDLG_WERTINP:	// value input
		case GCONST.TDLG_TIMEWIN:	// time window
		case GCONST.TDLG_CHGPWDLG:	// Change password
		case GCONST.TDLG_SETFILDLG:	// filter
		case GCONST.TDLG_ENGINEDITDLG:
			PopupDialog(winType, winSubtype);
			break;
		case GCONST.TDLG_MSGOK:	// MessageBox
			WinMessageBox(title, reqParm1);
			break;
		case GCONST.TDLG_ALMVIEWDLG: {	// Alarm display
			// Created once per applet, each with its own socket. Later requests are ignored while
			// the window exists.
			if (applet.alarmWin == null) {
			    applet.parentAid = parentProT;
			    Socket sockA = new Socket(applet.sHst, applet.port);
			    applet.threadA = new PromosAlarmThread(applet, sockA, "ALARM", this);
			    applet.alarmWin = new PromosAlarmWindow(applet, applet.threadA, 0, 0);
			    applet.threadA.alarmWinT = applet.alarmWin;
			    applet.threadA.start();
			}
			} break; 
		case GCONST.TDLG_PROTVIEWDLG: {	// Protocol display
			if (applet.protWin == null) {
			    applet.parentPid = parentProT;
			    Socket sockP = new Socket(applet.sHst, applet.port);
			    applet.threadP = new PromosProtThread(applet, sockP, "PROTOK", this);
			    applet.protWin = new PromosProtWindow(applet, applet.threadP, 0, 0);
			    applet.threadP.protWinT = applet.protWin;
			    applet.threadP.start();			
			}
			} break; 
		case GCONST.TDLG_PLISTDLG: {	// Protocol List display
			if (applet.plistWin == null) {
			    applet.parentLid = parentProT;
			    Socket sockL = new Socket(applet.sHst, applet.port);
			    applet.threadL = new PlistThread(applet, sockL, reqParm, this);
			    applet.plistWin = new PlistTable(applet, applet.threadL);
			    applet.threadL.plistWinT = applet.plistWin;
			    applet.threadL.start();						
			}
			} break; 
		}
	}

	void newScreen(int parentProThrd) throws IOException
	{
		PromosPopupDlg pw = null;
		boolean found = false;
		boolean bPopUp = false;
		// Info: for subwindows (!title.equals(applet.mainTitle)) the 
		// Main  window is also a !=0 and threadM(1) may not exist yet!
		if( title.equals(applet.mainTitle) ) {
			// The main screen is already loaded: only refresh the applet. No dialog and no
			// connection are made.
			if (applet.threadM.nWinCnt != 0) {
				// don't show the engine, screensaver
				applet.requestFocus();
			    applet.invalidate();
			    applet.update(applet.dc);
				return;	// already load
			}
		}
		else
			bPopUp = true;		// Sub windows, PopupDlg is not the Main window (0)

		// search for a PopUp with the same title and the same ReqParams
		// if found, remove these obj and create a new one with new Req-Params
		// example: After Parameter change (in Tachoids) do a relogin:
		// All retained PopUps (Sub/Top) are the same and do not change their content
		// but with new Params like Sec/Min/Hour after ParChg it's not updated

		synchronized (applet.vectWin) {
			Enumeration e = applet.vectWin.elements();
			while (e.hasMoreElements()) {
				pw = (PromosPopupDlg)e.nextElement();
				// Only the first popup with the same title and parameters is replaced.
				if (title.equals(pw.getTitle()) &&	// compare Title
					reqParm.equals(pw.reqParmStr)) {//	compare ReqParStr
					//	kill all obj from Thread, threads and old popupDlg
					applet.vectWin.removeElement(pw);
					found = true;
					break;
				}
			}
		}
		if (found) { // do the cleanup
			// This is the system (also the cleanup in appletRestart)
			// Do this for each popUp that is no more needed!
			// kill old thread, out streams and closes Socket
			// (Outstream,Instream,Iobject streams are closed in the Thread, together with the socket)
			pw.parwinD.threadW.windowW = null; // release Top ptr
			applet.closeThreadFrame(pw.parwinD.threadW);	// close WinThread
			pw.parwinD.clearAll();		// Clears vectW in Win class
			pw.setVisible(false);		// hide the window
			pw.dispose();				// eliminates the window
		}

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		framePopUpDlg = new PromosPopupDlg(this, appletFrame, title, reqParm, false /*non modal*/);
		
		// e.g. title="TMP" reqParm="K777:PWDWM;/HC_LV/PWDS"
		// e.g. title="TMP" reqParm="/HC_LV/Graphics/Component/PWDS"
		framePopUpDlg.setLocation(x, y);

		// Resizable only when larger than the screen.
		if (width > screenSize.width || height > screenSize.height)
			framePopUpDlg.setResizable(true);	// resizable is on, when overall wid/hgt larger as screensize!
		else
			framePopUpDlg.setResizable(false);
		
		// tranfer the applet containing "PopUp into Frame"
		framePopUpDlg.add(this);
		framePopUpDlg.setVisible(true);

		if( bPopUp ) {
			// This gives the location of Frame including borders and menubars not the canv!
			Point ptPop = new Point(0, 0);
			ptPop = this.getLocationOnScreen();
			
			// This gives the location of applet = canvas without borders and menubars!
			Point pt1 = applet.getLocationOnScreen();	// point of GraphEngine
			boolean bApplOnScrn1 = true;				// on left screen

			// Assumes side-by-side screens of equal width. With a 1920 screen and the applet at
			// x=2000, xOrig 100 becomes 2020. The reverse shift applies on the left screen.
			if( pt1.x > screenSize.width ) {
				bApplOnScrn1 = false;
				if( xOrig < screenSize.width ) {
					// on other screen
					xOrig += screenSize.width;
					x = xOrig;
					framePopUpDlg.setLocation(x, y);
				}
			}
			else {				// GE on left screen
				if( xOrig > screenSize.width ) {
					xOrig -= screenSize.width;
					x = xOrig;
					framePopUpDlg.setLocation(x, y);
				}
			}
		}

		// Bounds
		framePopUpDlg.pack();					// set size according to preferred size

		// Graphic
		img = createImage(width, height);
		dc = img.getGraphics();					// connects graphic context

		// STaff for socket connect and thread creation
		URL url = applet.getCodeBase();
		// Connects to clientIP, or to the codebase host when clientIP is null or empty.
		String sHst = applet.clientIP;
		if( sHst == null ) sHst ="";
		if( sHst.equals("") )
			sHst = url.getHost();
		
	    Socket sock = new Socket(sHst,applet.port);
		// create a new thread for this window
		try {
			threadW = new PromosThread(applet, sock, reqParm, this, framePopUpDlg, parentProThrd);
			threadW.start();
			// sleep is static, so it pauses the calling thread, which is the parent receive loop,
			// not the new thread.
			threadW.sleep(100);
		}
		catch( Exception e ) { }; // just wait a short moment (100ms)  
		
		this.addMouseListener(this);
		this.addKeyListener(this);
		
		synchronized (applet.vectWin) {		// store frame in vector
			applet.vectWin.addElement(framePopUpDlg);
		}

		// Listen when user presses cross: stop thread & close window
		framePopUpDlg.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we) {
				synchronized (applet.vectWin) {
					applet.vectWin.removeElement(framePopUpDlg); // remove PromosPopupDlg from vector
				}
				// kill thread, out streams and closes Socket
				// (Outstream,Instream,Iobject streams are closed in the Thread go,together with the socket)
				// set the thread window to null before thread kill
				// In ParChg this closes the subwindows and goes already in here
				// and the 2nd time in the ByeByeThread go through here!
				threadW.windowW = null;	// release Top ptr
				applet.closeThreadFrame(threadW);
				
				clearAll();				// Clear vectW in Win class
				framePopUpDlg.setVisible(false);	// hide the window
				framePopUpDlg.dispose();			// eliminates the window
			}
		});
	}
	
	// PopupDlg: various predefined kinds of popup dialogs
	void PopupDialog(int typ, int subtyp) throws IOException
	{
		if( typ == GCONST.TDLG_ENGINEDITDLG ) {
			// non modal warning dialog, driven by a repeating timer
			if( applet.timerEnginEdit == null ) { // create and init timer
				Timer pTimer = new Timer ();
				int EnginEditDelay = 4 *60 *60 *1000;	// set Delay to 4h in msec 4*60*60*1000
				System.out.println("TDLG_ENGINEDITDLG create timer, delay sec="+EnginEditDelay/1000);
				applet.timerEnginEdit = new TimerSplashWinTask(EnginEditDelay, this);
				pTimer.schedule(applet.timerEnginEdit, 0 /*delay*/, EnginEditDelay);	// create and run it
			}
			System.out.println("TDLG_ENGINEDITDLG login only");
			Dialog framed;
			framed = new EnginEditWarn(appletFrame, this, applet, false);
			PlaceFrameOnscreen(framed, true);
			framed.setVisible(true);			// show modeless Dialg, modal Dialog block on sh.
			applet.timerEnginEdit.pWarnDlg = (EnginEditWarn)framed;
			return;
		}
		else {
			Dialog framed;
			if (typ == GCONST.TDLG_LOGIN)						// type 1 = test logon
				framed = new PromosLoginSwing(appletFrame, this, applet, true);
			else if (typ == GCONST.TDLG_CHGPWDLG)					// type 6 = change password
				framed = new PromosChgPassSwing(appletFrame, this, applet, true);
			else								// "normal" popup (time and date, value, time window, filter)
				framed = new PromosPopupDlg(typ, subtyp, this, applet, appletFrame,
									title, winModal, winAlarm, reqParm, idObj);

			PlaceFrameOnscreen(framed, false);
			// A modal setVisible blocks until the dialog closes. This runs on the receive loop, so
			// no records are read meanwhile. noUserInput makes this window's mouse and key events
			// beep instead of being sent.
			applet.pDlg = framed;	// this is here the MODAL Dlg  and shows below, emulate a canvas
			applet.noUserInput = true;	// no user interfere until CANCEL
			framed.setVisible(true);		// MODAL Dlg blocks here, emulate a canvas till invisible
			applet.noUserInput = false;	// allow user again to come in
			applet.pDlg = null;

			// Modal obj sticks on screen from previous logoff, do now after Cancel,
			// regain the focus, so the Engine always stand on front of other aplications
			applet.requestFocus();		// explicitly bring Engine on top (only needed after logoff),
										// but the Engine is in foreground in all nornal real operation
			return;
		}
	}
	
	void WinMessageBox(String titlem, String sParm) throws IOException
	{
		// the MessageBox is in any case modal
		boolean binpsav=applet.noUserInput;
		applet.noUserInput=true;
		PromosMsgBox framed = new PromosMsgBox(applet, appletFrame, titlem, sParm, null, true /*modal*/);
		PlaceFrameOnscreen(framed, false);
		Dialog pdlgsav = applet.pDlg;
		applet.pDlg = framed;				// this is here the MODAL Dlg  and shows below, emulate a canvas
		framed.setVisible(true);			// show modeless Dialg, modal Dialog block here
		applet.noUserInput=binpsav;
		applet.pDlg = pdlgsav;
		try {
			framed.setVisible(false);	// hide the window
			framed.dispose();			// eliminates the window			
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}

	// make sure vector elements exist at location id
	public void checkList(int id)
	{
		// Pads with placeholders up to index id so setElementAt(id) is valid. Size 3 and id 5 adds
		// indices 3, 4 and 5. A negative id adds nothing.
		int size = vectW.size();
		if (id >= size) { // out of bounds?
			for(int k=size; k<=id; k++) // yes, so extend arraylist...
				vectW.addElement(new PromosShape(-1, applet, this));
		}
	}

	// update shape located in appropriate place in vector
	public void updateList(PromosShape ps)
	{
		synchronized (vectW) {
			checkList(ps.id);
			// Replaces any shape previously stored under the same id.
			vectW.setElementAt(ps, ps.id);
		}
		this.repaint();
	}

	public void initAppletWin(int w, int h, Color bc, String title, String vers)
	{
		applet.showStatus("(name="+title+") (ver.app="+applet.versionApp+") (GE + PWEB="+vers+")");
	}
	
	// remove item from vector
	public void removeShape(int id)
	{
		synchronized (vectW) {
			checkList(id);
			PromosShape ps = vectW.elementAt(id);
			// The slot is kept and marked -1 so it is no longer drawn. Embedded controls are
			// removed by type.
			ps.id = -1;

 			if( ps.rotCanvas != null ) {
 				this.remove(ps.rotCanvas);
			}
			/* checkbox, radio button, editbox, combobox */
			if( ps.idType == GCONST.TYPE_CHKBOX ) {
				PromosChkbox pc = (PromosChkbox)ps;
 				this.remove(pc.chkbox);
			}
			else if( ps.idType == GCONST.TYPE_RBUTTON ) {
				PromosRadio pc = (PromosRadio)ps;
 				this.remove(pc.radiobut);
			}
			else if( ps.idType == GCONST.TYPE_EDITBOX ) {
				PromosEditbox pc = (PromosEditbox)ps;
	 			this.remove(pc.editbox);
			}
			else if( ps.idType == GCONST.TYPE_COMBOBOX ) {
				PromosCombobox pc = (PromosCombobox)ps;
	 			this.remove(pc.combobox);
			}
			ps.rotCanvas = null;
		}
		this.repaint();
	}

	// remove all object from vector
	public void clearAll()
	{
 		System.out.println("PromosWindow clearAll start, removing obj from Win.List");
		synchronized (vectW) {
			vectW.removeAllElements();
			// Restores the slot 0 placeholder. removeAll also drops every control and rotated
			// canvas.
			vectW.addElement(new PromosShape(-1, applet, this));
		}
		// remove all 'AWT-Comps' from this PopUpWindow
		this.removeAll();
		this.repaint();	// defers and often is not executed
		System.out.println("PromosWindow clearAll end");
	}

	public void cleanup()
	{
		// In this class only newScreen assigns framePopUpDlg. For other window types it is null
		// and the exception is logged.
		try {
			framePopUpDlg.setVisible(false);	// hide the window
			framePopUpDlg.dispose();			// eliminates the window
		}
		catch( Exception e ) {
			System.out.println("PromosWindow cleanup: Exception="+e);
			e.printStackTrace();
		}
	}
	
	// update (when obj needs to be changed without leting the background fliker
	public void update(Graphics g)
	{
		// Skips the default background clear. paint repaints everything through the offscreen
		// image.
		paint(g);
	}

	// paint all shapes of Notes, Pixmaps etc.
	public void paint(Graphics g)
	{
		// dc exists only after newScreen, so other window types paint nothing. Shapes are drawn in
		// id order, higher ids on top.
		if (dc != null) {
			dc.setColor(getBackground());
			dc.fillRect(0,0,width,height);			

			synchronized (vectW) {
				Enumeration e = vectW.elements();
				while (e.hasMoreElements()) {
					PromosShape ps = (PromosShape)e.nextElement();
					if (ps.id > -1) {
						ps.draw(dc);
					}
				}
			}
			g.drawImage(img,0,0,this);
		}
	}
	
	// return preferred size of image
	public Dimension getPreferredSize()
	{
		return new Dimension(width,height);
	}

	// return minimum size of image
	public Dimension getMinimumSize()
	{
		return new Dimension(width,height);
	}
	
	/**
	 * Overwrites this window's x and y. It centres when both are 0 and moves across screens like
	 * newScreen. It then clamps into the screen, e.g. screen 1920, x=1800, width 300 gives x=1620.
	 * The engine-edit warning is shifted by one dialog height.
	 */
	public void PlaceFrameOnscreen(Dialog frame, boolean bEnginEdit) {
		Dimension ParDlg = threadW.frameT.getPreferredSize();
		int	ParX = threadW.frameT.getX();
		int	ParY = threadW.frameT.getY();
			
		// the Parent Dialog or Frame
		Dimension dimdlg = frame.getPreferredSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Component parent = applet; // default: Gen.Engine and Alarm Win
		Point ptDlg = new Point(0, 0);
		if( winAlarm == 1 )	{ // include Alrm window
			ptDlg.x = x;
			ptDlg.y = y;
		}
		else {				// Popup Dialog
			parent = threadW.frameT; // get Popup Dialg from PWEB
			ptDlg = parent.getLocationOnScreen();
		}

		boolean bCenterScreen = false;
		if( x == 0 && y == 0 ) { // no predefined loc.xy: then center on screen!
			bCenterScreen = true;
			Dimension scrnSize = new Dimension(0,0);
			if( winAlarm == 1 )
			{
				scrnSize.width  = width;
				scrnSize.height = height;
			}
			else
				scrnSize = parent.getPreferredSize();
			x=(scrnSize.width-dimdlg.width)/2;
			y=(scrnSize.height-dimdlg.height)/2;
		}
		boolean bOnRight = false; // Dlg is on the left side
		if( ptDlg.x > screenSize.width ) {
			bOnRight = true;	// parent on right, recalculate xy in consequence
			if(x < screenSize.width) {
				x += screenSize.width;	// recalculate loc	
			}
		}
		else { // parent on left side then
			if(x > screenSize.width)
				x -= screenSize.width;	// recalculate loc
		}
		if (!bCenterScreen) {
        	// Without centring, the dialog's top-left goes to the centre of frameT, using its
        	// preferred size and its position within its parent.
        	x = ParX+(ParDlg.width)/2;
        	y = ParY+(ParDlg.height)/2;
		}
		
		// create a point and check if the wind is inside the screen
		int scrw = screenSize.width;
		if( bOnRight )
			scrw += screenSize.width;
		int xoff = scrw  - (x+dimdlg.width);
		int yoff = screenSize.height - (y+dimdlg.height);
		if( xoff < 0 )
			x += xoff;
		
		if( yoff < 0 ) {
			y += yoff;
			if( bEnginEdit )
				y -= dimdlg.height;
		}
		else if( bEnginEdit ) {
			if( y < dimdlg.height )
				y += dimdlg.height;
			else
				y -= dimdlg.height;
		}
		frame.setLocation(x,y);
	}
	
	// mouse Listener methods	
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseClicked(MouseEvent e) {}

	// process mouse presses and releases on canvas
	public void mousePressed(MouseEvent evt)
	{
		synchronized (vectW) {
			int size = vectW.size();
			// Backwards, so the topmost (highest id) shape sees the event first. Every shape
			// receives it: 0 is press, 1 is release.
			for(int k=size-1; k>=0; k--) { // go backwards through vector
				PromosShape ps = vectW.elementAt(k);
				ps.mouse(threadW, 0, evt.getX(), evt.getY());
			}
		}
	}
	
	public void mouseReleased(MouseEvent evt)
	{
		synchronized (vectW) {
			int size = vectW.size();
			for(int k=size-1; k>=0; k--) { // go backwards through vector
				PromosShape ps = vectW.elementAt(k);
				ps.mouse(threadW, 1, evt.getX(), evt.getY());
			}
		}
	}
	// Key-event
	public void keyPressed(KeyEvent e) {
		// Key subtypes: 0 pressed, 1 released, 2 typed.
		threadW.sendKey(0, e.getKeyChar(), e.getModifiers(), e.getKeyCode());
	}
	public void keyReleased(KeyEvent e) {
		threadW.sendKey(1, e.getKeyChar(), e.getModifiers(), e.getKeyCode());
	}
	public void keyTyped(KeyEvent e) {
		threadW.sendKey(2, e.getKeyChar(), e.getModifiers(), e.getKeyCode());
	}
};
