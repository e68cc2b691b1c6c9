/*
 * Replaces the tree's default mouse handling with its own row selection, hover editing and a
 * right-click context menu that acts on the item under the pointer. Presses select rows with
 * plain, ctrl and shift behaviour, drags extend a range from leadRow, and moving onto a row starts
 * editing it. When a master interface is given, the popup trigger stores the clicked SetItem and
 * its row, then rebuilds the menu for the current view. The menu actions then read that stored
 * item to add it to the team, add a feat, delete the row or open an editor in the shared popup
 * window.
 */
package ui;

import clickmaster.ClickMasterApp;
import clickmaster.MasterInterface;
import clickmaster.ResultsPanel;
import clickmaster.SetItemChooser;
import clickmaster.TeamPanel;

import com.jalnelor.hc.Card;
import com.jalnelor.hc.EventSpecial;
import com.jalnelor.hc.Feat;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.TeamCharacter;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CMTreeUI extends BasicTreeUI
  implements MouseListener,
  MouseMotionListener,
  CMPopActivator
{

  /**
   * lastRow is the last row handled by a press, drag or move, so repeated events on the same row
   * are skipped; leadRow is the anchor for shift and drag ranges and stays -1 until the first
   * press on a row.
   */
  int lastRow = -1;
  int leadRow = -1;
  /**
   * Row under the pointer when the context menu last opened; delete removes this row.
   */
  int curRow;
  /**
   * User object of the node last right-clicked; the menu actions and getData all read it.
   */
  private SetItem item;
  private MasterInterface mi;
  private JPopupMenu contextPopup;
  private JMenuItem addToTeam,  editItem,  addFeatItem,  deleteItem;
  private CharacterEditor editor;
  private EventEditor editorEvent;
  private CardEditor editorCard;
  private CMPopWindow popupWindow;
  /**
   * Editor last chosen by edit, which is what getPopup returns.
   */
  private CMPopup popup;
  SetItemChooser itemChooser;

  public CMTreeUI(){ this(null);}

  /**
   * With a null master only the tree mouse handling is set up: the editor, popup window and menu
   * stay null, and columnPop returns before touching them.
   */
  public CMTreeUI(MasterInterface master)
  {
    mi = master;
    if (mi != null)
    {
      editor = new CharacterEditor();
      popupWindow = new CMPopWindow(this, false);
      popupWindow.setPersistence(true);
      /* context menu */
      contextPopup = new JPopupMenu();
      {
        addToTeam = new JMenuItem("Add to team");
        addToTeam.addActionListener(new ActionListener()
                {

                  public void actionPerformed(ActionEvent evt)
                  {
                    addToTeam(evt);
                  }
                });
        contextPopup.add(addToTeam);
      }
      {
        addFeatItem = new JMenuItem("Add Feat");
        addFeatItem.addActionListener(new ActionListener()
                {

                  public void actionPerformed(ActionEvent evt)
                  {
                    addFeat(evt);
                  }
                });
        contextPopup.add(addFeatItem);
        deleteItem = new JMenuItem("Delete");
        deleteItem.addActionListener(new ActionListener()
                {

                  public void actionPerformed(ActionEvent evt)
                  {
                    delete(evt);
                  }
                });
        contextPopup.add(deleteItem);
      }
      if (editItem == null)
      {
        editItem = new JMenuItem("Edit");
        editItem.addActionListener(new ActionListener()
                {

                  public void actionPerformed(ActionEvent evt)
                  {
                    edit(evt);
                  }
                });
      }
      contextPopup.add(editItem);
    }
  }

  public JComponent getComponent() { return tree; }

  public CMPopup getPopup()
  {
    return popup;
  }

  public void dataChange()
  {
    tree.repaint();
  }

  public void setData(Object data){}

  public Object getData()
  {
    return item;
  }

  /**
   * BasicTreeUI registers whatever this returns, so the tree uses this object's handling instead
   * of its default click selection; because it also implements MouseMotionListener, drag and move
   * events come here too.
   */
  @Override
  protected MouseListener createMouseListener()
  {
    return this;
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
    // Focus on entry lets the tree take key input without a click first.
    tree.requestFocusInWindow();
  }

  public void mousePressed(MouseEvent e)
  {
    // The popup trigger fires on press on some platforms and on release on others, so both
    // handlers check it.
    columnPop(e);
    // Only the left button changes the selection.
    if (e.getButton() != MouseEvent.BUTTON1)
      return;
    boolean ctrl = ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK);
    boolean shift = ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK);
    int x = e.getX();
    int y = e.getY();
    TreePath path = tree.getClosestPathForLocation(x, y);

    // A click on an expand handle toggles the node and leaves the selection alone.
    if (isLocationInExpandControl(path, x, y))
    {
      handleExpandControlClick(path, x, y);
      return;
    }
    int row = tree.getRowForLocation(x, y);
    if (row == -1)
      return;

    // Shift selects every row between the anchor and the clicked row: leadRow 2 and row 5 give
    // {2,3,4,5}; with ctrl they are added, otherwise they replace the selection. Before any anchor
    // exists a shift click selects nothing but still sets the anchor below.
    if (shift)
    {
      if (leadRow != -1)
      {
        int min = (row > leadRow ? leadRow : row), max = (row < leadRow ? leadRow : row);
        int[] rows = new int[max - min + 1];
        for (int i = min; i <= max; i++)
          rows[i - min] = i;
        if (ctrl)
          tree.addSelectionRows(rows);
        else tree.setSelectionRows(rows);
      }
    } else if (ctrl)
    {
      if (tree.isRowSelected(row))
      {
        tree.removeSelectionRow(row);
      } else
      {
        tree.addSelectionRow(row);
      }
    } else tree.setSelectionRow(row);
    // The clicked row becomes the new anchor for the next shift click or drag.
    lastRow = row;
    leadRow = row;
  }

  /**
   * The range always runs from the anchor set by the last press, which a drag never moves, so
   * dragging back toward it shrinks a replaced selection.
   */
  public void mouseDragged(MouseEvent e)
  {
    boolean ctrl = ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK);
    boolean shift = ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK);
    int x = e.getX();
    int y = e.getY();
    int row = tree.getRowForLocation(x, y);

    if (row == -1 || leadRow == -1)
      return;
    if (row == lastRow)
      return;
    int min = (row > leadRow ? leadRow : row), max = (row < leadRow ? leadRow : row);
    int[] rows = new int[max - min + 1];
    for (int i = min; i <= max; i++)
      rows[i - min] = i;
    if (ctrl)
      tree.addSelectionRows(rows);
    else tree.setSelectionRows(rows);
    lastRow = row;
  }

  /**
   * Moving onto a new row ends the current edit, when the tree is set to stop editing, and starts
   * editing the hovered row. If the edit refuses to stop, lastRow is left unchanged, so the next
   * move tries again.
   */
  public void mouseMoved(MouseEvent e)
  {
    int x = e.getX();
    int y = e.getY();
    int row = tree.getRowForLocation(x, y);
    if (row == -1 || row == lastRow)
      return;

    if (isEditing(tree) && tree.getInvokesStopCellEditing() && !stopEditing(tree))
    {
      return;
    }
    // The row check above means a path exists at this point.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getPathForLocation(x, y).getLastPathComponent();
    if (node != null)
    {
      tree.startEditingAtPath(tree.getPathForLocation(x, y));
    }
    lastRow = row;
  }

  public void mouseReleased(MouseEvent e)
  {
    columnPop(e);
  }

  public void mouseExited(MouseEvent e){}

  /**
   * Rows whose node holds no SetItem get no menu.
   */
  private void columnPop(MouseEvent evt)
  {
    if (mi == null)
      return;
    /* the platform's popup trigger opens the context menu */
    if (evt.isPopupTrigger())
    {
      int x = evt.getX();
      int y = evt.getY();
      curRow = tree.getRowForLocation(x, y);
      if (curRow == -1)
        return;
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getPathForLocation(x, y).getLastPathComponent();
      if (node == null) return;
      Object obj = node.getUserObject();
      if (obj == null || !(obj instanceof SetItem)) return;
      item = (SetItem) obj;

      /* rebuild the context menu for the current view and item */
      TeamPanel team = null;
      ResultsPanel results = null;
      JPanel pane = mi.getCurrentView();
      if (pane instanceof TeamPanel)
        team = (TeamPanel) pane;
      if (pane instanceof ResultsPanel)
        results = (ResultsPanel) pane;
      // The menu is rebuilt on each opening: the team view gets Add Feat (characters only) and
      // Delete, the results view gets Add to team, and Edit always comes last.
      contextPopup.removeAll();
      if (team != null)
      {
        if (item instanceof HCCharacter)
          contextPopup.add(addFeatItem);
        contextPopup.add(deleteItem);
      } else if (results != null)
      {
        contextPopup.add(addToTeam);
      }
      contextPopup.add(editItem);
      contextPopup.show(evt.getComponent(), evt.getX(), evt.getY());
    }
  }

  private void addToTeam(ActionEvent evt)
  {
    if (item != null)
      mi.addCharToTeam(item);
  }

  /**
   * A character with several rows selected fills the editor's multi-edit list from every selected
   * HCCharacter and skips other nodes; a single selection clears the list. The card and event
   * editors are created on first use and reused. Each branch sets popup before showing the shared
   * window.
   */
  private void edit(ActionEvent evt)
  {
    if (item == null)
      return;

    if (item instanceof HCCharacter)
    {
      int num = tree.getSelectionCount();
      if (num > 1)
      {
        ListOfSetItems list = new ListOfSetItems();
        TreePath[] row = tree.getSelectionPaths();
        for (int i = 0; i < num; i++)
        {
          Object obj = ((DefaultMutableTreeNode) row[i].getLastPathComponent()).getUserObject();

          if (obj != null && obj instanceof HCCharacter)
          {
            list.add((HCCharacter) obj);
          }
        }
        editor.setMultiEditsList(list);
      }
      else
        editor.setMultiEditsList(null);
      editor.setNewCharacter(false);
      editor.setItem(item);
      popup = editor;
      popupWindow.resetPopup();
      popupWindow.pop(null);
    } else if (item instanceof Card)
    {
      if (editorCard == null) editorCard = new CardEditor();
      editorCard.setItem(item);
      popup = editorCard;
      popupWindow.resetPopup();
      popupWindow.pop(null);
    } else if (item instanceof EventSpecial) {
      if(editorEvent==null) editorEvent = new EventEditor();
      editorEvent.setItem(item);
      popup = editorEvent;
      popupWindow.resetPopup();
      popupWindow.pop(null);
    }
  }

  /**
   * The menu offers this only in the team view and only for HCCharacter items. The chooser is
   * created once and afterwards only gets a fresh attach list for this character. Only the first
   * chosen item is used, and nothing is added outside the team view.
   */
  public void addFeat(ActionEvent evt)
  {
    TeamCharacter character = (TeamCharacter) item;
    JFrame frame = ClickMasterApp.getApplication().getMainFrame();
    Point pt = frame.getLocationOnScreen();

    if (itemChooser == null)
      itemChooser = new SetItemChooser(frame, "Pick a Feat/ATA", HeroclixManager.getSetManager().getAttachList(character), 0);
    else
    {
      itemChooser.setList(HeroclixManager.getSetManager().getAttachList(character));
      itemChooser.setTitle("Pick a Feat/ATA");
      itemChooser.setMode(0);

    }
    // Shift binds looser than minus, so half of the frame width minus the chooser width is added:
    // a frame 1000 wide and a chooser 400 wide give pt.x + 300, centring it across the frame at
    // the frame's top edge.
    pt.x += frame.getWidth() - itemChooser.getWidth() >> 1;
    itemChooser.setLocation(pt);
    itemChooser.setVisible(true);
    ListOfSetItems feats = itemChooser.getSelectedItems();
    Feat feat = null;
    if (feats != null && feats.size() > 0)
      feat = (Feat) feats.get(0);
    if (feat == null)
      return;
    if (mi == null) return;
    JPanel panel = mi.getCurrentView();
    if (panel instanceof TeamPanel)
      ((TeamPanel) panel).addAttachable(feat, character);

  }

  /**
   * Deletes the row saved when the menu opened; does nothing unless the current view is a
   * TeamPanel.
   */
  private void delete(ActionEvent evt)
  {
    TeamPanel panel = null;
    if (mi != null)
    {
      JPanel pane = mi.getCurrentView();
      if (pane instanceof TeamPanel)
        panel = (TeamPanel) pane;
    }
     if (panel != null)
      panel.deleteRow(curRow);
  }

  @Override
  protected void toggleExpandState(TreePath path)
  {
    super.toggleExpandState(path);
    // Starts editing the toggled node right after it expands or collapses.
    tree.startEditingAtPath(path);
  }
}
