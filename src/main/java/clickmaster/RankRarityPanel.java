/*
 * Lets the user pick a rank and a rarity, each guarded by an operator button, laid out as two grid
 * rows of label, operator and value clicker. Choosing operator 0 disables the matching clicker and
 * marks that half of the condition as absent. getSearch packs both into SearchRankRarity units,
 * sharing one unit when the two operators match and AND-ing two units otherwise; setSearch loads a
 * unit back, treating -1 in either value as absent.
 */
package clickmaster;

import com.jalnelor.hc.SearchRankRarity;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

import ui.CMClicker;
import ui.OpButton;
import ui.RankList;
import ui.RarityList;

public class RankRarityPanel extends CMSearchStandard {
    
    OpButton rankOp;
    OpButton rarityOp;
    CMClicker rank;
    CMClicker rarity;
    RankList rankList;
    RarityList rarityList;
    protected GridBagConstraints constraints;

    public RankRarityPanel() {
        super();
        setBackImage();
        initComponents();
        setLayout(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.gridwidth = 1;
        constraints.weightx = .5;
        constraints.weighty = .5;
        constraints.insets = new Insets (2, 2, 2, 2);
        constraints.anchor = GridBagConstraints.EAST;
        JLabel title = new JLabel("Rank");
        add(title, constraints);
        constraints.gridx++;
        constraints.anchor = GridBagConstraints.CENTER;
        add(rankOp, constraints);
        constraints.gridx++;
        constraints.anchor = GridBagConstraints.WEST;
        add(rank, constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.insets = new Insets (1, 1, 1, 1);
        constraints.anchor = GridBagConstraints.EAST;
        title = new JLabel("Rarity");
        add(title, constraints);
        constraints.gridx++;
        constraints.anchor = GridBagConstraints.CENTER;
        add(rarityOp, constraints);
        constraints.gridx++;
        constraints.anchor = GridBagConstraints.WEST;
        add(rarity, constraints);
    }
   
    /**
     * Both clickers start disabled and are enabled only when their operator changes to a nonzero
     * value.
     */
    private void initComponents() {
        rankOp = new OpButton(1, 6);
        rankOp.addListener(new OpButton.OpChangeListener() {
            public void opChanged(int newOp) {
                rankOpChanged(newOp);
            }
        });
        rarityOp = new OpButton(1, 6);
        rarityOp.addListener(new OpButton.OpChangeListener() {
            public void opChanged(int newOp) {
                rarityOpChanged(newOp);
            }
        });
        rankList = new RankList((byte)0);
        rarityList = new RarityList((byte)0);
        rank = new CMClicker(rankList, true) {
            // After the base class handles the change, the caption is replaced with the text of
            // the popup's chosen item.
            public void dataChange() {
                super.dataChange();
                setText(popup.getData().toString());
            }
        };
        // Both clickers are sized from the same rank label, so they share a width.
        rank.setSizingText(SetItem.RankByIndex(1));
        rank.setText(rankList.getSelectedValue().toString());
        rank.setEnabled(false);
        rarity = new CMClicker(rarityList, true) {
            public void dataChange() {
                super.dataChange();
                setText(popup.getData().toString());
            }
        };
        rarity.setSizingText(SetItem.RankByIndex(1));
        rarity.setText(rarityList.getSelectedValue().toString());
        rarity.setEnabled(false);
    }

    public void setFocus() {
        rankOp.requestFocusInWindow();
    }
    
    /**
     * Operator 0 means the rank is unused, so its clicker is disabled; revalidate lets the layout
     * respond to the changed state.
     */
    private void rankOpChanged(int newOp) {
        if (newOp == 0) {
            rank.setEnabled(false);
        }
        else {
            rank.setEnabled(true);
        }
        rank.revalidate();
        repaint();
    }
    
    private void rarityOpChanged(int newOp) {
        if (newOp == 0) {
            rarity.setEnabled(false);
        }
        else {
            rarity.setEnabled(true);
        }
        repaint();
    }

    /**
     * Returns -1 when the rank operator is 0, the same absent marker setSearch checks for.
     */
    public int getRank() {
        if (rankOp.getOp() == 0) {
            return -1;
        }
        return rankList.getRank();
    }

    public int getRankOp() {
        return rankOp.getOp();
    }

    public int getRarity() {
        if (rarityOp.getOp() == 0) {
            return -1;
        }
        return rarityList.getRarity();
    }
    
    public int getRarityOp() {
        return rarityOp.getOp();
    }
     
    @Override
    public void setSearch(SearchUnit su) {
        // Both values must be Byte; rank is value1 and rarity value2, and the unit's one operation
        // goes to whichever operator button gets a value. Example: value1 2 and value2 -1 set only
        // the rank clicker and rank operator.
        int val1 = ((Byte)su.getValue1()).byteValue();
        int val2 = ((Byte)su.getValue2()).byteValue();
        if (val1 != -1) {
            rank.setData(val1);
            rankOp.setData(su.getOperation());
        }
        if (val2 != -1) {
            rarity.setData(val2);
            rarityOp.setData(su.getOperation());
        }
    }
    
    @Override
    public SearchUnit getSearch(int click) {
        SearchRankRarity ret = null;
        SearchRankRarity retRarity;
        if (rankOp.getOp() != 0) {
            ret = new SearchRankRarity();
            ret.setOperation(rankOp.getOp());
            ret.setValue(Byte.valueOf(rankList.getRank()));
        }
        if (rarityOp.getOp() != 0) {
            // Equal nonzero operators imply ret already exists, so rarity is stored as value2 in
            // the same unit. Example: rank op 3 and rarity op 3 give one unit; rank op 3 and
            // rarity op 5 give a rank unit with a rarity unit on its AND list.
            if (rankOp.getOp() == rarityOp.getOp()) {
                retRarity = ret;
            }
            else {
                retRarity = new SearchRankRarity();
                if (rankOp.getOp() != 0) {
                    ret.newAnd(retRarity);
                }
                else {
                    // With the rank operator off, the rarity unit becomes the result.
                    ret = retRarity;
                }
            }
            retRarity.setOperation(rarityOp.getOp());
            retRarity.setValue2(rarityList.getRarity());
        }
        // Null when both operators are 0.
        return ret;
    }
}
