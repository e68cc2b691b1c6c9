package ui;

import clickmaster.SetComboModel;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JToolTip;

/**
 	ImageButton which shows or blanks the name of the currently selected set. Clicking on it displays
	all sets to choose from.
	Not written for any default displays. Assumption is that the button icon is a representation of the
	set of interest.
 **/

public class SetsButton	extends CMClicker		{
	ScrollPanelPopup	scrollPopup;
	CMPopupList			setsList;
	CMPopWindow			popupWindow;			// Window to hold pop up
	HCSet				ourSet;

	public SetsButton() {	this(false);}
	public SetsButton(boolean editable) {
		super(editable);

		if (editable)	{		// if editable, create the dropdown list
			setsList = new CMPopupList();
			setsList.setModel(new SetComboModel(HeroclixManager.getSetManager().getSetsModel(editable)));

			scrollPopup = new ScrollPanelPopup(setsList);
			scrollPopup.setViewportView(setsList);
			popupWindow = new CMPopWindow(this);
			}
		setEnabled(editable);
		setTextColor(Color.WHITE);
	}

	@Override
	public CMPopup		getPopup()		{			return scrollPopup;		}

/* Button Interface. Shows the icon of the set selected in the list.
 Use "setData" to actually set the display */

	@Override
	public void dataChange()	{
		// The list is created only when editable, so this throws when the button is read-only.
		setIcon((Icon) ((HCSet)setsList.getSelectedValue()).getWhiteIcon());

	}
	@Override
	public void	setData(Object data)	{

		// The list is synced only when it exists. Text stands in only when the set has no white
		// icon.
		if (setsList != null)	setsList.setSelectedValue(data, true);
		Icon icon = (Icon) ((HCSet)data).getWhiteIcon();
		if (icon == null)	{
			// Universe 100 and set number 49 show no text here.
			if (((HCSet)data).getUniverse() == 100) setText("");
			else	if (((HCSet)data).getSetNumber() != 49) setText (((HCSet)data).getSetAbbrv());
			}
		else	setText("");
		setIcon((Icon) ((HCSet)data).getWhiteIcon());

	}

/*			The data to be returned is just the selected HCSet Object,
			  or null if the button is not editable	*/
	@Override
	public Object		getData()	{
		if (setsList == null) return null;
		return setsList.getSelectedValue();
	}

	@Override
	public JToolTip	createToolTip()	{
		return new TextTip(getToolTipText());
	}

	@Override
	public Dimension	getMinimumSize()
		{
		// 28 by 28 is used when no set manager or first set is loaded.
		if (HeroclixManager.getSetManager() == null || HeroclixManager.getSetManager().getSet(0) == null) return new Dimension(28,28);
		Icon icon = (Icon)HeroclixManager.getSetManager().getSet(0).getWhiteIcon();	// use the first set's icon
		if (icon != null)	return new Dimension(icon.getIconWidth(), icon.getIconHeight());
		else return new Dimension(28,28);
		}
//		when enabled, dimension scaled up 5/3 for getPreferredSize
	@Override
	public Dimension	getPreferredSize()
		{
		int	w=0,h=0;
		// Icons sit side by side with one pixel between each, so two 20-pixel icons give a width
		// of 41.
		if (icons != null && icons.size()>0 && icons.get(0) != null)	{
			int size = icons.size();
			for (int i=0; i< size; i++)	{
				if (icons.get(i) != null)	{
					w += icons.get(i).getIconWidth();
					int ht =icons.get(i).getIconHeight();
					if (ht > h) h = ht;
					}
				}
			w += size-1;
			}
		else	{
			Icon icon=null;	// bad sign. but do something
			// Sets are tried from index 0 upward until one has a white icon; with none, the text
			// that stands in for the icon sizes the button.
			while (icon == null && w < HeroclixManager.getSetManager().size())
				icon = (Icon)HeroclixManager.getSetManager().getSet(w++).getWhiteIcon();		// Try the next until icon found
			if (icon == null)	return super.getPreferredSize();
			w = icon.getIconWidth();
			h = icon.getIconHeight();
			}
		// When enabled the size grows by 5/3, so a 30 by 30 icon asks for 50 by 50.
		if (isEnabled())	return new Dimension(w*5/3, h*5/3);
		else return new Dimension(w,h);
		}
	@Override
	public void	drawOutline(Graphics graphics, boolean temp) {
		if (isEnabled())	super.drawOutline(graphics,temp);
		return;	// draw no outline if not enabled
		}

	@Override
	public int	drawText(String name, Graphics graphics, int x, int y, int width) {
		Graphics2D graphics2D = (Graphics2D)graphics;
		FontMetrics fm = graphics.getFontMetrics();
		// Text is drawn with its top at y, so the baseline is y plus the font ascent.
		int baseY = fm.getAscent()+y;
		graphics.setColor(textColor);
		graphics.drawString(name,x,baseY);
		width += fm.stringWidth(name);


		// Returns the width passed in plus the text width plus one pixel.
		return width+1;
	}
}
