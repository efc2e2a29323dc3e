/*
 * Shows one month as a grid of day buttons under a header with month and year step buttons, and
 * hands the chosen day to the parent dialog. The panel's only date state is the Calendar
 * panelDate. Each step button moves it and calls redrawPanel, which relabels the header and
 * rebuilds the day grid from scratch. A day is chosen by clicking its button, or by focusing it
 * and pressing Enter, because focusGained records the focused day in ActDay. Either way the day,
 * the 1-based month and the year go as strings to CalenderAction on parentDlg.ParentDlg, and then
 * parentDlg.CleanUp is called; Escape calls CleanUp without sending a date.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

/**
 * Registers itself as the action, key and focus listener of every button it creates, so all user
 * input arrives through the listener methods below.
 */
public class PromosCalendarPanel extends Panel implements ActionListener, KeyListener, FocusListener
{	private Calendar panelDate;
	private Label monthLabel;
	private Label yearLabel;
	private Panel daysPanel;     // Panel with buttons for each day
	private DateFormatSymbols datform; // Date format symbols
	private String [] monthsNames;
	private String [] daysNames;
	/**
	 * Day of month to send on Enter, as a string; redrawPanel resets it to panelDate's day, and
	 * focusGained overwrites it with the day of the focused day button.
	 */
	private String ActDay;
	private PromosCalDlg parentDlg;

// construct the dialog from current date
	public PromosCalendarPanel(PromosCalDlg Parent)
	{ super(new BorderLayout());
		// Today's date and time in the default time zone and locale.
		panelDate = Calendar.getInstance();
		init(Parent);
		buildUI();
	}
// construct the dialog from date passed
	public PromosCalendarPanel(PromosCalDlg Parent, Calendar date)
	{ super(new BorderLayout());
		// Cloning keeps the caller's Calendar unchanged when the step buttons later move
		// panelDate.
		panelDate = (date != null) ? (Calendar)date.clone() : Calendar.getInstance();
		init(Parent);
		buildUI();
	}
// construct the dialog from date passed
	public PromosCalendarPanel(PromosCalDlg Parent, Date date)
	{ super(new BorderLayout());
		panelDate = Calendar.getInstance();
		if (date != null)
		{ panelDate.setTime(date);
		}
		init(Parent);
		buildUI();
	}
	/**
	 * Returns the live Calendar, not a copy, so the step buttons also move the date that a caller
	 * holds.
	 */
	public Calendar getCalendar()
	{ return panelDate;
	}

	public void setCalendar(Calendar date)
	{ if(date != null)
	{ panelDate = (Calendar)date.clone();
		// redrawPanel needs the labels and daysPanel made by buildUI, which every constructor has
		// already run.
		init(parentDlg);
		redrawPanel();
	}
	}
	public void setCalendar(Date date)
	{ if(date != null)
	{ panelDate.setTime(date);
		init(parentDlg);
		redrawPanel();
	}
	}
	public void init(PromosCalDlg Parent)
	{ parentDlg = Parent;
		datform = new DateFormatSymbols();
		// getMonths returns 13 entries, the last one empty for the Gregorian calendar; only
		// non-empty names are padded with a space on each side, e.g. "May" becomes " May ".
		monthsNames = datform.getMonths();
		for (int i=0; i<monthsNames.length; i++)
		{ if(monthsNames[i].length() != 0)
		{ String s = " "+monthsNames[i]+" ";
			monthsNames[i] = s;
		}
		}
		// getShortWeekdays is indexed by Calendar.SUNDAY..SATURDAY (1..7) with index 0 empty,
		// which redrawPanel skips.
		daysNames = datform.getShortWeekdays();
	}
	public int getYear()
	{ return panelDate.get(Calendar.YEAR);
	}
	/**
	 * Calendar.MONTH is 0-based, so January is sent as 1.
	 */
	public int getMonth()
	{return panelDate.get(Calendar.MONTH) +1;
	}
	public String getMonthName()
	{ String s;
		// Maps MONTH 0..11 to the padded names; any other value yields "Unknown".
		switch(panelDate.get(Calendar.MONTH))
		{ case 0  :s = monthsNames[0]; break;
			case 1  :s = monthsNames[1];  break;
			case 2  :s = monthsNames[2];  break;
			case 3  :s = monthsNames[3];  break;
			case 4  :s = monthsNames[4];  break;
			case 5  :s = monthsNames[5];  break;
			case 6  :s = monthsNames[6];  break;
			case 7  :s = monthsNames[7];  break;
			case 8  :s = monthsNames[8];  break;
			case 9  :s = monthsNames[9];  break;
			case 10 :s = monthsNames[10];  break;
			case 11 :s = monthsNames[11];  break;
			default : s = "Unknown";
		}
		return s;
	}
	/**
	 * The header is built first because redrawPanel, called here, writes into monthLabel and
	 * yearLabel, which buildHeaderPanel creates.
	 */
	private void buildUI()
	{ add(buildHeaderPanel(),BorderLayout.NORTH);
		//add header with month and year change buttons
		daysPanel = new Panel(new GridBagLayout());
		daysPanel.setBackground(Color.lightGray);
		Color c = daysPanel.getBackground();
		int red = c.getRed();
		int gre = c.getGreen();
		int blu = c.getBlue();
		// lightGray is (192,192,192), so the day grid gets (172,172,172), one shade darker than
		// the header.
		daysPanel.setBackground(new Color(red-20,gre-20,blu-20));
		redrawPanel();
		add(daysPanel,BorderLayout.CENTER);
		//add calendar
	}

	/**
	 * Builds two centred groups, [- month +] and [- year +], each in a nested GridBagLayout panel;
	 * the buttons' action commands must match the strings that actionPerformed compares.
	 */
	private Panel buildHeaderPanel()
	{ setBackground(Color.lightGray);
		monthLabel = new Label(getMonthName(), Label.CENTER);
		monthLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		yearLabel = new Label(Integer.toString(panelDate.get(Calendar.YEAR)),Label.CENTER);
		yearLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		GridBagConstraints gbc = new GridBagConstraints();
		Panel panel, headerPanel;
		Button button;
		headerPanel = new Panel(new GridBagLayout());
		{	panel = new Panel(new GridBagLayout());
			}
		// next create a pair of buttons to increase or decrease the month
		button = new Button("-");
		button.setFont(new Font("Dialog", Font.BOLD, 16));
		button.setActionCommand("decrease month");
		button.addActionListener(this);  //assign listener to button
		button.addKeyListener(this);  //assign listener to button
		button.addFocusListener(this);
		// One GridBagConstraints is reused for every add, so each field set here carries over to
		// later adds until it is reset.
		gbc.anchor = GridBagConstraints.EAST;
		panel.add(button,gbc);
		gbc.anchor= GridBagConstraints.CENTER;
		panel.add(monthLabel,gbc);
		button = new Button("+");
		button.setFont(new Font("Dialog", Font.BOLD, 16));
		button.setActionCommand("increase month");
		button.addActionListener(this);  //assign listener to button
		button.addKeyListener(this);  //assign listener to button
		button.addFocusListener(this);
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(button,gbc);
		gbc.anchor = GridBagConstraints.CENTER;
		// Weight 1 on both groups splits any spare header width evenly between them.
		gbc.weightx = 1;
		headerPanel.add(panel,gbc);
		panel = new Panel(new GridBagLayout());
		// next create a pair of buttons to increase or decrease the year
		button = new Button("-");
		button.setFont(new Font("Dialog", Font.BOLD, 16));
		button.setActionCommand("decrease year");
		button.addActionListener(this);  //assign listener to button
		button.addKeyListener(this);  //assign listener to button
		button.addFocusListener(this);
		gbc.anchor = GridBagConstraints.EAST;
		// Reset after the weightx 1 used for the month group, so the year buttons and label take
		// no extra width inside their panel.
		gbc.weightx = 0;
		panel.add(button,gbc);
		gbc.anchor = GridBagConstraints.CENTER;
		panel.add(yearLabel,gbc);
		button = new Button("+");
		button.setFont(new Font("Dialog", Font.BOLD, 16));
		button.setActionCommand("increase year");
		button.addActionListener(this);  //assign listener to button
		button.addKeyListener(this);  //assign listener to button
		button.addFocusListener(this);
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(button,gbc);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1;
		headerPanel.add(panel,gbc);
		return headerPanel;
	}
	/**
	 * Clears and refills the day grid. Row 0 holds the weekday names. Each date of panelDate's
	 * month then goes in its weekday's column, wrapping to a new row after column 6.
	 */
	private void redrawPanel()
	{ monthLabel.setText(getMonthName());
		yearLabel.setText(Integer.toString(getYear()));
		GridBagConstraints gbc = new GridBagConstraints();
		daysPanel.removeAll();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		// Only the seven non-empty weekday names get a column, so Sunday lands in column 0 and
		// Saturday in column 6.
		for(int i = 0;i < daysNames.length; i++)
		{ if(daysNames[i].length() != 0)
		{ Label lab = new Label(daysNames[i],Label.CENTER);
			lab.setFont(new Font("Dialog", Font.BOLD, 12));
			daysPanel.add(lab, gbc);
			gbc.gridx++;
		}
		}
		gbc.gridx = 0; gbc.gridy++;
		Calendar today = Calendar.getInstance();
		// get the current date
		Calendar cellDay = (Calendar)today.clone();
		int month = panelDate.get(Calendar.MONTH);
		int year = panelDate.get(Calendar.YEAR);
		ActDay = String.valueOf(panelDate.get(Calendar.DAY_OF_MONTH));
		// set keeps the hour, minute and millisecond and jumps to the 1st of the shown month; e.g.
		// if the 1st is a Wednesday, DAY_OF_WEEK is 4 and the first button goes in column 3.
		cellDay.set(year,month,1);
		// set date to the first day of the current month
		gbc.gridx = cellDay.get(Calendar.DAY_OF_WEEK) - 1;
		// determine offset within the week
		// to add buttons for the current month
		while(cellDay.get(Calendar.MONTH) == month)
		{ if (gbc.gridx > 6)
		{ gbc.gridy++;
			gbc.gridx = 0;
		}
			// With no explicit action command, an AWT Button reports its label, so actionPerformed
			// parses this day number back out of the label.
			Button button = new Button(Integer.toString(cellDay.get(Calendar.DAY_OF_MONTH)));
			button.addActionListener(this);  //assign listener to button
			button.addKeyListener(this);
			button.addFocusListener(this);
			// Marks today's date in red; only the cell for today's date can be equal, since every
			// other field, time included, was copied from today.
			if (cellDay.equals(today)) button.setForeground(Color.red);
			daysPanel.add(button, gbc);
			// add the button to this panel
			gbc.gridx++;
			// on to the next button
			cellDay.add(Calendar.DAY_OF_MONTH, 1);
			// on to the next day
		}
		// Lays the panel out again after its children were removed and re-added.
		validate();
	}
	/**
	 * Step commands move panelDate; Calendar.add rolls over and clamps, so 31 January plus one
	 * month becomes the last day of February, and December plus one month becomes January of the
	 * next year. Any other command is treated as a day button's label.
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{ String command = ae.getActionCommand();
		// check for month increase, decrease
		if (command.equals("increase month"))
		{ panelDate.add(Calendar.MONTH, 1);
			redrawPanel();
		} else
			if (command.equals("decrease month"))
			{ panelDate.add(Calendar.MONTH, -1);
				redrawPanel();
			} else
				if (command.equals("increase year"))
				{ panelDate.add(Calendar.YEAR, 1);
					redrawPanel();
				} else
					if (command.equals("decrease year"))
					{ panelDate.add(Calendar.YEAR, -1);
						redrawPanel();
					} else
					{ try
						{	Integer.valueOf(ae.getActionCommand()).intValue();
						}
						catch(NumberFormatException nfe)
						{ return;
						}
						// Non-numeric commands have already returned, so only day buttons reach
						// this point.
						String sM = String.valueOf(getMonth());
						String sY = String.valueOf(getYear());
						ActDay = ae.getActionCommand();
						// Sends the day, month and year as strings, then asks the dialog to
						// CleanUp.
						this.parentDlg.ParentDlg.CalenderAction(ActDay,sM,sY);
						this.parentDlg.CleanUp();
					}
	}
	/**
	 * Enter sends ActDay: the last day button that gained focus, or panelDate's own day if none
	 * has since the last redraw.
	 */
	@Override
	public void keyPressed(KeyEvent ke)
	{	int kev = ke.getKeyCode();
		if(kev == KeyEvent.VK_ESCAPE)
		{ this.parentDlg.CleanUp();
		} else  {
			if(kev == KeyEvent.VK_ENTER)
			{ String sM = String.valueOf(getMonth());
				String sY = String.valueOf(getYear());
				this.parentDlg.ParentDlg.CalenderAction(ActDay,sM,sY);
				this.parentDlg.CleanUp();
			}}
	}
	@Override
	public void keyReleased(KeyEvent ke)
	{	// not used an interface method
	}
	@Override
	public void keyTyped(KeyEvent ke)
	{	// not used an interface method
	}

	/**
	 * Only buttons whose command parses to 1..31 update ActDay, so focus on the header's step
	 * buttons leaves it unchanged.
	 */
	@Override
	public void focusGained(FocusEvent e)
	{ Component c = e.getComponent();
		if(c instanceof Button)
		{ Button bt = (Button)c;
			String sc = bt.getActionCommand();
			int n; try
		{ n =  Integer.valueOf(sc);
		} catch (NumberFormatException nfe) {
			return;
		}
		if(n < 1 || n > 31) return;
		ActDay = sc;
		}
	}
	@Override
	public void focusLost(FocusEvent e)
	{	// not used an interface method
	}
}
