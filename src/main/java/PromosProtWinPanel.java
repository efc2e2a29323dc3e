/*
 * Draws the log lines of one tab of the log window inside a ScrollPane, painting only the lines
 * from topLine to the bottom of the viewport. Vertical scroll events move topLine. setLineSize
 * must run once the panel can return a Graphics, so that LinHgt is nonzero before any paint, mouse
 * or scroll handler divides by it. The preferred height grows with countAl times the line height,
 * which gives the ScrollPane its range. Up/Down keys and mouse presses move the highlighted
 * currLine and repaint. Every key is passed on to the log thread, and a double click sends an open
 * request with the line text and the window geometry.
 */
import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * Die PromosProtWinPanel - Klasse ist jeweils die 
 * zentrale Panel Komponente des Protokollfensters des ProMoS Protokollmeldungsfensters
 * 
 */


public class PromosProtWinPanel extends Panel
implements MouseListener
{	
	
	/**
     * Protokollmeldungsheader
     */
	PromosProtWinHeader header;
	/**
     * Protokollmeldungsfenster
     */
	PromosProtWindow windowP; 
	/**
     * Vektor der Protokollmeldungen
     */
	Vector<PromosProt> vectAl;
	/**
     * Anzahl der Protokollmeldungen im Fenster
     */
	int countAl; 	  

	/**
	 * currLine -1 means no line is highlighted; topLine is the index of the first visible line.
	 */
	int currLine = -1;
	int topLine = 0;
	int botLine = 0;
	int LinHgt;
	int heightP;
	int widthP;
	ScrollPane pScroll;

	public PromosProtWinPanel(PromosProtWindow window,PromosProtWinHeader h,int count,ScrollPane parentScroll)
	{
		windowP = window;
		header = h;
		countAl = count;
		pScroll = parentScroll;
		widthP = 1000;

		Adjustable adjV = pScroll.getVAdjustable();
		adjV.addAdjustmentListener(new AdjustmentListener()
		{ public void adjustmentValueChanged(AdjustmentEvent e) { adjustV(e); } } );
		Adjustable adjH = pScroll.getHAdjustable();
		adjH.addAdjustmentListener(new AdjustmentListener()
		{ public void adjustmentValueChanged(AdjustmentEvent e) { adjustH(e); } } );
		
		addKeyListener(new KeyAdapter()
		{ public void keyPressed(KeyEvent ke) {cursorUpDown(ke); } } );
		vectAl = new Vector<PromosProt>();
		addMouseListener(this);
	}

	/**
	 * Reads the font height from a temporary Graphics and uses it as the vertical scroll step. The
	 * horizontal step is fixed at 10 pixels.
	 */
	public int setLineSize()
	{
		Graphics g = getGraphics();
		FontMetrics metrics = g.getFontMetrics();
		g.dispose();
		LinHgt = metrics.getHeight();

		Adjustable adj = pScroll.getVAdjustable();
		adj.setUnitIncrement(LinHgt);
		adj = pScroll.getHAdjustable();
		adj.setUnitIncrement(10);

		return LinHgt;
	}

	public Dimension getPreferredSize()
	{
		// For example, LinHgt 15 and countAl 200 give a height of 3000 pixels; setSize applies it
		// so the ScrollPane sees the new extent.
		heightP = LinHgt * countAl;
		Dimension dim = new Dimension (widthP,heightP);
		setSize(dim);
		return dim;
	}

	public Dimension getMinimumSize() { return getPreferredSize(); }

	/** 
	 * Hauptroutine, zeigt die Protokollmeldungen des Meldungsfensters an.
	 **/
	public void update(Graphics g) {
		Dimension viewSize = pScroll.getViewportSize();
		// For example, topLine 10, a viewport 300 pixels high and LinHgt 15 give botLine 30.
		botLine = topLine + viewSize.height / LinHgt;

		if(vectAl.size() == 0) { 
			g.clearRect(0,0,widthP,viewSize.height); 
			return;
		}

		GridBagLayout gb = (GridBagLayout)header.getLayout();
		int[][] w = gb.getLayoutDimensions();
		int x = 0;
		int i;
		int limit = 16;
		// Adds up the widths of header columns 0 through 16, so the header layout must have at
		// least 17 columns.
		for (int n = 0; n <= limit; n++) 
			x += w[0][n];

		FontMetrics metrics = g.getFontMetrics();  
		int hh = metrics.getMaxDescent();
		// ld_hl is negative and gives the top of a line's cell relative to its baseline.
		int ld_hl = hh - this.LinHgt;
		int dl = hh + metrics.getMaxAscent();
		int y = 0;
		PromosProt pa;
		int painLim =  topLine * this.LinHgt + dl;

		for (i = topLine; i < vectAl.size(); i++) {
			y = i*this.LinHgt + dl;
			if ( (y - painLim) > viewSize.height) break;

			pa = vectAl.elementAt(i);
			if (i == currLine)
			{
				g.setColor(SystemColor.controlHighlight);
				g.fillRect(0, y+ld_hl, widthP, this.LinHgt);
				g.setColor(SystemColor.controlDkShadow);
				g.drawLine(0,y+hh,widthP,y+hh);
				g.drawLine(0,y+ld_hl,widthP,y+ld_hl);
			}
			g.setColor(pa.getColor());
			// The line number is shown 1-based at x 2, and the message text starts at the width of
			// header column 0.
			g.drawString(String.valueOf(i+1),2,y);
			g.drawString(pa.getText(),w[0][0],y);
			g.setColor(SystemColor.controlDkShadow);
			if (header.actProt) 
				g.drawLine(w[0][0]-2,y+1,w[0][0]-2,y-this.LinHgt-hh);
			else
				g.drawLine(w[0][0]-2,y+1,w[0][0]-2,y-this.LinHgt-hh);
			g.setColor(SystemColor.controlDkShadow);
			g.drawLine(0,y+hh,widthP,y+hh);
		}
	}

	public void paint(Graphics g) { update(g); }

	/**
	 * Eventbehandlungsmethode für Cursortasten up and down. 
	 * Durch Betätigung von Cursortasten wird die aktuelle Meldungszeile innerhalb des Fensters 
	 * verändert.
	 **/
	public void cursorUpDown(KeyEvent ke) {
		boolean bpaint = false;
		// currLine stays within 0 to size-1; from -1, Down moves it to 0, while Up at -1 or 0 does
		// nothing.
		if (ke.getKeyCode() == KeyEvent.VK_UP) {
			if (currLine > 0) { bpaint = true; currLine--; }
		} else
			if (ke.getKeyCode() == KeyEvent.VK_DOWN) {
				if (currLine < vectAl.size() - 1) { bpaint = true; currLine++; }
			} else
				if (ke.getKeyCode() == KeyEvent.VK_ENTER) ke.consume();
		if (bpaint) { 
			Graphics g = getGraphics(); 
			Rectangle pRect = getBounds();
			g.clearRect(0,0,pRect.width,pRect.height);
			update(g);
			g.dispose();
			ke.consume(); 
		}	

		// Runs for every key, whether or not it was consumed above.
		windowP.threadPr.sendKeyA(
				0,ke.getKeyChar(),ke.getModifiers(),ke.getKeyCode());
	}

	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) { }
	public void mousePressed(MouseEvent e) {
		Graphics g = getGraphics(); 
		// The y coordinate is in panel space, so the scroll offset is already included; a press
		// below the last line keeps the current selection.
		int index = e.getY() / this.LinHgt;
		if (index < vectAl.size()) {
			currLine = index; 
			Rectangle pRect = getBounds();
			g.clearRect(0,0,pRect.width,pRect.height);
			update(g);
		}
		g.dispose();
	}

	/**
	 * Eventbehandlungsmethode für Mouse Buttons.
	 * Für Doppelklick auf einer Protokollmeldungszeile wird mit dieser Methode 
	 * die Bearbeitung der Meldung angefordert.
	 **/
	public void mouseClicked(MouseEvent e) 
	{
		if (e.getClickCount() > 1)
		{
			int index = e.getY() / this.LinHgt;
			if (index < vectAl.size()) {
				PromosProt pa = vectAl.elementAt(index);
				windowP.threadPr.sendProtResponce(GCONST.T_PROW_EV_OPEN, windowP.id,pa.getText(),windowP.x,windowP.y,windowP.width,windowP.height);
			}
		}
	}

	/**
	 * Verarbeitungsmethode für vertikales Scrolling.
	 **/
	public void adjustV(AdjustmentEvent e) {
		int pose = e.getValue();
		this.topLine = pose / this.LinHgt;
	}

	public void adjustH(AdjustmentEvent e) {
		Adjustable adj = pScroll.getHAdjustable();
		adj.getValue();
	}

}
