package clickmaster;

import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.MultiCharacterAccess;
import com.jalnelor.hc.SetItem;

/**
 * Table over a mix of characters and other set items; characters use the parent's columns.
 */
public class SetTableModel extends CharacterTableModel {

	public SetTableModel(MultiCharacterAccess inChars) {
		super(inChars);
	}

	/**
	 * Get the number of rows to draw. Lets MultiCharacterAccess tell us the number of items.
	 * 
	 * @return Characters we might show.
	 */

	@Override
	public int getRowCount() {
		return items.getNumItems();
	}

	/**
	 * Get the item shown in a row.
	 * 
	 * @param row The row number.
	 */
	@Override
	public SetItem getRowItem(Integer row) {
		// Row numbers are narrowed to short, so rows past Short.MAX_VALUE wrap.
		return items.getItem(row.shortValue());
	}

	/**
	 * Get the data for the values in the table. Characters use the parent's values,
	 * other items are handled here.
	 */

	@Override
	public Object getValueAt(int row, int column) {
		int col = getColumnId(column);
		if (items == null)
			return null;
		SetItem item = getRowItem(row);
		if (item == null)
			return null;
		
		if (item instanceof HCCharacter) {
			return super.getValueAt(row, column);
		}

		switch (col) {
		case 0:
			return item.getSet();
		case 1:
			return item;
		case 2:
			return item.getName();
		case 3:
			return item.owns();
		case 4:
			return item.wants();
		case 5:
			return item.rating();
		case 6:
			// Column 6 is always zero for items that are not characters.
			return (byte) 0;
		case 7:
			return item.getCost();
		case 8:
			return item.priority();
		case 9:
			return item.getRank();
		case 10:
			return item.getRarity();
		default:
			return null;
		}
	}

	/**
	 * Used to notify the table that some item in some Set has changed.
	 */

	@Override
	public void setChange(HCSet set, SetItem item) {
		// a null item: the set was saved or replaced, so the rows are read again from the sets
		// the source holds now
		if (item == null) {
			changeTableData(items);
			return;
		}
		// if this cardholder is shown that change hits us
		for (short i = 0; i < items.getNumItems(); i++) {
			if (items.getItem(i) == item) {
				fireTableRowsUpdated(i, i);
				if (sorter != null)
					sorter.rowsUpdated(i, i);
			}
		}
	}
}
