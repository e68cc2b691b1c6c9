/*
 * Adapts a MultiItemAccess collection to a Swing table: each row is one SetItem and each column
 * shows one of the eleven column ids declared below. colNames maps a table column index to a
 * column id, so getValueAt, setValueAt, getColumnClass, isCellEditable and getColumnName all first
 * translate the index through getColumnId. The model registers itself as a set listener on its
 * items. When told an item changed, it fires row updates to the table and to any attached row
 * sorter. getColumns builds a TableColumnModel in the current colNames order, so it has to be
 * called again after columns are added or removed.
 */
package clickmaster;

import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.MultiItemAccess;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SetListener;
import com.jalnelor.hc.TeamAbility;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * The table model that holds the display information for a CharacterTable
 * @see CharacterTable
 *
 */
@SuppressWarnings("serial")
public class CharacterTableModel extends AbstractTableModel implements SetListener
{
	/**
	 * Column ids are the values stored in colNames, not table indexes, and each must stay below
	 * MAX_COLUMNS because it also indexes colShown.
	 */
	public static final int	SET			= 0;
	public static final int	NUMBER		= 1;
	public static final int	NAME		= 2;
	public static final int	OWN			= 3;
	public static final int	WANT		= 4;
	public static final int	RATING		= 5;
	public static final int	TA			= 6;
	public static final int	COST		= 7;
	public static final int	PRIORITY	= 8;
	public static final int	RANK		= 9;
	public static final int	RARITY		= 10;
	public static final int	MAX_COLUMNS = 11;
	
	/**
	 * Last id shown by the single-argument constructor, which therefore shows ids SET through COST
	 * (0 to 7).
	 */
	public static final int	STANDARD_COL = COST;
	
	/**
	 * Ordered ids of the table's columns: position i is model column i, so with (NAME, OWN) column
	 * 0 reads id 2.
	 */
	protected ArrayList<Integer> colNames;
	
	/**
	 * Per-id flag read by columnActive; it can differ from colNames because hideColumn clears it
	 * without removing the id.
	 */
	private boolean[]	colShown;
	protected TableRowSorter sorter;
	
	private boolean		initalized	= false;
	protected MultiItemAccess	items;
	protected boolean editable = false;
	
	/**
	 * Each vararg must be a column id from 0 to 10, or indexing colShown throws; the order given
	 * becomes the column order, and a repeated id gives two columns.
	 */
	public CharacterTableModel(MultiItemAccess inItems, int... columns)
	{
		items = inItems;
		
		// allocate all columns
		colShown = new boolean[MAX_COLUMNS];
		colNames = new ArrayList<Integer>();
		int col;
		
		// initialy set all columns to be hidden
		for (col = 0; col < MAX_COLUMNS; col++) 
			colShown[col] = false;
		// now add the columns we want
		for (col = 0; col < columns.length; col++)
		{
			colNames.add(columns[col]);
			colShown[columns[col]] = true;
		}
		
		initalized = true;
		
		// Registering here is what makes setChange run when items in this collection change.
		items.addSetListener(this);
		new DefaultTableModel();
	}
	
	public CharacterTableModel(MultiItemAccess inItems)
	{
		items = inItems;
		
		// allocate all columns
		colShown = new boolean[MAX_COLUMNS];
		colNames = new ArrayList<Integer>();
		int col;
		
		// show the standard columns, hide the rest
		for (col = 0; col <= STANDARD_COL; col++) 
		{
			colNames.add(col);
			colShown[col] = true;
		}
		for (col = STANDARD_COL+1; col < MAX_COLUMNS; col++) 
			colShown[col] = false;
		
		initalized = true;
		
		items.addSetListener(this);
	}
	
	/**
	 * The listener is moved from the old collection to the new one so only the displayed items
	 * notify this model; the data-changed event makes the table re-read the row count.
	 */
	public void changeTableData(MultiItemAccess inItems)
	{
		items.removeSetListener(this);
		items = inItems;
		items.addSetListener(this);
		fireTableDataChanged();
	}
	
	public void setEditable(boolean edit){ editable = edit; }
	
	public int getRowCount()
	{
		return items.getNumItems();
	}
	
	public Object getValueAt(int row, int column)
	{
		
		int col = getColumnId(column);
		if (items == null)
			return null;
		
		SetItem item = getRowItem(row);
		switch (col)
		{
			case SET:
				return item.getSet();
			case NUMBER:
				// The number column returns the item itself, matching SetItem as its column class.
				return item;
			case NAME:
				return item.getName();
			case OWN:
				return item.owns();
			case WANT:
				return item.wants();
			case RATING:
				// The global editable flag switches between the internal and the normal rating;
				// setValueAt uses the same flag to pick the matching setter.
				if (ClickMasterApp.editable)
					return ((SetItem)(item)).internalRating();
				else
					return ((SetItem)(item)).rating();
			case TA:
				if (item instanceof HCCharacter)
					return ((HCCharacter) item).getTA();
				// Items that are not characters get the team ability looked up with index 0, so
				// this column returns a TeamAbility for every row.
				return HeroclixManager.getTAs().getTA((short)0);
			case COST:
				return item.getCost();
			case PRIORITY:
				return item.priority();
			case RANK:
				return item.getRank();
			case RARITY:
				return item.getRarity();
			default:
				return null;
		}
	}
	
	public void setValueAt(Object val, int row, int column)
	{
		int col = getColumnId(column);
		if (items == null)
			return;
		SetItem item = getRowItem(row);
		if (item == null)
			return;
		
		switch (col)
		{
			case OWN:
				((SetItem)item).setOwns((Integer) val);
				break;
			case WANT:
				((SetItem)item).setWants((Integer) val);
				break;
			case RATING:
				// The rating is narrowed to a byte, so a value of 200 is stored as -56.
				if (ClickMasterApp.editable)
					((SetItem)item).setOriginalRating(((Number)val).byteValue());
				else
					((SetItem)item).setRating(((Number)val).byteValue());
				break;
			case PRIORITY:
				((SetItem)item).setPriority((Integer) val);
				break;
		}
		// Fired even for columns the switch ignores, so the row is repainted after every call that
		// finds an item.
		fireTableRowsUpdated(row, row);
	}

	/**
	 * Called by the item collection; rows are matched by reference, and each matching row is
	 * reported to both the table and the sorter so sorted views can re-place it.
	 */
	public void setChange(HCSet set, SetItem item)
	{
		for (short r = 0; r < items.getNumItems(); r++)
		{
			if (items.getItem(r) == item)
			{
				this.fireTableRowsUpdated(r, r);
				if (sorter != null)
					sorter.rowsUpdated(r, r);
			}
		}
	}
	
	public TableColumnModel getColumns()
	{
		DefaultTableColumnModel model = new DefaultTableColumnModel();
		// add columns, in order of their defined list
		for (int col = 0; col < getColumnCount(); col++)
		{
			TableColumn add = new TableColumn();
			add.setIdentifier(colNames.get(col));
			// The model index is the column's position in colNames, which is how getValueAt later
			// finds its id.
			add.setModelIndex(col);
			int name = colNames.get(col);
			add.setHeaderValue(columnName(name));
			model.addColumn(add);
		}
		return model;
	}
	
	/**
	 * Appends at the end; adding an id already present gives a second copy, and getColumns must be
	 * rebuilt for a table to show it.
	 */
	public void addColumn(int id)
	{
		colNames.add(id);
		colShown[id] = true;
	}
	/**
	 * Only clears the flag; the id stays in colNames, so the column count and order are unchanged.
	 */
	public void hideColumn(int id)
	{
		colShown[id] = false;
	}
	
	/**
	 * Returns the former position of the first matching id, or -1 when absent; the Integer from
	 * the list is unboxed, so ids compare by value.
	 */
	public int removeColumn(int id)
	{
		int	foundIndex = -1;
		colShown[id] = false;
		
		for (int i = 0; i < colNames.size(); i++)
		{
			if (colNames.get(i) == id)
			{
				foundIndex = i;
				colNames.remove(i);
				break;
			}
		}
		
		return foundIndex;
	}
	
	public boolean columnActive(int id)
	{
		return colShown[id];
	}
	
	public int getColumnId(int col)
	{
		return colNames.get(col);
	}
		
	public void setSorter(TableRowSorter inSorter)
	{
		sorter = inSorter;
	}

	public String getColumnName(int col)
	{
		return columnName(colNames.get(col));
	}
	public String columnName(int col)
	{
		switch (col)
		{
			case SET:
				return "Set";
			case NUMBER:
				return "#";
			case NAME:
				return "Name";
			case OWN:
				return "Have";
			case WANT:
				return "Want";
			case RATING:
				return "Rating";
			case TA:
				return "Team";
			case COST:
				return "Cost";
			case PRIORITY:
				return "Priority";
			case RANK:
				return "Rank";
			case RARITY:
				return "Rarity";
			default:
				return "";
		}
	}
	
	public Class<?> getColumnClass(int column)
	{
		// The classes here match what getValueAt returns for each id, which lets the table choose
		// renderers and editors; NAME falls to the default String.
		int col = getColumnId(column);
		switch (col)
		{
			case TA:
				return TeamAbility.class;
			case SET:
				return HCSet.class;
			case NUMBER:
				return SetItem.class;
			case COST:
				return Short.class;
			case OWN:
			case WANT:
			case PRIORITY:
				return Integer.class;
			case RATING:
			case RANK:
			case RARITY:
				return Byte.class;
			default:
				return String.class;
		}
	}

	public int getColumnCount()
	{
		return colNames.size();
	}

	public SetItem getRowItem(Integer row)
	{

		// Rows at or past the item count give null, which setValueAt checks; the index is narrowed
		// to short for the collection.
		if (row < items.getNumItems())
		{
			return items.getItem((short)row.intValue());
		}
		else
		{
			return null;
		}
	}
	
	public boolean isCellEditable(int row, int column)
	{
		int col = getColumnId(column);
		// Only the have, want, rating and priority columns can be edited, and only after
		// setEditable(true).
		switch (col)
		{
			case OWN:
			case WANT:
			case RATING:
			case PRIORITY:
				return editable;
			case NAME:
			case SET:
			case COST:
			case RANK:
			case RARITY:
			case NUMBER:
			case TA:
			default:
				return false;
		}
	}
}
