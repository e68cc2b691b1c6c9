/*
 * Renders one row of the team or results tree as a panel holding an item viewer plus add and
 * delete buttons. The constructor works out whether the tree belongs to a TeamPanel or a
 * ResultsPanel. It picks a viewer from the node's user object and from whether the node's parent
 * is itself an item, then labels and shows the buttons to match and builds a GroupLayout. Button
 * presses, and the Delete or Backspace keys, go back through MasterInterface to the current view,
 * which does the actual adding or removing. A single static SetItemChooser is shared by all cells
 * for picking feats and attachables.
 */
package ui;

import clickmaster.ClickMasterApp;
import clickmaster.MasterInterface;
import clickmaster.ResultsPanel;
import clickmaster.SetItemChooser;
import clickmaster.TeamPanel;

import com.jalnelor.hc.BFC;
import com.jalnelor.hc.Card;
import com.jalnelor.hc.EventSpecial;
import com.jalnelor.hc.Feat;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpObject;
import com.jalnelor.hc.TeamCharacter;
import com.jalnelor.hc.TeamFeat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.ButtonModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class ItemCell extends JPanel {
    /**
     * These hold the node being rendered and its SetItem user object. ourItem stays null when the
     * user object is not a SetItem.
     */
    DefaultMutableTreeNode ourNode;
    SetItem ourItem;
    
    MasterInterface mi;
    /**
     * The tree row index is captured at construction and never updated; delete and clicked both
     * act on this index.
     */
    int ourRow;

    JTree ourTree;
    CMTreeUI ui;

    /**
     * Focus events and setSelected repaint the cell, but only selected changes what paintComponent
     * draws.
     */
    boolean focused;
    boolean selected;
    boolean leafIndent;
    
    /** Creates new ItemCell */
    public ItemCell( JTree tree, Object obj, boolean sel, 
                            boolean expand, boolean leaf, int row,
                            boolean focus,  MasterInterface mi) {
        this.mi = mi;
        
        TeamPanel tp = null;
        ResultsPanel rp = null;
        
        // A CMTeamTree carries its owning panel, while other trees fall back to the view mi
        // currently shows. Whether tp is set changes the button labels and whether delete is shown
        // throughout the rest of the constructor.
        if( tree instanceof CMTeamTree ){
            CMPanel pnl = ((CMTeamTree)tree).ourPanel;
            if( pnl instanceof TeamPanel){
                tp = (TeamPanel)pnl;
            }
            if( pnl instanceof ResultsPanel ){
                rp = (ResultsPanel)pnl;
            }
        } else if( mi != null ){
            JPanel pnl = mi.getCurrentView();
            if( pnl instanceof TeamPanel){
                tp = (TeamPanel)pnl;
            }
            if( pnl instanceof ResultsPanel){
                rp = (ResultsPanel)pnl;
            }
        }
        
        ourTree = tree;
        ourRow = row;
        leafIndent = leaf;

        // Selected rows paint a dark gray background. Unselected rows are transparent, so the
        // tree's background shows through.
        if( sel ){
            this.setOpaque(true);
            this.setBackground(Color.DARK_GRAY);
        } else {
            this.setOpaque(false);
        }

        TreeUI treeUI = ourTree.getUI();
        // initComponents creates the buttons, the spacer labels and the GroupLayout, so it must
        // run before any button is touched below.
        initComponents();

        addButton.setSizingText("+ character");
        if( tp != null ){
            addButton.setText("+ feat/ata");
        } else {
            addButton.setText("+ character");
        }
        deleteButton.setSizingText("- character");
        attached = false;

        // One indent step is the BasicTreeUI left plus right child indent, or 20 pixels for other
        // tree UIs.
        if( treeUI instanceof BasicTreeUI ){
            indentation = ((BasicTreeUI)treeUI).getLeftChildIndent() +
                                ((BasicTreeUI)treeUI).getRightChildIndent();
        } else {
            indentation = 20;
        }

        JScrollPane sp = null;
        if( tp != null ){
            sp = tp.getTreeScrollPane();
        } else if( rp != null ){
            sp = rp.getTreeScrollPane();
        }
        // The row takes the viewport width minus five indent steps. For example, a 600-pixel
        // viewport with a 20-pixel indent gives 500.
        if( sp != null ){
            rowWidth = sp.getViewport().getExtentSize().width - indentation * 5;
        }
        // rowWidth starts at 0, so it falls back to 300 when there is no scroll pane or when the
        // viewport is no wider than five indent steps.
        if( rowWidth <= 0 ){
            rowWidth = 300;
        }

        selected = sel;
        focused = focus;
        
        Object tmp = null;
        if( obj instanceof DefaultMutableTreeNode ){
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)obj;

            ourNode = node;
            tmp = node.getUserObject();
            
            // The parent's user object decides the kind of view. Under a SetItem node this row is
            // that item's expanded body; otherwise it is a top-level line. The root has no parent,
            // so p stays null for it.
            DefaultMutableTreeNode dad = (DefaultMutableTreeNode)ourNode.getParent();
            Object p = null;
            if( dad != null ){
                p = dad.getUserObject();
            }
            boolean child = false;
            if( p != null && (p instanceof SetItem) ){
                child = true;
            }
            if( tmp instanceof SetItem ){
                ourItem = (SetItem)tmp;
                SetItem item = (SetItem)tmp;
                boolean canAttach =  (item.getMaxAttachables() > 0);
                attached = item.attached();
                // Attached items show their set's icon in the indent label, and the row width is
                // reduced by that label's current width.
                if( attached ){
                    SetItem top = item.getAttachable(0);
                    indent.setIcon((Icon)item.getSet().getIcon());
                    this.rowWidth -= indent.getWidth();
                }
                // Characters never show delete as a body. A top-level character shows add, and
                // shows "- character" delete only on a team panel.
                if( item instanceof HCCharacter ){
                    this.deleteButton.setVisible(false);
                    if( child ){
                        main = new CharacterBodyView(tree, row);
                        main.outerWidth = this.rowWidth;
                        this.addButton.setVisible(false);
                    } else {
                        main = new CharacterView();
                        this.addButton.setVisible(true);
                        if( tp != null ){
                            this.deleteButton.setText("- character");
                            this.deleteButton.setVisible(true);
                        }
                    }
                } else if( item instanceof EventSpecial ){
                    this.deleteButton.setVisible(false);
                    if( child ){
                        main = new EventBody();
                        main.outerWidth = this.rowWidth;
                        this.addButton.setVisible(false);
                    } else {
                        main = new EventLine();
                        this.addButton.setVisible(true);
                        if( tp != null ){
                            if( item.getMaxAttachables() == 0 ){
                                this.addButton.setVisible(false);
                            } else {
                                this.addButton.setText("+ special");
                            }
                            this.deleteButton.setText("- special");
                            this.deleteButton.setVisible(true);
                        } else {
                            this.addButton.setText("+ special");
                        }
                    }
                } else { // some kind of card other than Character
                    TeamCharacter ch = null;
                    // A card body shows neither button. A top-level card on a team panel shows
                    // delete and shows add only when the card accepts attachables; outside a team
                    // panel delete is hidden.
                    if( child ){
                        this.addButton.setVisible(false);
                        this.deleteButton.setVisible(false);
                        main = new CardBodyView();
                        main.outerWidth = this.rowWidth;
                    } else {
                        this.addButton.setVisible(true);
                        main = new CardView();
                        if( tp != null ){
                            if( item.getMaxAttachables() != 0 && !child ){
                                this.addButton.setText("+ special");
                            } else {
                                this.addButton.setVisible(false);
                            }
                            this.deleteButton.setVisible(true);
                        } else {
                            this.deleteButton.setVisible(false);
                        }
                    }
                    // The feat or ata labels replace the add text only when the feat takes no
                    // attachables, and add may already be hidden by the branches above.
                    if( item instanceof TeamFeat ){
                        TeamFeat ft = (TeamFeat)item;
                        // rank 9 marks an ATA
                        if( ft.getRank() != 9 ){
                            deleteButton.setText("- feat");
                            if( item.getMaxAttachables() == 0 )
                                addButton.setText("+ feat");
                        } else {
                            deleteButton.setText("- ata");
                            if( item.getMaxAttachables() == 0 )
                                addButton.setText("+ ata");
                        }
                        // Choose type 4 skips the owner search. When the parent is a Card, the
                        // search moves up a level and walks back from that card instead.
                        // getChildBefore returns null before the first child, so with no character
                        // found, ch stays null and no links are set.
                        if( ft.getChooseType() != 4 ){
                            // walk back through the siblings to the owning character
                            DefaultMutableTreeNode nd = ourNode;
                            if( p instanceof Card ){
                                nd = dad;
                                dad = (DefaultMutableTreeNode)dad.getParent();
                            }
                            while( nd != null && !(nd.getUserObject() instanceof TeamCharacter) ){
                                nd = (DefaultMutableTreeNode)dad.getChildBefore(nd);
                            }
                            if( nd != null ){
                                ch = (TeamCharacter)nd.getUserObject();
                            }
                        }
                    } else if( item instanceof Feat ){
                        addButton.setText("+ feat");
                    }
                    if( ch != null ){
                        // The card viewer is linked to the owning character and that character's
                        // team.
                        main.setLinks(ch,ch.getOurTeam());
                    }
                } 
                // An attached item never offers add, whatever the branches above chose.
                if( item.attached() ){
                    addButton.setVisible(false);
                }

                // The viewer gets its tree and item before setupLayout places it. The BFC and
                // SpObject labels below come last, so they override the generic card labels.
                main.parentTree = tree;
                main.setItem(item);
                setupLayout();
                if( ourItem instanceof BFC ){
                    deleteButton.setMnemonic('-');
                    deleteButton.setText("- bfc");
                    if( item.getMaxAttachables() == 0 )
                        addButton.setText("+ bfc");
                }
                if( ourItem instanceof SpObject ){
                    deleteButton.setMnemonic('-');
                    deleteButton.setText("- object");
                    // For objects, the add label also becomes "+ obj" whenever the tree is not a
                    // team panel's.
                    if( item.getMaxAttachables() == 0 || tp == null )
                        addButton.setText("+ obj");
                }
            } else {
                // A node whose user object is not a SetItem still gets a blank CharacterView, so
                // the layout has a main component. An obj that is not a tree node gets no layout
                // at all.
                main = new CharacterView();
                setupLayout();
            }
        }
    }

    /**
     * main is reused when it already has the needed viewer type: CharacterView for HCCharacter,
     * CardView for everything else. Otherwise a new viewer replaces main, and the item is loaded
     * into it. A node that is not a SetItem renders as the bare add button, and any obj that is
     * not a node returns this cell as it is.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object obj, boolean sel, 
                                                   boolean expand, boolean leaf, int row, boolean focus){
        Object tmp = null;
        if( obj instanceof DefaultMutableTreeNode ){
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)obj;

            tmp = node.getUserObject();
            if( tmp instanceof SetItem ){
                SetItem item = (SetItem)tmp;

                SetItemViewer sub;
            
                if( item instanceof HCCharacter ){                    
                    if( main != null && main instanceof CharacterView ){
                        sub = main;
                    } else {
                        sub = new CharacterView();
                    }
                } else {
                    if( main != null && main instanceof CardView ){
                        sub = main;
                    } else {
                        sub = new CardView();
                    }
                }

                sub.setItem(item);

                if( sub != main ){
                    main = sub;
                }
            } else {
                return addButton;
            }
        }
        return this;
    }

    /**
     * rowWidth is the width the cell claims in the tree; indentation is one tree indent step in
     * pixels.
     */
    int rowWidth, indentation;
    public Dimension getPreferredSizex(){
        // The superclass preferred width is raised to at least rowWidth: for example, 250 with a
        // rowWidth of 500 becomes 500, and the height is kept.
        Dimension dim = super.getPreferredSize();
        if( dim.width < rowWidth ){
            dim.width = rowWidth;
        }
        return dim;
    }

    public void setSelected(boolean sel) {
        selected = sel;
        repaint();
    }

    /**
     * add calls this when the current view is a ResultsPanel, passing the item to mi for adding to
     * the team.
     */
    public void addToTeam(){
        if( mi != null ){
            mi.addCharToTeam(ourItem);
        }
    }

    /**
     * One chooser is created on first use with the main frame as parent, and later calls reuse it
     * by resetting its list, title and mode.
     */
    static SetItemChooser itemChooser;
    private void showChooserList( String title, ListOfSetItems list ) {
        // show the item chooser
        //
        JFrame parent = ClickMasterApp.getApplication().getMainFrame();
        int mode = 0;
        if( itemChooser == null ){
            itemChooser = new SetItemChooser( parent, title, list, mode );
        } else {
            itemChooser.setList(list);
            itemChooser.setTitle(title);
            itemChooser.setMode(mode);
        }

        // The chooser is centered horizontally over the main frame and aligned with its top. For
        // example, a frame at (100, 50) that is 800 wide, with a 400-wide chooser, places the
        // chooser at (300, 50).
        Point pt = parent.getLocationOnScreen();
        pt.x += (parent.getWidth() - itemChooser.getWidth()) >> 1;
        itemChooser.setLocation(pt);
        itemChooser.setVisible(true);
    }

    public void addFeat(){
        // This assumes ourItem is a TeamCharacter, as it is when add routes a character here, and
        // the cast fails otherwise. The list holds what can attach to that character.
        TeamCharacter character = (TeamCharacter)ourItem;
        ListOfSetItems list = HeroclixManager.getSetManager().getAttachList(character);

        showChooserList("Pick a Feat/ATA", list);
        // The selection is read as soon as showChooserList returns. Only the first selected item
        // is attached, and only when the current view is a TeamPanel.
        list = itemChooser.getSelectedItems();
        if( list != null && list.size() > 0 ){
            if( mi == null ) return;
            
            JPanel panel = mi.getCurrentView();
            if( panel instanceof TeamPanel ){
                ((TeamPanel)panel).addAttachable(list.get(0), character);
            }
        }
    }
    
    public void addAttachable(){
        // This follows the same flow as addFeat, but it lists what can attach to ourItem itself
        // and attaches the first pick to it.
        ListOfSetItems list = HeroclixManager.getSetManager().getAttachList(ourItem);

        showChooserList("Attach an item", list);
        list = itemChooser.getSelectedItems();
        if( list != null && list.size() > 0 ){
            if( mi == null ) return;
            
            JPanel panel = mi.getCurrentView();
            if( panel instanceof TeamPanel ){
                ((TeamPanel)panel).addAttachable(list.get(0), ourItem);
            }
        }
    }
    
    /**
     * A flat button whose highlight tracks the mouse position found at paint time.
     */
    private class BlindButton extends CMButton {
        public BlindButton(){
        }
        
        public void paint(Graphics g){
            super.paint(g);
        }

        @Override
        public void paintComponent(Graphics g){
            ButtonModel model = this.getModel();
            Point pt = getMousePosition();
            // Rollover is recomputed on each paint from getMousePosition, which gives null when
            // the pointer is outside the button.
            model.setRollover( pt != null );
            super.paintComponent(g);
        }

        /**
         * Highlights are drawn only for an enabled button that is rolled over or pressed.
         */
        public void drawHilites(Graphics g){
            ButtonModel model = this.getModel();
            if( model.isEnabled() ){
                if( model.isRollover()
                        || model.isPressed()
                      ){
                    super.drawHilites(g);
                }
            }
        }
    }

    private BlindButton addButton, deleteButton;
    SetItemViewer main;
    boolean attached;
    
    private void initComponents() {
        // Focus gain and loss toggle focused and repaint. Keys pressed on the cell, or on either
        // button, go to keypressed, so Delete works whichever of them has focus.
        this.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                selected(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                deslected(evt);
            }
        });
        
        this.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                keypressed(evt);
            }
        });

        addButton = new BlindButton();
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                add(evt);
            }
        });
        addButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                keypressed(evt);
            }
        });
        addButton.setColor(Color.BLACK);
        addButton.setTextColor(Color.GRAY);
        addButton.setOutlineColor(new Color(33,33,33));

        // Both buttons take the "addButton.font" entry from TeamPanel's resource map.
        ResourceMap resourceMap = Application.getInstance(
                ClickMasterApp.class).getContext().getResourceMap(TeamPanel.class);
        addButton.setFont(resourceMap.getFont("addButton.font"));

        deleteButton = new BlindButton();
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delete(evt);
            }
        });
        deleteButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                keypressed(evt);
            }
        });
        deleteButton.setColor(Color.BLACK);
        deleteButton.setTextColor(Color.GRAY);
        deleteButton.setOutlineColor(new Color(33,33,33));
        deleteButton.setFont(resourceMap.getFont("addButton.font"));

        empty = new javax.swing.JLabel();
        indent = new javax.swing.JLabel();

        // The GroupLayout is installed now, but its groups are filled in only by setupLayout once
        // main exists.
        ourLayout = new GroupLayout(this);
        this.setLayout(ourLayout);
    }
    
    GroupLayout ourLayout;
    javax.swing.JLabel empty;
    javax.swing.JLabel indent;
    
    private void setupLayout(){
        

        // Both axes use parallel groups, so main, the spacer and the button pair share the same
        // area. The spacer, fixed at rowWidth, sets the column width, and the buttons are
        // right-aligned over main with a 1-pixel gap between them and a 6-pixel margin after.
        ourLayout.setHorizontalGroup(ItemCell.this.ourLayout.createSequentialGroup()
                .addGroup(ItemCell.this.ourLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(main)
                    .addComponent(empty,
                        GroupLayout.PREFERRED_SIZE, rowWidth, GroupLayout.PREFERRED_SIZE)
                    .addGroup(GroupLayout.Alignment.TRAILING, ItemCell.this.ourLayout.createSequentialGroup()
                        .addComponent(addButton)
                        .addGap(1)
                        .addComponent(deleteButton)
                    )
                )
                .addGap(6)
        );

        // Everything is centered vertically in a single band, so the row height is that of the
        // tallest component.
        ourLayout.setVerticalGroup(ItemCell.this.ourLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(main)
                .addComponent(empty)
                .addComponent(addButton)
                .addComponent(deleteButton)
        );
    }

    private void selected(java.awt.event.FocusEvent evt) {
        focused = true;
        repaint();
    }

    private void deslected(java.awt.event.FocusEvent evt) {
        focused = false;
        repaint();
    }

    /**
     * Selects this cell's captured row in the tree and marks the cell focused and selected.
     */
    private void clicked(java.awt.event.MouseEvent evt){
        focused = true;
        ourTree.setSelectionRow(ourRow);
        selected = true;
        repaint();
    }

    private void keypressed(java.awt.event.KeyEvent evt){
        int key = evt.getKeyCode();
        // Backspace or Delete removes the team panel's current selection. In other views these
        // keys do nothing.
        if( (key == KeyEvent.VK_BACK_SPACE || key == KeyEvent.VK_DELETE) ){
            if( mi != null ){
                JPanel panel = mi.getCurrentView();
                if( panel instanceof TeamPanel ){
                    ((TeamPanel)panel).deleteSelected();
                }
            }
        }
    }
    
    /**
     * What add does depends on the current view: a ResultsPanel adds the item to the team, while a
     * TeamPanel opens the feat chooser for characters and the attachable chooser for anything
     * else.
     */
    private void add(java.awt.event.ActionEvent evt){
        if( mi == null ) return;

        JPanel pane = mi.getCurrentView();
        if( pane instanceof ResultsPanel ){
            addToTeam();
        }

        if( pane instanceof TeamPanel ){
            if( ourItem instanceof HCCharacter ){
                addFeat();
            } else {
                addAttachable();
            }
        }
    }
    
    /**
     * Removal goes through the team panel using the row index captured when this cell was built.
     * In other views, or with no mi, nothing happens.
     */
    private void delete(java.awt.event.ActionEvent evt) {
        TeamPanel panel = null;
        if( mi != null ){
            JPanel pane = mi.getCurrentView();
            if( pane instanceof TeamPanel ){
                panel = (TeamPanel)pane;
            }
        }
        if( panel != null ){
            panel.deleteRow(ourRow);
        }
    }

    /**
     * A selected cell gets a dashed outline around its full bounds, drawn on top of its children's
     * background.
     */
    public void paintComponent(Graphics g){
        super.paintComponent(g);
        if( selected ){
            this.setForeground(Color.DARK_GRAY);
            BasicGraphicsUtils.drawDashedRect( g, 0, 0, getWidth(), getHeight() );
        }
    }
}
