/*
 * Builds a modal Print Cards dialog whose six check boxes, all ticked at start, and a spacing
 * spinner become a CardPrint only when Print is pressed. The caller constructs the dialog and
 * shows it, which blocks because it is modal, then reads getCardPrinter. print() fills a new
 * printer and disposes the dialog, while Cancel or closing the window disposes it with the field
 * still null. The spacing is passed to a static setter rather than kept on the printer instance,
 * so it outlives the dialog.
 */
package ui;

import clickmaster.CardPrint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog choosing what a card print job holds: the card sides, the kinds of cards and the gap
 * between cards. After it closes, getCardPrinter returns the configured printer, or null when the
 * dialog was cancelled or closed.
 */
public class CardPrintDlg extends JDialog
{
	/**
	 * Side and card-kind boxes; print() copies each selection straight into the matching CardPrint
	 * setter.
	 */
	private JCheckBox frontCheck;
	private JCheckBox backCheck;
	private JCheckBox characterCheck;
	private JCheckBox featCheck;
	private JCheckBox bfcCheck;
	private JCheckBox objectCheck;
	/**
	 * Backed by a SpinnerNumberModel of doubles, so getValue returns the Double that print()
	 * casts.
	 */
	private JSpinner spacing;
	/**
	 * Stays null until Print is pressed; getCardPrinter returns it as is.
	 */
	private CardPrint cardPrinter;

	public CardPrintDlg(JFrame frame)
	{
		// The true flag makes the dialog modal, so setVisible(true) blocks the caller until
		// print(), Cancel or the close box disposes it.
		super(frame, "Print Cards", true);
		// Closing the window ends the modal wait the same way as Cancel, leaving cardPrinter null.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		CMPanel contentPane = new CMPanel();
		contentPane.setBackImage(BackgroundImages.getSmallShield());
		setContentPane(contentPane);

		JLabel sidesLabel = new JLabel("Print sides:");
		frontCheck = new JCheckBox("Front");
		backCheck = new JCheckBox("Back");

		JLabel cardsLabel = new JLabel("Print cards for:");
		characterCheck = new JCheckBox("Characters");
		featCheck = new JCheckBox("Feats");
		bfcCheck = new JCheckBox("Battlefield Conditions");
		objectCheck = new JCheckBox("Special Objects");

		// All six boxes start ticked and non-opaque so the shield background shows through, which
		// makes a default job print both sides of every card kind.
		JCheckBox[] checks = {frontCheck, backCheck, characterCheck, featCheck, bfcCheck, objectCheck};
		for (JCheckBox check : checks)
		{
			check.setSelected(true);
			check.setOpaque(false);
		}

		JLabel spacingLabel = new JLabel("Spacing between cards (inches):");
		// Starts at 0.1 inch and ranges from 0 to 1 inch in steps of 0.05.
		spacing = new JSpinner(new SpinnerNumberModel(0.1, 0.0, 1.0, 0.05));

		CMButton printButton = new CMButton();
		printButton.setText("Print");
		printButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				print();
			}
		});

		// Leaves cardPrinter null, which the callers read as cancelled.
		CMButton cancelButton = new CMButton();
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				dispose();
			}
		});

		// The layout is built on the CMPanel installed as content pane above, so that panel must
		// be set first.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		// Every row starts at the left edge except the button row, which is aligned right; the
		// spinner's width is pinned at 57 pixels because its minimum and maximum are its preferred
		// size.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(sidesLabel)
				.addGroup(layout.createSequentialGroup()
				.addComponent(frontCheck)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(backCheck))
				.addComponent(cardsLabel)
				.addComponent(characterCheck)
				.addComponent(featCheck)
				.addComponent(bfcCheck)
				.addComponent(objectCheck)
				.addGroup(layout.createSequentialGroup()
				.addComponent(spacingLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(spacing, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE))
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addComponent(printButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(cancelButton))
		);
		// Rows stack in order, with the side boxes, the spinner row and the button row each
		// aligned on their text baselines, and wider unrelated gaps between the sections.
		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addComponent(sidesLabel)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(frontCheck)
				.addComponent(backCheck))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(cardsLabel)
				.addComponent(characterCheck)
				.addComponent(featCheck)
				.addComponent(bfcCheck)
				.addComponent(objectCheck)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(spacingLabel)
				.addComponent(spacing, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(printButton)
				.addComponent(cancelButton))
		);
		// pack sizes the dialog from the layout first, because centring over the frame needs the
		// final size.
		pack();
		setLocationRelativeTo(frame);
	}

	/**
	 * Builds the printer from the controls and closes the dialog. The spacing is static in
	 * CardPrint, so it holds for every later job too.
	 */
	private void print()
	{
		cardPrinter = new CardPrint();
		cardPrinter.setFrontSidePrinting(frontCheck.isSelected());
		cardPrinter.setBackSidePrinting(backCheck.isSelected());
		cardPrinter.setCharacterPrinting(characterCheck.isSelected());
		cardPrinter.setFeatPrinting(featCheck.isSelected());
		cardPrinter.setBFCPrinting(bfcCheck.isSelected());
		cardPrinter.setObjectPrinting(objectCheck.isSelected());
		// The cast holds because the spinner model was built with Double values.
		CardPrint.setSpacing((Double)spacing.getValue());
		dispose();
	}

	public CardPrint getCardPrinter()
	{
		return cardPrinter;
	}
}
