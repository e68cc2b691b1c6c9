/*
 * Shows an item's rating as a star icon and lets the user change it from a pop-up list of values.
 * setItem must run before any selection is handled, because ratingChange writes to that item. One
 * switch decides the fields used. For an original view, or when the app is editable, it reads
 * internalRating and writes setOriginalRating; otherwise it reads rating and writes setRating. The
 * star icons are static, loaded once and shared by every instance and by getRatingIcon.
 */
package ui;

import clickmaster.ClickMasterApp;
import clickmaster.ValuesModel;

import com.jalnelor.hc.SetItem;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RatingView extends CMClicker {
  public static ImageIcon ONE = null;
  public static ImageIcon TWO = null;
  public static ImageIcon THREE = null;
  public static ImageIcon FOUR = null;
  public static ImageIcon FIVE = null;
  
  SetItem ourItem;
  byte rating;
  ValuesModel ratingModel;
  CMPopupList ratingList;
  boolean original;
  
  public RatingView() { this(false); }
  
  public RatingView(boolean orig) {
    super(false);
    original = orig;
    setEnabled(true);
    
    loadImages();
    
    ratingModel = new ValuesModel((byte)1, (byte)5, (byte)3);
    
    JScrollPane ratingScroll = new JScrollPane();
    ratingList = new CMPopupList();
    ratingList.setModel(ratingModel);
    ratingList.setVisibleRowCount(ratingModel.getSize());
    ratingList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) { ratingChange(evt); }
    });
    ratingScroll.setViewportView(ratingList);
    
    setPopup(ratingList);
  }
  
  public static void loadImages() {
    // Only ONE is tested, so all five icons load together on the first call and are reused after
    // that.
    if (ONE == null) {
      ONE = ResourceGrab.getIconRes("one_star.png");
      TWO = ResourceGrab.getIconRes("two_star.png");
      THREE = ResourceGrab.getIconRes("three_star.png");
      FOUR = ResourceGrab.getIconRes("four_star.png");
      FIVE = ResourceGrab.getIconRes("five_star.png");
    }
  }
  
  public static Icon getRatingIcon(int i) {
    loadImages();
    
    switch (i) {
      case 1:
        return ONE;
      case 2:
        return TWO;
      case 3:
        return THREE;
      case 4:
        return FOUR;
      case 5:
        return FIVE;
    }
    
    // Values outside 1 to 5 give no icon.
    return null;
  }
  
  private void setRating(byte rate) {
    rating = rate;
    setIcon(getRatingIcon(rating));
  }
  
  public void setItem(SetItem item) {
    ourItem = item;
    if (original || ClickMasterApp.editable) setRating(item.internalRating());
    else setRating(item.rating());
    // If this changes the selection, ratingChange runs, finds the value equal to rating, and only
    // hides the list without writing back to the item.
    ratingList.setSelectedValue(rating, true);
  }
  
  public void ratingChange(ListSelectionEvent evt) {
    if (ratingList.getSelectedIndex() != -1) {
      // The cast relies on the model holding Byte values.
      Byte val = (Byte) ratingList.getSelectedValue();
      if (val.byteValue() != rating) {
        setRating(val);
        if (original || ClickMasterApp.editable) ourItem.setOriginalRating(val);
        else ourItem.setRating(val.byteValue());
      }
      ratingList.hidePopup();
    }
  }
  
  public Dimension getPreferredSize() {
    // The view takes the one-star icon's size as its own.
    int width = ONE.getIconWidth();
    int height = ONE.getIconHeight();
    
    return new Dimension(width, height);
  }
  
  /**
   * These are no-ops, so the view draws no outline or highlights of its own.
   */
  public void drawOutline(Graphics g, boolean pressed) { }
  
  public void drawHilites(Graphics g) { }
}
