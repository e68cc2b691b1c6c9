package clickmaster;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.SearchSet;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetsModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ui.CMPanel;

/**
 * Sets filter popup: a toggle list of sets, narrowed by a legal check and a universe choice, plus
 * the "not" control, producing a SearchSet.
 */
public class SetsPanel extends CMSearchStandard {
	private GridBagConstraints constraints;
	SetsModel sets;
	SetComboModel model;
	JList setsList;
	JScrollPane listScroll;
	DefaultListModel universeModel;
	JList universeList;
	JCheckBox legal;
	/**
	 * Set only while prefilter runs the parent's search, so that getSearch returns null meanwhile.
	 */
	boolean shortCircuit = false;

	@SuppressWarnings("unchecked")
	public SetsPanel() {
		sets = HeroclixManager.getSetManager().getSetsModel();
		model = new SetComboModel(sets);
		setsList = new JList(model);
		setsList.setSelectionModel(new ToggleListModel());
		// Small screens (480 pixels high or less) show 15 rows, others 25.
		if (CMPanel.getScreenSize().height <= 480)
			setsList.setVisibleRowCount(15);
		else
			setsList.setVisibleRowCount(25);
		listScroll = new JScrollPane();
		listScroll.setViewportView(setsList);

		// The universe codes are the list rows, so no row selected means any universe (-1).
		universeModel = new DefaultListModel<Integer>();
		// The HCSet codes are boxed as Integer; getUniverse, the renderer and the indexOf in
		// setSearch all depend on that type.
		universeModel.addElement((int) HCSet.MARVEL);
		universeModel.addElement((int) HCSet.DC);
		universeModel.addElement((int) HCSet.INDY);
		universeModel.addElement((int) HCSet.HORROR);
		universeList = new JList(universeModel);
		universeList.setSelectionModel(new ToggleList());
		universeList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// One wrapped row lays the universes side by side.
		universeList.setVisibleRowCount(1);
		universeList.setCellRenderer(new UniverseRenderer());
		universeList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				universeChanged(evt);
			}
		});

		legal = new JCheckBox("Legal sets only");
		legal.setOpaque(false);
		legal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterChanged();
			}
		});

		setLayout(new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridwidth = 1;
		constraints.weightx = 0.5;
		constraints.weighty = 0.5;
		constraints.insets = new Insets(2, 2, 2, 2);
		// notButton and done come from CMSearchStandard.
		notButton.setToolTipText("Characters from the selected sets will be excluded in the search.");
		add(notButton, constraints);
		constraints.gridx++;
		add(legal, constraints);
		constraints.insets = new Insets(1, 1, 1, 1);
		constraints.gridx = 0;
		constraints.gridy++;
		// From here on each item takes the full row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		add(universeList, constraints);
		constraints.gridy++;
		add(listScroll, constraints);
		constraints.gridy++;
		add(done, constraints);
	}

	public void setFocus() {
		setsList.requestFocusInWindow();
		// With nothing selected, the lead is moved to row 0 so keyboard navigation starts at the top
		// without selecting anything.
		if (setsList.getSelectedIndex() == -1)
			((ToggleListModel) setsList.getSelectionModel()).moveLeadSelectionIndex(0);
	}

	/**
	 * Narrows the list to sets matched by the parent's search, keeping the chosen sets that remain.
	 */
	@Override
	public void prefilter(FullSearchPanel parent) {
		// IDs are read before the list is narrowed, since rows move and some may drop out.
		ArrayList<Short> ids = getSets();
		if (parent != null) {
			// While set, getSearch returns null, so the parent's search leaves out this panel's own
			// sets.
			shortCircuit = true;
			sets.prefilter(parent.getSearchUnit());
			shortCircuit = false;
		} else {
			sets.prefilter(null);
		}
		setSets(ids);
	}

	/**
	 * The toggle list lets several universes be on; only the one just clicked is kept.
	 */
	private void universeChanged(ListSelectionEvent evt) {
		if (universeList.getSelectedIndices().length > 1) {
			// The lead is the row just clicked.
			int lead = universeList.getLeadSelectionIndex();
			// Each of these changes calls back here and filters the list.
			universeList.getSelectionModel().removeSelectionInterval(0, universeModel.getSize() - 1);
			universeList.getSelectionModel().addSelectionInterval(lead, lead);
			return;
		}
		filterChanged();
	}

	/**
	 * Applies the legal and universe choices to the list. Rows move when the list is narrowed, so
	 * the chosen sets are reselected by ID; those filtered out are dropped.
	 */
	private void filterChanged() {
		ArrayList<Short> ids = getSets();
		// Both filters are applied before reselecting, so setSets matches the IDs against the
		// narrowed rows.
		sets.setLegalFilter(legal.isSelected());
		sets.setUniverseFilter(getUniverse());
		setSets(ids);
	}

	/**
	 * Returns the selected universe, or -1 when none is selected.
	 */
	public int getUniverse() {
		if (universeList.getSelectedIndex() == -1)
			return -1;
		return (Integer) universeList.getSelectedValue();
	}

	/**
	 * Returns the IDs of the selected sets, or null (not an empty list) when nothing is selected.
	 */
	public ArrayList<Short> getSets() {
		int[] indices = setsList.getSelectedIndices();
		if (indices.length == 0)
			return null;
		ArrayList<Short> ids = new ArrayList<Short>();
		for (int i = 0; i < indices.length; i++)
			ids.add(((HCSet) model.getElementAt(indices[i])).getSetNumber());
		return ids;
	}

	/**
	 * Selects the listed set IDs; the toggle model ignores clearSelection, so rows are removed
	 * explicitly.
	 */
	public void setSets(ArrayList<Short> ids) {
		ListSelectionModel selMdl = setsList.getSelectionModel();
		int size = model.getSize();
		// Every row is cleared first, so IDs that are no longer in the list stay unselected.
		selMdl.removeSelectionInterval(0, size - 1);
		if (ids != null) {
			for (int i = 0; i < size; i++) {
				// Matched by set number, so the selection survives rows moving.
				if (ids.contains(((HCSet) model.getElementAt(i)).getSetNumber()))
					selMdl.addSelectionInterval(i, i);
			}
		}
	}

	/**
	 * Only a SearchSet changes the panel; null or another type leaves it as it is.
	 */
	public void setSearch(SearchUnit su) {
		if (su instanceof SearchSet) {
			SearchSet search = (SearchSet) su;
			notButton.setSelected(search.getNot());
			setOverlay(search.getNot());
			legal.setSelected(search.getLegal());
			// The selection model's own add and remove are used, as the toggle model's
			// setSelectionInterval would flip a universe already selected.
			ListSelectionModel selMdl = universeList.getSelectionModel();
			selMdl.removeSelectionInterval(0, universeModel.getSize() - 1);
			// A universe of -1, or a code not in the list, gives -1 here and leaves no universe
			// selected.
			int row = universeModel.indexOf(search.getValue2());
			if (row != -1)
				selMdl.addSelectionInterval(row, row);
			// Filters go on before setSets, so the IDs are matched against the narrowed rows.
			sets.setLegalFilter(legal.isSelected());
			sets.setUniverseFilter(getUniverse());
			setSets((ArrayList<Short>) search.getValue1());
		}
	}

	/**
	 * Returns null when short-circuited or when no set, universe or legal check is chosen.
	 */
	public SearchUnit getSearch(int click) {
		if (shortCircuit)
			return null;
		ArrayList<Short> ids = getSets();
		int universe = getUniverse();
		// The legal check alone is enough to make a search.
		if (ids == null && universe == -1 && !legal.isSelected())
			return null;
		SearchSet ret = new SearchSet();
		ret.setNot(notButton.isSelected());
		ret.setLegal(legal.isSelected());
		// ids may be null and universe -1, as getSets and getUniverse return them when nothing is
		// chosen.
		ret.setValue(ids, Integer.valueOf(universe));
		return ret;
	}

	public class UniverseRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean focus) {
			// Shows the universe name in place of its code.
			return super.getListCellRendererComponent(list, HCSet.getUniverseString((Integer) value), index, isSelected, focus);
		}
	}
}
