/*
 * Shows a two-pane collection view. The left pane holds an editable table for the set chosen in a
 * combo box. The right pane lists items from the wanted sets where the owned count is below the
 * wanted count, narrowed by a sets clicker and a rarity clicker. Combo changes go through
 * changeSet into generalModel and curSet. Clicker changes go through resetFilter into
 * WantedFilter, which then rebuilds wantedModel. curSet feeds the context menu and export, and the
 * print methods read the tables' view order.
 */
package clickmaster;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.MultiCharacterAccess;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SetManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultRowSorter;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.RowFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ui.BackgroundImages;
import ui.CMClicker;
import ui.CMPanel;
import ui.CMPopActivator;
import ui.CMPopWindow;
import ui.CMPopup;
import ui.CMViewPort;
import ui.CardPrintDlg;
import ui.ContextPopMenu;
import ui.NewSetPanel;

/**
 * Acts as the popup activator for both the right-click context menu and the new-set popup window;
 * getPopup decides which one is shown.
 */
public class CollectionPanel extends CMPanel implements StandardPanel,
		CMPopActivator {

	/** Creates the collection panel */
	public CollectionPanel(MasterInterface master, SetManager manager) {
		super();
		setBackImage(BackgroundImages.getMultiShield());
		// Both tables must exist before initComponents runs, because it puts them into the scroll
		// panes in place of the plain JTables it creates.
		setsTable = new CharacterTable(master);
		wantsTable = new CharacterTable(master);

		// setup the models for everything
		wantedSets = new SetComboModel(manager.getSetsModel());
		wantedSets.adjustListModelToCombo(false);
		// The wanted table reads the combined access of the wanted sets; resetFilter rebuilds it
		// from this same source after any filter change.
		wantedModel = new SetTableModel(wantedSets.getMultiCharAccess());
		wantedModel.setEditable(true);
		wantedFilter = new WantedFilter<TableModel, Integer>();
		// generalSets must be built before initComponents, which installs it as the combo model
		// and selects its first entry.
		generalSets = new SetComboModel(manager.getSetsModel(true));
		generalSets.adjustListModelToCombo(false);
		// initComponents hands vp1 to the set table's scroll pane, so right-clicks over that
		// viewport open the context menu; vp2 gets no listener.
		vp1 = new CMViewPort();
		popMenu = new ContextPopMenu(master, this);
		vp1.addMouseListener(
		// the popup trigger may come on press or on release depending on platform
		new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				columnPop(evt);
			}

			public void mouseReleased(MouseEvent evt) {
				columnPop(evt);
			}
		});
		vp2 = new CMViewPort();
		// Runs after the tables, viewports and combo model exist but before generalModel, which
		// needs the combo's selection.
		initComponents();
		((CMPanel) wantPanel).setBackImage(BackgroundImages.getBlack());
		((CMPanel) setPanel).setBackImage(BackgroundImages.getBlack());
		// give each table a model and filter
		MultiCharacterAccess mcs = (MultiCharacterAccess) setsComboBox.getSelectedItem();
		// When the update carries no item and the manager now holds a different instance for that
		// set number, the installed set is selected instead of refreshing. That fires changeSet,
		// which rebinds the table. Every other change gets the default handling.
		generalModel = new SetTableModel(mcs) {
			@Override
			public void setChange(HCSet set, SetItem item) {
				// an update has replaced the shown set: selecting the installed one moves the
				// table, its base set and curSet to it
				HCSet installed = HeroclixManager.getSetManager().getSetbyID(set.getSetNumber());
				if (item == null && installed != set) {
					setsComboBox.setSelectedItem(installed);
				} else {
					super.setChange(set, item);
				}
			}
		};
		// Only the set table drops the first column; the wanted table keeps all of its columns.
		generalModel.removeColumn(0);
		generalModel.setEditable(true);
		setsTable.setModel(generalModel);
		// Only an HCSet selection updates curSet and the base set; any other access type leaves
		// the previous curSet in place.
		if (mcs != null && mcs instanceof HCSet) {
			curSet = (HCSet) mcs;
			setsTable.setBaseSet(curSet);
		}
		wantsTable.setModel(wantedModel);
		// The filter applies only when the sorter is a DefaultRowSorter. sortsOnUpdates re-sorts
		// and re-filters edited rows, so raising owns to equal wants drops a row at once.
		if ((wantsTable.getRowSorter() != null)
				&& (wantsTable.getRowSorter() instanceof DefaultRowSorter)) {
			((DefaultRowSorter) wantsTable.getRowSorter())
					.setRowFilter(wantedFilter);
			((DefaultRowSorter) wantsTable.getRowSorter()).setSortsOnUpdates(true);
		}
		// restore last set selection
		setsComboBox.setSelectedIndex(Preferences.getValue("lastSet", 0));
		// Screens taller than 480 pixels get a longer drop list than the 15 rows set in
		// initComponents.
		if (CMPanel.getScreenSize().height > 480) {
			setsComboBox.setMaximumRowCount(25);
		}
		newSetPanel = new NewSetPanel();
		// Persistence keeps the new-set window alive between pops, so newState can reset and reuse
		// it.
		popupWindow = new CMPopWindow(this, false); // the special pop window
													// for the new set panel
		popupWindow.setPersistence(true);
		fileChooser = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				"Set file", "hcd");
		fileChooser.addChoosableFileFilter(filter);
		// The chooser opens in a "sets" folder under the working directory; if the canonical path
		// fails, the chooser's default directory stays.
		try {
			File workDir = new File("sets");
			String path = workDir.getCanonicalPath();
			workDir = new File(path);
			fileChooser.setCurrentDirectory(workDir);
		} catch (IOException ex) {
		}
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	/**
	 * newState sets popup and columnPop clears it, so this returns whichever was triggered last.
	 */
	public CMPopup getPopup() {
		if (popup != null) {
			return popup;
		}
		return popMenu.getPopup();
	}

	// called when Heroclix set's are modified
	public void dataChange() {
		// Rebuilds the combo model from the manager's current sets and reselects the same object.
		// If the selection changes, the item listener runs changeSet.
		Object obj = setsComboBox.getSelectedItem();
		generalSets = new SetComboModel(HeroclixManager.getSetManager()
				.getSetsModel(true));
		generalSets.adjustListModelToCombo(false);
		setsComboBox.setModel(generalSets);
		setsComboBox.setSelectedItem(obj);
		setsTable.refreshTable();
	}

	public void setData(Object data) {
	} // ignore - compatibility with standard panel

	public Object getData() {
		return null;
	} // ignore

	private void columnPop(MouseEvent evt) {// generate the pop menu
		// Clearing popup makes getPopup return the context menu instead of the new-set panel; the
		// menu acts on curSet.
		if (evt.isPopupTrigger()) {// check popup event
			popup = null;
			evt.getPoint();
			popMenu.setData(curSet, null, null);
			popMenu.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}

	public void save() {
	} // does nothing

	public void saveAs() {
		save();
	} // assume you want to save set but not under new name

	public void open() {
		// The last four characters, the length of ".hcd", are dropped, so fullyOpen receives the
		// name without its extension.
		int retVal = fileChooser.showOpenDialog(this);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			String fileName = fileChooser.getSelectedFile().getAbsolutePath();
			String name = PDCode.stripPath(fileName);
			// strip extension
			name = name.substring(0, name.length() - 4);
			HCSet set = new HCSet();
			// A set that is added still needs a restart before it appears.
			if (set.fullyOpen(name)) {
				if (HeroclixManager.getSetManager().addSet(set)) {
					PDCode.message("Set added. Please restart.",
							"Custom Set");
				} else {
					PDCode.message("Set could not be added. Possible Permission problem.",
							"Custom Set");
				}
			} else {
				PDCode.message("Set could not be opened. Make sure it is located in sets folder.",
								"Custom Set");
			}
		}
	}

	/**
	 * popup must be set before pop, because the window asks getPopup for its content.
	 */
	public void newState() {
		popup = newSetPanel;
		popupWindow.resetPopup();
		popupWindow.pop(null);
	}

	/**
	 * Does nothing while no HCSet has been selected.
	 */
	public void export() {
		if (curSet != null) {
			curSet.export();
		}
	}

	public void print(PageFormat pf) {
		// print out a list of wanted models
		// Copy wanted list into a newListOfSetItems
		ListOfSetItems list = new ListOfSetItems();
		// View indexes are converted to model indexes, so the list follows the filtered, sorted
		// order on screen; for example, view row 0 may be model row 5.
		for (int i = 0; i < wantsTable.getRowCount(); i++) {
			list.add(wantedModel.getRowItem(Integer.valueOf(wantsTable.convertRowIndexToModel(i))));
		}
		PrinterJob pj = PrinterJob.getPrinterJob();
		if (pf != null) {
			// A null format leaves the printer job's default page format.
			pj.setPrintable(new WantsPrinter(list), pf);
		} else {
			pj.setPrintable(new WantsPrinter(list));
		}
		// Prints only if the user confirms the dialog; a PrinterException is dropped silently.
		if (pj.printDialog()) {
			try {
				pj.print();
			} catch (PrinterException e) {
			}
		}
	}

	/**
	 * Prints cards for the rows selected in the set table, falling back to the wants table's
	 * selection, and shows an error if neither has a selection.
	 */
	public void printCards(PageFormat pf) {
		JTable table = setsTable;
		int[] rows = setsTable.getSelectedRows();
		SetTableModel cardsModel = generalModel;
		if (rows.length == 0) {
			table = wantsTable;
			rows = wantsTable.getSelectedRows();
			cardsModel = wantedModel;
		}
		if (rows.length == 0) {
			JOptionPane.showMessageDialog(null,
					"To print cards be sure to select the item(s) that you wish to print out.",
					"Nothing Selected To Print", JOptionPane.ERROR_MESSAGE);
			return;
		}
		JFrame frame = ClickMasterApp.getApplication().getMainFrame();
		CardPrintDlg cardDlg = new CardPrintDlg(frame);
		cardDlg.setVisible(true);
		CardPrint cp = cardDlg.getCardPrinter();
		// A null card printer from the dialog ends the call without printing.
		if (cp == null) {
			return;
		}
		for (int i = 0; i < rows.length; i++) {
			// The selection is converted to model indexes in place before any item is read,
			// because sorting can reorder the view.
			rows[i] = table.convertRowIndexToModel(rows[i]);
		}
		for (int i = 0; i < rows.length; i++) {
			cp.addItem(cardsModel.getRowItem(rows[i]));
		}
		PrinterJob pj = PrinterJob.getPrinterJob();
		if (pf != null) {
			pj.setPrintable(cp, pf);
		} else {
			pj.setPrintable(cp);
		}
		if (pj.printDialog()) {
			try {
				pj.print();
			} catch (PrinterException e) {
			}
		}
	}

	/**
	 * Joins the rarity search onto the sets search through newAnd. If only one is present, that
	 * one is used. If both are null, the filter keeps every under-owned row. The model is rebuilt
	 * so the filter is applied again.
	 */
	private void resetFilter() {
		SearchUnit su = (SearchUnit) ((SetsClicker)setsFilterButton).getData();
		SearchUnit sr = (SearchUnit) ((CMClicker) rarityFilterButton).getData();
		if ((su != null) && (sr != null)) {
			su.newAnd(sr);
		} else if ((su == null) && (sr != null)) {
			su = sr;
		}
		wantedFilter.setSearch(su);
		wantedModel.changeTableData(wantedSets.getMultiCharAccess());
	}

	/**
	 * Sets clicker for the wanted pane; every data change rebuilds the wanted filter.
	 */
	private class WantedSetsClicker extends SetsClicker {

		@SuppressWarnings("unchecked")
		public WantedSetsClicker() {
			super(null);
		}

		@Override
		public void dataChange() {
			super.dataChange();
			resetFilter();
		}
	}
	
	/**
	 * Rarity clicker for the wanted pane; every data change rebuilds the wanted filter.
	 */
	private class WantedRarityClicker extends CMClicker {

		public WantedRarityClicker() {
			super(new RarityPanel());
			setTextColor(Color.GRAY);
			setSizingText("Rarity");
			setText("Rarity");
		}

		public void dataChange() {
			super.dataChange();
			resetFilter();
		}

		public Dimension getPreferredSize() {
			Dimension dm = super.getPreferredSize();
			// if there was text expand it to make room for possible number
			FontMetrics metrics = getFontMetrics(getFont());
			int ht = metrics.getHeight();
			// Width is at least "000" plus half a line height; for example, a 16-pixel line with
			// "000" at 21 pixels gives 29.
			int wd = metrics.stringWidth("000") + (ht / 2);
			if (wd > dm.width) {
				dm.width = wd;
			}
			return dm;
		}

		/**
		 * With no search it shows "Rarity". Otherwise it draws a pill split into horizontal bands,
		 * one per rarity in the search and its OR list, each in that rarity's colour.
		 */
		public void paintComponent(Graphics g) {
			SearchUnit su = (SearchUnit) popup.getData();
			if (su == null) {
				setText("Rarity");
				super.paintComponent(g);
				return;
			}
			setText("");
			super.paintComponent(g);
			FontMetrics metrics = getFontMetrics(getFont());
			int ht = metrics.getHeight();
			int y = (getHeight() - ht) / 2;
			int wd = metrics.stringWidth("000") + (ht * 3 / 2);
			// center horizontally with size of number treated as round rectangle
			int x = (getWidth() - (wd - ht)) >> 1;
			int count = 1;
			Vector<SearchUnit> ors = su.getOr();
			Rectangle clipRect = g.getClipBounds();
			if ((ors != null) && (ors.size() > 0)) {
				count += ors.size();
				// For example, ht 16 with two OR terms gives count 3 and step 5, so the bands
				// start at y, y+5 and y+10. The last pixel left by the division is filled in the
				// last OR term's colour.
				int stepSz = ht / count;
				g.setColor(new Color(SetItem.RarityColor(((Byte) (su
						.getValue2())).byteValue())));
				g.setClip(x, y, wd, stepSz);
				// Drawing from x - ht with the clip starting at x cuts off the left rounded end,
				// so only the right end stays rounded.
				g.fillRoundRect(x - ht, y, wd, ht, ht, ht);
				int i;
				for (i = 1; i < count; i++) {
					SearchUnit suOr = ors.get(i - 1);
					g
							.setColor(new Color(SetItem
									.RarityColor((((Byte) suOr.getValue2())
											.byteValue()))));
					g.setClip(x, y + stepSz * i, wd, stepSz);
					g.fillRoundRect(x - ht, y, wd, ht, ht, ht);
				}
				g.setClip(x, y + stepSz * i, wd, ht - stepSz * i);
				g.fillRoundRect(x - ht, y, wd, ht, ht, ht);
				g.setClip(x, y, wd, ht);
			} else {
				g.setClip(x, y, wd, ht);
				g.setColor(new Color(SetItem
						.RarityColor(((Byte) (su.getValue2())).byteValue())));
				g.fillRoundRect(x - ht, y, wd, ht, ht, ht);
			}
			// Restores the caller's clip, which the band clips replaced.
			g.setClip(clipRect);
		}
	}

	// filter unwanted models from data
	@SuppressWarnings("hiding")
	private class WantedFilter <Model, I> extends RowFilter <Model, I> {

		boolean legal = false;
		int universe = -1;
		SearchUnit su;

		public void setLegal(boolean in) {
			legal = in;
		}

		public void setUniverse(int in) {
			universe = in;
		}

		public void setSearch(SearchUnit in) {
			su = in;
		}

		@Override
		public boolean include(RowFilter.Entry<? extends Model,? extends I> entry) {
			CharacterTableModel model = (CharacterTableModel) entry.getModel();
			Integer i = (Integer) entry.getIdentifier();
			SetItem item = model.getRowItem(i.intValue());
			if (item == null) {
				return false;			
			}
			// For example, owns 2 and wants 2 hides the row; owns 1 and wants 3 shows it.
			if (item.owns() >= item.wants()) {
				return false;			
			}
			if (su != null) {
				return su.search(item);
			}
			return true;
		}
	}

	// Variables declaration
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JSplitPane jSplitPane1;
	private JButton rarityFilterButton;
	private JPanel setPanel;
	private JTable setTable;
	private JComboBox setsComboBox;
	private JButton setsFilterButton;
	private JPanel wantPanel;
	private JTable wantTable;
	SetManager manager;
	SetComboModel wantedSets;
	SetComboModel generalSets;
	SetTableModel wantedModel;
	WantedFilter<TableModel, Integer> wantedFilter;
	SetTableModel generalModel;
	CharacterTable setsTable;
	CharacterTable wantsTable;
	/**
	 * The last HCSet chosen in the combo; it is the target for the context menu, the base set and
	 * export.
	 */
	HCSet curSet;
	CMViewPort vp1;
	CMViewPort vp2;
	ContextPopMenu popMenu;
	private NewSetPanel newSetPanel;
	private CMPopWindow popupWindow;
	/**
	 * A null value means getPopup returns the context menu.
	 */
	private CMPopup popup;
	JFileChooser fileChooser;

	/**
	 * Builds the split pane with the set pane on the left and the wants pane on the right, using
	 * the tables, viewports and combo model the constructor made first.
	 */
	private void initComponents() {
		jSplitPane1 = new JSplitPane();
		setPanel = new CMPanel();
		jLabel1 = new JLabel();
		setsComboBox = new JComboBox<MultiCharacterAccess>();
		jScrollPane1 = new JScrollPane();
		setTable = new JTable();
		wantPanel = new CMPanel();
		jLabel2 = new JLabel();
		jScrollPane2 = new JScrollPane();
		wantTable = new JTable();
		setsFilterButton = new WantedSetsClicker();
		rarityFilterButton = new WantedRarityClicker();
		setName("Form"); // NOI18N
		jSplitPane1.setResizeWeight(0.5);
		jSplitPane1.setName("jSplitPane1"); // NOI18N
		jSplitPane1.setOneTouchExpandable(true);
		setPanel.setMinimumSize(new Dimension(80, 100));
		setPanel.setName("setPanel"); // NOI18N
		setPanel.setPreferredSize(new Dimension(300, 100));
		jLabel1.setDisplayedMnemonic('s');
		ResourceMap resourceMap = ((ClickMasterApp) Application
				.getInstance(ClickMasterApp.class)).getContext()
				.getResourceMap(CollectionPanel.class);
		jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
		jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
		jLabel1.setName("jLabel1"); // NOI18N
		setsComboBox.setMaximumRowCount(15);
		setsComboBox.setModel(generalSets);
		setsComboBox.setSelectedIndex(0);
		setsComboBox.setName("setsComboBox"); // NOI18N
		// The listener is added after the initial selection, so that selection does not call
		// changeSet while generalModel is still null.
		setsComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				changeSet(evt);
			}
		});
		jScrollPane1.setName("jScrollPane1");
		jScrollPane1.setViewport(vp1);
		// The JTable created above is replaced by the shared CharacterTable.
		setTable = setsTable;
		setTable.setName("setTable"); // NOI18N
		setTable.setOpaque(false);
		jScrollPane1.setViewportView(setTable);

		GroupLayout setPanelLayout = new GroupLayout(
				setPanel);
		setPanel.setLayout(setPanelLayout);
		setPanelLayout.setHorizontalGroup(setPanelLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				setPanelLayout.createSequentialGroup().addGap(4, 4, 4)
						.addComponent(jLabel1).addPreferredGap(
								LayoutStyle.ComponentPlacement.RELATED).addComponent(
								setsComboBox, 0, 218, Short.MAX_VALUE)
						.addContainerGap())
				.addComponent(jScrollPane1,
						GroupLayout.DEFAULT_SIZE, 261,
						Short.MAX_VALUE));
		setPanelLayout.setVerticalGroup(setPanelLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				setPanelLayout.createSequentialGroup().addContainerGap().addGroup(
						setPanelLayout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								jLabel1).addComponent(
								setsComboBox,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addComponent(
						jScrollPane1,
						GroupLayout.DEFAULT_SIZE, 357,
						Short.MAX_VALUE)));
		jSplitPane1.setLeftComponent(setPanel);
		wantPanel.setName("wantPanel"); // NOI18N
		wantPanel.setPreferredSize(new Dimension(300, 100));
		jLabel2.setForeground(resourceMap.getColor("jLabel2.foreground")); // NOI18N
		jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
		jLabel2.setName("jLabel2"); // NOI18N
		jScrollPane2.setName("jScrollPane2");
		jScrollPane2.setViewport(vp2);
		wantTable = wantsTable;
		wantTable.setName("wantTable"); // NOI18N
		wantTable.setOpaque(false);
		jScrollPane2.setViewportView(wantTable);
		setsFilterButton.setMnemonic('w');
		setsFilterButton.setText(resourceMap.getString("setsFilterButton.text")); // NOI18N
		setsFilterButton.setName("setsFilterButton"); // NOI18N
		rarityFilterButton.setMnemonic('r');
		rarityFilterButton.setText(resourceMap
				.getString("rarityFilterButton.text")); // NOI18N
		rarityFilterButton.setName("rarityFilterButton"); // NOI18N
		GroupLayout wantPanelLayout = new GroupLayout(
				wantPanel);
		wantPanel.setLayout(wantPanelLayout);
		wantPanelLayout.setHorizontalGroup(wantPanelLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				wantPanelLayout.createSequentialGroup().addContainerGap().addComponent(
						jLabel2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
						setsFilterButton).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addComponent(
						rarityFilterButton).addContainerGap(192,
						Short.MAX_VALUE)).addComponent(jScrollPane2,
				GroupLayout.DEFAULT_SIZE, 313,
				Short.MAX_VALUE));
		wantPanelLayout.setVerticalGroup(wantPanelLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				wantPanelLayout.createSequentialGroup().addContainerGap().addGroup(
						wantPanelLayout.createParallelGroup(
								GroupLayout.Alignment.CENTER).addComponent(
								jLabel2,
								GroupLayout.PREFERRED_SIZE,
								22,
								GroupLayout.PREFERRED_SIZE).addComponent(
								setsFilterButton).addComponent(rarityFilterButton)).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addComponent(
						jScrollPane2, GroupLayout.DEFAULT_SIZE,
						355, Short.MAX_VALUE)));
		jSplitPane1.setRightComponent(wantPanel);
		GroupLayout layout = new GroupLayout(
				this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addComponent(
						jSplitPane1,
						GroupLayout.DEFAULT_SIZE, 581,
						Short.MAX_VALUE).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup().addContainerGap().addComponent(
						jSplitPane1,
						GroupLayout.DEFAULT_SIZE, 396,
						Short.MAX_VALUE).addGap(26, 26, 26)));
	}

	/**
	 * An ItemListener fires for both deselection and selection, so this runs for each. Selection
	 * and pending edits are dropped before the data swap so they do not land on the new set's
	 * rows. The index is saved under "lastSet" for the constructor to restore.
	 */
	private void changeSet(ItemEvent evt) {//GEN-FIRST:event_changeSet
		setsTable.getSelectionModel().clearSelection();
		if(setsTable.isEditing())
			setsTable.getCellEditor().cancelCellEditing();
		Preferences.setValue("lastSet", setsComboBox.getSelectedIndex());
		MultiCharacterAccess mcs = (MultiCharacterAccess) setsComboBox.getSelectedItem();
		generalModel.changeTableData(mcs);
		if (mcs != null && mcs instanceof HCSet) {
			curSet = (HCSet) mcs;
			setsTable.setBaseSet(curSet);
		}
	}//GEN-LAST:event_changeSet
}
