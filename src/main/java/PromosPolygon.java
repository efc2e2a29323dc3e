/*
 * Reads a polygon or polyline definition from the stream and draws it with Java2D. readShape fills
 * in colours, line and fill styles, option bits, an optional transparency byte and the point list,
 * and computes a bounding box that gives width and height. draw fills with a 5x5 dot texture or a
 * solid colour and outlines using the frame option. mouse forwards a click to the thread only when
 * the point lies inside the bounding box.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;

public class PromosPolygon extends PromosShape
{
  protected Color foreground;
  protected int linewidth;
  protected int linestyle;
  protected int fillstyle;
  public  int   count;
  public int  xmin, xmax;  
  public int  ymin, ymax;
  protected  int    frameopt;

  protected int nTransp;
  protected boolean bNewTransp;
  
  public  int    polygon;
  public  boolean polygVisible;   
  public  boolean polygInvisibleAct;  
  public  int[]  px;
  public  int[]  py;


  public PromosPolygon(int ident, PromosApplet app, Container window)
  {
    super(ident, app, window);
  }

  public boolean readShape( DataInputStream is ) throws IOException
  {
    foreground = new Color( is.readInt() );
    background = new Color( is.readInt() );
    // The background read here is always marked as used for this shape.
    bColUsed   = true;
    linewidth  = is.readUnsignedByte();
    linestyle = is.readUnsignedByte();
    fillstyle  = is.readUnsignedByte();
    count      = is.readUnsignedShort();
    // Option bits: bit 0 marks a closed polygon and bit 1 sets polygInvisibleAct. Bit 2 sets
    // visibility, but only from GE 14.43 or any major above 14; older data is always visible.
    int nPolygOpt = is.readUnsignedByte();
    polygon   = nPolygOpt & 1;
    polygInvisibleAct = (nPolygOpt & 2)  >  0; 
    if( ( proThrd.applet.GE_Maj >= 14 && proThrd.applet.GE_Min >= 43 ) || proThrd.applet.GE_Maj > 14 )
    {
    	polygVisible = (nPolygOpt & 4)  >  0;
    }
    else
    {
    	polygVisible = true;
    }	

    frameopt   = is.readUnsignedByte();
            
    // A transparency byte is present only from Pweb 161.32 or any major above 161.
    if(   ( applet.versPwebMajor >= 161 && applet.versPwebMinor >= 32 )
           || applet.versPwebMajor > 161 )
    {   	
      nTransp = is.readUnsignedByte();       
      bNewTransp = true;
    }
    else
    {
      nTransp = 0;
      bNewTransp = false;	
    }    
    
    px = new int[count];
    py = new int[count];
    // Seeds for the min/max scan. Points (10,20) and (40,5) give x from 10 to 40 and y from 5 to
    // 20, so width is 30 and height is 15. With no points the box stays inverted, and width and
    // height are clamped to 0.
    xmin = 9999;
    xmax = 0;
    ymin = 9999;
    ymax = 0;

    for(int i = 0; i < count; ++i)
    {
      px[i] = is.readShort();
      py[i] = is.readShort();
      if( px[i] > xmax ) xmax = px[i];
      if( py[i] > ymax ) ymax = py[i];
      if( px[i] < xmin ) xmin = px[i];
      if( py[i] < ymin ) ymin = py[i];
    }
    width  = xmax - xmin;
    height = ymax - ymin;
    if(width < 0) width = 0;
    if(height < 0) height = 0;
    return true;
  }

  public void draw(Graphics g)
  { if( !polygVisible ) return;  	
    Graphics2D g2 = (Graphics2D) g;
    // A stored width of 0 is changed to 1 in the field itself.
    if( linewidth == 0 ) linewidth = 1;
    BufferedImage image;
    image = new BufferedImage( width+2*linewidth, height+2*linewidth, 
                               BufferedImage.TYPE_INT_ARGB );
    image.createGraphics();

    Stroke origStroke = g2.getStroke();
    Paint origPaint = g2.getPaint();
    Color origColor = g.getColor();

    BufferedImage bi;
    // The fill tile is a 5x5 foreground oval on background. Fill styles 1 and 6 use an RGB image,
    // all others a BGR image.
    switch( fillstyle )
    {
      case 1:
      case 6:
        bi = new BufferedImage( 5, 5, BufferedImage.TYPE_INT_RGB );
        break;
      default:
        bi = new BufferedImage( 5, 5, BufferedImage.TYPE_3BYTE_BGR );
        break;
    }
    Graphics2D big = bi.createGraphics();
    big.setColor( background );
    big.fillRect( 0, 0, 5, 5 );
    big.setColor( foreground );
    big.fillOval( 0, 0, 5, 5 );

    Rectangle r = new Rectangle( 0, 0, 5, 5 );
    TexturePaint tp = new TexturePaint( bi, r );

    BasicStroke bs;

    // Every linestyle value falls into the same branch and gets a solid square-capped stroke.
    switch( linestyle )
    {
      case 0:
      default:
        bs = new BasicStroke( linewidth, BasicStroke.CAP_SQUARE, 
                                         BasicStroke.JOIN_BEVEL );

        g2.setStroke( bs );
        g2.setPaint( tp );

        // For closed shapes, frameopt 0 fills only, 1 outlines only, and any other value does
        // both.
        if( polygon > 0 )
        {		
          if( frameopt != 1 )
          {
            // setColor replaces the texture paint, so fill style 0 fills in solid background while
            // every other style keeps the dot pattern.
            if( fillstyle == 0 ) g.setColor( background );   // else the fill pattern set above
            g.fillPolygon( px, py, px.length );
          }
          if( frameopt != 0 )
          {
            g.setColor( foreground );
            if( linewidth == 1 )
            {
              g.drawPolygon( px, py, px.length );
            }
            else
            {
              // Wide outlines are drawn as separate segments, with the last point joined back to
              // the first.
              for( int i = 0; i < count - 1; ++i )
              {
                g.drawLine( px[i], py[i], px[i+1], py[i+1] );
              }
              g.drawLine( px[count-1], py[count-1], px[0], py[0] );
            }
          }
        }
        else
        {
          // An open polyline does not join the last point back to the first.
          g.setColor( foreground );
          for( int i = 0; i < count - 1; ++i )
          {
            g.drawLine( px[i], py[i], px[i+1], py[i+1] );
          }
        }

        // Restores the caller's colour, stroke and paint so later shapes are unaffected.
        g.setColor( origColor );
        g2.setStroke( origStroke );
        g2.setPaint( origPaint );
    }
  }
  
  public void mouse(PromosThread pt, int subtype, int px, int py)
  {
    // Hit test against the inclusive bounding box, not the polygon outline.
    if( px >= xmin && px <= xmax && py>=ymin && py<=ymax ) 
      pt.sendMouse(id, subtype);
  }  	
}
