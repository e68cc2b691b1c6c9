/*
 * A JTree that uses the custom tree UI, with helpers that act on the row under the mouse pointer.
 */
package ui;

import clickmaster.MasterInterface;

import java.awt.Point;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class CMTeamTree extends JTree {
	public CMPanel ourPanel;
	public CMTeamTree() {
		super();
		CMTreeUI ui = new CMTreeUI();
		setUI(ui);
	}
	
	public CMTeamTree(MasterInterface master, CMPanel parentPanel) {
		super();
		ourPanel = parentPanel;
		CMTreeUI ui = new CMTreeUI(master);
		setUI(ui);
	}
	
	/**
	 * After the tree is rebuilt, restarts editing on the row under the mouse so its editor
	 * reappears. If a running edit refuses to stop, it leaves everything as it is. It does nothing
	 * when the pointer is outside the tree or over no row.
	 */
	public void resetAfterRebuild() {
		Point pt = this.getMousePosition();
		if (pt != null) {
			// make sure we're over something
			int row = this.getRowForLocation(pt.x, pt.y);
			if (row != -1) {
				if (this.getUI().isEditing(this)) {
					if (this.getInvokesStopCellEditing()) {
						if (this.getUI().stopEditing(this) == false) return;
					}
				}
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getPathForLocation(pt.x, pt.y).getLastPathComponent();
				if (node != null) {
					// keep the same, but force a start editing
					startEditingAtPath(this.getPathForLocation(pt.x, pt.y));
				}
			}
		}
	}
	
	/**
	 * Selects the row under the mouse and does nothing when the pointer is outside the component.
	 */
	public void select() {
		int row;
		Point pt = this.getMousePosition();
		if (pt != null) {
			row = this.getRowForLocation(pt.x, pt.y);
			this.setSelectionRow(row);
		}
	}
}
