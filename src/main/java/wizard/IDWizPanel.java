/*
 * Reads an item ID such as "#BD-12a", enables the wizard's next button only while the field has
 * text, and splits the text into a prefix character, a number and a suffix character. getNext
 * parses into the panel's fields, then looks for an item with the same ID in the wizard's set. A
 * match leads to a conflict pane; otherwise the rarity pane follows. fillItem repeats the same
 * parse and writes the parts and the raw text onto the item.
 */
package wizard;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.SetItem;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ui.CMMutableText;
import ui.CMPanel;
import ui.CMStaticText;
import ui.TextAndIcons;

public class IDWizPanel extends CMPanel implements IWizardPane{
	TextAndIcons idDescription;
	CMStaticText idLabel;
	CMMutableText id;
	
	//generated during parseID, used by getNext for the duplicate check
	char prefix;
	char suffix;
	short idNum;
	
	ResourceBundle resource;
	BaseWizard wiz;
	
	public IDWizPanel(BaseWizard inWiz){
		wiz = inWiz;
		initialize();
	}
	
	public void initialize() {
		resource = ResourceBundle.getBundle("wizard.resources.strings");
		idDescription = new TextAndIcons(false);
		idDescription.setText(resource.getString("Wiz.IDDescription"));
		idDescription.setDefaultWidth(400);
		idLabel = new CMStaticText(false);
		idLabel.setText(resource.getString("Wiz.ID"));
		id = new CMMutableText(true, 8);
		//re-check whether next is allowed whenever the text changes
		((JTextField)id.getComponent()).getDocument().addDocumentListener(new DocumentListener(){

			// changedUpdate reports attribute changes, not text edits, so only insert and remove
			// trigger a check.
			@Override
			public void changedUpdate(DocumentEvent e) {
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				check();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				check();
			}});
		layoutPanel();
		// Runs once after the listener is attached, so the next button matches the initially empty
		// field before any typing.
		check();
	}
	
	public void check(){
		String text = id.getText();
		// With no wizard attached, nothing is toggled.
		if (wiz!=null)
			if ((text==null) || (text.length() == 0)){
				wiz.next.setEnabled(false);
			}
			else
				wiz.next.setEnabled(true);
	}
	
	/**
	 * Trace for "#BD-12a": the '#' is dropped, the hyphen at index 2 makes the prefix 'D' and
	 * leaves "12a", the trailing 'a' becomes the suffix, and 12 is parsed. For "X5" the loop makes
	 * 'X' the prefix and 5 the number. '\0' marks an absent prefix or suffix.
	 */
	public void parseID(){
		String idStr = id.getText();
		char sfx = '\0';
		char pfx = '\0';
		short idNum;
		if (idStr.charAt(0)=='#')
			idStr = idStr.substring(1);
		//this will deal with situations like BD-1 or X-5
		int hyphenIx = idStr.indexOf('-');
		if (hyphenIx!=-1){
			if (hyphenIx>0)
				pfx = idStr.charAt(hyphenIx-1);
			idStr = idStr.substring(hyphenIx+1);
		}
		//suffix?
		if (idStr.length()>0 && Character.isLetter(idStr.charAt(idStr.length()-1))){
			sfx = idStr.charAt(idStr.length()-1);
			idStr = idStr.substring(0, idStr.length()-1);
		}
		// Each leading non-digit overwrites the prefix, so "AB12" ends with prefix 'B'. Text with
		// no digits leaves the number to the fallback below.
		while (idStr.length()>0 && !Character.isDigit(idStr.charAt(0))){
			pfx = idStr.charAt(0);
			idStr = idStr.substring(1);
		}
		try{
			// Numbers outside the short range, such as "70000", also throw NumberFormatException
			// and fall back to 1.
			idNum = Short.parseShort(idStr);
		}
		catch(NumberFormatException nfe){
			idNum = 1;
		}
		prefix = pfx;
		suffix = sfx;
		// The local idNum hides the field, hence the this qualifier.
		this.idNum = idNum;
	}

	@Override
	public CMPanel getPanel() {
		return this;
	}

	@Override
	public IWizardPane getNext() {
		parseID();
		
		//look for duplicates
		HCSet set = wiz.ourSet;
		if (set!=null){
			// The lookup uses the prefix, idNum and suffix fields, so it depends on parseID having
			// run just above.
			SetItem item = set.getItemByID(prefix, idNum, suffix);
			if (item!=null)
				return new IDConflictPanel(wiz, item);
		}
		return new RarityPanel(wiz);
	}

	@Override
	public void fillItem(SetItem item) {
		char sfx = '\0';
		char pfx = '\0';
		short idNum;
		
		String idStr = id.getText();
		// Keeps the full typed text, '#' included, before it is trimmed for parsing.
		item.idStr = new String(idStr);
		if (idStr.charAt(0)=='#')
			idStr = idStr.substring(1);
		//this will deal with situations like BD-1 or X-5
		int hyphenIx = idStr.indexOf('-');
		if (hyphenIx!=-1){
			if (hyphenIx>0)
				pfx = idStr.charAt(hyphenIx-1);
			idStr = idStr.substring(hyphenIx+1);
		}
		//suffix?
		if (idStr.length()>0 && Character.isLetter(idStr.charAt(idStr.length()-1))){
			sfx = idStr.charAt(idStr.length()-1);
			idStr = idStr.substring(0, idStr.length()-1);
		}
		while (idStr.length()>0 && !Character.isDigit(idStr.charAt(0))){
			pfx = idStr.charAt(0);
			idStr = idStr.substring(1);
		}
		try{
			idNum = Short.parseShort(idStr);
		}
		catch(NumberFormatException nfe){
			idNum = 1;
		}
		
		// These results go straight to the item, not to the panel's fields, so getNext and
		// fillItem each parse the text on their own and must be changed together if the parsing
		// rules change.
		item.setID(idNum);
		item.setIDSuffix(sfx);
		item.setIDPrefix(pfx);
	}

	public void setParent(BaseWizard parent) {
		wiz = parent;
	}
	
	private void layoutPanel(){
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(idDescription)
						.addGroup(layout.createSequentialGroup()
								.addComponent(idLabel)
								.addGap(1)
								.addComponent(id.getComponent()))));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(idDescription)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(idLabel)
						.addComponent(id.getComponent(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE,GroupLayout.PREFERRED_SIZE)));
	}
}
