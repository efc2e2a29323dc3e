import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Host of the applet: does the browser's part, which no browser does any more.
 * Takes the applet parameters (the param tags of ProMain.HTM / ProSun.HTM) as name=value
 * arguments, plus codebase=URL (default: the working folder), and starts PromosApplet in a Frame.
 */
public class PromosAppletViewer implements AppletStub, AppletContext
{
	protected Map<String, String> params = new HashMap<String, String>();
	protected URL codeBase;
	public PromosApplet applet;
	public Frame frame;

	public static void main(String[] args) throws Exception
	{
		final PromosAppletViewer viewer = open(args);
		viewer.frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we)
			{
				// This follows the applet lifecycle order: stop before destroy, and only then end
				// the VM.
				viewer.applet.stop();
				viewer.applet.destroy();
				System.exit(0);
			}
		});
	}

	/** builds the applet, gives it this stub and context, shows it and calls init() and start() */
	public static PromosAppletViewer open(String[] args) throws Exception
	{
		PromosAppletViewer viewer = new PromosAppletViewer();
		// The working folder as a file URL is the default codebase and document base. A codebase=
		// argument replaces it.
		viewer.codeBase = new File(System.getProperty("user.dir")).toURI().toURL();
		for (int i = 0; i < args.length; i++) {
			int n = args[i].indexOf('=');
			// Arguments without '=' or with an empty name are skipped. Only the first '=' splits,
			// so "a=b=c" gives name "a" and value "b=c".
			if (n < 1)
				continue;
			// Names are stored in lower case, and getParameter lowercases its argument too, so
			// parameter lookups ignore case.
			String name = args[i].substring(0, n).toLowerCase();
			String value = args[i].substring(n + 1);
			if (name.equals("codebase"))
				viewer.codeBase = new URL(value);
			else
				viewer.params.put(name, value);
		}
		viewer.applet = new PromosApplet();
		viewer.applet.setStub(viewer);
		viewer.frame = new Frame("PromosApplet");
		viewer.frame.add(viewer.applet);
		viewer.frame.pack();			// the applet needs a peer for its image in init()
		viewer.applet.init();
		// Pack again because init() may have changed the applet's preferred size.
		viewer.frame.pack();
		viewer.frame.setVisible(true);
		viewer.applet.start();
		return viewer;
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return params.get(name.toLowerCase()); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height)
	{
		applet.setSize(width, height);
		// Repack so the frame follows the applet's new size.
		frame.pack();
	}

	// AppletContext
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return null; }
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target)
	{
		System.out.println("showDocument url=[" + url + "] target=[" + target + "]");
	}
	/**
	 * The frame title serves as the status line.
	 */
	public void showStatus(String status) { frame.setTitle(status); }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}
