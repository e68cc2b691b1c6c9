/*
 * Shows the final wizard pane, where the user types an inspiration text that fillItem stores as
 * the item's second field. Building the pane switches the wizard's buttons so only finishing is
 * enabled. getNext returns null, so no pane follows this one.
 */
package wizard;

import com.jalnelor.hc.SetItem;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;

import ui.CMMutableText;
import ui.CMPanel;
import ui.CMStaticText;
import ui.TextAndIcons;

public class IDInspirationPanel extends CMPanel implements IWizardPane{
	TextAndIcons inspirationDescription;
	CMStaticText inspirationLabel;
	CMMutableText inspiration;
	ResourceBundle resource;
	BaseWizard wiz;
	
	public IDInspirationPanel(BaseWizard inWiz){
		wiz = inWiz;
		initialize();
	}
	
	public void initialize() {
		// initialize writes to the wizard's next and finish buttons, so the wizard passed to the
		// constructor must not be null; the button state is set only once, when the pane is built.
		resource = ResourceBundle.getBundle("wizard.resources.strings");
		inspirationDescription = new TextAndIcons(false);
		inspirationDescription.setText(resource.getString("Wiz.InspirationDescription"));
		inspirationDescription.setDefaultWidth(400);
		inspirationLabel = new CMStaticText(false);
		inspirationLabel.setText(resource.getString("Wiz.Inspiration"));
		inspiration = new CMMutableText(true, 15);
		//last pane: only finishing is possible from here
		wiz.next.setEnabled(false);
		wiz.finish.setEnabled(true);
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
		// Null text becomes an empty string, so a field is always written.
		String insp = inspiration.getText();
		if (insp==null)
			insp = "";
		// Pads the field list so index 1 exists; an empty list becomes ["", ""] before the second
		// entry is replaced, and index 0 is left for the real name written by the real-name pane.
		while (item.fields.size()<2){
			item.fields.add("");
		}
		item.fields.set(1, insp);
	}

	public void setParent(BaseWizard parent) {
		wiz = parent;
	}
	
	private void layoutPanel(){
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(inspirationDescription)
						.addGroup(layout.createSequentialGroup()
								.addComponent(inspirationLabel)
								.addGap(1)
								.addComponent(inspiration.getComponent()))));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(inspirationDescription)
				.addGroup(layout.createParallelGroup()
						.addComponent(inspirationLabel)
						.addComponent(inspiration.getComponent(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE,GroupLayout.PREFERRED_SIZE)));
	}

}
