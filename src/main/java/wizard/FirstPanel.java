/*
 * Wizard page that lets the user pick a set and type a name and an ID, each under a localized
 * description and beside a label. The set button is preselected from the wizard's set or, failing
 * that, from the set of the wizard's item. Because getNext returns null and fillItem writes
 * nothing, this page ends the wizard's forward path and leaves the item unchanged by what is
 * entered here.
 */
package wizard;

import com.jalnelor.hc.SetItem;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;

import ui.CMMutableText;
import ui.CMPanel;
import ui.CMStaticText;
import ui.CMTextArea;
import ui.SetsButton;

public class FirstPanel extends CMPanel implements IWizardPane {
	   CMTextArea setDescription;
	   CMStaticText setLabel;
	   SetsButton set;
	   CMStaticText nameDescription;
	   CMStaticText nameLabel;
	   CMMutableText name;
	   CMTextArea idDescription;
	   CMStaticText idLabel;
	   CMMutableText id;
	   ResourceBundle resource;
	   /**
	    * Read during initialize, so it must be set by the constructor before the components are
	    * built; a later setParent replaces it but does not redo the preselection.
	    */
	   BaseWizard wiz;
	   
	   public FirstPanel(BaseWizard inWiz) {
		   wiz = inWiz;
		   initialize();
	   }
	   
	   
	   /**
	    * Create the set, name and ID components, preselecting the wizard's set.
	    */
	   public void initialize() {
			resource = ResourceBundle.getBundle("wizard.resources.strings");
			setDescription = new CMTextArea(false);
			setDescription.setText(resource.getString("Wiz.SetDescription"));
			setLabel = new CMStaticText(false);
			setLabel.setText(resource.getString("Wiz.Set"));
			set = new SetsButton(true);
			// wiz.ourSet takes priority over the item's set. With neither of them, or with no
			// wizard, the button gets no preselected data.
			if (wiz != null) {
				if (wiz.ourSet != null) {
					set.setData(wiz.ourSet);
				} else if (wiz.ourItem != null) {
					set.setData(wiz.ourItem.getSet());
				}
			}
			nameDescription = new CMStaticText(false);
			nameDescription.setText(resource.getString("Wiz.NameDescription"));
			nameLabel = new CMStaticText(false);
			nameLabel.setText(resource.getString("Wiz.Name"));
			// The name field is 15 columns wide and the ID field 8.
			name = new CMMutableText(true, 15);
			idDescription = new CMTextArea(false);
			idDescription.setText(resource.getString("Wiz.IDDescription"));
			idLabel = new CMStaticText(false);
			idLabel.setText(resource.getString("Wiz.ID"));
			id = new CMMutableText(true, 8);
			layoutPanel();
	   }

	   
	   @Override
	   public CMPanel getPanel() {
		   return this;
	   }

	   
	   @Override
	   public IWizardPane getNext() {
		   // Null tells BaseWizard.next that there is no further page, so Next leaves this page
		   // showing.
		   return null;
	   }
	   
	   /**
	    * This panel doesn't modify the item.
	    */
	@Override
	public void fillItem(SetItem item) {
		
	}
	
	@Override
	public void setParent(BaseWizard parent) {
		wiz = parent;
	}

	/**
	 * Arrange the components nicely
	 */
	private void layoutPanel() {
		
        // Each description spans the full column width, with its label and field in the row
        // beneath it; vertical gaps of 4 separate the three groups.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    					.addComponent(setDescription)
    					.addGroup(layout.createSequentialGroup()  			
    						.addComponent(setLabel)
    						.addGap(1)
    						.addComponent(set)
    						)
    					.addComponent(nameDescription)
    					.addGroup(layout.createSequentialGroup()  			
    						.addComponent(nameLabel)
    						.addGap(1)
    						.addComponent(name.getComponent())
    						)
    					.addComponent(idDescription)
    					.addGroup(layout.createSequentialGroup()  			
    						.addComponent(idLabel)
    						.addGap(1)
    						.addComponent(id.getComponent())
    						)
    					)
        );
        
        layout.setVerticalGroup(layout.createSequentialGroup()
           .addComponent(setDescription)
           .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)    					
				.addComponent(setLabel)
				.addComponent(set)
				)
			.addGap(4)
			.addComponent(nameDescription)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)    					
				.addComponent(nameLabel)
				.addComponent(name.getComponent())
				)
			.addGap(4)
			.addComponent(idDescription)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)    					
				.addComponent(idLabel)
				.addComponent(id.getComponent())
				)
           );
	}
}
