/*
 * Adapts a SetsModel to a Swing ComboBoxModel, so size, elements and selection all read and write
 * that model. It registers itself as a listener on the SetsModel and turns each set change into
 * ListDataEvents for its own listeners.
 */
package clickmaster;

import com.jalnelor.hc.MultiCharacterAccess;
import com.jalnelor.hc.SetsListener;
import com.jalnelor.hc.SetsModel;

import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class SetComboModel implements ComboBoxModel, SetsListener {
	
	SetsModel sets;
	ArrayList<ListDataListener> listeners;
	
	public SetComboModel(SetsModel model) {
		sets = model;
		sets.addListener(this);
		listeners = new ArrayList<ListDataListener>();
	}
	
	/**
	 * Unregisters from the SetsModel when the garbage collector finalizes this object.
	 */
	@Override
	protected void finalize() {
		sets.removeListener(this);
	}
	
	public MultiCharacterAccess getMultiCharAccess() {
		return sets;
	}
	
	public void adjustListModelToCombo(boolean adjust) {
		sets.adjustListModelToCombo(adjust);
	}

	@Override
	public int getSize() {
		return sets.getSize();
	}

	@Override
	public Object getElementAt(int index) {
		return sets.getElementAt(index);
	}

	@Override
	public void addListDataListener(ListDataListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListDataListener(ListDataListener listener) {
		listeners.remove(listener);
	}

	@Override
	public Object getSelectedItem() {
		return sets.getSelectedItem();
	}

	@Override
	public void setSelectedItem(Object selected) {
		sets.setSelectedItem(selected);
	}

	/**
	 * Every listener first gets a CONTENTS_CHANGED event over 0..end, then an interval event for
	 * any size difference.
	 */
	@Override
	public void setsChanged(int end) {
		// figure out how to fire the data events
		ListDataEvent evtDif = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, getSize(), end);
		ListDataEvent evtChg = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, end);
		int num = getSize();
		// With end 5 and size 8 the event becomes INTERVAL_ADDED 5..8. With end 8 and size 5 it
		// stays INTERVAL_REMOVED 5..8, and equal sizes send only the contents change.
		if (end < num) {
			evtDif = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, end, num);
		}
		
		// fire the data event
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			ListDataListener listener = listeners.get(i);
			// send whole table change
			listener.contentsChanged(evtChg);
			// if rows were added or removed, also send that
			if (end < num) {
				listener.intervalAdded(evtDif);
			} else if (end > num) {
				listener.intervalRemoved(evtDif);
			}
		}
	}

}
