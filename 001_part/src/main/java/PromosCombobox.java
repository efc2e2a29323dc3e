/*
 * Shows a drop-down list read from the stream: a ProComboBox widget waits at GCONST.xHide,
 * GCONST.yHide while paint draws a printed image of it into the shape's rectangle. readShape
 * either reuses the widget stored for slot id in vectObj, updating its items in place, or creates
 * and adds a new one. A click inside the rectangle marks the widget active and moves it onto the
 * rectangle so it can take focus. focusGained may then open the popup, and focusLost parks the
 * widget again.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

// Java ComboBox simulation
public class PromosCombobox  extends PromosShapeText implements FocusListener {

      public PromosCombobox(int ident, PromosApplet app, Container window)
      {
         super(ident, app, window);
         applet = app;
         applWin = window;
         idType = GCONST.TYPE_COMBOBOX;
      }

          public boolean readShape(DataInputStream is) throws IOException
          {
		boolean bSizeOK = readXYCoord(is);

		foreground = new Color(is.readInt());
		background = new Color(is.readInt());  // fill color
		bColUsed   = true;
		textcolor  = new Color(is.readInt());
		framewidth = is.readUnsignedByte();    // Frame width
		// The options byte is read only to keep the stream aligned.
		is.readUnsignedByte();                 // options, unused

	       readSetMyFontOpt(is);
              // The item list follows as an unsigned 16-bit length and that many bytes, decoded
              // with the platform default charset.
              int size  = is.readUnsignedShort();
              byte[] buffer = new byte[size];
              is.readFully(buffer);                 // Buffer Read
              String param = new String(buffer);   // items separated by '|'


	        if(!bSizeOK)  return false;

	    	boolean bFound = false;              // TEST IF this exist
    		synchronized (vectObj)
    		{
		    if(id >= 0  &&   id < vectObj.size())
		    {
			PromosShape ps = (PromosShape)vectObj.elementAt(id);
			if(ps.idType == GCONST.TYPE_COMBOBOX)
			{
			    PromosCombobox pc = (PromosCombobox)ps;
			    if(pc.id == id  && pc.combobox != null)  // combobox EXISTS
			    {

				bAlreadySet = true;
				bFound = true;
				combobox = pc.combobox;

				// COMBOBOX EXIST
				int ncnt = combobox.getItemCount();          // The existing items - if exists

				StringTokenizer st = new StringTokenizer(param, "|");
				// Focus is moved off the widget before its items change; focusLost then
				// deactivates and parks it.
				if(combobox.hasFocus()) combobox.transferFocus();

				String s = applet.nextTok(st);
				int npos = 0;
				// Items are synced in place. Differing entries are replaced, new ones are
				// appended, and surplus ones are removed after the loop, which ends when nextTok
				// returns an empty string. Example: items A, B, C and param A|X keep A, replace B
				// with X, then drop C.
				while (!s.equals(""))
				{
					if(npos >= ncnt)
					{
						combobox.addItem(s);
					}
					else
					{
						String s2 = (String)combobox.getItemAt(npos);
						if(!s2.equals(s))
						{
							 combobox.removeItemAt(npos);
							 combobox.insertItemAt(s, npos);
						}
					}
					s = applet.nextTok(st);
					 npos++;
				}
				while (combobox.getItemCount() > npos) combobox.removeItemAt(npos);   // fewer items now


				// Change existing elements

				combobox.setSelectedIndex(-1);
				// The selection was cleared just above, so the old choice is not carried over when
				// selecting by text.
				combobox.setSelectedItem(text);


				pc.background = background;
				pc.textcolor  = textcolor;
				pc.framewidth = framewidth;
				pc.x = x;   pc.y = y;   pc.width = width;   pc.height = height;
				pc.fontstyle = fontstyle;   pc.fontsize = fontsize;  pc.fontname = fontname;
				pc.text = text;


				combobox.setBounds(GCONST.xHide, GCONST.yHide, width, height);
				combobox.setPreferredSize(new Dimension(width, height));
				// The widget stays inactive until the next click inside the rectangle, so
				// focusGained ignores any focus that arrives before then.
				combobox.bActive = false ;
				applWin.repaint();
				paint(dc);
				// end OLD combobox EXISTS
			   }
			}
		    }

		    if(!bFound) //  NEW combobox
		    {
			bAlreadySet = false;
			combobox = new ProComboBox();
			// The new widget gets the thread and id, and this shape becomes its focus listener for
			// the popup handling below.
			combobox.proThrdCB = proThrd ;
			combobox.idCB  =id;
			combobox.bActive = false ;
			combobox.addFocusListener(this);
			combobox.setBounds(GCONST.xHide, GCONST.yHide, width, height);
			combobox.setPreferredSize(new Dimension(width, height));
			StringTokenizer st = new StringTokenizer(param, "|");
			for (String s = applet.nextTok(st); !s.equals(""); s = applet.nextTok(st)) combobox.addItem(s);
			combobox.setSelectedIndex(-1);
			combobox.setSelectedItem(text);
			applWin.add(combobox);
			applWin.repaint();
			paint(dc);
		    } // new combobox



           }     // synchronized
           return true;
   } // end readShapeCombobox




        public void paint(Graphics g)
        {
            // Zero or negative sizes return before an offscreen image of that size is created.
            if(width <= 0 || height <= 0) return;   // safety

            combobox.setFont(font);
            combobox.setForeground(textcolor);
            combobox.setBackground(background);

            Image imageX = combobox.createImage(width, height);
            Graphics gx = imageX.getGraphics();
            combobox.printAll(gx);
            gx.dispose();

            g.drawImage(imageX, x, y, width, height, this);
        }





        public void draw(Graphics g)
       {
           paint(g);
      }






      public  void  mouse(PromosThread pt, int subtype, int px, int py)
      {
	if(px >= x  &&  px <= x+width  &&  py >= y  &&  py <= y+height)  // You are INSIDE the rectangle.
	{
		combobox.bActive = true ;
		combobox.setBounds(x, y, width, height);

		// bShPopup is false on the first click, so no popup opens here. It is set true after the
		// focus request, so the next focusGained or click opens the popup once and clears the
		// flag.
		if(bShPopup)
		{
			bShPopup = false;
			combobox.showPopup();
		}
		combobox.requestFocus();
		bShPopup = true;
	}
     }


         protected boolean bShPopup = false;


	 public boolean isFocusable() { return true; }

        public  void  focusGained(FocusEvent e)   {
                Object     src=e.getSource();
                Component  com=e.getComponent();
                String     serr=src.toString();

		// Acts only after mouse has set bActive; focus that arrives any other way leaves the
		// widget parked.
		if (!combobox.bActive)   return ;

		combobox.setBounds(x, y, width, height);
		if(bShPopup)
		{
			bShPopup = false;
			combobox.showPopup();
		}
		return;
    	}

	public  void  focusLost(FocusEvent e)
	{
	        // Deactivating here means a later focus gain without a new click does nothing.
	        combobox.bActive = false ;
		combobox.setLocation(GCONST.xHide, GCONST.yHide);
    	}




        public ProComboBox combobox;
 }
