/*
 * Opens the card editor from the Tools menu, then in one event-thread task creates and saves an
 * ATA in set ata, creates a light object in set ss1, checks that moving away and back keeps its
 * values, and deletes object 1. After the task returns, new HCSet objects read from the files
 * confirm the ATA as feat 3, object 1 gone, object 2 kept and the light object's values. pick
 * selects a set in the editor's set list by abbreviation.
 */
package clickmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jalnelor.hc.ATA;
import com.jalnelor.hc.Feat;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.SpObject;

/**
 * The card editor of the Tools menu: what it saves and deletes shows in a fresh read of the set
 * files, as after a restart.
 */
public class FeatPanelTest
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
	public void newAtaIsSavedAndDeletedObjectIsGone() throws Exception
	{
		// The click is queued so the test thread can go on to poll for the editor dialog with
		// EditorWindowTest.waitFor.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				JMenu tools = view.getMenuBar().getMenu(1);
				for (int i = 0; i < tools.getItemCount(); i++)
				{
					JMenuItem item = tools.getItem(i);
					if (item != null && "Card Editor...".equals(item.getText()))
						item.doClick();
				}
			}
		});
		final FeatPanel panel = (FeatPanel) EditorWindowTest.waitFor(FeatPanel.class);
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// The editor must open at least as wide as its layout's minimum, so no control is
				// cut off.
				assertTrue(panel.getWidth() >= panel.getLayout().minimumLayoutSize(panel).width);
				pick(TestData.find(panel, JComboBox.class, "setComboBox"), "ata");
				TestData.find(panel, JComboBox.class, "cardComboBox").setSelectedIndex(FeatPanel.ATA_TYPE);
				TestData.press(panel, "New");
				TestData.find(panel, JTextField.class, "featTextField").setText("Ember Guild");
				// The byte and short casts match the Byte values the asserts below read back from
				// the spinners.
				TestData.find(panel, JSpinner.class, "costSpinner").setValue((byte) 7);
				TestData.press(panel, "Save");
				pick(TestData.find(panel, JComboBox.class, "setComboBox"), "ss1");
				TestData.find(panel, JComboBox.class, "cardComboBox").setSelectedIndex(FeatPanel.OBJ_TYPE);
				// a new light object keeps its own damage, modifier and range when loaded after the heavy one
				TestData.press(panel, "New");
				TestData.find(panel, JComboBox.class, "choose_typeComboBox").setSelectedIndex(SpObject.LIGHT);
				TestData.find(panel, JSpinner.class, "max_dmgSpinner").setValue((byte) 4);
				TestData.find(panel, JSpinner.class, "adj_dmodSpinner").setValue((byte) 3);
				TestData.find(panel, JSpinner.class, "min_rngSpinner").setValue((byte) 5);
				TestData.press(panel, "Save");
				// Moving the ID to 1 and back to 3 reloads the new object, so the asserts check
				// its saved values rather than fields left in the editor.
				TestData.find(panel, JSpinner.class, "idSpinner").setValue((short) 1);
				TestData.find(panel, JSpinner.class, "idSpinner").setValue((short) 3);
				assertEquals(Byte.valueOf((byte) 4), TestData.find(panel, JSpinner.class, "max_dmgSpinner").getValue());
				assertEquals(Byte.valueOf((byte) 3), TestData.find(panel, JSpinner.class, "adj_dmodSpinner").getValue());
				assertEquals(Byte.valueOf((byte) 5), TestData.find(panel, JSpinner.class, "min_rngSpinner").getValue());
				// Object 1 is selected and deleted; the checks below expect it gone and object 2
				// kept.
				TestData.find(panel, JSpinner.class, "idSpinner").setValue((short) 1);
				TestData.press(panel, "Delete");
				return null;
			}
		});
		// New HCSet reads see only what the editor wrote to the files.
		HCSet ata = new HCSet();
		assertTrue(ata.fullyOpen("ata"));
		// The new ATA took ID 3 in set ata.
		Feat feat = ata.getFeat((short) 3);
		assertTrue(feat instanceof ATA);
		assertEquals("Ember Guild", feat.getName());
		assertEquals(7, feat.getCost());
		HCSet ss1 = new HCSet();
		assertTrue(ss1.fullyOpen("ss1"));
		assertNull(ss1.getObj((short) 1));
		assertNotNull(ss1.getObj((short) 2));
		SpObject light = ss1.getObj((short) 3);
		assertEquals(SpObject.LIGHT, light.getType());
		assertEquals(4, light.getDamage());
		assertEquals(3, light.getDamgeMod());
		assertEquals(5, light.getRange());
	}

	/** Selects the set of the given abbreviation in the editor's set list. */
	static void pick(JComboBox box, String abbr)
	{
		// Every item is an HCSet; with duplicate abbreviations the last match stays selected, and
		// with none the selection is unchanged.
		for (int i = 0; i < box.getItemCount(); i++)
			if (abbr.equals(((HCSet) box.getItemAt(i)).getSetAbbrv()))
				box.setSelectedIndex(i);
	}
}
