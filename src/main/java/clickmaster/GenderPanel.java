/*
 * Edits gender and alignment criteria. Three toggle buttons build a gender bit set (male 1, female
 * 2, genderless 4), and a popup list chooses an alignment code. getSearch turns the selection into
 * a GenderSearch, an AlignmentSearch, or both joined by AND, and setSearch does the reverse for
 * one unit at a time. When ClickMasterApp.editable is on, an extra unset toggle and an unset list
 * entry let a search carry the value 0.
 */
package clickmaster;

import com.jalnelor.hc.AlignmentSearch;
import com.jalnelor.hc.GenderSearch;
import com.jalnelor.hc.SearchUnit;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;

import ui.CMClicker;
import ui.CMPopupList;
import ui.CMToggleButton;
import ui.GenderView;

/**
 * GenderPanel is a collection of toggle buttons, plus an alignment CMClicker.
 */
public class GenderPanel extends CMSearchStandard
{
    private GridBagConstraints constraints;
    
    /**
     * none exists only in editable mode, so it is null-checked before use; the other three toggles
     * are always created.
     */
    CMToggleButton none;
    CMToggleButton male;
    CMToggleButton female;
    CMToggleButton neuter;  
    
    /**
     * Alignment popup whose list index maps to a code: index 1 (good) to 16, 2 (neutral) to 32, 3
     * (evil) to 64, and 4 (unset) to 0.
     */
    CMClicker alignment;
    CMPopupList alignmentList;
    DefaultListModel alignmentModel;

    public GenderPanel()
    {
        super();
        setBackImage();
        GenderView.loadImages();
        
        setLayout(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.gridwidth = 1;
        constraints.weightx = .5;
        constraints.weighty = .5;
        constraints.insets = new Insets(2,2,2,2);
        
        JLabel title = new JLabel("Gender");
        add(title, constraints);

        constraints.gridwidth = 1;
        constraints.gridx++;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(1,1,1,1);
        
        // The unset button is added first, so it sits just right of the label, ahead of male,
        // female and genderless.
        if (ClickMasterApp.editable)
        {
            none = new CMToggleButton();
            none.setColor(Color.black);
            none.setIcon(GenderView.NEUTER);
            none.setToolTipText("unset");
            add(none, constraints);
            constraints.gridx++;
        }
        
        male = new CMToggleButton();
        male.setIcon(GenderView.MALE);
        male.setColor(Color.lightGray);
        male.setToolTipText("male");
        add(male, constraints);
        constraints.gridx++;

        female = new CMToggleButton();
        female.setIcon(GenderView.FEMALE);
        female.setColor(Color.lightGray);
        female.setToolTipText("female");
        add(female, constraints);
        constraints.gridx++;

        neuter = new CMToggleButton();
        neuter.setIcon(GenderView.NEUTER);
        neuter.setColor(Color.lightGray);
        neuter.setToolTipText("genderless");
        add(neuter, constraints);

        /**
         * Second row
         */
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.EAST;
        JLabel alignmentTitle = new JLabel("Good to Evil");
        add(alignmentTitle, constraints);
        constraints.gridx++;
        constraints.anchor = GridBagConstraints.CENTER;
        
        alignmentModel = new DefaultListModel<String>();
        alignmentModel.addElement("off");
        alignmentModel.addElement("good");
        alignmentModel.addElement("neutral");
        alignmentModel.addElement("evil");
        // The unset entry is appended last, at index 4, and only in editable mode.
        if (ClickMasterApp.editable)
            alignmentModel.addElement("unset");

        alignmentList = new CMPopupList();
        alignmentList.setModel(alignmentModel);
        // The anonymous subclass shows the chosen entry's text on the clicker after each data
        // change, starting from "off".
        alignment = new CMClicker(alignmentList, true)
        {
            @Override
            public void dataChange()
            {
                super.dataChange();
                setText(popup.getData().toString());
            }
        };
        alignment.setText("off");
        // Index 0 means off, which getAlignment treats as no alignment criterion.
        alignmentList.setSelectedIndex(0);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        add(alignment, constraints);
    }

    public void setFocus()
    {
        if (male != null)
            male.requestFocusInWindow();
    }

    /**
     * Clears every toggle and returns the alignment list to off; the not button is left as it is.
     */
    public void reset()
    {
        if (none != null)
            none.setSelected(false);
        if (male != null)
            male.setSelected(false);
        if (female != null)
            female.setSelected(false);
        if (neuter != null)
            neuter.setSelected(false);
        if (alignmentList != null)
            alignmentList.setSelectedIndex(0);
    }
    
    @Override
    public void setSearch(SearchUnit su)
    {
        if (su != null && su instanceof GenderSearch)
        {
            // The not flag is taken from the gender unit only; an alignment unit leaves it alone.
            notButton.setSelected(su.getNot());
            // Each bit of the stored byte selects one toggle. For example, 5 (1|4) selects male
            // and genderless, and 0 selects unset when that button exists.
            byte value = ((Byte)su.getValue1()).byteValue();
            if (male != null)
                male.setSelected((1&value) > 0);
            if (female != null)
                female.setSelected((2&value) > 0);
            if (neuter != null)
                neuter.setSelected((4&value) > 0);
            if (none != null)
                none.setSelected(value == 0);
        }
        else if (su != null && su instanceof AlignmentSearch)
        {
            byte value = ((Byte)su.getValue1());
            // Each code maps back to its list index; any other code leaves the selection
            // unchanged.
            switch (value)
            {
                case 0:
                    alignmentList.setSelectedIndex(4);
                    break;
                case 16:
                    alignmentList.setSelectedIndex(1);
                    break;
                case 32:
                    alignmentList.setSelectedIndex(2);
                    break;
                case 64:
                    alignmentList.setSelectedIndex(3);
                    break;
            }
        }
    }
    
    /**
     * ORs in one bit per selected toggle, so male plus female gives 3 and nothing selected gives
     * 0.
     */
    public byte getGender()
    {
        byte gender = 0;
        if (male.isSelected())
            gender |= 1;
        if (female.isSelected())
            gender |= 2;
        if (neuter.isSelected())
            gender |= 4;
        
        return gender;
    }
    
    /**
     * Returns 0 for off, the alignment code for good, neutral or evil, and -1 for the unset entry,
     * so that unset can be told apart from off.
     */
    public byte getAlignment()
    {
        byte alignment = 0;
        
        int sel = alignmentList.getSelectedIndex();
        if (sel != 0)
        {
            AlignmentSearch as = new AlignmentSearch();
            switch (sel)
            {
                case 1:
                    alignment = 16;
                    break;
                case 2:
                    alignment = 32;
                    break;
                case 3:
                    alignment = 64;
                    break;
                case 4:
                    alignment = -1;
                    break;
            }
        }
        return alignment;
    }
    
    @Override
    public SearchUnit getSearch(int click)
    {
        SearchUnit ret = null;
        // The not flag is applied to the gender search only.
        boolean isNot = notButton.isSelected();
        byte gender = getGender();
        // A gender search is built when any bit is set or unset is chosen; with unset alone it
        // carries 0.
        if (gender != 0 || (none != null && none.isSelected()))
        {
            ret = new GenderSearch();
            ret.setValue(gender);
            ret.setNot(isNot);
        }
        
        byte alignment = getAlignment();
        if (alignment != 0)
        {
            SearchUnit next = new AlignmentSearch();
            // -1 stands for "unset", which is stored as 0
            if (alignment == -1)
                next.setValue((byte) 0);
            else
                next.setValue(alignment);
            
            // When both criteria exist, the alignment unit is added to the gender unit as an AND
            // branch.
            if (ret == null)
                ret = next;
            else
                ret.newAnd(next);
        }
        
        return ret;
    }
}
