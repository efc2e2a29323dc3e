import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the current alarms: one Object[] a row with
 * 0 priority, 1 text, 2 date, 3 time, 4 DMS name, 5 status (Integer), 6 screen to load ("" for none).
 */
public class AlarmTableModel extends AbstractTableModel
{
	/**
	 * PromosAlarmWinHeader.initLabels finds the status column by the name "_IStatus" and skips it,
	 * so this name must stay.
	 */
	protected String[] columnNames = {"Prio", "Text", "Datum", "Zeit", "DMS-Name", "_IStatus", "Bild"};
	public Vector<Object[]> data = new Vector<Object[]>();

	public int getColumnCount() { return columnNames.length; }

	public int getRowCount() { return data.size(); }

	public String getColumnName(int col) { return columnNames[col]; }

	/**
	 * Each row array needs seven entries, one per column name.
	 */
	public Object getValueAt(int row, int col) { return data.elementAt(row)[col]; }

	/** status of the alarm in that row */
	public int getIStat(int row) { return ((Integer)getValueAt(row, 5)).intValue(); }
}
