import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Die PromosProtWindow - Klasse ist die
 * zentrale Klasse des Protokollmeldungsfensters des ProMoS Protokollmeldungsfensters
 * 
 */

public class PromosProtWindow extends Frame
implements ComponentListener
{  	
	/**
     * Kennung des Protokollfensters
     */
	protected int id;
	/**
     * Position in X-Richtung des Protokollfensters
     */
	protected int x;
	/**
     * Position in Y-Richtung des Protokollfensters
     */
	protected int y;
	/**
     * Breite des Protokollfensters
     */
	protected int width;
	/**
     * Hoehe des Protokollfensters
     */
	protected int height;
	/**
     * Offset des Tabs zu jeweils einem Rand in Pixeln in horizontaler Richtung
     */
	protected int tabOffH;
	/**
     * Offset des Tabs zu jeweils einem Rand in Pixeln in vertikaler Richtung
     */
	protected int tabOffV;
	/**
     * Specific PromosTabs instance
     */
	protected PromosTabs tabs;
	/**
     * Panel fuer aktuelle Meldungen
     */
	protected Panel aktProtTab;
	/**
     * Panel fuer Auswahl der Meldungen
     */
	protected Panel selProtTab;
	/**
     * Header fuer aktuelle Meldungen
     */
	protected PromosProtWinHeader ProtHdrProt;
	/**
     * Header fuer Auswahl der Meldungen
     */
	protected PromosProtWinHeader ProtHdrSel;
	/**
     * ScrollPane fuer aktuelle Meldungen
     */
	protected ScrollPane ProtScroll;
	/**
     * ScrollPane fuer Auswahl der Meldungen
     */
	protected ScrollPane SelScroll;
	/**
     * M1 Applette
     */
	protected PromosApplet applet;
	/**
     * Protokollmeldungsthread
     */
	protected PromosProtThread threadPr;
	/**
     * Panel fuer aktuelle Meldungen
     */
	protected PromosProtWinPanel ProtPanelProt;
	/**
     * Panel fuer Auswahl der Meldungen
     */
	protected PromosProtWinPanel ProtPanelSel;
	/**
     * Fontname fuer das Protokollfenster
     */
	protected String fontname = "";
	/**
     * Codepage fuer das Protokollfenster
     */
	protected int charset;
	/**
     * Fontstyle fuer das Protokollfenster
     */
	protected int fontstyle;
	/**
     * Fontsize fuer das Protokollfenster
     */
	protected int fontsize = 0;
	/**
     * Name des Tabs fuer aktuelle Meldungen
     */
	protected String sTab1Nam = "Aktuelle Protokollmeldungen";
	/**
     * Name des Tabs fuer Auswahl der Meldungen
     */
	protected String sTab2Nam = "Protokollauswahl";

	/**
	 * Frame with two tabs built from the same header and panel classes: current messages and
	 * protocol selection. count sets the initial row count of both panels.
	 */
	public PromosProtWindow(PromosApplet app,PromosProtThread thread,int idProt,int count)
	{ 
		super("ProMoS Protokoll");

		width  = app.getParmHTM("protwidth" ,"700");
		height = app.getParmHTM("protheight","700");
		x 	   = app.getParmHTM("protx","100");
		y 	   = app.getParmHTM("proty","200");

		applet = app;
		threadPr = thread;
		id = idProt;

		ProtHdrProt = new PromosProtWinHeader(this,true);
		ProtHdrSel = new PromosProtWinHeader(this,false);
		int tabBorder = 2;
		// Horizontal allowance of 2*2+4 = 8 px. The vertical allowance is the header height,
		// measured before the frame is shown.
		tabOffH = (tabBorder*2) + 4;
		tabOffV = ProtHdrProt.getPreferredSize().height;
		tabs = new PromosTabs(2,2,width-tabOffH,height-tabOffV,tabBorder);

		aktProtTab = new Panel(new BorderLayout());
		selProtTab = new Panel(new BorderLayout());
		aktProtTab.setSize(width-tabOffH,height-tabOffV);
		selProtTab.setSize(width-tabOffH,height-tabOffV);

		ProtScroll = new ScrollPane();
		SelScroll = new ScrollPane();
		ProtPanelProt = new PromosProtWinPanel(this,ProtHdrProt,count,ProtScroll);
		ProtPanelSel  = new PromosProtWinPanel(this,ProtHdrSel,count,SelScroll);

		aktProtTab.add(ProtHdrProt, BorderLayout.NORTH);
		aktProtTab.add(ProtScroll,BorderLayout.CENTER);
		selProtTab.add(ProtHdrSel, BorderLayout.NORTH);
		selProtTab.add(SelScroll,BorderLayout.CENTER);
		ProtScroll.add(ProtPanelProt,BorderLayout.CENTER);
		SelScroll.add(ProtPanelSel,BorderLayout.CENTER);

		tabs.addTab(sTab1Nam,aktProtTab);
		tabs.addTab(sTab2Nam,selProtTab);

		add(tabs);

		// Frame-level keys also go to the current-messages panel.
		addKeyListener(new KeyAdapter()
		{ public void keyPressed(KeyEvent ke) {ProtPanelProt.cursorUpDown(ke); } } );
		// Closing the window does the same as the header's X button.
		addWindowListener(new WindowAdapter()
		{ public void windowClosing(WindowEvent we) { clearAll(); } } );

		String imageString = "PromosProt.jpg";
		PromosPImgCanvas image = null;
		try
		{
			String s = applet.getCodeBase().toString();
			String sLow = s.toLowerCase();
			// A code base ending in .../app/lib/ is cut back so the icon loads from
			// .../app/img/PromosProt.jpg. A "lib/" found at position 0 or 1 is ignored.
			int n = sLow.lastIndexOf("lib/");
			if( n > 1 ) s = s.substring(0,n);
			URL url = new URL( s + "img/" + imageString );
			image = new PromosPImgCanvas( url, PromosPImgCanvas.CENTER,applet);
		}
		catch( MalformedURLException murle )
		{
			image = null;
			System.err.println("Error opening image: " + murle);
		}
		setIconImage(image.image);

		// pack creates the peers. setSize then replaces the packed size with the configured one.
		pack();

		setLocation(x,y);
		setSize(width,height);
		setVisible(true);

		addComponentListener(this);

		// Line heights need a displayable panel, hence this runs after setVisible.
		ProtPanelProt.setLineSize();
		ProtPanelSel.setLineSize();
		tabs.doLayout();
	}

	/**
	 * Schliessroutine des Protokollmeldungsfensters.
	 */
	public void clearAll() { applet.parentPid = 0;
	threadPr.sendProtResponce(GCONST.T_PROW_EV_CLOSE,id, " ",0,0,0,0);
	closeProtWin();
	applet.protWin = null;
	threadPr.protWinT = null;
	clearProtList();
	applet.closePThreadFrame(threadPr);
	threadPr = null; }

	public void closeProtWin() { setVisible(false); dispose(); }
	/**
	 * Routine zum löschen der Protokollmeldungsliste.
	 */
	public void clearProtList() { 
		// vectAl is guarded by its own monitor while emptied. Resetting countAl collapses the
		// panel's preferred height.
		synchronized (ProtPanelProt.vectAl) { ProtPanelProt.vectAl.removeAllElements(); }
		ProtPanelProt.countAl = 0;  
		ProtPanelProt.repaint();
	}
	public PromosProtWinHeader getHeader() { return ProtHdrProt; }

	/**
	 * Left empty; the tab components paint themselves.
	 */
	public void paint(Graphics g) { ; }

	/**
	 * Routine zum setzen der derzeitigen Tab Groesse.
	 */
	public void SetNewTabSize() { 
		// Width and height come from the preferred size, not from the current frame size.
		Dimension dim = new Dimension(0,0);
		dim = getPreferredSize();
		width = dim.width;
		height = dim.height;

		// The tab content gets 4 px less width than the tab area, and loses the tab strip height
		// vertically.
		tabOffV = ProtHdrProt.getPreferredSize().height + 4;
		tabs.setNewSize(width-tabOffH,height-tabOffV);

		aktProtTab.setSize(width-tabOffH-4,height-tabOffV-tabs.getTabHeight());
		selProtTab.setSize(width-tabOffH-4,height-tabOffV-tabs.getTabHeight());

		aktProtTab.doLayout();
		selProtTab.doLayout();

		tabs.doLayout();
	}

	/**
	 * Routine zum Uebernehmen der neuen Fensterposition bzw. zum Anpassen der Tab Groesse.
	 */
	public void sendNewPositionToServer(boolean moved) {
		// AWT getLocationOnScreen throws unless the frame is showing. Nothing is sent from here: a
		// move only stores x and y, which later responses carry, and a resize only relays out the
		// tabs.
		if (isShowing() == false) return;
		if (moved) {
			Point pt = new Point(0,0);
			pt = getLocationOnScreen();
			x = pt.x;
			y = pt.y;
			return; 
		} else {
			SetNewTabSize();
			return;
		}
	}

	public void componentHidden(ComponentEvent e) { ; }
	public void componentShown(ComponentEvent e) { ; }
	public void componentMoved(ComponentEvent e) {
		sendNewPositionToServer(true);
	}
	public void componentResized(ComponentEvent e) {
		sendNewPositionToServer(false);
	} 
}
