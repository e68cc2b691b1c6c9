/*
 * Serves tree cells in team lists as ItemCell components, making a new one for every render call
 * and every edit. The editor component is also kept in a static field so other code can reach the
 * cell being edited through getEditor. Because that field is static, it holds the last editor made
 * by any instance.
 */
package clickmaster;

import java.awt.Component;
import java.awt.Graphics;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

import ui.ItemCell;

/**
 *	Implements a renderer and editor for tree items in team lists
 *
 */

public class TeamTree extends DefaultTreeCellRenderer implements TreeCellEditor
{
  MasterInterface mi;
  boolean select;
  /**
   * Last editor created, shared by all instances; null until the first edit starts.
   */
  static ItemCell ce;

  /**
   *	Instance constructor
   *
   *	@param	inMi		<code>MasterInterface</code> object
   */
  public TeamTree(MasterInterface inMi)
  {
    mi = inMi;
  }

  /**
   *	Returns tree item editor
   */
  public static ItemCell getEditor()
  {
    return ce;
  }

  /**
   *	Implements <code>TreeCellEditor</code> interface.  Sets <code>ItemCell</code> editor.
   *	
   *	@see ItemCell
   */
  public Component  getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row)
  {
    ce = new ItemCell(tree, value, isSelected, expanded, leaf, row, true, mi);
    return ce;
  }

  /**
   *	Implements <code>TreeCellRenderer</code> interface.  Returns <code>ItemCell</code> component.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean focus)
  {
      return new ItemCell(tree, value, isSelected, expanded, leaf, row, focus, mi);
  }

  /**
   * Minimal editor contract: listeners are ignored, any event can start editing, a cell is
   * selected only for a non-null event, stopping always succeeds, and no value is returned.
   */
  public void addCellEditorListener(CellEditorListener l) {}
  public void cancelCellEditing() {}
  public Object getCellEditorValue() { return null; }
  public boolean isCellEditable(EventObject anEvent) { return true; }
  public void removeCellEditorListener(CellEditorListener l) {}
  public boolean shouldSelectCell(EventObject anEvent) { return (anEvent != null); }
  public boolean stopCellEditing() { return true; }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
  }

}
