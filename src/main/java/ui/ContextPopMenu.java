/*
 * Context menu for a set view that offers team, edit, delete, update and new-item actions for the
 * selected set item. setData stores the set, item and list and rebuilds the menu so that only
 * actions with the data they need appear. The handlers act on whatever setData last stored, so it
 * has to run before the menu is shown for a new selection. Each creation or edit action takes an
 * editor or wizard that is built on first use and reused after that. It stores that editor as the
 * current popup and shows it in one shared persistent popup window. Deleting and updating also
 * refresh the owner when it is a CharacterTable.
 */
package ui;

import clickmaster.CharacterTable;
import clickmaster.MasterInterface;

import com.jalnelor.hc.ATA;
import com.jalnelor.hc.Card;
import com.jalnelor.hc.EventSpecial;
import com.jalnelor.hc.Feat;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import wizard.BaseWizard;

public class ContextPopMenu extends JPopupMenu {
    private JMenuItem addToTeam;
    private JMenuItem newCardItem, newEventItem;
    private JMenuItem newItem, editItem, deleteItem, updateItem;
    /**
     * List given to setData; it becomes the character editor's multi-edit list when an existing
     * character is edited.
     */
    ListOfSetItems ourList;
    private SetItem ourItem;
    private HCSet ourSet;
    private MasterInterface mi;
    private CharacterEditor editor;
    private EventEditor editorEvent;
    private CardEditor editorCard;
    private BaseWizard wizard;
    /**
     * Owner given to the constructor; the popup window is built from it, and delete and update
     * refresh it when it is a CharacterTable.
     */
    CMPopActivator parent;
    private CMPopWindow popupWindow;
    /**
     * Editor or wizard opened most recently; each action assigns it before resetting and popping
     * the window, and getPopup returns it.
     */
    private CMPopup popup;
    /**
     * When true, setData leaves out the team-adding and delete entries.
     */
    private boolean team;

    public ContextPopMenu(MasterInterface master, CMPopActivator owner) {
        parent = owner;
        // A single window, made persistent here, is reused to show every editor and wizard this
        // menu opens.
        popupWindow = new CMPopWindow(owner, false);
        popupWindow.setPersistence(true);
        mi = master;
        addToTeam = new JMenuItem("Add to team");
        addToTeam.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                addToTeam(evt);
            }
        });

        newItem = new JMenuItem("New Character");
        newItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                newCharacter(evt);
            }
        });

        newCardItem = new JMenuItem("New Card");
        newCardItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                newCard();
            }
        });

        newEventItem = new JMenuItem("New Event/Other");
        newEventItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                newEvent();
            }
        });

        editItem = new JMenuItem("Edit");
        editItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                edit(evt);
            }
        });

        deleteItem = new JMenuItem("Delete from set");
        deleteItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                delete(evt);
            }
        });

        updateItem = new JMenuItem("Update this set");
        updateItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                update(evt);
            }
        });
    }

    public CMPopup getPopup() {
        return popup;
    }

    public void setData(HCSet set, SetItem curItem, ListOfSetItems items) {
        ourItem = curItem;
        ourSet = set;
        ourList = items;
        // The menu is emptied and rebuilt on each call. With an item it gets the team, edit and
        // delete entries, and with a set it gets update and the three creation entries. A
        // separator sits between the two groups only when both are present, and with both
        // arguments null the menu ends up empty.
        removeAll();
        if (ourItem != null) {
            if (!team) {
                add(addToTeam);
            }
            add(new JSeparator());
            add(editItem);
            if (!team) {
                add(deleteItem);
            }
        }
        if (ourSet != null) {
            add(updateItem);
            if (ourItem != null) {
                add(new JSeparator());
            }
            add(newItem);
            add(newCardItem);
            add(newEventItem);
        }
    }
    
    private void addToTeam(ActionEvent evt) {
        mi.addCharToTeam(ourItem);
    }

    private void newCharacter(ActionEvent evt) {
        if (editor == null) {
            editor = new CharacterEditor();
        }
        editor.setNewCharacter(true);
        editor.setMultiEditsList(null);
        // A new character gets a blank HCCharacter for the current set and no multi-edit list,
        // unlike edit, which passes the list and an existing character.
        editor.setItem(new HCCharacter(ourSet, true), true);
        popup = editor;
        popupWindow.resetPopup();
        popupWindow.pop(null);

    }

    private void newEvent() {
        if (wizard == null) {
            wizard = new BaseWizard();
        }
        wizard.setup(ourSet);
        popup = wizard;
        popupWindow.resetPopup();
        popupWindow.pop(null);
    }

    private void newCard() {
        if (editorCard == null) {
            editorCard = new CardEditor();
        }
        // edit the blank version instead
        if (ourItem != null) {
            // A selected ATA yields a blank ATA, and any other selected item, SpObject or not,
            // yields a blank SpObject; with nothing selected a blank Feat is opened.
            if (ourItem instanceof ATA) {
                editorCard.setItem(new ATA(ourSet));
            } else if (ourItem instanceof SpObject) {
                editorCard.setItem(new SpObject(ourSet));
            } else {
                editorCard.setItem(new SpObject(ourSet));
            }
        } else {
            editorCard.setItem(new Feat(ourSet));
        }
        popup = editorCard;
        popupWindow.resetPopup();
        popupWindow.pop(null);
    }

    private void edit(ActionEvent evt) {
        if (ourItem == null) {
            return;
        }

        // Dispatch is by runtime type, so an item that is not an HCCharacter, Card or EventSpecial
        // opens nothing.
        if (ourItem instanceof HCCharacter) {
            if (editor == null) {
                editor = new CharacterEditor();
            }
            editor.setNewCharacter(false);
            editor.setMultiEditsList(ourList);
            editor.setItem(ourItem);
            popup = editor;
            popupWindow.resetPopup();
            popupWindow.pop(null);
        } else if (ourItem instanceof Card) {
            if (editorCard == null) {
                editorCard = new CardEditor();
            }
            editorCard.setItem(ourItem);
            popup = editorCard;
            popupWindow.resetPopup();
            popupWindow.pop(null);
        } else if (ourItem instanceof EventSpecial) {
            if (editorEvent == null) {
                editorEvent = new EventEditor();
            }
            editorEvent.setItem(ourItem);
            popup = editorEvent;
            popupWindow.resetPopup();
            popupWindow.pop(null);
        }
    }

    private void delete(ActionEvent evt) {
        if (ourItem == null) {
            return;
        }

        String msg = "Delete " + ourItem.getFullIDString() + " " + ourItem.getName() + "?";
        // Closing the dialog or choosing No returns without deleting anything.
        if (JOptionPane.showConfirmDialog(this, msg, "Delete Character", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        HCSet set = ourItem.getSet();
        // Characters go through removeSave, while cards and events are deleted and the whole set
        // is then written with saveAll.
        if (ourItem instanceof HCCharacter) {
            set.removeSave((HCCharacter) ourItem);
        } else if (ourItem instanceof Card) {
            set.deleteCard((Card) ourItem);
            set.saveAll();
        } else if (ourItem instanceof EventSpecial) {
            set.deleteEvent((EventSpecial) ourItem);
            set.saveAll();
        }
        // saveAll has told the set's listeners; a CharacterTable owner is refreshed as well.
        if (parent instanceof CharacterTable) {
            ((CharacterTable) parent).refreshTable();
        }
    }

    private void update(ActionEvent evt) {
        if (ourSet == null) {
            return;
        }
        // For a set abbreviation such as xyz the list holds xyz.hcd and xyz.spt, which
        // PDCode.updater receives with false as its second argument.
        ArrayList<String> updateList = new ArrayList<String>();
        String name = ourSet.getSetAbbrv();
        updateList.add(name + ".hcd");
        updateList.add(name + ".spt");
        PDCode.updater(updateList, false);

        if (parent instanceof CharacterTable) {
            ((CharacterTable) parent).refreshTable();
        }

    }
}
