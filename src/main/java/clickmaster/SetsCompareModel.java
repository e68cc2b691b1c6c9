package clickmaster;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetComparer;
import com.jalnelor.hc.SetManager;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of set statistics: one row per set with matching characters, showing the mean,
 * highest or lowest cost, clicks, range and dial values. It fires no events; the table does.
 */
public class SetsCompareModel extends AbstractTableModel {
	/** setClicks choices: the starting click, the first two clicks or every click of the dial. */
	public static final int STARTING = 0;
	/**
	 * These values match the order of the clicks choices in the compare window.
	 */
	public static final int FIRST_TWO = 1;
	public static final int ALL = 2;

	/** Columns 4 to 7 follow the dial order of SetComparer: MOV, ATT, DEF, DAM. */
	private static final String[] NAMES = { "Set", "Cost", "Clicks", "Range", "Speed", "Attack",
			"Defense", "Damage" };

	ArrayList<SetComparer> comparers = new ArrayList<SetComparer>();
	/**
	 * A new model shows medians of the starting click.
	 */
	int type = SetComparer.MEDIAN;
	int clicks = STARTING;

	/**
	 * Compiles the stats of every set from the characters matching su; a null su takes all
	 * characters. Sets with no matching character get no row.
	 */
	public void searchReset(SearchUnit su) {
		SetManager mgr = HeroclixManager.getSetManager();
		// preSearch runs once for all sets, and only for a non-null search.
		if (su != null)
			su.preSearch();
		comparers.clear();
		for (int i = 0; i < mgr.size(); i++) {
			SetComparer comparer = new SetComparer();
			comparer.createSetStats(mgr.getSet(i), su);
			// Rows exist only for sets with matches, so a row number is not a set index.
			if (comparer.characters > 0)
				comparers.add(comparer);
		}
	}

	/** SetComparer.MEDIAN, HIGH or LOW. */
	public void setType(int type) {
		this.type = type;
	}

	/** STARTING, FIRST_TWO or ALL. */
	public void setClicks(int clicks) {
		this.clicks = clicks;
	}

	public int getRowCount() {
		return comparers.size();
	}

	public int getColumnCount() {
		return NAMES.length;
	}

	@Override
	public String getColumnName(int column) {
		return NAMES[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		if (column == 0)
			return HCSet.class;
		return Float.class;
	}

	public Object getValueAt(int row, int column) {
		SetComparer comparer = comparers.get(row);
		switch (column) {
		case 0:
			return comparer.set;
		case 1:
			return toFloat(comparer.getCost(type));
		case 2:
			return toFloat(comparer.getClicks(type));
		case 3:
			return toFloat(comparer.getRange(type));
		default:
			// Columns 4 to 7 map to stats 0 to 3: column 6, Defense, reads index 2.
			return toFloat(getStats(comparer)[column - 4].get(type));
		}
	}

	private SetComparer.ClickStats[] getStats(SetComparer comparer) {
		switch (clicks) {
		case STARTING:
			return comparer.getFirstStats();
		case FIRST_TWO:
			return comparer.getFirstTwoStats();
		default:
			return comparer.getAllStats();
		}
	}

	/**
	 * MEDIAN gives a Float, HIGH and LOW a Byte or an Integer; the table shows them all as Float.
	 */
	private Float toFloat(Object value) {
		return ((Number) value).floatValue();
	}
}
