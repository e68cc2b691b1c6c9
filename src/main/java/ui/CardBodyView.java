package ui;

import com.jalnelor.hc.Card;
import com.jalnelor.hc.Feat;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.RandomAccessor;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpObject;
import com.jalnelor.hc.Team;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 * This is a view used to display(and edit) a Card.
 *
 */
public class CardBodyView extends SetItemViewer {

    // This is the viewer type for this class(the card rank)
    //
    int ourType;

    // The card this view is for
    //
    Card card;

    // The character the card is linked with
    //
    HCCharacter linkedCharacter = null;

    // The team the card is linked with
    //
    Team linkedTeam;

    CMPanel body;

    CMStaticText prereqsLabel;
    CMMutableText prereqsTextField;
    CMButton prereqs;
    CMStaticText prereqText;
    SearchUnit prereqSU = HeroclixManager.getDefaultSearch();

    // Setup the "choose" button/list
    //
    CMPopupList chooseList;
    byte chooseSel;
    DefaultListModel chooseFeatModel;
    DefaultListModel chooseObjModel;
    CMClicker choose;
    CMStaticText chooseText;

    CMStaticText descriptionLabel;
    CMTextArea description;
    protected JComponent descrComp;
    private JScrollPane  descrScrollPane;

    CMPanel setID;
    SetsButton set;

    // Has the item been set up?
    //
    boolean setup = false;

    // The dial toggle, shown in the editor
    //
    CMToggleButton dial;

    // Do we have a dial(not linked to the dial button, that only controls the
    // state of this variable, even once the form is created)
    //
    boolean hasDial;

    JLabel ID;
    CMMutableText id;

    private JComponent statComp;
    private JScrollPane statScrollPane;
    
    // Is the view expanded?
    //
    boolean expanded = false;

    public CardBodyView() {
	this(false);

	// The prereq SearchUnit
	//
	prereqSU = HeroclixManager.getDefaultSearch();
    }

    public CardBodyView(boolean edit) {
	super(edit);

	if(edit)
	    setBackImage(BackgroundImages.getBlack());

	initialize();
    }

    public void setItem(SetItem in) {
	// Cleared first so that setType(), called from setup(), treats this as the first load and
	// leaves the id prefix alone.
	setup = false;

	// Make sure we've been given a Card
	//
	if(in == null || !(in instanceof Card)) {
	    // A null or non-Card item hides the view and keeps the previously shown card in the card
	    // field.
	    setVisible(false);
	    return;
	}
	
	card = (Card)in;
	setup();

	super.setItem(in);

	setup = true;
    }

    public void setLinks(HCCharacter ch, Team team) {
	linkedCharacter = ch;
	linkedTeam = team;
    }

    public void setup() {
	// The prereq
	//
	prereqSU = card.getPositiveSU();

	if(prereqSU != null)
	    prereqText.setText(prereqSU.getFullString());
	else prereqText.setText("Prerequisite Search");

	// The description
	//
	description.setText(card.getDescription());

	// Set the description default width if we've got it
	//
	if(outerWidth > 100)
	    description.setDefaultWidth(outerWidth - 4);

	// Do we have a stat grid set, if so use it(otherwise
	// let it display in the auto-create way)
	//
	statGrid.setItem(card);

	// Check to see if the default width is too big - something
	// can set it to that
	//
	int statWidth = statGrid.getPreferredSize().width;

	// outerWidth is widened to fit the stat grid before setLayout() runs, because the description
	// width there is derived from outerWidth.
	if(statWidth > outerWidth)
	    outerWidth = statWidth;

	// The stat grid(note that this may be used behind the scenes
	// that aren't viewable, you don't want the viewer to 
	// necessarily display the grid, depends on if we're in an 
	// editor or not)
	//
	hasDial = card.hasDial();
	dial.setSelected(hasDial);

	if(editable)
	    statComp.setVisible(editable);
	else statComp.setVisible(hasDial);

	// Entry ID - Though this may not be used by this type of card
	//
	String sID = card.getIDPrefix() + String.format("%03d ", card.getID());
	ID.setText(sID);

	// The set
	//
	set.setData(card.getSet());

	// Set the type
	//
	setType(card.getRank());


	// Setup based on the card rank
	//
	switch(ourType) {
	case 7:
	    // Ranks 7, 8 and 9 are assumed to be SpObject or Feat subclasses; a card of one of these
	    // ranks with another class would throw ClassCastException here.
	    fillObj((SpObject)card);
	    break;

	case 8:
	case 9:
	    fillFeat((Feat)card);
	    break;
	}

	setLayout();
	setVisible(true);
	repaint();
    }

    public Card getCard(Card card) {
	// Description
	//
	card.setDescription(description.getText());
	// Only rank 7 (objects) clears this again in the switch below; every other rank keeps the
	// search chosen in this view.
	card.setPrereqs(prereqSU);

	// The stat grid clicks- they are blank for something with
	// no dial
	//
	// but actually, we want to check if there even are clicks set(got null)
	// or somewhere there's more than the standard 2 "base" clicks
	if(hasDial && statGrid.getClicks() != null && statGrid.getClicks().length > 2) {
	    card.setClicks(statGrid.getClicks());

	    // Set the line click here too
	    //
	    statGrid.setLineClick(card);
	}
	else card.setClicks(null);

	// Setup based on type...
	//
	switch(ourType) {
	case 6:
	    card.setPrereqs(prereqSU);
	    break;

	case 7:
	    card.setPrereqs(null);
	    ((SpObject)card).setType(chooseSel);
	    break;

	case 8:
	    card.setPrereqs(prereqSU);
	    ((Feat)card).setChooseType(chooseSel);
	    ((Feat)card).setPrereqString(prereqsTextField.getText());
	    break;

	case 9:
	    card.setPrereqs(prereqSU);
	    ((Feat)card).setChooseType((byte)0);
	    ((Feat)card).setPrereqString(prereqsTextField.getText());
	    break;
	}

	return card;
    }

    /** Fill with data from a Feat */
    protected void fillFeat(Feat feat) {
	prereqsTextField.setText(feat.getPrereqString());

	// The choose stuff
	//
	chooseSel = feat.getChooseType();
	chooseList.setSelectedIndex(chooseSel);

	String text = Feat.getChooseStringModel(feat.getChooseType());
	chooseText.setText(text);

	choose.setText(text);
    }

    /** Fill with data from an SpObject */
    protected void fillObj(SpObject object) {
	// The choose stuff
	//
	chooseSel = object.getType();
	chooseList.setSelectedIndex(chooseSel);
	chooseText.setText(SpObject.getTypeStringModel(object.getType()));

	// The choose button
	//
	String text = SpObject.getTypeStringModel(object.getType());
	choose.setText(text);
    }

    /** Sets the panel to attack/defense type(they are the same) */
    protected void ataPanel() {
	// Attack/defense reuses the feat panel, then hides the choose controls and relabels the
	// prerequisite fields as keywords.
	featPanel();

	// Remove power stuff
	//
	choose.setVisible(false);
	chooseText.setVisible(false);

	prereqs.setText("Keywords Search");
	prereqsLabel.setText("Keyword(s): ");
    }

    /** Sets the panel to feat type */
    protected void featPanel() {
	// Show some items
	//
	prereqsLabel.setVisible(true);
	prereqsLabel.setText("Prerequisites: ");
	prereqsTextField.getComponent().setVisible(true);

	prereqs.setVisible(editable);
	prereqText.setVisible(editable);

	choose.setVisible(editable);
	chooseText.setVisible(!editable);

	// Setup the choose model
	//
	chooseList.clearSelection();
	chooseList.setModel(chooseFeatModel);
	// Feats start on index 1 rather than 0; fillFeat then overwrites this with the card's own
	// choose type when a feat card is loaded.
	chooseList.setSelectedIndex(1);

	prereqs.setText("Prereqs Search");
    }

    /** Sets the panel to BattleForce type */
    protected void bfcPanel() {
	prereqsLabel.setVisible(false);
	prereqsTextField.getComponent().setVisible(false);

	prereqs.setVisible(editable);
	prereqText.setVisible(editable);

	choose.setVisible(false);
	chooseText.setVisible(false);

	prereqs.setText("Positives Search");
    }

    /** Sets the panel to Object type */
    protected void objPanel() {
	// Hide prereqs
	//
	prereqsLabel.setVisible(false);
	prereqsTextField.getComponent().setVisible(false);

	prereqs.setVisible(false);
	prereqText.setVisible(false);

	// Show choose
	//
	choose.setVisible(editable);
	chooseText.setVisible(!editable);

	// Setup the choose model
	//
	chooseList.clearSelection();
	chooseList.setModel(chooseObjModel);

	// Reset the selection to the first in the list
	//
	chooseList.setSelectedIndex(0);

	// setSelectedIndex(0) just above gives a selection unless the object model is empty, as when
	// types.txt is missing; fillObj then sets the button text.
	if(chooseList.getSelectedValue() != null)
	    choose.setText(chooseList.getSelectedValue().toString());
    }

    public void setType(int type) {
	// Panels are rebuilt only when the rank changes, so loading several cards of the same rank
	// keeps the current visibility and model settings.
	if(ourType != type) {
	    ourType = type;

	    switch(ourType) {
	    case 6:
		bfcPanel();
		break;

	    case 7:
		objPanel();
		break;

	    case 8:
		featPanel();
		break;

	    case 9:
		ataPanel();
		break;
	    }

	    if(id != null) {
		String sID = id.getText();

		// If the first character isn't a digit, remove the character
		if(!Character.isDigit(sID.charAt(0)) && setup) {
		    sID = sID.substring(1);
		    id.setText(sID);
		}
	    }
	}
    }

    //
    // Actions
    //

    protected void dialView() {
	// The toggle flips hasDial rather than reading the button state; the two stay in step because
	// setup() sets both from the card.
	hasDial = !hasDial;

	// In the editor the stat grid always stays visible so a dial can be entered; in the viewer it
	// follows hasDial.
	statComp.setVisible(hasDial || editable);
    }

    private void initialize() {
	// Start with 0 outer width
	//
	outerWidth = 0;

	body = new CMPanel();

 	// The prereqs
 	//
 	prereqsLabel = new CMStaticText(false);
 	prereqsLabel.setText("Prerequisites: ");

	prereqsTextField = new CMMutableText(editable, 15);

 	prereqs = new CMButton();
 	prereqs.setText("Prereqs Search");
 	prereqs.setTextColor(Color.white);
 	prereqs.setColor(Color.black);

 	prereqs.addActionListener(new ActionListener() {
 		public void actionPerformed(ActionEvent evt) {
 		    getPrereqs();
 		}
 	    });
 	prereqs.setVisible(editable);

 	prereqText = new CMStaticText(false);
 	prereqText.setText("Prerequisite Search");

	// Setup the choose models
	//
	chooseFeatModel = new DefaultListModel();

	// The feat choose model holds exactly 5 entries, indexes 0 to 4, which is the range of choose
	// types a Feat may hold here.
	for(byte i = 0; i < 5; i++)
	    chooseFeatModel.addElement(Feat.getChooseStringModel(i));

	chooseObjModel = new DefaultListModel();

	for(byte i = 0; i < SpObject.getNumberOfTypes(); i++)
	    chooseObjModel.addElement(SpObject.getTypeStringModel(i));

	// The choose list and button
	//
	chooseList = new CMPopupList();
	chooseList.setModel(chooseObjModel);
	chooseList.addListSelectionListener(new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent evt) {
		    chooseChanged();
		}
	    });

	choose = new CMClicker(chooseList, true);
	// Choose text 3 is used to size the clicker, so its width does not change as the selection
	// changes.
	choose.setSizingText(Feat.getChooseStringModel((byte)3));
	choose.setTextColor(Color.white);
	choose.setColor(Color.black);
	if(!editable) {
	    choose.setOutlineColor(Color.black);
	    choose.leftJustified = true;
	}
	choose.setVisible(editable);

 	chooseText = new CMStaticText(false);
 	chooseText.setText("Prerequisites: ");
	chooseText.setVisible(!editable);

	// Preset the dial button as not having a dial
	//
	hasDial = false;
 	dial = new CMToggleButton();
 	dial.setText("Has Dial");
 	dial.setTextColor(Color.white);
 	dial.setColor(Color.black);

 	dial.addActionListener(new ActionListener() {
 		public void actionPerformed(ActionEvent evt) {
 		    dialView();
 		}
 	    });
 	dial.setVisible(editable);
	
	// Only the editor wraps the stat grid in a scroll pane with an always-on horizontal bar; the
	// viewer adds the grid directly.
	if(editable) {
	    statScrollPane = new JScrollPane();
	    CMViewPort vp = new CMViewPort();
	    vp.setBackImage(BackgroundImages.getBlack());
	    vp.tile(true);
	    vp.setPreferredSize(statGrid.getPreferredSize());
 	    statScrollPane.setViewport(vp);

 	    statScrollPane.setViewportView(statGrid);
 	    statScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	    statComp = statScrollPane;

	}
	else statComp = statGrid;

	// Preset it to not visible
	//
	statComp.setVisible(false);

	// The description
 	//
 	descriptionLabel = new CMStaticText(false);
 	descriptionLabel.setText("Description:");
	descriptionLabel.setVisible(editable);

	description = new CMTextArea(editable);

	if(editable) {
 	    descrScrollPane = new JScrollPane();
	    descrScrollPane.setViewportView(description);
	    descrScrollPane.getViewport().setBackground(Color.BLACK);
	    descrComp = descrScrollPane;
	}
	else descrComp = description;

	// The set, and Entry ID options
	//
	setID = new CMPanel();

	set = new SetsButton(false);

	ID = new JLabel();
	ID.setForeground(Color.white);

	GroupLayout layout = new GroupLayout(setID);
	setID.setLayout(layout);

	layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
		.addComponent(set)
		.addComponent(ID)
		);

	layout.setVerticalGroup(layout.createSequentialGroup()
		.addComponent(set)
		.addComponent(ID)
		);

	setID.setVisible(!editable);
    }

    protected void getPrereqs() {
	int retVal = fileChooser.showOpenDialog(this);

	// Do something with our new selection
	//
	if(retVal == JFileChooser.APPROVE_OPTION) {
	    // Reset before loading so that a failed read does not leave the previous search in place.
	    prereqSU = HeroclixManager.getDefaultSearch();

	    try {
		RandomAccessor file = new RandomAccessor(fileChooser.getSelectedFile().getAbsolutePath(), false);

		prereqSU = SearchUnit.loadSearch(file);
	    }
	    catch(FileNotFoundException exception) {
		prereqSU = HeroclixManager.getDefaultSearch();
		System.err.println("Error opening file(ExpertSearch.saveAs)");
	    }
	    catch(IOException exception) {
		System.err.println("Error with file(ExpertSearch.saveAs)");
	    }

	    // Now update the text to mirror our new SearchUnit
	    //
	    if(prereqSU != null)
		setPrereqs();
	}
    }

    /** Updates the prereq text to mirror the prereq SearchUnit */
    protected void setPrereqs() {
	if(prereqSU == null)
	    prereqText.setText("Prereqs");
	else {
	    String text = prereqSU.getShortString(true);

	    // The summary is cut at 20 characters so the label next to the button stays narrow.
	    if(text.length() > 20)
		text = text.substring(0, 20);

	    prereqText.setText(text);
	}
    }

    /** For whenever the type selected in chooseList changes */
    protected void chooseChanged() {
	int sel = chooseList.getSelectedIndex();

	// Make sure something is actually selected
	//
	if(sel == -1) return;

	// The list index is narrowed to a byte, so indexes past 127 would wrap to negative values;
	// both choose models stay far below that.
	chooseSel = new Integer(sel).byteValue();

	// Set the CMClicker text(it then resizes)
	//
	String text = chooseList.getSelectedValue().toString();
	choose.setText(text);
    }

    private void setLayout() {
	// The main body structure
	//
	GroupLayout layout = new GroupLayout(body);
	body.setLayout(layout);

	GroupLayout.SequentialGroup mainH = layout.createSequentialGroup();

	// Define our horizontals...
	//
	mainH = 
	    mainH.addGap(2)
	    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)	

		      .addGroup(layout.createSequentialGroup()
				.addComponent(prereqsLabel)
				.addComponent(prereqsTextField.getComponent())
				)
		      .addGroup(layout.createSequentialGroup()
				.addComponent(prereqs)
				.addComponent(prereqText)
				)
		      .addComponent(chooseText)
		      .addComponent(choose)
		      .addComponent(descriptionLabel)
		      .addComponent(descrComp, GroupLayout.PREFERRED_SIZE, outerWidth - iconWidth - 4, outerWidth - iconWidth - 4)
		      .addComponent(dial)
		      .addComponent(statComp)
		      .addComponent(traitComp)

		      );

	GroupLayout.SequentialGroup mainV = layout.createSequentialGroup();

	mainV

	    .addGap(1)
	    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)

		      .addComponent(prereqsLabel)
		      .addComponent(prereqsTextField.getComponent())

		      )

	    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)

		      .addComponent(prereqs)
		      .addComponent(prereqText)

		      )

	    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)

	    .addComponent(chooseText)
	    .addComponent(choose)

	    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)

	    .addComponent(descriptionLabel)
	    .addComponent(descrComp, 
			  GroupLayout.PREFERRED_SIZE, 
			  GroupLayout.PREFERRED_SIZE, 
			  GroupLayout.PREFERRED_SIZE)

	    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)

	    .addComponent(dial)

	    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)

	    .addComponent(statComp)
	    .addComponent(traitComp,
			  GroupLayout.PREFERRED_SIZE,
			  GroupLayout.PREFERRED_SIZE,
			  GroupLayout.PREFERRED_SIZE)

	    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
		      )
	    .addGap(2);

	layout.setHorizontalGroup(mainH);
	layout.setVerticalGroup(mainV);

	// The base layout
	//
	layout = new GroupLayout(this);
	// The body is placed inside this view on its own, so the body layout alone decides the size.
	setLayout(layout);

	layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				  .addComponent(body)
				  );

	layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(body)
				);
    }

    private void setLayoutOld() {
	// The main body structure
	//
	GroupLayout layout = new GroupLayout(body);
	body.setLayout(layout);

	GroupLayout.SequentialGroup mainH = layout.createSequentialGroup();

	// Rank 9 cards leave out the choose control and the set/ID panel.
	if(card.getRank() != 9)
	    mainH.addGap(2)
	    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		      .addComponent(prereqs)
		      .addComponent(choose)
		      .addComponent(description)
		      .addComponent(setID)
		      )
	    ;
	else mainH.addGap(2)
		 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			   .addComponent(prereqs)
			   .addComponent(description)
			   )
		 ;

	GroupLayout.SequentialGroup mainV = layout.createSequentialGroup();

	if(card.getRank() != 9)
	    mainV.addGap(1)

		.addComponent(prereqs)

		.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)

		.addComponent(choose)

		.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)

		.addComponent(description)

		.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)

		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
			  .addComponent(setID)

			  )
		.addGap(2)

		;
	else mainV.addGap(1)

		 .addComponent(prereqs)

		 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)

		 .addComponent(description)

		 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)

		 .addGap(2)

		 ;
	
	layout.setHorizontalGroup(mainH);
	layout.setVerticalGroup(mainV);

	// The base layout
	//
	layout = new GroupLayout(this);
	setLayout(layout);

	layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				  .addComponent(body)
				  );

	layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(body)
				);
    }
}
