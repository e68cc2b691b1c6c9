/*
 * Lets the user pick the item's rarity with a button that starts at rarity 0. The button is given
 * the wizard's set or, failing that, the set of the wizard's item. fillItem copies the chosen
 * rarity onto the item, and getNext moves on to the cost pane.
 */
package wizard;

import com.jalnelor.hc.SetItem;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;

import ui.CMPanel;
import ui.CMRarityButton;
import ui.CMStaticText;
import ui.TextAndIcons;

public class RarityPanel extends CMPanel implements IWizardPane{
	TextAndIcons rarityDescription;
	CMStaticText rarityLabel;
	CMRarityButton rarity;
	ResourceBundle resource;
	BaseWizard wiz;
	
	public RarityPanel(BaseWizard inWiz){
		wiz = inWiz;
		initialize();
	}
	
	public void initialize() {
		resource = ResourceBundle.getBundle("wizard.resources.strings");
		rarityDescription = new TextAndIcons(false);
		rarityDescription.setText(resource.getString("Wiz.RarityDescription"));
		rarityDescription.setDefaultWidth(400);
		rarityLabel = new CMStaticText(false);
		rarityLabel.setText(resource.getString("Wiz.Rarity"));
		rarity = new CMRarityButton(true);
		rarity.setRarity((byte)0);
		// The else pairs with the inner test, so the item's set is used only when the wizard
		// exists but has no set; with no wizard, the button gets no data.
		if (wiz!=null)
			if (wiz.ourSet!=null)
				rarity.setData(wiz.ourSet);
			else if (wiz.ourItem!=null)
				rarity.setData(wiz.ourItem.getSet());
		layoutPanel();
	}

	@Override
	public CMPanel getPanel() {
		return this;
	}

	@Override
	public IWizardPane getNext() {
		return new CostPanel(wiz);
	}

	@Override
	public void fillItem(SetItem item) {
		item.setRarity(rarity.getRarity());
	}

	public void setParent(BaseWizard parent) {
		wiz = parent;
	}
	
	private void layoutPanel(){
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(rarityDescription, 400, rarityDescription.getPreferredSize().width, -1)
						.addGroup(layout.createSequentialGroup()
								.addComponent(rarityLabel)
								.addGap(1)
								.addComponent(rarity))));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(rarityDescription)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(rarityLabel)
						.addComponent(rarity)));
	}
}
