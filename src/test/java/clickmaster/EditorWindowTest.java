/*
 * Drives two editor paths of the main window, then checks their results by reading the saved set
 * files back into new HCSet objects. The arcade test clicks the Tools menu on the event thread,
 * then from the test thread polls with waitFor for the file chooser and each input dialog that
 * follows, answers each through invokeLater and waits for it to close before the next. waitFor is
 * also used by FeatPanelTest.
 */
package clickmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;

/**
 * The editor entries of the main window's Tools menu: the sets editor and the arcade import.
 */
public class EditorWindowTest
{
	static ClickMasterView view;

	/**
	 * Runs once before the tests of this class, so both tests share one started view.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		TestData.fresh();
		view = TestData.start();
		TestData.closeDialog();
	}

	@Test
	public void setsEditorSavesNameAndLegalFlag() throws Exception
	{
		// The panel is built and edited on the event thread, and onEdt returns only after Save has
		// run, so the file read below sees the saved state.
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				SetsEditorPanel panel = new SetsEditorPanel();
				int row = 0;
				// Rows are scanned until one holds the very ss1 instance the set manager returns,
				// compared by reference.
				while (panel.model.getSetAtRow(row) != HeroclixManager.getSetManager().getSetByAbbr("ss1"))
					row++;
				panel.model.setValueAt("Sample Set Renamed", row, SetsTableModel.NAME);
				panel.model.setValueAt(Boolean.FALSE, row, SetsTableModel.LEGAL);
				TestData.press(panel, "Save");
				return null;
			}
		});
		// A new HCSet opened from the files shows the rename and the cleared legal flag were
		// written, and the count of 5 characters shows the save kept the set's contents.
		HCSet set = new HCSet();
		assertTrue(set.fullyOpen("ss1"));
		assertEquals("Sample Set Renamed", set.toString());
		assertFalse(set.isLegal());
		assertEquals(5, set.getNumCharacters());
	}

	@Test
	public void arcadeDatabaseImportsAsANewSet() throws Exception
	{
		// The three arc files are copied from test resources into a working arcade folder;
		// Files.copy throws if a target already exists.
		File dir = new File("arcade");
		dir.mkdirs();
		for (String ext : new String[] {"bin", "kwl", "spl"})
			Files.copy(getClass().getResourceAsStream("/arcade/arc." + ext), Paths.get("arcade", "arc." + ext));
		// Menu 1 is the Tools menu; each item whose text starts with Import Arcade is clicked.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				JMenu tools = view.getMenuBar().getMenu(1);
				for (int i = 0; i < tools.getItemCount(); i++)
				{
					JMenuItem item = tools.getItem(i);
					if (item != null && item.getText().startsWith("Import Arcade"))
						item.doClick();
				}
			}
		});
		// The click was queued, so the test thread is free to poll until the chooser dialog shows.
		final JFileChooser fc = (JFileChooser) waitFor(JFileChooser.class);
		final File bin = new File(dir, "arc.bin").getAbsoluteFile();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				fc.setSelectedFile(bin);
				fc.approveSelection();
			}
		});
		// Six prompts are answered in turn; null only presses OK, keeping that prompt's preset
		// input.
		for (String answer : new String[] {"Arcade Sample", "DC", "002", "002", "002", null})
		{
			final JOptionPane pane = (JOptionPane) waitFor(JOptionPane.class);
			final Object input = answer;
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					if (input != null)
						pane.setInputValue(input);
					pane.setValue(JOptionPane.OK_OPTION);
				}
			});
			// Waiting for the pane to close keeps waitFor from handing back the same pane for the
			// next answer.
			while (pane.isShowing())
				Thread.sleep(50);
		}
		// An empty task on the event thread returns only after the events queued before it have
		// run.
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				return null;
			}
		});
		// The new set is listed in sets.lst as its name and the abbreviation arc, separated by a
		// tab.
		assertTrue(new String(Files.readAllBytes(Paths.get("resources", "sets.lst"))).contains("Arcade Sample\tarc"));
		HCSet set = new HCSet();
		assertTrue(set.fullyOpen("arc"));
		assertEquals(HCSet.DC, set.getUniverse());
		assertEquals(2, set.getNumCharacters());
		HCCharacter witch = set.getCharacterbyID("002");
		assertEquals("Salt Witch", witch.getName());
		assertEquals(65, witch.getCost());
		assertTrue(witch.getSPMove().startsWith("Sand Step"));
		assertEquals(1, set.getCharacterbyID("001").getNumKeywords());
	}

	/** Waits for a showing dialog holding a component of the class and returns that component. */
	static Component waitFor(Class<? extends Component> type) throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			for (Window w : Window.getWindows())
			{
				Component c = TestData.find(w, type, null);
				if (w instanceof JDialog && w.isShowing() && c != null
						&& !(c instanceof JOptionPane && ((JOptionPane) c).getValue() != JOptionPane.UNINITIALIZED_VALUE))
					return c;
			}
			Thread.sleep(100);
		}
		return null;
	}
}
