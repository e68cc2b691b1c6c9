/*
 * A clicker for a cost search. It shows gray "Cost" until its CostPanel popup has a nonzero op,
 * then white text from the panel's toString. When the search is negated, a red slash is drawn
 * across the operator.
 */
package clickmaster;

import com.jalnelor.hc.SearchUnit;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import ui.CMClicker;

public class CostClicker extends CMClicker {

	
	@SuppressWarnings("unchecked")
	public CostClicker() {
		super(CostPanel.class);
		// Sized for the widest expected label, the between form with two four-digit costs.
		setSizingText("Cost 1800-1800");
		setText("");
	}

	public void paintComponent(Graphics g) {
		String text;
		if ((popup != null) && (((ValuePanel) getPopup()).getOp()!=0)) {
			setTextColor(Color.WHITE);
			text = ((CostPanel) getPopup()).toString();
		} else {
			setTextColor(Color.GRAY);
			text = "Cost";
		}
		super.paintComponent(g);
		int offset = model.isPressed() ? 1 : 0;
		int width = getWidth();
		int height = getHeight();
		FontMetrics fm = g.getFontMetrics();
		int txtHt = fm.getHeight();
		int txtY = (height - txtHt + 1 + offset) / 2;
		int txtWd = fm.stringWidth(text);
		int txtX = (width - txtWd) / 2;
		drawText(text, g, txtX, txtY, offset);
		if ((popup != null) && (((ValuePanel) getPopup()).getOp()!=0)
				&& (((ValuePanel) getPopup()).getSearch().getNot())) {
			// Other ops follow "Cost ", but op 7 puts the first number before the operator, so x
			// moves to the first '-' in the text.
			if (((ValuePanel) getPopup()).getOp() != 7) {
				txtX += fm.stringWidth("Cost ");
			} else {// for between print left side
				int i = text.indexOf('-');
				txtX += fm.stringWidth(text.substring(0, i));
			}
			String opStr = SearchUnit.getOpStr(((ValuePanel) getPopup()).getOp());
			int opWd = fm.stringWidth(opStr);
			paintRedSlash(g, txtX + opWd - 2, txtY, txtX, txtY + txtHt);
		}
	}
}
