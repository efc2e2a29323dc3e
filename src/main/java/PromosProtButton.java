/*
 * Header button that passes every key press on to the protocol panel's cursor handling.
 */
import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PromosProtButton extends Button
{
  PromosProtWinHeader hdr;
  public PromosProtButton( PromosProtWinHeader header, String label )
  {
    super( label );
    hdr = header;
    this.addKeyListener( new KeyAdapter()
    {
      @Override
      public void keyPressed( KeyEvent ke )
      {
        hdr.windowP.ProtPanelProt.cursorUpDown( ke );
      }
    });                                          // End of inner class KeyAdapter
  }  
}
