/*
 * Builds an AWT panel from a binary window description: position, corner coordinates, background
 * colour, option bits, type nibbles, a title and a semicolon-separated parameter string. Depending
 * on the window type, the constructor does one of three things. It opens a screen inside a
 * PromosPopupDlg with its own PromosThread on a new socket, or it shows a message box or dialog,
 * or it starts one alarm, protocol or parameter-list thread and window per applet. A screen keeps
 * its shapes in a vector indexed by shape id; updateList, removeShape and clearAll change that
 * vector under its lock, and paint draws it into an offscreen image. Mouse events go to the shapes
 * and key events go to the window thread, while PlaceFrameOnscreen places dialogs and treats an x
 * beyond the screen width as a second screen to the right.
 */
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

public class PromosWindow extends Panel implements MouseListener, KeyListener, PromosWindowInterface
{

	/**
	 * Thread serving this window; newScreen replaces it, and key handling, mouse handling and
	 * PlaceFrameOnscreen (through frameT) rely on it being set.
	 */
	protected PromosThread		threadW;
	protected int				x, y, width, height;				// size and position
	/**
	 * winType and winSubtype are the low and high nibble of one type byte; xOrig is the x that
	 * newScreen may move by one screen width.
	 */
	protected int				idObj, winType, winSubtype, xOrig;					// window ID
	protected boolean			winBeep, winModal, winCloseBut, winTitleBar;				// window options
	/**
	 * Bit 0 of the option byte; PlaceFrameOnscreen positions from this window's own x and y when
	 * it is 1.
	 */
	protected byte				winAlarm;
	protected String			title, reqParm;						// window title and request parameters
	protected PromosApplet		applet;
	public PromosPopupDlg		framePopUpDlg;
	protected Frame				appletFrame;						// frame held by window
	protected Color 			bcolor;
	public MediaTracker 		trackerW = null;

	/**
	 * The index of each entry equals its shape id; entries whose id is -1 are empty slots that
	 * paint skips.
	 */
	protected Vector <PromosShape>
                                vectW = new Vector <PromosShape> ();	// contains all shapes

	/**
	 * Created in newScreen; until then dc is null and paint draws nothing.
	 */
	protected Image 			img ;       				// used for double buffering
	protected Graphics 			dc; 							// "

   	PromosWindow (PromosApplet app, DataInputStream is, int id, int parentProT, PromosThread thrdW) throws IOException
	{

		vectW.addElement(new PromosShape(-1, app, this ));			// first shape must be ID -1 for updateList()

		dc = null;
        trackerW = new MediaTracker(this);
		applet 	= app;
		idObj 	= id;
		threadW = thrdW;

        // Left and top are signed shorts and right and bottom are unsigned shorts, so width and
        // height are differences; for example, x 10 and right 410 give width 400. The read order
        // must match the sender exactly.
        x = is.readShort();
        y = is.readShort();
        width = is.readUnsignedShort() - x;
        height = is.readUnsignedShort() - y;
        bcolor = new Color(is.readInt());
        setBackground(bcolor);
        // Option bits: 0x80 beep, 0x40 modal, 0x20 close button, 0x10 title bar, 0x01 alarm.
        int opt = is.readUnsignedByte();
        winBeep = (opt & 0x80) > 0 ? true : false;
        winModal = (opt & 0x40) > 0 ? true : false;
        winCloseBut = (opt & 0x20) > 0 ? true : false;
        winTitleBar = (opt & 0x10) > 0 ? true : false;
		winAlarm = (byte) (opt & 0x01) ;
        // For example, a type byte of 0x23 gives subtype 2 and type 3.
        winType = is.readUnsignedByte();
        winSubtype = winType >> 4;
        winType &= 0x0F;
	
		
		byte[] buffer;
		int size;
        // The title and the parameter string are each prefixed by an unsigned length byte, so each
        // holds at most 255 bytes, decoded with the platform charset.
        size = is.readUnsignedByte();
        buffer = new byte[size];
        is.readFully(buffer);
        title = new String(buffer);
        size = is.readUnsignedByte();
        buffer = new byte[size];
        is.readFully(buffer);
        String token2 = new String(buffer);

		StringTokenizer st = new StringTokenizer( token2, ";" );
        st.countTokens();
        // Three request fields are followed by an optional fourth; a non-empty fourth field
        // replaces applet.appletClMacAdr.
        String reqParm1 = applet.nextTok(st);
        String reqParm2 = applet.nextTok(st);
        String reqParm3 = applet.nextTok(st);
        
        String sNewMACid = applet.nextTok(st); // new MAC id, if one is sent
        if ( !sNewMACid.equals("") ) applet.appletClMacAdr=sNewMACid;
	                      
		System.out.println("\nNEW WIN (Pro.Win)=["+title+"], idObj="+idObj+", wTyp="+winType+", wSubtyp="+winSubtype);
		System.out.println("   : Prm/File='"+token2+"', prntId="+parentProT);
		System.out.println("   : x="+x+", y="+y+", wid="+width+", hgt="+height);

		// scale the window size
		width 	= (int) (width  * applet.scaling + 0.5); ;
    	height 	= (int) (height * applet.scaling + 0.5);
		System.out.println("   : x="+x+", y="+y+", wid="+width+", hgt="+height+" (after scale *["+applet.scaling+"])");
		xOrig = x;
		
		// Rebuilt from the first three fields only, so the MAC field plays no part when newScreen
		// matches open windows.
		reqParm = reqParm1 +";"+reqParm2+";"+reqParm3;

		System.out.println("  : reqParm="+reqParm);
	
        appletFrame = null;
        Component parent;
        // Walks up the applet's parents to find the enclosing Frame that owns the dialogs, and
        // falls back to a fresh Frame.
        for(parent = applet.getParent(); parent != null && !(parent instanceof Frame); parent = parent.getParent());
        if(parent instanceof Frame)
            appletFrame = (Frame) parent;
        else
            appletFrame = new Frame();

        if(winBeep) Toolkit.getDefaultToolkit().beep();

        switch( winType )
        {
        case GCONST.TDLG_SCREEN: // main screen
      		newScreen(parentProT);
            break;

        case GCONST.TDLG_MSGOK:
        	WinMessageBox( title, reqParm1 );
            break;

        // These types fall through to PopupDialog together with the two cases below.
        case GCONST.TDLG_LOGIN:
        case GCONST.TDLG_CHGPWDLG:
        case GCONST.TDLG_STARTTIME:
        case GCONST.TDLG_WERTINP:
        case GCONST.TDLG_TIMEWIN:
        
        case GCONST.TDLG_SETFILDLG:
   		case GCONST.TDLG_ENGINEDITDLG:
            PopupDialog( winType, winSubtype );
            break;
            
        case GCONST.TDLG_ALMVIEWDLG: // Alarmliste start	
        	// Each viewer exists once per applet. The thread and window are linked both ways
        	// before start() so that the running thread already sees its window, and each viewer
        	// opens its own socket to applet.sHst and applet.port.
        	if( applet.alarmWin != null ) break; //ignore duplicate Alarmliste Anforderung 
        	applet.parentAid=parentProT;
        	Socket sockA = new Socket( applet.sHst, applet.port );
			applet.threadA = new PromosAlarmThread( applet, sockA, "ALARM", this ); 
			applet.alarmWin = new PromosAlarmWindow( applet, applet.threadA, 0, 0 ); // x,y are dummy
			applet.threadA.alarmWinT = applet.alarmWin;
			applet.threadA.start();
			break;
			
        case GCONST.TDLG_PROTVIEWDLG: // Protokoll start	
        	if( applet.protWin != null ) break; //ignore duplicate Protokoll Anforderung 
        	applet.parentPid=parentProT;
        	Socket sockP = new Socket( applet.sHst, applet.port );
			applet.threadP = new PromosProtThread( applet, sockP, "PROTOK", this ); 
			applet.protWin = new PromosProtWindow( applet, applet.threadP, 0, 0 );
			applet.threadP.protWinT = applet.protWin;
			applet.threadP.start();
			break;

        case GCONST.TDLG_PLISTDLG: // Plist start	
        	if( applet.plistWin != null ) break; //ignore duplicate P-List Anforderung 
        	applet.parentLid=parentProT;
        	Socket sockL = new Socket( applet.sHst, applet.port );
			applet.threadL = new PlistThread( applet, sockL, reqParm, this ); 
			applet.plistWin = new PlistTable( applet, applet.threadL );
			applet.threadL.plistWinT = applet.plistWin;
			applet.threadL.start();
			break;

        } // switch
    };

/**
 * Shows a screen in a non-modal PromosPopupDlg, replacing any open popup with the same title and
 * reqParm, then connects a PromosThread that fills it.
 */
void newScreen(int parentProThrd) throws IOException
{
	PromosPopupDlg pw = null;
	boolean found=false;
	boolean bPopUp=false;
           // For the main title, if applet.threadM already counts windows, the applet is only
           // refreshed and no dialog or thread is created; every other title is a popup.
           if( title.equals( applet.mainTitle ) )
		{
			if( applet.threadM.nWinCnt != 0 )
			{
				applet.requestFocus();
				applet.invalidate();
				applet.update( applet.dc );
				return;
			}
		}
		else bPopUp=true;	

		// look for an open window with the same title and parameters
		synchronized (applet.vectWin)
		{
			// A match is taken out of applet.vectWin under the lock and then closed outside it, in
			// the same order the window-closing handler uses.
			for (Enumeration e = applet.vectWin.elements(); e.hasMoreElements() ; ) 
			{
				pw = (PromosPopupDlg) e.nextElement();
				if( title.equals( pw.getTitle() ) )
				{
					if( reqParm.equals( pw.reqParmStr ) )
					{
						applet.vectWin.removeElement( pw );
						found=true;
						break;
					}
				}
			}
		}

		if(found) // close the previous one
		{
			pw.parwinD.threadW.windowW = null;
			applet.closeThreadFrame( pw.parwinD.threadW );
			pw.parwinD.clearAll( );
			pw.setVisible(false);
			pw.dispose();
		}

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        framePopUpDlg= new PromosPopupDlg( this, appletFrame, title, reqParm, false );
		framePopUpDlg.setLocation( x, y );
		// The dialog stays a fixed size when the scaled window fits the screen, and becomes
		// resizable otherwise.
		if (width <= screenSize.width && height <= screenSize.height)
			framePopUpDlg.setResizable(false);
		else
			framePopUpDlg.setResizable(true);
		
        framePopUpDlg.add(this);
        
        
		// The dialog must be visible before getLocationOnScreen and createImage below, since AWT
		// gives no screen location or image for a component that is not displayed.
		framePopUpDlg.setVisible(true);
		
			if( bPopUp == true )
			{


			Point ptPop = new Point( 0, 0 );
			ptPop = getLocationOnScreen();
			Point pt1;
			pt1 = applet.getLocationOnScreen();
			boolean bApplOnScrn1=true;
				// Moves the popup onto the screen where the applet is. With a screen width of
				// 1920, an applet at x 2000 and xOrig 100 make x 2020; an applet on the first
				// screen and xOrig 2100 make x 180.
				if( pt1.x > screenSize.width )
				{
					bApplOnScrn1=false;
										if( xOrig < screenSize.width ) 
										{
					xOrig+=screenSize.width;
					x=xOrig;
					framePopUpDlg.setLocation( x, y );
										}
				}
				else if( xOrig > screenSize.width ) 
				{
					xOrig-=screenSize.width;
					x=xOrig;
					framePopUpDlg.setLocation( x, y );
				}
			}
				
			// pack sizes the dialog from getPreferredSize, which returns the scaled width and
			// height.
			framePopUpDlg.pack();
			

        img=createImage(width,height);
     	dc=img.getGraphics();

		// The host is applet.clientIP when it is set and non-empty, otherwise the code-base host.
		URL url = applet.getCodeBase();
		String sHst = applet.clientIP;
        if( sHst == null ) sHst = "";
		if( sHst.equals("") ) sHst = url.getHost();
		Socket sock = new Socket( sHst, applet.port );

        try
            {
       	   	this.threadW 	= new PromosThread( applet, sock, reqParm, this, framePopUpDlg, parentProThrd);
            this.threadW.start();
            PromosThread.sleep(100); // to wait for thread to start up
            }
        catch (Exception e)
            {}
   	    

        // Listeners are added after threadW is replaced so that key events reach the new thread.
        addMouseListener(this);
        addKeyListener(this);

        
        
		synchronized (applet.vectWin)
		{
   			// Registering the dialog lets a later request with the same title and parameters find
   			// and replace it.
   			applet.vectWin.addElement( framePopUpDlg );
		}
		
		framePopUpDlg.addWindowListener(new WindowAdapter() 
		{
		    public void windowClosing(WindowEvent we) 
		    {
				synchronized (applet.vectWin)
				{ applet.vectWin.removeElement( framePopUpDlg ); }
		    	threadW.windowW = null;
		    	applet.closeThreadFrame( threadW );
				clearAll( );
				framePopUpDlg.setVisible(false);
				framePopUpDlg.dispose();
		    }
		});
		}                

    /**
     * Engine-edit requests start the repeating warning timer once per applet and show a non-modal
     * warning only. Login and password change use modal dialogs, and every other type builds a
     * PromosPopupDlg that uses winModal.
     */
    void PopupDialog(int typ, int subtyp) throws IOException
    {


	if  ( typ == GCONST.TDLG_ENGINEDITDLG ) 
						{

// schedule with delay 0 runs the task at once; 14400000 ms is 4 hours, and TimerSplashWinTask only
// logs on its first run.
if (applet.timerEnginEdit == null) { // only the first time; the timer then repeats every 4 hours
									Timer pTimer = new Timer();
									int EnginEditDelay = 14400000; // 14.400 sec = 4 hours
         							System.out.println("TDLG_ENGINEDITDLG create timer, delay sec="+EnginEditDelay/1000) ;
         							applet.timerEnginEdit = new TimerSplashWinTask(EnginEditDelay,this);
         							pTimer.schedule(applet.timerEnginEdit,0, EnginEditDelay);
         						   }
         							System.out.println("TDLG_ENGINEDITDLG login only") ;
					Dialog framed = new EnginEditWarn( appletFrame, this, applet, false ); // non modal
					PlaceFrameOnscreen(framed, true);
            						framed.setVisible(true);

         							// Handing the shown dialog to the task lets later timer runs
         							// bring it to the front instead of opening another.
         							applet.timerEnginEdit.pWarnDlg = (EnginEditWarn)framed;
         							return; // kein Pro.Win gefordert!
                       }

         Dialog framed;
        if  ( typ == GCONST.TDLG_LOGIN ) {


							framed = new PromosLoginSwing( appletFrame, this, applet, true ); // modal only
                         }
       else
        if  ( typ == GCONST.TDLG_CHGPWDLG ) {


							framed = new PromosChgPassSwing( appletFrame, this, applet, true ); // modal only
                         }
        else
						{

								framed = new PromosPopupDlg( typ, subtyp, this, applet, appletFrame, title, winModal, winAlarm, reqParm, idObj );
						}

         PlaceFrameOnscreen(framed, false);
         // For a modal dialog, setVisible(true) blocks until it closes, so pDlg and noUserInput
         // cover its whole lifetime; for a non-modal one, they are reset at once.
         applet.pDlg = framed;
         applet.noUserInput = true;
         framed.setVisible(true);
		 applet.noUserInput = false;
		 applet.pDlg = null;     

         applet.requestFocus();
    
   }

    /**
     * Saves the previous noUserInput and pDlg and restores them afterwards, so an outer dialog's
     * state survives the message box.
     */
    void WinMessageBox(String titlem, String sParm) throws IOException
    {
	// block user input while the message box is shown, restore it afterwards
	boolean binpsav = applet.noUserInput;
	applet.noUserInput = true;

        PromosMsgBox framed = new PromosMsgBox
        ( 
	    applet, 
            appletFrame, 
            titlem, 
	    sParm,
            null,
            true
        );

         PlaceFrameOnscreen(framed, false);

         Dialog pdlgsav = applet.pDlg;
         applet.pDlg = framed;
         framed.setVisible(true);
		 applet.noUserInput = binpsav;
		 applet.pDlg = pdlgsav;   

		// Sofort abräumen
         try {
		     	// The box is hidden and disposed right after setVisible returns, so it never stays
		     	// open past that call.
		     	framed.setVisible(false);
				framed.dispose();
			} 
			catch (Exception e) { e.printStackTrace(); }
    			                       

    }


    /**
     * Pads vectW with empty placeholders so that index id exists; size 3 and id 5 add indices 3, 4
     * and 5.
     */
    public void checkList(int id)
    {
        int size = vectW.size();

        if(id >= size)
            for(int k = size; k <= id; k++)
                vectW.addElement( new PromosShape(-1, applet, this ));	// replace index with empty shape
    }

	@Override public void initAppletWin(int w, int h, Color c, String t, String v)
	{
		applet.showStatus("(name="+t+") (ver.app="+applet.versionApp+") (GE + PWEB="+v+")");
	}

    public void updateList( PromosShape ps )
    {
        synchronized (vectW)
        {
            checkList(ps.id);
            // The shape goes to the slot equal to its id, replacing whatever shape had that id.
            vectW.setElementAt(ps, ps.id);
        }

        repaint();
    };

	/**
	 * Marks the slot empty instead of deleting it, so the other indices keep matching their ids,
	 * and removes the shape's AWT children: its rotated canvas and, by type, its checkbox, radio
	 * button, edit box or combo box.
	 */
	@Override public void removeShape( int id )
	{
		synchronized (vectW)
		{
			checkList(id);
			PromosShape ps = vectW.elementAt(id);
			ps.id = -1;
			if( ps.rotCanvas != null )
				remove( ps.rotCanvas );

			// also remove the controls
			if( ps.idType == GCONST.TYPE_CHKBOX )
			{
				PromosChkbox pc = (PromosChkbox)ps;
				remove( pc.chkbox );
			}
			else if( ps.idType == GCONST.TYPE_RBUTTON )
			{
				PromosRadio pc = (PromosRadio)ps;
				remove( pc.radiobut );
			}
			else if( ps.idType == GCONST.TYPE_EDITBOX )
			{
				PromosEditbox pc = (PromosEditbox)ps;
				remove( pc.editbox );
			}
			else if( ps.idType == GCONST.TYPE_COMBOBOX )
			{
				PromosCombobox pc = (PromosCombobox)ps;
				remove( pc.combobox );
			}

			ps.rotCanvas = null;

		}

		repaint();
	};

	/**
	 * Resets the vector to a single id -1 placeholder and removes every child component of the
	 * panel.
	 */
	@Override public void clearAll()
	{
		synchronized (vectW)
		{
			vectW.removeAllElements();
			vectW.addElement( new PromosShape(-1, applet, this ) );	// empty slot -1
		}

		removeAll();
		repaint();
	}

    public void cleanup() {
        try {
		     	
		     	framePopUpDlg.setVisible(false);
				framePopUpDlg.dispose();
			} 
			catch (Exception e) { e.printStackTrace(); }
    			                       
    	
    }

	/**
	 * Calls paint directly, skipping AWT's default background clear; the offscreen image already
	 * repaints the background.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

    /**
     * Draws each shape with id above -1 in vector order into img, so higher indices appear on top,
     * and then copies the image in one step.
     */
    public void paint(Graphics g)
	{
		if( dc != null )
		{
			dc.setColor( getBackground() );
			dc.fillRect( 0, 0, width, height);
                        
			synchronized (vectW)
			{
				for (Enumeration e = vectW.elements(); e.hasMoreElements() ; ) 
				{
					PromosShape ps = (PromosShape) e.nextElement();

					if( ps.id > -1 )
						ps.draw( dc );
				}
			}

			g.drawImage(img,0,0,this);
		}
	};

	/**
	 * Both sizes use the scaled width and height, which lets pack in newScreen fit the dialog to
	 * the window.
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(width, height);
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(width, height);
	}

  /**
   * Positions the dialog relative to the parent frame and keeps it on the screen.
 */
   public void PlaceFrameOnscreen(  Dialog frame, boolean bEnginEdit  )
   {
   // Requires threadW and its frameT to exist; their size and position give the centre used when
   // not centering.
   Dimension ParDlg = threadW.frameT.getPreferredSize();
   int ParX = threadW.frameT.getX();
   int ParY = threadW.frameT.getY();

   Dimension dimdlg = frame.getPreferredSize();
   Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

   Component  parent = applet;
   Point ptDlg = new Point( 0, 0 );
   // An alarm dialog starts from this window's x and y, with the applet as parent; any other
   // dialog starts from the thread frame's screen location.
   if( winAlarm == 1 )       //alarmDlg
   {
   	ptDlg.x=x;
   	ptDlg.y=y;
   }
   else
   {
   parent = threadW.frameT;
   ptDlg = parent.getLocationOnScreen();
   }


   boolean bCenterScreen =false;
        // An x and y of 0 mean center on the parent's preferred size, or on this window's own size
        // for an alarm; an 800x600 parent and a 200x100 dialog give 300,250.
        if ( x == 0 && y == 0 ) //center on screen
		{
		bCenterScreen =true;
		Dimension scrnSize = new Dimension(0,0);
       if( winAlarm == 1 ) 
       {
       scrnSize.width= width; //workround alarmDlg displays only used parent space = applet
       scrnSize.height= height;
       }
      else
        scrnSize = parent.getPreferredSize();
		x = ( scrnSize.width  - dimdlg.width )/2;
		y = ( scrnSize.height - dimdlg.height)/2;
		}

// Adds or removes one screen width so that x lies on the same screen as the parent's location.
if( ptDlg.x > screenSize.width ) //this leads to applet relative center on right scrn
		{
		if(x < screenSize.width)x += screenSize.width; // static like relative of applet center
		}
	 else if( x > screenSize.width ) x -= screenSize.width;


        // When not centering, x and y become the centre of the thread frame, replacing the values
        // computed above.
        if( bCenterScreen == false )
        {
        x = ParX + ParDlg.width /2;
        y = ParY + ParDlg.height/2;
        }
        
        // Pulls the dialog back inside the screen, whose right edge moves one screen width right
        // when the parent is on the second screen. With scrw 1920, x 1800 and width 300, xoff is
        // -180, so x becomes 1620. Engine-edit warnings also move one dialog height up, or down
        // when they are too near the top.
        int scrw = screenSize.width;
        if( ptDlg.x > screenSize.width )scrw += screenSize.width; // applet is on the right screen
        int xoff = scrw - (x + dimdlg.width);
        int yoff = screenSize.height - (y + dimdlg.height);
        if( xoff < 0 ) x += xoff;
                       if ( yoff < 0 )
                       {
                       y += yoff ;
                       if( bEnginEdit ) // damit er nicht rausläuft
                       { y-= dimdlg.height; // ERGÄNZUNG HÖHE FALLS DIALOG UNTERHALB DER VISIBLE CLIENT_AREA IST -minus noch Höhe selber!
                       }
                       }
                      else
                       if( bEnginEdit ) // damit er nicht rausläuft
                         {
				if( y < dimdlg.height) y+= dimdlg.height;
				else y-= dimdlg.height;
				}

        frame.setLocation( x, y );
   	}

	// MouseListener
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e)  {}
    public void mouseClicked(MouseEvent e) {}
    
    /**
     * Every slot, placeholders included, gets the press (0), from the highest index down, so
     * shapes drawn on top are asked first.
     */
    public void mousePressed (MouseEvent evt)
    {
		synchronized( vectW )
		{
			int size = vectW.size();
			for( int k = size-1; k >=0; k-- ) // overlaps !!
			{
				PromosShape ps = vectW.elementAt( k );
				ps.mouse( threadW, 0 /*DOWN*/, evt.getX(), evt.getY() );
			}
		}
	};

    /**
     * Same order as mousePressed, with 1 marking release.
     */
    public void mouseReleased(MouseEvent evt)
	{
		synchronized (vectW)
		{
			int size = vectW.size();
			for( int k = size-1; k >=0; k-- ) // overlaps !!
			{
				PromosShape ps = vectW.elementAt(k);
				ps.mouse( threadW, 1 /*UP*/, evt.getX(), evt.getY() );
			}
		}
    };
    
    // KeyListener
    public void keyPressed(KeyEvent e) { threadW.sendKey( 0, e.getKeyChar(), e.getModifiers(), e.getKeyCode() ); }
    /**
     * Key events are forwarded with code 0 for press, 1 for release and 2 for typed, along with
     * the character, modifiers and key code.
     */
    public void keyReleased(KeyEvent e) { threadW.sendKey( 1, e.getKeyChar(), e.getModifiers(), e.getKeyCode() ); }
    public void keyTyped(KeyEvent e) { threadW.sendKey( 2, e.getKeyChar(), e.getModifiers(), e.getKeyCode() ); }
    
};
