/*
 * Lets the user pick a set. getNext writes that choice back to the wizard before moving to the
 * name pane, so later panes that read the wizard's set see it, such as the ID duplicate check and
 * the rarity button. With no set chosen, getNext returns null and the wizard stops. fillItem
 * copies the chosen set onto the item.
 */
package wizard;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.SetItem;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;

import ui.CMPanel;
import ui.CMStaticText;
import ui.SetsButton;
import ui.TextAndIcons;

public class SetWizPanel extends CMPanel implements IWizardPane{
	TextAndIcons setDescription;
	CMStaticText setLabel;
	SetsButton set;
	ResourceBundle resource;
	BaseWizard wiz;
	
	public SetWizPanel(BaseWizard inWiz){
		wiz = inWiz;
		initialize();
	}
	
	public void initialize() {
		resource = ResourceBundle.getBundle("wizard.resources.strings");
		setDescription = new TextAndIcons(false);
		setDescription.setText(resource.getString("Wiz.SetDescription"));
		setDescription.setDefaultWidth(400);
		setLabel = new CMStaticText(false);
		setLabel.setText(resource.getString("Wiz.Set"));
		set = new SetsButton(true);
		// Runs before the checks below; a null wizard is skipped here.
		if (wiz!=null)
			set.setData(wiz.ourSet);
		// When the wizard has a set, this sets the same data again; if it has none, the item's set
		// is tried instead.
		if (wiz!=null)
			if (wiz.ourSet!=null)
				set.setData(wiz.ourSet);
			else if (wiz.ourItem!=null)
				set.setData(wiz.ourItem.getSet());
		layoutPanel();
	}

	@Override
	public CMPanel getPanel() {
		return this;
	}

	@Override
	public IWizardPane getNext() {
		HCSet outSet = (HCSet)set.getData();
		if (outSet!=null){
			//as we go forward we must always keep the set up to date.
			wiz.ourSet = outSet;
			return new NameWizPanel(wiz);
		}
		return null;
	}

	@Override
	public void fillItem(SetItem item) {
		// getData may return null, as the check in getNext shows, and that value is stored on the
		// item as it is.
		item.setSet((HCSet)set.getData());
	}

	public void setParent(BaseWizard parent) {
		wiz = parent;
	}
	
	private void layoutPanel(){
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(setDescription)
						.addGroup(layout.createSequentialGroup()
								.addComponent(setLabel)
								.addGap(1)
								.addComponent(set))));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(setDescription)
				.addGap(2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(setLabel)
						.addComponent(set, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE,GroupLayout.PREFERRED_SIZE))
						.addGap(2));
	}

}
