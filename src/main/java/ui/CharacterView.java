/*
 * Shows a character as one row: rank, rarity, set, ID, name, team abilities, cost and image, laid
 * out with a GroupLayout inside the inner top panel. setItem fills the components from an
 * HCCharacter and then rebuilds the layout; a null item or another SetItem type hides them all.
 * The team tooltip combines the main team's description with those of other teams found in the
 * character's trait data.
 */
package ui;

import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpecialPower;
import com.jalnelor.hc.TeamAbility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.GroupLayout;

public class CharacterView extends SetItemViewer {

    /**
     * Holds a copy when built by the character constructor; otherwise it holds the object passed
     * to setItem itself.
     */
    HCCharacter ourCharacter;
    RankBar rank;
    CMRarityButton rarity;
    SetsButton set;
    CMMutableText id;
    CMMutableText name;
    CMTeamButton team;
    ImageButton image;
    CMStaticText costLabel;
    CMMutableText cost;

    CMPanel top;
    GroupLayout topLayout;

    public CharacterView() {
	this(false);
    }

    public CharacterView(boolean edit) {
	super(edit);
	initializeComps();
    }

    public CharacterView(HCCharacter inCharacter) {
	super(false);
	ourCharacter = new HCCharacter(inCharacter);
	initializeComps();

	setBackImage(BackgroundImages.getBlack());
    }

    private void initializeComps() {
	top = new CMPanel();
	topLayout = new GroupLayout(top);
	top.setLayout(topLayout);
	rank = new RankBar();
	rarity = new CMRarityButton(false);
	set = new SetsButton(false);
	id = new CMMutableText(false, 5);
	name = new CMMutableText(false, 15);
	team = new CMTeamButton();
	image = new ImageButton();
	costLabel = new CMStaticText(false);
	costLabel.setText("cost: ");
	cost = new CMMutableText(false, 5);

	// Set here only when the copying constructor filled ourCharacter before calling this.
	if(ourCharacter != null) {
	    setItem(ourCharacter);
	}
	revalidate();
    }

    public void setItem(SetItem in) {
	if(in == null || !(in instanceof HCCharacter)) {
	    setShow(false);
	    return;
	}
	setShow(true);
	// On the first character shown, the panel's children are removed and laid out again after the
	// normal layout pass.
	boolean resetView = false;
	if(ourCharacter == null) {
	    resetView = true;
	}
	ourCharacter = (HCCharacter)in;
	set.setData(ourCharacter.getSet());
	String setOut = ourCharacter.getFullIDString();
	// Set number 49 shows an empty ID. Other sets show the text after the first space of the full
	// ID string, so "ABC 012" shows "012".
	if(ourCharacter.getSetNumber() != 49) {
	    id.setText(setOut.substring(setOut.indexOf(" ")+1));
	} else {
	    id.setText("");
	}
	rank.setRank(ourCharacter.getRank());
	rarity.setRarity(ourCharacter.getRarity());
	name.setText(ourCharacter.getName());
	// A character with an owns count of 0 gets a red name; any other value gives white.
	if(ourCharacter.owns() == 0) {
	    name.getComponent().setForeground(new Color(0xef, 0x3d, 0x34));
	} else {
	    name.getComponent().setForeground(Color.white);
	}
	int cst = ourCharacter.getCost();
	// setShow(true) above has already made cost and its label visible, so only a cost of zero or
	// less needs to hide them.
	if(cst > 0) {
	    cost.setText(Integer.toString(cst));
	} else {
	    cost.getComponent().setVisible(false);
	    costLabel.setVisible(false);
	}
	// An image held as a String is not drawn, so the image button is hidden.
	if(ourCharacter.getImage() instanceof String) {
	    image.setVisible(false);
	} else {
	    image.setImage(ourCharacter.getImage());
	    image.setVisible(true);
	}
	TeamAbility ta = ourCharacter.getTA();
	ArrayList<TeamAbility> tas = new ArrayList<>();
	// Team ID 0 counts as no team and leaves the team list empty.
	if(ta != null && ta.getID() != 0){
	    tas.add(ta);
	}
	team.setTAs(tas);
	// A null ta leaves the team button without a tooltip.
	team.setToolTipText(ta != null ? ta.getDescription() : null);
	if(ta != null && ta.getID() != 0) { //check traits for more
	    long[] data = ourCharacter.getTraitRaw();
	    if(data != null) {
		SpecialPower trait = new SpecialPower(data);
		int numTAs = trait.numOfTeams();
		int lastID = ta.getID();
		String tipText = ta.getDescription();
		// Each team entry in the trait data is added when its ID differs from the one added just
		// before it, so only back-to-back repeats are skipped. For example, main team 4 with
		// entries 4, 4, 7 adds just 7. When any entries exist, the tooltip becomes the
		// descriptions joined by newlines.
		for(int i = 0; i < numTAs; i++) {
		    TeamAbility taX = HeroclixManager.getTAs().getTA(trait.getTeamID(i));
		    if(lastID != taX.getID()) {
			lastID = taX.getID();
			tipText += "\n" + taX.getDescription();
			team.addTA(taX);
		    }
		}
		if(numTAs > 0) {
		    team.setToolTipText(tipText);
		}
	    }
	}
	layoutPanel();
	repaint();
	if(resetView) {
	    removeAll();
	    layoutPanel();
	    revalidate();
	}
    }

    @Override
    public Dimension getMinimumSize() {
	// The size returned is the team button's minimum size.
	Dimension dim = team.getMinimumSize();
	int w = rank.getPreferredSize().width + 2;
	w += rarity.getPreferredSize().width + 2;
	w += set.getMinimumSize().width;
	w += id.getComponent().getMinimumSize().width + 2;
	w += name.getPreferredSize().width /2;
	w += costLabel.getMinimumSize().width + 2;
	w += cost.getPreferredSize().width + 2;
	w += image.getPreferredSize().width + 2;
	return dim;
    }

    /**
     * Shows or hides every component in the row together.
     */
    private void setShow(boolean show) {
	rank.setVisible(show);
	rarity.getComponent().setVisible(show);
	set.getComponent().setVisible(show);
	id.getComponent().setVisible(show);
	name.getComponent().setVisible(show);
	team.setVisible(show);
	image.setVisible(show);
	costLabel.setVisible(show);
	cost.getComponent().setVisible(show);
    }

    /**
     * Runs on each setItem and replaces this panel's layout. An attached character starts the row
     * with a container gap instead of 2 pixels, the name is held at its preferred size, and the
     * top panel sits 2 pixels below the panel's top edge.
     */
    private void layoutPanel() {
	GroupLayout layout = new GroupLayout(this);
	setLayout(layout);
	GroupLayout.SequentialGroup mainH = topLayout.createSequentialGroup();
	if(ourCharacter != null && ourCharacter.attached()) {
	    mainH = mainH.addContainerGap();
	} else {
	    mainH = mainH.addGap(2);
	}
	mainH = mainH.addComponent(rank).addGap(2).addComponent(rarity)
	    .addComponent(set.getComponent())
	    .addComponent(id.getComponent())
	    .addGap(3)
	    .addComponent(name.getComponent(),
	    GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
	    .addGap(2).addComponent(team).addGap(2)
	    .addComponent(costLabel).addComponent(cost.getComponent()).addGap(4)
	    .addComponent(image);
	topLayout.setHorizontalGroup(mainH);

	topLayout.setVerticalGroup(topLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(rank)
	    .addComponent(rarity).addComponent(set.getComponent())
	    .addComponent(id.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
	    .addComponent(name.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
	    .addComponent(team).addComponent(costLabel).addComponent(cost.getComponent())
	    .addComponent(image));
	layout.setHorizontalGroup(layout.createSequentialGroup()
	    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    .addComponent(top).addGroup(layout.createSequentialGroup()
	    .addContainerGap())));
	layout.setVerticalGroup(layout.createSequentialGroup().addGap(2)
	    .addComponent(top));
    }

    @Override
    public void paint(Graphics g) {
	super.paint(g);
    }

    @Override
    public void paintComponent(Graphics g) {
	super.paintComponent(g);
    }
}
