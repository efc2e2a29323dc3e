/*
 * Turns a pop-up menu command into an alarm response sent by the window's alarm thread, always
 * passing the window id and its position and size.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pop-up menu of the current alarms: quit the selected alarm, quit all alarms,
 * load the selected alarm's screen.
 */
public class ActionAdapter implements ActionListener
{
	protected PromosAlarmWindow windowA;

	public ActionAdapter(PromosAlarmWindow win)
	{
		windowA = win;
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		PromosAlarmWindow w = windowA;
		if (cmd.equals("Alle Alarme quitieren")) {
			w.threadAl.sendAlmResponce(GCONST.T_ALMW_EV_ALL, w.id, "", w.x, w.y, w.width, w.height);
			return;
		}
		// Quit and load screen act only on the selected current-alarm row, and with no selection
		// (row -1) they do nothing; quit all is handled above, before this check.
		int row = w.AlmJTableAct.getSelectedRow();
		if (row < 0)
			return;
		String dmsname = (String)w.almModel.getValueAt(row, 4);
		if (cmd.equals("Quit"))
			w.threadAl.sendAlmResponce(GCONST.T_ALMW_EV_QUIT, w.id, dmsname, w.x, w.y, w.width, w.height);
		else if (cmd.equals("Bild laden"))
			w.threadAl.sendAlmResponce(GCONST.T_ALMW_EV_LOADSCR, w.id,
				dmsname + "|" + w.almModel.getValueAt(row, 6), w.x, w.y, w.width, w.height);
	}
}
