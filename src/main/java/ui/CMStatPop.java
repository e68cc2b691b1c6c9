package ui;

import clickmaster.ClickMasterApp;
import clickmaster.ValuesModel;

import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.PowerAbility;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * CMStatPop class - CMPopup instance for stat changing on CMDialGrid
 */
public class CMStatPop extends CMPanel implements ActionListener, CMPopup {

    protected byte power;

    protected byte value;

    protected JScrollPane valueScroll;

    protected JList valueList;

    protected JList powerList;

    protected JList iconList;

    protected ValuesModel valueModel;

    /**
     * Style used to present the value list
     */
    byte style;

    HCSet set;

    DialGrid.StatCell parent;

    /**
     * CMPopWindow used
     */
    protected CMPopWindow popup;

    /**
     * Builds a CMStatPop popup to handle editing of stat columns
     *
     * @param cell  StatCell to be edited
     * @param inSet HCSet providing set traits
     */
    public CMStatPop(final DialGrid.StatCell cell, final HCSet inSet) {
        super();
        this.parent = cell;
        this.style = cell.style;
        this.set = inSet;
        setOpaque(false);

        final MouseAdapter mouseEvent = new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent evt) {
                popHide();
            }
        };
        final KeyAdapter keyEvent = new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    popHide();
                }
            }
        };
        addKeyListener(keyEvent);
        addMouseListener(mouseEvent);
        this.power = cell.power;
        this.value = cell.value;

        // Defaults are a 0–30 range with 9 preselected. The column type can override these.
        byte max = 30;
        byte min = 0;
        byte def = 9;

        // Set default, minimum and maximum values based on column type
        switch (cell.type) {
            case 4096:
                max = 20;
                break;
            case 8192:
                max = 16;
                break;
            case 12288:
                // Outside edit mode this column cannot go below 7.
                if (ClickMasterApp.editable) {
                    min = 0;
                } else {
                    min = 7;
                }
                max = 21;
                def = 16;
                break;
            case 16384:
                max = 10;
                def = 3;
                break;
        }

        // Adjust max & min for style
        if (style != 0) {
            if (PowerAbility.NUMBER_ABILITIES < 25 && max < 25) {
                max = 25;
            } else if (max < PowerAbility.NUMBER_ABILITIES) {
                // The range is widened by five past the ability count. The result must still fit
                // in a byte.
                max = new Integer(PowerAbility.NUMBER_ABILITIES).byteValue();
                max = (byte) (max + 5);
            }
            min = 0;
        }

        // Create the power list
        this.powerList = new PowerList(cell.type, style);
        powerList.setSelectedValue(cell.power, true);
        powerList.setBorder(BorderFactory.createLineBorder(Color.black));
        powerList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent evt) {
                powerChange(evt);
            }
        });
        powerList.addKeyListener(keyEvent);
        powerList.addMouseListener(mouseEvent);

        // Create a ListModel using ValuesModel
        valueModel = new ValuesModel(min, max, def);
        valueScroll = new JScrollPane();
        valueList = new JList<>();
        valueList.setModel(valueModel);

        // The list shows at most 14 rows. Smaller ranges show every row, with no blank space.
        if (valueModel.getSize() > 14) {
            valueList.setVisibleRowCount(14);
        } else {
            valueList.setVisibleRowCount(valueModel.getSize());
        }
        valueList.addKeyListener(keyEvent);
        valueList.addMouseListener(mouseEvent);
        valueList.setSelectedValue(this.value, true);
        valueList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent evt) {
                valueChange(evt);
            }
        });
        valueList.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        valueList.setCellRenderer(new ValueIconRenderer());
        valueScroll.setViewportView(valueList);

        // Set a gridbag layout and add all components
        setLayout(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();

        // Add powerlist
        constraints.gridy = 0;
        constraints.gridx = 0;
        add(this.powerList, constraints);

        // Add valuelist
        constraints.gridx = 1;
        add(valueScroll, constraints);
    }

    /**
     * Set the style of this form
     *
     * @param inStyle style indicating how this form should be presented
     */
    public void setStyle(final byte inStyle) {
        this.style = inStyle;
    }

    /**
     * Return this as a JComponent
     *
     * @return JComponent
     */
    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Return default button control of this form
     *
     * @return JButton used as default, null if no default exists
     */
    @Override
    public JButton getDefaultButton() {
        return null;
    }

    /**
     * Set focus to this component
     */
    @Override
    public void setFocus() {
        valueList.ensureIndexIsVisible(valueList.getSelectedIndex());
        valueList.requestFocusInWindow();
    }

    /**
     * Set the CMPopWindow using this as a form
     *
     * @param pop CMPopWindow that uses this as a form
     */
    @Override
    public void setPopup(final CMPopWindow pop) {
        CMStatPop.this.popup = pop;
    }

    /**
     * Set the data to be used to display on this form
     *
     * @param data Object containing the data to be used
     */
    @Override
    public void setData(final Object data) {

    }

    /**
     * Return the current data as assigned inside a form
     *
     * @return Object containing the current data
     */
    @Override
    public Object getData() {
        return null;
    }

    /**
     * Hide this CMPopWindow
     */
    public void popHide() {
        if (popup != null) {
            popup.hidePopup();
        }
    }

    /**
     * Set the byte value for the value list
     *
     * @param val byte value to be set
     */
    public void setValue(final byte val) {
        value = val;
        valueList.setSelectedValue(val, true);
    }

    /**
     * Get the byte value as selected in the value list
     *
     * @return byte current value of the list
     */
    public byte getValue() {
        return (Byte) valueList.getSelectedValue();
    }

    /**
     * Get actions to take when a particular value is selected
     *
     * @param evt ListSelectionEvent of action
     */
    public void valueChange(final ListSelectionEvent evt) {
        // A selection change to -1 happens while the list is cleared, so it is ignored.
        if (valueList.getSelectedIndex() != -1) {
            final byte val = (Byte) valueList.getSelectedValue();
            // Reselecting the current value does not close the popup. Any real change closes it at
            // once.
            if (val != value) {
                value = val;
                if (popup != null) {
                    popup.hidePopup();
                }
            }
        }
    }

    /**
     * Set the byte value for the power list
     *
     * @param pow byte value to be set
     */
    public void setPower(final byte pow) {
        power = pow;
        powerList.setSelectedValue(pow, true);
    }

    /**
     * Get the byte value as selected in the power list
     *
     * @return byte current value of the list
     */
    public byte getPower() {
        power = (Byte) powerList.getSelectedValue();
        return power;
    }

    /**
     * Get actions to take when a particular power is selected
     *
     * @param evt ListSelectionEvent of action
     */
    public void powerChange(final ListSelectionEvent evt) {
        if (powerList.getSelectedIndex() != -1) {
            final byte pow = (Byte) powerList.getSelectedValue();
            if (pow != power) {
                power = pow;
                // The value cells render according to the power, so the list is marked for
                // re-layout after the power changes.
                valueList.invalidate();
                if (popup != null) {
                    popup.hidePopup();
                }
            }
        }
    }

    /**
     * Get actions to take on an action on a component
     *
     * @param e ActionEvent of component
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        if (popup != null) {
            popup.hidePopup();
        }
    }

    /**
     * Class to handle rendering of list items for Values/SpinnerListModel
     */
    private class ValueIconRenderer extends JLabel implements ListCellRenderer {

        /**
         * Get a component that will handle the "dropdown" area of the combo list item
         *
         * @param list         JList to be used in generation
         * @param value        Object containing the selected type for this drop down
         * @param index        current index in list of this type
         * @param isSelected   Is item selected by user
         * @param cellHasFocus Does item have user focus
         * @return Component to be used to display the item
         */
        @Override
        public Component getListCellRendererComponent(final JList list,
                                                     final Object value, final int index,
                                                     final boolean isSelected,
                                                     final boolean cellHasFocus) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            byte temp = power;
            // Power ids above the known range are mirrored from 127 to find their base id. For
            // example, 120 maps to 7.
            if (temp > PowerAbility.NUMBER_POWER_IDS) {
                temp = (byte) (127 - power);
            }

            String s = value.toString();
            if (s != null && s.length() > 9) {
                s = s.substring(0, 9);
            }
            byte v = 0;
            if (value instanceof Byte) {
                v = (Byte) value;
            }
            byte styling = style;
            // A line cell that is switched on always uses the plain text style.
            if (CMStatPop.this.parent != null && (CMStatPop.this.parent instanceof DialGrid.LineCell)) {
                styling = ((DialGrid.LineCell) CMStatPop.this.parent).on ? (byte) 0 : style;
            }
            switch (styling) {
                case 0:
                    // In plain style, text is shown as is unless the power mirrors to 12. In that
                    // case a zero shows "-", and any other value falls through to the marked text
                    // below.
                    if ((temp == power) || (temp != 12)) {
                        setText(s);
                        setEnabled(list.isEnabled());
                        setFont(list.getFont());
                        setOpaque(true);
                        return this;
                    }
                    if (v == 0) {
                        setText("-");
                        setEnabled(list.isEnabled());
                        setFont(list.getFont());
                        setOpaque(true);
                        return this;
                    }
                    break;
                case 1:
                    break;
                case 2:
                    // Ability Icon representation
                    if (value instanceof Byte) {
                        if (temp != 12) {
                            if (v < PowerAbility.NUMBER_ABILITIES) {
                                final Icon icon = (Icon) HCCharacter.getAbilityIcon(0, v);
                                if ((v >= 10) && (icon != null)) {
                                    setText(null);
                                } else {
                                    setText(s);
                                }
                                setIcon(icon);
                            } else {
                                setText("blank");
                                setIcon(null);
                            }
                        } else {
                            // SetTrait representation
                            if (set != null) {
                                int getV = v - 1;
                                // Traits of a non-12 power are read from index 24 onward when the
                                // set has that many; otherwise they are read from v-1.
                                if (power != 12 && set.getSetTraitNum() >= 24 + v) {
                                    getV = v + 24;
                                }
                                final Icon icon = (Icon) set.getSetTrait(getV);
                                String desc = set.getSetTraitDescr(getV);
                                if (power == 12 && !isSelected) {
                                    setBackground(Color.BLACK);
                                    setForeground(Color.WHITE);
                                } else if (temp == 12 && !isSelected) {
                                    setBackground(Color.WHITE);
                                    setForeground(Color.BLACK);
                                }
                                if (desc != null && desc.length() > 9) {
                                    desc = desc.substring(0, 9);
                                }
                                if (icon != null) {
                                    setIcon(icon);
                                    setText(null);
                                } else {
                                    setIcon(null);
                                    setText(desc);
                                }
                            }
                        }
                    }
                    setEnabled(list.isEnabled());
                    setFont(list.getFont());
                    setOpaque(true);
                    return this;
                default:
                    setEnabled(list.isEnabled());
                    setFont(list.getFont());
                    setOpaque(true);
                    return this;
            }
            // Text representation with value markers
            if ((value instanceof Byte) && (temp != 12)) {
                String out = "(" + s + ") ";
                // Markers by value: 0 gives "(0) X", 1–8 give "(n) +n", 9 gives "(oval)", 10–14
                // give "(blank)", and 15 and up give "(empty)".
                if (v == 0) {
                    out = out + "X";
                } else if (v > 9 && v < 15) {
                    out = "(blank)";
                } else if (v >= 15) {
                    out = "(empty)";
                } else if (v == 9) {
                    out = "(oval)";
                } else {
                    out = out + "+" + s;
                }
                setIcon(null);
                setText(out);
            } else if (value instanceof Byte) {
                // SetTrait representation
                if (set != null) {
                    if (power == 12 && !isSelected) {
                        setBackground(Color.BLACK);
                        setForeground(Color.LIGHT_GRAY);
                    }
                    final Icon icon = (Icon) set.getSetTrait(v - 1);
                    setIcon(icon);
                    String desc = set.getSetTraitDescr(v - 1);
                    if (desc != null && desc.length() > 9) {
                        desc = desc.substring(0, 9);
                    }
                    if (icon != null) {
                        setText(desc);
                    } else {
                        setText("(empty)");
                    }
                }
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setOpaque(true);
            return this;
        }
    }
}
