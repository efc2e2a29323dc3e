import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Die PlistTable - Klasse ist das Fenster der P-Liste: eine Tabelle
 * mit Titel, Spalten und Zeilen vom Server.
 */
public class PlistTable extends Frame
{
	protected PromosApplet applet;
	protected PlistThread threadPl;
	protected DefaultTableModel plistModel;
	protected JTable plistJTable;

	public PlistTable(PromosApplet app, PlistThread thread)
	{
		super("ProMoS P-Liste");
		applet = app;
		threadPl = thread;

		plistModel = new DefaultTableModel();
		plistJTable = new JTable(plistModel);
		add(new JScrollPane(plistJTable), BorderLayout.CENTER);

		addWindowListener(new WindowAdapter()
		{ public void windowClosing(WindowEvent we) { clearAll(); } } );

		setLocation(100, 200);
		setSize(700, 500);
		setVisible(true);
	}

	/**
	 * empties the table and sets title and columns: title|column|column|...
	 */
	public void initList(String text)
	{
		// StringTokenizer drops empty fields, so an empty cell shifts the later cells one column
		// left.
		StringTokenizer st = new StringTokenizer(text, "|");
		setTitle(applet.nextTok(st));
		Vector<String> cols = new Vector<String>();
		while (st.hasMoreTokens())
			cols.addElement(applet.nextTok(st));
		// The model changes on the Swing event thread, because PlistThread calls this from its own
		// thread.
		SwingUtilities.invokeLater(new Runnable() { public void run() { plistModel.setDataVector(new Vector<Vector<String>>(), cols); } });
	}

	/**
	 * appends one row, cells separated by '|'
	 */
	public void addLine(String text)
	{
		StringTokenizer st = new StringTokenizer(text, "|");
		Vector<String> row = new Vector<String>();
		while (st.hasMoreTokens())
			row.addElement(applet.nextTok(st));
		SwingUtilities.invokeLater(new Runnable() { public void run() { plistModel.addRow(row); } });   // on the event thread
	}

	/**
	 * Schliessroutine des P-Listen-Fensters, beendet den Thread.
	 */
	public void clearAll()
	{
		setVisible(false);
		dispose();
		// Clears every applet reference to this list and its thread.
		applet.plistWin = null;
		applet.threadL = null;
		applet.parentLid = 0;
		// Detaching first makes a later cleanThread on that thread close its socket instead of
		// calling back into this method.
		if (threadPl != null) {
			threadPl.plistWinT = null;
			applet.closeLThreadFrame(threadPl);
		}
		threadPl = null;
	}
}
