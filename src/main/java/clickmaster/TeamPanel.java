/*
 * Lets the user build a team in a Swing panel: the Team model in the team field is changed through
 * dialogs, shown in a tree, and saved, loaded or printed. Every change to the team ends in
 * rebuildTree, which discards all tree nodes, lays the team out again as children of an invisible
 * root, and refreshes the cost, feat-point, theme and age labels. The editable tree is built
 * lazily on the first paint, so until then a placeholder tree sits in the scroll pane and code
 * that touches teamTree checks it for null. One item-chooser dialog is created on first use and
 * shared by every add action; each caller resets its list, title and mode before showing it and
 * reads the picks once setVisible returns. Key presses from the panel, its buttons and the spinner
 * all go to treeKeyPressed, which acts on the selection cached in selectedItem.
 */
package clickmaster;

import com.jalnelor.hc.BFC;
import com.jalnelor.hc.EventSpecial;
import com.jalnelor.hc.Feat;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SetManager;
import com.jalnelor.hc.SpObject;
import com.jalnelor.hc.Team;
import com.jalnelor.hc.TeamAbility;
import com.jalnelor.hc.TeamCharacter;
import com.jalnelor.hc.TeamFeat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ui.BackgroundImages;
import ui.CMButton;
import ui.CMPanel;
import ui.CMTeamTree;
import ui.CMViewPort;
import ui.CardPrintDlg;
import ui.ResourceGrab;

/**
 * Holds the team being edited together with the tree model that displays it; the Swing widgets
 * declared at the end are created in initComponents.
 */
public class TeamPanel extends CMPanel implements StandardPanel
{
    /**
     * Invisible root of the tree; rebuildTree clears it and re-adds every item as a direct child,
     * each carrying one leaf child with the same user object.
     */
    DefaultMutableTreeNode root;
    /**
     * Model over root; rebuildTree calls reload on it after re-adding the nodes so the tree
     * redraws.
     */
    DefaultTreeModel treeModel;
    /**
     * User object of the last selected node, kept current by treeSelectionChange and null when
     * nothing is selected; deleteSelected and the Alt shortcuts act on it.
     */
    Object selectedItem;
    /**
     * Replaced wholesale by open and newState, so code must read this field each time rather than
     * keep an earlier reference.
     */
    Team team;
    /**
     * Shared by save and open, so both dialogs start in the same folder, and the folder last used
     * carries over between them.
     */
    JFileChooser fileChooser;

    /**
     * Stays null until the first paint calls setupTree; before then the placeholder xteamTree is
     * what the scroll pane shows.
     */
    private CMTeamTree teamTree;
    /**
     * One TeamTree instance serves as both the cell renderer and the cell editor of teamTree.
     */
    TeamTree renderEditor;
    /**
     * Created by whichever add action first needs it, then reused; each caller sets list, title
     * and mode again because the previous caller's settings remain.
     */
    SetItemChooser itemChooser;
    MasterInterface mi;
    /**
     * Source of the candidate lists for attachments, feats, objects and BFCs, taken from
     * HeroclixManager in the constructor.
     */
    SetManager manager;
    CMViewPort vp;

    public TeamPanel(MasterInterface master)
    {
        mi = master;
        manager = HeroclixManager.getSetManager();
        root = new DefaultMutableTreeNode();
        this.treeModel = new DefaultTreeModel(root);
        this.team = new Team();
        // The "defCost" preference, 300 when unset, becomes the team's cost limit and later the
        // spinner value; it is narrowed to short because the spinner model holds Short values.
        short maxCost = new Integer(Preferences.getValue("defCost",300)).shortValue();

        team.setCostLimit(maxCost);

        itemChooser = null;

        // set up the ViewPort
        vp = new CMViewPort();
        vp.setBackImage(BackgroundImages.getBlack());
        vp.tile(true);

        // leave out lines
        UIManager.put("Tree.paintLines", false);

        // Actually build all the components
        initComponents();

        // now do some finishing up, like backgrounds and fonts
        costSpinner.setValue(maxCost);
        featButton.setFont(ClickMasterView.DefaultFont);
        objectButton.setFont(ClickMasterView.DefaultFont);
        bfcButton.setFont(ClickMasterView.DefaultFont);
        totalLabel.setFont(ClickMasterView.DefaultFont);
        totalTitleLabel.setFont(ClickMasterView.DefaultFont);
        featPointsLabel.setFont(ClickMasterView.DefaultFont);
        featTitleLabel.setFont(ClickMasterView.DefaultFont);
        costLabel.setFont(ClickMasterView.DefaultFont);
        costSpinner.setFont(ClickMasterView.DefaultFont);

        setBackImage(BackgroundImages.getMultiShield());
        
        xteamTree.putClientProperty("JTree.lineStyle", "None");
        
        // setup file chooser
        fileChooser = new JFileChooser();

	    // Both "team" and "tm" files are listed in the open dialog, while saving always produces a
	    // ".team" ending.
	    FileNameExtensionFilter filter = new FileNameExtensionFilter("Team file","team", "tm");
	    fileChooser.addChoosableFileFilter(filter);
        try
        {
            // The chooser opens in a "teams" folder resolved against the working directory, made
            // here when missing; if the canonical path cannot be worked out the chooser keeps its
            // default folder.
            File workDir = new File("teams");
            workDir.mkdir();
            String path = workDir.getCanonicalPath();
            workDir = new File(path);
            fileChooser.setCurrentDirectory(workDir);
        }
        catch(IOException ex)
        {
        }
    }

    /**
     * Every save goes through the save dialog; there is no silent write to the file last used.
     */
    public void save()
    {
        saveAs();
    }

    /**
     * Proposes defaultName(team) as the file name, then appends ".team" unless the chosen path
     * already ends with it in any letter case; for example "Heroes (300)" becomes "Heroes
     * (300).team", "x.TEAM" is kept, and "x.tm" becomes "x.tm.team". Cancelling the dialog leaves
     * the team unsaved.
     */
    public void saveAs()
    {
        String name = defaultName(team);
		File file = new File(name);
        fileChooser.setSelectedFile(file);
        int retVal = fileChooser.showSaveDialog(this);
        if( retVal == JFileChooser.APPROVE_OPTION )
        {
            String fileName = fileChooser.getSelectedFile().getAbsolutePath();
            
            // The last five characters of the absolute path are compared with ".team", ignoring
            // case.
            String ext = fileName.substring(fileName.length() - 5);
            if( ext.compareToIgnoreCase(".team") != 0 )
            {
                fileName += ".team";
            }
            
            team.save(fileName);
        }
    }
    
    /**
     * Builds a file name from the team: its own name when set, otherwise "Team 1" for an empty
     * team, the theme keyword for theme teams, the most common team ability when it is widespread
     * enough, or the lead character's name; " (cost)" is always appended. The lead character is
     * the most expensive one costing at least a quarter of the team total. For example, six
     * characters totalling 300 points, with one ability carried by three of them, give that
     * ability's name, " - ", the lead's name, then " (300)".
     */
    public static String defaultName(Team team)
    {
        String ret = null;
        
        int cost = team.getCost();
        // Integer division: a 301-point team gives a threshold of 75.
        int minCost = cost / 4;
        int max = team.getNumCharacters()-1;
        
        ArrayList<TeamAbility> ta = new ArrayList<TeamAbility>();
        ArrayList<Integer> taCount = new ArrayList<Integer>();
        ArrayList<Integer> taCost = new ArrayList<Integer>();
        TeamCharacter tent = null;
        
        // Walks the characters from last to first; on equal cost the strict comparison keeps the
        // one met first, which is the one with the higher index.
        for( ; max >= 0; --max )
        {
            TeamCharacter tc = team.getCharacter(max);
            // find the most expensive character worth at least a quarter of the team
            if( (tc.getCost() >= minCost) && 
                ((tent == null) || (tent.getCost() < tc.getCost())) )
                {
                    tent = tc;
                }
            
            // count team abilities
            int id = tc.getTA().getID();
            // Characters whose team ability ID is 0 are left out of the tally but can still become
            // the lead character.
            if( id == 0 ) continue;
            
            // ta, taCount and taCost are parallel lists sharing one index: the ability, how many
            // characters carry it, and their summed cost.
            int size = ta.size();
            int i=0;
            for( ; i<size; ++i )
            {
                if( id == ta.get(i).getID() ) 
                {
                    taCount.set(i, taCount.get(i)+1);
                    taCost.set( i,
                                taCost.get(i)+tc.getCost());
                    break;
                }
            }
            // The search ran off the end without a match, so this ability starts a new entry with
            // a count of one and this character's cost.
            if( i == size )
            {
                ta.add(tc.getTA());
                taCount.add(1);
                taCost.add(new Integer(tc.getCost()));
            }
        }
        
        ret = team.getName();
        
        // An explicit team name takes precedence over every generated choice.
        if( (ret == null) || (ret.length() <= 0) )
        {
            if( team.getNumCharacters() == 0 )
                ret = "Team 1";
            else if( team.isTheme() )
            {
                ret = team.getThemeKeyword();
                if( tent != null )
                    ret += " - " + tent.getName();
            }
            else if( ta.size() > 0 ) 
            {
                // Picks the ability with the highest count, breaking ties by the higher summed
                // cost; on a full tie the earlier entry stays.
                int taMax = taCount.get(0);
                int taMaxCost = taCost.get(0);
                int taX = 0;
                for( int i=1; i<ta.size(); ++i )
                {
                    if( (taCount.get(i) > taMax) || 
                        ((taCount.get(i) == taMax) && (taCost.get(i) > taMaxCost)) )
                        {
                            taX = i;
                            taMax = taCount.get(i);
                            taMaxCost = taCost.get(i);
                        }
                }
                // The ability is used when more than a third of the characters carry it or their
                // cost exceeds a quarter of the team; with six characters and 300 points, three
                // carriers pass (3 > 2), while two carriers costing 60 fail both tests (2 > 2 and
                // 60 > 75 are false) and the lead's name is used instead.
                int minCount = team.getNumCharacters()/3;
                if( (taMax > minCount) || (taMaxCost > minCost) )
                {
                    ret = ta.get(taX).getName();
                    if( tent != null )
                        ret += " - " + tent.getName();
                } 
                else
                {
                    // When no character reaches the quarter threshold there is no lead, and the
                    // first character's name is used.
                    if( tent != null )
                        ret = tent.getName();
                    else
                        ret = team.getCharacter(0).getName();
                }
            } 
            else if( tent != null )
                ret = tent.getName();
            else
                ret = team.getCharacter(0).getName();
        }
        // Every branch ends here, so even an explicit name gets the cost suffix, e.g. "Avengers"
        // becomes "Avengers (250)".
        ret += " (" + team.getCost() + ")";
        
        return ret;
    }

    /**
     * Swaps in the loaded team only when Team.load returns a non-null team; a null result or an
     * IOException leaves the current team and tree unchanged, with no message to the user.
     */
    public void open()
    {
        int retVal = fileChooser.showOpenDialog(this);
        if( retVal == JFileChooser.APPROVE_OPTION )
        {
            String fileName = fileChooser.getSelectedFile().getAbsolutePath();
            
            try
            {
                Team openTeam = Team.load(fileName);
                if( openTeam != null )
                {
                    // team is replaced before the spinner is set, so the spinner's change listener
                    // applies the limit and label updates to the loaded team.
                    team = openTeam;
                    costSpinner.setValue(team.getCostLimit());
                    rebuildTree();
                }
            }
            catch (IOException ex)
            {
            }
        }
    }

    /**
     * Starts an empty team that keeps the limit currently shown in the spinner; the cast relies on
     * the spinner model holding Short values.
     */
    public void newState()
    {
        team = new Team();
        team.setCostLimit(((Short)costSpinner.getValue()).shortValue());
        rebuildTree();
    }

    /**
     * Prints the team through TeamPrinter, using the given page format when one is passed; nothing
     * prints unless the user confirms the print dialog, and a PrinterException is dropped.
     */
    public void print(PageFormat pf)
    {
        PrinterJob pj = PrinterJob.getPrinterJob();
        if (pf != null)
        {
            pj.setPrintable(new TeamPrinter(team), pf);
        }
        else
        {
            pj.setPrintable(new TeamPrinter(team));
        }
        if (pj.printDialog())
        try
        {
            pj.print();
        }
        catch (PrinterException e)
        {
        }
    }

    /**
     * Lets the user set up card printing in CardPrintDlg, then feeds the team's characters, feats,
     * BFCs and special objects, in that order, into the returned card printer and prints once the
     * print dialog is confirmed.
     */
    public void printCards(PageFormat pf)
    {
        JFrame frame = ClickMasterApp.getApplication().getMainFrame();
        
        CardPrintDlg cardDlg = new CardPrintDlg(frame);
        cardDlg.setVisible(true);
        CardPrint cp = cardDlg.getCardPrinter();
        
        // A null card printer from the dialog ends the method before anything is queued or
        // printed.
        if( cp == null )
            return;
            
        
        PrinterJob pj = PrinterJob.getPrinterJob();
        
        for( int i=0; i<team.getNumCharacters(); ++i )
        {
            cp.addItem(team.getCharacter(i));
        }
        for( int i=0; i<team.getNumFeats(); ++i )
        {
            cp.addItem(team.getFeat(i));
        }
        for( int i=0; i<team.getNumBFCs(); ++i )
        {
            cp.addItem(team.getBFC(i));
        }
        for( int i=0; i<team.getNumObjects(); ++i )
        {
            cp.addItem(team.getObject(i));
        }
        
        if (pf != null)
        {
            pj.setPrintable(cp,pf);
        }
        else
        {
            pj.setPrintable(cp);
        }
        
        if (pj.printDialog())
            try
            {
                HashPrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
                attr.add(new PrinterResolution(340, 340, 100)); // printer dpi
                pj.print();
            }
            catch (PrinterException e)
            {
            }
    }

    /**
     * Shows the shared chooser with the given list, always in mode 2, creating it on first use;
     * callers read itemChooser.getSelectedItems() once this returns.
     */
    private void showChooserList(String msg, ListOfSetItems list)
    {
        JFrame frame = ClickMasterApp.getApplication().getMainFrame();

        int mode = 2;
		if (itemChooser == null)
		{
			itemChooser = new SetItemChooser(frame, msg, list,
				mode);
		}
		else
		{
			itemChooser.setList(list);
			itemChooser.setTitle(msg);
			itemChooser.setMode(mode);
		}
		itemChooser.setVisible(true);
    }

    /**
     * Adds a set item to the team, branching on its type: characters are checked against rank-3
     * and rank-10 entries already present and given their asset and required attachments, feats
     * are given to characters or to the team, and any other item is copied and given its
     * attachments. A step the user declines, or one that cannot gather the required attachments,
     * returns without changing the team.
     */
    public void addItem(SetItem item)
    {
        SetItem node = null;
        if (item instanceof HCCharacter)
        {
            HCCharacter ch = (HCCharacter) item;
            // make sure that a unique character is not already on the team
            if (ch.getRank() == 3)
            {
                // look for the unique already on the team
                int size = team.getNumCharacters();
                // A rank-3 character counts as already present when set number, ID and ID prefix
                // all match; the user is asked once per match, and only an explicit No stops the
                // add.
                for (int i = 0; i < size; i++)
                {
                    HCCharacter testCh = team.getCharacter(i);
                    if (    (ch.getSetNumber() == testCh.getSetNumber()) &&
                            (ch.getID() == testCh.getID()) &&
                            (ch.getIDPrefix() == testCh.getIDPrefix()))
                    {
                        // it has been found - ask if it should really be added
                        String msg = "Character: "+ch.getName()+" is " +
                            "unique and already exists on your team! " +
                            "Add anyway?";
                        if (JOptionPane.showConfirmDialog(
                                this, msg, "Unique Character Exists",
                                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
                            == JOptionPane.NO_OPTION) return;
                    }
                }
            }
            // make sure that no other prime character is on the team
            if (ch.getRank() == 10)
            {
                // look for a prime already on the team
                int size = team.getNumCharacters();
                // Any rank-10 character already on the team triggers the question, once per such
                // character; answering No ends the add.
                for (int i = 0; i < size; i++)
                {
                    HCCharacter testCh = team.getCharacter(i);
                    if (testCh.getRank() == 10)
                    {
                        // it has been found - ask if it should really be added
                        String msg = "Character: "+ch.getName()+" is " +
                            "prime and a prime character is already on " +
                            "your team! Add anyway?";
                        if (JOptionPane.showConfirmDialog(
                                this, msg, "Unique Character Exists",
                                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
                            == JOptionPane.NO_OPTION) return;
                    }
                }
            }
            
            // The character is wrapped in a TeamCharacter tied to this team, and attachments go
            // onto that wrapper rather than onto the passed item.
            node = new TeamCharacter((HCCharacter) item, team);
            
            // asset
            SetItem asset = ((HCCharacter)item).getAsset();
            // The character's asset, when it has one, is attached before any required attachments
            // are gathered.
            if( asset != null )
                node.addAttachable(asset);
            
            // A character whose required attachments cannot be gathered is not added at all.
            if( (item.getMinAttachables() > 0) )
            {
                if( !getAttachments(node) )
                    return;
            }
        }
        else if( item instanceof Feat )
        {
            Feat feat = (Feat)item;
            // may need to add to character
            if( feat.getChooseType() != 4 )
            {
                // Candidates are the team's characters that satisfy the feat's prerequisite
                // search.
                SearchUnit su = feat.getPrereqs();
                int size = team.getNumCharacters();
                ListOfSetItems list = new ListOfSetItems();
                for( int i=0; i<size; ++i )
                {
                    HCCharacter testCh = team.getCharacter(i);
                    if( su.search(testCh) )
                    {
                        list.add(testCh);
                    }
                }
                // With no candidate the user may fall back to every character on the team; an
                // empty team still ends the add here.
                if( list.size() == 0 )
                {
                    // choose a character without prereqs
                    String msg = "No characters on your team have " +
                        "the prerequisites for "+item.getName()+". Do you " +
                        "want to use a non-matching character?";
                    if (JOptionPane.showConfirmDialog(
                        this, msg, "Unique Character Exists",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
                        == JOptionPane.NO_OPTION) return;
                    for( int i=0; i < size; ++i )
                    {
                        list.add(team.getCharacter(i));
                    }
                    if( list.size() == 0 )
                        return;
                }
                // Choose type 0, or a single candidate, skips the chooser and gives the feat to
                // the first candidate through addFeat.
                if( (list.size() == 1) || (feat.getChooseType() == 0) )
                {
                    // no need to ask which character
                    addFeat(feat, (TeamCharacter)list.get(0));
                }
                else
                {
                    String msg = "Pick a character(s) for the feat: "+item.getName();
                    showChooserList(msg, list);
                    // The first pick receives the feat through the team; the rest receive the same
                    // TeamFeat instance directly, so all picks share one feat object.
                    ArrayList<SetItem> picked = itemChooser.getSelectedItems();
                    if( (picked != null) && (picked.size() > 0) )
                    {
                        TeamFeat teamFeat = new TeamFeat((Feat)item);
                        team.addFeatToChar(teamFeat, ((TeamCharacter)picked.get(0)).getNum());
                        for( int i=1; i<picked.size(); ++i )
                        {
                            ((TeamCharacter)picked.get(i)).addFeat(teamFeat);
                        }
                        rebuildTree();
                    }
                }
            }
            else 
            {
                // A feat of choose type 4 becomes a TeamFeat held by the team itself, which
                // rebuildTree lists as its own entry.
                node = new TeamFeat((Feat)item);
            }
        }
        else
        {
            // Other items are copied with getCopy, and the copy is what receives attachments and
            // joins the team.
            node = (SetItem)item.getCopy();
            if( (item.getMinAttachables() > 0) )
            {
                if( !getAttachments(node) )
                    return;
            }
            new DefaultMutableTreeNode((Object) node, false);
        }

        // add to team in correct vector
        team.add(node);
        rebuildTree();
    }
    
    // return true if added needed number of items
    protected boolean getAttachments(SetItem item)
    {
        ListOfSetItems list = manager.getAttachList(item, false);
        if( item.getMinAttachables() == list.size() ) 
        {
            // no need to ask if the choices exactly fill the need
            for( int i=0; i<list.size(); ++i )
                item.addAttachable(list.get(i));
            return true;
        }
        else if( (list.size() == 1) && (item.getMinAttachables() > 1) )
        {
            for( int i=0; i < item.getMinAttachables(); ++i )
                item.addAttachable( list.get(0) );
            return true;
        }
        else
        {
            String msg = item.getName() + " requires an item(s) to be attached. Choose below.";
            showChooserList(msg, list);
            ArrayList<SetItem> picked = itemChooser.getSelectedItems();
            // Nothing from the chooser has been attached yet when this check fails, so a false
            // return leaves the item without any picked attachments.
            if( (picked != null) && (picked.size() >= item.getMinAttachables()) )
            {
                list = new ListOfSetItems();
                for( int i=0; i<picked.size(); ++i )
                    item.addAttachable( picked.get(i) );
                return true;
            }
            JOptionPane.showMessageDialog( null,
                                           "Not enought items attached. "+item.getName()+" not added.",
                                           "Not Added to Team", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Only TeamCharacter items are removed here, by their team index from getNum; deleteRow and
     * deleteSelected send feats and other items to deleteFeat and deleteOther instead.
     */
    public void deleteItem(SetItem item)
    {
        if (item instanceof TeamCharacter)
        {
            TeamCharacter ch = (TeamCharacter) item;
            team.delCharacter(ch.getNum());    
        }
        
        rebuildTree();
    }
    
    /**
     * A feat dropped on a character goes through addFeat so multi-character feats can ask for
     * partners; anything else is attached directly, the team is told through addAttachable (the
     * counterpart of delAttachable on removal), and the tree is rebuilt.
     */
    public void addAttachable(SetItem attach, SetItem item)
    {
		// special case for feats attached to characters
		if( (attach instanceof Feat) && (item instanceof TeamCharacter) )
		{
			addFeat((Feat)attach, (TeamCharacter)item);
		}
		else
		{
			item.addAttachable(attach);
			team.addAttachable();
			rebuildTree();
		}
    }
    
	/**
	 * Gives a feat to a character. Choose type 2 asks for a second character and type 3 for one or
	 * more others; every other type is attached to ch alone. Candidates exclude ch itself, by
	 * comparing team index with getNum, and any character that fails the prerequisites, already
	 * has this feat, or is colossal.
	 */
	private void addFeat(Feat feat, TeamCharacter ch)
	{
		// need to handle attach 2 or 2+ cases here
		if( (feat.getChooseType() == 2) || 
			(feat.getChooseType() == 3) )
        {
            String title;
            int mode;
            if( feat.getChooseType() == 2 )
            {
                title = new String("\nFeat requires 2 characters.\n" + 
                "Please pick the second character.\n");
                mode = 0;
            }
            else
            {
                title = new String("\nFeat requires 2 or more characters." + 
                    "\nPlease pick at least one more character.\n");
                mode = 2;
            }
            JFrame frame = ClickMasterApp.getApplication().getMainFrame();

            ListOfSetItems pickList = new ListOfSetItems();
            for (int i = 0; i < team.getNumCharacters(); i++)
            {
                TeamCharacter testChar = team.getCharacter(i);
                if ((ch.getNum() != i) && feat.getPrereqs().search(testChar) &&
					!testChar.haveFeat(feat) && 
					!testChar.colossal())
                {
                    pickList.add(team.getCharacter(i));
                }
            }
			// With no candidates the feat is not assigned to anyone, including ch, and the user is
			// told why.
			if( pickList.size() > 0 )
			{
				if (itemChooser == null)
				{
					itemChooser = new SetItemChooser(frame, title, pickList,
						mode);
				}
				else
				{
					itemChooser.setList(pickList);
					itemChooser.setTitle(title);
					itemChooser.setMode(mode);
				}
				Point pt = jScrollPane1.getLocationOnScreen();
				pt.x += (jScrollPane1.getWidth() - itemChooser.getWidth()) / 2;
				itemChooser.setVisible(true);
				ArrayList<SetItem> picked = itemChooser.getSelectedItems();
				if ((picked != null) && (picked.size() > 0))
				{
					// One TeamFeat is shared by ch and every picked partner; ch gets it through
					// the team, partners get it directly.
					TeamFeat teamFeat = new TeamFeat((Feat) feat);
					team.addFeatToChar(teamFeat, ch.getNum());
					for (int i = 0; i < picked.size(); i++)
					{
						((TeamCharacter) picked.get(i)).addFeat(teamFeat);
					}
					rebuildTree();
				}
			}
			else
			{
				JOptionPane.showMessageDialog( null,
											   "Feat requires at least 2 characters, " +
											   "but no other character matches the prerequisites",
											   "Can Not Assign Feat", JOptionPane.ERROR_MESSAGE);
			}
		}
		else // attach to 1
		{
			// Other choose types attach a fresh TeamFeat to ch alone.
			team.addFeatToChar(new TeamFeat(feat), ch.getNum());
			rebuildTree();
		}
	}
	
	
    /**
     * A null ch means the feat belongs to the team as a whole; otherwise only that character's
     * link to the feat is removed through the team.
     */
    public void deleteFeat(TeamFeat feat, TeamCharacter ch)
    {
        if( ch == null )
        {
            team.deleteFeat(feat);
            rebuildTree();
        }
        else
        {
            team.deleteFeatFromChar(feat, ch);
            rebuildTree();
        }
    }

    /**
     * Handles items that are neither characters nor feats, removing them through the team and
     * rebuilding.
     */
    public void deleteOther(SetItem item)
    {
        team.deleteItem(item);
        rebuildTree();
    }

    /**
     * Recreates every tree node from the team and refreshes the labels; all changes to the team
     * call it. Each item becomes a root child with one leaf child holding the same object. A
     * character's feats and attachables follow it as separate root children rather than nesting
     * under it, then come team-held feats of choose type 4 with their attachables, then BFCs,
     * objects and events with theirs. The feat-deletion walk in deleteRow and deleteSelected
     * depends on this order.
     */
    public void rebuildTree()
    {
        // need to ensure not in edit mode
        if( teamTree != null )
        {
            // Editing is stopped first so the cell editor does not keep working on a node that is
            // about to be discarded.
            teamTree.getUI().stopEditing(teamTree);
        }
        
        root.removeAllChildren();

        // characters
        for (int i = 0; i < team.getNumCharacters(); i++)
        {
            TeamCharacter ch = team.getCharacter(i);

            // make a node and add to Team tree
            DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode((Object) ch, true);
            // Created with allowsChildren false, the leaf carries the same object as its entry, so
            // expanding an entry shows a second row for that object.
            DefaultMutableTreeNode card = new DefaultMutableTreeNode((Object) ch, false);
            treeNode.add(card);
            root.add(treeNode);

            int max = ch.getNumFeats();
            for (int j = 0; j < max; ++j)
            {
                TeamFeat feat = ch.getFeat(j);
                DefaultMutableTreeNode cardNode = new DefaultMutableTreeNode((Object) feat, true);
                card = new DefaultMutableTreeNode((Object) feat, false);
                cardNode.add(card);
                // Added to root, not to treeNode, so a character's feats appear as siblings
                // directly after it.
                root.add(cardNode);
            }

            max = ch.getNumAttachables();
            for (int j = 0; j < max; ++j)
            {
                SetItem item = ch.getAttachable(j);
                DefaultMutableTreeNode cardNode = new DefaultMutableTreeNode((Object) item, true);
                card = new DefaultMutableTreeNode((Object) item, false);
                cardNode.add(card);
                root.add(cardNode);
            }
        }

        // attach to team feats
        for (int i = 0; i < team.getNumFeats(); ++i)
        {
            Feat feat = team.getFeat(i);
            // Only team feats of choose type 4 get their own entries here.
            if( feat.getChooseType() == 4 )
            {
                // child feats do not show up but there could be attachables

                // make a node and add to Team tree
                DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode((Object) feat, true);
                DefaultMutableTreeNode card = new DefaultMutableTreeNode((Object) feat, false);
                treeNode.add(card);
                root.add(treeNode);

                int max = feat.getNumAttachables();
                for (int j = 0; j < max; ++j)
                {
                    SetItem item = feat.getAttachable(j);
                    DefaultMutableTreeNode cardNode = new DefaultMutableTreeNode((Object) item, true);
                    card = new DefaultMutableTreeNode((Object) item, false);
                    cardNode.add(card);
                    root.add(cardNode);
                }
            }
        }

        // non-character equipment
        if( team.getNumBFCs() > 0 )
        {
            for (int i = 0; i < team.getNumBFCs(); i++)
            {
                BFC bfc = team.getBFC(i);
                // make a node and add to Team tree
                DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode((Object) bfc, true);
                DefaultMutableTreeNode card = new DefaultMutableTreeNode((Object) bfc, false);
                treeNode.add(card);
                root.add(treeNode);

                int max = bfc.getNumAttachables();
                for( int j=0; j<max; ++j )
                {
                    SetItem item = bfc.getAttachable(j);
                    DefaultMutableTreeNode cardNode = new DefaultMutableTreeNode((Object) item, true);
                    card = new DefaultMutableTreeNode((Object) item, false);
                    cardNode.add(card);
                    root.add(cardNode);
                }
            }
        }
        if( team.getNumObjects() > 0 )
        {
            for (int i = 0; i < team.getNumObjects(); i++)
            {
                SpObject obj = team.getObject(i);
                // make a node and add to Team tree
                DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode((Object) obj, true);
                DefaultMutableTreeNode card = new DefaultMutableTreeNode((Object) obj, false);
                treeNode.add(card);
                root.add(treeNode);

                int max = obj.getNumAttachables();
                for( int j=0; j<max; ++j )
                {
                    SetItem item = obj.getAttachable(j);
                    DefaultMutableTreeNode cardNode = new DefaultMutableTreeNode((Object) item, true);
                    card = new DefaultMutableTreeNode((Object) item, false);
                    cardNode.add(card);
                    root.add(cardNode);
                }
            }
        }
        if( team.getNumEvents() > 0 )
        {
            for (int i = 0; i < team.getNumEvents(); i++)
            {
                EventSpecial event = team.getEvent(i);
                // make a node and add to Team tree
                DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode((Object) event, true);
                DefaultMutableTreeNode card = new DefaultMutableTreeNode((Object) event, false);
                treeNode.add(card);
                root.add(treeNode);

                int max = event.getNumAttachables();
                for( int j=0; j<max; ++j )
                {
                    SetItem item = event.getAttachable(j);
                    DefaultMutableTreeNode cardNode = new DefaultMutableTreeNode((Object) item, true);
                    card = new DefaultMutableTreeNode((Object) item, false);
                    cardNode.add(card);
                    root.add(cardNode);
                }
            }
        }
        // tells JTree to update
        treeModel.reload();

        // Labels are refreshed on every rebuild, so any add or delete recolours the cost and feat
        // totals and updates the theme and age text.
        updateCost();

        checkTheme();
        
        updateAge();
        if( teamTree != null )
        {
            teamTree.resetAfterRebuild();
        }
    }
    
    /**
     * Shows "Modern Age" when the team reports modern, "Golden Age" otherwise.
     */
    private void updateAge()
    {
        if( team.isModern() )
            ageLabel.setText("Modern Age");
        else
            ageLabel.setText("Golden Age");
    }

    /**
     * Colours totals red when over budget: the total against the cost limit, and feat points
     * against a tenth of it with integer division, so a 300 limit allows 30 feat points; 31 turns
     * red while 30 stays black.
     */
    private void updateCost()
    {
        int cost = team.getCost();
        if (cost <= team.getCostLimit())
        {
            totalLabel.setForeground(Color.BLACK);
            totalTitleLabel.setForeground(Color.BLACK);
        }
        else
        {
            totalLabel.setForeground(Color.RED);
            totalTitleLabel.setForeground(Color.RED);
        }
        int featCost = team.getFeatCost();
        if (featCost <= (team.getCostLimit() / 10))
        {
            featPointsLabel.setForeground(Color.BLACK);
            featTitleLabel.setForeground(Color.BLACK);
        }
        else
        {
            featPointsLabel.setForeground(Color.RED);
            featTitleLabel.setForeground(Color.RED);
        }
        String totStr = new String();
        totalLabel.setText(String.format("%d", cost));
        String featStr = new String();
        featPointsLabel.setText(String.format("%d", featCost));
    }

    /**
     * Rewrites the side text on each call, showing the theme keyword under a heading or a
     * not-a-theme note; called after every rebuild and every change of limit.
     */
    public void checkTheme()
    {
        if( team.isTheme() )
            keywordTextArea.setText("Theme Team:\n" + team.getThemeKeyword());
        else
            keywordTextArea.setText("Not a Theme Team");
    }
    
    /**
     * Reports the team's modern flag.
     */
    public boolean isConstructed()
    {
        return team.isModern();
    }

	/**
	 * When a node is selected while the tree is editing, marks the shared editor as selected.
	 */
	protected void treeSelectionChanged() 
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) teamTree.getLastSelectedPathComponent();
		if( (node != null) && teamTree.isEditing() )
		{
			TeamTree.getEditor().setSelected(true);
		}
	}
    
    /**
     * Deletes the item shown at a visible row; a negative row does nothing. Attached items are
     * detached from their holder, feats are removed from the character found by walking back
     * through the tree, characters go through deleteItem and any other item through deleteOther.
     */
    public void deleteRow(int row)
    {
        if( row < 0 )
            return;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)teamTree.getPathForRow(row).getLastPathComponent();
        if( node == null ) 
            return;
        Object obj = node.getUserObject();

        // For an attached item, getAttachable(0) is taken as the item it hangs on; it is detached
        // from there and the team is told through delAttachable.
        if( (obj instanceof SetItem) && ((SetItem)obj).attached() )
        {
            SetItem item = (SetItem)obj;
            SetItem parent = item.getAttachable(0);
            parent.removeAttachable(item);
            team.delAttachable();
            rebuildTree();
            return;
        }
        if( (obj instanceof TeamFeat) )
        {
            TeamFeat feat = (TeamFeat) obj;
            // need parent member to find out what type of feat this is
            // object selected is a TeamFeat
            // get its parent - need to know if Team, Character, or something else
            TeamCharacter ch = null;
            // A selected leaf row has its root-level entry as parent, while a selected entry has
            // root as parent and is itself the entry; either way the walk below starts at the
            // entry.
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
            // For feats not held by the team, the owning character is found by walking back
            // through earlier root-level siblings until a character node appears, matching the
            // flat order rebuildTree uses.
            if( feat.getChooseType() != 4 )
            {
                // need to get at tree parent
                DefaultMutableTreeNode walker = (parent == root) ? node : parent;
                // Walks back through root's children: with [CharA, Feat1, Item1, CharB, Feat2],
                // deleting Feat2 starts at Feat2, steps to CharB and stops; getChildBefore returns
                // null before the first child, leaving ch null.
                while( (walker != null) && !(walker.getUserObject() instanceof TeamCharacter) )
                    walker = (DefaultMutableTreeNode)root.getChildBefore(walker);
                if( walker != null )
                    ch = (TeamCharacter)walker.getUserObject();
            }
            // ch will be null if attached to team
            deleteFeat((TeamFeat)obj, ch);
        }
        else if( obj instanceof TeamCharacter )
        {
            deleteItem((TeamCharacter)obj);
        }
        else if( obj instanceof SetItem )
        {
            deleteOther((SetItem)obj);
        }
        return;
    }
    
    /**
     * Same dispatch as deleteRow, but for the current selection: it needs both the selected node,
     * for the parent walk, and selectedItem from treeSelectionChange; if either is null nothing
     * happens.
     */
    public void deleteSelected()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) 	teamTree.getLastSelectedPathComponent();
        if( (node == null) || (selectedItem == null) )
        {
            return;
        }
        if( (selectedItem instanceof SetItem) && ((SetItem)selectedItem).attached() )
        {
            SetItem item = (SetItem)selectedItem;
            SetItem parent = item.getAttachable(0);
            parent.removeAttachable(item);
            team.delAttachable();
            rebuildTree();
            return;
        }
        if( (selectedItem instanceof TeamFeat) )
        {
            TeamFeat feat = (TeamFeat) selectedItem;
            // need parent member to find out what type of feat this is
            // object selected is a TeamFeat
            // get its parent - need to know if Team, Character, or something else
            TeamCharacter ch = null;
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
            // For feats not held by the team, the owning character is found by walking back
            // through earlier root-level siblings until a character node appears, matching the
            // flat order rebuildTree uses.
            if( feat.getChooseType() != 4 )
            {
                // As in deleteRow, the walk starts at the root-level entry whether the entry or
                // its leaf row is selected.
                DefaultMutableTreeNode walker = (parent == root) ? node : parent;
                while( (walker != null) && !(walker.getUserObject() instanceof TeamCharacter) )
                    walker = (DefaultMutableTreeNode)root.getChildBefore(walker);
                if( walker != null )
                    ch = (TeamCharacter)walker.getUserObject();
            }
            // ch will be null if attached to team
            deleteFeat((TeamFeat)selectedItem, ch);
        }
        else if( selectedItem instanceof TeamCharacter )
        {
            deleteItem((TeamCharacter)selectedItem);
        }
        else if( selectedItem instanceof SetItem )
        {
            deleteOther((SetItem)selectedItem);
        }
        return;
    }
	
	/**
	 * Exposes the scroll pane that holds the tree.
	 */
	public JScrollPane getTreeScrollPane()
	{
		return jScrollPane1;
	}
	
	/**
	 * Handles the Alt shortcuts: Alt with "+", keypad add or T on a selected character opens the
	 * editor on that row and starts adding a feat; Alt with "-" or keypad subtract deletes the
	 * selection unless it is a character.
	 */
	public void treeKeyPressed(KeyEvent e)
	{
        int code = e.getKeyCode();
        int mods = e.getModifiersEx();
        
		// add feat to character "+" / "T" with Alt
        int mask = InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK |
            InputEvent.CTRL_DOWN_MASK;
		// The mask test requires Alt alone, so Alt+Shift or Ctrl+Alt with the same key does
		// nothing.
		if( ((code == KeyEvent.VK_ADD) || (code == KeyEvent.VK_T) || 
            (code == KeyEvent.VK_PLUS)) &&
            ((mods & mask) == InputEvent.ALT_DOWN_MASK) &&
            (selectedItem instanceof TeamCharacter) )
		{
			// Editing must start on the selected path before the shared editor's addFeat is
			// called.
			teamTree.startEditingAtPath(teamTree.getSelectionPath());
			TeamTree.getEditor().addFeat();
		}
		// delete selection '-' with Alt
		if( ((code == KeyEvent.VK_MINUS) || (code == KeyEvent.VK_SUBTRACT)) &&
            ((mods & mask) == InputEvent.ALT_DOWN_MASK) &&
            !(selectedItem instanceof TeamCharacter) )
		{
			deleteSelected();
		}
	}

    /**
     * Builds the editable tree that replaces the placeholder in the scroll pane: one TeamTree
     * object renders and edits, the model is the panel's shared treeModel, the root is hidden with
     * root handles shown, and discontiguous multi-selection is allowed. Expand and collapse icons
     * come from resources with an indent of 8 on both sides, and key and selection events go to
     * treeKeyPressed and treeSelectionChange.
     */
    private void setupTree()
    {
        renderEditor = new TeamTree(mi);
        teamTree = new CMTeamTree(mi, this);
        teamTree.setCellRenderer(renderEditor);
        teamTree.setCellEditor(renderEditor);
        teamTree.setModel(treeModel);
        teamTree.setEditable(true);
        teamTree.setName("teamTree");
        teamTree.setOpaque(false);
        teamTree.setRootVisible(false);
        teamTree.setShowsRootHandles(true);
        DefaultTreeSelectionModel selModel = new DefaultTreeSelectionModel();
        selModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        teamTree.setSelectionModel(selModel);
        jScrollPane1.setViewportView(teamTree);
        // The cast assumes the installed tree UI extends BasicTreeUI.
        BasicTreeUI treeUI = (BasicTreeUI)teamTree.getUI();

        Icon right = ResourceGrab.getIconRes("expand_right.png");
        Icon down = ResourceGrab.getIconRes("expand_down.png");
        treeUI.setCollapsedIcon(right);
        treeUI.setExpandedIcon(down);
        treeUI.setRightChildIndent(8);
        treeUI.setLeftChildIndent(8);
        
        teamTree.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                treeKeyPressed(e);
            }
        });
        teamTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                treeSelectionChange(e);
            }
        });
		teamTree.setRowHeight(0); // automatic height calculation
    }
    
    /**
     * Marks the tree as needing layout; does nothing before the tree exists.
     */
    public void seeTree()
    {
        if( teamTree != null )
            teamTree.invalidate();
    }
    
    /**
     * The tree is created on the first paint, before super.paint, so the scroll pane already shows
     * it in that first pass.
     */
    public void paint(Graphics g)
    {
        if( teamTree == null )
            setupTree();
        super.paint(g);
    }
    

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        costLabel = new JLabel();
        costSpinner = new JSpinner();
        jScrollPane1 = new JScrollPane();
        xteamTree = xteamTree = new CMTeamTree();
        totalLabel = new JLabel();
        featPointsLabel = new JLabel();
        totalTitleLabel = new JLabel();
        featTitleLabel = new JLabel();
        objectButton = new CMButton();
        bfcButton = new CMButton();
        featButton = new CMButton();
        ageLabel = new JLabel();
        keywordTextArea = new JTextArea();

        setName("Form"); // NOI18N
        // Focus arriving at the panel is handed to the tree so key presses reach its listener.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                justEntered(evt);
            }
        });
        // Key presses on the panel itself, as on the spinner and buttons below, are forwarded to
        // treeKeyPressed so the Alt shortcuts work wherever focus sits.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                testKeyPressed(evt);
            }
        });

        costLabel.setDisplayedMnemonic('c');
        // Fonts and texts for the widgets come from the application resource map for this class.
        ResourceMap resourceMap = ((ClickMasterApp)Application.getInstance(ClickMasterApp.class)).getContext().getResourceMap(TeamPanel.class);
        costLabel.setFont(resourceMap.getFont("featButton.font")); // NOI18N
        costLabel.setText(resourceMap.getString("costLabel.text")); // NOI18N
        costLabel.setName("costLabel"); // NOI18N

        costSpinner.setFont(resourceMap.getFont("featButton.font")); // NOI18N
        // Values are Short, starting at 300 with minimum 0, no maximum and a step of 100; newState
        // and costSpinnerStateChanged cast the value to Short, so the model must keep that type.
        costSpinner.setModel(new SpinnerNumberModel(Short.valueOf((short)300), Short.valueOf((short)0), null, Short.valueOf((short)100)));
        costSpinner.setName("costSpinner"); // NOI18N
        costSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                costSpinnerStateChanged(evt);
            }
        });
        costSpinner.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                testKeyPressed(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setName("jScrollPane1"); // NOI18N
        // The scroll pane's viewport is replaced by the one prepared in the constructor before any
        // view is placed in it.
        jScrollPane1.setViewport(vp);
        // Moving the mouse over the tree area gives the tree focus, so shortcuts work without a
        // click.
        jScrollPane1.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                scrollPaneEntered(evt);
            }
        });

         // xteamTree is only a placeholder until setupTree installs teamTree; its selection
         // listener calls treeSelectionChange, which does nothing while teamTree is null.
         xteamTree.setFont(resourceMap.getFont("xteamTree.font")); // NOI18N
         xteamTree.setModel(treeModel);
         xteamTree.setEditable(true);
         xteamTree.setName("xteamTree"); // NOI18N
         xteamTree.setOpaque(false);
         xteamTree.setRootVisible(false);
         xteamTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                treeSelectionChange(evt);
            }
        });
        jScrollPane1.setViewportView(xteamTree);

        totalLabel.setFont(resourceMap.getFont("featButton.font")); // NOI18N
        totalLabel.setForeground(resourceMap.getColor("totalLabel.foreground")); // NOI18N
        totalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        totalLabel.setText(resourceMap.getString("totalLabel.text")); // NOI18N
        totalLabel.setName("totalLabel"); // NOI18N

        featPointsLabel.setFont(resourceMap.getFont("featButton.font")); // NOI18N
        featPointsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        featPointsLabel.setText(resourceMap.getString("featPointsLabel.text")); // NOI18N
        featPointsLabel.setName("featPointsLabel"); // NOI18N

        totalTitleLabel.setFont(resourceMap.getFont("featButton.font")); // NOI18N
        totalTitleLabel.setText(resourceMap.getString("totalTitleLabel.text")); // NOI18N
        totalTitleLabel.setName("totalTitleLabel"); // NOI18N

        featTitleLabel.setFont(resourceMap.getFont("featButton.font")); // NOI18N
        featTitleLabel.setText(resourceMap.getString("featTitleLabel.text")); // NOI18N
        featTitleLabel.setName("featTitleLabel"); // NOI18N

        objectButton.setFont(resourceMap.getFont("featButton.font")); // NOI18N
        objectButton.setMnemonic('o');
        objectButton.setText(resourceMap.getString("objectButton.text")); // NOI18N
        objectButton.setMargin(new Insets(1, 7, 1, 7));
        objectButton.setMaximumSize(new Dimension(80, 23));
        objectButton.setName("objectButton"); // NOI18N
        objectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addObject(evt);
            }
        });
        objectButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                testKeyPressed(evt);
            }
        });

        bfcButton.setFont(resourceMap.getFont("featButton.font")); // NOI18N
        bfcButton.setMnemonic('b');
        bfcButton.setText(resourceMap.getString("bfcButton.text")); // NOI18N
        bfcButton.setMargin(new Insets(1, 7, 1, 7));
        bfcButton.setMaximumSize(new Dimension(80, 23));
        bfcButton.setName("bfcButton"); // NOI18N
        bfcButton.setPreferredSize(new Dimension(75, 23));
        bfcButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addBFC(evt);
            }
        });
        bfcButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                testKeyPressed(evt);
            }
        });

        featButton.setFont(resourceMap.getFont("featButton.font")); // NOI18N
        featButton.setMnemonic('a');
        featButton.setText(resourceMap.getString("featButton.text")); // NOI18N
        featButton.setMargin(new Insets(1, 7, 1, 7));
        featButton.setMaximumSize(new Dimension(80, 23));
        featButton.setName("featButton"); // NOI18N
        featButton.setPreferredSize(new Dimension(75, 23));
        featButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addAnyFeat(evt);
            }
        });
        featButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                testKeyPressed(evt);
            }
        });

        ageLabel.setFont(resourceMap.getFont("ageLabel.font")); // NOI18N
        ageLabel.setText(resourceMap.getString("ageLabel.text")); // NOI18N
        ageLabel.setName("ageLabel"); // NOI18N

        keywordTextArea.setColumns(20);
        keywordTextArea.setFont(resourceMap.getFont("keywordTextArea.font")); // NOI18N
        keywordTextArea.setLineWrap(true);
        keywordTextArea.setRows(3);
        keywordTextArea.setText(resourceMap.getString("keywordTextArea.text")); // NOI18N
        keywordTextArea.setWrapStyleWord(true);
        keywordTextArea.setName("keywordTextArea"); // NOI18N
        keywordTextArea.setOpaque(false);

        // Buttons sit in a row under the tree, and the age label, theme text, cost spinner and
        // totals stack in a column to the right; the tree and the theme text take the extra space.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(bfcButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(featButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(objectButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(ageLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(costLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(costSpinner, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(featTitleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(featPointsLabel, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(totalTitleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(13, 13, 13)
                        .addComponent(totalLabel, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                    .addComponent(keywordTextArea, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(ageLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(keywordTextArea, GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(costSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(costLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(featPointsLabel)
                            .addComponent(featTitleLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(totalTitleLabel)
                            .addComponent(totalLabel)))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 353, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(bfcButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(featButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(objectButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on every spinner change, including values set from code in the constructor and in open;
     * it updates the limit and labels without rebuilding the tree.
     */
    private void costSpinnerStateChanged(ChangeEvent evt)//GEN-FIRST:event_costSpinnerStateChanged
    {//GEN-HEADEREND:event_costSpinnerStateChanged
        team.setCostLimit((Short)costSpinner.getValue());
        updateCost();
        checkTheme();
    }//GEN-LAST:event_costSpinnerStateChanged

    /**
     * Offers the special objects the manager allows for this team, adds every pick, and rebuilds;
     * a null or empty list shows an error instead.
     */
    private void addObject(ActionEvent evt)//GEN-FIRST:event_addObject
    {//GEN-HEADEREND:event_addObject
        JFrame frame = ClickMasterApp.getApplication().getMainFrame();

        ListOfSetItems pickList = manager.getObjectList(null, team);

        if( (pickList != null) && (pickList.size() > 0) )
        {
           Point pt = frame.getLocationOnScreen(); 
            if( itemChooser == null )
            {
                itemChooser = new SetItemChooser(frame,
                                                 "Choose Special Object(s)",
                                                 pickList,
                                                 2);
            }
            else
            {
                itemChooser.setList(pickList);
                itemChooser.setTitle("Choose Special Object(s)");
                itemChooser.setMode(2);
            }
                
            // Centres the chooser horizontally over the frame with its top at the frame's top; a
            // 1000-pixel frame and a 400-pixel chooser shift it right by 300.
            pt.x += (frame.getWidth()-itemChooser.getWidth())>>1;
            itemChooser.setLocation(pt);
            itemChooser.setVisible(true);
            ListOfSetItems picked = itemChooser.getSelectedItems();
            if(  (picked != null) && (picked.size() > 0))
            {
                for( int i=0; i<picked.size(); ++i )
                    team.addObject((SpObject)picked.get(i));
                rebuildTree();
            }
        }
        else
        {
            JOptionPane.showMessageDialog( null,
                                           "No special object can be added. Possibly due to team limitations.",
                                           "Can Not Add Object", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_addObject

    /**
     * Offers the feats the manager allows for the whole team and adds only the first pick as a
     * team feat, using chooser mode 0.
     */
    private void addAnyFeat(ActionEvent evt)//GEN-FIRST:event_addAnyFeat
    {//GEN-HEADEREND:event_addAnyFeat
        JFrame frame = ClickMasterApp.getApplication().getMainFrame();
        Point pt = frame.getLocationOnScreen();
        ListOfSetItems featList = manager.getFeatList(null, team);
        if( (featList != null) && (featList.size() != 0) )
        {
            if (itemChooser == null)
            {
                itemChooser = new SetItemChooser(frame,
                    "Choose Feat",
                    featList,
                    0);
            }
            else
            {
                itemChooser.setList(featList);
                itemChooser.setTitle("Choose Feat");
                itemChooser.setMode(0);
            }
            pt.x += (frame.getWidth()-itemChooser.getWidth()) >> 1;
            itemChooser.setLocation(pt);
            itemChooser.setVisible(true);
            ListOfSetItems feats = itemChooser.getSelectedItems();
            if( (feats != null) && (feats.size() > 0) )
            {
                Feat feat = (Feat)feats.get(0);
                team.addFeat(feat);
                rebuildTree();
            }
        }
        else
        {
            JOptionPane.showMessageDialog( null,
                                           "There are no feats that can be added to your entire team. " +
                                           "Possibly due to build limitations",
                                           "Can Not Add Team Feat", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_addAnyFeat

    /**
     * Same flow as addObject for battlefield conditions, except that a reused chooser is given the
     * list through setBFCList.
     */
    private void addBFC(ActionEvent evt)//GEN-FIRST:event_addBFC
    {//GEN-HEADEREND:event_addBFC
        JFrame frame = ClickMasterApp.getApplication().getMainFrame();

        ListOfSetItems pickList = manager.getBFCList(null, team);

        if( pickList.size() > 0 )
        {
            Point pt = frame.getLocationOnScreen();
            if (itemChooser == null)
                {
                    itemChooser = new SetItemChooser(frame,
                                                     "Choose Battle Field Condition(s)",
                                                     pickList,
                                                     2);
                }
            else
                {
                    itemChooser.setBFCList(pickList);
                    itemChooser.setTitle("Choose Battle Field Condition(s)");
                    itemChooser.setMode(2);
                }
            pt.x += (frame.getWidth()-itemChooser.getWidth()) >> 1;
            itemChooser.setLocation(pt);
            itemChooser.setVisible(true);
            ListOfSetItems picked = itemChooser.getSelectedItems();
            if( (picked != null) && (picked.size() > 0) )
            {
                for( int i=0; i<picked.size(); ++i )
                    team.addBFC((BFC)picked.get(i));
                rebuildTree();
            }
        }
        else
        {
            JOptionPane.showMessageDialog( null, "No battlefield conditions can be added. Possibly due to team limitations.",
                                                               "Can Not Add BFC", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_addBFC

    /**
     * Forwards key presses from the panel, spinner and buttons to the tree shortcut handler.
     */
    private void testKeyPressed(KeyEvent evt)//GEN-FIRST:event_testKeyPressed
    {//GEN-HEADEREND:event_testKeyPressed
        treeKeyPressed(evt);
    }//GEN-LAST:event_testKeyPressed

    private void scrollPaneEntered(MouseEvent evt)//GEN-FIRST:event_scrollPaneEntered
    {//GEN-HEADEREND:event_scrollPaneEntered
        if( teamTree != null )
        {
            teamTree.requestFocusInWindow();
        }
    }//GEN-LAST:event_scrollPaneEntered

    private void justEntered(FocusEvent evt)//GEN-FIRST:event_justEntered
    {//GEN-HEADEREND:event_justEntered
        if( teamTree != null )
        {
            teamTree.requestFocusInWindow();
        }
    }//GEN-LAST:event_justEntered

    /**
     * Keeps selectedItem equal to the user object of the last selected path component; with
     * several nodes selected only that one counts, and an empty selection clears it.
     */
    private void treeSelectionChange(TreeSelectionEvent evt)//GEN-FIRST:event_treeSelectionChange
    {//GEN-HEADEREND:event_treeSelectionChange
        if( teamTree != null )
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)teamTree.getLastSelectedPathComponent();

            if( node == null )
                selectedItem = null;
            else
                selectedItem = node.getUserObject();
        }
    }//GEN-LAST:event_treeSelectionChange

    // Variables declaration//GEN-BEGIN:variables
    private JLabel ageLabel;
    private JButton bfcButton;
    private JLabel costLabel;
    private JSpinner costSpinner;
    private JButton featButton;
    private JLabel featPointsLabel;
    private JLabel featTitleLabel;
    private JScrollPane jScrollPane1;
    private JTextArea keywordTextArea;
    private JButton objectButton;
    private JLabel totalLabel;
    private JLabel totalTitleLabel;
    /**
     * Placeholder tree from initComponents; setupTree swaps the scroll pane's view to teamTree on
     * the first paint.
     */
    private JTree xteamTree;
    // End of variables declaration//GEN-END:variables

}
