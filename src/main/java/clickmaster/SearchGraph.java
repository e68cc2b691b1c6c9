/*
 * Keeps a search tree as a ragged grid of cells and shows it as Swing components in a
 * GridBagLayout, where each component's grid column and row equal its indices in the matrix.
 * populateGraph walks a SearchUnit's And, Or and Or-super branches recursively, and and() and or()
 * each put a connector and a panel beside the cursor cell and move the cursor onto the new panel.
 * After each change, repopulate drops And/Or buttons whose target cell is taken and re-adds the
 * components that are shown. Clicking an And/Or button places a new empty panel, and getSearch
 * walks the connectors outward from the root in column 0 of row rootY to link the units together.
 * The cursor (curX, curY) and rootY are shared by all these steps, and inserting rows at the top
 * raises rootY so that offsets stored from it keep naming the same row.
 */
package clickmaster;

import com.jalnelor.hc.RandomAccessor;
import com.jalnelor.hc.SearchClicks;
import com.jalnelor.hc.SearchCombatClick;
import com.jalnelor.hc.SearchNode;
import com.jalnelor.hc.SearchUnit;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

import ui.AndOrConnector;
import ui.CMButton;

/**
 * Lays out a search as a grid of search panels joined by connectors.
 * "And" searches are placed to the right of the current search, "Or"
 * searches above or below it.
 */
public class SearchGraph extends JPanel implements ActionListener {
    /**
     * Matrix column and row of the current search; and(), or() and the button handler move it onto
     * the cell they fill, and setFocus and getCurrent read it.
     */
    private int curX;
    private int curY;
    /**
     * Row index of the root search, which sits in column 0; it grows by one each time a row is
     * inserted at the top of the matrix.
     */
    private int rootY;
    /**
     * Raised by two in and() when a search is added from this column on the root row.
     */
    private int maxRootX;
    /**
     * Rows of cells, each a SearchPanel, AndOrConnector, AndOrButton or null; rows may differ in
     * length, and an index past a row's end counts as an empty cell in every clear check.
     */
    private ArrayList<ArrayList <Object>> matrix;
    private ArrayList <Object> currentRow;
    /**
     * Shared constraints, re-set before each add; GridBagLayout stores a copy when a component is
     * added, so later changes do not move components already placed.
     */
    private GridBagConstraints ourConstraints;
    /**
     * Told newSearch() when the graph is rebuilt or a click moves the cursor to another search.
     */
    private ArrayList <SearchChange> listeners;
    
    public SearchGraph() {
        setOpaque(false);
        matrix = new ArrayList<ArrayList<Object>>();
        listeners = new ArrayList<SearchChange>();
        curX = 0;
        curY = 0;
        rootY = 0;
        // Start with one row holding a single empty cell at (0, 0), the root position, so the
        // cursor indices are valid before any search is placed.
        ArrayList<Object> row = new ArrayList<Object>();
        matrix.add(row);
        row.add(null);
        setLayout(new GridBagLayout());
        ourConstraints = new GridBagConstraints();
        ourConstraints.weightx = 0.5;
        ourConstraints.weighty = 0.5;
        // Left clicks on the panel itself select a search cell.
        addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    click(evt);
                }
            });
    }
    
    public void addListener(SearchChange sc) {
        listeners.add(sc);
    }
    /**
     * Rebuilds the Swing children from the matrix in two passes: first it nulls out each And/Or
     * button whose target cell is no longer empty, then it adds every remaining cell at its matrix
     * position. The first pass finishes before the second, so a stale button never becomes a
     * component.
     */
    private void repopulate() {
        removeAll();
	for (int i = 0; i < matrix.size(); i++) {
            ArrayList<Object> row = matrix.get(i);
	    for (int j = 0; j < row.size(); j++) {
                Object colCell = row.get(j);
                if (colCell instanceof AndOrButton) {
                    boolean good = true;
                    // Each direction checks the one cell the button would extend into; a button
                    // marked CONN_LEFT is kept unchecked.
                    switch (((AndOrButton) colCell).connected) {
                    case AndOrButton.CONN_DOWN:
                        if (!isClearDown(j, i))
                            row.set(j, null);
                        break;
                    case AndOrButton.CONN_UP:
                        if (!isClearUp(j, i))
                            row.set(j, null);
                        break;
                    case AndOrButton.CONN_RIGHT:
                        if (!isClearRight(j, i))
                            row.set(j, null);
                        break;
                    }
                }
            }
        }
	for (int i = 0; i < matrix.size(); i++) {
            ArrayList<Object> row = matrix.get(i);
            ourConstraints.gridy = i;
	    for (int j = 0; j < row.size(); j++) {
                Object colCell = row.get(j);
                ourConstraints.gridx = j;
                if (colCell == null) {
                    // empty cells get no component
                } else if (colCell instanceof AndOrConnector) {
                    // Connectors and buttons get a small weight so extra space goes mostly to the
                    // search panels, which get 0.5.
                    ourConstraints.weightx = 0.1;
                    ourConstraints.weighty = 0.1;
                    add((JPanel) colCell, ourConstraints);
                } else if (colCell instanceof AndOrButton) {
                    ourConstraints.weightx = 0.1;
                    ourConstraints.weighty = 0.1;
                    add((Component) colCell, ourConstraints);
                } else {
                    ourConstraints.weightx = 0.5;
                    ourConstraints.weighty = 0.5;
                    // Only panels whose unit is null or a SearchNode become components; other
                    // panels stay in the matrix and still count as taken cells.
                    if (colCell instanceof SearchPanel) {
                        SearchUnit su = ((SearchPanel) colCell).getSearchUnit();
                        if ((su == null) || (su instanceof SearchNode)) {
                            add((SearchPanel) colCell, ourConstraints);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Discards the current layout and rebuilds it from su. Returns false when some branch fits
     * nowhere because its candidate cells are taken; the matrix is then left partly built and
     * nothing is revalidated or announced.
     */
    public boolean populateGraph(SearchUnit su) {
        matrix.clear();
        curX = 0;
        curY = 0;
        rootY = 0;
        // Same single-cell start as the constructor, so the root lands at (0, 0) before any upward
        // insertion pushes it down.
        ArrayList<Object> row = new ArrayList<Object>();
        matrix.add(row);
        row.add(null);

        removeAll();
        setLayout(new GridBagLayout());
        ourConstraints = new GridBagConstraints();
        ourConstraints.weightx = 0.5;
        ourConstraints.weighty = 0.5;
        // Units that are not SearchNodes give null here, so the root cell then stays empty.
        SearchPanel panel = panelFromUnit(su);
        // The root's And/Or buttons are added once its branches are placed, since a button in a
        // cell keeps a branch out of it.
        row.set(0, panel);
        if (addVectors(su)) {
            addButtons(0, rootY);
            // After the build, the cursor returns to the root, whose row may have moved down as
            // upward branches and buttons were added.
            curX = 0;
            curY = rootY;
            setFocus(true);
            // Listeners are told only after the cursor and focus are back on the root, so
            // getCurrent returns the root.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).newSearch();
            }
            revalidate();
            if (panel instanceof FullSearchPanel) ((FullSearchPanel) panel).setDefaultFocus();
            repaint();
            return true;
        } else return false;
    }
    
    /**
     * Places each child of su relative to the cursor, which must be on su's cell. And children go
     * first, so they claim cells to the right before any Or child takes rows above or below; for
     * SearchClicks each click list follows its plain list. Returns false at the first child that
     * fits nowhere.
     */
    private boolean addVectors(SearchUnit su) {
        int thisX = curX;
        int thisY = curY;
        Vector<SearchUnit> vectors = su.getAnd();
        if (!spanVector(vectors, true, false)) return false;
        if (su instanceof SearchClicks) {
            if (!spanVector(((SearchClicks) su).getAndClicks(), true, false)) return false;
        }
        vectors = su.getOr();
        if (!spanVector(vectors, false, false)) return false;
        if (su instanceof SearchClicks) {
            if (!spanVector(((SearchClicks) su).getOrClicks(), false, false)) return false;
        }
        vectors = su.getOrSuper();
        if (!spanVector(vectors, false, false)) return false;
        if (su instanceof SearchClicks) {
            if (!spanVector(((SearchClicks) su).getOrSuperClicks(), false, false)) return false;
        }
        return true;
    }
    
    /**
     * Places each unit of vectors beside the cursor cell, as an And (right, else left) or an Or
     * (up or down), then recurses into that unit's own children while the cursor is on it. A null
     * vector places nothing and succeeds.
     */
    private boolean spanVector(Vector<?> vectors, boolean and, boolean supe) {
        int thisX = curX;
        int thisY = curY;
        if (vectors != null) {
            Enumeration<?> e = vectors.elements();
            while (e.hasMoreElements()) {
                SearchUnit unit = (SearchUnit) e.nextElement();
                SearchPanel panel = panelFromUnit(unit);
                // Remembered so the parent's row can be found again if rows are inserted above
                // while this subtree is placed.
                int oldRootY = rootY;
                if (and) {
                    if (!and(panel)) {
                        return false;
                    }
                } else {
                    if (!or(panel)) {
                        return false;
                    }
                }
                // and() and or() leave the new panel focused; it is unfocused here so only the
                // cell chosen after the build keeps focus.
                setFocus(false);
                if (!addVectors(unit)) return false;
                // Return to the parent for the next sibling. Example: the parent is at row 2 with
                // rootY 2, and the subtree inserts two rows at the top, making rootY 4; the parent
                // is now at row 2 + 4 - 2 = 4.
                curX = thisX;
                curY = thisY + rootY - oldRootY;
            }
        }
        return true;
    }
    
    /**
     * Only SearchNode units get a FullSearchPanel; every other unit gives null, and and() and or()
     * then place a NewSearch placeholder in its cell.
     */
    private SearchPanel panelFromUnit(SearchUnit su) {
        if (su instanceof SearchNode) {
            return new FullSearchPanel(su);
        } else if (su instanceof SearchCombatClick) {
            ((SearchCombatClick) su).getValueType();
        }
        return null;
    }
    
    /**
     * Puts search into the cursor cell, taking the old cell's component out of the layout first.
     * The new panel is added, given buttons and focused only when its unit is a SearchNode or
     * null; otherwise it sits in the matrix without a component. A null search just empties the
     * cell.
     */
    public void resetCurrent(SearchPanel search) {
        ArrayList<Object> row = matrix.get(curY);
        Object oldSearch = row.get(curX);
        row.set(curX, search);
        if (oldSearch != null) {
            remove((Component) oldSearch);
        }
        if (search != null) {
            SearchUnit su = search.getSearchUnit();
            ourConstraints.gridx = curX;
            ourConstraints.gridy = curY;
            ourConstraints.weightx = 0.5;
            ourConstraints.weighty = 0.5;
            if ((su instanceof SearchNode) || (su == null)) {
                add(search, ourConstraints);
                addButtons(curX, curY);
                setFocus(true);
                revalidate();
                if (search instanceof FullSearchPanel) ((FullSearchPanel) search).setDefaultFocus();
                repaint();
            }
        }
    }
    
    /**
     * Null when the cursor cell holds a connector, a button or nothing.
     */
    public SearchPanel getCurrent() {
        ArrayList <Object> row = matrix.get(curY);
        Object search = row.get(curX);
        if (search instanceof SearchPanel) return (SearchPanel) search;
        return null;
    }
    
    /**
     * Maps a left click to the grid cell under it and, if that cell holds a search panel, moves
     * the cursor and focus there and tells the listeners; clicks on empty, connector or button
     * cells do nothing.
     */
    private void click(MouseEvent evt) {
        if (evt.getButton() == MouseEvent.BUTTON1) {
            GridBagLayout layout = (GridBagLayout) getLayout();
            // GridBagLayout.location gives the cell under the pixel; since gridx and gridy are the
            // matrix indices, the result indexes the matrix directly, but it can lie past the
            // matrix, hence the checks.
            Point pt = layout.location(evt.getX(), evt.getY());
            if (pt.y >= matrix.size()) return;
            ArrayList <Object> row = matrix.get(pt.y);
            if (pt.x >= row.size()) return;
            Object comp = row.get(pt.x);
            if (comp instanceof SearchPanel) {
                // Unfocus the old cell before moving the cursor, since setFocus works on whichever
                // cell the cursor names.
                setFocus(false);
                curX = pt.x;
                curY = pt.y;
                setFocus(true);
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).newSearch();
                }
            }
            
        }
    }
    /**
     * Passes the focus state to the unit in the cursor cell; a non-panel cell or a panel without a
     * unit is ignored.
     */
    public void setFocus(boolean focus) {
        ArrayList <Object> row = matrix.get(curY);
        Object comp = row.get(curX);
        if (comp instanceof SearchPanel) {
            SearchUnit su = ((SearchPanel) comp).getSearchUnit();
            if (su != null) su.setFocus(focus);
        }
    }
    
    /**
     * True when the cell right of (x, y) is null or past the row's end; row y must exist.
     */
    private boolean isClearRight(int x, int y) {
        ArrayList <Object> row = matrix.get(y);
        if (row.size() > (x + 1)) {
            if (row.get(x + 1) != null) return false;
        }
        return true;
    }
    
    /**
     * Nulls the cell right of (x, y) when it exists; the row is never lengthened.
     */
    private void clearRight(int x, int y) {
        ArrayList <Object> row = matrix.get(y);
        if (row.size() > (x + 1)) {
            row.set(x + 1, null);
        }
    }
    
    /**
     * Nulls the cell left of (x, y); at column 0 there is none, so nothing changes.
     */
    private void clearLeft(int x, int y) {
        ArrayList <Object> row = matrix.get(y);
        if ((row.size() > (x - 1)) && (x > 0)) {
            row.set(x - 1, null);
        }
    }


    /**
     * Adds a search to the right of the current one, or to its left
     * when the right is taken and the two cells to the left are free.
     */
    public boolean and(SearchPanel search) {
        // A null search is shown as a NewSearch placeholder.
        Object ns = search;
        if (ns == null) ns = new NewSearch();
        ArrayList <Object> row = matrix.get(curY);
        // Both the connector cell and the search cell to the right must be free; from column 2,
        // cells 3 and 4 are checked.
        boolean emptyRight = isClearRight(curX, curY);
        if (emptyRight) emptyRight = isClearRight(curX + 1, curY);
        // The left side is used only when the right is blocked, curX is at least 2, and cells
        // curX-1 and curX-2 are both null.
        if ((curX > 1) && (!emptyRight) && (row.get(curX -1) == null) &&
            (row.get(curX - 2) == null)) {
            setFocus(false);
            curX--;
            row.set(curX, new AndOrConnector(true, true));
            curX--;
            row.set(curX, ns);
            setFocus(true);
            // repopulate rebuilds the components and drops any button that the new cells now
            // block.
            repopulate();
            return true;
        } else if (emptyRight) {
            setFocus(false);
            if (curY == rootY) {
                if (curX == maxRootX) maxRootX += 2;
            }
            curX++;
            // The row is at least curX long here because the cursor cell exists, so when the cell
            // is missing an append lands exactly at curX.
            if (row.size() > curX) row.set(curX, new AndOrConnector(true, true));
            else row.add(new AndOrConnector(true, true));
            curX++;
            if (row.size() > curX) row.set(curX, ns);
            else row.add(ns);
            setFocus(true);
            repopulate();
            return true;
        }
        return false;
    }
    
    /**
     * Tries one vertical direction and falls back to the other, returning false only when both are
     * blocked.
     */
    public boolean or(SearchPanel search) {
        // Columns 0, 4, 8 try downward first and columns 2, 6, 10 upward first, so searches one
        // And step apart start their Or branches on opposite sides.
        boolean down = ((curX % 4) == 0);
        if (down) {
            if (orDown(search)) return true;
            else return orUp(search);
        } else {
            if (orUp(search)) return true;
            else return orDown(search);
        }
    }
    
    /**
     * True when the cell below (x, y) is null or past that row's end, or when there is no row
     * below.
     */
    private boolean isClearDown(int x, int y) {
        if (matrix.size() > (y + 1)) {
            ArrayList <Object> row1 = null;
            row1 = matrix.get(y + 1);
            if (row1.size() > x) {
                if (row1.get(x) != null) return false;
            }
        } 
        return true;
    }
    
    /**
     * True when the cell above (x, y) is null or past that row's end; row 0 has nothing above and
     * counts as clear.
     */
    private boolean isClearUp(int x, int y) {
        ArrayList <Object> row1 = null;
        ArrayList <Object> row2 = null;
        boolean over = false;
        if (y > 0) {
            row1 = matrix.get(y - 1);
            if (row1.size() > x) {
                if (row1.get(x) != null) return false;
            }
        } 
        return true;
    }


    /**
     * Nulls the cell below (x, y) if that row and cell exist.
     */
    private void clearDown(int x, int y) {
        if (matrix.size() > (y + 1)) {
            ArrayList <Object> row = null;
            row = matrix.get(y + 1);
            if (row.size() > x) {
                row.set(x, null);
            }
        }
    }
    
    /**
     * Nulls the cell above (x, y) if that row and cell exist.
     */
    private void clearUp(int x, int y) {
        if (y > 0) {
            ArrayList <Object> row = null;
            row = matrix.get(y - 1);
            if (row.size() > x) {
                row.set(x, null);
            }
        }
    }
    
    /**
     * Puts a vertical connector one row below the cursor and the search two rows below, appending
     * rows as needed, then moves the cursor onto the new search. Returns false without changes if
     * either target cell is taken.
     */
    private boolean orDown(SearchPanel search) {
        Object ns = search;
        if (ns == null) ns = new NewSearch();
        ArrayList <Object> row1 = null;
        ArrayList <Object> row2 = null;
        boolean over = false;
        if (matrix.size() > (curY + 1)) {
            row1 = matrix.get(curY + 1);
            if (row1.size() > curX) {
                if (row1.get(curX) != null) return false;
            }
            if (matrix.size() > (curY + 2)) {
                row2 = matrix.get(curY + 2);
                if (row2.size() > curX) {
                    if (row2.get(curX) != null) return false;
                }
            }
        } 
        setFocus(false);
        // over is set when the current search already has a vertical connector above it and a
        // horizontal connector beside it; the flag is passed to the new connector.
        if (isConnectedUp() && isConnectedHorizontal()) over = true;
        if (row1 == null) {
            row1 = new ArrayList<Object>();
            matrix.add(row1);
        }
        // Pad with nulls so index curX exists; a new row becomes curX + 1 cells long.
        for (int i = row1.size(); i <= curX; i++) row1.add(null);
        row1.set(curX, new AndOrConnector(false, false, over));
        if (row2 == null) {
            row2 = new ArrayList<Object>();
            matrix.add(row2);
        }
        for (int i = row2.size(); i <= curX; i++) row2.add(null);
        row2.set(curX, ns);
        curY += 2;
        setFocus(true);
        repopulate();
        return true;
    }
    
    /**
     * Upward counterpart of orDown. A missing row is inserted at index 0, which pushes every
     * existing row down, so rootY grows while curY stays and now names the new row; for an
     * existing row the cursor steps up instead.
     */
    private boolean orUp(SearchPanel search) {
        Object ns = search;
        if (ns == null) ns = new NewSearch();
        ArrayList <Object> row1 = null;
        ArrayList <Object> row2 = null;
        boolean over = false;
        if (curY > 0) {
            row1 = matrix.get(curY - 1);
            if (row1.size() > curX) {
                if (row1.get(curX) != null) return false;
            }
            if (curY > 1) {
                row2 = matrix.get(curY - 2);
                if (row2.size() > curX) {
                    if (row2.get(curX) != null) return false;
                }
            }
        } 
        setFocus(false);
        if (isConnectedDown() && isConnectedHorizontal()) over = true;
        // Example: from curY 1, row 0 exists, so curY becomes 0 on it; no row lies above it, so a
        // row is inserted at 0, rootY grows, and curY 0 names the inserted row, with the connector
        // at 1 and the old search at 2.
        if (row1 == null) {
            row1 = new ArrayList<Object>();
            matrix.add(0, row1);
            rootY++;
        } else curY--;
        for (int i = row1.size(); i <= curX; i++) row1.add(null);
        row1.set(curX, new AndOrConnector(false, false, over));
        if (row2 == null) {
            row2 = new ArrayList<Object>();
            matrix.add(0, row2);
            rootY++;
        } else curY--;
        for (int i = row2.size(); i <= curX; i++) row2.add(null);
        row2.set(curX, ns);
        setFocus(true);
        repopulate();
        return true;
    }
    
    /**
     * True when at least two rows lie above the cursor and the cell directly above is a vertical
     * connector.
     */
    private boolean isConnectedUp() {
        if (curY < 2) return false;
        ArrayList<Object> rowUp = matrix.get(curY - 1);
        if ((rowUp != null) && (rowUp.size() > curX)) {
            Object node = rowUp.get(curX);
            if ((node != null) && (node instanceof AndOrConnector) &&
                (!((AndOrConnector) node).isHorizontal())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True when a row exists two below the cursor and the cell directly below is a vertical
     * connector.
     */
    private boolean isConnectedDown() {
        if ((curY + 2) >= matrix.size()) return false;
        ArrayList<Object> rowDown = matrix.get(curY + 1);
        if ((rowDown != null) && (rowDown.size() > curX)) {
            Object node = rowDown.get(curX);
            if ((node != null) && (node instanceof AndOrConnector) &&
                (!((AndOrConnector) node).isHorizontal())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True when a horizontal connector sits beside the cursor, looked for on the left only from
     * column 2 on and on the right only when a cell two to the right exists.
     */
    private boolean isConnectedHorizontal() {
        ArrayList<Object> row = matrix.get(curY);
        if (curX > 1) {
            Object node = row.get(curX - 1);
            if ((node != null) && (node instanceof AndOrConnector) &&
                (((AndOrConnector) node).isHorizontal())) {
                return true;
            }
        }
        if ((curX + 2) < row.size()) {
            Object node = row.get(curX + 1);
            if ((node != null) && (node instanceof AndOrConnector) &&
                (((AndOrConnector) node).isHorizontal())) {
                return true;
                }
        }
        return false;
    }
    
    /** 
     * Traverse through the chain from the root node to build a search.
     */
    public SearchUnit getSearch() {
        // The root is read from column 0 of row rootY, so the walk starts there whatever the
        // cursor is.
        ArrayList <Object> row = matrix.get(rootY);
        Object root = row.get(0);
        if ((root != null) && (root instanceof SearchPanel)) {
            SearchPanel mainSearch = (SearchPanel) root;
            if (mainSearch.getSearchUnit() == null) return null;
            mainSearch.getSearchUnit().clearBranches();
            // No left walk from the root, because it sits in column 0.
            right(mainSearch, 0, rootY);
            up(mainSearch, 0, rootY);
            down(mainSearch, 0, rootY);
            return mainSearch.getSearchUnit();
        }
        return null;
    }
    
    /**
     * Follows a horizontal connector and panel to the right, linking the units through the
     * connector, then continues right, up and down from that panel; it never turns left, so the
     * walk does not come back the way it came.
     */
    private void right(SearchPanel sp, int x, int y) {
        SearchUnit su = sp.getSearchUnit();
        ArrayList<Object> row = matrix.get(y);
        Object node = null;
        if (row.size() > (x + 2)) {
            if (testAndConnect(su, row.get(x + 1), row.get(x + 2), true)) {
                SearchPanel rightSP = (SearchPanel) row.get(x + 2);
                right(rightSP, x + 2, y);
                up(rightSP, x + 2, y);
                down(rightSP, x + 2, y);
            }
        }
    }
    
    /**
     * Mirror of right(): follows the chain leftward and never turns right.
     */
    private void left(SearchPanel sp, int x, int y) {
        SearchUnit su = sp.getSearchUnit();
        ArrayList<Object> row = matrix.get(y);
        Object node = null;
        if (x > 1) {
            if (testAndConnect(su, row.get(x - 1), row.get(x - 2), true)) {
                SearchPanel leftSP = (SearchPanel) row.get(x - 2);
                left(leftSP, x - 2, y);
                up(leftSP, x - 2, y);
                down(leftSP, x - 2, y);
            }
        }
    }

    /**
     * Follows a vertical connector and panel two rows up, then continues right, left and up but
     * not down, so the walk cannot come back.
     */
    private void up(SearchPanel sp, int x, int y) {
        SearchUnit su = sp.getSearchUnit();
        if (y < 2) return;
        ArrayList<Object> row1 = matrix.get(y - 1);
        ArrayList<Object> row2 = matrix.get(y - 2);
        Object node = null;
        if ((x < row1.size()) && (x < row2.size())) {
            if (testAndConnect(su, row1.get(x), row2.get(x), false)) {
                y -= 2;
                SearchPanel upSP = (SearchPanel) row2.get(x);
                right(upSP, x, y);
                left(upSP, x, y);
                up(upSP, x, y);
            }
        }
    }
    
    /**
     * Mirror of up(); the guard returns when row y + 2 does not exist.
     */
    private void down(SearchPanel sp, int x, int y) {
        SearchUnit su = sp.getSearchUnit();
        if ((y + 2) > (matrix.size() - 1)) return;
        ArrayList<Object> row1 = matrix.get(y + 1);
        ArrayList<Object> row2 = matrix.get(y + 2);
        Object node = null;
        if ((x < row1.size()) && (x < row2.size())) {
            if (testAndConnect(su, row1.get(x), row2.get(x), false)) {
                y += 2;
                SearchPanel downSP = (SearchPanel) row2.get(x);
                right(downSP, x, y);
                left(downSP, x, y);
                down(downSP, x, y);
	    }
        }
    }
    
    /**
     * Places an Or button at column x in the row yOffset rows from the root. An offset one row
     * above the top inserts a row at index 0 and raises rootY, and an offset one past the bottom
     * appends a row; only those two out-of-range cases are handled.
     */
    private void addOrButton(int x, int yOffset, boolean up) {
        ArrayList <Object> row = null;
        if ((rootY + yOffset) < 0) {
            row = new ArrayList<Object>();
            matrix.add(0, row);
            rootY++;
        } else if ((rootY + yOffset) == matrix.size()) {
            row = new ArrayList<Object>();
            matrix.add(row);
        } else {
            row = matrix.get(rootY + yOffset);
        }
        // Pad so the button lands at index x.
        while (row.size() < x) {
            row.add(null);
        }
        AndOrButton btn;
        if (up) {
            // The button keeps the offset, not the absolute row, so it still finds its row after
            // later top insertions raise rootY.
            btn = new AndOrButton(false, x, yOffset, AndOrButton.CONN_UP);
        } else {
            btn = new AndOrButton(false, x, yOffset, AndOrButton.CONN_DOWN);
        }
        // Clicks come back to actionPerformed.
        btn.addActionListener(this);
        if (row.size() > x) {
            row.set(x, btn);
        } else {
            row.add(btn);
        }
    }

    /**
     * Places an And button at column x of the row yOffset from the root; that row must exist, and
     * the append path lands at index x only when the row is exactly x cells long.
     */
    private void addAndButton(int x, int yOffset, boolean right) {
        ArrayList <Object> row = matrix.get(rootY + yOffset);
        AndOrButton btn;
        if (right) {
            btn = new AndOrButton(true, x, yOffset, AndOrButton.CONN_RIGHT);
        } else {
            btn = new AndOrButton(true, x, yOffset, AndOrButton.CONN_LEFT);
        }
        btn.addActionListener(this);
        if (row.size() > x) {
            row.set(x, btn);
        } else {
            row.add(btn);
        }
    }
    
    /**
     * Adds Or buttons above and below and an And button to the right of the search at (x, y), each
     * only when both the connector cell and the search cell in that direction are empty. The
     * button takes the connector cell and blocks that direction until it is clicked or repopulate
     * drops it.
     */
    public void addButtons(int x, int y) {
        int yOffset = y - rootY;
        // isClearUp(x, y - 1) checks two rows up; at y 0 both checks pass and the button goes in a
        // new top row.
        if (isClearUp(x, y) && isClearUp(x, y - 1)) {
            addOrButton(x, yOffset - 1, true);
        }
        // The down and right checks use rootY + yOffset rather than y because the up button may
        // have inserted a top row; y 0 with rootY 0 becomes row 1 after that insert.
        if (isClearDown(x, rootY + yOffset) && isClearDown(x, rootY + yOffset + 1)) {
            addOrButton(x, yOffset + 1, false);
        }
        if (isClearRight(x, rootY + yOffset) && isClearRight(x + 1, rootY + yOffset)) {
            addAndButton(x + 1, yOffset, true);
        }
        repopulate();
    }
     
    /**
     * Turns a clicked And/Or button into a connector plus an empty FullSearchPanel in the cell
     * beyond it, moves the cursor onto that panel and gives it its own buttons.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src instanceof AndOrButton) {
            AndOrButton btn = (AndOrButton) src;
            curX = btn.x;
            // The button's row comes from its stored offset, since rows may have been inserted
            // above it after it was made.
            curY = btn.yOffset + rootY;
            if (btn.and) {
                ArrayList<Object> row = matrix.get(curY);
                // The button cell becomes the connector; the new panel goes one column further
                // right, and its up, down and right neighbours are emptied so addButtons sees them
                // as free.
                row.set(btn.x, new AndOrConnector(true, true));
                curX = btn.x + 1;
                if (row.size() > curX) row.set(curX, new FullSearchPanel());
                else row.add(new FullSearchPanel());
                clearUp(curX, curY);
                clearDown(curX, curY);
                clearRight(curX, curY);
            } else {
                ArrayList <Object> row = matrix.get(curY);
                row.set(curX, new AndOrConnector(false, false));
                // CONN_UP steps one row up; any other direction steps one row down.
                int dir = (btn.connected == AndOrButton.CONN_UP)?(-1):(1);
                curY += dir;
                // Stepping above row 0 inserts a new top row; rootY and curY both move down one,
                // so curY 0 names the new row.
                if (curY < 0) {
                    row = new ArrayList<Object>();
                    matrix.add(0, row);
                    rootY++;
                    curY++;
                } else if (curY == matrix.size()) {
                    row = new ArrayList<Object>();
                    matrix.add(row);
                } else {
                    row = matrix.get(curY);
                }
                while (row.size() < curX) {
                    row.add(null);
                }
                if (row.size() > curX) row.set(curX, new FullSearchPanel());
                else row.add(new FullSearchPanel());
                // The cells beside the new panel and the next one in the same direction are
                // emptied before buttons are added.
                clearRight(curX, curY);
                clearLeft(curX, curY);
                if (dir > 0) clearDown(curX, curY);
                else clearUp(curX, curY);
            }
            addButtons(curX, curY);
            revalidate();
        }
    }
    
    /**
     * @param conn Should be an AndOrConnector
     */
    private boolean testAndConnect(SearchUnit su, Object conn, Object search, boolean horizontal) {
        // Links su to the panel's unit through conn and returns true only when conn is an
        // AndOrConnector of the wanted orientation and search is a SearchPanel with a unit;
        // otherwise nothing is linked.
        if ((conn != null) && (conn instanceof AndOrConnector)) {
            if (((AndOrConnector) conn).isHorizontal() != horizontal) return false;
            if ((search != null) && (search instanceof SearchPanel)) {
                if (((SearchPanel) search).getSearchUnit() == null) return false;
                ((AndOrConnector) conn).connect(su, ((SearchPanel) search).getSearchUnit());
                return true;
            }
        }
        return false;
    }
    
    /**
     * Clickable cell in a connector position; and picks And or Or text and behaviour, and
     * connected names the direction it extends.
     */
    private class AndOrButton extends CMButton {
        public static final int CONN_DOWN = 1;
        public static final int CONN_UP = 2;
        public static final int CONN_RIGHT = 3;
        public static final int CONN_LEFT = 4;
        /**
         * Absolute column, while the row is kept as an offset from rootY.
         */
        int x;
        int yOffset;
        boolean and;
        int connected;
        
        public AndOrButton(boolean isAnd, int inX, int inYOffset, int connTo) {
            and = isAnd;
            if (and) setText("And");
            else setText("Or");
            x = inX;
            yOffset = inYOffset;
            connected = connTo;
        }
    }

    /**
     * Placeholder panel used when and() or or() get no panel; its unit is an EmptySearch.
     */
    private class NewSearch extends SearchPanel {
        public NewSearch() {
            ourSearch = new EmptySearch();
        }

        /**
         * Unit with a null value whose comparison methods all return true, whose save and load do
         * nothing, and which reads as "new search" with an empty short form.
         */
        private class EmptySearch extends SearchUnit {           
            public EmptySearch() {
                value = null;
            }

            public boolean equal() {
                return true;
            }

            public boolean greater() {
                return true;
            } 

            public boolean greaterEqual() {
                return true;
            }

            public boolean less() {
                return true;
            }
            public boolean lessEqual() {
                return true;
            }
            public boolean range() {
                return true;
            }

            public void save(RandomAccessor f) {};

            public void load(RandomAccessor f){};

            public String toString() {
                return "new search";
            }

            public String getShortString() {
                return "";
            }            
        }                
    }    
}
