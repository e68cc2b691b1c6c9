/*
 * Offers item rarities as a pop-up list in which a rarity's value is its position in the list,
 * filled from SetItem in index order. The rarity field follows the selection. It is set by the
 * constructor and setRarity and refreshed whenever the user picks an entry, which also closes the
 * popup.
 */
package ui;

import com.jalnelor.hc.SetItem;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RarityList extends CMPopupList {
  byte rarity;
  
  public RarityList(byte inRarity) {
    rarity = inRarity;
    DefaultListModel rarityModel = new DefaultListModel();
    int size = SetItem.NumberOfRarities();
    for (int i=0; i<size; i++) {
      rarityModel.addElement(SetItem.RarityByIndex(i));
    }
    setModel(rarityModel);
    
    setSelectedIndex(rarity);
    
    addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) { valueChange(evt); }
    });
  }
  
  public void setData(Object data) {
    if ((data instanceof Integer) || (data instanceof Byte)) setRarity(((Number) data).intValue());
  }
  
  public void setRarity(int inRarity) {
    // Narrowing keeps only the low 8 bits, so 300 becomes 44.
    rarity = (new Integer(inRarity)).byteValue();
    if (rarity != getSelectedIndex()) setSelectedIndex(rarity);
  }
  
  public byte getRarity() {
    // With nothing selected, the index -1 comes back as byte -1.
    return (new Integer(getSelectedIndex())).byteValue();
  }
  
  public void valueChange(ListSelectionEvent evt) {
    if (getSelectedIndex() != -1) {
      rarity = (new Integer(getSelectedIndex())).byteValue();
      if (popup != null) popup.hidePopup();
    }
  }
}
