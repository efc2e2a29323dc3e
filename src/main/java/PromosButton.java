import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * This is the button class which draws a regular push button
 */
public class PromosButton extends PromosShapeText
{

  protected Color                   topleft;
  protected int                     frawidthalf;
  protected Color                   bottomright;
  protected boolean                 butstatus;
  protected int                     butopt;

  /**
   * Constructor
   * @param ident describes the shape's id
   * @param app describes the applet
   * @param window describes the main window
   */
   public PromosButton(int ident, PromosApplet app, Container window)
  {
    super(ident, app, window);

    applet           = app;
    applWin      = window;
  }
  
  /**
   * readshape
   * reads all attributes of the shape from the socket
   * @param is describes the incoming socket data from the server
   */
  @Override
public boolean readShape(DataInputStream is) throws IOException
  {
    
    // The reads must follow the incoming field order exactly: position, then the top-left,
    // background, bottom-right and text colours as ints, then frame width, the option byte and
    // finally the font.
    readXYCoord(is);
    topleft = new Color(is.readInt());
    background = new Color(is.readInt()); bColUsed=true;
    bottomright = new Color(is.readInt());
    textcolor = new Color(is.readInt());
    framewidth = is.readUnsignedByte();
    // This is half the frame width, but at least 1 when there is a frame. For example, 1 gives 1
    // and 5 gives 2.
    frawidthalf = framewidth/2;

    // never 0 if set
    if (framewidth > 0 && frawidthalf == 0) frawidthalf = 1;


    butopt = is.readUnsignedByte();
    // bit7: 3D status, bit6: transparent, bit5: clip text, bit4: initialised
    butstatus = (butopt & 0x80) > 0;
    trans = (butopt & 0x40) > 0;
    cliptext = (butopt & 0x20) > 0;
    hasInit = (butopt & 0x10) > 0;
    // From here on, butopt holds only the option value 0–15. Options 2–4 keep the text still when
    // pressed, and option 4 draws the simple 3D frame.
    butopt &= 0xF;    // get just option (low 4 bits)
    readSetMyFontOpt(is);

    return true;
  }
  
  /**
   * draw
   * @param g describes the graphics handler
   * causes the button to be drawn
   */
  @Override
public void draw(Graphics g)
  {
      
    int offset = 5;                           // margin around the button on the image
    int x = offset, y = offset;               // set x,y start on image
    // The local x and y are image coordinates and hide the button position. this.x and this.y are
    // used only when the finished image is drawn.
    int baseline, move, rotatOff;
    int[] xp, yp;
    double angle;
    Graphics2D g2 = (Graphics2D) g;
    // Size example: width 100, frame 3 and offset 5 give an image 116 pixels wide.
    BufferedImage image = new BufferedImage
    (width + 2*framewidth + 2*offset , height + 2*framewidth + 2*offset,
        BufferedImage.TYPE_INT_ARGB); 
        // compose the contents on the image first, then display it at once
        
    Graphics2D ig = image.createGraphics();		// off screen buffer "image graphics" call it ig

    if (GCONST.bOPT_ANTI_ALIAS)  ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    else                         ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
        
    if (!trans)
    {
      ig.setColor(background);                    // set Color
      if (butopt == 4)        ig.fillRect(x+2, y+2, width-3, height-3);
      else if (framewidth == 0)               ig.fillRect(x, y, width-1, height-1);
      else                                    ig.fillRect(x+framewidth, y+framewidth, 
                                                                  width - (2*framewidth), height-(2*framewidth));
    }

    // Draw the outer frame, according fra width - use Top/ Right Color
    // Draw the polygons that make up the beveled effect

    if(framewidth > 0)
    {

      Color cbot_right1,ctop_left, cbot_right;   
        
      // When the 3D status bit is set, the bevel colours swap and the inner shadow is lighter, so
      // the button looks pushed in.
      if (!butstatus) {
        cbot_right1 = Color.gray;
        ctop_left = topleft;
        cbot_right = bottomright;
        }
      else {
        cbot_right1 = Color.lightGray;
        ctop_left = bottomright;
        cbot_right = topleft;
        }

      if(butopt == 4)     // simple 3D framing
      {
        // Top Left hor/ver lines 1px each
        ig.setColor(ctop_left); 
        if      (height == 0)  ig.drawRect(x+1, y, width-1, 1);      // simple horizontal line
        else if (width  == 0)  ig.drawRect(x, y+1, 1, height-3);     // simple vertical line
        else                   ig.drawRect(x+1, y+1, width-1, height-1);
        // Bottom Right hor/ver lines 1px each - height/width-1 for hor/ver
        ig.setColor(cbot_right); 
        if      (height == 0)  ig.drawRect(x, y-1, width-1, 1); 
        else if (width  == 0)  ig.drawRect(x-1, y+1, 1, height-2);
        else                   ig.drawRect(x, y, width-1, height-1);
      }
      else
      {
      {
        ig.setColor(ctop_left);                   // at Top and Left
        // lines are drawn at button outside edge (framewidth = 0 means no border: no line drawn)
        // button for full length  width + 1 // height + 1
        // total border indent framewidh
        // hor/ver inner edge is (length - framewidth +1 ) because Polygon fills up to, not including bounds as given
        xp = new int[6];  
        // Example with x=y=5, width 100, height 40 and frame 3: the top-left polygon is
        // (5,5),(106,5),(103,8),(8,8),(8,43),(5,46).
        xp[0] = x;
        xp[1] = x+width+1;
        xp[2] = x+width+1-framewidth;
        xp[3] = x+framewidth;
        xp[4] = x+framewidth;
        xp[5] = x;
        yp = new int[6];
        yp[0] = y;
        yp[1] = y;
        yp[2] = y+framewidth;
        yp[3] = y+framewidth;
        yp[4] = y+height-framewidth+1;
        yp[5] = y+height+1;

        ig.fillPolygon(xp,yp,6);
        
        ig.setColor(cbot_right);                   // at Bottom and Right
        // Only points 0 and 3 change; points 1, 2, 4 and 5 are shared corners. In the example this
        // gives (106,46),(106,5),(103,8),(103,43),(8,43),(5,46). The shadow lines below read xp[3]
        // and yp[3] after this change, so the order matters.
        xp[0] = x+width+1;
        xp[3] = x+width+1-framewidth;
        yp[0] = y+height+1;
        yp[3] = y+height-framewidth+1;
        ig.fillPolygon(xp,yp,6);

        ig.setColor(cbot_right1);   // inner shadow lines
        // The shadow lines run one pixel inside the inner corner of the bottom-right bevel.
        ig.drawLine(xp[3]-1,yp[3]-1,xp[3]-1,yp[2]);
        ig.drawLine(xp[3]-1,yp[3]-1,xp[4],yp[4]-1);
      }

      } // end butopt
    }   // end framewidth > 0

    //Draw the text, add clip rect if needed for text
    int frOffTop = 1, frOffBot = 1;

    ig.setFont(font);
    ig.setColor(textcolor);
    fm = ig.getFontMetrics();

    switch(orientation)
    {
      /*
       * Text Top - Horizontal
       */
      case 0: // left
      case 1: // center
      case 2: // right
      baseline = fm.getMaxAscent();
      break;
      
      /*
       * Text Bottom - Horizontal
       */
      case 6: // left
      case 7: // center
      case 8: // right
      baseline = height - fm.getMaxDescent() - 2;
      break;
      
      /*
       * Text Centered - Horizontal
       */
      default:
      baseline = fm.getMaxAscent() + (height -( fm.getAscent() + fm.getMaxDescent())) / 2;
      break;
    }
    baseline++;
    
    // Text offset grows with the frame width
    if (framewidth > 2)
    {
      // Frames wider than 2 push the text inward. For example, frame 4 gives 4 at top and left and
      // 5 at the bottom.
      frOffTop = frawidthalf + 2;
      frOffBot = frawidthalf + 3;
    }
    
    move = 0;
    // Pressed buttons shift their text 1 pixel right and down, except for options 2–4.
    if(butopt >= 2 && butopt <= 4) move = 0;  // no text motion for these options
    else { 
         if(butstatus)
         {
       move++;
         }
    }

    // Clip of text
    Shape savClipShape = ig.getClip();              // get clip shape - may be null
    // The clip is the button's own rectangle in image coordinates. If the saved clip is null,
    // restoring it means no clipping.
    if (cliptext) ig.setClip(x,y,width,height);     // set clip on text into txt rect
    
    rotatOff = 0;
    angle = 0.;

    // Orientations 0–8 draw here directly and leave angle at 0. Values 9 and above only set an
    // angle and are drawn by the rotated block below. Values not listed draw no text.
    switch (orientation)
    {
      /*
       * Text Top - Horizontal
       */
      case 0:
        ig.drawString(text, x+move+1+frOffTop, y+move+baseline+frOffTop);
        break;

      /*
       * Text Top - Centered
       */
      case 1:
        ig.drawString(text, x+move+(width - fm.stringWidth(text)) / 2, y+move+baseline+frOffTop);
        break;

      /*
       * Text Top - Right
       */
      case 2:
        ig.drawString(text, x+move-1+(width - fm.stringWidth(text)) - frawidthalf, y+move+baseline+frOffTop);
        break;
      
      /*
       * Text Left
       */
      case 3:
        ig.drawString(text, x+move+1+frOffTop+1, y+move+baseline);
        break;
      case 4:
        drawStringML(x,y,width,text,ig,fm,baseline+frOffTop-2,move);
        break;
      /*
       * Text Right
       */
      case 5:
        ig.drawString(text, x+move-1+(width - fm.stringWidth(text) - frawidthalf - 2), y+move+baseline);
        break;
      /*
       * Text Bottom - Horizontal
       */
      case 6:
        ig.drawString(text, x+move+1+frOffTop, y+move+baseline-frOffBot);
        break;
      case 7:
        ig.drawString(text, x+move+(width - fm.stringWidth(text)) / 2, y+move+baseline-frOffBot);
        break;
      case 8:
        ig.drawString(text, x+move-1+(width - fm.stringWidth(text)) - frawidthalf, y+move+baseline-frOffBot);
        break;
      /*
       * Text - 45 degrees
       */
      case 9:
        {
          angle = 45.;
          break;
        }  
      /*
       * Text - 90 degrees
       */
      case 10:
      case 16:
      case 19:
      case 25:
      case 28:
      case 31:
      case 34:
      case 37:
        {
          angle = 90.;
          rotatOff = 2;
          break;
        }  
      case 11:
        {
          angle = 135.;
          break;
        }  
      /*
       * Text - 180 degrees
       */
      case 12:
      case 17:
      case 20:
      case 23:
      case 26:
      case 29:
      case 32:
      case 35:
      case 38:
        {
          angle = 180.;
          break;
        }  
      case 13:
        {
          angle = 225.;
          break;
        }  
      /*
       * Text - 270 degrees
       */
      case 14:
      case 18:
      case 21:
      case 24:
      case 27:
      case 30:
      case 33:
      case 36:
        {
          angle = 270.;
          break;
        }  

      /*
       * Text - 315 degrees
       */
      case 15:
        {
          angle = 315.;
          break;
        }  
      case 22:
        {
          rotatOff = fm.stringWidth(text)/2 - height/2;
          angle = 90.;
          break;
        }
      case 39:
        {
          rotatOff = -fm.stringWidth(text)/2 + height/2;
          angle = 270.;
          break;
        }
      default:
        break;
    }
    
    if (angle > 0.)       // rotate only the text, not the frame
    {
      // The angle is negated, so 90 turns the text counter-clockwise on screen. The pivot is the
      // button centre shifted by the frame offsets.
      ig.rotate(angle*(-1)*Math.PI/180,x+width/2+frOffTop,y+height/2+frOffBot);
      ig.setFont(font);
      ig.drawString(text,x+width/2 - fm.stringWidth(text)/2 +frOffTop,y + fm.getMaxAscent() + (height -( fm.getAscent() + fm.getMaxDescent())) / 2);  
    }

    // Clip back to full size
    if (cliptext) ig.setClip(savClipShape);
 
    // Image point (offset, offset) lands on the button's x, y.
    g2.drawImage(image,this.x-offset, this.y-offset, this);     // draw the composed image at the button position
    ig.dispose();
  }
  
  /**
   * mouse
   * @param pt describes the prostThread that handles the communication between the applet
   * @param subtype describes the event
   * @param px describes the distance of the cursor from the left side of the window
   * @param py describes the distance of the cursor from the top side of the window
   */
  @Override
public void mouse(PromosThread pt, int subtype, int px, int py)
  {
    // has not yet received info from server
    if (!hasInit) return;

    // The hit test includes both edges, so the active area is width+1 by height+1 pixels.
    if(px >= x && px <= x+width && py >= y && py <= y+height) pt.sendMouse(id, subtype);    
  }
  
}
