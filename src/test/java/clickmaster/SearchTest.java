/*
 * Runs searches through the Search tab of one running ClickMasterView and checks the Results list,
 * saved search files, the Results tree and the Compare Sets dialog, using the sample sets. Like
 * the collection tests, the view is started once and shared, so each test begins with newSearch or
 * sets lastSearch itself. searchFor opens a clicker's pop-up, fills it, presses Done and then
 * Search; search presses Search and returns the results panel's list once the view has switched to
 * Results. Names are compared sorted, because the order of the results follows the sort chosen in
 * Results. chooseFile and waitForTree poll from the test thread while modal or slow work finishes
 * on the event thread.
 */
package clickmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.PowerAbility;
import com.jalnelor.hc.SearchCombatClick;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetComparer;
import com.jalnelor.hc.SetItem;

import ui.CMClicker;
import ui.CMSpinner;
import ui.CardBodyView;
import ui.CardToolTip;
import ui.CharacterBodyView;
import ui.CharacterComponent;
import ui.DialGrid;

/**
 * Searches from the Search tab, saved searches, the Results tree and the set comparison, on the
 * sample sets.
 */
public class SearchTest
{
	static ClickMasterView view;

	/**
	 * The eight item names of set ss1, compared after sorting.
	 */
	static final List<String> SS1 = Arrays.asList("Ember Scout", "Stonehand Warden", "Lantern Adept",
			"Clockwork Hound", "Marrow the Unbound", "Steady Footing", "Iron Anvil", "Dusk Lantern");

	@BeforeClass
	public static void start() throws Exception
	{
		TestData.fresh();
		view = TestData.start();
		TestData.closeDialog();
	}

	@Test
	public void searchTabFindsBySetByNameAndOr() throws Exception
	{
		// every clicker of the search panel opens its pop-up
		List<String> opened = onEdt(new Callable<List<String>>()
		{
			public List<String> call()
			{
				newSearch();
				List<String> out = new ArrayList<String>();
				// find walks depth first in layout order, so the expected list follows the
				// clickers' order on the panel; only clickers whose pop-up became visible are
				// counted.
				for (CMClicker c : find(view.searchPanel, CMClicker.class))
				{
					c.doClick();
					if (c.isPopupVisible())
						out.add(c.getClass().getSimpleName());
				}
				return out;
			}
		});
		assertEquals(Arrays.asList("SetsClicker", "NameClicker", "TeamClicker", "CostClicker", "KeywordClicker",
				"MiscClicker", "MovementClicker", "AttackClicker", "DefenseClicker", "RangeClicker", "DamageClicker",
				"ImprovedAbilitiesClicker"), opened);

		// A search on set ss1 alone finds all eight of its items.
		assertEquals(sorted(SS1), names(searchFor(SetsClicker.class, "ss1")));
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				newSearch();
				return null;
			}
		});
		assertEquals(sorted(Arrays.asList("Tidecaller", "Shifting Tides")), names(searchFor(NameClicker.class, "tide")));
		// a row joined by Or below adds the matches of its own name
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// Or adds a row below; searchFor fills the last clicker of its kind, which is the
				// new row's.
				press(view.searchPanel, "Or");
				return null;
			}
		});
		assertEquals(sorted(Arrays.asList("Tidecaller", "Shifting Tides", "Ember Scout")), names(searchFor(NameClicker.class, "ember")));

		// with no criteria every item of the sets is found
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				newSearch();
				press(view.searchPanel, "Search");
				return null;
			}
		});
		// 16 items in all across the sample sets, and with no criteria no search is kept as the
		// last one.
		assertEquals(16, view.resultsPanel.resultsList.size());
		assertEquals(null, view.lastSearch);
	}

	@Test
	public void combatSearchesPassEachSetsFirstTest() throws Exception
	{
		// each set is first tested against its highest and lowest values of each click
		assertEquals(10, combatSearch(SearchCombatClick.ATTACK_TYPE, SearchUnit.LESS_OP, 9, 0).size());
		assertEquals(sorted(Arrays.asList("Stonehand Warden", "Ashen Duelist", "Granite Sentinel")),
				names(combatSearch(SearchCombatClick.ATTACK_TYPE, SearchUnit.EQUAL_OP, 10, 1)));
		// with team abilities left out, the power itself is still found
		SearchUnit.tas = false;
		try
		{
			assertTrue(names(combatSearch(SearchCombatClick.ATT_POWER_TYPE, SearchUnit.EQUAL_OP, 9, 2)).contains("Granite Sentinel"));
		}
		finally
		{
			SearchUnit.tas = true;
		}
	}

	/**
	 * Builds the combat criterion directly and hands it to view.doSearch, bypassing the panel; the
	 * value is cast to a byte.
	 */
	static ListOfSetItems combatSearch(final int type, final int operation, final int value, final int clicks) throws Exception
	{
		return onEdt(new Callable<ListOfSetItems>()
		{
			public ListOfSetItems call()
			{
				SearchCombatClick su = new SearchCombatClick();
				su.setValueType(type);
				su.setOperation(operation);
				su.setValue(Byte.valueOf((byte) value));
				su.setClick(clicks);
				view.doSearch(su);
				return view.resultsPanel.resultsList;
			}
		});
	}

	@Test
	public void savedSearchReadsBackToTheSameResults() throws Exception
	{
		// the sample search (ember or tide) read from save/
		chooseFile(new Runnable()
		{
			public void run()
			{
				view.searchPanel.open();
			}
		}, "ember_or_tide.src");
		List<String> found = names(search());
		assertEquals(sorted(Arrays.asList("Tidecaller", "Shifting Tides", "Ember Scout")), found);

		chooseFile(new Runnable()
		{
			public void run()
			{
				view.searchPanel.saveAs();
			}
		}, "again");
		// Saving under the name again writes again.src, so the extension is added.
		assertTrue(new File("save/again.src").exists());
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				view.searchPanel.newState();
				return null;
			}
		});
		// After newState no criteria are left, so all 16 items are found.
		assertEquals(16, search().size());
		chooseFile(new Runnable()
		{
			public void run()
			{
				view.searchPanel.open();
			}
		}, "again.src");
		assertEquals(found, names(search()));

		// an improved ability picked in its clicker is saved and read back
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				newSearch();
				ImprovedAbilitiesClicker clicker = find(view.searchPanel, ImprovedAbilitiesClicker.class).get(0);
				clicker.doClick();
				ImprovedAbilitiesPanel panel = (ImprovedAbilitiesPanel) clicker.getPopup();
				// Two movement abilities and one targeting ability are picked, and the movement
				// group is switched from all to any before Done.
				panel.movement.improvedButtons.get(0).doClick();
				// two movement abilities, any of them, and a targeting one
				panel.movement.improvedButtons.get(1).doClick();
				panel.movement.all.setAll(false);
				panel.targeting.improvedButtons.get(0).doClick();
				panel.done.doClick();
				return null;
			}
		});
		// no sample character has it, where a lost search would find all 16
		found = names(search());
		saveNewAndOpen("improved");
		assertTrue(new File("save/improved.src").exists());
		List<String> shown = onEdt(new Callable<List<String>>()
		{
			public List<String> call()
			{
				List<String> out = new ArrayList<String>();
				for (ImprovedAbilitiesClicker c : find(view.searchPanel, ImprovedAbilitiesClicker.class))
				{
					for (PowerAbility pa : c.getMovementAbilities())
						out.add(pa.getName());
					out.add(((ImprovedAbilitiesPanel) c.getPopup()).movement.all.allSelected() ? "all" : "any");
				}
				return out;
			}
		});
		// The clicker read back holds both movement abilities and the any setting.
		assertEquals(Arrays.asList("Through Walls", "Over Terrain", "any"), shown);
		assertEquals(found, names(search()));

		// a cost between two values keeps both of them
		Callable<String> costShown = new Callable<String>()
		{
			public String call()
			{
				return find(view.searchPanel, CostClicker.class).get(0).getPopup().toString();
			}
		};
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				newSearch();
				CostClicker clicker = find(view.searchPanel, CostClicker.class).get(0);
				clicker.doClick();
				CostPanel panel = (CostPanel) clicker.getPopup();
				// The operator is set by the panel's own code; then 60 goes into the first spinner
				// and 20 into the second.
				panel.opButton.setData(7);
				List<CMSpinner> spinners = find(panel, CMSpinner.class);
				spinners.get(0).setValue(60);
				spinners.get(1).setValue(20);
				panel.done.doClick();
				return null;
			}
		});
		// Entered as 60 and 20, the range is shown low to high as Cost 20-60.
		assertEquals("Cost 20-60", onEdt(costShown));
		found = names(search());
		saveNewAndOpen("cost");
		assertEquals("Cost 20-60", onEdt(costShown));
		assertEquals(found, names(search()));
	}

	@Test
	public void resultsSortExpandTipAndAdd() throws Exception
	{
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				newSearch();
				return null;
			}
		});
		searchFor(SetsClicker.class, "ss1");
		// The tree is built after the search, so the test thread polls for it.
		final JTree tree = waitForTree();
		final ListOfSetItems results = view.resultsPanel.resultsList;
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// The sort list is indexed like TreeComparator.SORT_STRINGS, so the index of Cost
				// selects that sort.
				view.resultsPanel.sortList1.setSelectedIndex(Arrays.asList(TreeComparator.SORT_STRINGS).indexOf("Cost"));
				return null;
			}
		});
		// Sorted by cost, the highest, 110, comes first and the cheapest, 0, is at index 7, the
		// last of eight.
		assertEquals(110, results.get(0).getCost());
		assertEquals(0, results.get(7).getCost());
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// The direction button reverses the order: cost 0 first, Marrow the Unbound last.
				press(view.resultsPanel, "directionButton1");
				return null;
			}
		});
		assertEquals(0, results.get(0).getCost());
		assertEquals("Marrow the Unbound", results.get(7).getName());

		// a character's row opens on its dial, a card's on its body, and each shows its tooltip
		Component[] bodies = onEdt(new Callable<Component[]>()
		{
			public Component[] call()
			{
				// Rows are expanded before body asks the renderer for them, so the expanded body
				// is what comes back.
				tree.expandRow(tree.getRowCount() - 1);
				Component dial = body(tree, tree.getRowCount() - 1);
				tree.expandRow(1);
				return new Component[] { dial, body(tree, 2) };
			}
		});
		assertEquals(1, find((Container) bodies[0], CharacterBodyView.class).size());
		assertEquals(1, find((Container) bodies[0], DialGrid.class).size());
		assertEquals(1, find((Container) bodies[1], CardBodyView.class).size());
		JToolTip[] tips = onEdt(new Callable<JToolTip[]>()
		{
			public JToolTip[] call()
			{
				// A SetItemChooser over the same results supplies a CharacterTable whose tooltips
				// can be asked for directly.
				CharacterTable table = new SetItemChooser(view.getFrame(), "Pick", view.resultsPanel.resultsList, 0).table;
				return new JToolTip[] { tip(table, "Marrow the Unbound"), tip(table, "Steady Footing") };
			}
		});
		assertTrue(tips[0] instanceof CharacterComponent);
		assertTrue(tips[1] instanceof CardToolTip);

		// Add puts the selected rows on the team
		int added = onEdt(new Callable<Integer>()
		{
			public Integer call()
			{
				// Row 0 and the second-last row are selected; the team's item count before and
				// after Add gives the number added.
				tree.setSelectionRows(new int[] { 0, tree.getRowCount() - 2 });
				int before = view.teamPanel.team.getNumItems();
				press(view.resultsPanel, "addButton");
				return view.teamPanel.team.getNumItems() - before;
			}
		});
		assertEquals(2, added);
	}

	@Test
	public void compareSetsHoldsStatsOfTheMatchedCharacters() throws Exception
	{
		// with no search every character counts
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// With lastSearch cleared, the comparison counts every character of every set.
				view.lastSearch = null;
				return null;
			}
		});
		SetCompareTable table = openCompare();
		assertEquals(2, table.getRowCount());
		HCSet ss1 = HeroclixManager.getSetManager().getSetByAbbr("ss1");
		// Rows may come in either order, so the ss1 row is found by the set object in column 0.
		int row = table.getModel().getValueAt(0, 0) == ss1 ? 0 : 1;
		assertEquals(62f, table.getModel().getValueAt(row, 1));
		assertEquals(4.2f, (Float) table.getModel().getValueAt(row, 3), 0.001f);
		assertEquals(startAverage(ss1), table.getModel().getValueAt(row, 5));
		// Harbor Gull's one-click dial is Sample Set Two's lowest count
		final JComboBox type = find(SwingUtilities.getWindowAncestor(table), JComboBox.class).get(0);
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// The first combo box picks the kind of value; LOW switches the columns to lowest
				// values.
				type.setSelectedIndex(SetComparer.LOW);
				return null;
			}
		});
		// 1 - row is the other set's row.
		assertEquals(1f, table.getModel().getValueAt(1 - row, 2));
		closeCompare(table);

		// with a search only its characters count, and the controls switch type and clicks
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				newSearch();
				return null;
			}
		});
		searchFor(SetsClicker.class, "ss1");
		// Both clickers are in the same row, so only ss1's characters whose names match an are
		// counted.
		searchFor(NameClicker.class, "an");
		table = openCompare();
		assertEquals(1, table.getRowCount());
		final List<JComboBox> combos = find(SwingUtilities.getWindowAncestor(table), JComboBox.class);
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				combos.get(0).setSelectedIndex(SetComparer.HIGH);
				// The second combo box picks which clicks count; ALL makes every click count.
				combos.get(1).setSelectedIndex(SetsCompareModel.ALL);
				return null;
			}
		});
		// Stonehand Warden, Lantern Adept, Marrow the Unbound
		assertEquals(110f, table.getModel().getValueAt(0, 1));
		float high = 0;
		for (String name : new String[] { "Stonehand Warden", "Lantern Adept", "Marrow the Unbound" })
		{
			HCCharacter ch = character(ss1, name);
			// Scans each click from the start, stopping at the first whose attack is -1 or 99, and
			// keeps the highest attack found.
			for (byte i = 0; i < ch.clix.length && ch.getClick(i).getAttVal() != -1 && ch.getClick(i).getAttVal() != 99; i++)
				high = Math.max(high, ch.getClick(i).getAttVal());
		}
		assertEquals(high, table.getModel().getValueAt(0, 5));
		closeCompare(table);
	}

	/** Mean attack of the starting clicks of a set's characters. */
	static Float startAverage(HCSet set)
	{
		// With no characters this divides 0 by 0 and gives NaN.
		float sum = 0;
		for (short i = 0; i < set.getNumCharacters(); i++)
			sum += set.getCharacter(i).getClick(0).getAttVal();
		return sum / set.getNumCharacters();
	}

	/**
	 * Returns the first character with that name, or null.
	 */
	static HCCharacter character(HCSet set, String name)
	{
		for (short i = 0; i < set.getNumCharacters(); i++)
			if (set.getCharacter(i).getName().equals(name))
				return set.getCharacter(i);
		return null;
	}

	static SetCompareTable openCompare() throws Exception
	{
		return onEdt(new Callable<SetCompareTable>()
		{
			public SetCompareTable call()
			{
				// find lists a JMenu's menu components too, which is how the menu bar's items are
				// reached.
				for (JMenuItem item : find(view.getMenuBar(), JMenuItem.class))
					if (item.getText().equals("Compare Sets..."))
						item.doClick();
				// The dialog is found among showing windows by its title, and its first
				// SetCompareTable is returned.
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals("Compare Sets"))
						return find(w, SetCompareTable.class).get(0);
				return null;
			}
		});
	}

	static void closeCompare(final SetCompareTable table) throws Exception
	{
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// Disposing the dialog closes it, so the next openCompare finds only the new one.
				SwingUtilities.getWindowAncestor(table).dispose();
				return null;
			}
		});
	}

	/**
	 * Gives the current search row's clicker of the given kind the value (a set abbreviation or a
	 * name) through its pop-up, then presses Search and returns the results.
	 */
	static ListOfSetItems searchFor(final Class<? extends CMClicker> kind, final String value) throws Exception
	{
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				view.tabs.setSelectedComponent(view.searchPanel);
				List<? extends CMClicker> clickers = find(view.searchPanel, kind);
				// The last clicker of the kind belongs to the lowest search row.
				CMClicker clicker = clickers.get(clickers.size() - 1);
				clicker.doClick();
				if (clicker instanceof SetsClicker)
				{
					SetsPanel panel = (SetsPanel) clicker.getPopup();
					// Every set whose abbreviation matches is added to the list selection before
					// Done.
					for (int i = 0; i < panel.model.getSize(); i++)
						if (((HCSet) panel.model.getElementAt(i)).getSetAbbrv().equals(value))
							panel.setsList.getSelectionModel().addSelectionInterval(i, i);
					panel.done.doClick();
				}
				else
				{
					NamesPanel panel = (NamesPanel) clicker.getPopup();
					panel.nameTF.setText(value);
					panel.done.doClick();
				}
				return null;
			}
		});
		return search();
	}

	/** Clears the search on the Search tab, as File New does there. */
	static void newSearch()
	{
		view.tabs.setSelectedComponent(view.searchPanel);
		view.searchPanel.newState();
	}

	/** Saves the search with Save As under the name, starts a new one and opens the saved file. */
	static void saveNewAndOpen(String name) throws Exception
	{
		chooseFile(new Runnable()
		{
			public void run()
			{
				view.searchPanel.saveAs();
			}
		}, name);
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				view.searchPanel.newState();
				return null;
			}
		});
		chooseFile(new Runnable()
		{
			public void run()
			{
				view.searchPanel.open();
			}
		}, name + ".src");
	}

	static ListOfSetItems search() throws Exception
	{
		return onEdt(new Callable<ListOfSetItems>()
		{
			public ListOfSetItems call()
			{
				press(view.searchPanel, "Search");
				// Search is expected to switch the view to the Results tab before the list is
				// read.
				assertTrue(view.tabs.getSelectedComponent() == view.resultsPanel);
				return view.resultsPanel.resultsList;
			}
		});
	}

	/** Starts the file action, then picks the name in the save/ folder where its chooser opens. */
	static void chooseFile(Runnable action, final String name) throws Exception
	{
		// The action runs later on the event thread, because its chooser is modal and would block
		// a call waiting there.
		SwingUtilities.invokeLater(action);
		JFileChooser fc = null;
		// Polls up to 100 times, 100 ms apart, for a showing dialog that holds a JFileChooser.
		for (int i = 0; i < 100 && fc == null; i++)
		{
			Thread.sleep(100);
			fc = onEdt(new Callable<JFileChooser>()
			{
				public JFileChooser call()
				{
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && find(w, JFileChooser.class).size() > 0)
							return find(w, JFileChooser.class).get(0);
					return null;
				}
			});
		}
		final JFileChooser chooser = fc;
		// Each file action is expected to open its chooser in save/, compared as canonical paths.
		assertEquals(new File("save").getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
				chooser.approveSelection();
				return null;
			}
		});
		// the action goes on after the modal chooser closes
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				return null;
			}
		});
	}

	static JTree waitForTree() throws Exception
	{
		// Up to 50 tries 100 ms apart; returns null if no CMTeamTree appears in the viewport.
		for (int i = 0; i < 50; i++)
		{
			Component tree = onEdt(new Callable<Component>()
			{
				public Component call()
				{
					return view.resultsPanel.getTreeScrollPane().getViewport().getView();
				}
			});
			if (tree instanceof ui.CMTeamTree)
				return (JTree) tree;
			Thread.sleep(100);
		}
		return null;
	}

	/** The component the tree draws for the row. */
	static Component body(JTree tree, int row)
	{
		Object node = tree.getPathForRow(row).getLastPathComponent();
		// Asks the renderer for the row as expanded, a leaf, not selected and without focus.
		return tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, row, false);
	}

	/** The tooltip the table shows over the row of the named item, painted once. */
	static JToolTip tip(CharacterTable table, String name)
	{
		int row = 0;
		// Scans view rows until the item with that name.
		while (!itemAt(table, row).getName().equals(name))
			row++;
		java.awt.Rectangle cell = table.getCellRect(row, 0, true);
		// Asking for the text with a mouse position inside the row's first cell readies the
		// tooltip for that row before createToolTip.
		table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 1, cell.y + 1, 0, false));
		JToolTip tip = table.createToolTip();
		tip.setSize(tip.getPreferredSize());
		assertTrue(tip.getWidth() > 0 && tip.getHeight() > 0);
		// Painting into an image checks that the tooltip draws at its preferred size.
		BufferedImage img = new BufferedImage(tip.getWidth(), tip.getHeight(), BufferedImage.TYPE_INT_ARGB);
		tip.paint(img.getGraphics());
		return tip;
	}

	static SetItem itemAt(CharacterTable table, int row)
	{
		// Converts the view row to the model row before reading the item.
		return ((CharacterTableModel) table.getModel()).getRowItem(table.convertRowIndexToModel(row));
	}

	/** The names of the items, sorted, as the order follows the sort chosen in Results. */
	static List<String> names(ListOfSetItems list)
	{
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++)
			out.add(list.get(i).getName());
		return sorted(out);
	}

	static List<String> sorted(List<String> list)
	{
		List<String> out = new ArrayList<String>(list);
		java.util.Collections.sort(out);
		return out;
	}

	/** Clicks the last (lowest) button with the given text or name. */
	static void press(Container c, String label)
	{
		AbstractButton last = null;
		// Of the matching buttons, the last in depth-first order is clicked.
		for (AbstractButton b : find(c, AbstractButton.class))
			if (label.equals(b.getText()) || label.equals(b.getName()))
				last = b;
		last.doClick();
	}

	static <T> List<T> find(Container c, Class<T> kind)
	{
		List<T> out = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			if (kind.isInstance(child))
				out.add(kind.cast(child));
			if (child instanceof Container)
				out.addAll(find((Container) child, kind));
		}
		// A JMenu holds its items in its pop-up menu, not as children, so they are added here;
		// these items are not searched further.
		if (c instanceof javax.swing.JMenu)
			for (Component child : ((javax.swing.JMenu) c).getMenuComponents())
			{
				if (kind.isInstance(child))
					out.add(kind.cast(child));
			}
		return out;
	}

	static <T> T onEdt(Callable<T> call) throws Exception
	{
		return TestData.onEdt(call);
	}
}
