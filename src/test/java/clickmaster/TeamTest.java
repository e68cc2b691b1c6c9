/*
 * Drives the Team tab of one started main window and checks the totals, feat counts and tree rows
 * shown as characters, feats and team dials are added or deleted. It also saves a team through the
 * file chooser and opens it again. The window and panel live in static fields that start sets
 * once, and each test calls newState before it builds, so teams do not carry over between tests.
 * Panel work runs on the event thread through TestData.onEdt. Modal choosers are opened with
 * invokeLater and answered from the test thread by choose, which then polls until the file exists
 * or the team has loaded.
 */
package clickmaster;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jalnelor.hc.EventSpecial;
import com.jalnelor.hc.Feat;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.Team;
import com.jalnelor.hc.TeamFeat;

/**
 * Builds teams on the Team tab as the main window does, and saves and opens them.
 */
public class TeamTest
{
	static ClickMasterView view;
	static TeamPanel panel;

	@BeforeClass
	public static void start() throws Exception
	{
		TestData.fresh();
		// The default cost limit set here is the 200 that totalFollowsCharacterAndFeat reads back
		// from the new team.
		Preferences.setValue("defCost", 200);
		view = TestData.start();
		// The dialog shown at startup is closed first, so later lookups of showing dialogs find
		// only the chooser or message under test.
		TestData.closeDialog();
		panel = view.teamPanel;
		// Selecting the tab must happen on the event thread; the polling below then gives up after
		// 50 tries of 100 ms, about 5 seconds.
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				view.tabs.setSelectedComponent(panel);
				return null;
			}
		});
		// the team tree is made when the tab is first painted
		for (int i = 0; i < 50 && TestData.find(panel, Component.class, "teamTree") == null; i++)
			Thread.sleep(100);
	}

	/**
	 * Each label is read right after its step, so the three strings record the total after the
	 * character (70), after its feat (75 with 5 feat points), and after deletion.
	 */
	@Test
	public void totalFollowsCharacterAndFeat() throws Exception
	{
		String[] shown = TestData.onEdt(new Callable<String[]>()
		{
			public String[] call()
			{
				panel.newState();
				view.addCharToTeam(item("Stonehand Warden"));
				String afterChar = label("totalLabel");
				view.addCharToTeam(item("Steady Footing"));
				String afterFeat = label("totalLabel") + " " + label("featPointsLabel");
				// the character's "- character" button
				panel.deleteRow(0);
				// Deleting the character row also takes its feat, which is why both labels return
				// to "0 0".
				return new String[] {afterChar, afterFeat, label("totalLabel") + " " + label("featPointsLabel")};
			}
		});
		assertEquals(200, panel.team.getCostLimit());
		assertEquals("70", shown[0]);
		assertEquals("75 5", shown[1]);
		assertEquals("0 0", shown[2]);
	}

	@Test
	public void deletedFeatIsTheOneGone() throws Exception
	{
		String[] shown = TestData.onEdt(new Callable<String[]>()
		{
			public String[] call()
			{
				JTree tree = TestData.find(panel, JTree.class, "teamTree");
				panel.newState();
				view.addCharToTeam(item("Stonehand Warden"));
				view.addCharToTeam(item("Steady Footing"));
				// the feat row, deleted as the Delete key does
				tree.setSelectionRow(1);
				panel.deleteSelected();
				String selected = panel.team.getCharacter(0).getNumFeats() + " " + tree.getRowCount();
				view.addCharToTeam(item("Steady Footing"));
				// the card row of the expanded feat, deleted from its menu
				tree.expandRow(1);
				panel.deleteRow(2);
				String card = panel.team.getCharacter(0).getNumFeats() + " " + tree.getRowCount();

				// two feats for the whole team, as the "team feat" button adds them
				panel.newState();
				panel.team.addFeat((Feat) item("Steady Footing"));
				panel.team.addFeat((Feat) item("Steady Footing"));
				Feat first = panel.team.getFeat(0);
				// Both feats come from the same item, so only the identity check on the first one
				// shows that the second, and not the first, was removed.
				panel.deleteFeat((TeamFeat) panel.team.getFeat(1), null);
				String team = panel.team.getNumFeats() + " " + (panel.team.getFeat(0) == first);
				return new String[] {selected, card, team};
			}
		});
		assertEquals("0 1", shown[0]);
		assertEquals("0 1", shown[1]);
		assertEquals("1 true", shown[2]);
	}

	@Test
	public void teamDialBringsItsAsset() throws Exception
	{
		String[] shown = TestData.onEdt(new Callable<String[]>()
		{
			public String[] call()
			{
				HCCharacter gull = (HCCharacter) item("Harbor Gull");
				EventSpecial asset = new EventSpecial(gull.getSet());
				asset.setID((short) 5);
				asset.setIDSuffix('A');
				asset.setName("Gull Crew");
				// The asset's cost of 8 is above the total of 5 asserted below, so that total
				// shows the asset's cost was not added.
				asset.setCost((short) 8);
				gull.getSet().addItem(asset);
				// The team flag is cleared again in finally, so tests that use this character
				// later see it without the flag even if the body throws.
				gull.abilities |= HCCharacter.TEAM;
				try
				{
					panel.newState();
					view.addCharToTeam(gull);
					SetItem attached = panel.team.getCharacter(0).getAttachable(0);
					return new String[] {attached.getName(), label("totalLabel")};
				}
				finally
				{
					gull.abilities &= ~HCCharacter.TEAM;
				}
			}
		});
		// the asset comes with the team dial, at no cost
		assertEquals("Gull Crew", shown[0]);
		assertEquals("5", shown[1]);
	}

	@Test
	public void savedTeamReadsBack() throws Exception
	{
		final Team built = TestData.onEdt(new Callable<Team>()
		{
			public Team call()
			{
				panel.newState();
				view.addCharToTeam(item("Tidecaller"));
				view.addCharToTeam(item("Ember Scout"));
				// the character's "+ feat/ata" button
				panel.addAttachable(item("Steady Footing"), panel.team.getCharacter(1));
				view.addCharToTeam(item("Fog Bank"));
				view.addCharToTeam(item("Dusk Lantern"));
				return panel.team;
			}
		});
		// The panel's team object is returned and kept, so it can be compared with the team read
		// back after newState.
		assertEquals(116, built.getCost());
		File dir = choose(new Runnable()
		{
			public void run()
			{
				panel.save();
			}
		}, "Cup Team");
		waitFor(new File("teams/Cup Team.team"));
		// The chooser shown by save opens in the teams folder, which is where the file is then
		// expected.
		assertEquals(new File("teams").getCanonicalFile(), dir.getCanonicalFile());

		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				panel.newState();
				return null;
			}
		});
		assertEquals(0, panel.team.getNumCharacters());
		choose(new Runnable()
		{
			public void run()
			{
				panel.open();
			}
		}, "Cup Team.team");
		// open continues on the event thread after the chooser is approved, so the team is polled
		// for up to about 5 seconds.
		for (int i = 0; i < 50 && panel.team.getNumCharacters() == 0; i++)
			Thread.sleep(100);
		Team read = panel.team;
		assertEquals(names(built), names(read));
		assertEquals(built.getCost(), read.getCost());
		assertEquals(built.getCostLimit(), read.getCostLimit());
		assertEquals("116", TestData.onEdt(new Callable<String>()
		{
			public String call()
			{
				return label("totalLabel");
			}
		}));
	}

	/** Runs the action, picks the named file in the chooser it shows and returns the chooser's folder. */
	static File choose(Runnable action, final String name) throws Exception
	{
		// The action goes through invokeLater because a modal chooser would block an onEdt call
		// until it closed. The dialogs are then scanned up to 100 times, 100 ms apart.
		SwingUtilities.invokeLater(action);
		for (int i = 0; i < 100; i++)
		{
			File dir = TestData.onEdt(new Callable<File>()
			{
				public File call()
				{
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing())
						{
							// The chooser is taken as the first component of the showing dialog's
							// content pane.
							JFileChooser fc = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
							fc.setSelectedFile(new File(fc.getCurrentDirectory(), name));
							fc.approveSelection();
							return fc.getCurrentDirectory();
						}
					return null;
				}
			});
			if (dir != null)
				return dir;
			Thread.sleep(100);
		}
		return null;
	}

	/** Waits for the file, then for the event that writes it to end. */
	static void waitFor(File file) throws Exception
	{
		// The file can appear before writing ends, so the empty call queued after it returns only
		// once the event thread has finished the earlier events.
		for (int i = 0; i < 50 && !file.exists(); i++)
			Thread.sleep(100);
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				return null;
			}
		});
	}

	/**
	 * Builds an ordered string of item names, each followed by ';', so comparing two teams checks
	 * both the names and their order.
	 */
	static String names(Team team)
	{
		StringBuilder s = new StringBuilder();
		for (short i = 0; i < team.getNumItems(); i++)
			s.append(team.getItem(i).getName()).append(';');
		return s.toString();
	}

	/**
	 * Searches the default search results in full and returns the first item with that exact name,
	 * or null when none matches.
	 */
	static SetItem item(String name)
	{
		ListOfSetItems all = HeroclixManager.getSetManager().searchItems(HeroclixManager.getDefaultSearch(), null);
		for (SetItem item : all)
			if (item.getName().equals(name))
				return item;
		return null;
	}

	static String label(String name)
	{
		return TestData.find(panel, JLabel.class, name).getText();
	}
}
