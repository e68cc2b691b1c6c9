/*
 * Asks for a character's real name and turns the wizard's current item into a new special event of
 * type 1. fillItem writes the real name into field 0 and builds an attach requirement from the
 * real name and the item name. The next pane is the inspiration pane, which writes field 1.
 */
package wizard;

import com.jalnelor.hc.EventSpecial;
import com.jalnelor.hc.SearchCombatClick;
import com.jalnelor.hc.SearchName;
import com.jalnelor.hc.SetItem;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;

import ui.CMMutableText;
import ui.CMPanel;
import ui.CMStaticText;
import ui.TextAndIcons;

public class IDRealNamePanel extends CMPanel implements IWizardPane{
	TextAndIcons nameDescription;
	CMStaticText nameLabel;
	CMMutableText name;
	ResourceBundle resource;
	BaseWizard wiz;
	
	public IDRealNamePanel(BaseWizard inWiz){
		wiz = inWiz;
		// Replaces whatever item the wizard held with a fresh EventSpecial bound to wiz.ourSet as
		// it stands when this pane is constructed.
		wiz.ourItem = new EventSpecial(wiz.ourSet);
		((EventSpecial) wiz.ourItem).setType((byte)1);
		initialize();
	}
	
	public void initialize() {
		resource = ResourceBundle.getBundle("wizard.resources.strings");
		nameDescription = new TextAndIcons(false);
		nameDescription.setText(resource.getString("Wiz.IDRealNameDescription"));
		nameDescription.setDefaultWidth(400);
		nameLabel = new CMStaticText(false);
		nameLabel.setText(resource.getString("Wiz.RealName"));
		name = new CMMutableText(true, 15);
		layoutPanel();
	}

	@Override
	public CMPanel getPanel() {
		return this;
	}

	@Override
	public IWizardPane getNext() {
		return new IDInspirationPanel(wiz);
	}

	//stores the real name in the first field and builds attach requirements from real name and item name
	@Override
	public void fillItem(SetItem item) {
		String rn = name.getText();
		if (item.fields==null){
			item.fields = new ArrayList<String>();
		}
		if (rn==null)
			rn = "";
		// An empty list gets the name appended; otherwise entry 0 is overwritten, so running
		// fillItem again does not grow the list.
		if (item.fields.size()==0){
			item.fields.add(rn);
		}
		else{
			item.fields.set(0, rn);
		}
		
		// This local String hides the name text field for the rest of the method, so from here on
		// name is the item's name, not the typed text.
		String name = item.getName();
		//At most there will only be two name tokens here, real name and item name.
		SearchName sn = null;
		SearchName srn = null;
		// The root requirement gets value type 1, byte value 0 and operation 4; name searches are
		// chained under it only when a name is non-empty.
		SearchCombatClick scc = new SearchCombatClick();
		scc.setValueType(1);
		scc.setValue(Byte.valueOf((byte)0));
		scc.setOperation(4);
		//now, connect them with OR (at least)
		if (rn.length()>0){
			// Either name being present sets one min and one max attachable with cost -2222; both
			// branches set the same values, so it does not matter which runs.
			item.setMinAttachables((short)1);
			item.setMaxAttachables((short)1);
			item.setCostPerAttachable((short)-2222);
			srn = new SearchName();
			srn.setValue(rn);
			srn.setOperation(1);
			scc.newAnd(srn);
		}
		// With both names, srn.newOr(sn) links the item-name search to the real-name search
		// already joined to scc; with only the item name, that search is joined to scc directly by
		// newAnd. With neither, the attachable settings and requirements stay untouched.
		if (name!=null && name.length()>0){
			item.setMinAttachables((short)1);
			item.setMaxAttachables((short)1);
			item.setCostPerAttachable((short)-2222);
			sn = new SearchName();
			sn.setValue(name);
			sn.setOperation(1);
			//we just want an OR from these
			
			if (srn!=null)
				srn.newOr(sn);
			else
				scc.newAnd(sn);
		}
		//if we haven't created a search requirement, though, there isn't any point in
		//adding one.
		if (sn!=null || srn!=null)
			item.setAttachRequirements(scc);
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
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(nameDescription)
				.addGroup(layout.createParallelGroup()
						.addComponent(nameLabel)
						.addComponent(name.getComponent(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE,GroupLayout.PREFERRED_SIZE)));
	}

}
