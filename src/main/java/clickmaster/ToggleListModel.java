/*
 * Selection model in which a click toggles an item. setSelectionInterval removes the range when
 * its first index is selected and no drag is under way, and otherwise adds it.
 * setValueIsAdjusting(false) ends the drag. Clearing is disabled, and added ranges keep only their
 * first index.
 */
package clickmaster;

import javax.swing.DefaultListSelectionModel;

public class ToggleListModel extends DefaultListSelectionModel
{
  boolean dragging;
  public ToggleListModel()
  {
  }

  public void clearSelection() {}

  public void addSelectionInterval(int index0, int index1)
  {
    super.addSelectionInterval(index0, index0);
  }

  public void moveLeadSelectionIndex(int i)
  {
    super.moveLeadSelectionIndex(i);
  }

  public void setSelectionInterval(int index0, int index1)
  {
    if (isSelectedIndex(index0) && dragging == false)
      super.removeSelectionInterval(index0, index1);
    else
      super.addSelectionInterval(index0, index1);
    dragging = true;
  }

  public void removeSelectionInterval(int index0, int index1)
  {
    super.removeSelectionInterval(index0, index1);
  }

  public void setValueIsAdjusting(boolean in)
  {
    if (in == false)
      dragging = false;
  }
}
