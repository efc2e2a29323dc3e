/*
 * Reads a radio button shape from the stream and keeps one Swing JRadioButton per shape id. The
 * record gives coordinates, colours, frame width, an option byte (0x40 transparent, 0x01
 * selected), font options and a group name. If the shared shape list already holds a radio with
 * the same id and a button, that button is reused and updated, and the old object takes the new
 * values. Its ButtonGroup is then joined by name or created. Otherwise a new button is created,
 * parked at the hidden position and added to the window. Painting snapshots the button into an
 * image at x,y, and focus moves the real button on and off screen.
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

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class PromosRadio extends PromosShapeText implements FocusListener {

  protected Color       foreground;
  protected int		frawidthalf;
  protected JRadioButton radiobut;

  protected ButtonGroup rGroup;
  protected boolean     BoxValue;
  protected String      radioGroup;

  public PromosRadio( int ident, PromosApplet app, Container window) {
    super( ident, app, window );
    applet  = app;
    applWin = window;
    idType  = GCONST.TYPE_RBUTTON;
  }

  public boolean readShape (DataInputStream is)  throws IOException {

    // The rest of the record is read even when this fails, so the stream stays aligned; false is
    // returned only afterwards.
    boolean bSizeOK = readXYCoord( is );

    foreground = new Color(is.readInt());
    background = new Color(is.readInt());
    bColUsed   = true;
    textcolor  = new Color(is.readInt());
    framewidth = is.readUnsignedByte();
    frawidthalf= framewidth/2;

    int txtopt = is.readUnsignedByte();
    trans    = ( (txtopt&0x40) > 0);
    BoxValue    = ( (txtopt&0x01) > 0) ;

    readSetMyFontOpt( is );

    int size  = is.readUnsignedShort();
    byte[] buffer= new byte[size];
    is.readFully(buffer);
    if( applet.charSet == GCONST.GB2312_CHARSET )
      radioGroup  = new String( buffer, "EUC_CN" );
    else
      radioGroup  = new String( buffer );

    if( !bSizeOK )
      return false;

    boolean bFound = false;
    // The id doubles as an index into vectObj, and the element found there must also carry this id
    // to count as the same radio.
    synchronized(vectObj) {
      int sizevect = vectObj.size();
      if( id >= 0 && id < sizevect ) {

        PromosShape ps = (PromosShape)vectObj.elementAt( id );
        if( ps.idType == GCONST.TYPE_RBUTTON ) {
          PromosRadio pc     = (PromosRadio)ps;
          if(pc.id == id && pc.radiobut != null) {

          // ... exist object repaint ...
          bAlreadySet = true;
          bFound = true;
          radiobut = pc.radiobut;
          pc.BoxValue = BoxValue;
          pc.radiobut.setSelected( BoxValue );

          // Orientation is a 3x3 grid: orientation/3 picks top, centre or bottom, and
          // orientation%3 picks left, centre or right. For example, 5 gives centre vertically and
          // right horizontally, and values outside 0..8 fall to centre.
          switch ( orientation ) {
            case 0:
            case 1:
	    case 2: radiobut.setVerticalAlignment(
                                                     JLabel.TOP); break;
            case 6:
            case 7:
	    case 8: radiobut.setVerticalAlignment(
                                                     JLabel.BOTTOM);break;
            default:
	    case 3:
            case 4:
	    case 5:radiobut.setVerticalAlignment(
                                                     JLabel.CENTER);break; }

          switch ( orientation ) {
            case 0:
            case 3:
	    case 6:  radiobut.setHorizontalAlignment(
                                                     JLabel.LEFT);break;
            case 2 :
            case 5:
	    case 8 : radiobut.setHorizontalAlignment(
                                                     JLabel.RIGHT);break;
            default:
	    case 1 :
            case 4:
	    case 7: radiobut.setHorizontalAlignment(
                                                     JLabel.CENTER);break; }

          // The existing object pc receives the new values, while this object shares its button
          // and group.
          pc.foreground = foreground;
          pc.background = background;
          pc.textcolor  = textcolor;
          pc.framewidth = framewidth;
          pc.trans= trans;
          pc.x      = x;
          pc.y      = y;
          pc.width  = width;
          pc.height = height;
          pc.orientation = orientation;
          pc.fontstyle = fontstyle;
          pc.fontsize = fontsize;
          pc.fontname = fontname;
          pc.text = text;

          rGroup = pc.rGroup;

          boolean bGrFound = false;
          // The search runs only if the existing radio has no group and the name is non-empty; it
          // takes the group of the first grouped radio with the same name.
          if(rGroup == null && !radioGroup.equals("")) {
            // search group
            for(int k=0;k<sizevect;k++) {
              PromosShape psgr = (PromosShape)vectObj.elementAt( k );
              if( psgr.idType == GCONST.TYPE_RBUTTON ) {
                PromosRadio pcgr   = (PromosRadio)psgr;
                if(pcgr.rGroup == null)
                  continue;   // not grouped yet, itself included
                if(pcgr.radioGroup.equals(radioGroup)) {
                  // ok group found
                  bGrFound = true;
                  rGroup = pcgr.rGroup;
                  pc.rGroup = rGroup;
                  pc.rGroup.add(pc.radiobut);
                  break;
                }
              }
            }
          }

          // An empty name, or a name with no grouped match, gives the button a group of its own.
          if( !bGrFound && rGroup == null ) {
            // no group found: create a new one for this radio button
            pc.radioGroup = radioGroup;
            rGroup = new ButtonGroup();
            pc.rGroup = rGroup;
            rGroup.add( radiobut );
          }

          // The live button stays at the hidden position and is shown through paint's snapshot
          // until it gains focus.
          radiobut.setBounds(GCONST.xHide, GCONST.yHide, width, height);
          radiobut.setPreferredSize(new Dimension(width, height));
	  applWin.repaint();
        }

        }
      }

      if( !bFound ) {
        bAlreadySet = false;
        radiobut  = new JRadioButton (text, BoxValue);

	// Focus events move the button between its real and hidden positions.
	radiobut.addFocusListener( this );

	radiobut.setBounds(GCONST.xHide, GCONST.yHide, width, height);
	radiobut.setPreferredSize(new Dimension(width, height));

	radiobut.setFont( font );
	radiobut.setForeground( textcolor );
        // A transparent radio keeps the button's default background.
        if( !trans ) 
	  radiobut.setBackground( background );

        applWin.add( radiobut );
      }
    }

    return true;
  }

  public void paint ( Graphics g )  {

    // The button is moved to the hidden position before the snapshot, so only the image appears at
    // x,y.
    radiobut.setLocation(GCONST.xHide, GCONST.yHide);
    Image imageX = radiobut.createImage( width, height );
    radiobut.printAll( imageX.getGraphics() );

    g.drawImage(imageX, x, y, width, height, this);

    // The frame is drawn 2 pixels inside width and height.
    if(framewidth>0)
      PromosGraphics.drawRect( g, x, y, width-2, height-2,  framewidth, foreground );
  }

  public void draw( Graphics g ) {
    paint( g );
  }

  public void mouse( PromosThread pt, int subtype, int px, int py ) {
    // Hit test is inclusive at both ends, so x 10 with width 20 accepts px 10 to 30.
    if(px>=x && px<=x+width && py>=y && py<=y+height )
      pt.sendMouse( id, subtype );
  }

  // ==== FocusListener ==================
  public void focusGained(FocusEvent e) {
    // While focused, the real button sits at the shape's position above the painted snapshot.
    radiobut.setLocation( x, y );
  }
    
  public void focusLost(FocusEvent e) {
    radiobut.setBounds(GCONST.xHide, GCONST.yHide, width, height);
  }

}
