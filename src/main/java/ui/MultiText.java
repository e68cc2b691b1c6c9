/*
 * Wraps either an editable CMTextArea or a TextAndIcons display, chosen once by the constructor
 * flag, and forwards each call to whichever one exists.
 */
package ui;

import javax.swing.JComponent;

public class MultiText implements CMGenera {
	boolean edit;
	CMTextArea editText;
	TextAndIcons staticText;
	
	/**
	 * Only the field matching edit is created and the other stays null, so edit must not change
	 * after construction.
	 */
	public MultiText(boolean editing){
		edit = editing;
		if (edit){
			editText = new CMTextArea(edit);
		} else {
			staticText = new TextAndIcons(edit);			
		}
	}
	
	public JComponent getComponent(){
		if (edit){
			return editText;
		} else {
			return staticText;
		}
	}
	
	public String getText(){
		if (edit){
			return editText.getText();
		} else {
			return staticText.getText();
		}
	}

	public void setDefaultWidth(int width){
		if (edit){
			editText.setDefaultWidth(width);
		} else {
			staticText.setDefaultWidth(width);
		}
	}
	
	public void setText(String text){
		if (edit){
			editText.setText(text);
		} else {
			staticText.setText(text);
		}
	}
	
}
