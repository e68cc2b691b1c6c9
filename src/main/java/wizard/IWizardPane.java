package wizard;

import com.jalnelor.hc.SetItem;

import ui.CMPanel;

/**
 * One step of the wizard: it supplies a panel, writes its values into the item, and names the next
 * step.
 */
public interface IWizardPane {
	//return an IWizardPane if this one has a continuation,
	//or null if we're done
	public IWizardPane getNext();
	
	public void fillItem(SetItem item);
	
	public CMPanel getPanel();
	
	public void setParent(BaseWizard parent);
}
