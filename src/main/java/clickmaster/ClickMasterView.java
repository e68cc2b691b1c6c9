/*
 * Builds the main frame: four panels in a tabbed pane, a menu bar, and a status bar whose label
 * and progress bar are put into Updater's static fields. Preferences are read into static flags
 * before any panel is built. The File menu's document actions go to whichever tab is selected,
 * through currentPanel. doSearch keeps the search it was given in lastSearch, and Compare Sets
 * later builds its table from that stored search.
 */
package clickmaster;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SiteComm;
import com.jalnelor.hc.TeamAbilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

import ui.DialGrid;
import ui.SearchClicker;
import ui.TextPlus;

/**
 * The main window: the search, results, team and collection panels in tabs, with the menus that
 * act on the panel shown now.
 */
public class ClickMasterView extends FrameView implements MasterInterface
{
	/**
	 * Public, static and mutable; the constructor copies it into TextPlus.headFont and a 10-point
	 * version into DialGrid.numFont.
	 */
	public static Font DefaultFont = new Font("SansSerif", Font.BOLD, 12);

	/**
	 * Every tab added here is cast to StandardPanel by currentPanel and to JPanel by
	 * getCurrentView.
	 */
	JTabbedPane tabs;
	MainSearchPanel searchPanel;
	ResultsPanel resultsPanel;
	TeamPanel teamPanel;
	CollectionPanel collectionPanel;
	/**
	 * The search last passed to doSearch, kept as given, so it is null until a search runs or when
	 * the default search was used.
	 */
	SearchUnit lastSearch;

	public ClickMasterView(SingleFrameApplication app)
	{
		super(app);
		// The static fonts and preferences are set before the panels below are constructed.
		TextPlus.headFont = DefaultFont;
		DialGrid.numFont = DefaultFont.deriveFont(10f);
		readPreferences();

		searchPanel = new MainSearchPanel(this);
		resultsPanel = new ResultsPanel(this, new ListOfSetItems());
		teamPanel = new TeamPanel(this);
		collectionPanel = new CollectionPanel(this, HeroclixManager.getSetManager());
		tabs = new JTabbedPane();
		tabs.addTab("Search", searchPanel);
		tabs.addTab("Results", resultsPanel);
		tabs.addTab("Team", teamPanel);
		tabs.addTab("Collection", collectionPanel);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(tabs, BorderLayout.CENTER);
		setComponent(mainPanel);
		setMenuBar(createMenuBar());

		JPanel statusPanel = new JPanel(new BorderLayout());
		// Updater's static status label and progress bar are created here; the bar starts hidden.
		Updater.statusLabel = new JLabel(" ");
		Updater.statusBar = new JProgressBar();
		Updater.statusBar.setVisible(false);
		statusPanel.add(Updater.statusLabel, BorderLayout.CENTER);
		statusPanel.add(Updater.statusBar, BorderLayout.EAST);
		setStatusBar(statusPanel);

		// Queued messages are shown once the frame is on screen, after startup returns.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				PDCode.setFrame(getFrame());
			}
		});
	}

	/**
	 * Applies at start the preferences that the preferences dialog applies when it closes.
	 */
	static void readPreferences()
	{
		// Each flag is stored as 1 or 0, with the current static value as the default, so a
		// missing key leaves the flag as it was. For example, with tas true and no TAsAbilities
		// key, the default 1 is returned and 1 == 1 keeps it true. Any stored value other than 1
		// gives false.
		SearchUnit.tas = Preferences.getValue("TAsAbilities", SearchUnit.tas ? 1 : 0) == 1;
		TeamAbilities.alphaOnly = Preferences.getValue("sortTAsAlpha", TeamAbilities.alphaOnly ? 1 : 0) == 1;
		SearchClicker.PREFILTER = Preferences.getValue("Prefilter", SearchClicker.PREFILTER ? 1 : 0) == 1;
		// Without Sort0 the sort preference is left untouched.
		if (Preferences.valueExists("Sort0"))
		{
			ArrayList<Integer> sort = new ArrayList<Integer>();
			// Reads Sort0 to Sort4, stopping at the first missing key (read as -1). For example,
			// Sort0=3, Sort1=1 and no Sort2 give {3, 1}.
			for (int i = 0; i < 5 && Preferences.getValue("Sort" + i, -1) != -1; i++)
				sort.add(Preferences.getValue("Sort" + i, -1));
			int[] pref = new int[sort.size()];
			for (int i = 0; i < pref.length; i++)
				pref[i] = sort.get(i);
			HCSet.setSortPref(pref);
		}
	}

	private JMenuBar createMenuBar()
	{
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		addItem(fileMenu, "New", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Each File action acts on the selected tab, as cast by currentPanel.
				currentPanel().newState();
			}
		});
		addItem(fileMenu, "Open...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				currentPanel().open();
			}
		});
		addItem(fileMenu, "Save", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				currentPanel().save();
			}
		});
		addItem(fileMenu, "Save As...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				currentPanel().saveAs();
			}
		});
		fileMenu.addSeparator();
		addItem(fileMenu, "Page Setup...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// On cancel, pageDialog returns the format it was given, so storing the result
				// keeps the old format.
				PageFormat pf = PrinterJob.getPrinterJob().pageDialog(StandardPrint.getDefaultFormat());
				StandardPrint.setDefaultFormat(pf);
			}
		});
		addItem(fileMenu, "Card Page Setup...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				PageFormat pf = PrinterJob.getPrinterJob().pageDialog(CardPrint.getDefaultFormat());
				CardPrint.setDefaultFormat(pf);
			}
		});
		addItem(fileMenu, "Print...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Print uses the standard format and Print Cards the card format; each is set by
				// its own page setup item.
				currentPanel().print(StandardPrint.getDefaultFormat());
			}
		});
		addItem(fileMenu, "Print Cards...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				currentPanel().printCards(CardPrint.getDefaultFormat());
			}
		});
		fileMenu.addSeparator();
		addItem(fileMenu, "Exit", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				getApplication().exit();
			}
		});
		menuBar.add(fileMenu);

		JMenu toolsMenu = new JMenu("Tools");
		addItem(toolsMenu, "Preferences...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The dialog is modal, so setVisible blocks until it is closed.
				PreferencesDialog dlg = new PreferencesDialog(getFrame(), true);
				dlg.setLocationRelativeTo(getFrame());
				dlg.setVisible(true);
			}
		});
		addItem(toolsMenu, "Compare Sets...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showCompareSets();
			}
		});
		toolsMenu.addSeparator();
		addItem(toolsMenu, "Export Set List", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Export always acts on the collection panel, whichever tab is shown.
				collectionPanel.export();
			}
		});
		addItem(toolsMenu, "Import Collection...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				importForeignCollection();
			}
		});
		addItem(toolsMenu, "Collection Sync...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				new CloudSync(getFrame()).setVisible(true);
			}
		});
		addItem(toolsMenu, "Check for Updates", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				checkUpdates();
			}
		});
		toolsMenu.addSeparator();
		addItem(toolsMenu, "Card Editor...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showDialog("Card Editor", new FeatPanel());
			}
		});
		addItem(toolsMenu, "Sets Editor...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showDialog("Sets Editor", new SetsEditorPanel());
			}
		});
		addItem(toolsMenu, "Import Arcade Database...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				importArcade();
			}
		});
		menuBar.add(toolsMenu);
		return menuBar;
	}

	private void showDialog(String title, JComponent content)
	{
		// The dialog is not modal, so it stays open beside the main frame; pack sizes it to its
		// content.
		JDialog dlg = new JDialog(getFrame(), title, false);
		dlg.getContentPane().add(content);
		dlg.pack();
		dlg.setLocationRelativeTo(getFrame());
		dlg.setVisible(true);
	}

	/**
	 * Shows the statistics of each set for the characters that the last search matched.
	 */
	private void showCompareSets()
	{
		final SetCompareTable table = new SetCompareTable();
		// Until a search has run, lastSearch is null.
		table.searchReset(lastSearch);
		final JComboBox type = new JComboBox(new String[] {"Median", "High", "Low"});
		type.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The combo index is passed as is, so the item order must match the values the
				// table expects.
				table.setType(type.getSelectedIndex());
			}
		});
		final JComboBox clicks = new JComboBox(new String[] {"First click", "First two clicks", "All clicks"});
		clicks.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				table.setClicks(clicks.getSelectedIndex());
			}
		});
		JPanel controls = new JPanel();
		controls.add(type);
		controls.add(clicks);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(controls, BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		showDialog("Compare Sets", panel);
	}

	/**
	 * Reads the owned and wanted counts of another folder's collection into the loaded sets and
	 * saves them as this collection.
	 */
	private void importForeignCollection()
	{
		JFileChooser fc = new JFileChooser();
		// Only a folder can be chosen; the collection file is expected inside it.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle("Import Collection: choose the sets folder that holds collect.cld");
		if (fc.showOpenDialog(getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		// The foreign counts are loaded into the sets first, and only then saved as this
		// collection.
		new ForeignCollection(fc.getSelectedFile().getAbsolutePath()).loadSets();
		HeroclixManager.getCollection().saveCollection();
		// Reloading both tables runs the wants filter again over the imported counts.
		collectionPanel.setsTable.refreshTable();
		collectionPanel.wantsTable.refreshTable();
	}

	/**
	 * Asks the storage site for uploaded files and messages (getupdate.php), then for general and
	 * device messages (getmessages.php), one after the other on their own thread.
	 */
	private void checkUpdates()
	{
		final SiteComm updates = new SiteComm(SiteComm.GETUPDATES, null, getFrame());
		// Both requests use GETUPDATES; the second differs only in its "messages" extra data.
		final SiteComm messages = new SiteComm(SiteComm.GETUPDATES, null, getFrame());
		messages.setExtraData("messages");
		new Thread(new Runnable()
		{
			public void run()
			{
				// The two requests run in order on one background thread, off the event thread, so
				// the messages request waits for the updates request to finish.
				updates.run();
				messages.run();
			}
		}).start();
	}

	/**
	 * Converts an arcade database (.bin with its .kwl and .spl) into a new set.
	 */
	private void importArcade()
	{
		JFileChooser fc = new JFileChooser(".");
		fc.setFileFilter(new FileNameExtensionFilter("Arcade database", "bin"));
		if (fc.showOpenDialog(getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		// arcOpen takes the path without its extension and finds the .kwl and .spl beside it
		String path = fc.getSelectedFile().getAbsolutePath();
		HCSet set = new HCSet();
		// Strips the extension: "C:/data/heroes.bin" becomes "C:/data/heroes". The set is imported
		// only when arcOpen returns true.
		if (set.arcOpen(path.substring(0, path.lastIndexOf('.'))))
			HeroclixManager.getSetManager().importNew(set, getFrame());
	}

	private static void addItem(JMenu menu, String text, ActionListener listener)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
	}

	private StandardPanel currentPanel()
	{
		// All four tabs are StandardPanel subclasses; adding a tab of any other type would make
		// this cast fail.
		return (StandardPanel) tabs.getSelectedComponent();
	}

	/**
	 * Runs the search over all sets and shows the matches; with no search every item matches the
	 * default search.
	 */
	public void doSearch(SearchUnit search)
	{
		// The search is stored before a null is replaced by the default search.
		lastSearch = search;
		if (search == null)
			search = HeroclixManager.getDefaultSearch();
		// Results replace those of the previous search, and the Results tab is then brought to the
		// front.
		resultsPanel.setResults(HeroclixManager.getSetManager().searchItems(search, null));
		tabs.setSelectedComponent(resultsPanel);
	}

	public void addCharToTeam(SetItem item)
	{
		// The character is added to the team without switching tabs.
		teamPanel.addItem(item);
	}

	public JPanel getCurrentView()
	{
		return (JPanel) tabs.getSelectedComponent();
	}
}
