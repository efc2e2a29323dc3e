/*
 * A checkbox shape read from the stream either reuses the JCheckBox already registered under the
 * same id in vectObj, copying the new values onto that older object, or creates a new one and adds
 * it to applWin. The Swing component sits at the hide position GCONST.xHide/yHide, and paint
 * renders it into an image drawn at (x, y) with an optional frame. Gaining focus moves the real
 * component to (x, y), and losing focus hides it again. A press or release inside the bounds is
 * sent to the thread as the shape id and subtype.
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

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

//
// ==============================================
//
public class PromosChkbox extends PromosShapeText implements FocusListener {
//
// =========================================================================

protected Color foreground;
/**
 * Half of framewidth, set in readShape.
 */
protected int frawidthalf;
protected JCheckBox chkbox;
/**
 * Checked state, taken from bit 0x01 of the option byte.
 */
protected boolean BoxValue;

// --------------------------------------------------------------------------
public PromosChkbox( int ident, PromosApplet app,  Container window) {
        super( ident,  app, window);
        applet = app;
        applWin = window;
        idType = GCONST.TYPE_CHKBOX;
} // PromosChkbox



// --------------------------------------------------------------------------
public boolean readShape( DataInputStream is) throws IOException {
        // Fields are read in a fixed order: coordinates, three colours as ints, frame width,
        // option byte and font options. All of them are read even when the size is bad, so the
        // stream stays aligned.
        boolean bSizeOK = readXYCoord( is);
        foreground = new Color( is.readInt());
        background = new Color( is.readInt());
        bColUsed = true;
        textcolor = new Color( is.readInt());
        framewidth = is.readUnsignedByte();
        frawidthalf = framewidth / 2;
        int txtopt = is.readUnsignedByte();
        // Bit 0x40 means transparent and bit 0x01 means checked; for example, 0x41 sets both.
        trans = (txtopt & 0x40) > 0;
         BoxValue= (txtopt & 0x01) > 0;
        readSetMyFontOpt( is);

        // Returns false only after the whole record is consumed, and leaves the components
        // untouched.
        if ( !( bSizeOK) ) return( false);

        boolean bFound = false;
        synchronized ( vectObj) {
                if ((id >= 0) && (id < vectObj.size())) {
                        PromosShape ps = (PromosShape) vectObj.elementAt( id);
                        if (ps.idType == GCONST.TYPE_CHKBOX) {
                                PromosChkbox pc = (PromosChkbox) ps;
                                // Reuse needs the same id and an existing component; afterwards
                                // both objects share one JCheckBox.
                                if ( pc.id == id && pc.chkbox != null) {
                                        // reuse the existing checkbox of this id
                                        bAlreadySet = true;
                                        bFound = true;
                                        chkbox = pc.chkbox;
			        chkbox.setSelected( BoxValue);
                                        pc.BoxValue = BoxValue;

					                  // Orientation is a 3 x 3 grid numbered row by row: 0-2 top,
					                  // 6-8 bottom, the rest centred. For example, 5 gives a
					                  // centred vertical alignment and a right horizontal one.
					                  switch ( orientation )
					                       {
					 	                   case 0:
						                  case 1:
						                  case 2:
			chkbox.setVerticalAlignment(SwingConstants.TOP);       break;
						         case 6:
						         case 7:
						         case 8:
			chkbox.setVerticalAlignment(SwingConstants.BOTTOM);       break;
						         default:
			chkbox.setVerticalAlignment(SwingConstants.CENTER);       break;
					        } // switch (orientation)

					switch ( orientation)
					              {
						case 0:
						case 3:
						case 6:
			chkbox.setHorizontalAlignment(SwingConstants.LEFT);   break;
						case 2:
						case 5:
						case 8:
			chkbox.setHorizontalAlignment(SwingConstants.RIGHT);    break;
						default:
			chkbox.setHorizontalAlignment(SwingConstants.CENTER);    break;
					      } // switch (orientation)

                                        // The new values are also written to the older object, so
                                        // both hold the same state.
                                        pc.foreground = foreground;
                                        pc.background = background;
                                        pc.textcolor = textcolor;
                                        pc.framewidth = framewidth;
                                        pc.trans = trans;
                                        pc.x = x;
                                        pc.y = y;
                                        pc.width = width;
                                        pc.height = height;
					pc.orientation = orientation;
                                        pc.fontstyle = fontstyle;
                                        pc.fontsize = fontsize;
                                        pc.fontname = fontname;
                                        pc.text = text;
                                        chkbox.setText( text);
                                        // The component is kept at the hide position; it is only
                                        // placed at (x, y) while it has focus.
                                        chkbox.setBounds( GCONST.xHide, GCONST.yHide, width, height);
                                        Dimension   d = new Dimension(  width,  height  );
                                       chkbox.setPreferredSize(  d );
					applWin.repaint();
                                } // if(pc.id . . .
                        } // if (ps.idType
                } // id out of range
                // A new component is added to applWin only when none could be reused, so each id
                // keeps a single JCheckBox.
                if (!(bFound)) {
			bAlreadySet = false;
                        chkbox = new JCheckBox( text);
			chkbox.setSelected( BoxValue);
			chkbox.addFocusListener( this);
chkbox.setBounds( GCONST.xHide, GCONST.yHide, width, height);
                        Dimension   d = new Dimension(  width,  height  );
			 chkbox.setPreferredSize(  d );
			applWin.add( chkbox);
		} // if(!bFound)
	} // synchr.
	return( true);
} // readShape



// --------------------------------------------------------------------------
public void paint( Graphics g) {
	// the component stays hidden; its image is drawn at (x, y)
	chkbox.setLocation( GCONST.xHide, GCONST.yHide);
	// Font and colours are applied on every paint; the background is left alone when the shape is
	// transparent.
	chkbox.setFont( font);
	chkbox.setForeground( textcolor);
	if ( !( trans) )
		chkbox.setBackground( background);
        Image imageX = chkbox.createImage(  width, height );
        Graphics gx = imageX.getGraphics();
        chkbox.printAll(gx);
        gx.dispose();
        g.drawImage (imageX, x, y, width, height,  this);

        // The frame is drawn two pixels smaller than the shape, and only when framewidth is above
        // 0.
        if ( framewidth > 0) PromosGraphics.drawRect( g, x, y, width - 2, height - 2, framewidth, foreground);

} // paint

// --------------------------------------------------------------------------
public void draw( Graphics g) {
	paint( g);                      // -- same as paint
} // draw

// --------------------------------------------------------------------------
public void mouse( PromosThread pt, int subtype, int px, int py) {
// The bounds check is inclusive, so a point on the right or bottom edge still counts.
if ( px >= x && px <= x + width && py >= y && py <= y + height)
	{
	pt.sendMouse( id, subtype);
} // if
} // mouse


// --------------------------------------------------------------------------
public void focusGained( FocusEvent e) {
		// Moves the real component onto the shape so it can be used while it has focus.
		chkbox.setLocation( x, y);
} // focusGained

// --------------------------------------------------------------------------

public void focusLost( FocusEvent e) {
   	chkbox.setBounds( GCONST.xHide, GCONST.yHide, width, height);
} // focusLost

// --------------------------------------------------------------------------
} // PromosChkbox
