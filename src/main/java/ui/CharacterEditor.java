/*
 * A panel for editing a character that writes its form fields back into the shown HCCharacter when
 * save is pressed. save parses the typed ID into prefix, number and suffix and copies the form
 * values into the character. A new, renumbered or moved character is added to its set and the
 * whole set is saved. Any other character has a change description appended to change.txt and is
 * then saved alone. When a multi-edit list of more than one item is set, save instead pushes only
 * the fields that differ from the pre-edit values to each listed item. The static last records the
 * latest saved character so the next new one can be numbered after it, and any popup given through
 * setPopup is hidden after saving or pressing done.
 */
package ui;

import clickmaster.ClickMasterApp;
import clickmaster.SPClicker;

import com.jalnelor.hc.DialedItem;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpecialPower;
import com.jalnelor.hc.TeamAbility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;

public class CharacterEditor extends CMCharacterView implements ActionListener, CMPopup {

    /**
     * Set through setPopup and hidden after a save, a multi-edit or a press of done; while it is
     * null, those steps leave the display alone.
     */
    protected CMPopWindow popup;
    protected EditDialog dlg;
    /**
     * When true, save adds the character to its set instead of writing a change record, even if
     * its ID and set are unchanged.
     */
    protected boolean newCharacter;   
    /**
     * Only a list holding more than one item makes save take the multi-edit path.
     */
    ListOfSetItems multiEditList;
    
    /**
     * These initializers run right after the superclass constructor, so they read the trait list
     * and special-power components it built and cast them to SPClicker.
     */
    SPClicker traitCl = (SPClicker)trait.get(0);
    SPClicker speedCl = (SPClicker)speedSP;
    SPClicker attackCl = (SPClicker)attackSP;
    SPClicker defenseCl = (SPClicker)defenseSP;
    SPClicker damageCl = (SPClicker)damageSP;
    
    /**
     * Shared by every editor: save writes it and setItem(in, true) reads it, so a new character
     * follows whichever character was saved last in any editor.
     */
    static HCCharacter last = null;

    public CharacterEditor() {
        super(true);
        setBorder(CMBorderFactory.getShadowBorder());
        save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                save(evt);
            }
        });
        reset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setItem(ourCharacter);
            }
        });
        done.addActionListener(this);
        newCharacter = false;
    }

    public CharacterEditor(HCCharacter inCharacter) {
        this();
        setItem(inCharacter);
    }

    public void setNewCharacter(boolean mode) {
        newCharacter = mode;
    }

    /**
     * For a new item, the prefix and suffix are copied from last and the number starts at last's
     * ID + 1. It then steps up while the set already holds a character at that ID. For example,
     * last is 12 and the set has 13 and 14, so the item gets 15. Rank and rarity are then copied
     * from last. If last is null or newOne is false, the item is shown as given.
     */
    public void setItem(SetItem in, boolean newOne) {
        if(newOne) {
            if(last != null) {
                in.setIDPrefix(last.getIDPrefix());
                in.setID((short)(last.getID()+1));
                in.setIDSuffix(last.getIDSuffix());
                HCSet set = in.getSet();   
                HCCharacter ch = set.getCharacterByID(last.isBystander(),
                    in.getID(), in.getIDPrefix(), in.getIDSuffix());   
                while(ch != null) {
                    if(ch.getRarity() != in.getRarity()) {
                        in.setRarity(ch.getRarity());
                    }
                    in.setID((short)(in.getID()+1));
                    ch = set.getCharacterByID(last.isBystander(), in.getID(),
                        in.getIDPrefix(), in.getIDSuffix());
                }
                in.setRank(last.getRank());
                in.setRarity(last.getRarity());
            }
        }
        super.setItem(in);
    }
    
    public void setMultiEditsList(ListOfSetItems list) {
        multiEditList = list;
    }
    
    private void save(ActionEvent evt) {
        if(multiEditList != null && multiEditList.size() > 1) {
            compareAndChange();
            return;
        }
        // Starts from the new-character mode and turns true below if the ID parts or the set
        // change.
        boolean add = newCharacter;
        char sfx = 0, pfx = 0;
        String idStr = id.getText();

        // The raw text is kept as typed, before the '#', hyphen and letters are stripped for
        // parsing.
        ourCharacter.idStr = new String(idStr);

        // Parsing example: "#A-12b" loses the '#', the hyphen at index 1 makes 'A' the prefix and
        // leaves "12b", the trailing 'b' becomes the suffix, and "12" parses to 12.
        if(idStr.length() > 0 && idStr.charAt(0) == '#') {
            idStr = idStr.substring(1);
        }
        int hyphenIx = idStr.indexOf('-');
        if(hyphenIx != -1) {
            // A hyphen in the first position leaves the prefix at 0.
            if(hyphenIx > 0) {
                pfx = idStr.charAt(hyphenIx-1);
            }
            idStr = idStr.substring(hyphenIx+1);
        }

        // A trailing letter is split off as the suffix. This and the checks below read characters
        // from idStr, so each first checks that idStr is not empty.
        if(idStr.length() > 0 && Character.isLetter(idStr.charAt(idStr.length()-1))){
            sfx = idStr.charAt(idStr.length()-1);
            idStr = idStr.substring(0, idStr.length()-1);
        }

        // A leading non-digit becomes the prefix and replaces one taken from before a hyphen.
        if(idStr.length() > 0 && !Character.isDigit(idStr.charAt(0))) {   //not digits
            pfx = idStr.charAt(0);
            idStr = idStr.substring(1);
        }

        short idNum;
        try {
            idNum = Short.parseShort(idStr);
        } catch (NumberFormatException ex) {
            idNum = ourCharacter.getID();
        }

        // Changing any of the three ID parts counts as a new entry, so the character is added to
        // the set rather than recorded as a change.
        if(ourCharacter.getID() != idNum || sfx != ourCharacter.getIDSuffix()
            || pfx != ourCharacter.getIDPrefix()) {
            add = true;
            ourCharacter.setID(idNum);
            ourCharacter.setIDSuffix(sfx);
            ourCharacter.setIDPrefix(pfx);
        }

        // Picking a different set in the set button moves the character and also forces the add
        // path.
        HCSet newSet = (HCSet)set.getData();
        if(newSet.getSetNumber() != ourCharacter.getSetNumber()) {
            add = true;
            ourCharacter.setSet(newSet);
        }

        saveAttachables(ourCharacter);
        ourCharacter.setAbilityFlag(statGrid.getAbility());
        ourCharacter.setCarry(carry.isSelected());
        ourCharacter.setName(name.getText());
        ourCharacter.realName = realName.getText();
        ourCharacter.setRank(rank.getRank());
        ourCharacter.setRarity(rarity.getRarity());
        // The global editable flag decides between setting the rating (with false) and setting the
        // original rating.
        if(!ClickMasterApp.editable) {
            ourCharacter.setRating(rating.rating, false);
        } else {
            ourCharacter.setOriginalRating(rating.rating);
        }
        ourCharacter.setRange(((Integer)(range.getNumber())).byteValue());
        ourCharacter.baseWidth = ((Integer)(baseWidth.getNumber())).byteValue();
        ourCharacter.baseHeight = ((Integer)(baseHeight.getNumber())).byteValue();
        ourCharacter.setTargets(targets.getTargets());
        // Gender is a bit set: male 1, female 2, neuter 4. Male plus neuter gives 5.
        byte gender = 0;
        if(male.isSelected()) {
            gender |= 1;
        }
        if(female.isSelected()) {
            gender |= 2;
        }
        if(neuter.isSelected()) {
            gender |= 4;
        }
        ourCharacter.setGender(gender);

        // Alignment uses bits 4 to 6: good 16, neutral 32, evil 64. Good plus evil gives 80.
        byte alignment = 0;
        if(good.isSelected()) {
            alignment |= 1<<4;
        }
        if(neutral.isSelected()) {
            alignment |= 1<<5;
        }
        if(evil.isSelected()) {
            alignment |= 1<<6;
        }
        ourCharacter.setAlignment(alignment);

        // The first chosen team becomes the character's team. An empty or null choice stores 0.
        // Further teams are stored in the trait data further down.
        ArrayList<TeamAbility> tas = (ArrayList<TeamAbility>)team.getData();
        if(tas != null && tas.size() > 0) {
            ourCharacter.setTeam(tas.get(0).getID());
        } else {
            ourCharacter.setTeam((byte)0);
        }

        // Short.decode also reads hex with 0x or # and octal with a leading 0, so "010" is stored
        // as 8. Text that is not a number throws NumberFormatException out of save.
        ourCharacter.setCost(Short.decode(cost.getText()));
        ourCharacter.setClicks(statGrid.getClicks());
        // This runs after setClicks so the line click is set against the click data just stored.
        statGrid.setLineClick(ourCharacter);
        ourCharacter.setKeywords((ArrayList<Short>)keywords.getData());
        ourCharacter.linkedPhysically = physical.isSelected();

        setTraits(ourCharacter);
        SpecialPower sp = new SpecialPower();
        sp.setRaw((long[])traitCl.getData());
        // Teams after the first are added to the trait data as entries with the 0x8000 code. A
        // team already present there is not added again.
        if(tas != null && tas.size() > 1) {
            for(int i = 1; i < tas.size(); i++) {
                if(!sp.hasTeam(tas.get(i).getID())) {
                    sp.add((short)0x8000, tas.get(i).getID());
                }
            }
        }
        ourCharacter.setTraitRaw(sp.getRaw());
        ourCharacter.setSPMove(speedSPText.getText());
        ourCharacter.setSPMoveRaw((long[])speedCl.getData());
        ourCharacter.setSPAttack(attackSPText.getText());
        ourCharacter.setSPAttackRaw((long[])attackCl.getData());
        ourCharacter.setSPDefense(defenseSPText.getText());
        ourCharacter.setSPDefenseRaw((long[])defenseCl.getData());
        ourCharacter.setSPDamage(damageSPText.getText());
        ourCharacter.setSPDamageRaw((long[])damageCl.getData());
        setClarifications(ourCharacter);

        HCSet set = ourCharacter.getSet();
        // The character's own universe is taken from the form only when its set reports universe
        // 100.
        if(set.getUniverse() == 100) {
            ourCharacter.setUniverse(((Integer)(universe)).byteValue());
        }
        String dial = linked.getText();
        // last is updated before the add or change path, so a failure while saving still leaves
        // this character as the base for the next new one.
        last = ourCharacter;
        // Empty text or "link" in any case clears the linked dial. Otherwise the dial is looked up
        // in the set by its text and the linked chain is walked. Each dial in the chain with this
        // character's ID number gets its idStr refreshed to the character's full ID string.
        if(dial.compareToIgnoreCase("link") != 0 && dial.length() > 0) {
            DialedItem linkedCh = set.getCharacterbyID(dial);
            ourCharacter.setLinkedDial(linkedCh);
            while(linkedCh != null) {
                if(ourCharacter.getID() == linkedCh.getID()) {
                    linkedCh.idStr = ourCharacter.getFullIDString(false);
                }
                linkedCh = linkedCh.getLinkedDial();
            }
        } else {
            ourCharacter.setLinkedDial(null);
        }

        if(add) {
            set.add(ourCharacter);
            set.saveAll();
        } else {
            // The change string is built by comparing with the set's entry at this character's
            // index. This happens before the character itself is saved.
            HCCharacter old = set.getCharacter(ourCharacter.getIndex());   
            String change = ourCharacter.createChangeString(old);
            saveChangeFile(change);
            ourCharacter.save();
        }
        if(popup != null) {
            popup.hidePopup();
        }
    }

    /**
     * Collects the trimmed text of each visible clarification field, skips blank ones and stores
     * the list on the character. A null character is ignored.
     */
    protected void setClarifications(HCCharacter character) {
        if(character == null) {
            return;
        }
        ArrayList<String> clarTexts = new ArrayList();
        ArrayList<String> oracleClar = new ArrayList();
        int size = clarifications.size(), i=0;
        for(i=0; i < size; i++) {
            if(clarifications.get(i).getComponent().isVisible() == true) {
                String text = clarifications.get(i).getText();
                text = text.trim();
                if(text != null && text.length() > 0) {
                    clarTexts.add(text);
                }
            }
        }
        character.setClarification(clarTexts);
    }

    private void compareAndChange() {
        // newChar is copied before the form is read, so it holds the prior values that each flag
        // below compares against.
        HCCharacter newChar = new HCCharacter(ourCharacter);
        ourCharacter.setAbilityFlag(statGrid.getAbility());
        ourCharacter.setCarry(carry.isSelected());
        ourCharacter.setRank(rank.getRank());
        ourCharacter.setRarity(rarity.getRarity());
        ourCharacter.setRange(((Integer)(range.getNumber())).byteValue());
        ourCharacter.setTargets(targets.getTargets());
        ArrayList<TeamAbility> tas =
            (ArrayList<TeamAbility>)team.getData();
        if(tas != null && tas.size() > 0) {
            ourCharacter.setTeam(tas.get(0).getID());
        } else {
            ourCharacter.setTeam((byte)0);
        }
        ourCharacter.setCost(Short.decode(cost.getText()));
        ourCharacter.baseWidth = ((Integer)baseWidth.getNumber()).byteValue();
        ourCharacter.baseHeight = ((Integer)baseHeight.getNumber()).byteValue();
        ourCharacter.setKeywords((ArrayList<Short>)keywords.getData());
        byte gender = 0;
        if(male.isSelected()) {
            gender |= 1;
        }
        if(female.isSelected()) {
            gender |= 2;
        }
        if(neuter.isSelected()) {
            gender |= 4;
        }
        ourCharacter.setGender(gender);

        byte alignment = 0;
        if(good.isSelected()) {
            alignment |= 1<<4;
        }
        if(neutral.isSelected()) {
            alignment |= 1<<5;
        }
        if(evil.isSelected()) {
            alignment |= 1<<6;
        }
        ourCharacter.setAlignment(alignment);
        ourCharacter.linkedPhysically = physical.isSelected();

        boolean sexChange = ourCharacter.getGender() != newChar.getGender();
        boolean morals = ourCharacter.getAlignment() != newChar.getAlignment();
        boolean rank = ourCharacter.getRank() != newChar.getRank();
        boolean rarity = ourCharacter.getRarity() != newChar.getRarity();
        boolean cost = ourCharacter.getCost() != newChar.getCost();
        boolean ability = ourCharacter.getAbilityFlag() != newChar.getAbilityFlag();
        boolean range = ourCharacter.getRange() != newChar.getRange();
        boolean targets = ourCharacter.getTargets() != newChar.getTargets();
        boolean team = ourCharacter.getTeam() != newChar.getTeam();
        boolean base = ourCharacter.baseWidth != newChar.baseWidth ||
            ourCharacter.baseHeight != newChar.baseHeight;
        boolean physical = ourCharacter.linkedPhysically != newChar.linkedPhysically;
        // Keywords count as unchanged when both lists are null, or when they are the same size and
        // each current keyword is found in the prior list, so order is ignored. For example, [3,
        // 5] against [5, 3] is unchanged.
        ArrayList<Short> keys = ourCharacter.getKeywords();
        ArrayList<Short> newKeys = newChar.getKeywords();
        boolean keyword = true;
        if(keys == null && newKeys == null) {
            keyword = false;
        } else if(keys.size() == newKeys.size()) {
            int i, j;
            for(i = 0; i < keys.size(); i++) {
                short test = keys.get(i);
                for(j = 0; j < newKeys.size(); j++) {
                    if(test == newKeys.get(j)) {
                        break;
                    }
                }
                if(j == newKeys.size()) {
                    break;
                }
            }
            if(i == keys.size()) {
                keyword = false;
            }
        }

        SetItem item = null;
        // Only changed fields are copied to each listed item, so values that differ between items
        // but were not edited are kept. Rank, rarity and cost go to any SetItem; the rest go only
        // to HCCharacter items.
        for(int i = 0; i < multiEditList.size(); i++) {
            item = multiEditList.get(i);
            if(rank) {
                item.setRank(ourCharacter.getRank());
            }
            if(rarity) {
                item.setRarity(ourCharacter.getRarity());
            }
            if(cost) {
                item.setCost(ourCharacter.getCost());
            }
            if(item instanceof HCCharacter) {
                HCCharacter ch = (HCCharacter)item;
                if(ability) {
                    ch.setAbilityFlag(ourCharacter.getAbilityFlag());
                }
                if(range) {
                    ch.setRange(ourCharacter.getRange());
                }
                if(targets) {
                    ch.setTargets(ourCharacter.getTargets());
                }
                if(team) {
                    ch.setTeam(ourCharacter.getTeam());
                }
                if(sexChange) {
                    ch.setGender(gender);
                }
                if(morals) {
                    ch.setAlignment(alignment);
                }
                if(base) {
                    ch.baseWidth = ourCharacter.baseWidth;
                    ch.baseHeight = ourCharacter.baseHeight;
                }
                if(physical) {
                    ch.linkedPhysically = ourCharacter.linkedPhysically;
                }
                if(keyword) {
                    ch.setKeywords(ourCharacter.getKeywords());
                }
            }
        }
        // The set is saved once, through the last item in the list; an empty list saves nothing.
        if(item != null) {
            item.getSet().saveAll();
        }
        if(popup != null) {
            popup.hidePopup();
        }
    }
    
    /**
     * Appends each line of the change text to change.txt in the working directory, ending each
     * with the platform line separator. Failures to open or write the file are caught and not
     * reported.
     */
    private void saveChangeFile(String changes) {
        String[] lines = changes.split("\n");
        try {
            OutputStream stream = new FileOutputStream("change.txt", true);
            OutputStreamWriter osw = new OutputStreamWriter(stream);
            BufferedWriter writer = new BufferedWriter(osw);
            for(int i = 0; i < lines.length; i++) {
                writer.write(lines[i]);
                writer.newLine();
            }
            writer.close();
            osw.close();
            stream.close();
        } catch(SecurityException | FileNotFoundException e) {
        } catch(IOException e) {
        }
    }
    
    /**
     * Wraps this panel in a modal dialog titled "Edit", sized to the panel, and keeps it in dlg.
     */
    public JDialog getDialog(Frame frame) {
        dlg = new EditDialog(frame, this);
        return dlg;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public JButton getDefaultButton() {
        return done;
    }

    @Override
    public void setFocus() {
        name.getComponent().requestFocusInWindow();
    }

    @Override
    public void setPopup(CMPopWindow pop) {
        popup = pop;
    }

    @Override
    public Object getData() {
        return null;
    }
    
    @Override
    public void setData(Object data) {
        // Only HCCharacter data is accepted; the cast throws for any other type.
        setItem((HCCharacter)data);
    }

    private class EditDialog extends JDialog {

        public EditDialog(Frame frame, Component comp) {
            super(frame, "Edit", true);
            Container contentPane = getContentPane();
            contentPane.add(comp, BorderLayout.CENTER);
            pack();
        }

        public void actionPerformed(ActionEvent e) {
            setVisible(false);
        }
    }

    /**
     * Handles the done button: it only hides the popup, so the form is not saved.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if(popup != null) {
            popup.hidePopup();
        }
    }
}
