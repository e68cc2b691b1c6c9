/*
 * Listener interface whose single callback receives an HCSet and a SetItem.
 */
package com.jalnelor.hc;

import java.util.EventListener;

public interface SetListener extends EventListener {
	public void setChange(HCSet setRef, SetItem item);
}
