/*
 * Makes clicks toggle list items: a new gesture removes the range if its first index is already
 * selected, and otherwise adds it. clearSelection does nothing, and added ranges keep only their
 * first index.
 */
package clickmaster;

import javax.swing.DefaultListSelectionModel;

public class ToggleList extends DefaultListSelectionModel
{
  boolean dragging;
  public ToggleList()
  {
  }

  public void clearSelection() {}

  public void addSelectionInterval(int index0, int index1)
  {
    super.addSelectionInterval(index0, index0);
  }

  public void setSelectionInterval(int index0, int index1)
  {
    if (isSelectedIndex(index0) && dragging == false)
      super.removeSelectionInterval(index0, index1);
    else
      super.addSelectionInterval(index0, index1);
    // dragging stays true until setValueIsAdjusting(false), so dragging across items only adds
    // them.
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
