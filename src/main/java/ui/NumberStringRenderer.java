package ui;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List cell renderer for lists holding Integer indexes: each cell shows the name at that index.
 */
public class NumberStringRenderer extends DefaultListCellRenderer {
	ArrayList<String> names;

	public NumberStringRenderer(ArrayList<String> names) {
		this.names = names;
	}

	public Component getListCellRendererComponent(JList list,
			Object value, int index, boolean isSelected, boolean focus) {
		return super.getListCellRendererComponent(list, names.get((Integer)value), index, isSelected, focus);
	}
}
