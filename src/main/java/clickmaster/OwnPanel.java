/*
 * Offers an ownership filter with three choices and converts it to and from a SearchCollection:
 * index 1 means owned (true), 2 means unowned (false), and 0 means no filter.
 */
package clickmaster;

import com.jalnelor.hc.SearchCollection;
import com.jalnelor.hc.SearchUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ui.CMClicker;
import ui.CMPopupList;

public class OwnPanel extends CMSearchStandard{
	CMClicker opButton;
	CMPopupList opList;
	
	protected GridBagConstraints constraints;
	
	public OwnPanel() {
		setBackImage();
		opList = new CMPopupList();
		DefaultListModel model = new DefaultListModel<String>();
		model.addElement("Off");
		model.addElement("Only owned characters");
		model.addElement("Only unowned characters");
		opList.setModel(model);
		opButton = new CMClicker(opList, true);
		// Sized on the longest choice so the button fits every option.
		opButton.setSizingText("Only unowned characters");
		opList.setSelectedIndex(0);
		opButton.setText(opList.getSelectedValue().toString());
		
		// Keeps the button text matching the selected choice.
		opList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				opButton.setText((String) opList.getSelectedValue());
			}
		});
		
		setLayout(new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.gridy=0;
		constraints.gridx=0;
		constraints.gridwidth=1;
		constraints.weightx=0.5;
		constraints.weighty=0.5;
		constraints.insets = new Insets(1, 1, 1, 1);
		JLabel title = new JLabel("Ownership Search");
		add(title, constraints);
		constraints.gridy++;
		add(opButton, constraints);

	}

	public void setFocus() {
		opButton.requestFocusInWindow();
	}
	
	/**
	 * True only for owned. getHasOp is true for either filter.
	 */
	public boolean getHas() {
		return opList.getSelectedIndex() == 1;
	}
	
	public boolean getHasOp() {
		return opList.getSelectedIndex() != 0;
	}
	
	public void setSearch(SearchUnit su) {	
		// Any other unit type leaves the current choice unchanged.
		if (su instanceof SearchCollection) {
			if (((Boolean)su.getValue1()).equals(true)) {
				opList.setSelectedIndex(1);
			} else {
				opList.setSelectedIndex(2);
			}
		}
	}
	
	public SearchUnit getSearch(int click) {
		SearchCollection ret = null;
		int sel = opList.getSelectedIndex(); 
		// Off, and any other index, gives null, meaning no ownership criterion.
		switch (sel) {
		case 1 : return new SearchCollection(true);
		case 2 : return new SearchCollection(false);
		default : return null;
		}
	}


}
