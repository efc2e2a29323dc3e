/*
 * A combo box shape reads its colours, font and a '|'-separated item list from the stream. It
 * either updates the ProComboBox already registered under the same id in place or creates a new
 * one and adds it to applWin. The component stays at the hide position and is drawn as an image at
 * (x, y). A press and release inside the bounds move it to (x, y) and open its popup. Losing focus
 * deactivates and hides it again.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

//
// =========================================================================
public class PromosCombobox extends PromosShapeText implements FocusListener  {
//
// =========================================================================

protected Color foreground;
/**
 * Shared with an older object of the same id when readShape reuses it.
 */
public ProComboBox combobox;
/**
 * Set by one mouse event so that the next event, or a focus gain, opens the popup.
 */
protected boolean bShPopup = false;



// --------------------------------------------------------------------------
public PromosCombobox( int ident, PromosApplet app,  Container window) {
	super( ident,  app, window);
        applet = app;
        applWin = window;
        idType = GCONST.TYPE_COMBOBOX;
} // PromosCombobox


// --------------------------------------------------------------------------
public boolean readShape( DataInputStream is) throws IOException {
        boolean bSizeOK = readXYCoord( is);
        foreground = new Color( is.readInt());
        background = new Color( is.readInt());
        bColUsed = true;
        textcolor = new Color( is.readInt());
        framewidth = is.readUnsignedByte();
        // The option byte is read and discarded to keep the stream aligned.
        is.readUnsignedByte();
        readSetMyFontOpt( is);

	// item list, separated by '|'
	int size = is.readUnsignedShort();
	byte buffer[] = new byte[ size];
	is.readFully( buffer);
	String param;
        // GB2312 data is decoded as EUC_CN; any other setting uses the platform default charset.
        if (applet.charSet == GCONST.GB2312_CHARSET)
		param = new String(buffer, "EUC_CN");
        else
		param = new String(buffer);

       // Returns false only after the item list has been consumed.
       if ( !( bSizeOK) ) return( false);
	boolean bFound = false;
	synchronized ( vectObj)
		{
		if ((id >= 0) && (id < vectObj.size()))
			{
			PromosShape ps = (PromosShape) vectObj.elementAt( id);
			if (ps.idType == GCONST.TYPE_COMBOBOX)
				{
				PromosCombobox pc = (PromosCombobox) ps;
				if ( pc.id == id && pc.combobox != null)
					{
					bAlreadySet = true;
					bFound = true;
					combobox = pc.combobox;
					// Updates the items in place: each new token is compared with the item at the
					// same position, a mismatch is replaced, extra tokens are appended and surplus
					// items are removed. For example, old [A, B, C] with "A|X" keeps A, replaces B
					// with X and drops C.
					int ncnt = combobox.getItemCount();
					StringTokenizer st = new StringTokenizer( param,"|");
					String s = applet.nextTok( st);
					int npos = 0;
					while (!(s.equals("")))
						{
						if (npos >= ncnt) {
							combobox.addItem( s);    }
						else {
							String s2 = (String) combobox.getItemAt( npos);
							if ( !( s2.equals( s)) )
								{
									combobox.removeItemAt( npos);
									combobox.insertItemAt( s, npos);
								}
							}
						s = applet.nextTok( st);
                                                npos++;
						}                //-- while(!(s.equals("")))
					while (combobox.getItemCount() > npos) combobox.removeItemAt( npos);   // fewer items now
					// The selection is cleared before the shape's text is selected.
					combobox.setSelectedIndex( -1);
					combobox.setSelectedItem( text);
                                                pc.background = background;
		                                pc.textcolor = textcolor;
                		                pc.framewidth = framewidth;
                                		pc.x = x;
		                                pc.y = y;
		                                pc.width = width;
		                                pc.height = height;
		                                pc.fontstyle = fontstyle;
		                                pc.fontsize = fontsize;
		                                pc.fontname = fontname;
		                                pc.text = text;
					combobox.setBounds( GCONST.xHide, GCONST.yHide, width, height);
                                               combobox.setPreferredSize( new Dimension( width, height));
                                               // Stays inactive until a mouse event lands inside
                                               // the bounds.
                                               combobox.bActive = false;
					applWin.repaint();
					} // pc.id
				}                  //-- if (ps.idType == GCONST.TYPE_COMBOBOX)
		}
		if (!(bFound))
			{
			bAlreadySet = false;
			// The new box gets this shape's thread reference and id.
			combobox = new ProComboBox();
			combobox.proThrdCB = proThrd;
			combobox.idCB = id;
			combobox.bActive = false;              // initially false
			combobox.addFocusListener( this);
                        combobox.setBounds( GCONST.xHide, GCONST.yHide, width, height);
                        combobox.setPreferredSize( new Dimension( width, height));
			combobox.setFont( font);
			combobox.setForeground( textcolor);
			combobox.setBackground( background);
			StringTokenizer st = new StringTokenizer( param,"|");
			// Items are added until nextTok returns an empty string.
			for (String s = applet.nextTok( st); !(s.equals("")); s = applet.nextTok( st)) combobox.addItem( s);
			combobox.setSelectedIndex( -1);
			combobox.setSelectedItem( text);
			applWin.add( combobox);
			}
		} // synchr.
	return( true);
} // readShape
// --------------------------------------------------------------------------
public void paint( Graphics g) {
	// the component stays hidden; its image is drawn at (x, y)
combobox.setLocation( GCONST.xHide, GCONST.yHide);
	// A zero-sized box draws nothing.
	if ((width > 0) && (height > 0))
        {
                Image imageX = combobox.createImage(  width, height );
	        Graphics gx = imageX.getGraphics();
	        combobox.printAll(gx);
	        gx.dispose();
	        g.drawImage (imageX, x, y, width, height,  this);
	}

} // paint
// --------------------------------------------------------------------------
public void draw( Graphics g) {
	paint( g);                      // -- same as paint
} // draw

// --------------------------------------------------------------------------
public void mouse( PromosThread pt, int subtype, int px, int py) {
 // Both presses and releases arrive here and subtype is ignored: the press activates the box,
 // moves it onto the shape and sets bShPopup, and the release finds the flag set and opens the
 // popup. The flag is set again afterwards.
 if ( px >= x && px <= x + width && py >= y && py <= y + height)
      {
                combobox.bActive = true;
                combobox.setBounds(x, y, width, height);
                if (bShPopup) {
			bShPopup = false;
			combobox.showPopup();
                }
		bShPopup = true;
	} // if
} // mouse
// --------------------------------------------------------------------------

public boolean isFocusable() {
	return true;
} // isFocusable

public void focusGained( FocusEvent e) {
           // Focus opens the popup only for a box the mouse has activated, and only when the flag
           // is pending.
           if (combobox.bActive == false) return;
	    if (bShPopup)      {
		bShPopup = false;
		combobox.showPopup();
                }
} // focusGained
// --------------------------------------------------------------------------
public void focusLost( FocusEvent e) {
        // Deactivating and hiding the box means the next focus gain cannot open the popup until a
        // mouse event reactivates it.
        combobox.bActive = false;
	combobox.setLocation( GCONST.xHide, GCONST.yHide);
} // focusLost
// --------------------------------------------------------------------------
} // PromosCombobox
