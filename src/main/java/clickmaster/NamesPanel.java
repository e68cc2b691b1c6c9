/*
 * Edits one text search criterion made of a field choice (name or traits text), an operation
 * choice, a text box and a negation toggle. setSearch loads a SearchUnit into these controls,
 * getSearch builds a SearchName or SearchText from them, and getNameValue gives the summary a
 * clicker shows. Both popup lists hold integer codes that getOpString turns into labels.
 */
package clickmaster;

import com.jalnelor.hc.SearchName;
import com.jalnelor.hc.SearchText;
import com.jalnelor.hc.SearchUnit;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ui.CMClicker;
import ui.CMPopupList;

public class NamesPanel extends CMSearchStandard {
	/**
	 * Operation codes. Their order in the op list matches their values.
	 */
	public static final int OFF = 0;
	public static final int IS = 1;
	public static final int STARTS = 2;
	public static final int ENDS = 3;
	public static final int CONTAINS = 4;
	
	private GridBagConstraints constraints;

	int type;

	JTextField nameTF;
	CMPopupList opList;
	DefaultListModel opModel;
	CMClicker opLabel;
	/**
	 * operation holds the chosen code and op the selected list index. getNameValue reads
	 * operation, so operation must track the list.
	 */
	int operation;
	int op;

	// field codes: 16 = name, 20 = traits/special powers text
	CMPopupList fieldList;
	DefaultListModel fieldModel;
	CMClicker fieldLabel;
	/**
	 * Either 16 or 20. getSearch builds a SearchName for 16 and a SearchText otherwise.
	 */
	int field;

	/**
	 * Unit given at construction. opChanged and fieldChanged push the current operation into it.
	 */
	SearchUnit search;

	public NamesPanel() {
		this(null);
	}
	
	public NamesPanel(SearchUnit su) {
		standardInit();
		search=su;
		
		setLayout(new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridwidth = 1;
		constraints.weightx = 0.5;
		constraints.weighty = 0.5;
		constraints.insets = new Insets(2, 2, 2, 2);
		notButton.setToolTipText("Characters who meet this criteria will be excluded in the search.");
		add(notButton, constraints);
		constraints.insets = new Insets(1, 1, 1, 1);

		constraints.gridwidth = 1;
		constraints.gridx++;
		constraints.anchor = GridBagConstraints.EAST;
		JLabel item = new JLabel("Name");
		add(fieldLabel, constraints);
		constraints.gridx++;
		constraints.anchor = GridBagConstraints.CENTER;
		add(opLabel, constraints);

		constraints.gridx++;
		constraints.anchor = GridBagConstraints.WEST;
		nameTF = new JTextField(15);
		add(nameTF, constraints);


		constraints.gridy++;
		add(done, constraints);

		// operation is CONTAINS at this point, so the controls start enabled.
		enableAll(operation != OFF);
		
		// A null unit resets the panel to name, contains and empty text.
		setSearch(su);
    }
	
	private void standardInit() {
		opList = new CMPopupList();
		opModel = new DefaultListModel<Integer>();
		opModel.addElement(OFF);
		opModel.addElement(IS);
		opModel.addElement(STARTS);
		opModel.addElement(ENDS);
		opModel.addElement(CONTAINS);
		opList.setModel(opModel);
		opList.setCellRenderer(new NamesPanel.OpRenderer());
		// The listener is attached after this selection, so opChanged doesn't run and operation is
		// assigned by hand below.
		opList.setSelectedValue(CONTAINS, true);
		op = opList.getSelectedIndex();
		opList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				opChanged(evt);
			}
		});
		opLabel = new CMClicker(opList, true);
		opLabel.setText(getOpString(CONTAINS));
		opLabel.setSizingText(getOpString(CONTAINS));
		operation = CONTAINS;

		fieldList = new CMPopupList();
		fieldModel = new DefaultListModel<Integer>();
		fieldModel.addElement(16);
		fieldModel.addElement(20);
		fieldList.setModel(fieldModel);
		fieldList.setCellRenderer(new NamesPanel.OpRenderer());
		fieldList.setSelectedValue(16, true);
		fieldList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				fieldChanged(evt);
			} 
		});
		fieldLabel = new CMClicker(fieldList, true);
		fieldLabel.setText(getOpString(16));
		fieldLabel.setSizingText(getOpString(16));
		field = 16;

	}

	public void setFocus() {
		nameTF.requestFocusInWindow();
	}
	
	public int getOp() {
		return (Integer) opList.getSelectedValue();
	}
	
	public void setSearch(SearchUnit su) {	
		if (su == null) {
			fieldList.setSelectedValue(16, true);
			opList.setSelectedValue(CONTAINS, true);
			nameTF.setText("");
			op = opList.getSelectedIndex();
			return;
		}
		if (su instanceof SearchName) {
			fieldList.setSelectedValue(16, true);
			// When the selection actually changes, this fires opChanged, which updates operation.
			opList.setSelectedValue(su.getOperation(), true);
			op = opList.getSelectedIndex();
			opLabel.setText(getOpString(su.getOperation()));
			// The sizing text is the same for every operation, so the clicker width does not vary
			// with the choice.
			opLabel.setSizingText(getOpString(STARTS));
			String val = (String) su.getValue1();
			nameTF.setText(val);
			notButton.setSelected(su.getNot());
		} else if (su instanceof SearchText) {
			opList.setSelectedValue(CONTAINS, true);
			fieldList.setSelectedValue(20, true);
			op = opList.getSelectedIndex();
			opLabel.setText(getOpString(su.getOperation()));
			opLabel.setSizingText(getOpString(STARTS));
			String val = (String) su.getValue1();
			nameTF.setText(val);
			notButton.setSelected(su.getNot());
		}
	}

	public SearchUnit getSearch(int click) {
		String name = nameTF.getText();
		// Empty text means no criterion, so null is returned.
		if (name == null || name.length() == 0) {
			return null;
		}
		SearchUnit ret = null; 
		Integer op = (Integer) opList.getSelectedValue();
		if (field == 16) {
			ret = new SearchName();
			ret.setOperation(op);
		} else {
			ret = new SearchText();
			// Text searches are stored as IS, whatever operation the list shows.
			ret.setOperation(IS);
		}
		ret.setValue(nameTF.getText());
		ret.setNot(notButton.isSelected());
		return ret;
	}

	/**
	 * Operation codes 0 to 4 and field codes 16 and 20 don't overlap, so one table labels both
	 * lists. Unknown codes give an empty string.
	 */
	private String getOpString(int code) {
		switch(code) {
		case OFF : return "not checked";
		case IS : return "is";
		case STARTS : return "starts with";
		case ENDS : return "ends with";
		case CONTAINS : return "contains";
		case 16 : return "Name";
		case 20 : return "Traits/Special Powers";
		}
		return "";
	}

	public String getNameStr() {
		return nameTF.getText();
	}
	
	/**
	 * Example: text "Bat" with contains gives "...Bat...", or "...Not Bat..." when the negation
	 * toggle is on. Empty text or OFF gives "Name".
	 */
	public String getNameValue() {
		String name = nameTF.getText();
		if (name == null || name.length() == 0) {
    		return "Name";
		}
		String ret;
		if (notButton.isSelected()) {
			ret = "Not " + nameTF.getText();
		} else {
			ret = nameTF.getText();
		}
		switch (operation) {
		case OFF : return "Name";
		case IS : return ret;
		case STARTS : return ret+"...";
		case ENDS : return "..."+ret;
		case CONTAINS : return "..."+ret+"...";
		}
		return "";
	}

	private void opChanged(ListSelectionEvent evt) {
		// The lead index is reselected as the sole selection and then its value is read. Because
		// values equal indices, operation ends up equal to op.
		op = opList.getLeadSelectionIndex();
		opList.setSelectedIndex(op);
		operation = (Integer) opList.getSelectedValue();

		opLabel.setText(getOpString(operation));
		if (search != null) {
			search.setOperation(operation);
		}
		// Choosing OFF disables the text box and the negation toggle.
		enableAll(operation != OFF);
		requestFocus();
		opLabel.requestFocusInWindow();
	}
	
	private void fieldChanged(ListSelectionEvent evt) {
		int op = fieldList.getLeadSelectionIndex();
		fieldList.setSelectedIndex(op);
		field = (Integer) fieldList.getSelectedValue();
    	fieldLabel.setText(getOpString(field));
    	if (field==20) {
    		// Forcing contains fires opChanged when the selection changes. The op clicker then
    		// stays locked until Name is chosen again.
    		opList.setSelectedValue(CONTAINS, true);
    		opLabel.setEnabled(false);
    	} else {
    		opLabel.setEnabled(true);
    	}
		if (search !=null) {
			search.setOperation(operation);
		}
	}
	

	
	/**
	 * Disabling also clears a selected negation toggle and its overlay before the toggle itself is
	 * disabled.
	 */
	public void enableAll(boolean enable) {
		nameTF.setEnabled(enable);
		if (!enable && notButton.isSelected()) {
			notButton.setSelected(false);
			setOverlay(false);
		}
		notButton.setEnabled(enable);
	}
	
	/**
	 * Renders each integer code in either list as its getOpString label.
	 */
	public class OpRenderer extends DefaultListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean focus) {
			return super.getListCellRendererComponent(list, getOpString((Integer) value), index, isSelected, focus);
		}

	}

}
