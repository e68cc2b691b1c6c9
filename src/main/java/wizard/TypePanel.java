/*
 * Shows a description, a label and a clicker, and continues to the name pane only when the clicker
 * holds data; otherwise getNext returns null and the wizard ends. fillItem leaves the item
 * untouched, so nothing chosen here is stored on it.
 */
package wizard;

import com.jalnelor.hc.SetItem;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;

import ui.CMClicker;
import ui.CMPanel;
import ui.CMStaticText;
import ui.TextAndIcons;

public class TypePanel extends CMPanel implements IWizardPane{
	TextAndIcons typeDescription;
	CMStaticText typeLabel;
	CMClicker type;
	ResourceBundle resource;
	BaseWizard wiz;
	
	public TypePanel(BaseWizard inWiz){
		wiz = inWiz;
		initialize();
	}
	
	public void initialize() {
		resource = ResourceBundle.getBundle("wizard.resources.strings");
		typeDescription = new TextAndIcons(false);
		typeDescription.setText(resource.getString("Wiz.SetDescription"));
		typeDescription.setDefaultWidth(400);
		typeLabel = new CMStaticText(false);
		typeLabel.setText(resource.getString("Wiz.Set"));
		// No list of types is given, so the clicker holds no data and getNext ends the wizard here.
		type = new CMClicker(true);
		layoutPanel();
	}

	@Override
	public CMPanel getPanel() {
		return this;
	}

	@Override
	public IWizardPane getNext() {
		// Any non-null data moves on to the name pane; the value itself is not read or stored.
		if (type.getData()!=null)
			return new NameWizPanel(wiz);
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
		
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(typeDescription)
						.addGroup(layout.createSequentialGroup()
								.addComponent(typeLabel)
								.addGap(1)
								.addComponent(type))));
		// The 2-pixel gaps above and below the row keep the clicker apart from the description and
		// the bottom edge, and the clicker is held at its preferred height.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(typeDescription)
				.addGap(2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(typeLabel)
						.addComponent(type, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE,GroupLayout.PREFERRED_SIZE))
						.addGap(2));
	}

}
