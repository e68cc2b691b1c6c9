/*
 * Shows one coloured toggle button per rarity, stacked vertically above the done button and all
 * selected at start, and maps the selection to and from a SearchRankRarity OR chain keyed by
 * value2. The button index is the rarity index in both directions.
 */
package clickmaster;

import com.jalnelor.hc.SearchRankRarity;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetItem;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import ui.BackgroundImages;
import ui.CMToggleButton;

public class RarityPanel extends CMSearchStandard {
    
    ArrayList<CMToggleButton> rarityButtons;

    /** Creates a new instance of RarityPanel */
    public RarityPanel() {
        super();
        setBackImage(BackgroundImages.getMultiShield());
        rarityButtons = new ArrayList<>();
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.gridwidth = 1;
        constraints.weightx = .5;
        constraints.weighty = .5;
        constraints.insets = new Insets (2, 2, 2, 2);
        int size = SetItem.NumberOfRarities();
        for (int i = 0; i < size; i++) {
            CMToggleButton tButton = new CMToggleButton(new Color(SetItem.RarityColor(i)));
            tButton.setText(SetItem.RarityByIndex(i));
            // Every button is sized from the rarity at index 3, giving the column a common width.
            tButton.setSizingText(SetItem.RarityByIndex(3));
            tButton.setSelected(true);
            add(tButton, constraints);
            rarityButtons.add(tButton);
            constraints.gridy++;
        }
        add(done, constraints);
    }
    
    public void setFocus() {
        if (rarityButtons != null && rarityButtons.size() > 0) {
            rarityButtons.get(0).requestFocusInWindow();
        }
    }
    
    @Override
    public void setSearch(SearchUnit su) {
        int val1 = ((Byte)su.getValue1()).byteValue();
        int val2 = ((Byte)su.getValue2()).byteValue();
        for (CMToggleButton tButton : rarityButtons) {
            tButton.setSelected(false);
        }
        if (val2 != -1) {
            rarityButtons.get(val2).setSelected(true);
        }
        if (su.getOr() != null) {
            for (SearchUnit suOr : su.getOr()) {
                rarityButtons.get(((Byte)suOr.getValue2()).byteValue()).setSelected(true);
            }
        }
    }
    
    @Override
    public SearchUnit getSearch(int click) {
        SearchRankRarity ret = null;
        // The first selected index becomes the root unit and later ones are OR-ed onto it; for
        // example buttons 0 and 2 selected give a root with value2 0 and one OR child with value2
        // 2. No selection returns null.
        for (int i = 0; i < rarityButtons.size(); i++) {
            if (rarityButtons.get(i).isSelected()) {
                if (ret == null) {
                    ret = new SearchRankRarity();
                    ret.setValue2(new Integer(i).byteValue());
                }
                else {
                    SearchRankRarity retOr = new SearchRankRarity();
                    retOr.setValue2(new Integer(i).byteValue());
                    ret.newOr(retOr);
                }
            }
        }
        return ret;
    }
}
