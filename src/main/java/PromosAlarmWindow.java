/*
 * Opens a frame with two tabs, current alarms and history alarms, each a header above a JTable in
 * a scroll pane. Its position and size come from applet parameters. The Q key, double-clicks and a
 * popup menu become responses sent through the alarm thread. Each response carries the window id
 * and geometry, and all other keys are forwarded as key events. Moving the frame stores the new
 * location in x and y, and resizing recomputes the tab sizes. Closing the frame sends a close
 * event, disposes it and unlinks it from the applet and the thread.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PromosAlarmWindow extends Frame implements ComponentListener
{
   /**
    * Alarm window id included in every response sent through threadAl.
    */
   protected int id;
   /**
    * Frame geometry starts from applet parameters, and x and y are refreshed on moves. Responses
    * send them back, so the current placement travels with each response.
    */
   protected int x;
   protected int y;
   protected int width;
   protected int height;
   /**
    * Horizontal inset subtracted from the frame width for the tab area.
    */
   protected int tabOffH;  
   /**
    * Vertical inset, equal to the header's preferred height, taken off the frame height.
    */
   protected int tabOffV; 
   protected PromosTabs tabs;
   protected Panel aktAlmTab;
   protected Panel histAlmTab;
   protected PromosAlarmWinHeader hdrAct;
   protected PromosAlarmWinHeader hdrHist;
   protected JScrollPane scrollActJ;
   protected JScrollPane scrollHistJ;
   protected PromosApplet applet;
   protected PromosAlarmThread threadAl;
   protected JTable AlmJTableAct; 
   protected AlarmTableModel almModel;
   protected JTable AlmJTableHist; 
   protected HistTableModel histModel;
   protected JTableHeader actHdr;
   protected JTableHeader histHdr;
   protected JPopupMenu popupMenuA;
   private static String QUIT_CMD = "Quit";
   private static String QUITALL_CMD = "Alle Alarme quitieren";
   private static String LOAD_CMD = "Bild laden";
   protected String fontname="";
   protected int charset;
   protected int fontstyle;
   protected int fontsize=0;
   
   public PromosAlarmWindow(PromosApplet applet, PromosAlarmThread thread, int idAlm, int count)
   {
      super("AlarmViewer");
      // Each parameter is read as an int, using the given string as its default when absent.
      width    = applet.getParmHTM("almwidth", "1000");
      height   = applet.getParmHTM("almheight", "600");
      x        = applet.getParmHTM("almx", "20");
      y        = applet.getParmHTM("almy", "10");
      this.applet  = applet;
      this.threadAl  = thread;
      id       = idAlm;   
      hdrAct   = new PromosAlarmWinHeader(this, true);
      hdrHist  = new PromosAlarmWinHeader(this, false);
      int tabBorder = 2;   
      // With tabBorder 2 this is 2*2+4 = 8, so the default width of 1000 leaves 992 for the tabs.
      tabOffH = (tabBorder * 2) + 4;
      tabOffV = hdrAct.getPreferredSize().height;
	  tabs = new PromosTabs(2, 2, width-tabOffH, height-tabOffV, tabBorder);
      aktAlmTab  = new Panel(new BorderLayout());
      histAlmTab = new Panel(new BorderLayout());
	  aktAlmTab.setSize(width-tabOffH, height-tabOffV);
      histAlmTab.setSize(width-tabOffH, height-tabOffV);
      almModel   = new AlarmTableModel();
      AlmJTableAct = new JTable(almModel)
      {
           public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
             Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
             // Model column 5 holds an Integer status. Values 1 to 3 pick a colour from
             // PromosAlarm.colors, and anything else gives dark gray.
             int value = ((Integer)getValueAt(rowIndex, 5)).intValue();
             if ((value>0) && (value <4)) 
             {  
                c.setForeground(PromosAlarm.colors[value]);
             }
             else 
             {
                c.setForeground(Color.darkGray);
             }
             // Column 6 holds the alarm's screen name and must not be null. A non-empty name marks
             // column 0 green as a hint that a screen can be loaded.
             String sAlmScreen = (String)getValueAt(rowIndex, 6);
             if (!sAlmScreen.equals("") && vColIndex == 0)
             {  
                c.setBackground(Color.green);
             }
             else if (isCellSelected(rowIndex, vColIndex))
             {
               c.setBackground(getSelectionBackground());
             }
             else
             {
                c.setBackground(Color.white);
             }
             return c;
           }
      };
      AlmJTableAct.addKeyListener(new KeyAdapter()
      {
          public void keyPressed(KeyEvent ke)
          {
             // Capital Q quits the selected row's alarm, identified by its DMS name in column 4.
             if (ke.getKeyChar()=='Q') 
             {  int row = AlmJTableAct.getSelectedRow();
                String sDMSname = (String)AlmJTableAct.getValueAt(row, 4);
                threadAl.sendAlmResponce(GCONST.T_ALMW_EV_QUIT, id, sDMSname, x, y, width, height);

             }
             else
             {
                threadAl.sendKeyA(0, ke.getKeyChar(), ke.getModifiers(), ke.getKeyCode());
             }
          }
      });
      AlmJTableAct.addMouseListener(new MouseAdapter()
      {
          public void mouseClicked(MouseEvent e)
          { 
             if (e.getClickCount() == 2) 
             { 
                // A double-click on column 0 asks to load the alarm's screen, sent as
                // "dmsname|screen". Any other column quits the alarm, but only for status 1 or 2.
                int row = AlmJTableAct.getSelectedRow();
                int col = AlmJTableAct.getSelectedColumn();
                int nstat = almModel.getIStat(row);
                String dmsname = (String)almModel.getValueAt(row, 4);
                
                if(col == 0)
                {
                   String sAlmScreen = (String)almModel.getValueAt(row, 6);
                   String s = dmsname + "|" + sAlmScreen;
                   threadAl.sendAlmResponce(GCONST.T_ALMW_EV_LOADSCR, id, s, x, y, width, height);
                }
                else
                {   
                   if ((nstat==1)||(nstat==2)) 
                   {
                      threadAl.sendAlmResponce(GCONST.T_ALMW_EV_QUIT, id, dmsname, x, y, width, height);
                   }
                }   
             }
          }
       });
       //create a popup menu
       popupMenuA = new JPopupMenu();
       // Each menu entry gets its own ActionAdapter bound to this window. Its label is the command
       // string.
       JMenuItem menuItem = new JMenuItem(QUIT_CMD);
       menuItem.addActionListener(new ActionAdapter(this));
       popupMenuA.add(menuItem);
       menuItem = new JMenuItem(QUITALL_CMD);
       menuItem.addActionListener(new ActionAdapter(this));
       popupMenuA.add(menuItem);
       menuItem = new JMenuItem(LOAD_CMD);
       menuItem.addActionListener(new ActionAdapter(this));
       popupMenuA.add(menuItem);
       AlmJTableAct.setComponentPopupMenu(popupMenuA);
       
	   actHdr = AlmJTableAct.getTableHeader();
	   actHdr.setReorderingAllowed(false); 
	   actHdr.setFont(new Font("Dialog", Font.BOLD, 13));
       // The status column is hidden by zero width rather than removed. View indexes therefore
       // still match the model columns used above, 4, 5 and 6.
       AlmJTableAct.getColumn("_IStatus").setMinWidth(0);
       AlmJTableAct.getColumn("_IStatus").setMaxWidth(0);
       TableColumn col0 = AlmJTableAct.getColumnModel().getColumn(0);
       int widthc = 50;
       col0.setPreferredWidth(widthc);
       TableColumn col1 = AlmJTableAct.getColumnModel().getColumn(1);
       widthc = 1000;
       col1.setPreferredWidth(widthc);
       TableColumn col2 = AlmJTableAct.getColumnModel().getColumn(2);
       widthc = 90;
       col2.setPreferredWidth(widthc);
       TableColumn col3 = AlmJTableAct.getColumnModel().getColumn(3);
       widthc = 60;
       col3.setPreferredWidth(widthc);
       TableColumn col4 = AlmJTableAct.getColumnModel().getColumn(4);
       widthc = 400;
       col4.setPreferredWidth(widthc);
       
       scrollActJ   = new JScrollPane(AlmJTableAct);
       histModel   = new HistTableModel();
	   AlmJTableHist = new JTable(histModel); 
	   histHdr = AlmJTableHist.getTableHeader();
	   histHdr.setReorderingAllowed(false); 
	   histHdr.setFont(new Font("Dialog", Font.BOLD, 13));
       scrollHistJ   = new JScrollPane(AlmJTableHist);
       TableColumn colh = AlmJTableHist.getColumnModel().getColumn(0);
       widthc = 50;
	   colh.setPreferredWidth(widthc);
	   colh = AlmJTableHist.getColumnModel().getColumn(1);
       widthc = 1000;
	   colh.setPreferredWidth(widthc);
              
      aktAlmTab.add(hdrAct, BorderLayout.NORTH);
      aktAlmTab.add(scrollActJ, BorderLayout.CENTER);
      histAlmTab.add(hdrHist, BorderLayout.NORTH);
      histAlmTab.add(scrollHistJ, BorderLayout.CENTER);
      
      tabs.addTab("Aktuelle Alarme", aktAlmTab);
      tabs.addTab("Alarme", histAlmTab);
      add(tabs);
      addWindowListener(new WindowAdapter() 
      {
         public void windowClosing(WindowEvent we) 
         {
            clearAll();
         }
      });
      
	  String imageString = "PromosAlarm.jpg";
      PromosPImgCanvas    imageAlm = null;
	  String sAlmWinNam = "PromosAlarmWindow: ";

	  try
      {
         // The image URL is built from the code base, cut at the last "lib/", matched
         // case-insensitively. For example, a code base ending in app/lib/ gives
         // app/img/PromosAlarm.jpg. The cut is made only when "lib/" is found past index 1.
         String s = applet.getCodeBase().toString();
		 String sLow = s.toLowerCase();
         int n = sLow.lastIndexOf("lib/");
         if (n>1) 
         {
            s=s.substring(0,n);
         }
         URL url    = new URL(s + "img/"+imageString);
         imageAlm	= new PromosPImgCanvas(url, PromosPImgCanvas.CENTER, applet);
      }
      catch(MalformedURLException murle)
      {
		 imageAlm = null;
         System.err.println(sAlmWinNam+"Err open img: "+murle);
      }
      System.err.println(sAlmWinNam+"open img OK: ");
      setIconImage(imageAlm.image);
      
      // pack builds the peers first, then location and size overwrite the packed bounds before the
      // frame is shown. The component listener is added only after this setup.
      pack();
      setLocation(x, y);
      setSize(width, height);
      setVisible(true);
      addComponentListener(this);
      tabs.doLayout();   
   }

   /***************************************************************
   * This method releases all resources and set parameters to null 
   * and also delete the thread for an single alarmviewer.
   ***************************************************************/
   public void clearAll()
   {
      // The close event carries a blank name and zero geometry. The rest of the teardown runs only
      // after it is sent.
      threadAl.sendAlmResponce(GCONST.T_ALMW_EV_CLOSE, id, " ", 0, 0, 0, 0);
      // closeAlmWin schliesst nur alm-window
	  closeAlmWin();
      // Clears the back references held by the applet and the thread. Their code can then tell
      // that this window is gone.
      applet.alarmWin = null;   
      applet.parentAid = 0;
      threadAl.alarmWinT = null;
      clearAlarmList();
	  clearHistList();
      // threadAl is cleared last because this call and the ones above still use it.
      applet.closeAThreadFrame(threadAl);
	  threadAl = null;
    }
   public void closeAlmWin()
   {
      setVisible(false);
      
      dispose();
   }

   public void clearAlarmList()
   {
      // Locks the model's vector while emptying it, so other code synchronizing on the same vector
      // can't interleave. The change notification is fired outside the lock.
      synchronized (almModel.data)
      {
         almModel.data.removeAllElements();
      }
      almModel.fireTableDataChanged();
   }
   
   public void clearHistList()
   {
      synchronized (histModel.data) 
      {
		 histModel.data.removeAllElements();
      }
      histModel.fireTableDataChanged();
   }
   
   public PromosAlarmWinHeader getHeader() 
   {
      return hdrAct;
   }
   
   public void SetNewTabSize()
   {
      Dimension dim = new Dimension(0, 0);
      // Takes the frame's preferred size as the new width and height for the tabs.
      dim = this.getPreferredSize();
      width = (int)dim.getWidth();
      height= (int)dim.getHeight();
      tabOffV = (int)(hdrAct.getPreferredSize().getHeight())+4;
      tabs.setNewSize(width-tabOffH, height-tabOffV);
      
      // Each tab page gets another 4 pixels less in width, and loses the tab strip's height in
      // addition to the header inset.
      aktAlmTab.setSize(width-tabOffH-4, height-tabOffV-tabs.getTabHeight());
      histAlmTab.setSize(width-tabOffH-4, height-tabOffV-tabs.getTabHeight());
      aktAlmTab.doLayout();
      histAlmTab.doLayout();
      tabs.doLayout();
      // Notifies each table model of a row change at row 0, which makes its JTable re-layout and
      // repaint at the new size.
      almModel.fireTableRowsInserted(0, 0);
	  histModel.fireTableRowsInserted(0, 0);
   }
   
   public void sendNewPositionToServer(boolean moved)
   {
      // Skipped while the frame is not showing, since getLocationOnScreen throws in that state.
      if(!isShowing())
         return;
      if(moved)
      {
         Point pt = new Point(0, 0);
         pt = getLocationOnScreen();
         // Only stores the location in x and y. It is sent with later responses.
         x = (int)pt.getX();
         y = (int)pt.getY();	
      }
      else
      {
         SetNewTabSize();
      }
   }
   
   public void componentHidden(ComponentEvent e){}
   public void componentShown(ComponentEvent e){}
   public void componentMoved(ComponentEvent e)
   {
      sendNewPositionToServer(true);
   }
   
   public void componentResized(ComponentEvent e)
   {
      sendNewPositionToServer(false);
   }
}
