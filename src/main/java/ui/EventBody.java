/*
 * Shows the dial grid and trait text of an event below its header line. initializeComps builds the
 * grid, and in editable mode it wraps the grid in a scroll pane with a tiled black viewport and an
 * always-visible horizontal scrollbar. setItem stores a copy of the event and shows or hides the
 * grid according to hasDial. When the grid's visibility flips it rebuilds the layout, because
 * layoutPanel leaves the grid out for events without a dial.
 */
package ui;

import com.jalnelor.hc.EventSpecial;
import com.jalnelor.hc.SetItem;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Contains the data portion of an event line.
 */
public class EventBody extends SetItemViewer {

    EventSpecial item;
    private JComponent statComp;
    private JScrollPane statScrollPane;

    public EventBody() {
        this(false);
    }

    public EventBody(boolean edit) {
        super(edit);
        initializeComps();
        layoutPanel();
        setBackImage(BackgroundImages.getBlack());
    }

    /**
     * The event is copied into item before initializeComps, so that method finds it non-null and
     * runs setItem on it.
     */
    public EventBody(EventSpecial inEvent) {
        super(false);
        item = new EventSpecial(inEvent);
        initializeComps();
        setBackImage(BackgroundImages.getBlack());
        layoutPanel();
    }

    private void initializeComps() {
        // statComp is the component that the layout and setShow use: the scroll pane when
        // editable, otherwise the bare grid.
        statGrid = new DialGrid(editable);
        if (editable) {
            statScrollPane = new JScrollPane();
            CMViewPort vp = new CMViewPort();
            vp.setBackImage(BackgroundImages.getBlack());
            vp.tile(true);
            vp.setPreferredSize(statGrid.getPreferredSize());
            statScrollPane.setViewport(vp);
            statScrollPane.setViewportView(statGrid);
            statScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            statComp = statScrollPane;
        } else {
            statComp = statGrid;
        }
        initializeTraits();
        if (item != null) {
            setItem(item);
        }
        revalidate();
    }

    public void setItem(SetItem in) {
        // A null or non-event input hides the grid and the traits instead of throwing.
        if (in == null || !(in instanceof EventSpecial)) {
            setShow(false);
            return;
        }
        item = (EventSpecial) in;
        boolean resetView = false;
        if (item == null) {
            resetView = true;
        }
        // work on a copy of the incoming event
        item = new EventSpecial((EventSpecial) in);
        item.getIDString();

        // resetView records whether the grid's visibility flips, for example when an event without
        // a dial follows one with a dial, since layoutPanel builds a different group structure in
        // each case.
        if (item.hasDial()) {
            if (!statGrid.isVisible()) {
                resetView = true;
            }
            statGrid.setItem(item);
            statGrid.setVisible(true);
        } else {
            if (statGrid.isVisible()) {
                resetView = true;
            }
            statGrid.setVisible(false);
        }


        // The superclass receives the incoming event, not the copy held in item.
        super.setItem(in);
        setShow(true);
        if (!item.hasDial()) {
            statGrid.setVisible(false);
        }
        repaint();
        // removeAll clears out the old layout's components so that the fresh GroupLayout can add
        // them again in the new shape.
        if (resetView) {
            removeAll();
            layoutPanel();
            revalidate();
        }
    }

    private void setShow(boolean show) {
        statComp.setVisible(show);
        traitComp.setVisible(show);
    }

    private void layoutPanel() {
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Without a dial, statComp is left out of both groups and only the traits are laid out;
        // with a dial, or with no item, the grid sits above the traits with a 1 pixel gap.
        if (item != null && !item.hasDial()) {
            layout.setHorizontalGroup(layout.createSequentialGroup().addGap(2).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()).addGroup(layout.createSequentialGroup().addComponent(traitComp))).addContainerGap());
        } else {
            layout.setHorizontalGroup(layout.createSequentialGroup().addGap(2).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()).addComponent(statComp).addGroup(layout.createSequentialGroup().addComponent(traitComp))).addContainerGap());
        }

        if (item != null && !item.hasDial()) {
            layout.setVerticalGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(traitComp, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)));
        } else {
            layout.setVerticalGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)).addComponent(statComp, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addGap(1).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(traitComp, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)));
        }
    }
}
