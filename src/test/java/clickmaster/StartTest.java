/*
 * Lays out fresh sample data, starts the program once for the class and keeps the welcome dialog
 * it shows. The two tests then check the main window, and check that preferences toggled in the
 * dialog are saved and read back.
 */
package clickmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.TeamAbilities;

import ui.SearchClicker;

/**
 * Starts the program on the sample data as main does.
 */
public class StartTest
{
	static ClickMasterView view;
	static JOptionPane welcome;

	@BeforeClass
	public static void start() throws Exception
	{
		TestData.fresh();
		view = TestData.start();
		welcome = (JOptionPane) TestData.closeDialog();
	}

	@Test
	public void mainWindowShowsTabsSetsAndWelcome() throws Exception
	{
		// Four tabs in this order, and the sample data folder holds two sets.
		assertEquals(4, view.tabs.getTabCount());
		assertEquals("Search", view.tabs.getTitleAt(0));
		assertEquals("Results", view.tabs.getTitleAt(1));
		assertEquals("Team", view.tabs.getTitleAt(2));
		assertEquals("Collection", view.tabs.getTitleAt(3));
		assertEquals(2, HeroclixManager.getSetManager().getSize());
		// The welcome text is compared with the bundle string rather than a literal.
		String text = ResourceBundle.getBundle("clickmaster.resources.strings").getString("NewVersion.Welcome");
		assertEquals(text, welcome.getMessage());
	}

	@Test
	public void preferencesHoldAfterReload() throws Exception
	{
		final PreferencesDialog dlg = TestData.onEdt(new Callable<PreferencesDialog>()
		{
			public PreferencesDialog call()
			{
				return new PreferencesDialog(view.getFrame(), true);
			}
		});
		// The current values are kept so the test can check that each one flips, whatever the
		// sample preferences start with.
		final boolean tas = SearchUnit.tas, alpha = TeamAbilities.alphaOnly, prefilter = SearchClicker.PREFILTER;
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				TestData.press(dlg, "jTAsCheckBox");
				TestData.press(dlg, "jSortTACheckBox");
				TestData.press(dlg, "jPrefilter");
				// jButton1 is expected to save, since the next lines read the preferences file at
				// once.
				TestData.press(dlg, "jButton1");
				return null;
			}
		});
		String saved = new String(Files.readAllBytes(Paths.get("preferences")));
		// Toggling the box flips tas, so the file holds the opposite of the old value as 0 or 1.
		assertTrue(saved.contains("TAsAbilities=" + (tas ? 0 : 1)));
		assertFalse(SearchClicker.PREFILTER == prefilter);

		// a restart reads the file again and applies it
		Preferences.props = null;
		SearchUnit.tas = tas;
		TeamAbilities.alphaOnly = alpha;
		SearchClicker.PREFILTER = prefilter;
		ClickMasterView.readPreferences();
		assertEquals(!tas, SearchUnit.tas);
		assertEquals(!alpha, TeamAbilities.alphaOnly);
		assertEquals(!prefilter, SearchClicker.PREFILTER);
	}
}
