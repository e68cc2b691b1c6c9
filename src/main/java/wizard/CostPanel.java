/*
 * Wizard page that asks for an element's cost and writes it into the item on Finish. It shows a
 * localized description and a labeled eight-column text field, and it leads to an IDRealNamePanel.
 */
package wizard;

import com.jalnelor.hc.SetItem;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;

import ui.CMMutableText;
import ui.CMPanel;
import ui.CMStaticText;
import ui.TextAndIcons;

public class CostPanel extends CMPanel implements IWizardPane {
	   TextAndIcons costDescription;
	   CMStaticText costLabel;
	   CMMutableText cost;
	   ResourceBundle resource;
	   BaseWizard wiz;
	   
	   public CostPanel(BaseWizard inWiz) {
		   wiz = inWiz;
		   initialize();
	   }
	   
	   
	   /**
	    * Create the description, label and cost field.
	    */
	   public void initialize() {
			// A key missing from the wizard's bundle makes getString throw
			// MissingResourceException.
			resource = ResourceBundle.getBundle("wizard.resources.strings");
			costDescription = new TextAndIcons(false);
			costDescription.setText(resource.getString("Wiz.CostDescription"));
			costDescription.setDefaultWidth(400);
			costLabel = new CMStaticText(false);
			costLabel.setText(resource.getString("Wiz.Cost"));
			cost = new CMMutableText(true, 8);
			layoutPanel();
	   }

	   
	   @Override
	   public CMPanel getPanel() {
		   return this;
	   }

	   
	   @Override
	   public IWizardPane getNext() {
		   // A new pane is made on each call, but BaseWizard calls this only when leaving the last
		   // visited page, so later visits reuse the pane it stored.
		   return new IDRealNamePanel(wiz);
	   }
	   
	   /**
	    * Update the item's cost with what's been entered here.
	    */
	@Override
	public void fillItem(SetItem item) {
		// Short.decode accepts decimal, hex with 0x or # and octal with a leading zero, so "010"
		// gives 8 and "0x1F" gives 31. Text that isn't a number, or lies outside -32768 to 32767,
		// throws NumberFormatException. An empty field sets the cost to 0.
		String costStr = cost.getText();
		if (costStr != null && costStr.length() > 0) {
			item.setCost(Short.decode(costStr));
		} else {
			item.setCost((short)0);
		}		
	}
	
	@Override
	public void setParent(BaseWizard parent) {
		wiz = parent;
	}

	/**
	 * Arrange the components nicely
	 */
	private void layoutPanel() {
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The description spans the column, with the label and the field side by side in a row
        // beneath it.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    					.addComponent(costDescription)
    					.addGroup(layout.createSequentialGroup()  			
    						.addComponent(costLabel)
    						.addGap(1)
    						.addComponent(cost.getComponent())
    						)
    					)
    					
                );
        
        layout.setVerticalGroup(layout.createSequentialGroup()
           .addComponent(costDescription)
           .addGap(2)
           .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)    					
				.addComponent(costLabel)
				.addComponent(cost.getComponent(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				)
			.addGap(2)
           );
	}
}
