/*
 * List UI that changes the keyboard bindings of a popup list. Plain Up and Down run whatever the
 * look and feel binds to Ctrl+Up and Ctrl+Down, and Enter runs the Space action.
 */
package ui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicListUI;

import sun.swing.DefaultLookup;

public class PopListUI extends BasicListUI {
	protected void installKeyboardActions(){
		super.installKeyboardActions();
        // A fresh map layered over the look and feel's focus map keeps every other key as it was
        // and overrides only the three below.
        InputMap inputMap = new InputMap();
        inputMap.setParent((InputMap)UIManager.get("List.focusInputMap", 
                						list.getLocale()));
        // These lookups fall through to the parent map to fetch the action keys the look and feel
        // assigned.
        Object ctrlup = inputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_UP,InputEvent.CTRL_DOWN_MASK));
        Object ctrldn = inputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,InputEvent.CTRL_DOWN_MASK));
        Object space = inputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,0));
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0),ctrlup);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0),ctrldn);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),space);
        // Replaces the focused-condition UI map that super.installKeyboardActions installed, so
        // this call must come after it.
        SwingUtilities.replaceUIInputMap(list, JComponent.WHEN_FOCUSED, inputMap);
	}
	
	/**
	 * For WHEN_FOCUSED, returns the look and feel's focus map, preferring a right-to-left map
	 * chained in front of it when one exists; any other condition gives null.
	 */
	InputMap xgetInputMap(int condition) {
        if (condition == JComponent.WHEN_FOCUSED) {
            InputMap keyMap = (InputMap)DefaultLookup.get(list, this,
                                    "List.focusInputMap");
            InputMap rtlKeyMap;

            if ((rtlKeyMap = (InputMap)DefaultLookup.get(list, this,
                    "List.focusInputMap.RightToLeft")) != null) {
                rtlKeyMap.setParent(keyMap);
                return rtlKeyMap;
            }
            return keyMap;
        }
        return null;
    }
}
