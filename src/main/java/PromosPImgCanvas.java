/*
 * Component that loads one image, blocks until loading finishes, and paints it into a stored
 * rectangle, or a red box with black diagonals when loading failed. The image comes from a file
 * name, a URL, or a binary record whose path is resolved against the applet's document base, and
 * every route goes through trackImage. Only canvases built from a stream report mouse hits,
 * sending their id to the protocol thread.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

// Draws an image; a red crossed box is shown when the image fails to load.

public class PromosPImgCanvas extends Component
{
    protected PromosApplet applet;
    protected ImageObserver observer;

    /**
     * Identifier passed to sendMouseA when a click lands inside the rectangle.
     */
    protected int id;
    /**
     * Rectangle used both for painting and for mouse hit tests.
     */
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    
    
   
    double                 angle = 0, 
                           radiansPerDegree = Math.PI/180.0;
    
    public Image                imageOffscr = null;          
    
    
 //type of alignment    
    public final static int ORIGINAL = 1;
    public final static int CENTER = 2; 
    public final static int FULL = 3;
    

  
    private MediaTracker tracker = null;
    public Image image = null;
    private boolean bImageErr = false;
    private int alignment = CENTER;
    private boolean bTrackMouse = true;
    /**
     * Cleared after the first failure message so that repeated repaints log it once.
     */
    private boolean bDbgDisplErr = true;
    
    // shared setup for the image-file constructors
    public void InitImg (int _alignment, PromosApplet app)
    {
        observer = app;
        applet = app;
        // Centres the image in the component's current size, clamped at zero: a 100-wide component
        // and a 60-wide image give x=20, while a 140-wide image gives 0.
        x = Math.max ((getSize().width - image.getWidth(this)) / 2, 0);
        y = Math.max ((getSize().height - image.getHeight(this)) / 2, 0);
        width = image.getWidth(this);     // the loaded image's size
        height = image.getHeight(this);
        alignment = _alignment;       
        bTrackMouse = false;
    }
    
    public PromosPImgCanvas(String imageName, int _alignment, PromosApplet app)
    {
        trackImage (getToolkit().getImage(imageName));
        InitImg (_alignment, app);
    } 
    
    public PromosPImgCanvas(URL imageURL, int _alignment, PromosApplet app)
    {
        trackImage (getToolkit().getImage(imageURL));
        InitImg (_alignment, app);
    } 
    
    public PromosPImgCanvas (int ident, DataInputStream is, PromosApplet app)
    {
        observer = app;
        applet = app;
        id = ident;
        // Any read or load failure is printed and marks the canvas as errored, so paint shows the
        // red box.
        try { readImage (is); } catch(Exception ex) {ex.printStackTrace(); bImageErr = true;}
        bTrackMouse = true;  //-- Enable mouse reaction.
    }
    
    
    public void readImage (DataInputStream is) throws IOException
    { 
        x = is.readShort();
        y = is.readShort();
        // The record stores the right and bottom edges as unsigned shorts; subtracting the origin
        // gives the size, e.g. left 10 and right 74 give width 64.
        width = is.readUnsignedShort () - x;
        height = is.readUnsignedShort () - y;
    
        is.readUnsignedShort();  // unused field
        
        // A single length byte limits the path to 255 bytes, which are decoded with the platform
        // default charset.
        int size = is.readUnsignedByte();
        
        byte[] buf = new byte [size];
        int cnt = size;
        
        is.readFully (buf);     
        
        String path = new String (buf);
        
        if (size != cnt) {
            System.out.println("==> ERR icon: " + path + "   Size: " + size);
        }
        image = applet.getImage (applet.getDocumentBase(), path);
        trackImage (image);
    }
    
    private void trackImage (Image _image)
    { 
        image = _image;
        tracker = new MediaTracker (this);
        tracker.addImage (image, 0);
        // Blocks until every tracked image has loaded or failed; an interrupt is logged and the
        // canvas continues with whatever state the tracker has reached.
        try { tracker.waitForAll (); } catch (InterruptedException ie) {System.err.println("Img load interrupted: " + ie);}
        if (_image == null) bImageErr = true;
    }
    
    
    public void paint(Graphics g)
    {
        // statusAll(true) also starts loading any tracked image that has not started yet.
        if (bImageErr || ((tracker.statusAll (true) & MediaTracker.ERRORED) != 0)) {
            if (bDbgDisplErr) {System.out.println("==> ERR img paint: " + image); bDbgDisplErr = false;}
            g.setColor (Color.red);
            g.fillRect (x, y, width, height);
            g.setColor (Color.black);
            g.drawLine (x, y, x + width, y + height);
            g.drawLine (x + width, y, x, y + height);
        }
        else {
            g.drawImage(image, x, y, width, height, observer);
        }
    }
    

    public void draw(Graphics g)
    {
        paint (g);
    }
    
    
    public void mouse (PromosProtThread pt, int subtype, int px, int py)
    {
        // Bounds are inclusive on both sides, so with x=10 and width 64 any px from 10 to 74
        // counts as a hit.
        if (bTrackMouse) { if (px >= x && px <= x+width && py >= y && py <= y+height) {pt.sendMouseA (id, subtype);}}
    }
    
    public Dimension getPreferredSize() {
        return new Dimension (width, height);
    }


}
