/*
 * A clicker for the full search panel whose popup is either given ready-made or named only by
 * class. When named by class, no popup exists yet and only the window is built. prefilter passes
 * the parent panel to a CMSearchStandard popup when the static PREFILTER switch is on, and null
 * otherwise.
 */
package ui;

import clickmaster.CMSearchStandard;
import clickmaster.FullSearchPanel;

public class SearchClicker extends CMClicker {
  FullSearchPanel parentPanel;
  
  public static boolean PREFILTER = true;
  
  public SearchClicker(Class<? extends CMPopup> ourPopClass, FullSearchPanel parent) {
    super(false);
    
    parentPanel = parent;
    popClass = ourPopClass;
    popup = null;
    popupWindow = new CMPopWindow(this);
  }
  
  public SearchClicker(CMPopup ourPop, FullSearchPanel parent) { this(ourPop, false, parent); }
  
  public SearchClicker(CMPopup ourPop, boolean standard, FullSearchPanel parent) {
    super(standard);
    
    parentPanel = parent;
    
    setPopup(ourPop);
  }
  
  public void prefilter() {
    if ((popup != null) && (popup instanceof CMSearchStandard)) {
      if (PREFILTER) ((CMSearchStandard) popup).prefilter(parentPanel);
      else ((CMSearchStandard) popup).prefilter(null);
    }
  }
}
