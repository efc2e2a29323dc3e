/*
 * Stacks named pages in a CardLayout under a row of AWT buttons, one button per page. A button's
 * label is the page's card name, and a click uses that label to show the page. currTab holds the
 * shown page's name, and the button for it gets the highlight color.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Die PromosTabs - Klasse zeigt benannte Seiten mit einer Reihe von Tabs
 * im Alarm- und im Protokollfenster. Ein Klick auf einen Tab zeigt seine Seite.
 */
public class PromosTabs extends Panel implements ActionListener
{
	protected int border;
	protected Panel tabRow;
	protected Panel pages;
	protected CardLayout cards;
	protected Vector<Button> tabButtons = new Vector<Button>();
	protected String currTab = null;

	public PromosTabs(int x, int y, int width, int height, int border)
	{
		super(new BorderLayout());
		this.border = border;
		tabRow = new Panel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		cards = new CardLayout();
		pages = new Panel(cards);
		add(tabRow, BorderLayout.NORTH);
		add(pages, BorderLayout.CENTER);
		setBounds(x, y, width, height);
	}

	public Insets getInsets()
	{
		// The same border on all four sides pads the tab row and the pages inside the panel.
		return new Insets(border, border, border, border);
	}

	/**
	 * adds a page; the first page shows first
	 */
	public void addTab(String name, Component page)
	{
		Button but = new Button(name);
		but.addActionListener(this);
		tabButtons.addElement(but);
		tabRow.add(but);
		pages.add(page, name);
		// Only the first page added is shown at once; later pages wait for a click or a selectTab
		// call.
		if (currTab == null)
			selectTab(name);
	}

	public void selectTab(String name)
	{
		currTab = name;
		cards.show(pages, name);
		for (int i = 0; i < tabButtons.size(); i++) {
			Button but = tabButtons.elementAt(i);
			// Recolors every button, so only the one labelled with name keeps the highlight.
			but.setBackground(but.getLabel().equals(name) ? SystemColor.controlHighlight : SystemColor.control);
		}
	}

	public void refreshTabs()
	{
		validate();
		repaint();
	}

	public void setNewSize(int width, int height)
	{
		setSize(width, height);
		validate();
	}

	/** height of the tab row */
	public int getTabHeight()
	{
		// Reads the preferred size, so it works before the panel has been laid out.
		return tabRow.getPreferredSize().height;
	}

	public void actionPerformed(ActionEvent e)
	{
		selectTab(((Button)e.getSource()).getLabel());
	}
}
