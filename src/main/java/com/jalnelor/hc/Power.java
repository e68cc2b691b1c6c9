/*
 * Plain holder of a power's fields, with getters for name, color and icon.
 */
package com.jalnelor.hc;

public class Power {
	
	String name;
	String description;
	short id;
	int type;
	short flag;
	int color;
	Object icon;

	public int getColor() {
		return color;
	}

	public String getName() {
		return name;
	}

	public Object getIcon() {
		return icon;
	}

}
