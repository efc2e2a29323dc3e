import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the alarm history: one Object[] a row with
 * 0 priority, 1 text, 2 date, 3 time, 4 DMS name.
 */
public class HistTableModel extends AbstractTableModel
{
	protected String[] columnNames = {"Prio", "Text", "Datum", "Zeit", "DMS-Name"};
	public Vector<Object[]> data = new Vector<Object[]>();

	public int getColumnCount() { return columnNames.length; }

	public int getRowCount() { return data.size(); }

	public String getColumnName(int col) { return columnNames[col]; }

	/**
	 * Each row array needs five entries; PromosAlarm adds exactly these five fields for history
	 * records.
	 */
	public Object getValueAt(int row, int col) { return data.elementAt(row)[col]; }
}
