/*
 * Offers the character ranks as a pop-up list that shows rank names while callers work in rank
 * IDs. SetItem converts between the two: an incoming ID becomes a list index, and the selected
 * index becomes an ID again in getRank. Picking any entry closes the popup when one is set.
 */
package ui;

import com.jalnelor.hc.SetItem;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RankList extends CMPopupList {
  public RankList(byte inRank) {
    DefaultListModel rankModel = new DefaultListModel();
    int size = SetItem.numCharRanks;
    for (int i=0; i<size; i++) {
      rankModel.addElement(SetItem.CharacterRankNameByIndex(i));
    }
    setModel(rankModel);
    
    setSelectedIndex(SetItem.CharacterRankIndexByID(inRank));
    
    addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) { valueChange(evt); }
    });
  }
  
  public void setData(Object data) {
    // Values that are neither Integer nor Byte are ignored.
    if ((data instanceof Integer) || (data instanceof Byte)) setRank(((Number) data).intValue());
  }
  
  public void setRank(int inRank) {
    int rank = SetItem.CharacterRankIndexByID(inRank);
    // The selection is set only when the index differs from the one already selected.
    if (rank != getSelectedIndex()) setSelectedIndex(rank);
  }
  
  public byte getRank() {
    return SetItem.CharacterRankIDByIndex(getSelectedIndex());
  }
  
  public void valueChange(ListSelectionEvent evt) {
    if ((getSelectedIndex() != -1) && (popup != null)) popup.hidePopup();
  }
}
