/*
 * Shows a list of SetItems as a tree with one expandable row per item, re-sorts it by three
 * user-chosen keys, and passes selected items to the MasterInterface or to printing. setResults
 * and sortChanged both sort resultsList in place with a TreeComparator and then call rebuildTree,
 * which refills the shared root and reloads treeModel. Before sorting, sortChanged writes
 * TreeComparator.sortPref from the three popup lists and direction buttons. The visible tree,
 * resultsTree, is built only on the first paint, so actions that read the selection need the panel
 * to have been painted. The constructor must create the popup lists before initComponents.
 */
package clickmaster;

import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.SetItem;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import ui.BackgroundImages;
import ui.CMButton;
import ui.CMClicker;
import ui.CMPanel;
import ui.CMPopupList;
import ui.CMTeamTree;
import ui.CMViewPort;
import ui.CardPrintDlg;
import ui.DirectionButton;
import ui.ResourceGrab;
import ui.SortButton;

/**
 * Panel showing search results in a sortable tree.
 */
public class ResultsPanel extends CMPanel
implements StandardPanel
{
		CMPopupList sortList1;
		CMPopupList sortList2;
		CMPopupList sortList3;
		DefaultListModel sortModel;
		/**
		 * Holds the current items in display order; setResults and sortChanged sort it in place,
		 * and rebuildTree reads it to fill the tree.
		 */
		ListOfSetItems resultsList;
		/**
		 * The model and hidden root are shared by the placeholder tree and by resultsTree;
		 * rebuildTree swaps the root's children and reloads this model rather than creating a new
		 * one.
		 */
		DefaultTreeModel treeModel;
		DefaultMutableTreeNode root;

	// The results tree is set up lazily on first paint
		private CMTeamTree resultsTree;
		MasterInterface mi;
		CMViewPort vp;
		/**
		 * One TeamTree object serves as both the cell renderer and the cell editor of resultsTree.
		 */
		TeamTree renderEditor;
	
    /** Creates new form ResultsPanel */
    public ResultsPanel(MasterInterface master, ListOfSetItems list)
    {
    	// The model must exist before setResults, since rebuildTree fills this root; at that point
    	// countLabel and resultsTree are still null, which setResults allows for.
    	root = new DefaultMutableTreeNode();
    	treeModel = new DefaultTreeModel(root);
        setResults(list);
      		mi = master;
  		// A viewport with a tiled black background image, installed on jScrollPane1 in
  		// initComponents.
  		vp = new CMViewPort();
  			vp.setBackImage(BackgroundImages.getBlack());
  			vp.tile(true);
  		renderEditor = new TeamTree(master);
        // The popup lists are created before initComponents because the SortButton constructors
        // there take them.
        sortList1 = new CMPopupList();
        sortList2 = new CMPopupList();
        sortList3 = new CMPopupList();
        
        // This is a global Swing UI default, so it applies to every tree whose UI is installed
        // after this call, not just the ones in this panel.
        UIManager.put("Tree.paintLines", false);
        initComponents();
        
        // Link the SortButtons/DirectionButtons to each other
	        ((SortButton)sortLabelButton).setLinkedComponent(sortButton1);
	        ((DirectionButton)directionButton1).setLinkedComponent(sortButton1);
	        ((DirectionButton)directionButton2).setLinkedComponent(sortButton2);
	        ((DirectionButton)directionButton3).setLinkedComponent(sortButton3);
	        ((DirectionButton)directionButton3).right = true;
        
        // Setup the sort/direction buttons
	        setupSorts();
        
        // And set fonts for various items (all in the CM font)
	        foundLabel.setFont(ClickMasterView.DefaultFont);
	        countLabel.setFont(ClickMasterView.DefaultFont);
	        addButton.setFont(ClickMasterView.DefaultFont);
        
        // Set the number of results displayed
	        if (resultsList != null && resultsList.size() > 0)
	        	countLabel.setText(Integer.toString(resultsList.size()));
	        else
	        	countLabel.setText("0");
	        	
        // Set the background
            setBackImage(BackgroundImages.getMultiShield());
    }
    
    public JScrollPane getTreeScrollPane() { return jScrollPane1; }
    
    public void addCharToTeam(SetItem item)
    {
    	mi.addCharToTeam(item);
    }
    
    public void setResults(ListOfSetItems list)
    {
   		// The list is kept, not copied, and sorted in place, so the caller's list is reordered
   		// too.
   		resultsList = list;
   		Collections.sort(resultsList, new TreeComparator());
   		rebuildTree();
    	// resultsTree is null until the first paint, and countLabel is null until initComponents
    	// runs during construction, so both are checked.
    	if (resultsTree != null)
	    	resultsTree.repaint();
        if (countLabel != null)
        {
        	if (list != null && list.size() > 0)
        		countLabel.setText(Integer.toString(list.size()));
        	else
        		countLabel.setText("0");
        }
    }
    
    public void rebuildTree()
    {
	    // An open cell editor is stopped first, since it may be editing a node that
	    // removeAllChildren is about to drop.
	    if(resultsTree!=null)
	    	resultsTree.getUI().stopEditing(resultsTree);
	    root.removeAllChildren();
	    {
	    SetItem ch;
	    DefaultMutableTreeNode treeNode;
	    //Populate the results list.
	    for (int i = 0; i < resultsList.getNumItems(); i++)
	    {	    	
	    	ch = resultsList.get(i);
	        // Each item becomes an expandable node holding the item, plus a single leaf child
	        // holding the same item, so rows at both levels carry a SetItem as their user object;
	        // with three items the root gets three children and six nodes below it.
	        treeNode = new DefaultMutableTreeNode(ch, true);
	        treeNode.add(new DefaultMutableTreeNode(ch, false));
	        root.add(treeNode);                        
	    }
	    }
	    // reload notifies every tree using this model that the whole structure changed, so they
	    // redraw from the new children.
	    treeModel.reload();	
    }
    
    // These don't do anything in this type of panel
    public void save() { }
    public void saveAs() { }
    public void open() { }
    public void newState() { }
    
    /**
     * Prints the whole result list in its current order; unlike printCards, it needs no selection.
     */
    public void print(PageFormat pf)
    {
    	// The items go into a new list, so the printer gets its own list in the current order
    	// rather than resultsList itself.
    	ListOfSetItems list = new ListOfSetItems();
    	for(short i=0;i<resultsList.getNumItems();i++)
    		list.add(resultsList.getItem(i));
        PrinterJob pj = PrinterJob.getPrinterJob();
        // Without a page format, the job's default format is used.
        if(pf!=null)
        	pj.setPrintable(new ResultsPrinter(list), pf);
        else
        	pj.setPrintable(new ResultsPrinter(list));
        // printDialog returns false when the user cancels, and then nothing is printed.
        if(pj.printDialog())
        {
	        try {
	            pj.print();
	        } catch (PrinterException ex) {
	        }
        }    
    }    
    
    /**
     * Prints cards for the selected items using a CardPrint
     * 
     * @param pf page format to use, or null for the default
     */
    public void printCards(PageFormat pf)
    {
	    // This needs resultsTree, which exists only after the panel has been painted once.
	    int num = resultsTree.getSelectionCount();
	    if(num==0)
	    {
	        JOptionPane.showMessageDialog(
	           null,
	           "To print cards be sure to select the item(s) that you wish to print out.",
	           "Nothing Selected To Print",
	           JOptionPane.ERROR_MESSAGE );
	        return;
	    }
	    // Selection is discontiguous, so the paths can be any mix of item rows and their leaf
	    // children.
	    TreePath[] tree = resultsTree.getSelectionPaths();
	    JFrame frame = ClickMasterApp.getApplication().getMainFrame();
	    CardPrintDlg cardDlg = new CardPrintDlg(frame);
	    // The dialog's card printer is read after the dialog is shown; a null result ends the
	    // method with nothing printed.
	    cardDlg.setVisible(true);
		CardPrint cp = cardDlg.getCardPrinter();
		if(cp==null)	
			return;
	    Object obj;
	    DefaultMutableTreeNode node;
	    for(int i=0;i<num;i++)
	    {
	    	// Parent and leaf nodes both carry the SetItem, so the cast holds for any selected
	    	// row; selecting an item and its child adds that item to cp twice.
	    	node = (DefaultMutableTreeNode)tree[i].getLastPathComponent();
	        obj = node.getUserObject();
	        cp.addItem((SetItem)obj);
	    }
        // From here the flow matches print: an optional page format, the print dialog, and then
        // the job.
        PrinterJob pj = PrinterJob.getPrinterJob();
        if(pf!=null)
        	pj.setPrintable(cp, pf);
        else
        	pj.setPrintable(cp);
        if(pj.printDialog())
        {
	        try {
	            pj.print();
	        } catch (PrinterException ex) {
	        }
        }    
    }
    
    //Selection change relayed from the tree.
    protected void treeSelectionChanged()
    {
        if (resultsTree != null)
        {
            // The shared editor from TeamTree.getEditor is marked selected only when a row is
            // selected and a cell is being edited; otherwise nothing changes.
            if ((DefaultMutableTreeNode) resultsTree.getLastSelectedPathComponent() != null)
            {      
            	if(resultsTree.isEditing())
	                TeamTree.getEditor().setSelected(true);
            }
        }//end if not null
    }//end tree selection change

    private void setupSorts()
    {
        // One model backs all three popup lists, so they offer the same sort keys and an index
        // means the same key in each list.
        sortModel = new DefaultListModel();
        
        // Only the first 24 entries of SORT_STRINGS are offered; list index i is the entry's
        // position in SORT_STRINGS, and sortChanged stores that index in sortPref.
        for (int i = 0; i < 24; i++)
            sortModel.addElement(TreeComparator.SORT_STRINGS[i]);
    	
        sortList1.setModel(sortModel);
        // Index 0 is the initial key for all three levels.
        sortList1.setSelectedIndex(0); 

        sortList2.setModel(sortModel);
        sortList2.setSelectedIndex(0); 
        
        sortList3.setModel(sortModel);
        sortList3.setSelectedIndex(0); 
        
       // One listener serves all three lists; any selection change re-sorts using all three
       // current choices.
       javax.swing.event.ListSelectionListener listListener = new javax.swing.event.ListSelectionListener() 
       {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) 
            {
            	sortChanged();
            }
       };
       
       sortList1.addListSelectionListener(listListener); 
       sortList2.addListSelectionListener(listListener); 
       sortList3.addListSelectionListener(listListener); 
        
        ActionListener acList = new ActionListener()
        {
			public void actionPerformed(ActionEvent e) 
			{
            	sortChanged();
			}        	
        };
        
        directionButton1.setSelected(true);
        directionButton2.setSelected(true);
        directionButton3.setSelected(true);

        ActionListener d1Listener = new ActionListener()
        {
			public void actionPerformed(ActionEvent e) 
			{
				((DirectionButton)directionButton1).down = !((DirectionButton)directionButton1).down;
            	sortChanged();
			}        	
        };
        
        ActionListener d2Listener = new ActionListener()
        {
			public void actionPerformed(ActionEvent e) 
			{
				((DirectionButton)directionButton2).down = !((DirectionButton)directionButton2).down;
            	sortChanged();
			}        	
        };
        
        ActionListener d3Listener = new ActionListener()
        {
			public void actionPerformed(ActionEvent e) 
			{
				((DirectionButton)directionButton3).down = !((DirectionButton)directionButton3).down;
            	sortChanged();
			}        	
        };
        
        directionButton1.addActionListener(d1Listener);
        directionButton2.addActionListener(d2Listener);
        directionButton3.addActionListener(d3Listener);
        
        String sizeStr = TreeComparator.SORT_STRINGS[22];
        ((CMClicker)sortButton1).setSizingText(sizeStr);
        ((CMClicker)sortButton2).setSizingText(sizeStr);
        ((CMClicker)sortButton3).setSizingText(sizeStr);

        ((CMClicker)sortButton1).setText(
        		(String)sortList1.getSelectedValue());
        ((CMClicker)sortButton2).setText(
        		(String)sortList2.getSelectedValue());
        ((CMClicker)sortButton3).setText(
        		(String)sortList3.getSelectedValue());
    }
    
    private void sortChanged()
    {
        ((CMClicker)sortButton1).setText(
        		(String)sortList1.getSelectedValue());
        ((CMClicker)sortButton2).setText(
        		(String)sortList2.getSelectedValue());
        ((CMClicker)sortButton3).setText(
        		(String)sortList3.getSelectedValue());
        
        // Each level stores its list index ORed with its button's direction flag; indexes run 0 to
        // 23 and fit in the low five bits, so with a flag of 0 the value is just the index (key 5
        // gives 5). sortPref is class-level state of TreeComparator, not per panel.
        TreeComparator.sortPref[0] = sortList1.getSelectedIndex() | 
        		((DirectionButton)directionButton1).getDirectionFlag();
        TreeComparator.sortPref[1] = sortList2.getSelectedIndex() | 
        		((DirectionButton)directionButton2).getDirectionFlag();
        TreeComparator.sortPref[2] = sortList3.getSelectedIndex() | 
        		((DirectionButton)directionButton3).getDirectionFlag();

        // The popups are closed once a choice has been applied.
        sortList1.hidePopup();
        sortList2.hidePopup();
        sortList3.hidePopup();

        // Sorting comes after sortPref is written and before rebuildTree, so the tree is rebuilt
        // in the new order.
        Collections.sort(resultsList, new TreeComparator());                
        rebuildTree();
    }
    
    /**
     * Builds the real tree and puts it in the scroll pane in place of the placeholder
     * xresultsTree; paint calls it once, while resultsTree is still null.
     */
    private void setupTree()
    {
        //Our JTree.    
        resultsTree = new CMTeamTree(mi, this);
        // setEditable(true) below lets a row open this same TeamTree as its editor.
        resultsTree.setCellRenderer(renderEditor);
        resultsTree.setCellEditor(renderEditor); 
        // It shares treeModel with the placeholder, so rows built by rebuildTree before this point
        // appear at once.
        resultsTree.setModel(treeModel);
        resultsTree.setEditable(true);
        resultsTree.setName("resultsTree");
        resultsTree.setOpaque(false);
        // The root is hidden and root handles are shown, so each item row is top level and has its
        // own expand handle.
        resultsTree.setRootVisible(false);
        resultsTree.setShowsRootHandles(true);

        DefaultTreeSelectionModel selModel = new DefaultTreeSelectionModel();
        // Discontiguous selection lets add and printCards act on several separate rows.
        selModel.setSelectionMode(DefaultTreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        resultsTree.setSelectionModel(selModel);
        
        // Replaces xresultsTree as the viewport's view; the viewport is still vp with its black
        // background.
        jScrollPane1.setViewportView(resultsTree);
        
        // The expand and collapse icons and the 8-pixel indents are set through BasicTreeUI, so
        // this cast needs the tree's UI to be that class or a subclass.
        BasicTreeUI ui1 = ((BasicTreeUI) resultsTree.getUI());
        Icon right = ResourceGrab.getIconRes("expand_right.png");
        Icon down = ResourceGrab.getIconRes("expand_down.png");
        ui1.setCollapsedIcon(right);
        ui1.setExpandedIcon(down);    
        ui1.setRightChildIndent(8);        
        ui1.setLeftChildIndent(8);        
        // Together with the global Tree.paintLines default, this client property keeps connecting
        // lines off.
        resultsTree.putClientProperty("JTree.lineStyle", "None");
        
        //Set up our tree selection listener.
        resultsTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                treeSelectionChanged();
            }//end valuechanged method
        });

        // A row height of 0 makes JTree ask the renderer for each row's height, so rows can differ
        // in height.
        resultsTree.setRowHeight(0);
    }

    /**
     * Only marks the tree's layout as invalid; it does nothing before the first paint.
     */
    public void seeTree()
    {
		if(resultsTree!=null)
	    	resultsTree.invalidate();    	
    }
    
    //Override paint to create our structures.
    public void paint(Graphics g)
    {
        //Not initialized.
    	//These setups are delayed until paint.
        if (resultsTree == null)
        	setupTree();
        // setupTree runs just before this call and only on the first paint, because resultsTree
        // stays non-null afterwards.
        super.paint(g);
    }
       
	/**
	 * Printable used by print; it only fills the title and ourList fields inherited from
	 * WantsPrinter.
	 */
	private class ResultsPrinter extends WantsPrinter
	{
		public ResultsPrinter(ListOfSetItems list)
		{
			title = new String("HeroClix Search Results");
			ourList = list;
		}
	}
    
    // Variables declaration - do not modify
    private javax.swing.JButton addButton;
    private javax.swing.JLabel countLabel;
    private javax.swing.JLabel foundLabel;
    private javax.swing.JButton directionButton1;
    private javax.swing.JButton directionButton2;
    private javax.swing.JButton directionButton3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton sortButton1;
    private javax.swing.JButton sortButton2;
    private javax.swing.JButton sortButton3;
    private javax.swing.JButton sortLabelButton;
    /**
     * Placeholder tree from initComponents, shown until setupTree swaps in resultsTree; both use
     * treeModel.
     */
    private javax.swing.JTree xresultsTree;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {//GEN-BEGIN:initComponents
        addButton = new CMButton();
        countLabel = new javax.swing.JLabel();
        foundLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        xresultsTree = new javax.swing.JTree();
        sortButton1 = new SortButton(sortList1);
        sortButton2 = new SortButton(sortList2);
        sortButton3 = new SortButton(sortList3);
        directionButton1 = new DirectionButton();
        directionButton2 = new DirectionButton();
        directionButton3 = new DirectionButton();
        sortLabelButton = new SortButton();

        setName("Form"); // NOI18N

        addButton.setMnemonic('a');
        // Texts and fonts come from this class's resource map, under keys such as addButton.text.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(clickmaster.ClickMasterApp.class).getContext().getResourceMap(ResultsPanel.class);
        addButton.setText(resourceMap.getString("addButton.text")); // NOI18N
        addButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addButton.setName("addButton"); // NOI18N
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The button's action calls the private add method below, which passes the
                // selected items to the team.
                add(evt);
            }
        });

        // The fonts set here on countLabel and foundLabel are replaced by
        // ClickMasterView.DefaultFont in the constructor.
        countLabel.setFont(resourceMap.getFont("countLabel.font")); // NOI18N
        countLabel.setHorizontalAlignment(SwingConstants.LEFT);
        countLabel.setText(resourceMap.getString("countLabel.text")); // NOI18N
        countLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        countLabel.setName("countLabel"); // NOI18N

        foundLabel.setFont(resourceMap.getFont("countLabel.font")); // NOI18N
        foundLabel.setText(resourceMap.getString("foundLabel.text")); // NOI18N
        foundLabel.setName("foundLabel"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N
        // The custom viewport is installed before any view is set, so both the placeholder and
        // resultsTree sit on its background.
        jScrollPane1.setViewport(vp);

        xresultsTree.setFont(resourceMap.getFont("xresultsTree.font")); // NOI18N
        xresultsTree.setModel(treeModel);
        xresultsTree.setEditable(true);
        xresultsTree.setName("xresultsTree"); // NOI18N
        xresultsTree.setOpaque(false);
        xresultsTree.setRootVisible(false);
        xresultsTree.setShowsRootHandles(true);
        jScrollPane1.setViewportView(xresultsTree);

        sortButton1.setText(resourceMap.getString("sortButton1.text")); // NOI18N
        sortButton1.setName("sortButton1"); // NOI18N

        sortButton2.setText(resourceMap.getString("sortButton2.text")); // NOI18N
        sortButton2.setName("sortButton2"); // NOI18N

        sortButton3.setText(resourceMap.getString("sortButton3.text")); // NOI18N
        sortButton3.setName("sortButton3"); // NOI18N

        directionButton1.setText(resourceMap.getString("directionButton1.text")); // NOI18N
        directionButton1.setName("directionButton1"); // NOI18N

        directionButton2.setText(resourceMap.getString("directionButton2.text")); // NOI18N
        directionButton2.setName("directionButton2"); // NOI18N

        directionButton3.setText(resourceMap.getString("directionButton3.text")); // NOI18N
        directionButton3.setName("directionButton3"); // NOI18N

        sortLabelButton.setText(resourceMap.getString("sortLabelButton.text")); // NOI18N
        // sortLabelButton is disabled, and the constructor links it to sortButton1.
        sortLabelButton.setEnabled(false);
        sortLabelButton.setName("sortLabelButton"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the scroll pane spans the width. Above it is the sort row: the label
        // button, then three key buttons, each followed by its direction button. Below it are the
        // add button, a stretching gap, and the found and count labels; countLabel is fixed at 34
        // pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jScrollPane1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                    		501, Short.MAX_VALUE)
                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(sortLabelButton)
                        .addComponent(sortButton1)
                        .addComponent(directionButton1)
                        .addComponent(sortButton2)
                        .addComponent(directionButton2)
                        .addComponent(sortButton3)
                        .addComponent(directionButton3))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
                        		319,  Short.MAX_VALUE)
                        .addComponent(foundLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(countLabel, javax.swing.GroupLayout.PREFERRED_SIZE,
                        		34, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically, the sort row is aligned on baseline, the scroll pane takes all extra height
        // with a preferred 361, and the bottom row is 26 pixels high.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(sortButton1)
                    .addComponent(sortButton2)
                    .addComponent(sortButton3)
                    .addComponent(directionButton1)
                    .addComponent(directionButton2)
                    .addComponent(directionButton3)
                    .addComponent(sortLabelButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(addButton, javax.swing.GroupLayout.PREFERRED_SIZE,
                    		26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(foundLabel, javax.swing.GroupLayout.PREFERRED_SIZE,
                    		26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(countLabel, javax.swing.GroupLayout.PREFERRED_SIZE,
                    		26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void add(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_add
	    // resultsTree must already exist, which needs a first paint; with no selection the count
	    // is 0 and the loop is skipped, so the null path array is never indexed.
	    int num = resultsTree.getSelectionCount();
	    TreePath[] tree = resultsTree.getSelectionPaths();
	    Object obj;
	    DefaultMutableTreeNode node;
	    for(int i=0;i<num;i++)
	    {
	    	node = (DefaultMutableTreeNode)tree[i].getLastPathComponent();
	        obj = node.getUserObject();
	        // Each selected row, whether an item or its leaf child, makes one call, so selecting
	        // both adds the item twice.
	        mi.addCharToTeam((SetItem)obj);
	    }
    }//GEN-LAST:event_add
}
