/*
 * Drives the Collection tab of one running ClickMasterView through Swing, then checks the files it
 * writes or a set read back from disk. Setup replaces the data with fresh test data, starts the
 * view and closes a dialog, and keeps the view, its collection panel and the set manager in static
 * fields that every test shares, so marks and filters left by one test are still there for the
 * next. Most tests change the table or a menu inside TestData.onEdt, then call reload, which reads
 * the set file and the collection file into a new HCSet. chooseFile starts a menu action later on
 * the event thread, so the test thread can wait for the modal file chooser and approve it.
 */
package clickmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.MasterCollection;
import com.jalnelor.hc.SearchSet;
import com.jalnelor.hc.SetManager;

import ui.CMClicker;
import ui.CMSpinner;
import ui.ContextPopMenu;
import ui.EditorTest;

/**
 * The Collection tab: marks, the wants list and its filters, new and opened set files, export and
 * the import of another folder's collection.
 */
public class CollectionTest
{
	static ClickMasterView view;
	static CollectionPanel panel;
	static SetManager sets;

	@BeforeClass
	public static void start() throws Exception
	{
		// The order matters: the data is replaced before the view starts reading it, and
		// closeDialog runs before any test touches the panel.
		TestData.fresh();
		view = TestData.start();
		TestData.closeDialog();
		panel = view.collectionPanel;
		sets = HeroclixManager.getSetManager();
	}

	@Test
	public void marksSurviveReloadOfCollection() throws Exception
	{
		final HCSet ss2 = sets.getSetByAbbr("ss2");
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				show(ss2);
				// Rows here are model rows of generalModel, and mark writes through setValueAt, so
				// no table sorting affects which item is marked.
				mark(0, CharacterTableModel.OWN, 2);
				mark(1, CharacterTableModel.WANT, 3);
				mark(2, CharacterTableModel.WANT, 0);
				mark(row("Fog Bank"), CharacterTableModel.OWN, 5);
				return null;
			}
		});
		// The check uses a fresh HCSet read from disk, so it passes only if the marks were saved,
		// not merely held in memory.
		HCSet reread = reload("ss2");
		assertEquals("Tidecaller", reread.getItem((short) 0).getName());
		assertEquals(2, reread.getItem((short) 0).owns());
		assertEquals(3, reread.getItem((short) 1).wants());
		// not wanted at all differs from the default of one wanted
		assertEquals(0, reread.getItem((short) 2).wants());
		// a BFC's record carries the letter of its kind, which its own ID field leaves out
		assertEquals(5, reread.getBFCByIndex((short) 0).owns());
	}

	@Test
	public void wantsListShowsEveryRowAfterAMark() throws Exception
	{
		final HCSet ss2 = sets.getSetByAbbr("ss2");
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				show(ss2);
				mark(0, CharacterTableModel.OWN, 2);
				mark(0, CharacterTableModel.WANT, 3);
				return null;
			}
		});
		// once laid out again, the table is as tall as all its rows
		int[] heights = TestData.onEdt(new Callable<int[]>()
		{
			public int[] call()
			{
				return new int[] { panel.wantsTable.getRowCount() * panel.wantsTable.getRowHeight(), panel.wantsTable.getHeight() };
			}
		});
		// heights[0] is rows times row height; heights[1] is the table's real height.
		assertEquals(heights[0], heights[1]);
	}

	@Test
	public void wantsListFollowsNewAndDeletedItems() throws Exception
	{
		final HCSet ss2 = sets.getSetByAbbr("ss2");
		// The set table's context menu is driven directly; setData gives it the set and, as its
		// second argument, the item it acts on.
		final ContextPopMenu menu = panel.setsTable.popMenu;
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				show(ss2);
				menu.setData(ss2, null, null);
				return null;
			}
		});
		// Adds an item named Harbor Fog with ID E9 through the menu's editor; the delete below
		// looks it up again by that ID.
		EditorTest.newEvent(menu, null, "Harbor Fog", "E9", null, "3", "Mira Solenne", "the tide");
		// the last wanted item stays in the list beside the new one
		assertTrue(wantedOnEdt().containsAll(Arrays.asList("Harbor Fog", "Dusk Lantern")));
		// invokeLater, because Delete opens a modal confirmation that would block a call waiting
		// on the event thread; the test thread answers it with EditorTest.answer.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				menu.setData(ss2, ss2.getOtherItembyID("E9"), null);
				TestData.press(menu, "Delete from set");
			}
		});
		EditorTest.answer(JOptionPane.YES_OPTION);
		// no blank row is left
		assertFalse(wantedOnEdt().contains("Harbor Fog"));
	}

	@Test
	public void ratingTypedIntoItsCellIsKept() throws Exception
	{
		final HCSet ss2 = sets.getSetByAbbr("ss2");
		TestData.onEdt(new Callable<Object>()
		{
			public Object call() throws Exception
			{
				show(ss2);
				CharacterTable table = panel.setsTable;
				int rating = 0;
				// Walks the model columns until the one with the RATING id; the index found is a
				// model index, so it and the row are converted to view indexes for editCellAt.
				while (panel.generalModel.getColumnId(rating) != CharacterTableModel.RATING)
					rating++;
				table.editCellAt(table.convertRowIndexToView(row("Tidecaller")), table.convertColumnIndexToView(rating));
				// typing commits the text to the editor, and Enter stops the edit
				JFormattedTextField field = ((CMSpinner) table.getEditorComponent()).getEditor();
				field.setText("5");
				field.commitEdit();
				table.getCellEditor().stopCellEditing();
				return null;
			}
		});
		// Item 0 of ss2 is Tidecaller, as the first test shows.
		assertEquals(5, reload("ss2").getItem((short) 0).rating());
	}

	@Test
	public void tableMenuShowsRankAndRarityAndOpensBelowTheRows() throws Exception
	{
		List<String> shown = TestData.onEdt(new Callable<List<String>>()
		{
			public List<String> call()
			{
				show(sets.getSetByAbbr("ss1"));
				CharacterTable table = panel.setsTable;
				Rectangle cell = table.getCellRect(0, 0, true);
				// A right-button press two pixels inside the first cell, with popupTrigger true,
				// makes the table build and show its menu.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 1, true,
						MouseEvent.BUTTON3));
				// The menu is hidden at once; its items stay reachable, and clicking the Rank and
				// Rarity check items below toggles those columns on.
				table.popMenu.setVisible(false);
				for (Component c : table.popMenu.getComponents())
					if (c instanceof JCheckBoxMenuItem && Arrays.asList("Rank", "Rarity").contains(((JCheckBoxMenuItem) c).getText()))
						((JCheckBoxMenuItem) c).doClick();
				List<String> out = new ArrayList<String>();
				for (int i = 0; i < table.getColumnCount(); i++)
					out.add(table.getColumnName(i));
				// a right-button release below the last row, where the popup trigger comes after a drag
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 2, table.getHeight() + 5, 1, true,
						MouseEvent.BUTTON3));
				table.popMenu.setVisible(false);
				// The last entry of out is that menu's first item, which the assertion expects to
				// be the set-level entry.
				out.add(((JMenuItem) table.popMenu.getComponent(0)).getText());
				return out;
			}
		});
		assertTrue(shown.containsAll(Arrays.asList("Rank", "Rarity")));
		assertEquals("Update this set", shown.get(shown.size() - 1));
	}

	@Test
	public void cellEditorDroppedOnlyWhenFocusLeavesTable() throws Exception
	{
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				show(sets.getSetByAbbr("ss1"));
				CharacterTable table = panel.setsTable;
				int own = 0;
				while (panel.generalModel.getColumnId(own) != CharacterTableModel.OWN)
					own++;
				table.editCellAt(0, table.convertColumnIndexToView(own));
				// typing moves the focus from the table into its editor
				for (FocusListener l : table.getFocusListeners())
					l.focusLost(new FocusEvent(table, FocusEvent.FOCUS_LOST, false, table.getEditorComponent()));
				assertTrue(table.isEditing());
				for (FocusListener l : table.getFocusListeners())
					l.focusLost(new FocusEvent(table, FocusEvent.FOCUS_LOST, false, panel.wantsTable));
				assertFalse(table.isEditing());
				return null;
			}
		});
	}

	@Test
	public void wantsListFollowsMarksAndFilters() throws Exception
	{
		final HCSet ss1 = sets.getSetByAbbr("ss1");
		List<String> filtered = TestData.onEdt(new Callable<List<String>>()
		{
			public List<String> call()
			{
				// Before the mark Ember Scout is still wanted; owning one of ss1's row 0 takes it
				// off the wants list.
				assertTrue(wanted().contains("Ember Scout"));
				show(ss1);
				mark(0, CharacterTableModel.OWN, 1);
				assertFalse(wanted().contains("Ember Scout"));

				// sets ss1 only, and no commons or uncommons
				SetsClicker setsButton = TestData.find(panel, SetsClicker.class, "setsFilterButton");
				CMClicker rarityButton = TestData.find(panel, CMClicker.class, "rarityFilterButton");
				RarityPanel rarity = (RarityPanel) rarityButton.getPopup();
				SearchSet only = new SearchSet();
				// A SearchSet naming only ss1's set number; the second argument is passed as the
				// panel's code uses it.
				only.setValue(new ArrayList<Short>(Arrays.asList(ss1.getSetNumber())), Integer.valueOf(-1));
				setsButton.setData(only);
				// setData alone changes nothing shown; dataChange applies the filter to the wants
				// table.
				setsButton.dataChange();
				rarity.rarityButtons.get(0).setSelected(false);
				rarity.rarityButtons.get(1).setSelected(false);
				rarityButton.dataChange();
				List<String> names = wanted();
				// back to no filters
				rarity.rarityButtons.get(0).setSelected(true);
				rarity.rarityButtons.get(1).setSelected(true);
				rarityButton.dataChange();
				setsButton.setData(new SearchSet());
				setsButton.dataChange();
				return names;
			}
		});
		// Of ss1's still-wanted items, only these three pass both filters, in the order the wants
		// table shows them.
		assertEquals(Arrays.asList("Lantern Adept", "Marrow the Unbound", "Dusk Lantern"), filtered);
	}

	@Test
	public void twoNewSetsSavedAndLoadedBack() throws Exception
	{
		newSet("Test Alpha", "tsa");
		newSet("Test Beta", "tsb");
		// resources/sets.lst holds one line per set, its name and abbreviation separated by a tab.
		List<String> list = Files.readAllLines(Paths.get("resources", "sets.lst"));
		assertTrue(list.contains("Test Alpha\ttsa"));
		assertTrue(list.contains("Test Beta\ttsb"));
		// After the two additions, the manager's two counts must still agree.
		assertEquals(sets.size(), sets.getSize());
		assertTrue(TestData.onEdt(new Callable<Boolean>()
		{
			public Boolean call()
			{
				List<Object> shown = new ArrayList<Object>();
				// generalSets is the model of the sets combo box, read element by element.
				for (int i = 0; i < panel.generalSets.getSize(); i++)
					shown.add(panel.generalSets.getElementAt(i));
				return shown.containsAll(Arrays.asList(sets.getSetByAbbr("tsa"), sets.getSetByAbbr("tsb")));
			}
		}));

		// a restart reads them back as two sets
		SetManager restart = new SetManager();
		restart.loadAll();
		assertNotNull(restart.getSetByAbbr("tsa"));
		assertEquals("Test Beta", restart.getSetByAbbr("tsb").toString());
		assertNotEquals(restart.getSetByAbbr("tsa").getSetNumber(), restart.getSetByAbbr("tsb").getSetNumber());
	}

	@Test
	public void exportWritesOneLinePerCharacter() throws Exception
	{
		final HCSet ss2 = sets.getSetByAbbr("ss2");
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				show(ss2);
				// Export writes sets/ss2.txt, one tab-separated line per character: ID, name, then
				// the team, or none.
				menuItem("Export Set List").doClick();
				return null;
			}
		});
		List<String> lines = Files.readAllLines(Paths.get("sets", "ss2.txt"));
		assertEquals(5, lines.size());
		assertTrue(lines.get(0).startsWith("ss2001\tTidecaller\tCouriers\t"));
		assertTrue(lines.get(4).startsWith("ss2005\tHarbor Gull\tnone\t"));
	}

	@Test
	public void foreignCollectionImported() throws Exception
	{
		// another folder's collection owns one Stonehand Warden, this one none
		HCSet ss1 = sets.getSetByAbbr("ss1");
		// Owning one is set only while collect.cld is copied, so the foreign folder's copy differs
		// from this folder's in that item.
		ss1.getItem((short) 1).setOwns(1);
		Path foreign = Files.createDirectories(Paths.get("foreign"));
		Files.copy(Paths.get("sets", "collect.cld"), foreign.resolve("collect.cld"));
		ss1.getItem((short) 1).setOwns(0);
		assertTrue(wantedOnEdt().contains("Stonehand Warden"));

		// Import asks for a folder; the chooser's title names the collect.cld it must hold.
		assertTrue(chooseFile("Import Collection...", foreign.toFile()).getDialogTitle().contains("sets folder that holds collect.cld"));
		// Checked both in memory and after reading from disk again.
		assertEquals(1, ss1.getItem((short) 1).owns());
		assertEquals(1, reload("ss1").getItem((short) 1).owns());
		assertFalse(wantedOnEdt().contains("Stonehand Warden"));
	}

	@Test
	public void setFileOfNewerVersionIsNotAdded() throws Exception
	{
		Path bad = Paths.get("sets", "bad.hcd");
		Files.copy(Paths.get("sets", "ss1.hcd"), bad);
		try (RandomAccessFile file = new RandomAccessFile(bad.toFile(), "rw"))
		{
			// writeShort at offset 0 puts 32767 big-endian over the first two bytes of the copied
			// set file.
			file.writeShort(Short.MAX_VALUE);
		}
		// The count before opening; a refused file must leave it unchanged.
		int count = sets.size();
		chooseFile("Open...", bad.toFile());
		// closeDialog hands back the option pane of the error message that Open shows.
		JOptionPane msg = (JOptionPane) TestData.closeDialog();
		assertEquals("Set could not be opened. Make sure it is located in sets folder.", msg.getMessage());
		assertEquals(count, sets.size());
		assertNull(sets.getSetByAbbr("bad"));
	}

	/** Picks the set in the set list of the Collection tab. */
	static void show(HCSet set)
	{
		// The tab is selected first, then the set is picked in the combo box by its name.
		view.tabs.setSelectedComponent(panel);
		TestData.find(panel, JComboBox.class, "setsComboBox").setSelectedItem(set);
	}

	/** The set table's row of the named item. */
	static int row(String name)
	{
		// Returns the first model row whose item has that name, scanning from row 0.
		int row = 0;
		while (!panel.generalModel.getRowItem(row).getName().equals(name))
			row++;
		return row;
	}

	/** Sets a value in the set table as its cell editor does. */
	static void mark(int row, int columnId, int value)
	{
		// Every column whose id matches is set, with the value boxed to an Integer, as the editor
		// would store it.
		for (int col = 0; col < panel.generalModel.getColumnCount(); col++)
			if (panel.generalModel.getColumnId(col) == columnId)
				panel.generalModel.setValueAt(value, row, col);
	}

	/** The names the wants table shows, in order. */
	static List<String> wanted()
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < panel.wantsTable.getRowCount(); i++)
			names.add(panel.wantedModel.getRowItem(panel.wantsTable.convertRowIndexToModel(i)).getName());
		return names;
	}

	/** The names the wants table shows, read on the event thread. */
	static List<String> wantedOnEdt() throws Exception
	{
		return TestData.onEdt(new Callable<List<String>>()
		{
			public List<String> call()
			{
				return wanted();
			}
		});
	}

	/** Reads the set file and the collection file again, as a restart does. */
	static HCSet reload(String abbr)
	{
		// fullyOpen reads the set file by abbreviation, then setLoad lays the collection's owns
		// and wants over it.
		HCSet set = new HCSet();
		set.fullyOpen(abbr);
		new MasterCollection().setLoad(set);
		return set;
	}

	static AbstractButton menuItem(String text)
	{
		for (int m = 0; m < view.getMenuBar().getMenuCount(); m++)
		{
			JMenu menu = view.getMenuBar().getMenu(m);
			// getItem gives null for separators, so those entries are skipped; the first match by
			// text is returned, or null if none.
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
					return menu.getItem(i);
		}
		return null;
	}

	/** Fills and saves the new-set window that File New opens on the Collection tab. */
	static void newSet(final String name, final String abbr) throws Exception
	{
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				view.tabs.setSelectedComponent(panel);
				menuItem("New").doClick();
				Window pop = null;
				// The new-set window is found as a showing window with a Save button; if several
				// match, the last one wins.
				for (Window w : Window.getWindows())
					if (w.isShowing() && TestData.find(w, AbstractButton.class, "Save") != null)
						pop = w;
				List<JTextField> fields = new ArrayList<JTextField>();
				// Text fields are gathered in layout order; the first takes the name and the
				// second the abbreviation.
				fields(pop, fields);
				fields.get(0).setText(name);
				fields.get(1).setText(abbr);
				TestData.find(pop, AbstractButton.class, "Save").doClick();
				return null;
			}
		});
	}

	/** Runs the menu entry, and approves the file chooser it shows with the given file. */
	static JFileChooser chooseFile(String entry, final File file) throws Exception
	{
		// Selecting the tab happens on the test thread, before the menu item is clicked later on
		// the event thread.
		view.tabs.setSelectedComponent(panel);
		final AbstractButton item = menuItem(entry);
		// invokeLater, because the chooser is modal and would block any call that waits on the
		// event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				item.doClick();
			}
		});
		JFileChooser chooser = null;
		// Polls up to 100 times, 100 ms apart, about ten seconds, for a showing dialog whose first
		// content component is a JFileChooser.
		for (int i = 0; i < 100 && chooser == null; i++)
		{
			Thread.sleep(100);
			chooser = TestData.onEdt(new Callable<JFileChooser>()
			{
				public JFileChooser call()
				{
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
							return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
					return null;
				}
			});
		}
		final JFileChooser found = chooser;
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// The absolute path is given so the choice does not depend on the chooser's
				// current folder.
				found.setSelectedFile(file.getAbsoluteFile());
				found.approveSelection();
				return null;
			}
		});
		// waits for the menu action to finish
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				return null;
			}
		});
		return found;
	}

	/**
	 * Collects text fields depth first in component order; a JTextField's own children are not
	 * searched, and subclasses such as JFormattedTextField count too.
	 */
	static void fields(Container c, List<JTextField> out)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JTextField)
				out.add((JTextField) child);
			else if (child instanceof Container)
				fields((Container) child, out);
		}
	}
}
