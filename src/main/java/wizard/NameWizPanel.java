/*
 * Asks for the item's name and copies the typed text unchanged onto the item in fillItem, then
 * hands off to the ID pane. Null or empty text is passed through as it is.
 */
package wizard;

import com.jalnelor.hc.SetItem;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;

import ui.CMMutableText;
import ui.CMPanel;
import ui.CMStaticText;

public class NameWizPanel extends CMPanel implements IWizardPane{
	/**
	 * The description is a plain static text with no default width, unlike the panes that use
	 * TextAndIcons.
	 */
	CMStaticText nameDescription;
	CMStaticText nameLabel;
	CMMutableText name;
	ResourceBundle resource;
	BaseWizard wiz;
	
	public NameWizPanel(BaseWizard inWiz){
		wiz = inWiz;
		initialize();
	}
	
	public void initialize() {
		resource = ResourceBundle.getBundle("wizard.resources.strings");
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
		return new IDWizPanel(wiz);
	}

	@Override
	public void fillItem(SetItem item) {
		item.setName(name.getText());
	}

	public void setParent(BaseWizard parent) {
		wiz = parent;
	}
	
	private void layoutPanel(){
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(nameDescription)
						.addGroup(layout.createSequentialGroup()
								.addComponent(nameLabel)
								.addGap(1)
								.addComponent(name.getComponent()))));
		// The label and text field share a row below the description. The field is held at its
		// preferred height, so it does not stretch vertically.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(nameDescription)
				.addGroup(layout.createParallelGroup()
						.addComponent(nameLabel)
						.addComponent(name.getComponent(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE,GroupLayout.PREFERRED_SIZE)));
	}

}
