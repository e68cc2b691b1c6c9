package clickmaster;

import com.jalnelor.hc.Card;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.SetItem;

import javax.swing.JToolTip;

import ui.CardToolTip;
import ui.CharacterComponent;

/**
 * Chooses the tooltip kind to match the item type.
 */
public class SetItemToolTip extends JToolTip {

	public static JToolTip getTip(SetItem item) {
		// return the right kind of tool tip
		if (item instanceof HCCharacter) {
			return new CharacterComponent(item);
		} else if (item instanceof Card) {
			return new CardToolTip((Card) item);
		}
		// ok, not sure what that is...
		JToolTip tip = new JToolTip();
		// Any other item shows just its name; a null item fails here.
		tip.setTipText(item.getName());
		return tip;
	}
}
