package clickmaster;

import com.jalnelor.hc.RatingSearch;
import com.jalnelor.hc.SearchCombatClick;
import com.jalnelor.hc.SearchCost;
import com.jalnelor.hc.SearchRange;
import com.jalnelor.hc.SearchTargets;
import com.jalnelor.hc.SearchUnit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ui.CMButton;
import ui.CMClicker;
import ui.CMPopupList;
import ui.CMSpinner;
import ui.OpButton;

/**
 * Standard values searches
 */
public class ValuePanel extends CMSearchStandard implements OpButton.OpChangeListener
{
	public static final int RANGE = 1;			/* Range */
	public static final int TARGETS = 2;		/* Targets for an attack */
	public static final int COST = 3;			/* Point cost of HC */
	public static final int RATING = 4;			/* Team rating search */
	
	protected GridBagConstraints constraints;
	
	protected int type;
	
	protected ValueComp valueComp;
	protected ValueComp valueComp2;
	protected OpButton opButton;
	
	protected int operation;
	
	protected SearchUnit search;
	
	public ValuePanel(String name, int type, SearchUnit su)
	{
		this(name, type, su, false);
	}
	
	/**
	 * Construct a panel whose focus is on the associated search
	 * rather than the checkbox that starts a new search.
	 * @param name		Name to be displayed as label for this panel
	 * @param type		Type of value to be searched on
	 * @param su		SearchUnit associated with this panel
	 * @param standAlone - If true, display the "done" button
	 */
	public ValuePanel(String name, int type, SearchUnit su, boolean standAlone)
	{
		setBackImage();

		this.type = type;
		search = su;
		standardInit();
		layoutPanel(name, standAlone);
		// standardInit leaves operation at 0, so the panel starts disabled until an operator is
		// picked; opChanged enables it again.
		enableAll(this.operation != 0);

		// This runs after layout because it pushes values into the components that standardInit
		// built.
		setSearch(su);
	}
	
	private void layoutPanel(String name, boolean standAlone)
	{
		JLabel title = new JLabel(name);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		
		GroupLayout.SequentialGroup hValDoneGroup;
		GroupLayout.SequentialGroup vDoneGroup;
		// standAlone only adds the done button beneath the value display; the rest of the row is
		// the same either way.
		if(standAlone) {
			hValDoneGroup = layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(this.valueComp.getDisplay())
							.addGap(1)
							.addComponent(this.done)
							);

			vDoneGroup = layout.createSequentialGroup()
					.addComponent(this.done);
		} else {
			hValDoneGroup = layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(this.valueComp.getDisplay())
							);

			vDoneGroup = layout.createSequentialGroup();
		}

		layout.setHorizontalGroup(
				layout.createSequentialGroup()
				.addGap(1)
				.addComponent(this.notButton)
				.addGap(1)
				.addComponent(title)
				.addGap(2)
				.addComponent(this.valueComp2.getDisplay())
				.addGap(1)
				.addComponent(this.opButton)
				.addGap(1)
				.addGroup(hValDoneGroup)
				);

		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addGap(1)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(this.notButton)
						.addComponent(title)
						.addComponent(this.valueComp2.getDisplay(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.opButton)
						.addComponent(this.valueComp.getDisplay(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
						)
				.addGroup(vDoneGroup)
				);
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		// The extra width for the value display includes a 2 pixel gap.
		if (valueComp != null && valueComp.getDisplay() != null)
			dim.width += valueComp.getDisplay().getPreferredSize().width + 2;
		
		return dim;
	}
	
	private void standardInit()
	{
		this.opButton = new OpButton();
		this.opButton.addListener(this);
		operation = 0;
		
		// def is the main value and def2 the lower bound used for "between"; every case keeps def2
		// at or below def.
		int min = 0;
		int max = 30;
		int def = 9;
		int def2 = 8;
		int step = 1;
		switch (this.type)
		{
		case RANGE:
			max = 16;
			def = 8;
			def2 = 6;
			break;
			
		case TARGETS:
			min = 1;
			max = 6;
			def = 1;
			def2 = 1;
			break;
			
		case COST:
			max = 1600;
			def = 50;
			def2 = 40;
			step = 10;
			break;
			
		case RATING:
			min = 1;
			max = 5;
			def = 3;
			def2 = 2;
			break;
			
		case 4096:
			max = 20;
			break;
			
		case 8192:
			max = 16;
			break;
			
		case 12288:
			min = 7;
			max = 21;
			def = 16;
			def2 = 14;
			break;
			
		case 16384:
			max = 9;
			def = 3;
			def2 = 2;
			break;
			
		default:
			break;
		}
		// valueComp2 is created for every type but stays hidden until operator 7 is chosen.
		this.valueComp = new ValueComp();
		this.valueComp.setModel(min, max, def, step);
		
		this.valueComp2 = new ValueComp();
		this.valueComp2.setModel(min, max, def2, step);
		this.valueComp2.getDisplay().setVisible(false);
	}
	
	/**
	 * Get the current operation setting from the panel
	 * @return	Operation to compare with entry
	 */
	public int getOp()
	{
		// This assumes the op button always holds an Integer.
		return ((Integer) this.opButton.getData()).intValue();
	}
	
	/**
	 * Gets the value for this setting
	 * @return The currently set value, if any
	 */
	public int getValue()
	{
		return this.valueComp.getValue();
	}
	
	/**
	 * Gets the second value for this setting
	 * @return The currently set second value, if any
	 */
	public int getValue2()
	{
		return this.valueComp2.getValue();
	}
	
	/**
	 * Set the focus to the operation button
	 */
	public void setFocus()
	{
		this.opButton.requestFocusInWindow();
	}
	
	/**
	 * SetSearch determines the value panel from the given SearchUnit
	 */
	@Override
	public void setSearch(SearchUnit su)
	{
		if (su != null)
		{
			this.opButton.setData(su.getOperation());
			// For "between" value1 is the lower bound, which valueComp2 holds.
			if (su.getOperation() == 7)
			{
				this.valueComp2.setValue(su.getValue1());
				this.valueComp.setValue(su.getValue2());
			}
			else
				this.valueComp.setValue(su.getValue1());
			this.notButton.setSelected(su.getNot());
		}
		else
			this.opButton.setData(0);
	}
	
	/**
	 * GetSearch creates a search from our state
	 * NOTE: THIS RETURN IS NULL when no operation is selected.
	 */
	@Override
	public SearchUnit getSearch(int click)
	{
		SearchUnit ret = null;
		
		Integer op = (Integer) this.opButton.getData();
		// Operator 0 means none, so there is no search to build.
		if (op.intValue() == 0)
			return null;
		// This stays true for every type except COST, whose range of 0..1600 does not fit in a
		// byte.
		boolean byteType = true;
		
		switch (type)
		{
		case RANGE:
			ret = new SearchRange();
			// The values set inside this switch are always overwritten by the byteType block
			// below.
			ret.setValue((byte) valueComp.getValue().byteValue());
			break;
			
		case TARGETS:
			ret = new SearchTargets();
			ret.setValue((byte) valueComp.getValue().byteValue());
			break;
			
		case COST:
			ret = new SearchCost();
			byteType = false;
			ret.setValue((short) valueComp.getValue().shortValue());
			break;
			
		case RATING:
			ret = new RatingSearch();
			ret.setValue((byte) valueComp.getValue().byteValue());
			break;
			
		case 4096:
		case 8192:
		case 12288:
		case 16384:
			
			ret = new SearchCombatClick();
			ret.setValue((byte) valueComp.getValue().byteValue());
			break;

		default: break;
		}
		if (byteType)
		{
			if (op.intValue() != 7)		/* 7 is "between" */
				ret.setValue((byte) valueComp.getValue().byteValue());
			else
				ret.setValue((byte) valueComp2.getValue().byteValue(),
								(byte) valueComp.getValue().byteValue());
		}
		else
		{
			if (op.intValue() != 7)
				ret.setValue((short) valueComp.getValue().shortValue());
			else
				ret.setValue((short) valueComp2.getValue().shortValue(),
								(short) valueComp.getValue().shortValue());
		}
		// Value types 1 to 4 follow the order of the four numeric type cases.
		switch (type)
		{
		case 4096:
			((SearchCombatClick) ret).setValueType(1);
			break;

		case 8192:
			((SearchCombatClick) ret).setValueType(2);
			break;
			
		case 12288:
			((SearchCombatClick) ret).setValueType(3);
			break;
			
		case 16384:
			((SearchCombatClick) ret).setValueType(4);
			break;
			
		default:
			break;
		}
		ret.setClick(click);
		ret.setOperation(op.intValue());
		ret.setNot(this.notButton.isSelected());
		
		return ret;
	}
	
	/**
	 * Respond to changes in operator
	 */
	@Override
	public void opChanged(int newOp)
	{
		if (this.search != null)
			this.search.setOperation(newOp);
		
		// React only to a real change: leaving 0 enables the controls and returning to 0 disables
		// them.
		if (operation != newOp)
		{
			if (operation == 0)
				enableAll(true);
			if (newOp == 0)				/* Returned to None... */
				enableAll(false);
			// The second value is shown only for "between" and hidden for every other operator.
			if (newOp == 7)
			{
				this.valueComp2.setEnabled(true);
				this.valueComp2.getDisplay().setVisible(true);
			}
			else
			{
				this.valueComp2.setEnabled(false);
				this.valueComp2.getDisplay().setVisible(false);
			}
			operation = newOp;
		}
	}
	
	public void enableAll(boolean enable)
	{
		this.valueComp.setEnabled(enable);
		// A disabled panel must not keep a pending negation, so "not" and its overlay are cleared
		// together.
		if (!enable && notButton.isSelected())
		{
			this.notButton.setSelected(false);
			this.setOverlay(false);
		}
		
		this.notButton.setEnabled(enable);
		this.revalidate();
	}
	
	/**
	 * Maintain "this" state and response to mouse clicks.
	 * Shows a spinner for wide ranges, otherwise a popup list.
	 */
	private class ValueComp
	{
		JComponent valueDisplay = null;
		JScrollPane valueScroll;
		CMPopupList valueList = null;
		ValuesModel valueModel;
		
		public ValueComp()
		{
		}
		
		public JComponent getDisplay()
		{
			return valueDisplay;
		}
		
		/**
		 * Fill in the list in the drop list
		 * @param min	Minimum value to show
		 * @param max	Maximum value to show
		 * @param def	Default value
		 * @param step	Spinner step size
		 */
		public void setModel(int min, int max, int def, int step)
		{
			// A span above 25 uses a spinner, otherwise a popup list. COST (0..1600) and the
			// default range (0..30) get spinners; RANGE (0..16) gets a 17-entry list.
			if (max-min > 25)
			{
				SpinnerNumberModel model = new SpinnerNumberModel(def, min, max, step);
				CMSpinner spin = new CMSpinner();
				spin.setModel(model);
				spin.setValue(def);
				valueDisplay = spin;
			}
			else
			{
				// List entries are bytes, so list-mode bounds must fit in a byte.
				valueModel = new ValuesModel((byte) min, (byte)max, (byte)def);
				
				valueScroll = new JScrollPane();
				valueList = new CMPopupList();
				valueList.setModel(valueModel);
				// Show at most 14 rows; shorter lists show every entry.
				if (valueModel.getSize() > 14)
					valueList.setVisibleRowCount(14);
				else
					valueList.setVisibleRowCount(valueModel.getSize());
				valueList.setSelectedValue((byte) def, true);		// Default value
				valueList.addListSelectionListener(new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent evt)
					{
						valueChange(evt);
					}
				});
				valueScroll.setViewportView(valueList);
				CMClicker button = new CMClicker(valueList, true);
				button.setText(Integer.toString(def));
				// The button is sized for the widest value so its width does not jump on
				// selection.
				button.setSizingText(Integer.toString(max));
				valueDisplay = button;
			}
		}
		
		public void setEnabled(boolean enable)
		{
			valueDisplay.setEnabled(enable);
			ValuePanel.this.revalidate();
		}
		
		public void valueChange(ListSelectionEvent evt)
		{
			// The index is -1 when the selection is cleared; that event is ignored.
			if (valueList.getSelectedIndex() != -1)
			{				
				Byte val = (Byte) valueList.getSelectedValue();
				((CMButton) valueDisplay).setText(val.toString());
				valueList.hidePopup();

				// The attached search is updated live as well as the button text.
				if (ValuePanel.this.search != null)
					ValuePanel.this.search.setValue(val.byteValue());
			}
		}
		
		public Integer getValue()
		{
			// List mode returns the selected Byte widened to an int.
			if (valueList != null)
				return new Integer(((Byte) valueList.getSelectedValue()).byteValue());
			
			// The spinner can hold an Integer or a Short depending on what was last set; any other
			// type reads as 0.
			Object val = ((CMSpinner) valueDisplay).getValue();
			if (val instanceof Integer)
				return ((Integer) val).intValue();
			if (val instanceof Short)
				return ((Short) val).intValue();
			return 0;
		}
		
		public void setValue(Object val)		// should be Byte
		{
			if (valueList != null)
				valueList.setData(val);
			else
				((CMSpinner) valueDisplay).setValue(val);
		}
	}
}
