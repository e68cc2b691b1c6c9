/*
 * Base class for the search panels shown in popups. It supplies a shadow border, a shield
 * background, a Not toggle that shows or hides an overlay image, and a Done button that hides the
 * attached popup. Subclasses implement getSearch(int) and setSearch, which carry the popup data as
 * a SearchUnit.
 */
package clickmaster;

import com.jalnelor.hc.SearchUnit;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComponent;

import ui.BackgroundImages;
import ui.CMBorderFactory;
import ui.CMButton;
import ui.CMPanel;
import ui.CMPopWindow;
import ui.CMPopup;
import ui.CMToggleButton;
import ui.ResourceGrab;

public abstract class CMSearchStandard extends CMPanel implements ActionListener, CMPopup {

	protected CMToggleButton notButton;
	protected CMButton done;
	protected CMPopWindow popup;
	protected BufferedImage originalBG;
	protected BufferedImage notBG;

	public CMSearchStandard() {
		super(true);
		setBorder(CMBorderFactory.getShadowBorder());
		setBackImage(BackgroundImages.getSmallShield());
		
		notBG = BackgroundImages.getNot();
		// The overlay image is installed once, and not() only switches whether it is shown.
		setOverlayImage(notBG);
		
		notButton = new CMToggleButton(Color.WHITE);
		notButton.setIcon(ResourceGrab.getIconRes("not.png"));
		notButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				not(evt);
			}
		});

		done = new CMButton();
		done.setText("Done");
		// Done is handled by the panel's own actionPerformed, which hides the popup if setPopup
		// supplied one.
		done.addActionListener(this);
	}
	
	public boolean isNot() {
		return notButton.isSelected();
	}
	
	public void not(ActionEvent evt) {
		setOverlay(notButton.isSelected());
	}
	
	public void actionPerformed(ActionEvent e) {
		// If we have an attached popup, hide it
		if (popup != null) {
			popup.hidePopup();
		}
	}
	
	public JComponent getComponent() {
		return this;
	}

	public JButton getDefaultButton() {
		return done;
	}

	public void setPopup(CMPopWindow pop) {
		popup = pop;
	}
	
	@Override
	public Object getData() {
		// Calls the no-argument getSearch, so a subclass override of that method decides what the
		// popup returns.
		SearchUnit ret = getSearch(); 
		return ret;
	}
	
	public abstract SearchUnit getSearch(int inID);

	/** Same as getSearch(0). **/
	public SearchUnit getSearch() {
		return getSearch(0);
	}

	@Override
	public void setData(Object data) {
		// Data that is not a SearchUnit throws ClassCastException; null is passed on as null.
		setSearch((SearchUnit)data);
	}

	public abstract void setSearch(SearchUnit su);

	/** By default, do nothing. **/
	public void prefilter(FullSearchPanel parent) {

	}
	
}
