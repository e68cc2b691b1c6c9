package ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * CMSpinner Class - Customized JSpinner
 * JPanel derived class using JFormattedTextField instead of JSpinner's field
 */
public class CMSpinner extends JPanel implements LayoutManager, ChangeListener, PropertyChangeListener {

    /**
     * This is shared and returned for absent components, so callers that change the returned size
     * would change it for every later call.
     */
    private static final Dimension zeroSize = new Dimension(0, 0);

    /**
     * inset of next and previous buttons within bounds of component
     */
    private Insets buttonInsets;

    /**
     * next button, increments value
     */
    private JButton next;

    /**
     * previous button, decrements value
     */
    private JButton previous;

    /**
     * text field for spinner value
     */
    private JFormattedTextField tf;

    /**
     * number model associated with this spinner
     */
    private SpinnerModel model;

    /**
     * Default constructor for CMSpinner
     */
    public CMSpinner() {
        this.model = new SpinnerNumberModel();
        model.addChangeListener(this);

        // Buttons are placed using these insets, not the buttons' margins. The default is all
        // zero.
        this.buttonInsets = new Insets(0, 0, 0, 0);
        setOpaque(false);
        next = new SpinButton(SwingConstants.NORTH);
        next.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                nextAction(evt);
            }
        });
        previous = new SpinButton(SwingConstants.SOUTH);
        previous.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                previousAction(evt);
            }
        });
        final NumberFormatter nf = new NumberFormatter(NumberFormat.getIntegerInstance());
        this.tf = new JFormattedTextField();
        tf.setOpaque(false);
        tf.setEditable(true);
        tf.setFormatterFactory(new DefaultFormatterFactory(nf));
        tf.setHorizontalAlignment(SwingConstants.RIGHT);
        // When focus is lost, a valid edit is committed and an unparseable one reverts to the last
        // value.
        tf.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        tf.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                typedText(evt);
            }
        });
        // The field's value changes are pushed into the model through propertyChange.
        tf.addPropertyChangeListener(this);
        tf.setValue(model.getValue());

        add(next);
        add(previous);
        add(tf);
        setLayout(this);
        setEnabled(true);
    }

    /**
     * Return the model used to calculate values in this Spinner
     *
     * @return SpinnerModel
     */
    public SpinnerModel getModel() {
        return this.model;
    }

    /**
     * Set the model used to calculate values in this Spinner
     *
     * @param inModel SpinnerModel used to control values
     */
    public void setModel(final SpinnerModel inModel) {
        model = inModel;
        // The previous model keeps this spinner as a listener, so changes to it still reach the
        // text field.
        model.addChangeListener(this);

        // Adjust size of field width to model max value
        if (inModel instanceof SpinnerNumberModel) {
            Comparable max = ((SpinnerNumberModel) inModel).getMaximum();
            if (max instanceof Number) {
                int columns = 1;
                for (long rest = ((Number) max).longValue(); rest >= 10; rest /= 10) {
                    columns++;
                }
                tf.setColumns(columns);
            }
        }
    }

    /**
     * Return the current value of this Spinner
     *
     * @return Object representing the current value
     */
    public Object getValue() {
        // On the first read, the formatter is rebuilt so that parsed values come back as the
        // model's own value class. A field holding an Integer would otherwise be handed to a model
        // of another number type.
        if (!formatSet) {
            final NumberFormatter nf = new NumberFormatter(NumberFormat.getIntegerInstance());
            nf.setValueClass(model.getValue().getClass());
            tf.setFormatterFactory(new DefaultFormatterFactory(nf));
            formatSet = true;
        }
        return model.getValue();
    }

    /**
     * Set the current value of this Spinner
     *
     * @param obj Object value to set
     */
    public void setValue(final Object obj) {
        // The model is set first, so an out-of-range value is rejected before the field changes.
        // The formatter is then matched to the accepted value's class.
        model.setValue(obj);
        if (!formatSet) {
            final NumberFormatter nf = new NumberFormatter(NumberFormat.getIntegerInstance());
            nf.setValueClass(model.getValue().getClass());
            tf.setFormatterFactory(new DefaultFormatterFactory(nf));
            formatSet = true;
        }
        // This echoes the model's accepted value back into the field. The change listener in
        // stateChanged does the same, and setting an equal value again causes no further change.
        tf.setValue(model.getValue());
    }

    /**
     * Whether the formatter has been matched to the model's value class
     */
    private boolean formatSet = false;

    /**
     * Action to take when the next button has been clicked
     *
     * @param evt ActionEvent indicating a button click
     */
    private void nextAction(final ActionEvent evt) {
        final Object val = model.getNextValue();
        // At the model's bound, the next value is null and the click does nothing.
        if (val != null) {
            setValue(val);
        }
    }

    /**
     * Action to take when the previous button has been clicked
     *
     * @param evt ActionEvent indicating a button click
     */
    private void previousAction(final ActionEvent evt) {
        final Object val = model.getPreviousValue();
        // At the model's lower bound, the previous value is null and the click does nothing.
        if (val != null) {
            setValue(val);
        }
    }

    /**
     * Actions to take when the model has changed
     *
     * @param e ChangeEvent indicating a change in model
     */
    @Override
    public void stateChanged(final ChangeEvent e) {
        // This keeps the text in step with changes made directly on the model, not only changes
        // from the buttons.
        tf.setValue(model.getValue());
    }

    /**
     * Property change of the text field
     *
     * @param e PropertyChangeEvent of the text field
     */
    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        final Object source = e.getSource();
        final String name = e.getPropertyName();
        // Only a committed value change is passed to the model. Caret and other property events on
        // the field are ignored.
        if ((source instanceof JFormattedTextField) && "value".equals(name)) {
            model.setValue(tf.getValue());
        }
    }

    /**
     * Set the Font of this component
     *
     * @param font Font to be used
     */
    @Override
    public void setFont(final Font font) {
        super.setFont(font);
    }

    /**
     * Text field editor used by component
     *
     * @return JFormattedTextField
     */
    public JFormattedTextField getEditor() {
        return tf;
    }

    /**
     * Preferred size of component
     *
     * @return Dimension with preferred size
     */
    @Override
    public Dimension getPreferredSize() {
        final Dimension size = tf.getPreferredSize();
        // The height is rounded up to even, so the two stacked buttons split it equally. A height
        // of 21 becomes 22.
        size.height += (size.height % 2);
        size.width = (int) (size.width + next.getPreferredSize().getWidth());
        return size;
    }

    /**
     * Set the spinner text field according to the input typed
     *
     * @param e KeyEvent detailing the key pressed
     */
    public void typedText(final KeyEvent e) {
        // Each key release commits the text at once, so the model follows typing without pressing
        // Enter. Partial text that does not parse is left in the field and the value stays
        // unchanged.
        try {
            final JFormattedTextField txtFld = (JFormattedTextField) e.getSource();
            final int pos = txtFld.getCaretPosition();
            final String s = txtFld.getText();
            txtFld.commitEdit();
            // Committing reformats the text, so the caret is put back where the user was typing.
            txtFld.setCaretPosition(Math.min(pos, txtFld.getDocument().getLength()));
        } catch (final ParseException e1) {
        }
    }

    /**
     * Spin button class for CMSpinner
     */
    public class SpinButton extends BasicArrowButton {

        /**
         * SpinButton constructor
         *
         * @param direction direction of spin
         */
        public SpinButton(final int direction) {
            super(direction);
        }

        /**
         * Action to take when the spin button has been requested to paint the triangle
         *
         * @param g         Graphics context used to paint triangle
         * @param x         X position of triangle
         * @param y         Y position of triangle
         * @param size      Size of triangle
         * @param direction Direction of triangle
         * @param enabled   Is triangle enabled
         */
        @Override
        public void paintTriangle(final Graphics g, final int x, final int y, final int size, final int direction, final boolean enabled) {
            final int wd = getWidth();
            final int ht = getHeight();
            final int cx = wd / 2 - 1;
            final int cy = ht / 2 - 1;
            // NORTH falls through to draw a plus sign, SOUTH draws a minus sign
            switch (direction) {
                case NORTH:
                    g.drawLine(cx, cy - 2, cx, cy + 2);
                case SOUTH:
                    g.drawLine(cx - 2, cy, cx + 2, cy);
                    break;
            }
        }
    }

    /**
     * Action to take when a new layout component is being added to the layout manager
     *
     * @param name Name of component being added
     * @param c    Component being added
     */
    @Override
    public void addLayoutComponent(final String name, final Component c) {
        // This only matters for components added with a name. The constructor adds them without
        // one, so the fields set in the constructor stay in use.
        if (name.compareToIgnoreCase("next") == 0) {
            next = (JButton) c;
        } else if (name.compareToIgnoreCase("previous") == 0) {
            previous = (JButton) c;
        } else if (name.compareToIgnoreCase("editor") == 0) {
            tf = (JFormattedTextField) c;
        }
    }

    /**
     * Remove component from layout
     *
     * @param c Component to remove
     */
    @Override
    public void removeLayoutComponent(final Component c) {
        if (c == next) {
            next = null;
        } else if (c == previous) {
            previous = null;
        } else if (c == tf) {
            tf = null;
        }
    }

    /**
     * Get preferred size of component if available
     *
     * @param c Component to return preferred size for
     * @return Dimension of component
     */
    private Dimension preferredSize(final Component c) {
        return (c == null ? zeroSize : c.getPreferredSize());
    }

    /**
     * Overridden to return preferred layout size
     *
     * @param parent Container in which this layout will occur
     * @return Dimension of preferred area to use
     */
    @Override
    public Dimension preferredLayoutSize(final Container parent) {
        final Dimension nextD = preferredSize(next);
        final Dimension previousD = preferredSize(previous);
        final Dimension editorD = preferredSize(tf);

        /* Force the editors height to be a multiple of 2
         */
        editorD.height = ((editorD.height + 1) / 2) * 2;

        final Dimension size = new Dimension(editorD.width, editorD.height);
        size.width += Math.max(nextD.width, previousD.width);
        final Insets insets = parent.getInsets();
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }

    /**
     * Overridden to return minimum layout size
     *
     * @param parent Container in which this layout will occur
     * @return Dimension of minimum area to use
     */
    @Override
    public Dimension minimumLayoutSize(final Container parent) {
        return preferredLayoutSize(parent);
    }

    /**
     * Set bounds of specific component
     *
     * @param c      Component indicated
     * @param x      x value to set on component
     * @param y      y value to set on component
     * @param width  Width to set on component
     * @param height Height to set on component
     */
    private void setBounds(final Component c, int x, int y, int width, int height) {
        if (c != null) {
            c.setBounds(x, y, width, height);
        }
    }

    /**
     * Override to layout container with components
     *
     * @param parent Container in which this layout will occur
     */
    @Override
    public void layoutContainer(final Container parent) {
        final int width = parent.getWidth();
        final int height = parent.getHeight();

        final Insets insets = parent.getInsets();

        int nextHeight;
        int previousHeight;

        final Dimension nextD = preferredSize(next);
        final Dimension previousD = preferredSize(previous);

        final int buttonsWidth = Math.max(nextD.width, previousD.width);
        // The editor fills the full inner height, while the buttons share the whole height stacked
        // top and bottom.
        final int editorHeight = height - (insets.top + insets.bottom);

        // The buttonInsets value is used instead of the JButton's margin property
        // to position the buttons within the component.

        int editorX;
        int editorWidth;
        int buttonsX;

        // In left-to-right order the buttons sit at the right edge. Otherwise they sit at the left
        // and the editor follows them.
        if (parent.getComponentOrientation().isLeftToRight()) {
            editorX = insets.left;
            editorWidth = width - insets.left - buttonsWidth - buttonInsets.right;
            buttonsX = width - buttonsWidth - buttonInsets.right;
        } else {
            buttonsX = buttonInsets.left;
            editorX = buttonsX + buttonsWidth;
            editorWidth = width - buttonInsets.left - buttonsWidth - insets.right;
        }

        final int nextY = buttonInsets.top;
        // The top button takes the larger half of an odd height. For a height of 21 and a zero top
        // inset it gets 11 and the bottom button gets 10.
        nextHeight = (height / 2 + height % 2) - nextY;
        previousHeight = height - (buttonInsets.top + nextHeight) - buttonInsets.bottom;
        final int previousY = buttonInsets.top + nextHeight;

        setBounds(tf, editorX, insets.top, editorWidth, editorHeight);
        setBounds(next, buttonsX, nextY, buttonsWidth, nextHeight);
        setBounds(previous, buttonsX, previousY, buttonsWidth, previousHeight);
    }

    /**
     * Set the insets for the next and previous buttons
     *
     * @param insets Insets for the next and previous buttons
     */
    public void setButtonInsets(final Insets insets) {
        buttonInsets = insets;
    }
}
