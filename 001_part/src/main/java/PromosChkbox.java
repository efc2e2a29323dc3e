/*
 * Reads a checkbox record from the stream and shows it by painting a printed image of a Swing
 * JCheckBox into the shape's rectangle. readShape looks up slot id in the shared vectObj list. A
 * checkbox already stored there with a live JCheckBox is reused and updated from the new values;
 * otherwise a new JCheckBox is created and added to the window. readShape places the real widget
 * at GCONST.xHide, GCONST.yHide, paint draws its image at x, y, and clicks inside the rectangle
 * are passed to the thread.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

// Java CheckBox simulation
public class PromosChkbox  extends PromosShapeText {

      public PromosChkbox(int ident, PromosApplet app, Container window)
      {
         super(ident, app, window);
         applet = app;
         applWin = window;
         idType = GCONST.TYPE_CHKBOX;
      }

          public boolean readShape(DataInputStream is) throws IOException
          {
             boolean bSizeOK = readXYCoord(is);
             // Field order must match the record: frame, fill and text colors as ints, then the
             // frame width and option bytes, then the font options.
             foreground = new Color(is.readInt());  // frame color
             background = new Color(is.readInt());  // fill color
             bColUsed   = true;
             textcolor  = new Color(is.readInt());
             framewidth = is.readUnsignedByte();  frawidthalf = (framewidth/2 );  // Frame width
             int txtopt  = is.readUnsignedByte();
             // Option bit 64 makes the box transparent, so paint leaves the widget's background
             // unchanged; bit 1 is the checked state.
             trans      = (txtopt & 64)  > 0;
             BoxValue   = (txtopt &  1)  > 0;  // checked state
             readSetMyFontOpt(is);

             // Every field is read before this check, so a rejected size still leaves the stream
             // at the end of this record.
             if(!bSizeOK)  return false;

                             boolean bFound = false;              // TEST IF this checkbox exist
                             synchronized (vectObj)
                             {
                                 if(id >= 0  &&   id < vectObj.size())
                                 {
                                    PromosShape ps = (PromosShape)vectObj.elementAt(id);
			            if(ps.idType == GCONST.TYPE_CHKBOX)
				    {
					      PromosChkbox pc = (PromosChkbox)ps;

					      if(pc.chkbox != null)   // OLD CHECKBOX EXISTS
					      {
						   bAlreadySet = true;
						   bFound = true;
						   chkbox = pc.chkbox;
						   pc.BoxValue = BoxValue;
						   pc.chkbox.setSelected(BoxValue);
						   // Orientation 0 to 8 is a 3 by 3 grid read row by row: 0-2 top, 6-8
						   // bottom, the middle row centered. For example, 5 gives vertical center
						   // here and right below.
						   switch (orientation) {
							  case 0: case 1: case 2:  chkbox.setVerticalAlignment(SwingConstants.TOP);     break;
							  case 6: case 7: case 8:  chkbox.setVerticalAlignment(SwingConstants.BOTTOM);  break;
							  default: chkbox.setVerticalAlignment(SwingConstants.CENTER); break;
						}


						switch (orientation) {
						     case 0: case 3: case 6: chkbox.setHorizontalAlignment(SwingConstants.LEFT);   break;
						     case 2: case 5: case 8:chkbox.setHorizontalAlignment(SwingConstants.RIGHT);  break;
						     default: chkbox.setHorizontalAlignment(SwingConstants.CENTER);   break;
						}


						// The values just read into this object are copied onto the shape stored
						// in vectObj, which shares the same JCheckBox.
						pc.foreground = foreground;
						pc.background = background;
						pc.textcolor  = textcolor;
						pc.framewidth = framewidth;
						pc.trans      = trans;
						pc.x  = x;   pc.y = y;   pc.width = width;   pc.height = height;
						pc.orientation = orientation;
						pc.fontstyle = fontstyle;   pc.fontsize = fontsize;  pc.fontname = fontname;
						pc.text = text;
						chkbox.setText(text);

						chkbox.setBounds(GCONST.xHide, GCONST.yHide, width, height);
						applWin.repaint();
						paint(dc);
					      }
					}
				  }

				  if(!bFound)   // NEW CHECKBOX
				  {
					bAlreadySet = false;
					chkbox = new JCheckBox(text);
					chkbox.setSelected(BoxValue);
					chkbox.setBounds(GCONST.xHide, GCONST.yHide, width, height);
					applWin.add(chkbox);
					applWin.repaint();
					paint(dc);
				  }
			}
               return true;
            }









        /**
         * Sets font and colors on the widget, prints it into a width by height offscreen image and
         * draws that image at x, y. When framewidth is above zero, a frame two pixels smaller than
         * the rectangle is drawn on top.
         */
        public void paint(Graphics g)
        {
            chkbox.setFont(font);
            chkbox.setForeground(textcolor);
            if(!trans) chkbox.setBackground(background);

            Image imageX = chkbox.createImage(width, height);
            Graphics gx = imageX.getGraphics();
            chkbox.printAll(gx);
            gx.dispose();

            g.drawImage(imageX, x, y, width, height, this);

            if(framewidth > 0)
            {
                PromosGraphics.drawRect(g, x,  y,  width-2,  height-2, framewidth, foreground);
            }
        }



        public void draw(Graphics g)
       {
           paint(g);
      }






      public  void  mouse(PromosThread pt, int subtype, int px, int py)
      {
         // Bounds are inclusive at both ends: with x 10 and width 20, any px from 10 to 30 counts
         // as inside.
         if(px >= x  &&  px <= x+width  &&  py >= y  &&  py <= y+height)  // You are INSIDE the rectangle.
         {
             pt.sendMouse(id, subtype);	     // MOUSE INSIDE RECTANGLE
         }
     }

      protected  Color         foreground;
      /**
       * Half the frame width by integer division, so 5 gives 2.
       */
      protected  int           frawidthalf;
      protected  JCheckBox     chkbox;
      protected  boolean       BoxValue;
 }
