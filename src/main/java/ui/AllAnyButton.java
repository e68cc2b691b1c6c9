/*
 * A clicker button whose popup list chooses between matching all selections (value 1) and matching
 * any selection (value 2). The list holds the Integers 1 and 2, and both MatchRenderer and the
 * button label turn them into text through getMatchString. The selection listener keeps the label
 * in step with the chosen value and closes the popup.
 */
package ui;

import java.awt.Component;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AllAnyButton extends CMClicker
{
	/**
	 * Popup list holding the Integer codes; its selection is the button's state, read back by
	 * getSelection and allSelected.
	 */
	protected CMPopupList matchList;
	protected DefaultListModel matchModel;

	public AllAnyButton(boolean all)
	{
		super(true);

		matchList = new CMPopupList();
		matchModel = new DefaultListModel();
		matchModel.addElement(1);
		matchModel.addElement(2);
		matchList.setModel(matchModel);
		matchList.setCellRenderer(new MatchRenderer());

		// The label is set by hand here because the selection listener is only attached further
		// down.
		if (all)
		{
			matchList.setSelectedValue(1, true);
			setText(getMatchString(1));
		}
		else
		{
			matchList.setSelectedValue(2, true);
			setText(getMatchString(2));
		}

		matchList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent evt)
			{
				AllAnyButton.this.matchChanged(evt);
			}
		});

		setToolTipText("If selected all selections must match. Otherwise, any selection will succeed.");
		setPopup(matchList);
	}


	public void setSelection(int selection)
	{
		matchList.setSelectedValue(selection, true);
	}


	/**
	 * Unboxes the selected Integer, so a selection must exist; returns 1 for all or 2 for any.
	 */
	public int getSelection()
	{
		return (Integer) (matchList.getSelectedValue());
	}


	/**
	 * Only changes the list selection; the label follows through matchChanged.
	 */
	public void setAll(boolean all)
	{
		if (all)
			matchList.setSelectedValue(1, true);
		else
			matchList.setSelectedValue(2, true);
	}


	public boolean allSelected()
	{
		int val = (Integer) matchList.getSelectedValue();
		return val == 1;
	}


	private void matchChanged(ListSelectionEvent evt)
	{
		// Ignores events where the selection has been cleared (index -1).
		if (matchList.getSelectedIndex() != -1)
		{
			setText(getMatchString((Integer) matchList.getSelectedValue()));
			matchList.hidePopup();
		}
	}


	private String getMatchString(int i)
	{
		switch (i)
		{
			case 0:
				return "Disabled";

			case 1:
				return "Match all";

			case 2:
				return "Match any";

			default:
				return "";
		}
	}


	public class MatchRenderer extends JLabel implements ListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean focus)
		{
			if (value instanceof Integer)
				setText(getMatchString((Integer) value));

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
			setOpaque(true);

			return this;
		}
	}
}
