/*
 * A dark-styled button that opens a CMPopup in a CMPopWindow and passes data to and from that
 * popup. The popup is either supplied directly or built on first use from a class through its
 * no-argument constructor.
 */
package ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class CMClicker extends CMButton implements CMPopActivator {
	protected CMPopup popup;
	Class<? extends CMPopup> popClass;
	CMPopWindow popupWindow;
	protected Object ourData;

	public CMClicker(Class<? extends CMPopup> ourPopClass) {
		this(false);
		popClass = ourPopClass;
		popup = null;
		popupWindow = new CMPopWindow(this);
	}
	public CMClicker(CMPopup ourPop) {
		this(ourPop,false);
	}
	public CMClicker(CMPopup ourPop, boolean standard) {
		this(standard);
		setPopup(ourPop);
	}
	public CMClicker(boolean standard) {
		if (!standard) {
			setColor(Color.BLACK);
			setTextColor(Color.GRAY);
			setOutlineColor(new Color(33,33,33));
		}
	}
	public boolean isPopupVisible() {
		if (popupWindow != null) {
			return popupWindow.isPopupVisible();
		} else {
			return false;
		}
	}
	public void setPopup(CMPopup ourPop) {
		popup = ourPop;
		popupWindow = new CMPopWindow(this);
	}
	public JComponent getComponent() {
		return this;
	}
	/**
	 * A created popup is cached. If instantiation fails, a message dialog is shown and null is
	 * returned, so the next call tries again.
	 */
	public CMPopup getPopup() {
		if (popup != null) {
			return popup;
		} else if (popClass != null) {
			try {
				popup = popClass.newInstance();
			} catch (java.lang.InstantiationException e) {
				javax.swing.JOptionPane.showMessageDialog(this,
					"Instantiation fail!");
			} catch (java.lang.IllegalAccessException e) {
				javax.swing.JOptionPane.showMessageDialog(this,
					"Access fail!");
			}
			return popup;
		}
		return null;
	}
	/**
	 * Keeps a snapshot of the popup's data in ourData, which reset clears.
	 */
	public void dataChange() {
		CMPopup pop = getPopup();
		if (pop != null) {
			ourData = popup.getData();
		}
	}
	public void reset() {
		ourData = null;
	}
	/**
	 * Reads the popup without creating it, so this returns null until getPopup or setData has made
	 * one.
	 */
	public Object getData() {
		return getSearch();
	}
	private Object getSearch() {
		if (popup != null) {
			return popup.getData();
		}
		return null;
	}
	public void setData(Object data) {
		setSearch(data);
	}
	protected void setSearch(Object su) {
		CMPopup pop = getPopup();
		if (pop != null) {
			pop.setData(su);
		}
	}
	/**
	 * The caller's colour is restored afterwards.
	 */
	protected void paintRedSlash(Graphics g,
		int rightX, int topY, int leftX, int bottomY) {
		Color currentColor = g.getColor();
		g.setColor(Color.RED);
		paintSlash(g, rightX, topY, leftX, bottomY);
		g.setColor(currentColor);
	}
	/**
	 * Three lines one pixel apart make a slash three pixels wide, running from the top right
	 * towards the bottom left.
	 */
	protected void paintSlash(Graphics g,
		int rightX, int topY, int leftX, int bottomY) {
		g.drawLine(rightX,topY, leftX+2, bottomY);
		g.drawLine(rightX-1,topY, leftX+1, bottomY);
		g.drawLine(rightX-2,topY, leftX, bottomY);
	}
}
