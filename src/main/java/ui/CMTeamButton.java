/*
 * Shows one or more team ability icons side by side and, when built with an ability, opens a team
 * selection panel as its popup. addTA and setTAs keep the tas list and the inherited icon list in
 * step, and pass each change on to the panel. dataChange pulls the panel's current choice back
 * into the button. set() hands a set to the panel, which then runs prefilter(null).
 */
package ui;

import clickmaster.TeamsPanel;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.TeamAbilities;
import com.jalnelor.hc.TeamAbility;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JToolTip;

//Team icons
@SuppressWarnings("serial")
public class CMTeamButton extends CMClicker {
		ArrayList<TeamAbility> tas;
		boolean multiSel;
		HCSet set=null;
		/**
		 * Display-only variant with no popup and disabled, so drawOutline paints nothing for it.
		 */
		public CMTeamButton() {
			super(false);
			setEnabled(false);
			tas = new ArrayList<TeamAbility>();
		}
		
		public CMTeamButton(TeamAbility inTA, boolean multi) {
			super(new TeamsPanel(inTA,true,multi));
			multiSel=true;
			tas = new ArrayList<TeamAbility>();
			tas.add(inTA);
			// A null ability is still stored in tas, but no icon is set for it.
			if (inTA != null) this.setIcon((Icon) inTA.getLargeIcon());
			setEnabled(true);
		}
		
	    public void set(HCSet newSet) {
	    	set = newSet;
	    	if (popup!=null) {
	    		((TeamsPanel) popup).inSet = newSet;
	    		((TeamsPanel) popup).prefilter(null);
	    	}
	    }
		
		public void addTA(TeamAbility inTA) {
			tas.add(inTA);
			addIcon((Icon) inTA.getLargeIcon());
			if (popup!=null) ((TeamsPanel) popup).setTA(inTA);
		}
		
		public void setTAs(ArrayList<TeamAbility> inTAs) {
			// Both lists are cleared before rebuilding, so icon i always belongs to ability i.
			icons.clear();
			tas.clear();
			for (int i=0; i<inTAs.size(); i++) {
				tas.add(inTAs.get(i));
				addIcon((Icon) tas.get(i).getLargeIcon());
			}
			if (popup!=null) ((TeamsPanel) popup).setTAs(inTAs);
		}
		
		@Override
		public JToolTip createToolTip() {
			return new TextIconsTip(getToolTipText());
		}
		
	    //data change happened, so we may need to do housekeeping or set data
	    @Override
	    public void dataChange() {
	    	TeamsPanel temp = (TeamsPanel) popup;
			// Hiding the popup while setTAs runs keeps the panel from being handed back the list
			// it just produced; the field is restored afterwards.
			popup = null;
	    	setTAs(temp.getTAs());
			popup = temp;
	    }
	    
	    //if we need to load from self, this is where we would do that rather than dataChange
	    @Override
	    public Object getData() {
	    	// Reads straight from the panel, so it assumes this button was built with a popup.
	    	return ((TeamsPanel)popup).getTAs();
	    }
		
	    public Dimension xgetMinimumSize() {
	    	TeamAbilities TAs = HeroclixManager.getTAs();
	    	if (TAs != null) {
	    		Icon icon = (Icon) TAs.getTA((short) 0).getLargeIcon();
	    		if (icon != null) {
	    			int ht = icon.getIconHeight()+4;
	    			int wd = icon.getIconWidth()+4;
	    			return new Dimension(wd,ht);
	    		}
	    	}
	    	return new Dimension(34,34);
	    }
	    
	 	@Override
	    public Dimension getPreferredSize() {
	 		// The width grows with the number of abilities, each counted at the size of the first
	 		// ability's icon plus 4 pixels, so three 30x30 icons give 102x34. With no abilities it
	 		// falls back to ability 0 from the manager, and then to a fixed 34x34.
	 		if (tas!=null && tas.size() > 0 && tas.get(0) != null) {
	 			Icon taIcon = (Icon) tas.get(0).getLargeIcon();
	 			if (taIcon != null) {
	 				int ht = taIcon.getIconHeight()+4;
	 				int wd = taIcon.getIconWidth()+4;
	 				return new Dimension(wd*tas.size(),ht);
	 			}
	    	}
	    	TeamAbilities TAs = HeroclixManager.getTAs();
	    	if (TAs != null) {
	    		Icon icon = (Icon) TAs.getTA((short) 0).getLargeIcon();
	    		if (icon != null) {
	    			int ht = icon.getIconHeight()+4;
	    			int wd = icon.getIconWidth()+4;
	    			return new Dimension(wd,ht);
	    		}
	    	}
	    	return new Dimension(34,34);
	    }    
	   
	   @Override
	    public void drawOutline(Graphics g, boolean pressed) {
		   if (isEnabled())
			   super.drawOutline(g,  pressed);
	   }
}
