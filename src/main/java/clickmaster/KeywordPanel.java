/*
 * A keyword picker for a search. It shows every keyword, or only those found in sets matching a
 * parent search, in a multi-select list. It converts the selection to and from a SearchKeyword,
 * keyed by keyword ID. When not in edit mode, the panel also offers all/any and "not" buttons.
 * KeywordsModel owns which rows exist. prefilter swaps the model's rows and restores the selection
 * by ID. The shortCircuit flag silences getSearch while that swap asks the parent for its search.
 */
package clickmaster;

import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.Keywords;
import com.jalnelor.hc.SearchKeyword;
import com.jalnelor.hc.SearchUnit;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import ui.AllAnyButton;
import ui.CMPanel;

public class KeywordPanel extends CMSearchStandard
   {
   private GridBagConstraints constraints;
   Keywords keys;
   KeywordsModel	model;
   boolean editable;

   AllAnyButton all;
   int operation;
   JList keywordList;
   JScrollPane listScroll;
   /**
    * While true, getSearch returns null. prefilter sets it around its call to
    * parent.getSearchUnit, so any request to this panel during that call contributes nothing.
    */
   boolean shortCircuit = false;

   public KeywordPanel()
      {
      this(false);
      }

   @SuppressWarnings("unchecked")
   public KeywordPanel(boolean edit)
      {
      editable = edit;

      // standardInit creates all, keywordList and listScroll. It must run before the layout code
      // below adds them.
      standardInit();

      setLayout(new GridBagLayout());
      constraints = new GridBagConstraints();

      constraints.gridy = 0;
      constraints.gridx = 0;
      constraints.gridwidth = 1;
      constraints.weightx = 0.5;
      constraints.weighty = 0.5;
      constraints.insets = new Insets(2,2,2,2);
      // In edit mode the all/any and not buttons are not added, leaving only the list and the done
      // button.
      if (editable == false)
         add(all, constraints);
      constraints.gridx++;
      notButton.setToolTipText(
         "The selected keywords will be excluded in the search.");
      if (editable == false)
         add(notButton, constraints);
      constraints.insets = new Insets(1,1,1,1);
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.anchor = GridBagConstraints.CENTER;
      // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the list spans the rest of its row.
      constraints.gridwidth = 0;
      add(listScroll, constraints);
      constraints.gridx = 1;
      constraints.gridy++;
      add(done, constraints);
      }

   private void standardInit()
      {
      all = new AllAnyButton(false);
      keywordList = new JList();
      keys = HeroclixManager.getKeywords();
      model = new KeywordsModel();
      keywordList.setModel(model);
      keywordList.setCellRenderer(new KeyRenderer());
      // Screens 480 pixels tall or less get 15 visible rows; taller screens get 25.
      if (CMPanel.getScreenSize().height <= 480)
         keywordList.setVisibleRowCount(15);
      else
         keywordList.setVisibleRowCount(25);
      listScroll = new JScrollPane();
      listScroll.setViewportView(keywordList);
      }

   public void setFocus()
      {
      keywordList.requestFocusInWindow();
      // With nothing selected, only the lead index moves to row 0. Keyboard navigation then starts
      // at the top without selecting a keyword.
      if (keywordList.getSelectedIndex() == -1)
         {
         ListSelectionModel selMdl = keywordList.getSelectionModel();
         if (selMdl instanceof DefaultListSelectionModel)
            ((DefaultListSelectionModel)selMdl).moveLeadSelectionIndex(0);
         }
      }

   public void prefilter(FullSearchPanel parent)
      {
      if (parent != null)
         {
         // Selected IDs are captured before the model changes, because row numbers shift. For
         // example, a keyword at row 12 of the full list may sit at row 3 once filtered.
         ArrayList<Short> keys = getKeywords();
         shortCircuit = true;	// Don't allow filtering to search
         SearchUnit su = parent.getSearchUnit();
         model.setSearch(su);
         shortCircuit = false;
         // Reapplies the saved IDs to the new rows. IDs not present after filtering end up
         // unselected.
         setKeywords(keys, true);
         // updateUI makes the list repaint with the model's new rows.
         keywordList.updateUI();
         }
      else
         {
         // A null parent returns the model to the full keyword list. The current selection is not
         // remapped here.
         model.setSearch(null);
         }
      }

   /**
    * With byID true the entries are keyword IDs mapped to rows; an ID not in the model leaves its
    * slot at -1, selecting no row for it.
    */
   public void setKeywords(ArrayList<Short> keysList, boolean byID)
      {
      if (byID == false)
         {
         setKeywords(keysList);
         }
      else if ((keysList != null) && (keysList.size() > 0))
         {
         HeroclixManager.getKeywords();
         int listSize = keysList.size();
         int [] keySet = new int[listSize];
         int size = model.getSize();
         // Each ID is looked up with a linear scan of the model rows. If an ID appears on several
         // rows, the last matching row wins.
         for (int i = 0; i < listSize; i++)
            {
            keySet[i] = -1;
            int id = keysList.get(i).shortValue();
            for (int j = 0; j < size; j++)
               {
               if (model.id(j).shortValue() == id)
                  keySet[i] = j;
               }
            }
         // JList ignores the -1 slots and any index outside the model's size.
         keywordList.setSelectedIndices(keySet);
         }
      }

   public void setKeywords(ArrayList<Short> keysList)
      {
      // Here the entries are used directly as row indices, not as IDs. A null or empty list leaves
      // the current selection unchanged.
      if ((keysList != null) && (keysList.size() > 0))
         {
         int [] keySet = new int[keysList.size()];
         for (int i = 0; i < keysList.size(); i++)
            keySet[i] = keysList.get(i).shortValue();
         keywordList.setSelectedIndices(keySet);
         }
      }

   public void setSearch(SearchUnit su)
      {
      if (su != null)
         {
         // Restores the not flag, the all/any operation and the keyword selection from a saved
         // unit. value1 is read as a list of keyword IDs.
         notButton.setSelected(su.getNot());
         int op = su.getOperation();
         all.setSelection(op);
         ArrayList<Short> keyList = (ArrayList<Short>)su.getValue1();
         setKeywords(keyList, true);
         }
      }

   public ArrayList<Short> getKeywords()
      {
      ArrayList<Short> keysSel = new ArrayList<Short>();
      int [] indicies = keywordList.getSelectedIndices();
      // Returns null rather than an empty list when nothing is selected; getSearch relies on this
      // to emit no search.
      if (indicies.length == 0)
         return null;

      HeroclixManager.getKeywords();
      for (int i = 0; i < indicies.length; i++)
         {
         // getSelectedIndices is in ascending order, so the IDs come back in row order.
         keysSel.add(model.id(indicies[i]));
         }
      return keysSel;
      }

   public SearchUnit getSearch(int removeRow)
      {
      if (shortCircuit)
         return null;
      Integer op = all.getSelection();
      // An operation of 0 from the all/any button produces no search.
      if (op == 0)
         return null;
      SearchKeyword ret = new SearchKeyword();
      ret.setOperation(op);
      ret.setNot(notButton.isSelected());
      
      ArrayList<Short> keysSel = getKeywords();
      if (keysSel == null)
         return null;
      ret.setValue(keysSel);
      return ret;
      }

   public class KeyRenderer extends DefaultListCellRenderer
      {
      @Override
      public Component getListCellRendererComponent(
         JList list,
         Object   value,
         int      index, 
         boolean  isSelected,
         boolean  focus)
         {
         Component cmp = super.getListCellRendererComponent(list, value, index, isSelected, focus);
         // The model is asked by row index, so italics follow the filtered rows too. The renderer
         // component is reused for every row, so the font is set in both branches.
         if (model.isGeneric(index))
            cmp.setFont(getFont().deriveFont(Font.ITALIC));
         else
            cmp.setFont(getFont().deriveFont(Font.PLAIN));
         return cmp;
         }
      }
   }
