import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * Warning that the engineering edition runs (window type 11): the window's title,
 * its request text (one line per '|' part) and OK. TimerSplashWinTask shows it again
 * after it was closed.
 */
public class EnginEditWarn extends Dialog implements ActionListener
{
	protected PromosApplet applet;
	protected Button buttonOK;

	public EnginEditWarn(Frame parent, PromosWindow pwin, PromosApplet app, boolean modal)
	{
		super(parent, pwin.title, modal);
		applet = app;

		String sText = pwin.reqParm;
		// Only the part before the first ';' is shown; later parameters are dropped.
		int n = sText.indexOf(';');
		if (n >= 0)
			sText = sText.substring(0, n);
		// Empty parts are skipped, so "a||b" gives two lines, not three.
		StringTokenizer st = new StringTokenizer(sText, "|");
		Panel panelText = new Panel(new GridLayout(0, 1));
		while (st.hasMoreTokens())
			panelText.add(new Label("  " + st.nextToken() + "  "));

		setLayout(new BorderLayout());
		add(panelText, BorderLayout.CENTER);
		buttonOK = new Button("OK");
		Panel panelBut = new Panel(new FlowLayout(FlowLayout.CENTER));
		panelBut.add(buttonOK);
		add(panelBut, BorderLayout.SOUTH);
		buttonOK.addActionListener(this);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we) { CleanUp(); }
		});
		pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		// OK and the window's close button both end in CleanUp.
		CleanUp();
	}

	// hide the warning; the timer shows a new one on its next run
	public void CleanUp()
	{
		setVisible(false);
		dispose();
		// The timer's reference is cleared only while it still names this dialog, so a newer
		// warning shown in the meantime stays tracked.
		if (applet.timerEnginEdit != null && applet.timerEnginEdit.pWarnDlg == this)
			applet.timerEnginEdit.pWarnDlg = null;
	}
}
