/*
 * A cost value panel labelled "Cost" on a small-shield background; toString renders its current
 * operator and values as button text.
 */
package clickmaster;

import com.jalnelor.hc.SearchUnit;

import ui.BackgroundImages;

public class CostPanel extends ValuePanel {

	public CostPanel() {
		this(null);
	}

	public CostPanel(SearchUnit su) {
		super("Cost", 3, su, true);
		setBackImage(BackgroundImages.getSmallShield());
	}

	/**
	 * Op 0 gives "Cost". Op 7 gives "Cost " + value2 + operator + value, for example "Cost 100" +
	 * operator + "300". Other ops give "Cost <operator> <value>".
	 */
	public String toString() {
		String ret = "Cost";
		int op = getOp();
		if (op == 0)
			return ret;
		if (op == 7) {
			ret += " "+Integer.toString(getValue2()) + SearchUnit.getOpStr(op)
					+ Integer.toString(getValue());
		} else {
			ret += " "+SearchUnit.getOpStr(op) + " ";
			ret += Integer.toString(getValue());
		}
		return ret;
	}
}
