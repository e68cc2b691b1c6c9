/*
 * Header line for an event showing rarity, set, id, name and cost in an inner panel laid out with
 * GroupLayout. setItem fills those fields from the event and then lays the line out again. On
 * read-only lines a cost of zero or less is hidden, and the name turns red when the event is not
 * owned. The editor subclass reuses these fields and its own setItem.
 */
package ui;

import com.jalnelor.hc.EventSpecial;
import com.jalnelor.hc.SetItem;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class EventLine extends SetItemViewer {

    EventSpecial item;
    CMRarityButton rarity;
    SetsButton set;
    CMMutableText id;
    CMMutableText name;
    CMStaticText costLabel;
    CMMutableText cost;
    CMPanel top;
    GroupLayout topLayout;

    public EventLine() {
        this(false);
    }

    public EventLine(boolean edit) {
        super(edit);
        initializeComps();
    }

    /**
     * The inEvent argument is shown read-only.
     */
    public EventLine(EventSpecial inEvent) {
        super(false);
        // The event is stored before initializeComps so that method runs setItem on it and the
        // fields are filled at construction.
        item = inEvent;
        initializeComps();
        setBackImage(BackgroundImages.getBlack());
        layoutPanel();
    }

    private void initializeComps() {
        top = new CMPanel();
        topLayout = new GroupLayout(top);
        top.setLayout(topLayout);
        rarity = new CMRarityButton(editable);
        set = new SetsButton(editable);
        id = new CMMutableText(editable, 5);
        name = new CMMutableText(editable, 15);

        costLabel = new CMStaticText(false);
        costLabel.setText("cost: ");
        cost = new CMMutableText(editable, 5);

        if (item != null) {
            setItem(item);
        }

        revalidate();
    }

    protected void traitsSetup() {
    }

    public void setItem(SetItem in) {
        if (in == null || !(in instanceof EventSpecial)) {
            setShow(false);
            return;
        }

        super.setItem(in);

        // resetView is true only for the first event shown, and then triggers a revalidate once
        // the layout is built.
        boolean resetView = false;
        if (item == null) {
            resetView = true;
        }
        item = (EventSpecial) in;
        set.setData(item.getSet());
        String setOut = item.getFullIDString();
        // The id field shows the full id string after its first space, so "ABC 012" gives "012";
        // with no space, indexOf returns -1 and the whole string is shown.
        id.setText(setOut.substring(setOut.indexOf(" ") + 1));
        rarity.setRarity(item.getRarity());
        name.setText(item.getName());
        int ourCost = item.getCost();
        cost.setText(Integer.toString(ourCost));
        // Editors always show the cost field so it can be typed in, while read-only lines hide a
        // cost of 0 or less.
        if (ourCost > 0 || editable) {
            cost.getComponent().setVisible(true);
            costLabel.setVisible(true);
        } else {
            cost.getComponent().setVisible(false);
            costLabel.setVisible(false);
        }
        // An unowned event's name is drawn in red (239, 61, 52) on read-only lines only; otherwise
        // it is drawn in white.
        if (item.owns() == 0 && !editable) {
            name.getComponent().setForeground(new java.awt.Color(239, 61, 52));
        } else {
            name.getComponent().setForeground(java.awt.Color.white);
        }
        layoutPanel();
        repaint();
        if (resetView) {
            revalidate();
        }
    }

    protected void setShow(boolean show) {
        rarity.getComponent().setVisible(show);
        set.getComponent().setVisible(show);
        id.getComponent().setVisible(show);
        name.getComponent().setVisible(show);
        costLabel.setVisible(show);
        cost.getComponent().setVisible(show);
    }

    /**
     * Needs item to be set, since item.attached() is read first; setItem assigns item before
     * calling this.
     */
    private void layoutPanel() {
        GroupLayout.SequentialGroup mainH = topLayout.createSequentialGroup();
        // Attached events start after a container gap instead of a 2 pixel gap, so they sit
        // indented.
        if (item.attached()) {
            mainH = mainH.addContainerGap();
        } else {
            mainH = mainH.addGap(2);
        }
        // The cost field may not grow past its own maximum width, while the id and name stay at
        // their preferred sizes.
        mainH = mainH.addComponent(rarity).addComponent(set.getComponent()).addComponent(id.getComponent()).addGap(3).addComponent(name.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(costLabel).addComponent(cost.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, cost.getComponent().getMaximumSize().width);
        topLayout.setHorizontalGroup(mainH);
        topLayout.setVerticalGroup(topLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(rarity).addComponent(set.getComponent()).addComponent(id.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(name.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(costLabel).addComponent(cost.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));

        if (top != null) {
            // The outer layout places the header panel 2 pixels below the top edge.
            GroupLayout layout = new GroupLayout(this);
            setLayout(layout);
            layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(top).addGroup(layout.createSequentialGroup().addContainerGap())));
            layout.setVerticalGroup(layout.createSequentialGroup().addGap(2).addComponent(top));
        }
    }
}
