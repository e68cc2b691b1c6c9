/*
 * Wizard page that edits an item's ID as three parts (a one-character prefix, a number and a
 * one-character suffix) and checks them live against the wizard's set. Each insert or removal in
 * any of the three fields runs check, which parses the fields and looks the ID up in wiz.ourSet.
 * While a match exists, check shows the matching element's ID and name and disables the wizard's
 * Next button. fillItem parses the fields the same way and writes the three parts and the rebuilt
 * ID string into the item, and the page after this one is a RarityPanel.
 */
package wizard;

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

/**
 * A wizard panel for resolving an ID conflict: the user edits the
 * prefix, number and suffix of the item's ID, and the panel shows
 * whether another element in the set already uses that ID.
 */
public class IDConflictPanel extends CMPanel implements IWizardPane, DocumentListener {
	   TextAndIcons idDescription;
	   CMStaticText preLabel;
	   CMMutableText prefix;
	   CMStaticText idLabel;
	   CMMutableText id;
	   CMStaticText sufLabel;
	   CMMutableText suffix;
	   CMStaticText itemName;
	   /**
	    * Parsed copies of the three fields, rewritten by fillVars on every check and every
	    * fillItem; zero in pfx or sfx means no prefix or suffix.
	    */
	   char pfx;
	   char sfx;
	   short idNum;
	   ResourceBundle resource;
	   BaseWizard wiz;
	   
	   public IDConflictPanel(BaseWizard inWiz, SetItem item) {
		   wiz = inWiz;
		   resource = ResourceBundle.getBundle("wizard.resources.strings");
		   idDescription = new TextAndIcons(false);
		   idDescription.setText(resource.getString("Wiz.IDConflictDescription"));
		   idDescription.setDefaultWidth(400);
		   itemName = new CMStaticText(false);
		   // Shows the item's own ID and name at first; check replaces this text after the first
		   // edit.
		   itemName.setText(item.getFullIDString(false) + ' ' + item.getName());
		   preLabel = new CMStaticText(false);
		   preLabel.setText(resource.getString("Wiz.IDprefix"));
		   idLabel = new CMStaticText(false);
		   idLabel.setText(resource.getString("Wiz.IDnum"));
		   sufLabel = new CMStaticText(false);
		   sufLabel.setText(resource.getString("Wiz.IDsuffix"));
		   prefix = new CMMutableText(true, 1);
		   pfx = item.getIDPrefix();
		   // A zero prefix or suffix leaves its field empty, which fillVars turns back into zero.
		   if (pfx > 0)
			   prefix.setText(Character.toString(pfx));
		   id = new CMMutableText(true, 8);
		   id.setText(Short.toString(item.getID()));
		   suffix = new CMMutableText(true, 1);
		   sfx = item.getIDSuffix();
		   if (sfx > 0)
			   suffix.setText(Character.toString(sfx));
		   ((JTextField)prefix.getComponent()).getDocument().addDocumentListener(this);
		   ((JTextField)id.getComponent()).getDocument().addDocumentListener(this);
		   ((JTextField)suffix.getComponent()).getDocument().addDocumentListener(this);
		   layoutPanel();
	   }


	/**
	 * changedUpdate reports attribute changes rather than text, so only inserts and removals run
	 * the check.
	 */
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
	}

	
	/**
	 * Something has changed, see if it's valid now.
	 */
	public void check() {
		// wiz.ourSet must already be set, as setup(HCSet) does. Next is enabled again as soon as
		// no element in the set matches the entered ID.
		fillVars();
		SetItem item = wiz.ourSet.getItemByID(pfx, idNum, sfx);
		if (item != null) {
			itemName.setText(item.getFullIDString() + ' ' + item.getName());
			wiz.next.setEnabled(false);			
		} else {
			itemName.setText("(No matching elements)");
			wiz.next.setEnabled(true);			
		}
	}
	/**
	 * Pull the data out of the fields
	 */
	private void fillVars() {
		String text = prefix.getText();
		// Clearing a prefix or suffix field sets its character to zero, meaning none.
		if (text != null && text.length() > 0) {
			// Only the first character is kept, so a field holding "AB" gives 'A'.
			pfx = text.charAt(0);
		} else {
			pfx = 0;
		}
		text = suffix.getText();
		if (text != null && text.length() > 0) {
			sfx = text.charAt(0);
		} else {
			sfx = 0;
		}
		text = id.getText();
		try {
			// Text that doesn't parse as a short falls back to 1, so an empty field, "x7" and
			// "40000" all give idNum 1.
			idNum = Short.parseShort(text);
		} catch (NumberFormatException e) {
			idNum = 1;
		}
	}

	
	@Override
	public CMPanel getPanel() {
		return this;
	}

	
	@Override
	public IWizardPane getNext() {
		return new RarityPanel(wiz);
	}
	   
	/**
	 * Set the item's ID prefix, number and suffix from the fields, and the ID text it shows.
	 */
	@Override
	public void fillItem(SetItem item) {
		// The fields are parsed again rather than reusing the last check, so the item gets what
		// they hold when Finish runs.
		fillVars();
		item.setID(idNum);
		item.setIDSuffix(sfx);
		item.setIDPrefix(pfx);
		// idStr is rebuilt only after all three setters, so it reflects the new prefix, number and
		// suffix.
		item.idStr = item.getInternalIDString();
	}
	
	@Override
	public void setParent(BaseWizard parent) {
		wiz = parent;
	}

	
	/**
	 * Arrange the components nicely
	 */
	private void layoutPanel() {
        // Prefix, number and suffix sit in one row separated by gaps of 8, with the lookup result
        // beneath them; the fields keep their preferred height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    					.addComponent(idDescription)
    					.addGroup(layout.createSequentialGroup()  			
    						.addComponent(preLabel)
    						.addGap(1)
    						.addComponent(prefix.getComponent())
    						.addGap(8)
    						.addComponent(idLabel)
    						.addGap(1)
    						.addComponent(id.getComponent())
    						.addGap(8)
    						.addComponent(sufLabel)
    						.addGap(1)
    						.addComponent(suffix.getComponent())					
    						)
    					.addComponent(itemName)
    					)
        );
        
        layout.setVerticalGroup(layout.createSequentialGroup()
           .addComponent(idDescription)
           .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)    					
				.addComponent(preLabel)
				.addComponent(prefix.getComponent(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(idLabel)
				.addComponent(id.getComponent(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(sufLabel)
				.addComponent(suffix.getComponent(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				)
			.addGap(4)
			.addComponent(itemName)
           );
	}
}
