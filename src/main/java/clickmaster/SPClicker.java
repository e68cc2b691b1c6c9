/*
 * A clicker button whose popup is an SPPanel, passed to the superclass constructor; it is enabled
 * only when editable. Each method except setData reads the popup field and falls back to getPopup
 * when it is null, then pushes data into the popup or reads its text or data back; getTraitIndex
 * maps that text to a trait ID for a given set.
 */
package clickmaster;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.SpecialPower;
import com.jalnelor.hc.TraitsAndSPs;

import java.awt.Color;

import ui.CMClicker;
import ui.CMGenera;
import ui.CMPopup;

public class SPClicker extends CMClicker
implements CMGenera
{
	int type;
	SpecialPower sp;
	String traitName;
	boolean editable, trait;
	
	public SPClicker(boolean edit)
	{
		this(edit, false);
	}
	
	public SPClicker(boolean edit, boolean trait)
	{
		super(SPPanel.class);

		editable = edit;
		this.trait = trait;
		
		setEnabled(editable);
		setColor(Color.white);
		setOpaqueButton(true);
	}

	public void setShared(boolean share)
	{
		CMPopup pop = popup;
		if(pop==null)
			pop = getPopup();
		// Only an SPPanel popup has the shared flag; any other popup, or a null one, is left
		// alone.
		if(pop!=null && pop instanceof SPPanel)
			((SPPanel)pop).shared = share;
	}
	
	public void dataChange()
	{
		CMPopup pop = popup;
		if(pop==null)
			pop = getPopup();
		// If no popup can be obtained, ourData keeps its old value.
		if(pop!=null)
			ourData = pop.getData();
	}
	
	protected void setSearch(Object su)
	{		
		CMPopup pop = popup;
		if(pop==null)
			pop = getPopup();
		if(pop!=null)
			pop.setData(su);
	}
	
	public void setButton(SpecialPower spIn)
	{
	// Like setSearch, this falls back to getPopup when the popup has not been created yet.
	CMPopup pop = popup;
	if(pop==null)
		pop = getPopup();
	if(pop != null)
		pop.setData(spIn);
	}
	
	public void setData(Object data)
	{
		super.setData(data);
	}

	public int getTraitIndex(HCSet set)
	{
		int ret = -1;
		String trait;
		// This assumes the popup is an SPPanel; getPopup is tried when the field is null.
		CMPopup pop = popup;
		if(pop==null)
			pop = getPopup();
		trait = ((SPPanel)pop).getText();
		ret = TraitsAndSPs.getTraitID(trait, set);
		return ret;
	}
	
	public String getTraitText()
	{
		CMPopup pop = popup;
		if(pop==null)
			pop = getPopup();
		return ((SPPanel)pop).getText();
	}
}
