package clickmaster;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.SearchUnit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * Sortable table comparing set statistics, with Float and HCSet cells drawn by StatsComparer.
 */
public class SetCompareTable extends JTable {

	SetsCompareModel ourModel = new SetsCompareModel();

	public SetCompareTable() {
		super();
		setModel(ourModel);

		setDefaultRenderer(Float.class, new StatsComparer());
		setDefaultRenderer(HCSet.class, new StatsComparer());

		TableRowSorter sorter = new TableRowSorter(ourModel);
		setRowSorter(sorter);
	}

	public void searchReset(SearchUnit su) {
		ourModel.searchReset(su);
		// The model does not fire on its own after searchReset, setType or setClicks, so each
		// wrapper fires a full data change.
		ourModel.fireTableDataChanged();
	}

	public void setType(int type) {
		ourModel.setType(type);
		ourModel.fireTableDataChanged();
	}

	public void setClicks(int type) {
		ourModel.setClicks(type);
		ourModel.fireTableDataChanged();
	}

	private class StatsComparer extends JLabel implements TableCellRenderer {
		/** the biggest stats are 1888.88 */
		private static final String DEF = "1888.88";
		/** Our string representing the data percentage */
		String output;
		/** Are we selected? */
		boolean selected;
		/** Do we have focus? */
		boolean focus;
		/** Do we have an extra string */
		boolean string;
		/** An offset into the cell for drawing start location */
		int x;

		/**
		 * Defaulttable cell renderer simply renders a label.
		 */

		public StatsComparer() {
		}

		/**
		 * Renders the cell.
		 * 
		 * @param table The Jtable this run against.
		 * @param val the Object that is our data.
		 * @param isSelected Are we selected.
		 * @param hasFocus Do we have focus.
		 * @param row What row are we in.
		 * @param column What Column are we in.
		 */

		public Component getTableCellRendererComponent(JTable table, Object val,
							       boolean isSelected, boolean hasFocus, int row, int column) {
			// A null or other-typed value keeps the text from the previous cell, since one label
			// is reused for every cell.
			if (val != null) {
				if (val instanceof Float) {
					String out;
					// Floats show two decimals and are right-aligned, for example 12.5 becomes
					// "12.50".
					out = String.format("%1.2f", val);
					this.setText(out);
					this.setHorizontalAlignment(JLabel.RIGHT);
				} else if (val instanceof HCSet) {
					this.setText(((HCSet) val).toString());
				}
			}
			selected = isSelected;
			focus = hasFocus;
			setFont(table.getFont());
			/* set colors */
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else
				setForeground(table.getForeground());

			return this;
		}
		
		@Override
		public Dimension getMaximumSize() {
			FontMetrics metrics = getFontMetrics(getFont());
			int height = metrics.getHeight();
			int width = metrics.stringWidth(DEF);
			// Width of the widest expected value plus 20 pixels padding, at twice the line height.
			return new Dimension(width + 20, height * 2);
		}

		@Override
		public Dimension getPreferredSize() {
			FontMetrics metrics = getFontMetrics(getFont());
			int height = metrics.getHeight();
			int width = metrics.stringWidth(DEF);
			// Every cell prefers the width of DEF, so the columns line up whatever the value.
			return new Dimension(width, height);
		}
	}
}
