/*
 * Labels itself with the NamesPanel popup's summary in white when an operation is on and text is
 * entered, otherwise with a grey placeholder.
 */
package clickmaster;

import java.awt.Color;
import java.awt.Graphics;

import ui.CMClicker;

public class NameClicker extends CMClicker {
public NameClicker() {
	super(NamesPanel.class);
	setText("Name, traits,..."); 
}

public void paintComponent(Graphics g) {
	if (popup != null && ((NamesPanel) getPopup()).getOp() != 0 && !(((NamesPanel) getPopup()).getNameStr().isEmpty())) {
		setText(((NamesPanel) getPopup()).getNameValue());
		setTextColor(Color.WHITE);
	} else {
		setText("Name, traits,...");
		setTextColor(Color.GRAY);
	}
	// Resizing waits until the popup is hidden, and revalidate lets the layout apply the new size.
	if (!getPreferredSize().equals(getSize()) && !isPopupVisible()) {
		setSize(getPreferredSize());
		revalidate();
	}
	super.paintComponent(g);
}

}
