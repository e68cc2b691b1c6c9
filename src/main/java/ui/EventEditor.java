/*
 * Editor for an event set item that reuses the editable header fields of EventLine and adds an
 * editable EventBody below them. setItem fills the header, shows the internal id, sets up the body
 * and rebuilds the layout. save parses the id field, writes the id, set, name, rarity, cost,
 * clicks, attachments and traits into the event, adds the event to its set, saves the set and
 * calls done. The CMPopup methods let a CMPopWindow host the editor, and done hides that window.
 * Cost text goes through Short.decode, so 0x10 reads as 16, and non-numeric text throws out of
 * save before the set is saved.
 */
package ui;

import com.jalnelor.hc.EventSpecial;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.SetItem;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LayoutStyle;

public class EventEditor extends EventLine implements CMPopup {

    /**
     * Editable body holding the dial grid and traits; save takes the clicks and traits for the
     * event from it.
     */
    EventBody body = new EventBody(true);

    protected CMPopWindow popup;
    boolean newEvent;

    public EventEditor() {
        super(true);
        setBackImage(BackgroundImages.getBlack());
        setBorder(CMBorderFactory.getShadowBorder());
    }

    public void setItem(SetItem in) {
        if (in == null || !(in instanceof EventSpecial)) {
            setShow(false);
            return;
        }

        super.setItem(in);
        // The full id string leaves out the prefix, which save would then drop from the event.
        id.setText(in.getInternalIDString());
        setRequirements();
        body.setItem(in);
        // The layout is rebuilt on every setItem, after the body has taken the new event.
        layoutPanel();
    }

    public void setNew(boolean mode) {
        newEvent = mode;
    }

    /**
     * Parses an id such as "#A-12b": a leading '#' is dropped, the char before '-' becomes the
     * prefix, a trailing letter becomes the suffix, and a leading non-digit becomes the prefix.
     * That gives prefix 'A', number 12, suffix 'b'.
     */
    protected void save() {
        super.save();
        boolean add = newEvent;
        char sfx = 0;
        char pfx = 0;
        String idStr = id.getText().trim();
        if (idStr.length() > 0 && idStr.charAt(0) == '#') {
            idStr = idStr.substring(1);
        }

        int hyphenIx = idStr.indexOf('-');
        if (hyphenIx != -1) {
            if (hyphenIx > 0) {
                pfx = idStr.charAt(hyphenIx - 1);
            }
            idStr = idStr.substring(hyphenIx + 1);
        }

        if (idStr.length() > 0 && Character.isLetter(idStr.charAt(idStr.length() - 1))) {
            sfx = idStr.charAt(idStr.length() - 1);
            idStr = idStr.substring(0, idStr.length() - 1);
        }
        if (idStr.length() > 0 && !Character.isDigit(idStr.charAt(0))) {
            pfx = idStr.charAt(0);
            idStr = idStr.substring(1);
        }
        short idNum = 0;

        try {
            idNum = Short.parseShort(idStr);
        } catch (NumberFormatException e) {
            idNum = item.getID();
        }
        
        // Any difference in number, suffix or prefix overwrites all three, so an id typed without
        // a prefix clears the stored one because pfx stays 0.
        if (item.getID()!= idNum || sfx != item.getIDSuffix() || pfx != item.getIDPrefix()) {
            add = true;
            item.setID(idNum);
            item.setIDSuffix(sfx);
            item.setIDPrefix(pfx);
        }
        HCSet newSet = (HCSet) set.getData();
        // Only set numbers are compared; when they differ the event is moved to the set chosen in
        // the set button.
        if (newSet.getSetNumber() != item.getSetNumber()) {
            add = true;
            item.setSet(newSet);
        }
        // name
        item.setName(name.getText());

        // rarity
        item.setRarity(rarity.getRarity());

        // cost
        item.setCost(Short.decode(cost.getText()));

        // Clicks come from the editable body's grid, and the line's own grid is then updated from
        // the event.
        if (item.hasDial()) {
            item.setClicks(body.statGrid.getClicks());
            statGrid.setLineClick(item);
        }

        // attachments
        saveAttachables(item);

        // body text
        body.setTraits(item);



        // The set is read after any move above, so addEvent and saveAll act on the event's current
        // set.
        HCSet set = item.getSet();
        set.addEvent(item);

        set.saveAll();
        done();
    }

    public JComponent getComponent() {
        return this;
    }

    public JButton getDefaultButton() {
        return done;
    }

    public void setFocus() {
        name.getComponent().requestFocusInWindow();
    }

    public void setPopup(CMPopWindow pop) {
        popup = pop;
    }

    /**
     * Always returns null; setData casts, so an argument that is not an EventSpecial throws
     * ClassCastException.
     */
    public Object getData() {
        return null;
    }

    public void setData(Object data) {
        setItem((EventSpecial) data);
    }

    public void done() {
        if (popup != null) {
            popup.hidePopup();
        }
    }

    private void layoutPanel() {
        // top is removed and then added again by the new groups, which stack the save, reset and
        // done buttons, the header, the attachments and the body from top to bottom.
        remove(top);
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);

        GroupLayout.SequentialGroup hBtnGroup = layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(save).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE).addComponent(reset).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE).addComponent(done).addContainerGap()));
        GroupLayout.SequentialGroup vBtnGroup = layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 4, 10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(save).addComponent(reset).addComponent(done, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap();
        layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(top).addGroup(hBtnGroup).addComponent(attachPanel).addComponent(body).addGroup(layout.createSequentialGroup().addContainerGap())));
        layout.setVerticalGroup(layout.createSequentialGroup().addGap(2).addGroup(vBtnGroup).addComponent(top).addComponent(attachPanel).addComponent(body).addContainerGap());
    }
}
