package ui;

import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.PowerAbility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AbilitiesList extends CMPopupList
{
	short type;
	ListCellRenderer ourRenderer;

	public AbilitiesList(short inType, long inAbility)
	{
		type = inType;
		// Only bits that both the type's mask and the caller's value hold survive, so the whole
		// masked value must equal one ability's flag for a row to be preselected.
		long ourAbility = HCCharacter.abilityMask(type) & inAbility;
		if (type == 4096)
		{
			// Special case: carry the 4 flag over for this type even if the mask drops it
			if ((inAbility & 4L) > 0)
				ourAbility |= 4L;
		}

		ArrayList<PowerAbility> extras = new ArrayList<>();
		PowerAbility selAbility = null;
		int x = 0;
		// We need to setup a model...
		DefaultListModel abilitiesModel = new DefaultListModel();
		for (int i = 0; i < PowerAbility.NUMBER_POW_ABILITIES; i++)
		{
			PowerAbility ability = PowerAbility.getPowerAbilityByIndex(i);
			// Only entries whose type is 20480 are offered, and of those only the ones whose
			// subtype equals this list's type.
			if (ability.getType() == 20480)
			{
				if (ability.getSubType() == type)
				{
					// It is of our type, add it the list
					abilitiesModel.addElement(ability);
					// If the flag for this ability is one of our selections save this as default
					if (ability.getFlag() == ourAbility)
						selAbility = ability;
				}
			}
		}

		// Nothing is ever added to extras, so this loop appends no rows.
		if (type == 4096)
		{
			// Append any extra abilities to the end of the list
			for (int j = 0; j < extras.size(); j++)
				abilitiesModel.addElement(extras.get(j));
		}

		setModel(abilitiesModel);
		// If no flag matched, selAbility is null and no row is selected on open.
		setSelectedValue(selAbility, true);

		ourRenderer = new AbilityComponent();
		setCellRenderer(ourRenderer);

		addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent evt)
			{
				AbilitiesList.this.valueChange(evt);
			}
		});

		// This adapter is never registered with any component, so pressing the mouse does not hide
		// the popup through it.
		new MouseAdapter()
		{
			public void mousePressed(MouseEvent evt)
			{
				AbilitiesList.this.hidePopup();
			}
		};
	}


	/**
	 * This uses the same masking as the constructor. If no row matches, the current selection is
	 * left unchanged.
	 */
	public void setAbility(long inAbility)
	{
		// Translate to our ability
		long ourAbility = HCCharacter.abilityMask(type) & inAbility;
		if (type == 4096)
		{
			// Special case: carry the 4 flag over for this type even if the mask drops it
			if ((inAbility & 4L) > 0)
				ourAbility |= 4L;
		}

		DefaultListModel model = (DefaultListModel) getModel();
		for (int i = 0; i < model.getSize(); i++)
		{
			PowerAbility ability = (PowerAbility) model.get(i);
			if (ability.getFlag() == ourAbility)
			{
				setSelectedValue(ability, true);
				return;
			}
		}
	}


	public void xpopHide()
	{
		popup.hidePopup();
	}


	public void valueChange(ListSelectionEvent evt)
	{
		// A cleared selection reports index -1. The popup is closed only when a real row is
		// chosen.
		if (getSelectedIndex() != -1)
		{
			PowerAbility value = (PowerAbility) getSelectedValue();

			if (popup != null)
				popup.hidePopup();
		}
	}


	public class AbilityComponent extends JLabel implements ListCellRenderer
	{
		PowerAbility ability;
		Icon icon;

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// Swing can pass null for an empty cell. The label keeps whatever icon it last held.
			if (value == null)
				return this;

			ability = (PowerAbility) value;
			setToolTipText(ability.getName());

			icon = (Icon) ability.getIcon();
			setIcon(icon);

			if (isSelected)
			{
				setForeground(list.getSelectionForeground());
				setBackground(list.getSelectionBackground());
			}
			else
			{
				setForeground(list.getForeground());
				setBackground(list.getBackground());
			}

			return this;
		}

		public Dimension etPreferredSize()
		{
			Dimension defSize = super.getPreferredSize();
			defSize.width += 4;
			return defSize;
		}

		public void paintComponent(Graphics g)
		{
			int width = getWidth();
			int height = getHeight();

			// First, paint our background
			g.setColor(getBackground());
			g.fillRect(0, 0, width, height);

			// Now paint the icon centered
			int iconX = (width - icon.getIconWidth()) / 2;
			int iconY = (height - icon.getIconHeight()) / 2;
			icon.paintIcon(this, g, iconX, iconY);
		}
	}
}
