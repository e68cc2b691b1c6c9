/*
 * Exercises the editors opened from the collection table's right-click menu: new characters, cards
 * of each type and events, edits of each kind of item, deletions, and refused IDs. A test finds
 * the menu for a set and item with menuAt, presses a menu entry on the event thread, fills in the
 * editor that menu.getPopup returns, and presses save. It then checks the result through reload,
 * which reads the set's files into a new HCSet. When a step shows a modal message, the step is
 * started with invokeLater and the test thread answers the message with answer. The view is
 * started once and shared by all tests, and several tests build on the same sets ss1 and ss2.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import clickmaster.CharacterTable;
import clickmaster.CharacterTableModel;
import clickmaster.ClickMasterView;
import clickmaster.TestData;

import com.jalnelor.hc.ATA;
import com.jalnelor.hc.BFC;
import com.jalnelor.hc.EventSpecial;
import com.jalnelor.hc.Feat;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.MasterCollection;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.SearchCost;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpObject;

import wizard.BaseWizard;
import wizard.IDConflictPanel;

/**
 * The editors of the collection table's right-click menu: each saves its set, and a fresh read of
 * the set files shows the change as a restart would.
 */
public class EditorTest
{
	static ClickMasterView view;

	@BeforeClass
	public static void start() throws Exception
	{
		TestData.fresh();
		view = TestData.start();
		TestData.closeDialog();
	}

	@Test
	public void newCharacterSavesIdNameCostDialAndKeywords() throws Exception
	{
		// The menu is taken on the test thread and its entries are pressed on the event thread,
		// where the editor it opens can be filled in directly.
		final ContextPopMenu menu = menuAt("ss1", "001");
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				TestData.press(menu, "New Character");
				CharacterEditor ed = (CharacterEditor) menu.getPopup();
				ed.id.setText("#012");
				ed.name.setText("Quarry Golem");
				ed.cost.setText("64");
				((DialGrid.StatCell) ed.statGrid.speedRow.get(1)).setValue((byte) 9);
				ArrayList<Short> keys = new ArrayList<Short>();
				keys.add((short) 2);
				ed.keywords.setData(keys);
				ed.save.doClick();
				return null;
			}
		});
		// The ID typed as "#012" is found by the number 12 with empty suffix characters, so the
		// prefix sign and leading zeros are not part of the stored number.
		HCCharacter ch = reload("ss1").getCharacterByID(false, (short) 12, (char) 0, (char) 0);
		assertEquals("Quarry Golem", ch.getName());
		assertEquals(64, ch.getCost());
		assertEquals(9, ch.getClick(0).getMovVal());
		assertEquals(Short.valueOf((short) 2), ch.getKeywords().get(0));
	}

	@Test
	public void newCardOfEachTypeSaves() throws Exception
	{
		// The type index picks the kind of card: 0 is read back as a BFC, 1 as an object, 2
		// through the other-item ID "F7", and 3 as an ATA under "A8".
		final String[] ids = {"#BF7", "#S7", "#F7", "#A8"};
		final ContextPopMenu menu = menuAt("ss2", "001");
		for (int i = 0; i < ids.length; i++)
		{
			final int type = i;
			onEdt(new Callable<Object>()
			{
				public Object call()
				{
					TestData.press(menu, "New Card");
					CardEditor ed = (CardEditor) menu.getPopup();
					ed.typeList.setSelectedIndex(type);
					ed.id.setText(ids[type]);
					ed.name.setText("Card " + type);
					ed.cost.setText("5");
					ed.save.doClick();
					return null;
				}
			});
		}
		HCSet set = reload("ss2");
		assertEquals("Card 0", set.getBFC((short) 7).getName());
		assertEquals("Card 1", set.getObj((short) 7).getName());
		assertEquals("Card 2", set.getOtherItembyID("F7").getName());
		SetItem ata = set.getOtherItembyID("A8");
		assertTrue(ata instanceof ATA);
		assertEquals("Card 3", ata.getName());
	}

	@Test
	public void newEventThroughTheWizard() throws Exception
	{
		final ContextPopMenu menu = menuAt("ss2", "001");
		// Entries in order: no text on the first page, then name, ID, an empty page, cost, and the
		// two text fields of the last page.
		newEvent(menu, null, "Harbor Fog", "E9", null, "3", "Mira Solenne", "the tide");
		EventSpecial ev = (EventSpecial) reload("ss2").getOtherItembyID("E9");
		assertEquals("Harbor Fog", ev.getName());
		assertEquals(3, ev.getCost());
		assertEquals("Mira Solenne", ev.fields.get(0));
		assertEquals("the tide", ev.fields.get(1));

		// E1 is taken; the number picked on the conflict page is the ID the event shows
		newEvent(menu, null, "Harbor Ebb", "E1", "3", null, "3", "Mira Solenne", "the tide");
		assertEquals("E3", HeroclixManager.getSetManager().getSetByAbbr("ss2").getOtherItembyID("E3").getFullIDString(false));

		// an ID of a letter and a hyphen has no number; the event takes number 1
		newEvent(menu, null, "Harbor Mist", "A-", null, "3", "Mira Solenne", "the tide");
		assertEquals("Harbor Mist", reload("ss2").getItemByID('A', (short) 1, (char) 0).getName());
	}

	/**
	 * Walks the event wizard, typing each text (none for null) into the page's first field, or
	 * into the number field of the ID conflict page, and pressing Next; the last page finishes.
	 */
	public static void newEvent(final ContextPopMenu menu, final String... entries) throws Exception
	{
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				TestData.press(menu, "New Event/Other");
				BaseWizard wiz = (BaseWizard) menu.getPopup();
				// Each entry is typed into the first text field the wizard has showing at that
				// point, so entries must match the wizard's page order.
				for (String text : entries)
				{
					JTextField field = TestData.find(wiz, JTextField.class, null);
					IDConflictPanel conflict = TestData.find(wiz, IDConflictPanel.class, null);
					// on the conflict page the number's label and field follow the prefix field
					if (conflict != null)
						field = (JTextField) conflict.getComponent(conflict.getComponentZOrder(field) + 2);
					if (text != null)
						field.setText(text);
					// "the tide" is always the final entry and sits on the last page, so no Next
					// is pressed after it and Finish comes next.
					if (text == null || !text.equals("the tide"))
						TestData.press(wiz, "Next >");
				}
				TestData.press(wiz, "Finish");
				return null;
			}
		});
	}

	@Test
	public void universeLeftAsItWasWhenItsChoiceIsCancelled() throws Exception
	{
		final HCSet set = new HCSet();
		set.setUniverse((byte) 1);
		// The exception is kept in an array because the anonymous Runnable can only write to a
		// final reference, and it must be seen on the test thread.
		final Throwable[] thrown = new Throwable[1];
		// setUniverse is started with invokeLater because it shows a modal choice that the test
		// thread cancels through answer.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					PDCode.setUniverse(set);
				}
				catch (Throwable t)
				{
					thrown[0] = t;
				}
			}
		});
		answer(JOptionPane.CANCEL_OPTION);
		assertNull(thrown[0]);
		assertEquals(1, set.getUniverse());
	}

	@Test
	public void characterEditorKeepsTheUsersRating() throws Exception
	{
		final ContextPopMenu menu = menuAt("ss2", "001");
		int shown = onEdt(new Callable<Integer>()
		{
			public Integer call()
			{
				// The rating is set on the live set before the editor opens, so the editor must
				// show 5 and keep it through save.
				HeroclixManager.getSetManager().getSetByAbbr("ss2").getCharacterbyID("001").setRating((byte) 5);
				TestData.press(menu, "Edit");
				CharacterEditor ed = (CharacterEditor) menu.getPopup();
				ed.save.doClick();
				return (int) ed.rating.rating;
			}
		});
		assertEquals(5, shown);
		HCSet set = reload("ss2");
		// After reload the rating is checked only once the collection has been loaded into the
		// fresh set, so the rating is read from there.
		new MasterCollection().setLoad(set);
		assertEquals(5, set.getCharacterbyID("001").rating());
	}

	@Test
	public void editEachKindOfItem() throws Exception
	{
		final String[][] edits = {{"ss1", "002", "Stonehand Elder"}, {"ss1", "F1", "Feat Renamed"},
				{"ss2", "B1", "BFC Renamed"}, {"ss2", "E1", "Event Renamed"}};
		// The counts are taken before editing, and the unchanged counts after reload show that
		// editing replaced each item instead of adding a copy.
		HCSet before1 = reload("ss1"), before2 = reload("ss2");
		for (final String[] edit : edits)
		{
			final ContextPopMenu menu = menuAt(edit[0], edit[1]);
			onEdt(new Callable<Object>()
			{
				public Object call()
				{
					TestData.press(menu, "Edit");
					SetItemViewer ed = (SetItemViewer) menu.getPopup();
					// The name field is picked by editor class; any viewer that is neither a
					// character nor a card editor is cast to an event editor.
					CMMutableText name = ed instanceof CharacterEditor ? ((CharacterEditor) ed).name
							: ed instanceof CardEditor ? ((CardEditor) ed).name : ((EventEditor) ed).name;
					name.setText(edit[2]);
					ed.save.doClick();
					return null;
				}
			});
		}
		HCSet ss1 = reload("ss1"), ss2 = reload("ss2");
		assertEquals("Stonehand Elder", ss1.getCharacterbyID("002").getName());
		assertEquals(before1.getNumCharacters(), ss1.getNumCharacters());
		// The feat opened from the menu as "F1" is looked up here as "F001".
		assertEquals("Feat Renamed", ss1.getOtherItembyID("F001").getName());
		assertEquals(before1.getNumFeats(), ss1.getNumFeats());
		assertEquals("BFC Renamed", ss2.getBFC((short) 1).getName());
		assertEquals(before2.getNumBFCs(), ss2.getNumBFCs());
		assertEquals("Event Renamed", ss2.getOtherItembyID("E1").getName());
		assertEquals(before2.getNumEvents(), ss2.getNumEvents());
	}

	@Test
	public void editKeepsTheCardsSearches() throws Exception
	{
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// The searches are set on the live feat and BFC before editing, so reload proves
				// that saving the edited card writes them out again.
				SearchCost adjust = new SearchCost(), positives = new SearchCost();
				adjust.setValue(Short.valueOf((short) 40));
				positives.setValue(Short.valueOf((short) 50));
				((Feat) HeroclixManager.getSetManager().getSetByAbbr("ss1").getOtherItembyID("F001")).setAdjust(adjust);
				HeroclixManager.getSetManager().getSetByAbbr("ss2").getBFC((short) 1).setPositiveSU(positives);
				return null;
			}
		});
		for (final String[] edit : new String[][] {{"ss1", "F1"}, {"ss2", "B1"}})
		{
			final ContextPopMenu menu = menuAt(edit[0], edit[1]);
			onEdt(new Callable<Object>()
			{
				public Object call()
				{
					TestData.press(menu, "Edit");
					CardEditor ed = (CardEditor) menu.getPopup();
					ed.name.setText("Searched " + edit[1]);
					ed.save.doClick();
					return null;
				}
			});
		}
		Feat feat = (Feat) reload("ss1").getOtherItembyID("F001");
		assertEquals("Searched F1", feat.getName());
		assertEquals(Short.valueOf((short) 40), feat.getAdjust().getValue1());
		BFC bfc = reload("ss2").getBFC((short) 1);
		assertEquals("Searched B1", bfc.getName());
		assertEquals(Short.valueOf((short) 50), bfc.getPositiveSU().getValue1());
	}

	@Test
	public void deleteFromSetAfterYes() throws Exception
	{
		int chars = reload("ss1").getNumCharacters();
		for (String id : new String[] {"005", "S2"})
		{
			final ContextPopMenu menu = menuAt("ss1", id);
			// Each delete goes through invokeLater because it waits on a Yes/No confirmation that
			// answer gives from the test thread.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					TestData.press(menu, "Delete from set");
				}
			});
			answer(JOptionPane.YES_OPTION);
		}
		HCSet set = reload("ss1");
		assertNull(set.getCharacterbyID("005"));
		assertEquals(chars - 1, set.getNumCharacters());
		assertNull(set.getObj((short) 2));
		// Object 1 must still exist, so only object 2, the one chosen by "S2", was removed.
		assertNotNull(set.getObj((short) 1));
	}

	@Test
	public void cardWithAnIdOfNoNumberIsRefused() throws Exception
	{
		// Set "ata" may not be found by abbreviation; menuAt then falls back to getSet(-1), and a
		// null ID right-clicks the first row.
		final ContextPopMenu menu = menuAt("ata", null);
		for (final String bad : new String[] {"#Axy", ""})
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					TestData.press(menu, "New Card");
					CardEditor ed = (CardEditor) menu.getPopup();
					// Type index 3 is the ATA type, so each bad ID is tried on an ATA card.
					ed.typeList.setSelectedIndex(3);
					ed.id.setText(bad);
					ed.name.setText("Nameless");
					ed.cost.setText("5");
					ed.save.doClick();
				}
			});
			ResourceBundle res = ResourceBundle.getBundle("clickmaster.resources.strings");
			// The message answered must be the ID error text from the strings bundle; a different
			// message or none fails here.
			assertEquals(res.getString("Edit.ErrorID"), answer(JOptionPane.OK_OPTION));
		}
		assertEquals(2, reload("ata").getNumFeats());
	}

	/** Reads the set's files again into a new set, as a restart does. */
	static HCSet reload(String abbr)
	{
		// fullyOpen must succeed, or the test fails here instead of on a later null item.
		HCSet set = new HCSet();
		assertTrue(set.fullyOpen(abbr));
		return set;
	}

	/**
	 * Shows the set in the collection tab and right-clicks the row of the item with the given id
	 * (or the first row), returning the menu that opens.
	 */
	static ContextPopMenu menuAt(final String abbr, final String id) throws Exception
	{
		return onEdt(new Callable<ContextPopMenu>()
		{
			public ContextPopMenu call()
			{
				Container root = view.getFrame().getContentPane();
				JTabbedPane tabs = TestData.find(root, JTabbedPane.class, null);
				// Tab index 3 of the first tabbed pane found under the content pane holds the
				// collection table used below.
				tabs.setSelectedIndex(3);
				HCSet set = HeroclixManager.getSetManager().getSetByAbbr(abbr);
				if (set == null)
					set = HeroclixManager.getSetManager().getSet(-1);
				JComboBox sets = TestData.find(root, JComboBox.class, null);
				for (int i = 0; i < sets.getItemCount(); i++)
					if (sets.getItemAt(i) == set)
						sets.setSelectedIndex(i);
				CharacterTable table = TestData.find(root, CharacterTable.class, null);
				root.validate();
				int row = 0;
				CharacterTableModel model = (CharacterTableModel) table.getModel();
				// Rows are scanned from last to first, so the lowest matching view row wins. With
				// no match, or a null ID, row 0 stays selected. Each view row is converted to its
				// model index before the item is read, so sorting does not change the result.
				for (int r = table.getRowCount() - 1; id != null && r >= 0; r--)
					if (id.equals(model.getRowItem(table.convertRowIndexToModel(r)).getInternalIDString()))
						row = r;
				table.setRowSelectionInterval(row, row);
				Rectangle cell = table.getCellRect(row, 0, true);
				// A right-button press flagged as a popup trigger, 2 pixels inside the first cell
				// of the selected row, opens the context menu.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0,
						cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
				for (Window w : Window.getWindows())
				{
					Component menu = TestData.find(w, ContextPopMenu.class, null);
					if (menu != null && menu.isShowing())
					{
						((ContextPopMenu) menu).setVisible(false);
						return (ContextPopMenu) menu;
					}
				}
				return null;
			}
		});
	}

	/** Waits for a modal dialog and returns its option pane. */
	static Component waitDialog() throws Exception
	{
		// Polls up to 100 times at 100 ms. A pane whose value is still unset is the one waiting
		// for an answer, which skips a dialog that was answered but has not closed yet.
		for (int i = 0; i < 100; i++)
		{
			for (Window w : Window.getWindows())
			{
				Component pane = TestData.find(w, JOptionPane.class, null);
				if (w instanceof JDialog && w.isShowing() && pane != null
						&& ((JOptionPane) pane).getValue() == JOptionPane.UNINITIALIZED_VALUE)
					return pane;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Waits for a modal message, answers it and waits for the code that showed it to finish;
	 * returns the message.
	 */
	public static Object answer(final Object value) throws Exception
	{
		final JOptionPane pane = (JOptionPane) waitDialog();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Setting the value on the event thread lets the option pane close its dialog,
				// which ends the modal wait of the code that showed it.
				pane.setValue(value);
			}
		});
		// The empty call after the wait returns only once the event thread has run the rest of the
		// code that showed the message.
		while (pane.isShowing())
			Thread.sleep(50);
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				return null;
			}
		});
		return pane.getMessage();
	}

	/**
	 * Shortens the calls to TestData.onEdt, which runs the callable on the event thread and
	 * returns its result.
	 */
	static <T> T onEdt(Callable<T> call) throws Exception
	{
		return TestData.onEdt(call);
	}
}
