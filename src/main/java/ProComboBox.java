import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * The Swing combo box of a PromosCombobox shape: the item a user picks is sent to the server.
 * bActive is set while the user works with it; a selection set by the server (readShape) is not sent back.
 */
public class ProComboBox extends JComboBox
{
	public PromosThread proThrdCB;	// thread of the window that holds the combo box
	public int idCB;				// shape id
	public boolean bActive;			// true: opened by the user

	public ProComboBox()
	{
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Object item = getSelectedItem();
				// Sends only while bActive, so selections set by the server are not echoed back.
				// The selection is null when nothing is selected.
				if (bActive && item != null)
					proThrdCB.sendCombobox(item.toString(), 1, idCB);
			}
		});
	}
}
