/*
 * Event listener whose setsChanged receives an integer change code.
 */
package com.jalnelor.hc;

import java.util.EventListener;

public interface SetsListener extends EventListener {
    
	public void setsChanged(final int changeCode);
}
