/*
 * A spinner number editor whose text field is editable and commits or reverts on focus loss.
 * typedText commits the field's text for the key event it receives and leaves the value unchanged
 * when the text does not parse.
 */
package clickmaster;

import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

public class CommitedNumberEditor extends JSpinner.NumberEditor 
{
	public CommitedNumberEditor(JSpinner spinner)
	{
		super(spinner);
		spinner.addChangeListener (this);
		JFormattedTextField tf = getTextField();
		tf.setEditable(true);
		tf.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
	}
	
	public void typedText(KeyEvent e) 
	{
	    try 
	    {
	        JFormattedTextField txtFld=(JFormattedTextField)e.getSource();
	        txtFld.getText();
	        txtFld.commitEdit();
	    }
	    catch (ParseException e1) 
	    {
	    }
	}
}
