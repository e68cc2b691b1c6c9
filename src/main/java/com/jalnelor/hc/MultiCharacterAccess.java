/*
 * Adds a character count and indexed character lookup to item access.
 */
package com.jalnelor.hc;

public interface MultiCharacterAccess extends MultiItemAccess {
	short getNumCharacters();
	HCCharacter getCharacter(short index);
}
