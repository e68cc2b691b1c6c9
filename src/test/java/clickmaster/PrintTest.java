/*
 * Starts the application once, then checks the printers by drawing pages through PageText and
 * searching the recorded text. The list and team test fills the results and the team on the event
 * thread before printing them; the long-list test prints page by page until print reports no page;
 * the dialog test drives CardPrintDlg through runDialog and prints cards with the chosen options;
 * the last test saves page formats and reads them back after the cached preferences are cleared.
 */
package clickmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.SetItem;

import ui.CardPrintDlg;

/**
 * Draws the pages of the list, team and card printers into images and reads back their text.
 */
public class PrintTest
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
	public void listAndTeamPagesHoldNames() throws Exception
	{
		ListOfSetItems results = TestData.onEdt(new Callable<ListOfSetItems>()
		{
			public ListOfSetItems call()
			{
				// The 16 results asserted below come from this null search.
				view.doSearch(null);
				view.addCharToTeam(TeamTest.item("Tidecaller"));
				view.addCharToTeam(TeamTest.item("Ember Scout"));
				// Steady Footing is attached to the team's character 1 rather than added as a team
				// member.
				view.teamPanel.addAttachable(TeamTest.item("Steady Footing"), view.teamPanel.team.getCharacter(1));
				view.addCharToTeam(TeamTest.item("Fog Bank"));
				view.addCharToTeam(TeamTest.item("Dusk Lantern"));
				return view.resultsPanel.resultsList;
			}
		});
		PageFormat pf = StandardPrint.getDefaultFormat();
		String page = PageText.of(new WantsPrinter(results), pf, 0);
		assertEquals(16, results.size());
		for (SetItem item : results)
			assertTrue(item.getName(), page.contains(item.getFullIDString() + "\n" + item.getName() + "\n"));
		// All 16 items fit on page 0, so page 1 must not exist.
		assertNull(PageText.of(new WantsPrinter(results), pf, 1));

		TeamPrinter team = new TeamPrinter(view.teamPanel.team);
		page = PageText.of(team, pf, 0);
		// Total: and the sum 116 are drawn as two separate strings, so each is matched as its own
		// line.
		for (String line : new String[] {"ss2 001 Tidecaller", "ss1 001 Ember Scout",
			"ss1 F001 Steady Footing", "Fog Bank", "ss1 S002 Dusk Lantern", "Total:", "116"})
			assertTrue(line, page.contains(line + "\n"));
		assertNull(PageText.of(team, pf, 1));
	}

	/**
	 * A list longer than a page goes on over the next pages, each item once, when the print system
	 * asks for each page twice, and a page asked for first (a page range) is the same page.
	 */
	@Test
	public void longListRunsOverPages() throws Exception
	{
		ListOfSetItems list = new ListOfSetItems();
		// 400 items alternating two names, far more than one page holds.
		for (int i = 0; i < 400; i++)
			list.add(TeamTest.item(i % 2 == 0 ? "Tidecaller" : "Marrow the Unbound"));
		WantsPrinter printer = new WantsPrinter(list);
		PageFormat pf = StandardPrint.getDefaultFormat();
		int printed = 0, pages = 0;
		String last = null;
		// Each page is printed twice, as the print system does, and only the second rendering is
		// counted; the loop stops at the first page reported missing.
		for (String page; (page = PageText.of(printer, pf, pages)) != null; pages++)
		{
			page = PageText.of(printer, pf, pages);
			// Splitting on the name lines gives n+1 pieces for n items, so subtracting 1 counts
			// the items on the page.
			printed += page.split("\nTidecaller\n|\nMarrow the Unbound\n", -1).length - 1;
			last = page;
		}
		assertTrue(pages > 2);
		assertEquals(400, printed);
		// A new printer asked straight for the last page, as with a page range, must draw the same
		// text.
		assertEquals(last, PageText.of(new WantsPrinter(list), pf, pages - 1));
	}

	@Test
	public void cardDialogChoicesReachCardPrint() throws Exception
	{
		// Cancel leaves the printer null.
		assertNull(runDialog("Cancel"));
		// All boxes start ticked, so these clicks untick Characters and Back before pressing
		// Print.
		CardPrint cp = runDialog("Characters", "Back", "Print");
		cp.addItem(TeamTest.item("Stonehand Warden"));
		cp.addItem(TeamTest.item("Steady Footing"));
		String page = PageText.of(cp, CardPrint.getDefaultFormat(), 0);
		// With character cards off, the character's name never appears.
		assertFalse(page.contains("Stonehand"));
		// a feat card's front title is drawn twice (shadow and text), its back would add two more
		assertEquals(3, page.split("Steady Footing", -1).length);

		// With every box still ticked, the character's front shows its name split over two strings
		// and its point value.
		cp = runDialog("Print");
		cp.addItem(TeamTest.item("Stonehand Warden"));
		page = PageText.of(cp, CardPrint.getDefaultFormat(), 0);
		assertTrue(page.contains("Stonehand \nWarden \n") && page.contains("POINT VALUE: 70\n"));
	}

	@Test
	public void pageSetupIsKeptInPreferences() throws Exception
	{
		PageFormat pf = new PageFormat();
		Paper paper = new Paper();
		paper.setSize(595, 842);
		paper.setImageableArea(30, 40, 500, 700);
		pf.setPaper(paper);
		pf.setOrientation(PageFormat.LANDSCAPE);
		// The standard and card formats are saved separately: landscape with one imageable area,
		// then portrait with another.
		StandardPrint.setDefaultFormat(pf);
		pf.setOrientation(PageFormat.PORTRAIT);
		paper.setImageableArea(20, 20, 555, 802);
		pf.setPaper(paper);
		CardPrint.setDefaultFormat(pf);

		// as at the next start
		Preferences.props = null;
		// Reading after the cache is cleared shows both formats came back from the stored
		// preferences rather than from memory.
		PageFormat standard = StandardPrint.getDefaultFormat();
		PageFormat card = CardPrint.getDefaultFormat();
		assertEquals(PageFormat.LANDSCAPE, standard.getOrientation());
		// paper() joins width, height, imageable x, imageable y and imageable width, so this reads
		// 595 by 842 paper with the area at 30,40 and 500 wide.
		assertEquals("595.0 842.0 30.0 40.0 500.0", paper(standard));
		assertEquals(PageFormat.PORTRAIT, card.getOrientation());
		assertEquals("595.0 842.0 20.0 20.0 555.0", paper(card));
	}

	static String paper(PageFormat pf)
	{
		Paper p = pf.getPaper();
		return p.getWidth() + " " + p.getHeight() + " " + p.getImageableX() + " " + p.getImageableY() + " " + p.getImageableWidth();
	}

	/** Shows the card dialog as the Print Cards entries do, clicks the named boxes and button, and returns its printer. */
	static CardPrint runDialog(final String... clicks) throws Exception
	{
		// The dialog is built on the event thread but shown by a queued task, because setVisible
		// blocks on a modal dialog.
		final CardPrintDlg dlg = TestData.onEdt(new Callable<CardPrintDlg>()
		{
			public CardPrintDlg call()
			{
				return new CardPrintDlg(view.getFrame());
			}
		});
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				dlg.setVisible(true);
			}
		});
		// Polls every 50 ms until the dialog is on screen before clicking.
		while (!TestData.onEdt(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return dlg.isShowing();
			}
		}))
			Thread.sleep(50);
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// Each click is found by its text in the content pane, so every name must match a
				// box or button label.
				for (String text : clicks)
					TestData.press(dlg.getContentPane(), text);
				return null;
			}
		});
		// wait for the dialog's own event to end
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				return null;
			}
		});
		// Read after the dialog has closed, so it is the printer built by Print, or null.
		return dlg.getCardPrinter();
	}
}
