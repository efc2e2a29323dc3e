/*
 * Shows a modal calendar dialog that holds a PromosCalendarPanel and keeps a reference to the
 * popup dialog that opened it. Closing the window runs CleanUp, which hides and disposes the
 * dialog.
 */
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class PromosCalDlg extends Dialog implements ActionListener {

    public PromosCalendarPanel calPanel;
    public PromosPopupDlg ParentDlg;
    
    public PromosCalDlg(String title, Frame parent, PromosPopupDlg parentDlg, int x, int y) {
            
        super(parent, title, true);   // true => modal
        
        this.addWindowListener(new WindowAdapter() {
              @Override
              public void windowClosing(WindowEvent we) {
                CleanUp();
              }    
            }
        );
        
        ParentDlg = parentDlg;
        // The panel is handed this dialog, so it gets a reference back to its host.
        calPanel = new PromosCalendarPanel(this);
        this.add(calPanel);
        this.pack();
        this.setLocation(x, y);
        this.setAlwaysOnTop(true);
        // Because the dialog is modal, this call blocks until the dialog is hidden, so the
        // constructor returns only after the user closes it.
        this.setVisible(true);
    }
    

    @Override
    public void actionPerformed(ActionEvent ae) {
        
    }
            
    public void CleanUp() {
      this.setVisible(false);
      this.dispose();
    }


}
