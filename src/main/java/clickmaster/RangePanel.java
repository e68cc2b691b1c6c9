/*
 * Edits a range condition and a target condition in two stacked ValuePanels above the done button,
 * and converts between them and a SearchUnit chain. setSearch walks a unit and, recursively, its
 * AND list, loading each SearchRange into the range panel and each SearchTargets into the targets
 * panel. getSearch does the reverse, joining the target unit onto the range unit with an AND.
 * RangeClicker reads both panels through the two getters to draw its label.
 */
package clickmaster;

import com.jalnelor.hc.SearchRange;
import com.jalnelor.hc.SearchTargets;
import com.jalnelor.hc.SearchUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Vector;

import ui.BackgroundImages;
import ui.CMBorderFactory;

public class RangePanel extends CMSearchStandard {
    
    private GridBagConstraints constraints;
    ValuePanel range;
    ValuePanel targets;
    SearchUnit search;
    
    /** Creates a new instance of RangePanel */
    public RangePanel() {
        this(null);
    }

    public RangePanel(SearchUnit su) {
        setBorder(CMBorderFactory.getShadowBorder());
        setBackImage(BackgroundImages.getTargets());
        search = su;
        range = new ValuePanel("Range value", 1, null);
        targets = new ValuePanel("Targets", 2, null);
        range.setPopup(false);
        range.setBorder(CMBorderFactory.getBorder());
        targets.setPopup(false);
        targets.setBorder(CMBorderFactory.getBorder());
        setLayout(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.gridwidth = 1;
        constraints.weightx = .5;
        constraints.weighty = .5;
        add(range, constraints);
        constraints.gridy++;
        add(targets, constraints);
        constraints.gridy++;
        add(done, constraints);
        setSearch(su);
    }
    
    public void setFocus() {
        range.setFocus();
    }

    /**
     * Other unit types load nothing but their AND children are still visited; the AND list must be
     * non-null because its elements are enumerated directly.
     */
    public void setSearch(SearchUnit su) {
        if (su != null) {
            if (su instanceof SearchRange) {
                range.setSearch(su);
            }
            else if (su instanceof SearchTargets) {
                targets.setSearch(su);
            }
            Vector<SearchUnit> trvs = su.getAnd();
            Enumeration<SearchUnit> e = trvs.elements();
            while (e.hasMoreElements()) {
                setSearch(e.nextElement());
            }
        }
    }
    
    /**
     * The click argument is not passed on; the result is null when neither panel yields a unit,
     * otherwise the range unit with the target unit added through newAnd, or the target unit
     * alone.
     */
    public SearchUnit getSearch(int click) {
        SearchUnit ret = null;
        SearchUnit rngSearch = range.getSearch(0);
        SearchUnit trgSearch = targets.getSearch(0);
        if (rngSearch != null) {
            ret = rngSearch;
        }
        if (trgSearch != null) {
            if (ret != null) {
                ret.newAnd(trgSearch);
            }
            else {
                ret = trgSearch;
            }
        }
        return ret;
    }

    
    public ValuePanel getRangePanel() {
        return range;
    }

    public ValuePanel getTargetPanel() {
        return targets;
    }
}
