/*
 * Reads one radio button record from the data stream and shows it as a Swing radio button. If the
 * shared object vector already holds a radio shape with a button at index id, that shape's button
 * is reused and updated; otherwise a new button is created and added to the window. Buttons with
 * the same group name share one ButtonGroup, found by scanning the vector for another radio shape
 * that already owns a group. The real component is parked at the hide position, and paint draws an
 * image of it at the shape's coordinates.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Die PromosRadio - Klasse ist die zentrale Radio Button Klasse des ProMoS Applets,
 * hier werden alle Eigenschaften des Radio Buttons definiert 
 * und die Paint Routine um den Radio Button anzuzeigen
 * 
 */

public class PromosRadio extends PromosShapeText 
{
	/**
     * Vordergrundfarbe der Grafiken des Radio Buttons
     */
	protected Color foreground;
	/**
     * Framewidth geteilt durch 2
     */
	protected int frawidthalf;
	/**
     * Specific JRadioButton instance
     */
	protected JRadioButton radiobut;
	/**
     * Radio Button Untergruppe
     */
	protected ButtonGroup rGroup;
	/**
     * true:Radio Button Wert true
     */
	protected boolean BoxValue;
	/**
     * String Name der Radio Button Gruppe
     */
	protected String radioGroup;

	/**
	 * Sets idType to the radio type so that a later readShape for the same index can recognize and
	 * cast this object.
	 */
	public PromosRadio(int ident,PromosApplet app,Container window)
	{ 
		super(ident,app,window);
		applet = app;
		applWin = window;
		idType = GCONST.TYPE_RBUTTON;  
	}

	/** 
	 * Hauptroutine, erzeugt einen oder aendert einen Radio Button. 
	 **/
	public boolean readShape(DataInputStream is) throws IOException
	{
		// The result is kept, but the rest of the record is still read before returning false, so
		// the stream stays aligned for the next record.
		boolean bSizeOK = readXYCoord(is);
		foreground = new Color(is.readInt());
		background = new Color(is.readInt());
		bColUsed = true;
		textcolor = new Color(is.readInt());
		framewidth = is.readUnsignedByte();
		frawidthalf = framewidth/2;
		int txtopt = is.readUnsignedByte();
		// Bit 64 marks the button transparent and bit 1 marks it selected; for example txtopt 65
		// sets both.
		trans = (txtopt & 64) > 0;
		BoxValue  = (txtopt & 1) > 0; 
		readSetMyFontOpt(is);
		// The group name is prefixed by an unsigned 16-bit length and decoded with the platform
		// charset; a length of 0 gives an empty name.
		int size = is.readUnsignedShort();
		byte[] buffer = new byte[size];
		is.readFully(buffer);
		radioGroup = new String(buffer);
		if (bSizeOK == false) return false;

		boolean bFound = false;
		PromosShape ps;
		int k;
		synchronized (vectObj) {
			int sizevect = vectObj.size();
			// Reuse only happens when index id is in range, holds a radio shape, and that shape
			// already has a created button.
			if (id >= 0 && id < sizevect) {
				ps = (PromosShape)vectObj.elementAt(id);
				if (ps.idType == GCONST.TYPE_RBUTTON) {
					PromosRadio pc = (PromosRadio)ps;
					if (pc.radiobut != null) {
						// The old shape pc stays in the vector and receives all new values, while
						// this instance takes over pc's Swing button.
						bAlreadySet = true;
						bFound = true;
						radiobut = pc.radiobut;
						pc.BoxValue = BoxValue;
						pc.radiobut.setSelected(BoxValue);
						// Ausrichtung 0..8: zeilenweise oben/mitte/unten, spaltenweise links/mitte/rechts
						switch (orientation)
						{
						case 0:
						case 1:
						case 2:	
							radiobut.setVerticalAlignment(SwingConstants.TOP); break;
						case 6:
						case 7:
						case 8:
							radiobut.setVerticalAlignment(SwingConstants.BOTTOM);
							break;
						default:
							radiobut.setVerticalAlignment(SwingConstants.CENTER);
							break;
						}
						// Orientations outside 0..8 fall to CENTER on both axes; for example
						// orientation 5 gives a vertically centered, right-aligned button.
						switch(orientation) 
						{
						case 0:
						case 3:
						case 6:
							radiobut.setHorizontalAlignment(SwingConstants.LEFT);
							break;
						case 2:
						case 5:
						case 8:
							radiobut.setHorizontalAlignment(SwingConstants.RIGHT);
							break;
						default:
							radiobut.setHorizontalAlignment(SwingConstants.CENTER);
							break;
						}
						pc.foreground = foreground;
						pc.background = background;
						pc.textcolor = textcolor;
						pc.framewidth = framewidth;
						pc.trans = trans;
						pc.x = x; pc.y = y; pc.width = width; pc.height = height; pc.orientation = orientation;
						pc.fontstyle = fontstyle; pc.fontsize = fontsize; pc.fontname = fontname; pc.text = text;

						rGroup = pc.rGroup;
						boolean bGrFound = false;
						// A group search only runs when pc has no group yet and the name is not
						// empty.
						if (rGroup == null && radioGroup.equals("") == false) {
							for (k=0;k<sizevect;k++) {
								PromosShape psgr = (PromosShape)vectObj.elementAt(k);
								if (psgr.idType == GCONST.TYPE_RBUTTON) {
									PromosRadio pcgr = (PromosRadio)psgr;
									// Shapes without a group are skipped, which also skips pc
									// itself, since its group is still null here.
									if (pcgr.rGroup == null) continue;
									if (pcgr.radioGroup.equals(radioGroup)) {
										bGrFound = true;
										rGroup = pcgr.rGroup;
										pc.rGroup = rGroup;
										pc.rGroup.add(pc.radiobut);
										break;
									}
								}
							} 
						}
						// With an empty name or no match, a new group is created, and
						// pc.radioGroup keeps the name so later buttons can join it.
						if (bGrFound == false && rGroup == null) {
							pc.radioGroup = radioGroup;
							rGroup = new ButtonGroup();
							pc.rGroup = rGroup;
							rGroup.add(radiobut);
						}
						// The live component stays at the hide position; the user sees only the
						// image that paint draws.
						radiobut.setBounds(GCONST.xHide,GCONST.yHide,width,height);
						applWin.repaint();
						paint(dc);
					}
				}
			}
			if (bFound == false) {
				// False tells the caller that this new shape still has to be added to the object
				// vector.
				bAlreadySet = false;
				radiobut = new JRadioButton(text,BoxValue);
				radiobut.setBounds(GCONST.xHide,GCONST.yHide,width,height);
				applWin.add(radiobut);
				applWin.repaint();
				paint(dc);
			}
		}
		return true;
	}

	/**
	 * Hauptroutine, zeichnen des Radio Buttons. 
	 **/
	public void paint(Graphics g)
	{
		radiobut.setFont(font);
		radiobut.setForeground(textcolor);
		if (trans == false) radiobut.setBackground(background);
		// Renders the button offscreen into an image of width by height pixels with printAll, then
		// draws that image at x,y.
		Image imageX = radiobut.createImage(width,height);
		radiobut.printAll(imageX.getGraphics());
		g.drawImage(imageX,x,y,width,height,this);

		if (framewidth > 0)
			PromosGraphics.drawRect(g,x,y,width-2,height-2, framewidth, foreground);
	}

	public void draw(Graphics g) { paint(g); }
	/**
	 * Diese Routine sendet in Abhaengigkeit der Mausaktivitaet sowie
	 * der Lage des Radio Buttons Events an die laufende Steuerung. 
	 **/
	public void mouse(PromosThread pt,int subtype,int px,int py)
	{
		// The bounds are inclusive, so a click exactly at x+width or y+height is still forwarded.
		if (px >= x && px <= x + width && py >= y && py <= y + height)
			pt.sendMouse(id,subtype);
	}
}
