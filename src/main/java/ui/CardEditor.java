/*
 * Edits one card of a set inside a popup panel. setItem copies a card's set, ID, name, rarity,
 * cost, adjustment search and type-specific numbers into the fields, and save builds a fresh card
 * of the chosen type from those fields and stores it in its set. The type list drives everything
 * that depends on type: its selected index plus 6 is the card rank kept in ourType. typeChanged
 * uses that rank to show or hide rows, and save uses it to pick the card class and the set method
 * that adds it. The adjustment search lives in adjustSU, filled from the card or from a file
 * chosen in getAdjust, and is attached only to ranks 8 and 9.
 */
package ui;

import com.jalnelor.hc.ATA;
import com.jalnelor.hc.BFC;
import com.jalnelor.hc.Card;
import com.jalnelor.hc.Feat;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.RandomAccessor;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpObject;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CardEditor extends SetItemViewer implements CMPopup
{
    /**
     * Card rank of the type being edited, 6 to 9, always the selected type index plus 6; setItem
     * sets it from the card and typeChanged recomputes it from the list.
     */
    int ourType;
    CMPopupList typeList;
    DefaultListModel typeModel;
    CMClicker type;
    SetsButton set;
    CMStaticText idLabel;
    CMMutableText id;
    CMStaticText nameLabel;
    CMMutableText name;

    CMStaticText costLabel;
    CMMutableText cost;

    CMPopupList adjustList;
    DefaultListModel adjustModel;
    CMClicker adjustType;
    CMButton adjustSearch;
    CMStaticText adjustText;  //used to display the adjustment search
    /**
     * Null when the card has no negative search or when loading a search file failed; save passes
     * it on as is to Feat and ATA cards.
     */
    SearchUnit adjustSU;      //used to hold the adjustment search

    CMStaticText adjustAmtLabel;
    CMMutableText adjustAmtText;
    CMStaticText minimumLabel;
    CMMutableText minText;
    CMStaticText maximumLabel;
    CMMutableText maxText;

    CMRarityButton rarity;
    CMButton dial;
    boolean hasDial;

    /**
     * Shares the ID field with this editor through body.id, set in initializeComps, and in save
     * receives the half-built card through getCard and then setTraits.
     */
    CardBodyView body = new CardBodyView(true);

    /**
     * Stays null until setPopup is called; done hides the popup only when it is set.
     */
    protected CMPopWindow popup;

    public CardEditor()
    {
        super(true);
        setBackImage(BackgroundImages.getBlack());
        setBorder(CMBorderFactory.getShadowBorder());
        // initializeComps must run before layoutPanel, because the layout adds the components it
        // creates and would be handed nulls otherwise.
        initializeComps();
	layoutPanel();
    }

    /**
     * Initialize all the buttons/menus/etc.
     */
    private void initializeComps()
    {
	//create the set chooser button
	set = new SetsButton(editable);
	rarity = new CMRarityButton(editable);
	idLabel = new CMStaticText(false);
	idLabel.setText("ID: ");
	id = new CMMutableText(editable, 5);
	// The body view is given the same ID field, so both work on one text component rather than two
	// copies.
	body.id = id;
	nameLabel = new CMStaticText(false);
	nameLabel.setText("Name: ");
	name = new CMMutableText(editable, 15);
	costLabel = new CMStaticText(false);
	costLabel.setText("cost: ");
	cost = new CMMutableText(editable, 5);
	minimumLabel = new CMStaticText(false);
	minimumLabel.setText("min cost: ");
	minText = new CMMutableText(editable, 5);
	maximumLabel = new CMStaticText(false);
	maximumLabel.setText("max cost: ");
	maxText = new CMMutableText(editable, 5);
	//create the type list/clicker
	typeList = new CMPopupList();
	// The order of these entries fixes the rank mapping: index 0 to 3 become ranks 6 to 9 in
	// typeChanged, so reordering them changes which card class save builds.
	typeModel = new DefaultListModel<>();
	typeModel.addElement("BFC");
	typeModel.addElement("Object");
	typeModel.addElement("Feat");
	typeModel.addElement("ATA");
	typeList.setModel(typeModel);
	typeList.addListSelectionListener(
	    new ListSelectionListener()
	    {
		public void valueChanged(ListSelectionEvent evt)
		{
		    typeChanged();
		}
	    }//new ListSelectionListener()
	);//typeList.addListSelectionListener(
	type = new CMClicker(typeList, true);
	type.setTextColor(Color.white);
	type.setColor(Color.black);
	type.setText((String) typeList.getSelectedValue());
	// The clicker's width comes from this fixed text, not from whichever entry is currently
	// selected.
	type.setSizingText("Object");
	//create the adjust list/clicker for Feats and ATAs
	adjustModel = new DefaultListModel<>();
	// One entry per adjustment code 0 to 5, so a list index equals an adjustment code; fillFeat
	// selects by code and save stores the selected index as the code.
	for (byte i = 0; i < 6; i++)
	    adjustModel.addElement(Feat.getAdjustStringModel(i));
	adjustList = new CMPopupList();
	adjustList.setModel(adjustModel);
	//select the first adjustment type.
	adjustList.setSelectedIndex(0);
	adjustList.addListSelectionListener(
	    new ListSelectionListener()
	    {
		public void valueChanged(ListSelectionEvent evt)
		{
		    adjustChanged();
		}
	    }//new ListSelectionListener()
	);//adjustList.addListSelectionListener(
	adjustType = new CMClicker(adjustList, true);
	adjustType.setTextColor(Color.white);
	adjustType.setColor(Color.black);
	adjustType.setText((String) adjustList.getSelectedValue());
	// Sized from the string for code 3, so switching the selection does not resize the clicker.
	adjustType.setSizingText(Feat.getAdjustStringModel((byte) 3));
	//create the adjust label and filler
	adjustAmtLabel = new CMStaticText(false);
	adjustAmtLabel.setText("Adjust Amount: ");
	adjustAmtText = new CMMutableText(editable, 15);
	//create the adjust search button
	adjustSearch = new CMButton();
	adjustSearch.setText("Adjust Search");
	adjustSearch.setTextColor(Color.white);
	adjustSearch.setColor(Color.black);
	adjustSearch.addActionListener(
	    new ActionListener()
	    {
		public void actionPerformed(ActionEvent evt)
		{
		    // Pressing the button opens a file chooser and replaces adjustSU with the search
		    // loaded from the chosen file.
		    getAdjust();
		}
	    }//new ActionListener()
	);//adjustSearch.addActionListener(
	adjustText = new CMStaticText(false);
	adjustText.setText("Adjustment Search");
    }

    public JComponent getComponent()
    {
	return this;
    }

    /**
     * Return the button that should be used as the default button.
     * We use done.
     */
    public JButton getDefaultButton()
    {
	return done;
    }

    /**
     * Set the focus of this popup to the first field.
     */
    public void setFocus()
    {
	// The name field gets focus first; the ID and cost fields are reached from there.
	name.getComponent().requestFocusInWindow();
    }

    /**
     * Set the popup to which this is attached..
     */
    public void setPopup(CMPopWindow pop)
    {
	popup = pop;
    }

    /**
     * Get the data. By default returns null.
     */
    public Object getData()
    {
	return null;
    }

    /**
     * This is called with a SetItem to display.
     */
    public void setData(Object data)
    {
	// The cast means any object other than an HCCharacter throws ClassCastException before setItem
	// runs.
	setItem((HCCharacter) data);
    }

    protected void traitsSetup()
    {
    }

    public void setItem(SetItem item)
    {
        // A null item is ignored, so the fields keep showing the previously loaded card.
        if (item == null)
            return;
	super.setItem(item);
        Card card = (Card) item;

	set.setData(item.getSet());
	id.setText(item.getFullIDString(false));
	name.setText(item.getName());
	rarity.setRarity(item.getRarity());
	cost.setText(java.lang.Integer.toString(item.getCost()));
	body.setItem(item);
	// The card's negative search becomes the adjustment search, so saving a Feat or ATA without
	// picking a new file keeps that search.
	SearchUnit su = card.getNegativeSU();
	adjustSU = su;
	if (su != null)
	{
	    adjustText.setText(su.getFullString());
	}
	else
	{
	    adjustText.setText("Adjustment Search");
	}
	su = card.getPositiveSU();

	ourType = card.getRank();
	// Rank 9 gives index 3. When this changes the selection, the listener added in initializeComps
	// runs typeChanged, which recomputes ourType, switches the visible rows and sets the body
	// type.
	typeList.setSelectedIndex(ourType - 6);
	// Only ranks 8 and 9 carry adjust amount, min and max cost and adjustment code, and both are
	// read through Feat.
	switch (ourType)
	{
	case 8:
	case 9:
	    fillFeat((Feat) card);
	    break;
	}//switch (ourType)
    }//setItem(SetItem item)

    /**
     * This is used to fill in Feat specific parts of the editor.
     */
    protected void fillFeat(Feat feat)
    {
	adjustAmtText.setText(java.lang.Integer.toString(feat.getAdjustAmount()));
	minText.setText(java.lang.Integer.toString(feat.getMinCost()));
	maxText.setText(java.lang.Integer.toString(feat.getMaxCost()));
	// The stored adjustment code selects the list entry directly, since list positions are the
	// codes 0 to 5.
	adjustList.setSelectedIndex(feat.getAdjustmentType());
    }

    protected void ataPanel()
    {
	featPanel();
    }

    protected void featPanel()
    {
	// Shows every optional row; ataPanel reuses this because ATAs are edited with the same fields
	// as Feats.
	costLabel.setVisible(true);
	cost.getComponent().setVisible(true);
	minimumLabel.setVisible(true);
	maximumLabel.setVisible(true);
	minText.getComponent().setVisible(true);
	maxText.getComponent().setVisible(true);
	adjustType.setVisible(true);
	adjustAmtLabel.setVisible(true);
	adjustAmtText.getComponent().setVisible(true);
	adjustSearch.setVisible(true);
	adjustText.setVisible(true);
	adjustSearch.setText("Adjustment Search");
    }//featPanel()

    protected void bfcPanel()
    {
        // GroupLayout leaves out invisible components by default, so hiding the cost and
        // adjustment rows collapses the space they took.
        costLabel.setVisible(false);
	cost.getComponent().setVisible(false);
        minimumLabel.setVisible(false);
        maximumLabel.setVisible(false);
        minText.getComponent().setVisible(false);
        maxText.getComponent().setVisible(false);
        adjustType.setVisible(false);
        adjustAmtLabel.setVisible(false);
        adjustAmtText.getComponent().setVisible(false);
        adjustSearch.setVisible(false);
        adjustText.setVisible(false);
	adjustSearch.setText("Negatives Search");
    }//bfcPanel()

    protected void objPanel()
    {
	// Objects show a cost but none of the min/max or adjustment controls.
	costLabel.setVisible(true);
	cost.getComponent().setVisible(true);
        minimumLabel.setVisible(false);
        maximumLabel.setVisible(false);
        minText.getComponent().setVisible(false);
        maxText.getComponent().setVisible(false);
        adjustType.setVisible(false);
        adjustAmtLabel.setVisible(false);
        adjustAmtText.getComponent().setVisible(false);
        adjustSearch.setVisible(false);
        adjustText.setVisible(false);
    }//objPanel()

    /**
     * This is called when the character type has changed.  This is used to
     * update the character layout to match the new type.
     */
    protected void typeChanged()
    {
	int sel = typeList.getSelectedIndex();

	// -1 means nothing is selected; returning keeps ourType at its last rank and leaves the panels
	// unchanged.
	if (sel == -1)
	    return;
	type.setText(typeList.getSelectedValue().toString());
	// For example, index 2 (Feat) gives rank 8 and index 0 gives rank 6.
	ourType = sel + 6;
	switch (ourType)
	{
	case 6:
	    bfcPanel();
	    break;
	case 7:
	    objPanel();
	    break;
	case 8:
	case 9:
	    featPanel();
	    break;
	}//switch (ourType)
	// The body view is told the new rank after the rows are switched, so it can change its own
	// layout for the type.
	body.setType(ourType);
    }//typeChanged()

    protected void adjustChanged()
    {
	int sel = adjustList.getSelectedIndex();

	if (sel == -1)
	    return;
	// Only the visible caption changes here; save reads the adjustment code from the list's
	// selected index.
	adjustType.setText(adjustList.getSelectedValue().toString());
    }//adjustChanged()

    protected void getAdjust()
    {
	// fileChooser comes from the superclass, so the last folder browsed carries over between
	// calls.
	int retVal = fileChooser.showOpenDialog(this);

	if (retVal == JFileChooser.APPROVE_OPTION)
	{
	    // Cleared before loading, so a failed open or read leaves no search instead of the
	    // previous one, and a later save attaches null.
	    adjustSU = null;
	    try
	    {
		//get the file
		RandomAccessor file = new RandomAccessor(fileChooser.getSelectedFile().getAbsolutePath(), false);
		adjustSU = SearchUnit.loadSearch(file);
	    }
	    catch (FileNotFoundException exception)
	    {
		System.err.println("Error opening file(ExpertSearch.saveAs)");
	    }
	    catch (IOException exception)
	    {
		System.err.println("Error with file(ExpertSearch.saveAs)");
	    }
	    if (adjustSU != null)
	    {		
		String text = adjustSU.getShortString(true);
		// Only the first 20 characters are shown; a 35-character description shows characters 0 to
		// 19.
		if (text.length() > 20)
		{
		    text = text.substring(0, 20);
		}		
		adjustText.setText(text);
	    }//if (adjustSU != null)
            else
            {
                // When no search was loaded the button caption is reset by rank, "Negatives
                // Search" for 6 and "Adjustment Search" otherwise, while the label keeps its
                // earlier text.
                if (ourType == 6)
                {
                    adjustSearch.setText("Negatives Search");
                }
                else
                {
                    adjustSearch.setText("Adjustment Search");
                }
            }
	}//if (retval == OK)
    }//getAdjust()

    protected void save()
    {
	// The set chosen in the set button decides where the new card is stored, so moving a card
	// between sets works by changing this button.
	HCSet cardSet = (HCSet) set.getData();
	Card card = null;
	//create a card with the given type
        switch (ourType)
        {
        // Rank picks the class: 6 BFC, 7 SpObject, 8 Feat, 9 ATA. The Feat cast and addFeat below
        // are applied to ATA cards as well.
        case 6:
            card = new BFC(cardSet);
            break;
        case 7:
            card = new SpObject(cardSet);
            break;
        case 8:
            card = new Feat(cardSet);
            break;
        case 9:
            card = new ATA(cardSet);
            break;
        }
        //set the character name,rarity and cost
	card.setName(name.getText());
	card.setRarity(rarity.getRarity());
	// Short.decode accepts decimal, 0x hex and leading-zero octal, so "010" becomes 8; a
	// non-number throws NumberFormatException out of save before anything is stored.
	card.setCost(Short.decode(cost.getText()));
	//set the adjustments if needed.
	if (ourType == 8 || ourType == 9)
	{
	    Feat feat = (Feat) card;

	    // A blank or non-numeric field falls back to 0; byteValue keeps the low 8 bits, so 200 is
	    // stored as -56.
	    try { feat.setAdjustAmount((byte) Integer.decode(adjustAmtText.getText()).byteValue());
	    } catch (NumberFormatException e)
	    { feat.setAdjustAmount((byte) 0);}
	    try { feat.setMinCost((byte) Integer.decode(minText.getText()).byteValue());
	    } catch (NumberFormatException e)
	    { feat.setMinCost((byte) 0);}
	    // When the max field does not parse, the card's cost, set just above, is used instead,
	    // narrowed to a byte the same way.
	    try { feat.setMaxCost((byte) Integer.decode(maxText.getText()
                                  ).byteValue());
	    } catch (NumberFormatException e)
	    { feat.setMaxCost( (new Integer(feat.getCost()).byteValue()) );}
            try { feat.setAdjustmentType( (byte)
                                          new Integer(adjustList.getSelectedIndex()
                                                      ).byteValue()
                                          );
	    } catch (NumberFormatException e)
	    { feat.setAdjustmentType((byte) 0); }
	    // The selected index is stored as the adjustment code; with no selection this would be -1.
	    feat.setAdjustmentType(new Integer(adjustList.getSelectedIndex()
                                               ).byteValue());
	    feat.setAdjust(adjustSU);
	}
	// Everything after this uses the card returned by the body view, which fills in the body's own
	// values.
	card = body.getCard(card);
        //get the ID without a preceding #.
	char sfx = 0;
	char pfx = 0;
	String idStr = id.getText();
	// Worked example for a BFC: "#BF012a" loses "#" here, everything through "BF" below giving
	// "012a", then the suffix 'a', leaving "012" for parseShort, which reads it as 12.
	if (idStr.startsWith("#"))
	    idStr = idStr.substring(1);
	if (ourType == 6)
	{
	    // Everything up to and including the first "BF" is dropped, so "12BF34" becomes "34".
	    int pre = idStr.indexOf("BF");

	    if (pre != -1)
	    {
		idStr = idStr.substring(pre + 2);
	    }
	}
	// A leading non-digit is taken as prefix; comparing it with card.getInternalPrefix drops it
	// when it equals the card's own default, so only non-default prefixes are stored.
	if (idStr.length() > 0 && !Character.isDigit(idStr.charAt(0)))
	{
	    //prefix character
	    pfx = idStr.charAt(0);
	    idStr = idStr.substring(1);
	    //if prefix is same as card's default, then forget it.
	    if (pfx == card.getInternalPrefix())
	        pfx = 0;
	}//prefix
	// Only a trailing letter counts as suffix, so a trailing punctuation mark stays and makes
	// parseShort fail.
	if (idStr.length() > 0 && Character.isLetter(idStr.charAt(idStr.length() - 1)))
	{
	    //suffix character
	    sfx = idStr.charAt(idStr.length() - 1);
	    idStr = idStr.substring(0, idStr.length() - 1);
	}//suffix
	//convert to id
	short idNum;

	try
	{
	    // parseShort reads plain decimal within -32768 to 32767; an empty string or a value out of
	    // range fails here.
	    idNum = java.lang.Short.parseShort(idStr);
	}
	catch (NumberFormatException e)
	{
	    // The error is shown and save returns before the set is touched, so the old card stays and
	    // the editor stays open for a correction.
	    ResourceBundle resources = ResourceBundle.getBundle("clickmaster.resources.strings");
	    JOptionPane.showMessageDialog(
		null,
                resources.getString("Edit.ErrorID"),
                resources.getString("Edit.ErrorTitle"),
                JOptionPane.PLAIN_MESSAGE);
	    return;
	}
        // Attachables and traits go onto the card before its ID and before it is added to the set,
        // so the stored card is complete when saveAll runs.
        saveAttachables(card);
	body.setTraits(card);
        card.setID(idNum);
	card.setIDPrefix(pfx);
	card.setIDSuffix(sfx);
	// An edited card is taken out first: feats match by name, so a renamed feat would stay
	// beside its new copy.
	if (ourItem.getSet().getItem(ourItem.getIndex()) == ourItem)
	    ourItem.getSet().deleteCard((Card) ourItem);
	//add it.
	switch (ourType)
	{
        // Ranks 8 and 9 both go through addFeat, matching the Feat cast used when the values were
        // filled in.
        case 6:
            cardSet.addBFC((BFC) card);
            break;
        case 7:
            cardSet.addObj((SpObject) card);
            break;
        case 8:
        case 9:
            cardSet.addFeat((Feat) card);
            break;
	}//switch (ourType)
	//save it.
	cardSet.saveAll();
	// Closing follows only a successful save; the ID error path returns before this and keeps the
	// popup showing.
	done();
    }//save()

    public void done()
    {
	// With no popup attached nothing happens, so the editor can also be used embedded.
	if (popup != null)
	    popup.hidePopup();
    }

    /**
     * Put all the components into the panel.
     */
    private void layoutPanel()
    {
        //create the GroupLayout
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        GroupLayout.SequentialGroup hBtnGroup;
        GroupLayout.SequentialGroup vBtnGroup;

        // Only an editable editor gets the save, reset and done buttons; a read-only one has an
        // empty button row.
        if (editable)
        {
            hBtnGroup = layout.createSequentialGroup().
                addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).
                         addGroup(layout.createSequentialGroup().
                                  addContainerGap().
                                  addComponent(save).
                                  addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE).
                                  addComponent(reset).
                                  addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE).
                                  addComponent(done).
                                  addContainerGap()
                                  )
                         );
            // Vertically the button row comes first, above the header row, even though
            // horizontally it sits last in the column group; the two axes are laid out
            // independently.
            vBtnGroup = layout.createSequentialGroup().
                addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 4, 10).
                addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).
                         addComponent(save).
                         addComponent(reset).
                         addComponent(done, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                         ).
                addContainerGap();
        }
        else
        {
            // The read-only horizontal group holds only a container gap, keeping the two axes of
            // the layout in step without any buttons.
            hBtnGroup = layout.createSequentialGroup().addContainerGap();
            vBtnGroup = layout.createSequentialGroup();
        }
        // Horizontally there are two stacked blocks: the rarity, set, ID and name header, and
        // below it an indented column of type/cost, adjustment, search, attach panel, body and
        // buttons.
        layout.setHorizontalGroup(layout.createSequentialGroup().
                                  addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                                           addGroup(layout.createSequentialGroup().
                                                    addGap(1).
                                                    addComponent(rarity).
                                                    addComponent(set.getComponent()).
                                                    addComponent(idLabel).
                                                    addComponent(id.getComponent()).
                                                    addGap(3).
                                                    addComponent(nameLabel).
                                                    addComponent(name.getComponent(),
                                                                 GroupLayout.PREFERRED_SIZE,
                                                                 GroupLayout.PREFERRED_SIZE,
                                                                 GroupLayout.PREFERRED_SIZE).
                                                    addGap(2)
                                                    ).
                                           addGroup(layout.createSequentialGroup().
                                                    addGap(2).
                                                    addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                                                             addGroup(layout.createSequentialGroup().
                                                                      addComponent(type).
                                                                      addComponent(costLabel).
                                                                      addComponent(cost.getComponent(),
                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                   cost.getComponent().getMaximumSize().width).
                                                                      addGap(2).
                                                                      addComponent(minimumLabel).
                                                                      addComponent(minText.getComponent(),
                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                   minText.getComponent().getMaximumSize().width).
                                                                      addGap(2).
                                                                      addComponent(maximumLabel).
                                                                      addComponent(maxText.getComponent(),
                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                   maxText.getComponent().getMaximumSize().width).
                                                                      addGap(2)
                                                                      ).
                                                             addGroup(layout.createSequentialGroup().
                                                                      addComponent(adjustType).
                                                                      addComponent(adjustAmtLabel).
                                                                      addComponent(adjustAmtText.getComponent())
                                                                      ).
                                                             addGroup(layout.createSequentialGroup().
                                                                      addComponent(adjustSearch).
                                                                      addComponent(adjustText)
                                                                      ).
                                                             addComponent(attachPanel).
                                                             addComponent(body).
                                                             addGroup(hBtnGroup)
                                                             ).
                                                    addContainerGap()
                                                    )
                                           )
                         );
        // Vertical order is buttons, header, type and cost row, adjustment row, search row, attach
        // panel, then body; rows whose components are all hidden take no height.
        layout.setVerticalGroup(layout.createSequentialGroup().
                                addContainerGap().
                                addGroup(vBtnGroup).
                                addGap(2).
                                addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).
                                         addComponent(rarity).
                                         addComponent(set.getComponent()).
                                         addComponent(idLabel).
                                         addComponent(id.getComponent(),
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.PREFERRED_SIZE).
                                         addComponent(nameLabel).
                                         addComponent(name.getComponent(),
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.PREFERRED_SIZE)
                                         ).
                                addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).
                                         addComponent(type).
                                         addComponent(costLabel).
                                         addComponent(cost.getComponent(),
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.PREFERRED_SIZE).
                                         addComponent(minimumLabel).
                                         addComponent(minText.getComponent(),
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.PREFERRED_SIZE).
                                         addComponent(maximumLabel).
                                         addComponent(maxText.getComponent(),
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.PREFERRED_SIZE)
                                         ).
                                addGap(2).
                                addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).
                                         addComponent(adjustType).
                                         addComponent(adjustAmtLabel).
                                         addComponent(adjustAmtText.getComponent())
                                         ).
                                addGap(1).
                                addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).
                                         addComponent(adjustSearch).
                                         addComponent(adjustText)
                                         ).
                                addGap(2).
                                addComponent(attachPanel).
                                addGap(2).
                                addComponent(body).
                                addGap(1).
                                addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING))
                                );
    }
}//class CardEditor
