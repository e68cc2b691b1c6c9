/*
 * Actions a panel offers the application: printing pages or cards with a page format, saving,
 * save-as, opening and starting a new state.
 */
package clickmaster;

import java.awt.print.PageFormat;

public interface StandardPanel
{
	public void print(PageFormat pf);
	public void printCards(PageFormat pf);
	
	public void save();
	public void saveAs();
	
	public void open();
	public void newState();
}
