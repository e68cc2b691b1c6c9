package clickmaster;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.TeamAbilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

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
	public static Font DefaultFont = new Font("SansSerif", Font.BOLD, 12);

	JTabbedPane tabs;
	MainSearchPanel searchPanel;
	ResultsPanel resultsPanel;
	TeamPanel teamPanel;
	CollectionPanel collectionPanel;
	SearchUnit lastSearch;

	public ClickMasterView(SingleFrameApplication app)
	{
		super(app);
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
		SearchUnit.tas = Preferences.getValue("TAsAbilities", SearchUnit.tas ? 1 : 0) == 1;
		TeamAbilities.alphaOnly = Preferences.getValue("sortTAsAlpha", TeamAbilities.alphaOnly ? 1 : 0) == 1;
		SearchClicker.PREFILTER = Preferences.getValue("Prefilter", SearchClicker.PREFILTER ? 1 : 0) == 1;
		if (Preferences.valueExists("Sort0"))
		{
			ArrayList<Integer> sort = new ArrayList<Integer>();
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
				PreferencesDialog dlg = new PreferencesDialog(getFrame(), true);
				dlg.setLocationRelativeTo(getFrame());
				dlg.setVisible(true);
			}
		});
		menuBar.add(toolsMenu);
		return menuBar;
	}

	private static JMenuItem addItem(JMenu menu, String text, ActionListener listener)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
		return item;
	}

	private StandardPanel currentPanel()
	{
		return (StandardPanel) tabs.getSelectedComponent();
	}

	/**
	 * Runs the search over all sets and shows the matches; with no search every item matches the
	 * default search.
	 */
	public void doSearch(SearchUnit search)
	{
		lastSearch = search;
		if (search == null)
			search = HeroclixManager.getDefaultSearch();
		resultsPanel.setResults(HeroclixManager.getSetManager().searchItems(search, null));
		tabs.setSelectedComponent(resultsPanel);
	}

	public void addCharToTeam(SetItem item)
	{
		teamPanel.addItem(item);
	}

	public JPanel getCurrentView()
	{
		return (JPanel) tabs.getSelectedComponent();
	}
}
