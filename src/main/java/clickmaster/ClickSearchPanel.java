/*
 * Offers a popup list for choosing which clicks to search: all, the first, or the first two, held
 * in the list as the ints 0, 1 and 2. The list starts on the Clicks preference, and a renderer
 * turns each int into its label. Selecting an entry copies its label onto the clicker button and
 * closes the popup. Callers read and set the choice through getClicks and setClicks.
 */
package clickmaster;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ui.CMClicker;
import ui.CMPanel;
import ui.CMPopupList;

@SuppressWarnings("serial")
public class ClickSearchPanel extends CMPanel
{
	/**
	 * Values held in the list model; getClickString and the renderer map them to the labels All,
	 * 1st and 1st or 2nd.
	 */
	static final int ALL = 0;
	static final int FIRST = 1;
	static final int FIRSTTWO = 2;
	
    private GridBagConstraints constraints;
	CMPopupList	    clickList;
	DefaultListModel	    clickModel;
	CMClicker	clickButton;
	int			click = ALL;
	
	public ClickSearchPanel()
	{
		this("Search which clicks:");
	}
	
	public ClickSearchPanel(String label)
	{
		super();
		
		// add label
		JLabel title = new JLabel(label);
		add(title);

		// add click choice
        clickList = new CMPopupList();
        clickModel = new DefaultListModel<Integer>();
        clickModel.addElement(ALL);
        clickModel.addElement(FIRST);
        clickModel.addElement(FIRSTTWO);
        clickList.setModel(clickModel);
        // The saved choice is selected by value, so it has to be one of 0, 1 or 2 to match an
        // entry.
        clickList.setSelectedValue(Preferences.getValue("Clicks", ALL), true);
        clickList.setCellRenderer(new ClickPickRenderer());
        clickList.addListSelectionListener(new ListSelectionListener()
        {
             @Override public void valueChanged(ListSelectionEvent evt) {clickChanged(evt);}
        });
		clickButton = new CMClicker(clickList, true);
		clickButton.setText(getClickString((Integer)clickList.getSelectedValue()));
		clickButton.setSizingText("1st or  2nd");
		add(clickButton);
	}
	
	public static int getDefaultClicks(){ return Preferences.getValue("Clicks", ALL); }

	public void clickChanged(ListSelectionEvent evt) 
	{
		// Deselection events report index -1 and leave the button text and popup unchanged.
		if (clickList.getSelectedIndex() != -1)
		{
			clickButton.setText(getClickString((Integer)clickList.getSelectedValue()));
			clickList.hidePopup();
		}
	}
	
	public int getClicks(){ return (Integer)clickList.getSelectedValue(); }
	public void setClicks(int which){ clickList.setSelectedValue(which, true); }
	private String getClickString(int i)
	{
        switch (i)
        {
        case 0: return "All";
        case 1: return "1st";
        case 2: return "1st or 2nd";
        default: return "";
        }
	}

	/**
	 * Draws three boxes of falling size. ALL leaves all three white, FIRSTTWO fills only the
	 * smallest black, and FIRST fills both the middle and the smallest black.
	 */
	private class WhichClicks
	{
		int click;
		
		public void paintComponent(Graphics g)
		{
	        g.setColor(Color.white);
	        g.fillRect(2, 2, 20, 20);
	        if (click != FIRST)
	        g.fillRect(29, 10, 12, 12);
	        if (click == ALL)
	        g.fillRect(48, 14, 9, 9);
	
	        g.setColor(Color.black);
	        g.drawRect(0, 0, 24, 24);
	        g.drawRect(1, 1, 22, 22);
	        g.drawRect(27, 8, 16, 16);
	        g.drawRect(28, 9, 14, 14);
	        g.drawRect(46, 12, 12, 12);
	        g.drawRect(47, 13, 10, 10);
	        
	        if (click == FIRST)
	        	g.fillRect(29, 10, 12, 12);
	        if (click != ALL)
	        	g.fillRect(48, 14, 9, 9);
		}
	}

	public class ClickPickRenderer extends JLabel implements ListCellRenderer
	{
        public Component getListCellRendererComponent(
                JList     list,              // the list
                Object     value,            // value to display
                int         index,           // cell index
                boolean     isSelected,      // is the cell selected
                boolean     cellHasFocus)    // list has focus
        {
        	// Non-Integer values keep whatever text the label last showed, since this single label
        	// is reused for every cell.
        	if (value instanceof Integer)
	        	setText(getClickString(((Integer)value).intValue()));

        	if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // Opaque is needed for the selection background set above to be painted.
            setOpaque(true);
            return this;
		}
	}
}
