import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the Applet class for VisiPlus to be displayed in web browsers
 */

public class PromosApplet extends Applet implements MouseListener,KeyListener,
FocusListener,PromosWindowInterface
{
  public String versionApp = "1.6.8.13 SUN"; 

  public String versJava = "";
  public String appletClMacAdr = "FFFFFFFFFFF"; // default in case it cannot be derived from java
  
  int GE_Maj, GE_Min;
  TimerSplashWinTask timerEnginEdit = null;
  
  // following vers. numbers come from HTM files and set VisiPlus options
  
  public int    versionPweb = 14;
  public float  scaling     = 100.0F;
  public int    versPwebMinor = 0;
  public int    versPwebMajor = 160;
  public String sHst;

  public PromosAlarmWindow alarmWin;
  public int               parentAid;
  public PromosAlarmThread threadA;

  public PromosProtWindow  protWin;
  public int               parentPid;
  public PromosProtThread  threadP;

  public PlistTable        plistWin;
  public int               parentLid;
  public PlistThread       threadL;
            
  private int height, width;
  public  Vector<PromosShape> vectA;
  public  Vector<Dialog>      vectWin = new Vector<Dialog>();   // empty until start() connects
  public  Image           img;
  public  Graphics        dc;
  public  PromosThread    threadM;
  public  MediaTracker    trackerW = null;
    
  public  int             dmsid;
  public  int             x,y;
  public  boolean         noUserInput;
  public  Dialog          pDlg;
  public  int             port;
  public String clientIP;
  public  String          mainTitle;
  public  boolean         bMainTitleIn;

  /** 
   * init
   */
  @Override
  public void init()
  {
    bMainTitleIn = false;

    // Each parameter read by getParmHTM must be an integer string; init does not catch
    // NumberFormatException.
    height   = getParmHTM("height","768");
    width    = getParmHTM("width","1024");
    x = 1;
    y = 1;
    
    // The value is a percentage and 0 falls back to 100, so scal=150 becomes 1.5 after the
    // division below.
    scaling  = getParmHTM("scal","100");
    if (scaling == 0) scaling = 100.0F;
System.out.println("  scaling = ["+scaling+"]");
    scaling /= 100.;   // scaling from [%] to float
    
    // Only 0 switches anti aliasing off; any other value leaves the global flag unchanged.
    int nas = getParmHTM("aalias", "1");
    if (nas == 0) GCONST.bOPT_ANTI_ALIAS = false;
    System.out.println("  anti aliasing = [" + nas + "]");
      
    // Index 0 always holds a placeholder shape with id -1, which paint skips.
    vectA = new Vector<PromosShape>();
    vectA.addElement(new PromosShape(-1, this, this));
    trackerW = new MediaTracker(this);

System.out.println("\n====> Promos Applet Vers. = ["+versionApp+"]");    
      
    dmsid = getParmHTM("dmsid","0");
   
    // The off-screen buffer keeps the size read here; initAppletWin resizes the applet but does
    // not recreate this image.
    img = createImage(width, height);
    dc = img.getGraphics();    
    setBackground(Color.lightGray);
     
    this.addKeyListener(this);
    this.addMouseListener(this);
    this.addFocusListener(this);

  }

  /** 
   * start
   */
  @Override
  public void start()
  {
  bMainTitleIn = false;
  pDlg = null;
  noUserInput = false;
  requestFocus();
  String sRequest, sverHtm; 
  boolean bSun = false;

  // Upper-casing makes the suffix test case-insensitive; "SUN_PLUGIN" does not end with "SUN",
  // hence the separate checks.
  sverHtm = this.getParameter("htmVersion");
  if (sverHtm == null) sverHtm = "";   // no htmVersion: ProMain.HTM
  sverHtm = sverHtm.toUpperCase();
  bSun = sverHtm.endsWith("SUN") || sverHtm.endsWith("SUN_PLUGIN") || sverHtm.endsWith("SUN_NOPLUGIN");
  if (bSun)  {
    sRequest = "PROMOSSUN";  
    System.out.println("==> ProSun.HTM v.=["+sverHtm+"]");
  }
  else {
    sRequest = "PROMOS";
    System.out.println("==> ProMain.HTM v.=["+sverHtm+"]");
  }    

  try
  {
    // Inside the try, a non-numeric port lands in the catch and no connection is made.
    port = getParmHTM("port","80"); 

    URL url = getCodeBase();           // codebase address of the applet

    // Host order: clientIP, then mstclIP, then the codebase host.
    clientIP = this.getParameter("clientIP");
    if (clientIP == null)
    {
      clientIP = this.getParameter("mstclIP");
      if (clientIP == null) clientIP = "";
    }

    sHst = clientIP;    // use the given client IP if present
    if (sHst.equals("")) sHst = url.getHost(); // otherw. server address
 
    
    versionPweb = this.getParmHTM("versionWeb","14");
    versPwebMajor = this.getParmHTM("versionMajor","160");
    versPwebMinor = this.getParmHTM("versionMinor","0");
    System.out.println("\n  versionPWeb = [" + versionPweb + "]");
    System.out.println("   versPwebMajor = [" + versPwebMajor + "]");
    System.out.println("   versPwebMinor = [" + versPwebMinor + "]");
    
    // Set global flag for "NewTracker" depending on the PWEB version
    GCONST.bOPT_NEW_TRACKER = (versPwebMajor > 161 || (versPwebMajor >= 161 && versPwebMinor>=2) );
 System.out.println("  PWEB Version sets OPT_NEW_TRACKER to = [" + GCONST.bOPT_NEW_TRACKER + "]");

    // may be overruled by the HTML parameter "asynch"
    if (GCONST.bOPT_NEW_TRACKER)
    {
      // The "asynch" parameter can only switch the new tracker off, never on.
      int nas = getParmHTM("asynch", "1");
      if (nas == 0) GCONST.bOPT_NEW_TRACKER = false;
      System.out.println("  HTM Parm [asynch] sets OPT_NEW_TRACKER to = [" + GCONST.bOPT_NEW_TRACKER + "]");
    }

    versJava = System.getProperty("java.version");

    // If not set then 0 is assumed
    GCONST.gnVisiPlusEngineering = getParmHTM("developEdition", "0");   
    System.out.println("====> VisiPlusEngineering = [" + GCONST.gnVisiPlusEngineering + "]");
        
   
    // Returns "" before Java 1.6 or when no interface reports a hardware address, so the default
    // stays.
    String s1 = getMac2();
    if (!s1.equals("")) appletClMacAdr = s1;   // use result from java - otherwise do not change from "fff..."
    
System.out.println("=> required: Sun Java JRE v. >= 1.6");
System.out.println("   port="+port+" url="+url+" Host="+sHst);
System.out.println("=> Applet v.="+versionApp+", PwebVersMaj="+versPwebMajor+", PwebVersMin="+versPwebMinor+", PromosVers="+versionPweb);
      
    // If connecting throws, the exception is only logged and no PromosThread is started.
    Socket sock = new Socket(sHst, port);
    vectWin = new Vector<Dialog>();
    threadM = new PromosThread(this, sock, sRequest, this, this, 0);
    threadM.nWinCnt = 0;
    threadM.start();
  }
  catch(Exception ex)
  {
    System.out.println("Appl.Excpt.\n" + ex);
    ex.printStackTrace();
  }
  }
    
  /**
   * stop
   */
  @Override
  public void stop()
  {
    // The secondary windows are closed before the shapes and the main thread; each close helper
    // swallows all exceptions, including a thread that was never created.
    closePThreadFrame(threadP);
    closeAThreadFrame(threadA);
    closeLThreadFrame(threadL);
    cleanup();
    if (threadM != null) threadM.cleanThread();   // null: start() did not connect
  }
    
    
  /**
   * getPreferredSize
   */
  @Override
  public Dimension getPreferredSize()
  {
    return new Dimension(width, height);
  }
  
  /**
   * The default applies only when the parameter is absent; a present but empty or non-numeric
   * value throws NumberFormatException.
   */
  public int getParmHTM(String ps, String sDef)
  {
      String sret = getParameter(ps);
      if (sret == null) sret = sDef;
      return Integer.parseInt(sret);
  }

  
  /**
   * checkList
   * extends vectA with placeholder shapes up to the given index
   * @param id describes the index that must exist in vectA
   */
  public void checkList(int id)
  {
    // Pads with placeholders so that index id exists; size 3 and id 5 add entries 3, 4 and 5. A
    // negative id adds nothing.
    int size = vectA.size();
    if(id >= size)
    {
      for(int k = size; k <= id; k++)
      {
        vectA.addElement(new PromosShape(-1, this, this));
      }
    }
  }
  
  

/**
 * updateList
 * @param ps describes the shape to be stored at its id
 */
  @Override
public void updateList(PromosShape ps)
  {
    // This lock is shared with paint and the mouse handlers; repaint is called outside it.
    synchronized(vectA)
    {
      checkList(ps.id);
      vectA.setElementAt(ps, ps.id);
    }
    
    repaint();
  }
 
  /**
   * Returns "" when no token is left, so a short version string yields shorter parts instead of an
   * exception.
   */
  public String nextTok(StringTokenizer st)
  {
      String s = "";
      try {
        s = st.nextToken();
      }  
      catch (NoSuchElementException e1) { s = ""; }   // to avoid crashes ..  
      s = s.trim();
      return s;
  }
    
  
  /**
   * initAppletWin
   * @param w describes the applets initial width
   * @param h describes the applets initial height
   * @param bc describes the applets initial background color
   * @param title describes the applets initial title
   * @param vers describes the version string to be analysed
   */
  @Override
public void initAppletWin(int w, int h, Color bc, String title, String vers)
  {
    this.resize(w, h);
    this.setBackground(bc);

    // Only the text before the first space is parsed; a leading space (pos 0) keeps the whole
    // string.
    int pos = vers.indexOf(' ');
    if (pos > 0) vers = vers.substring(0,pos);
    StringTokenizer st = new StringTokenizer(vers,".");
                                        
     String sMaj = nextTok(st) + nextTok(st);
     String sMin = nextTok(st) + nextTok(st);
                         
     // Print out
     System.out.println("\nScr.Tit.=[" + title + "], GE v.=" + vers + ", (wdt, hgt)=(" + w + ", "+ h + ")");
     System.out.println("   GE v. saved this Scrn: Maj=" + sMaj + " Min=" + sMin );
     
     try
     {     
     // With fewer than three fields sMin is "" and parsing fails; GE_Maj may already be updated
     // while GE_Min keeps its old value, and showStatus is skipped.
     GE_Maj = Integer.valueOf(sMaj);
         
     GE_Min = Integer.valueOf(sMin);
     }
     catch(NumberFormatException nfe)
     {
     System.out.println("=> ERR NrFormExc.=" + nfe);
     System.out.println("GE v: Maj=" + GE_Maj + " Min=" + GE_Min);
     return; 
     }
          
    
    showStatus("(nam=" + title + ") (v.app=" + versionApp + ") (v.GE + PWEB=" + vers + ")");
    
  }
  
  
 
  
  /**
   * removeShape
   * @param id describes the index in vectA in order to identify object to be removed
   */
  @Override
public void removeShape(int id)
  {
    synchronized(vectA)
    {
      checkList(id);
      // The slot stays in the list with id -1, so paint skips it and the indices of other shapes
      // do not shift.
      PromosShape ps = vectA.elementAt(id);
      ps.id = -1;
      if(ps.rotCanvas != null)
      {
        this.remove(ps.rotCanvas);
      }
      // The cast relies on idType matching the shape's subclass.
      if(ps.idType == GCONST.TYPE_CHKBOX)
      {
        PromosChkbox pc = (PromosChkbox) ps;
        this.remove(pc.chkbox);
      }
      else if(ps.idType == GCONST.TYPE_RBUTTON)
      {
        PromosRadio pc = (PromosRadio) ps;
        this.remove(pc.radiobut);
      }
      else if(ps.idType == GCONST.TYPE_EDITBOX)
      {
        PromosEditbox pc = (PromosEditbox) ps;
        this.remove(pc.editbox);
      }
      else if(ps.idType == GCONST.TYPE_COMBOBOX)
      {
        PromosCombobox pc = (PromosCombobox) ps;
        this.remove(pc.combobox);
      }
      ps.rotCanvas = null;
    }

    repaint();
  }
    
  /**
   * clearAll
   * Keeps only 1st entry, id=-1 in vectA (vector of shape objects)
   * Called by "cleanup"
   *
   */
  @Override
public void clearAll()
  {
    synchronized(vectA)
    {
      // The placeholder is re-added so index 0 stays reserved.
      vectA.removeAllElements();
      vectA.addElement(new PromosShape(-1, this, this));
    }
    
    this.removeAll ();    // remove all AWT components from the applet
    repaint();
  }


  
  /**
   * cleanup
   * closes all popup dialogs and clears the shape list
   */
  @Override
public void cleanup()
  {
    // Every element of vectWin must be a PromosPopupDlg, or the cast throws ClassCastException.
    synchronized(vectWin)
    {
      PromosPopupDlg pw;
      Enumeration e = vectWin.elements();

      while (e.hasMoreElements()) {
          pw = (PromosPopupDlg) e.nextElement();
          pw.setVisible(false);
          pw.dispose();
      }

      vectWin.removeAllElements();
      vectA.addElement(new PromosShape(-1, this, this));   // back to init entry
    }

    clearAll();     // remove from main window  (removeAll ())  
  }
  
  /**
   * update
   * @param g describes the graphics object which simply draws the shapes
   */
  @Override
public void update(Graphics g)
  {
    // Overridden so AWT does not clear the background first; drawing goes through the off-screen
    // image.
    paint(g);
  }
    
  /**
   * paint
   * @param g describes the graphics object which simply draws the shapes
   */
  @Override
public void paint(Graphics g)
  {
    // The whole frame is drawn into the buffer and then copied in a single drawImage.
    dc.setColor(this.getBackground());
    dc.fillRect(0, 0, width, height);
    synchronized(vectA)
    {
      Enumeration e = vectA.elements();
      while (e.hasMoreElements())
      {           
        PromosShape ps = (PromosShape) e.nextElement();
        if (ps.id > -1)   // is not the initial worthless element
          ps.draw(dc);
      }
    }

    g.drawImage(img, 0, 0, this);
  }

  
  /**
   * closeThreadFrame
   * @param thread describes the thread to be closed
   */
  public void closeThreadFrame(PromosThread thread)
  {
    try
    {
      thread.sendCloseThread();
      // The 100 ms pause gives the close request time to go out before cleanThread.
      Thread.sleep(100);
      thread.cleanThread();
    }
    catch(Exception e){}
  }

  /**
   * closeAThreadFrame
   * @param thread describes the alarm thread to be closed
   */
  public void closeAThreadFrame(PromosAlarmThread thread)
  {
    try
    {
      thread.sendCloseThreadA();
      Thread.sleep(100);
      thread.cleanThread();
    }
    catch(Exception e){}
  }

  /**
   * closePThreadFrame
   * @param thread describes the protocol thread to be closed
   */
  public void closePThreadFrame(PromosProtThread thread)
  {
    try
    {
      thread.sendCloseThreadP();
      Thread.sleep(100);
      thread.cleanThread();
    }
    catch(Exception e){}
  }

  
  /**
   * closeLThreadFrame
   * @param thread describes the list thread to be closed
   */
  public void closeLThreadFrame(PlistThread thread)
  {
    try
    {
      thread.sendCloseThreadL();
      Thread.sleep(100);
      thread.cleanThread();
    }
    catch(Exception e){}
  }

  
  /**
   * mouseEntered
   * @param e describes the event that has occurred
   */
  @Override
public void mouseEntered(MouseEvent e){}
    
  /**
   * mouseExited
   * @param e describes the event that has occurred
   */
  @Override
public void mouseExited(MouseEvent e){}
  
  /**
   * mouseClicked
   * @param e describes the event that has occurred
   */
  @Override
public void mouseClicked(MouseEvent e){}
    
  //
  // MOUSE - PRESSED
  //
  /**
   * mousePressed - e.g. start mouse click
   * @param evt describes the event that has occurred
   */
  @Override
public void mousePressed(MouseEvent evt)
  {
    PromosShape ps;

    this.requestFocus();
    // loop through all shapes to perform mouse action
    synchronized(vectA)
    {
      int size = vectA.size();
      // Iterates from the last shape to the first, and every shape receives the event; 0 means
      // pressed and 1 means released.
      for(int k = size - 1; k >= 0; k--)
      {
        ps = vectA.elementAt(k);
        ps.mouse(threadM, 0, evt.getX(), evt.getY());
      }
    }
  }
    
  /**
   * mouseReleased - e.g. end mouse click
   * loop through all shapes in order to perform mouse action on relevant shape
   * @param evt describes the event that has occurred
   */
  @Override
public void mouseReleased(MouseEvent evt)
  {
    synchronized(vectA)
    {
      int size = vectA.size();
      for(int k = size - 1; k >= 0; k--)
      {
        PromosShape ps = vectA.elementAt(k);
        ps.mouse(threadM, 1, evt.getX(), evt.getY());
      }
    }
  }
    
  /**
   * keyPressed
   * @param e describes the event that has occurred
   */
  @Override
  public void keyPressed(KeyEvent e)
  {
    // F11 key (full screen)
if (e.getKeyCode() == KeyEvent.VK_F11) {
       // Walks up the component tree to the enclosing Frame.
       Frame appletFrame = null;
       Component parent = this.getParent();
       while(parent != null){
         if(parent instanceof Frame){
           appletFrame = (Frame)parent;
           break;
         }
         parent = parent.getParent();
       }
      parent.setLocation(0,0);
      parent.setSize(1000,1000);
      return;
    }
    // Key codes: 0 pressed, 1 released, 2 typed; nothing is sent without a connection.
    if (threadM != null) threadM.sendKey(0, e.getKeyChar(),e.getModifiers(), e.getKeyCode());
    
  }
  
  /**
   * keyReleased
   * @param e describes the event that has occurred
   */
  @Override
public void keyReleased(KeyEvent e)
  {
    if (threadM != null) threadM.sendKey(1, e.getKeyChar(),e.getModifiers(), e.getKeyCode());
    
  }

  
  /**
   * keyTyped
   * @param e describes the event that has occurred
   */
  @Override
public void keyTyped(KeyEvent e)
  {
     
    if (threadM != null) threadM.sendKey(2, e.getKeyChar(),e.getModifiers(), e.getKeyCode());
    
  }

  
  /**
   * isFocusable
   */
  @Override
public boolean isFocusable()
  {
    return true;
  }

  
  /**
   * focusGained
   * @param e describes the event that has occurred
   */
  @Override
public void focusGained(FocusEvent e)
  {
    // Brings pDlg back to the front whenever the applet regains focus.
    if(pDlg != null) pDlg.toFront();
    return;
  }

  
  /**
   * focusLost
   * @param e describes the event that has occurred
   */
  @Override
public void focusLost(FocusEvent e){}

  // Reads the hardware address of the network interfaces (Java >= 1.6)
public String getMac2() throws SocketException
{
    String sTmp = "", result = "", sMac = "";
    
    // This is a lexicographic string comparison: "1.6.0_45" is positive and "1.5.0" is negative.
    int n = versJava.compareTo("1.6");
    System.out.print("\nversJava compare [" + versJava + "] with [1.6] n=["+n+"]");
    if (n < 0) return sMac;
    
    try {
      // Find all network interface like lan cards and modems.
      Enumeration<NetworkInterface> is = NetworkInterface.getNetworkInterfaces();
            
      while(is.hasMoreElements()){
 
        NetworkInterface ni = is.nextElement();       
 
        byte[] mac = ni.getHardwareAddress();
        sTmp = ""; result = ""; if(mac!=null) sMac = "";   // keep the last address found
        if(mac!=null){
 
          System.out.println();
          for (int i = 0; i < mac.length; i++) {
            // The dashed form is only logged; the returned sMac uses unpadded hex, so bytes 0A 1B
            // give "A1B" versus "0A-1B".
            sTmp = String.format("%02X%s", mac[i], (i < mac.length -1) ? "-" : "");
            result = result + sTmp;
            // get short part
            sTmp = String.format("%X",  mac[i]);
            sMac = sMac + sTmp;
          }
          System.out.print("\nGetDisplNam Netw.Interf.=["+ni.getDisplayName()+"]\n");
          System.out.print("\nNetw.Interf.Str =["+ni.toString()+"]\n");          
          System.out.println(" Mac=[" + result+"]");
          System.out.println();
        }
      }
    
    } catch (Exception e) {
        e.printStackTrace();
    }
    System.out.println();
    return sMac;
  }

  
}
