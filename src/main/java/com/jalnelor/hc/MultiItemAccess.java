/*
 * Indexed item access plus registration and removal of set listeners.
 */
package com.jalnelor.hc;

public interface MultiItemAccess {
	short getNumItems();
	SetItem getItem(short index);
	void addSetListener(SetListener listener);
	void removeSetListener(SetListener listener);
}
