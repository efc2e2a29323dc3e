import java.awt.Color;

// interface for visual pro.win
public interface PromosWindowInterface {

	void updateList( PromosShape p );	// add or replace shape
	void removeShape( int n );			// remove shape: set index = -1 in this panel
	void clearAll();					// removeAll shapes & resets :
	/**
	 * Panel already supplies this method for PromosWindow.
	 */
	public void setBackground( Color c );
	public void initAppletWin( int w, int h, Color c, String t, String v );
	public void cleanup();

};
