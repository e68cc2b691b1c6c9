package clickmaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.Keywords;
import com.jalnelor.hc.MasterCollection;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.SetItem;

/**
 * Downloads from the update site, served by the stand-in stubs/UpdateSite.java on a free loopback
 * port that the preference updateAddr points at.
 */
public class UpdaterTest
{
	static ClickMasterView view;
	static Process site;
	static Path served;

	@BeforeClass
	public static void start() throws Exception
	{
		TestData.fresh();
		// The site serves this folder. Each test copies in the files it needs.
		served = Files.createDirectories(Paths.get("site"));
		site = site(served);
		view = TestData.start();
		TestData.closeDialog();
	}

	@AfterClass
	public static void stop()
	{
		site.destroy();
	}

	/** Starts the stand-in on the folder and points the preference updateAddr at it. */
	static Process site(Path folder) throws Exception
	{
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				System.getProperty("basedir") + "/stubs/UpdateSite.java", folder.toString(), "0").start();
		// The first line the site prints is its address. readLine blocks until it is printed, and
		// it is set before start.
		Preferences.setValue("updateAddr", new BufferedReader(new InputStreamReader(p.getInputStream())).readLine());
		return p;
	}

	@Test
	public void setUpdatedFromSite() throws Exception
	{
		final CharacterTableModel model = (CharacterTableModel) view.collectionPanel.setsTable.getModel();
		final SetItem first = TestData.onEdt(new Callable<SetItem>()
		{
			public SetItem call()
			{
				return model.getRowItem(0);
			}
		});
		HCSet local = first.getSet();
		String name = first.getName(), abbr = local.getSetAbbrv();
		// the site keeps the sample copy while the local set is edited
		copy(abbr + ".hcd");
		copy(abbr + ".spt");
		first.setName("Renamed");
		local.saveAll();

		assertEquals("Update Complete", update(local));
		SetItem shown = TestData.onEdt(new Callable<SetItem>()
		{
			public SetItem call()
			{
				return model.getRowItem(0);
			}
		});
		assertEquals(name, shown.getName());
		// After the update, the row belongs to the set object the manager now holds.
		assertSame(HeroclixManager.getSetManager().getSetByAbbr(abbr), shown.getSet());
		assertArrayEquals(Files.readAllBytes(served.resolve(abbr + ".hcd")), Files.readAllBytes(Paths.get("sets", abbr + ".hcd")));
	}

	@Test
	public void marksKeptWhenSetIsInstalled() throws Exception
	{
		HCSet set = HeroclixManager.getSetManager().getSetByAbbr("ss2");
		set.getItem((short) 0).setOwns(3);
		// the saved collection comes back from the site and is read again as at start
		Files.copy(Paths.get("sets", PDCode.getCollectionName()), served.resolve("collect.cld"), StandardCopyOption.REPLACE_EXISTING);
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// Reset so that outcome() waits for this update's result, not the previous one.
				Updater.statusLabel.setText(" ");
				return PDCode.updater(new ArrayList<String>(Arrays.asList("collect.cld")), false);
			}
		});
		TestData.closeDialog();
		assertEquals("Update Complete", outcome());
		copy("ss2.hcd");
		copy("ss2.spt");
		assertEquals("Update Complete", update(set));
		HCSet installed = HeroclixManager.getSetManager().getSetByAbbr("ss2");
		// Installing replaces the set object. The marks must carry over to the new one.
		assertNotSame(set, installed);
		assertEquals(3, installed.getItem((short) 0).owns());
		// the next mark saves it again, and a restart reads it back
		installed.getItem((short) 1).setWants(2);
		// Reads the set and collection from the files, as a restart would.
		HCSet reread = new HCSet();
		reread.fullyOpen("ss2");
		new MasterCollection().setLoad(reread);
		assertEquals(3, reread.getItem((short) 0).owns());
	}

	@Test
	public void wantsListFollowsTheInstalledSet() throws Exception
	{
		copy("ss1.hcd");
		copy("ss1.spt");
		assertEquals("Update Complete", update(HeroclixManager.getSetManager().getSetByAbbr("ss1")));
		List<String> wanted = TestData.onEdt(new Callable<List<String>>()
		{
			public List<String> call()
			{
				// the Collection tab's helpers, on this run's tab
				CollectionTest.panel = view.collectionPanel;
				CollectionTest.mark(CollectionTest.row("Ember Scout"), CharacterTableModel.OWN, 1);
				return CollectionTest.wanted();
			}
		});
		// Owning one copy takes the character off the wants list.
		assertFalse(wanted.contains("Ember Scout"));
		// the mark is on the installed set, so a restart reads it back
		assertEquals(1, CollectionTest.reload("ss1").getItem((short) CollectionTest.row("Ember Scout")).owns());
	}

	@Test
	public void notFoundLeavesLocalFiles() throws Exception
	{
		HCSet set = HeroclixManager.getSetManager().getSetByAbbr("ss2");
		// With the files gone from the site, the update fails. The local files and the set object
		// must stay as they were, and the status bar must be hidden.
		Files.deleteIfExists(served.resolve("ss2.hcd"));
		Files.deleteIfExists(served.resolve("ss2.spt"));
		byte[] hcd = Files.readAllBytes(Paths.get("sets/ss2.hcd"));
		byte[] spt = Files.readAllBytes(Paths.get("sets/ss2.spt"));
		assertEquals("Unable to update", update(set));
		assertFalse(Updater.statusBar.isVisible());
		assertArrayEquals(hcd, Files.readAllBytes(Paths.get("sets/ss2.hcd")));
		assertArrayEquals(spt, Files.readAllBytes(Paths.get("sets/ss2.spt")));
		assertSame(set, HeroclixManager.getSetManager().getSetByAbbr("ss2"));
	}

	@Test
	public void unknownKeywordRefreshesList() throws Exception
	{
		Keywords keys = HeroclixManager.getKeywords();
		// keyword.lst gives the ids from 0, so the added line gets the id of the old line count
		String list = new String(Files.readAllBytes(Paths.get("resources/keyword.lst")));
		// For example, a list of 40 lines gives "Zephyr" the id 40. split drops the trailing empty
		// string, so the final newline is not counted.
		int added = list.split("\n").length;
		Files.write(served.resolve("keyword.lst"), (list + "Zephyr\n").getBytes());
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				Updater.statusLabel.setText(" ");
				return null;
			}
		});
		// Asking for the id one past the last gives UNKNOWN and starts the download of the list
		// that outcome() waits for.
		assertEquals(Keywords.UNKNOWN, keys.getKeyword(keys.getNumKeywords()));
		assertEquals("Update Complete", outcome());
		assertEquals("Zephyr", keys.getKeyword(added));
	}

	/**
	 * Shows the set on the Collection tab, picks "Update this set" in the menu of the area under
	 * its rows and returns the outcome shown, after the set table is switched to an installed set
	 * on the event thread.
	 */
	static String update(final HCSet set) throws Exception
	{
		final CharacterTable table = view.collectionPanel.setsTable;
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				Updater.statusLabel.setText(" ");
				TestData.find(view.collectionPanel, JComboBox.class, "setsComboBox").setSelectedItem(set);
				// Points the menu at this set before its item is clicked.
				view.collectionPanel.popMenu.setData(set, null, null);
				for (Component c : view.collectionPanel.popMenu.getComponents())
					if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals("Update this set"))
						((JMenuItem) c).doClick();
				return null;
			}
		});
		String outcome = outcome();
		// After success, waits up to 5 s for row 0 to belong to the newly installed set, so
		// callers see it.
		for (int i = 0; i < 100 && outcome.equals("Update Complete") && TestData.onEdt(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return ((CharacterTableModel) table.getModel()).getRowItem(0).getSet() != HeroclixManager.getSetManager().getSetByAbbr(set.getSetAbbrv());
			}
		}); i++)
			Thread.sleep(50);
		return outcome;
	}

	/** Waits for the status line to tell the outcome of an update. */
	static String outcome() throws Exception
	{
		// Waits up to 10 s. After that, returns whatever text is showing.
		for (int i = 0; i < 200; i++)
		{
			String text = Updater.statusLabel.getText();
			if (text.equals("Update Complete") || text.equals("Unable to update"))
				return text;
			Thread.sleep(50);
		}
		return Updater.statusLabel.getText();
	}

	static void copy(String name) throws Exception
	{
		// Copies from data/sets, the untouched samples, because the working copies are edited by
		// the tests.
		Files.copy(new File(System.getProperty("basedir"), "data/sets/" + name).toPath(), served.resolve(name), StandardCopyOption.REPLACE_EXISTING);
	}
}
