/*
 * Shows one card as a single row of rank bar, rarity, set, ID, name and optional cost inside the
 * inner panel top, which sits in this viewer's own GroupLayout. setItem is the entry point: a null
 * or non-Card item hides every widget, while a Card fills each widget, rebuilds both layouts
 * through layoutPanel and repaints. layoutPanel must run after card is set, because the indent
 * depends on whether the card is attached.
 */
package ui;

import com.jalnelor.hc.Card;
import com.jalnelor.hc.SetItem;

import java.awt.Color;

import javax.swing.GroupLayout;

/**
 * A compact one-line view of a card (feat, ATA, BFC or object): rank, rarity, set, ID, name and cost.
 */
public class CardView extends SetItemViewer {

	/**
	 * Null only before the first Card arrives; setItem uses that to revalidate on the first
	 * display alone.
	 */
	Card card;
	RankBar rank;
	CMRarityButton rarity;
	SetsButton set;
	CMMutableText id;
	CMMutableText name;
	CMStaticText costLabel;
	CMMutableText cost;
	CMPanel top;
	GroupLayout topLayout;

	public CardView() {
		super(false);
		top = new CMPanel();
		topLayout = new GroupLayout(top);
		top.setLayout(topLayout);
		rank = new RankBar();
		rarity = new CMRarityButton(false);
		set = new SetsButton(false);
		id = new CMMutableText(false, 5);
		name = new CMMutableText(false, 15);
		// Built with the edit flag off, so the caption is never clickable.
		costLabel = new CMStaticText(false);
		costLabel.setText("cost: ");
		cost = new CMMutableText(false, 5);
	}

	public void setItem(SetItem in) {
		// The instanceof test also rejects null; the early return keeps the previous card in the
		// field.
		if(in == null || !(in instanceof Card)) {
			setShow(false);
			return;
		}
		setShow(true);
		boolean resetView = false;
		if(card == null) {
			resetView = true;
		}
		card = (Card)in;
		rank.setRank(card.getRank());
		rarity.setRarity(card.getRarity());
		set.setData(card.getSet());
		String setOut = card.getFullIDString();
		// ATAs (rank 9) and set 49 show no ID. Others show the full ID string minus the set
		// abbreviation before the first space.
		if(card.getRank() != 9 && card.getSetNumber() != 49) {
			// Example: a full ID string "ss1 F001" becomes "F001"; with no space indexOf gives -1,
			// so substring(0) shows the whole string.
			id.setText(setOut.substring(setOut.indexOf(" ")+1));
		} else {
			id.setText("");
		}
		name.setText(card.getName());
		// Cards with an owned count of 0 get their name drawn in red.
		if(card.owns() == 0) {
			name.getComponent().setForeground(new Color(0xef, 0x3d, 0x34));
		} else {
			name.getComponent().setForeground(Color.white);
		}
		int cst = card.getCost();
		cost.setText(Integer.toString(cst));
		// Cost and its label hide together when the cost is zero or less, so a cost of 0 leaves
		// the name last on the row.
		cost.getComponent().setVisible(cst > 0);
		costLabel.setVisible(cst > 0);
		// The layout is rebuilt on every call because the indent can change between attached and
		// unattached cards.
		layoutPanel();
		repaint();
		// Only the first card triggers revalidate, as the view grows from empty; later cards just
		// repaint.
		if(resetView) {
			revalidate();
		}
	}

	/**
	 * Hides or shows every widget at once; setItem calls it with true before filling them.
	 */
	private void setShow(boolean show) {
		rank.setVisible(show);
		rarity.getComponent().setVisible(show);
		set.getComponent().setVisible(show);
		id.getComponent().setVisible(show);
		name.getComponent().setVisible(show);
		costLabel.setVisible(show);
		cost.getComponent().setVisible(show);
	}

	private void layoutPanel() {
		GroupLayout.SequentialGroup mainH = topLayout.createSequentialGroup();
		// Attached cards are indented by the default container gap, others by 2 pixels.
		if(card.attached()) {
			mainH = mainH.addContainerGap();
		} else {
			mainH = mainH.addGap(2);
		}
		// The name is fixed to its preferred width; gaps of 2, 3 and 4 pixels follow the rank, the
		// ID and the name.
		mainH = mainH.addComponent(rank).addGap(2).addComponent(rarity)
			.addComponent(set.getComponent())
			.addComponent(id.getComponent())
			.addGap(3)
			.addComponent(name.getComponent(),
			GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
			.addGap(4)
			.addComponent(costLabel).addComponent(cost.getComponent());
		topLayout.setHorizontalGroup(mainH);

		// Centre alignment lines up the widgets of differing heights on one row.
		topLayout.setVerticalGroup(topLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(rank)
			.addComponent(rarity).addComponent(set.getComponent())
			.addComponent(id.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
			.addComponent(name.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
			.addComponent(costLabel).addComponent(cost.getComponent()));

		// A new outer GroupLayout replaces this panel's layout on each call, placing top 2 pixels
		// below the upper edge.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(top).addGroup(layout.createSequentialGroup()
			.addContainerGap())));
		layout.setVerticalGroup(layout.createSequentialGroup().addGap(2)
			.addComponent(top));
	}
}
