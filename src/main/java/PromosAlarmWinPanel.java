/*
 * Shows alarms as a scrollable AWT panel, one alarm per text line, and keeps the line picked by
 * the mouse in currLine. Key presses are forwarded to the owning window's alarm thread. A
 * double-click sends a quit response naming the clicked alarm's DMS name. The panel's height is
 * the line height times the alarm count. setLineSize needs a displayable panel, since getGraphics
 * gives null otherwise, and it must run before any vertical scroll event, because adjustV divides
 * by LinHgt.
 */
import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class PromosAlarmWinPanel extends Panel implements MouseListener
{
   PromosAlarmWinHeader hdr;
   PromosAlarmWindow windowA;  
   /**
    * Alarm objects, where the element index equals the line number on screen.
    */
   Vector vectAl;
   int countAl;
   /**
    * Selected line; -1 means nothing is selected.
    */
   int currLine=-1;
   int topLine=0;
   int botLine=0;
   int LinHgt;
   int heightP;
   int widthP;
   ScrollPane pScroll;

   public PromosAlarmWinPanel(PromosAlarmWindow window, PromosAlarmWinHeader h, int count, ScrollPane parentScroll)
   {
      windowA  =  window;
      hdr      =  h;
      
	  countAl  =  count;
      pScroll  =  parentScroll;
      // Fixed content width that the horizontal scrollbar works against.
      widthP   =  1000;
	  // Scroll pane changes are routed to adjustV and adjustH, so topLine follows the vertical
	  // scrollbar.
	  Adjustable adjV = pScroll.getVAdjustable();
      adjV.addAdjustmentListener(new AdjustmentListener()
      {
         public void adjustmentValueChanged(AdjustmentEvent e)
         {
            adjustV(e);
         }
      });
      Adjustable adjH = pScroll.getHAdjustable();
      adjH.addAdjustmentListener(new AdjustmentListener()
      {
         public void adjustmentValueChanged(AdjustmentEvent e)
         {
            adjustH(e);
         }
      });
	  addKeyListener(new KeyAdapter()
      {
          public void keyPressed(KeyEvent ke)
          {
             windowA.threadAl.sendKeyA(0, ke.getKeyChar(), ke.getModifiers(), ke.getKeyCode());
          }
      });
      vectAl = new Vector();
      addMouseListener(this);
   }
   
   public int setLineSize()
   {
      Graphics g     = this.getGraphics();    
      FontMetrics metrics = g.getFontMetrics();
      LinHgt = metrics.getHeight();
      Adjustable adj = pScroll.getVAdjustable();
      // One click on a scroll arrow moves by exactly one text line vertically, and by 10 pixels
      // horizontally.
      adj.setUnitIncrement(LinHgt);
      adj = pScroll.getHAdjustable();
      adj.setUnitIncrement(10);
      g.dispose();
      return LinHgt;
   }

   public Dimension getPreferredSize() 
   {
      // Example: LinHgt 16 and countAl 25 give 1000 x 400. setSize also applies it, so the scroll
      // pane sees the full height.
      heightP = LinHgt*countAl;
      Dimension dim = new Dimension(widthP,heightP);
      this.setSize(dim);
      return dim;
   }
   
   public Dimension getMinimumSize() 
   {
     return getPreferredSize();
   }
   
   public void update(Graphics g)
   {
    return;
   }
   public void paint(Graphics g)
   {
    update(g);
    return;
   }    
   public PromosAlarm getCurrAlarm()
   {
      // Returns null when no line is selected or when the index is beyond the stored alarms.
      if(currLine >= 0 && currLine < vectAl.size())
      {
         return (PromosAlarm)vectAl.elementAt(currLine);
      }
      else
      {
         return null;
      }
   }

  public void mouseEntered(MouseEvent e){}
  public void mouseExited(MouseEvent e){}
  public void mouseReleased(MouseEvent e){}
  public void mousePressed(MouseEvent e)
  {
	  Graphics g = this.getGraphics();
      int index = e.getY()/g.getFontMetrics().getHeight();
	  
      if(index < vectAl.size())
      {
         this.currLine = index;
         this.repaint();

		 Rectangle pRect = g.getClipBounds();
		 g.clearRect(0, 0, pRect.width, pRect.height);
		 this.paint(g);
      }      
	  g.dispose();
  }   
  public void mouseClicked(MouseEvent e)
  {      
	  Graphics g = this.getGraphics();
      if(e.getClickCount() > 1)
      {
         int index = e.getY()/g.getFontMetrics().getHeight();
         if(index < vectAl.size())
         {      
            PromosAlarm pa  = (PromosAlarm)vectAl.elementAt(index);
            // Sends this panel's fixed width but the window's position and height.
            this.windowA.threadAl.sendAlmResponce(GCONST.T_ALMW_EV_QUIT, windowA.id, pa.getDMSname(), windowA.x, windowA.y, this.widthP, windowA.height);
         }         
      }
	  g.dispose();
   }   
   public void adjustV(AdjustmentEvent e)
   {
	  int position = e.getValue();
      // Converts the pixel offset into the first visible line. Example: value 48 with LinHgt 16
      // gives topLine 3.
      this.topLine = position/LinHgt;
   }   
   public void adjustH(AdjustmentEvent e)
   {
	  Adjustable adj = pScroll.getHAdjustable();
      adj.getValue();
   }  
}
