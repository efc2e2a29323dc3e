import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Die PromosShape - Klasse ist die Basisklasse fuer alle SUPA Objekte.
 * 
 */


public class PromosShape extends Component
{  	
	/**
     * Kennung des Objekts
     */
	protected int id;
	/**
     * der Objektyp
     */
	protected int idType = 0;
	/**
     * true:Das Objekt wurde schon zum Vector hinzugefuegt, false:Das Objekt muss noch zum Vector hinzugefuegt werden
     */
	protected boolean bAlreadySet = false;
	/**
     * PromosThread
     */
	public PromosThread proThrd;
	/**
     * true: anstossen einer repaint Routine
     */
	protected boolean bNeedRePaint;
	/**
     * true: Objekt mit eigener Kennung, nur solche Objekte koennen gleich sein
     */
	protected boolean bMember;
	/**
     * initialisierungsflag fuer das Objekt
     */
	protected boolean hasInit;
	/**
     * Position in X-Richtung.
     */
	protected int x;
	/**
     * Position in Y-Richtung.
     */
	protected int y;
	/**
     * Breite.
     */
	protected int width;
	/**
     * Hoehe.
     */
	protected int height;
	/**
     * Hintergrundfarbe
     */
	public Color background;
	/**
     * true: Flag fuer benutzte Hintergrundfarbe
     */
	public boolean bColUsed = false;
	/**
     * Specific PromosRotateCanvas instance
     */
	public PromosRotateCanvas rotCanvas = null;
	/**
     * M1 Applette 
     */
	protected PromosApplet applet;
	/**
     * Fenster in dem alle Objekte liegen
     */
	protected Container applWin;
	/**
     * Speicher fuer die Objektvectoren
     */
	protected Vector  vectObj;
	/**
     * Specific MediaTracker instance
     */
	public MediaTracker trackerS = null;

	protected Graphics dc;


	/**
	 * Shapes made with an id count as members and can compare equal to other shapes.
	 */
	public PromosShape(int ident,PromosApplet app,Container window)
	{ 
		id = ident; 
		applWin = window;
		applet = app;
		// Shapes placed directly in the applet use its vector, tracker and graphics. Any other
		// container is cast to PromosWindow and throws ClassCastException if it is not one.
		if (applWin == applet) {
			vectObj = app.vectA;
			trackerS = app.trackerW;
			dc = app.dc;
		} else {
			PromosWindow pw = (PromosWindow)applWin;
			vectObj = pw.vectW;
			trackerS = pw.trackerW;
			dc = pw.dc;
		}
		bMember = true;
		hasInit = false;
		proThrd = null;
		// Subclasses set their own type after this call, as PromosRadio does.
		idType = -1;
		bAlreadySet = false;
		bNeedRePaint = false;
	}

	/**
	 * Without an id the shape has id -1 and is never a member.
	 */
	public PromosShape(PromosApplet app,Container window) { 
		id = -1;
		applWin = window; 
		applet = app; 
		if (applWin == applet) {
			vectObj = app.vectA;
			trackerS = app.trackerW;
			dc = app.dc;
		} else {
			PromosWindow pw = (PromosWindow)applWin;
			vectObj = pw.vectW;
			trackerS = pw.trackerW;
			dc = pw.dc;
		}
		bMember = false;
		hasInit = false;
		proThrd = null;
		idType = -1;
		bAlreadySet = false;
		bNeedRePaint = false;
	}

	public void draw(Graphics g) { ; }
	public boolean readShape(DataInputStream is) throws IOException { return true; }
	/**
	 * A non-member is never equal to anything, not even itself. Members match on id alone,
	 * whatever their subclass.
	 */
	public boolean equals(Object s) {
		if (bMember == false) return false;
		if (s instanceof PromosShape)
			return id == ((PromosShape)s).id;
		else
			return false; }
	public boolean isFocusable() { return false; }
	public void mouse(PromosThread pt,int subtype,int px,int py) { ; }
}
