/*
 * Shows an image shape loaded from a file name, a URL, or a stream record whose path is resolved
 * against the applet code base. Each constructor passes the image to trackImage, which registers
 * it with trackerS under id and either waits for it or only starts the load. paint checks the
 * tracker status. A loaded image is drawn scaled into x, y, width, height, turned first when
 * rotation is above zero; a failed one becomes a red box with a black cross. Clicks are reported
 * only for shapes read from a stream.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

     public class PromosImgCanvas extends PromosShape
{


   public  void  InitImg(int  _alignment, PromosApplet app)
   {
      applet  = app;

        // Centers the image inside the component, clamped at 0: a 200 pixel wide component with a
        // 120 pixel image gives x 40, while a 300 pixel image gives 0.
        x = Math.max((getSize().width  - imageC.getWidth(this))/2 , 0);
        y = Math.max((getSize().height - imageC.getHeight(this))/2, 0);
	// Images built from a name or URL do not report mouse clicks.
	bTrackMouse = false;
    }



    public PromosImgCanvas(String imageName, int  _alignment, PromosApplet app, boolean  bSynch)
      {
	    super(app, app);
	    observer = app;
	    imageC = getToolkit().getImage(imageName);
 	    trackImage(imageC, imageName, bSynch);
            System.out.println("PromosImgCanvas[" + imageName + "]: after trackImage: image=["+imageC + "], ImWdt=[" + imageC.getWidth(this)   + "], wdt=" +  width   + ", ImHgt=" + imageC.getHeight(this)  + ", hgt=" + height + ", rotation=" + rotation + ", bImageErr=" + bImageErr);

	    this.InitImg( _alignment, app);

       }
    public PromosImgCanvas(URL imageURL, int _alignment, PromosApplet app, boolean  bSynch)
      {
	    super(app, app);
	    observer = app;
	    imageC = getToolkit().getImage(imageURL);
	    trackImage(imageC,  imageURL.getPath(), bSynch);

	   System.out.println("PromosImgCanvas[" + imageURL + "]: after trackImage: image=["+imageC + "], ImWdt=[" + imageC.getWidth(this)   + "], wdt=" +  width   + ", ImHgt=" + imageC.getHeight(this)  + ", hgt=" + height + ", rotation=" + rotation + ", bImageErr=" + bImageErr);

	     this.InitImg(_alignment, app);
       }


    public BufferedImage rotateImage(BufferedImage inputImage)
    {
        // For example, a 100 by 40 image at 90 degrees gets a 40 by 100 target. The RGB target
        // type has no alpha channel.
        int X = 0;
        int Y = 0;

        /* Width and height are swapped unless the angle keeps the orientation (0, 180, 360 degrees). */
        if (angle == 0 || angle == 180 || angle == 360 ) {
         X = inputImage.getWidth(null);
         Y = inputImage.getHeight(null);
        }
        else {
         X = inputImage.getHeight(null);
         Y = inputImage.getWidth(null);
        }

    BufferedImage targetBI = new BufferedImage(X,Y,
         BufferedImage.TYPE_INT_RGB);
    AffineTransform at = new AffineTransform();

    /* Rotate around the center of the target image. */
    at.rotate(Math.toRadians(angle),
         targetBI.getWidth() / 2,
         targetBI.getHeight() / 2);

    /* Shift the rotated image back into the visible area. */
    AffineTransform translationTransform;
    translationTransform = findTranslation(at, targetBI);
    // The translation is applied after the rotation, so it shifts the already turned picture.
    at.preConcatenate(translationTransform);
    Graphics2D g = (Graphics2D) targetBI.getGraphics();

    /* We are drawing the image with a defined rotation to the graphics context. */
    g.setTransform(at);
    g.drawImage(inputImage, 0, 0, null);
    return targetBI;
    }
    // This method is responsible for math related to transformation.
    private AffineTransform findTranslation(AffineTransform at,
    BufferedImage bi) {
    // Maps the image origin, or its bottom-left corner at 180 degrees, through the rotation and
    // uses that point as the shift. Worked for 90 degrees with a 40 by 100 target: (0, 0) turns
    // about (20, 50) to (70, 30). xtrans takes the y value 30 and ytrans stays 30, so the origin
    // lands at (40, 0) and the corner (100, 40) at (0, 100), filling the target.
    double xtrans = 0;
    double ytrans = 0;
    AffineTransform tat = new AffineTransform();
    Point2D p2din, p2dout;
    if (angle == 180) {
    p2din = new Point2D.Double(0, bi.getHeight());
    }
    else {
    p2din = new Point2D.Double(0, 0);
    }
    p2dout = at.transform(p2din, null);
    ytrans = p2dout.getY();
    xtrans = p2dout.getX();
    if (angle == 270) {
    ytrans = p2dout.getX();
    }
    else {
    xtrans = p2dout.getY();
    }
    tat.translate(-xtrans, -ytrans);
    return tat;
    }

	protected  ImageObserver  observer;
	/**
	 * Rotation in degrees from the record, after the two flag bits are masked off.
	 */
	protected  int    rotation;
	protected  boolean       bRotationDone = false ;
	protected  boolean       bTranspBMP = false ;   // transparent BMP backgr
        /**
         * Set from rotation on the first rotated paint and read by rotateImage and
         * findTranslation.
         */
        double            angle = 0;
	public     BufferedImage  imageOffscr = null;
	 public     BufferedImage  rotatedImage = null;






    public  Image 						  imageC = null;

    public static final int ORIGINAL = 1;
    public static final int CENTER   = 2;
    public static final int FULL     = 3;


    private   String gsImageName;
    private   boolean bTrackMouse= true ;
    private   boolean bDbgDisplErr= true  ;

     private  boolean   bImageErr = false ;   // no error yet




    public PromosImgCanvas(int  ident, DataInputStream is, PromosApplet app, Container window)
    {
	super(ident, app, window);
	observer = app;
        applet      = app;


	// A read failure is printed and swallowed, so the shape is still built with whatever fields
	// were read.
	try {
	     readImage(is);
	} catch (Exception ex ) {
            ex.printStackTrace();    // show the exception along with line number
        }

	bTrackMouse = true ;
    }


    public void readImage(DataInputStream is) throws IOException
    { 		boolean     bNoWaitASynch ;


	x        = is.readShort();
	y        = is.readShort();
	// The record holds right and bottom edges, not sizes: x 10 with a right edge of 110 gives
	// width 100.
	width    = is.readUnsignedShort() - x ;
	height   = is.readUnsignedShort() - y;
	rotation = is.readUnsignedShort();
	// The top two bits are flags: bit 15 asks for asynchronous loading and bit 14 for a
	// transparent background. For example, 32858 gives asynchronous loading and rotation 90.
	bNoWaitASynch  = (rotation & 32768 )  > 0;
	bTranspBMP     = (rotation & 16384 )  > 0;
	rotation      &= ( 16384-1 ); System.out.println("==> PromosImgCanvas readImage: rotation2="+rotation+", transp="+bTranspBMP);
	// The path length is one unsigned byte, so a path holds at most 255 bytes, decoded with the
	// platform default charset.
	int size = is.readUnsignedByte();
	byte[]  buf = new byte[size];

	int cnt  = size;   // read   bytes
	is.readFully(buf);
	String  path = new String(buf);
	if(size != cnt )
	{
	    System.out.println("==> ERR ico:" + path + " Siz:" + size );
	}
	else  System.out.println("==> OK icon: " + path + "   Size: " + size );


	URL  codeBase = applet.getCodeBase();

	String s = codeBase.toString();
	String sLow = s.toLowerCase();          // finds the lib folder in any case, keeps the address as spelt
	// Cuts at the last "lib" found, but only past index 1. For example, a code base ending in
	// /app/Lib/ becomes one ending in /app/, and path is appended to that.
	int n = sLow.lastIndexOf("lib");
	if(n > 1)   s = s.substring(0, n);   // truncates the lib subdirectory

	URL        url = new URL( s + path );

	imageC = getToolkit().getImage(url);
	System.out.println("readImage: before trackImage: url=["+url+"] ImWdt=[" + imageC.getWidth(this)   + "], wdt=" +  width   + ", ImHgt=" + imageC.getHeight(this)  + ", hgt=" + height  );
	trackImage(imageC, path,  bNoWaitASynch);

	System.out.println("readImage: after trackImage: ImWdt=[" + imageC.getWidth(this)   + "], wdt=" +  width   + ", ImHgt=" + imageC.getHeight(this)  + ", hgt=" + height  );



    }

    // Asynchronous loading only starts the tracker; otherwise waits for the image to load
    private  void  trackImage(Image _image, String sname, boolean bASynch)
    {
	    gsImageName = sname;

	    // With the new tracker option and an asynchronous request, the load is only started, and
	    // bNeedRePaint marks that a later paint is needed. Otherwise this call blocks until the
	    // image with this id finishes or fails.
	    if(GCONST.bOPT_NEW_TRACKER && bASynch)
	    {
		System.out.println("new asynch trackImage: [" + gsImageName + "], id=[" + id + "], trackerS="+ trackerS);
		bNeedRePaint = true;   // waiting
		trackerS.addImage(_image, id);
		trackerS.checkID(id, true);     // start loading
	    }
	    else
	    {
		System.out.println("synch trackImage: [" +  sname + "], id=[" + id + "], trackerS="+ trackerS);
		trackerS.addImage(_image, id);     // start loading
		// An interrupt ends the wait early and is only logged; the status check below still runs.
		try { trackerS.waitForID(id); }
		catch (InterruptedException ie) {System.out.println("ImgLoad interrupt:"+ie+", nam='"+sname+"'"); }

		if(_image == null)
		{
		    bImageErr = true ;
		    System.out.println("trackImage error image=null: name='" + sname+"'");
		}
		else
		{
		    int nstat = trackerS.statusID(id, true);
		    if(  nstat == MediaTracker.COMPLETE )  System.out.println("trackImage after wait COMPLETE OK: trackerS.statusID(id, true)='"+nstat+"'");
		    else  if(  nstat == MediaTracker.ERRORED )  System.out.println("trackImage after wait ERRORED: trackerS.statusID(id, true)='"+nstat+"'");
		    else  System.out.println("trackImage after wait: trackerS.statusID(id, true)='"+trackerS.statusID(id, true)+"'");
		}
	    }
    }



    private void   DrawErrRedRect(Graphics g)   // red box with a black cross
    {
	// The error is logged once per shape; later paints only draw the box.
	if(bDbgDisplErr)
	{System.out.println("==> ERR Paint: Med.Track.Img: " + imageC+", nam='" +gsImageName+"'");
	    bDbgDisplErr = false ;
	}
	g.setColor(Color.red);
	g.fillRect( x,  y, width,  height);
	g.setColor(Color.black);

	g.drawLine(x, y, x+width, y+height);
	g.drawLine(x+width, y, x, y+height);
    }



    private void   DrawRectRotCheck(Graphics g)
    {

	  if(rotation  > 0)   // if ROTATION NEEDED
	  {
	     // The rotated copy is built once; later paints reuse rotatedImage.
	     if(!bRotationDone)
	     {
		  bRotationDone = true ;

		  switch (rotation ) {
		      case 90:   angle = 90;   break;
		      case 180:  angle = 180;   break;
		      case 270:  angle = 270;   break;
		      // 90, 180 and 270 map to themselves, and any other value is used as the angle too,
		      // so rotateImage gets the record's degrees.
		      default:   angle = rotation;      break;
		  }
		  // The image is first copied into an RGB buffer at its natural size, because rotateImage
		  // works on a BufferedImage.
		  imageOffscr  = new BufferedImage(imageC.getWidth(this), imageC.getHeight(this), BufferedImage.TYPE_INT_RGB);
		  imageOffscr.getGraphics().drawImage(imageC, 0 , 0, this);  // Now Graphics of AfterImage has the image.


		  rotatedImage = rotateImage(imageOffscr);   // calling rotateImage method

		  rotCanvas =  new PromosRotateCanvas(imageOffscr, x, y, width, height, observer);
		  applet.add(rotCanvas);
		}
		// The turned image is scaled into the record's rectangle, so at 90 or 270 degrees its
		// swapped proportions are stretched to width by height.
		g.drawImage(rotatedImage, x, y, width, height, observer);        // rotation applied
	  }
	  else   // NO ROTATION
	  {
	    g.drawImage(imageC, x, y, width, height, observer);      // NO ROTATION
	  }
    }






    public void paint(Graphics g)  // paint directly to the canvas
    {
          // The old tracker mode draws unless an error flag or a tracker error is set. The new
          // mode draws only once the load is COMPLETE, draws the error box on ERRORED or ABORTED,
          // and draws nothing while loading.
          if(!GCONST.bOPT_NEW_TRACKER)    // OLD WAY
          {  if(bImageErr == false && (trackerS.statusID(id, true) & MediaTracker.ERRORED) == 0)    // no tracker error yet
	    {
		DrawRectRotCheck(g);

	     }
	    else DrawErrRedRect(g);    // Errored
          }
          else        // NEW WAY
          {
	      if ((trackerS.statusID(id, true) & MediaTracker.COMPLETE) != 0)
	      {
		    bNeedRePaint = false ;
		    DrawRectRotCheck(g);
	      }
	      else if ((trackerS.statusID(id, true) & (MediaTracker.ERRORED | MediaTracker.ABORTED)) != 0)
	      {
		  DrawErrRedRect(g);
	      }
	 }
    }




    public void draw(Graphics g)
    {
	 paint(g);
    }


   public   void  mouse(PromosThread pt, int subtype, int px, int py)
   {
       if(bTrackMouse)
       {

            if(px >= x  &&  px <= x+width  &&  py >= y  &&  py <= y+height)  // You are INSIDE the rectangle.
            {
                pt.sendMouse(id, subtype);	     // MOUSE INSIDE RECTANGLE
             }
        }
    }



    public Dimension getPreferredSize()
    {
        // The size comes from the record's edges, not from the image.
        return  new Dimension(width,height) ;
    }
}
