/*
 * Provides a text entry field read from the stream: a Swing JTextField waits at GCONST.xHide,
 * GCONST.yHide while paint draws a printed image of it into the shape's rectangle. readShape
 * reuses the field stored for slot id in vectObj, or creates a new one with this shape as its key
 * and focus listener. A click inside the rectangle requests focus, and focusGained moves the field
 * onto the rectangle and saves its text. Enter commits the text and sends it to the thread; Escape
 * or losing focus restores the saved text and parks the field.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.DataInputStream;
import java.io.IOException;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

// Java edit box simulation
public class PromosEditbox  extends PromosShapeText implements KeyListener,  FocusListener {

      public PromosEditbox(int ident, PromosApplet app, Container window)
      {
         super(ident, app, window);
         applet = app;
         applWin = window;
         idType = GCONST.TYPE_EDITBOX;
      }

          public boolean readShape(DataInputStream is) throws IOException
          {
             boolean bSizeOK = readXYCoord(is);
             foreground = new Color(is.readInt());  // frame color
             background = new Color(is.readInt());  // fill color
             bColUsed   = true;
             textcolor  = new Color(is.readInt());
             framewidth = is.readUnsignedByte();  frawidthalf = (framewidth/2 );  // Frame width
             int txtopt  = is.readUnsignedByte();
             // Option bit 1 asks for the field to take focus once it is set up.
             boolean bHasFocus = (txtopt & 1)  > 0;

             readSetMyFontOpt(is);

             if(!bSizeOK)  return false;

             boolean bFound = false;               // TEST IF IT EXISTS
	     synchronized (vectObj)
             {
                 if(id >= 0  &&   id < vectObj.size())
		 {
		    PromosShape ps = (PromosShape)vectObj.elementAt(id);
		    if(ps.idType == GCONST.TYPE_EDITBOX)
		    {
			PromosEditbox pc = (PromosEditbox)ps;
   			if(pc.id == id  && pc.editbox != null)  // editbox EXISTS
			{
			    bAlreadySet = true;
			    bFound = true;
			    editbox = pc.editbox;

			    pc.editbox.setText(text);


			    pc.orientation  = orientation;
			    // Orientation 0, 1 and 2 give left, center and right; other values leave the
			    // alignment as it was.
			    if(  orientation == 0 )      editbox.setHorizontalAlignment(SwingConstants.LEFT);
			    else     if(  orientation == 1 )      editbox.setHorizontalAlignment(SwingConstants.CENTER);
			    else     if(  orientation == 2 )      editbox.setHorizontalAlignment(SwingConstants.RIGHT);


            	            pc.foreground = foreground;
			    pc.background = background;
			    pc.textcolor  = textcolor;
			    pc.framewidth = framewidth;
			    pc.x  = x;   pc.y = y;   pc.width = width;   pc.height = height;
			    pc.fontstyle = fontstyle;   pc.fontsize = fontsize;  pc.fontname = fontname;
			    pc.text = text;

			    editbox.setBounds(GCONST.xHide, GCONST.yHide, width, height);
			    applWin.repaint();
			    paint(dc);
			}
		    }
		 }

		    if(!bFound)  //  NEW EDITBOX
		    {
			bAlreadySet = false;
			editbox = new JTextField(text);
			editbox.setText(text);
			editbox.addKeyListener(this);
			editbox.addFocusListener(this);

			editbox.setBounds(GCONST.xHide, GCONST.yHide, width, height);
			applWin.add(editbox);
			applWin.repaint();
			paint(dc);
		     }


		     // Runs for both reused and new fields, so the record can hand focus to the field in
		     // either case.
		     if(bHasFocus)  editbox.requestFocus();

           }     // synchronized
        return true;
     }



        /**
         * Prints the widget into a width by height offscreen image drawn at x, y, then adds a
         * frame two pixels smaller when framewidth is above zero.
         */
        public void paint(Graphics g)
        {
            editbox.setFont(font);
            editbox.setForeground(textcolor);
            editbox.setBackground(background);

            Image imageX = editbox.createImage(width, height);
            editbox.printAll(imageX.getGraphics());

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
          if(px >= x  &&  px <= x+width  &&  py >= y  &&  py <= y+height)  // You are INSIDE the rectangle.
          {
		  editbox.requestFocus();
              }
     }


      public void keyPressed(KeyEvent ke)
      {
	  int kev = ke.getKeyCode() ;

	  // Escape drops the edit: the field goes back to the text saved when focus was gained, and
	  // focus moves on.
	  if(kev == KeyEvent.VK_ESCAPE)		   // Escape
	  {
		    editbox.setText(text);
		    editbox.transferFocus();

		 }
		 else if (kev == KeyEvent.VK_ENTER)
		 {
			    // Enter stores the edit as the new text before focus moves, so focusLost restores
			    // this same value, then sends it with id to the thread.
			    text = editbox.getText();
			    editbox.transferFocus();
			     proThrd.sendEditbox(text, 1,id);

		  }
       }



      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}





	 public boolean isFocusable() { return true; }

        public  void  focusGained(FocusEvent e)   {
		// Moves the field from its parking place onto the shape and saves its current text for
		// Escape and focusLost.
		editbox.setBounds(x, y, width, height);
		text = editbox.getText() ;
    	}

	 public  void  focusLost(FocusEvent e)
	 {
		// Any text not committed by Enter is discarded here.
		editbox.setText(text);
		editbox.setLocation(GCONST.xHide, GCONST.yHide);
    	  }







      public  JTextField   editbox;
      protected  Color         foreground;
      protected  int           frawidthalf;
 }
