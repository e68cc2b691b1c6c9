/*
 * A text area listing keyword ids as readable text. When editable, it carries a keyword panel
 * popup whose choices come back through dataChange.
 */
package ui;

import clickmaster.KeywordPanel;

import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.Keywords;

import java.util.ArrayList;

import javax.swing.JComponent;

public class CMKeywords extends CMTextArea implements CMPopActivator {
	Keywords keywords = HeroclixManager.getKeywords();
	ArrayList<Short> keys;
	KeywordPanel popup;
	CMPopWindow popupWindow;

	public CMKeywords(boolean edit) {
		super(edit);
		if (edit) {
			popup = new KeywordPanel(true);
			popupWindow = new CMPopWindow(this);
		}
	}
	public JComponent getComponent() {
		return this;
	}
	public CMPopup getPopup() {
		return popup;
	}
	public void dataChange() {
		if (popup != null) {
			setData(popup.getKeywords());
		}
	}
	/**
	 * data must be an ArrayList of Short ids; the text is rebuilt from them and, when editing, the
	 * ids are pushed back into the popup.
	 */
	public void setData(Object data) {
		keys = (ArrayList<Short>)data;
		setText("Keywords: " + keywords.getKeywords(keys));
		if (popup != null) {
			popup.setKeywords(keys,true);
		}
	}
	public Object getData() {
		return keys;
	}
}
