/*
 * Shows a set picker and a name field in one pane, with the picker seeded from the wizard's set or
 * its item's set. fillItem writes nothing to the item and getNext returns null, so what is entered
 * here does not reach the item and the wizard ends after this pane.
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

public class SetNamePanel extends CMPanel implements IWizardPane{
	CMTextArea setDescription;
	CMStaticText setLabel;
	SetsButton set;
	
	CMStaticText nameDescription;
	CMStaticText nameLabel;
	CMMutableText name;
	ResourceBundle resource;
	BaseWizard wiz;
	
	public SetNamePanel(BaseWizard inWiz){
		wiz = inWiz;
		initialize();
	}
	
	public void initialize() {
		resource = ResourceBundle.getBundle("wizard.resources.strings");
		setDescription = new CMTextArea(false);
		setDescription.setText(resource.getString("Wiz.SetDescription"));
		setLabel = new CMStaticText(false);
		setLabel.setText(resource.getString("Wiz.Set"));
		set = new SetsButton(true);
		// The else pairs with the inner test: the item's set is used only when the wizard has no
		// set of its own, and nothing is set when there is no wizard.
		if (wiz!=null)
			if (wiz.ourSet!=null)
				set.setData(wiz.ourSet);
			else if (wiz.ourItem!=null)
				set.setData(wiz.ourItem.getSet());
		nameDescription = new CMStaticText(false);
		nameDescription.setText(resource.getString("Wiz.NameDescription"));
		nameLabel = new CMStaticText(false);
		nameLabel.setText(resource.getString("Wiz.Name"));
		name = new CMMutableText(true, 15);
		layoutPanel();
	}

	@Override
	public CMPanel getPanel() {
		return this;
	}

	@Override
	public IWizardPane getNext() {
		return null;
	}

	@Override
	public void fillItem(SetItem item) {
		
	}

	public void setParent(BaseWizard parent) {
		wiz = parent;
	}
	
	private void layoutPanel(){
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		
		// Both descriptions and both rows share one left-aligned column, with each label sitting 1
		// pixel before its control.
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(setDescription)
						.addGroup(layout.createSequentialGroup()
								.addComponent(setLabel)
								.addGap(1)
								.addComponent(set))
						.addComponent(nameDescription)
						.addGroup(layout.createSequentialGroup()
								.addComponent(nameLabel)
								.addGap(1)
								.addComponent(name.getComponent()))));
		// From top to bottom: set description, set row, a 2-pixel gap, name description, name row.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(setDescription)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(setLabel)
						.addComponent(set))
						.addGap(2)
						.addComponent(nameDescription)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(nameLabel)
								.addComponent(name.getComponent())));
	}

}
