package ui;

import clickmaster.SPClicker;
import clickmaster.SPIcon;

import com.jalnelor.hc.EventSpecial;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.RandomAccessor;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.Team;
import com.jalnelor.hc.TraitsAndSPs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * This abstract class holds the elements of SetItem editing user interface which are common to all objects.
 **/
@SuppressWarnings("UnusedAssignment")
public abstract class SetItemViewer	extends CMPanel	{
	CMStaticText	minLabel;					// "Minimum:" label
	CMNumberButton 	min;						// Minimum number of attachments and accompanying label
	CMStaticText 	maxLabel;					// "Maximum:" label
	CMNumberButton	max;						//  and number of attachments
	CMStaticText	perLabel;					// "Cost Per Attachment:" label
	CMMutableText	costPer;					// cost and accompanying label
	protected CMButton		attach;					// "Requirements" Button
	CMStaticText	attachText;					// short description of requirements
	CMStaticText	attachLabel;				// 	Label
	SearchUnit								su;	// Attachment requirements
	CMPanel							attachPanel;	// Panel holding the attachable info
	SetItem									ourItem; // SetItem being edited

	DialGrid		statGrid;					//	Panel with stats and multiple versions of an event
	ArrayList<CMButton>							trait;
												// Buttons holding SetTrait pictures
	protected GroupLayout			traitLayout;
	protected GroupLayout.ParallelGroup rootH;	//	These are used to
	protected GroupLayout.SequentialGroup rootV;// 	layout the traits in each SetItem
	protected JComponent 			traitComp;
	protected JScrollPane			traitScrollPane;	// pane used if trait text is editable
	protected CMPanel				traitPanel;			// 	if text is not editable, no pane
	ArrayList<MultiText>						traitText;
												// Text for each SetItem trait
	JFileChooser 					fileChooser;
	public JTree				parentTree;		// If controlled by tree, this is the tree
	public int					outerWidth;		// Width of containing parent (tab, sidebar or tree)
	protected int					iconWidth;		// Width of an icon
	int								numFields;		// Number of additional fields
	int								numRules;		// Number of Event Rules (Additional Traits for Event)
	int								numTraits;		// Total number of traits. At least one when editing

	//	The following buttons only appear when traits are editable
	protected CMButton	addTrait;
	boolean				editable;
	protected CMButton		save, reset, done;


	/**
	 * Constructs a set item panel, editable if edit is true.
	 *
	 * When editable, defines the Attachable label and description, attachable number buttons and cost button.
	 **/
	public SetItemViewer(boolean edit)	{
		super(edit);
		editable = edit;

		// The stat grid sets the lowest width used to size trait text, so it is built before the
		// traits are laid out.
		statGrid = new DialGrid(editable);
		int statWidth = statGrid.getPreferredSize().width;
			if (statWidth > outerWidth)	outerWidth = statWidth;

		// Trait lists and the trait panel must exist before setItem or addTrait runs, since both
		// index into them.
		initializeTraits();

		if (editable)	{
			fileChooser = new JFileChooser();
			FileNameExtensionFilter filter = new FileNameExtensionFilter("Search file","src");
				fileChooser.addChoosableFileFilter(filter);
			// Configure the search chooser to default to the save folder
			try	{
				// Resolving "save" against the working directory gives the chooser an absolute
				// start folder; if that fails the chooser keeps its own default.
				File workDir = new File ("save");
				String path = workDir.getCanonicalPath();
				workDir = new File (path);
				fileChooser.setCurrentDirectory(workDir);
				}
			catch (IOException e) {}

	// Create the attachment panel.
		// set up the Attachable's cost, minimum, maximum and Attachment Requirements

			attachPanel = new CMPanel();
			perLabel = new CMStaticText(false);
				perLabel.setText("Cost Per Attachment: ");
				costPer = new CMMutableText(editable, 5);
			attachLabel = new CMStaticText(false);
				attachLabel.setText("Attachments:");
			minLabel = new CMStaticText(false);
				minLabel.setText("Minimum: ");
			maxLabel = new CMStaticText(false);
				maxLabel.setText("Maximum: ");
				// Both counters start at -1 and run from 0 to 20; saveAttachables stores whatever
				// they hold, even with minimum above maximum.
				min = new CMNumberButton(editable,-1,0,20);
				max = new CMNumberButton(editable,-1,0,20);
			attachText = new CMStaticText(false);
				attachText.setText("Attachment requirements");
			attach = new CMButton();
				attach.setText("Requirements");
				attach.setTextColor(Color.white);
				attach.setColor(Color.black);
		// load the attachment requirements from a search file when attach is clicked
				attach.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
						{
							getRequirements();
						}
				});

			save = new CMButton();		// Save, Reset and Done Buttons
				save.setText("Save");
				save.setTextColor(Color.white);
				save.setColor(Color.black);
			reset = new CMButton();
				reset.setText("Reset");
				reset.setTextColor(Color.white);
				reset.setColor(Color.black);
			done = new CMButton();
				done.setText("Done");
				done.setTextColor(Color.white);
				done.setColor(Color.black);
				save.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent evt)
							{
								save();
							}
				});
				reset.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent evt)
							{
								// Reset reloads the item being edited, which throws away any
								// unsaved text in the trait fields.
								setItem(ourItem);
							}
				});
				done.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent evt)
							{
								done();
							}
				});

			layoutAttachable();
		}

	}	// End Set Item Viewer object constructor

	/**
	 * In edit mode one blank shared trait button and one text area always exist, so iconWidth is
	 * known before any item is loaded.
	 */
	protected void initializeTraits()	{
		trait = new ArrayList<>();
		traitText = new ArrayList<>();
		traitPanel = new CMPanel();

		traitLayout = new GroupLayout(traitPanel);
			traitPanel.setLayout(traitLayout);
		// Set up all the traits (if the user can edit one, he can edit them all)
			if (editable)	{		// if editing, create a button and text object (will be dynamic)
				addTrait = new CMButton();	// Button to add more traits
					addTrait.setText("Add Trait");
					addTrait.setTextColor(Color.white);
					addTrait.addActionListener(new ActionListener(){
							public void actionPerformed(ActionEvent evt)
								{
									addTrait();
								}
					});

				// Both lists were just created empty, so these checks always add the first entry
				// here.
				if (traitText.size() == 0) traitText.add(new MultiText(editable));
				if (trait.size() == 0)	{
					trait.add(new SPClicker(editable));
						trait.get(0).setIcon(null);		// Create button with no icon
					((SPClicker)trait.get(0)).setShared(true);
					iconWidth = trait.get(0).getPreferredSize().width;
					}
				traitScrollPane = new JScrollPane();
				traitComp = new CMPanel();
				GroupLayout compLayout = new GroupLayout(traitComp);
				traitComp.setLayout(compLayout);
				compLayout.setHorizontalGroup(compLayout.createSequentialGroup()
					.addGroup(compLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(addTrait)
						.addComponent(traitScrollPane))
					);
				compLayout.setVerticalGroup(compLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(addTrait)
					.addGap(2)
					.addComponent(traitScrollPane)
					);
			}	// End of editable trait Initialization
			else	traitComp = traitPanel;

	}	// End Initialize Traits


	public void setItem(SetItem item)	{
		ourItem = item;
		traitsSetup();
		// The attachment controls exist only when editable, so they are filled only then.
		if (editable) setAttachables(item);
	}

/**
 * Override this method if you wish to communicate edits to the HeroclixCHaracter or Team requesting the editor.
 **/
	public void setLinks(HCCharacter ch, Team team)	{	}


	protected void save()	{	}
/**
 * Override if you wish some special dispensation when the user is done with the Set Item being edited.
 * relies upon the HeroclixCharacter or Team set with setLinks() if necessary.
 **/
	protected void done()	{	}

	/**
	 * Only visible rows are read, and blank or whitespace-only text is skipped. A row whose button
	 * data starts with "field:" goes to that named text field, not into the trait list, so fields
	 * and traits stay apart.
	 */
	protected void setTraits(SetItem item)	{
		if (item == null)	return;
		else	{
			HCSet				set = item.getSet();
			ArrayList<String>	traitTexts = new ArrayList<String>();
			ArrayList<Integer>	traitTypes = new ArrayList<Integer>();
			ArrayList<String>	fieldTexts = new ArrayList<String>();
			for (int i=0; i<traitText.size(); i++)	{	// Get the text of this and subsequent traits
				if (traitText.get(i).getComponent().isVisible())	{
					// Width is outer width minus the icon and a 4-pixel gap; with outerWidth 300
					// and iconWidth 40 the text is 256 wide.
					traitText.get(i).setDefaultWidth(outerWidth - iconWidth - 4);	// no scrollbars please!
					String	text = traitText.get(i).getText();
						if (text != null) text = text.trim();
					if (text != null && text.length() > 0)	{
						String	field = ((SPClicker)trait.get(i)).getTraitText();
						if (field.startsWith("field:"))	{//trait.get(i) is a field button
							// Drops the six characters of "field:" so only the field name stays.
							field = field.substring(6);
							item.setTextField(field, text);
							}
						else 	{
							traitTexts.add(text);
			// if traits are editable, add the type of trait
							if (editable) traitTypes.add(((SPClicker)trait.get(i)).getTraitIndex(set));
							}

						}
					}
				}	// end of for loop
			if (editable)	item.setTraitText(traitTexts, traitTypes);
			else	item.setTraitText(traitTexts);
		}	// end past something to work with branch
	}

	protected void setAttachables(SetItem item)	{
		if (item == null)		return;
		// Cost is shown as a decimal string; saveAttachables reads it back with Short.decode.
		costPer.setText(Short.toString(item.getCostPerAttachable()));
		min.setNumber(item.getMinAttachables());
		max.setNumber(item.getMaxAttachables());
		su = item.attachRequirements();
		setRequirements();
	}
//	Ignores above mutual exclusion or <0
	protected void saveAttachables(SetItem item)	{
		Short num;
			// Text that will not parse as a short, including blank text, saves as a cost of 0.
			try	{num = Short.decode(costPer.getText());}
			catch (NumberFormatException ex)	{ num = 0;}
		item.setCostPerAttachable(num);
		item.setMinAttachables(new Integer(min.getNumber()).shortValue());
		item.setMaxAttachables(new Integer(max.getNumber()).shortValue());
		item.setAttachRequirements(su);
	}
	protected void getRequirements()	{
		int		retVal = fileChooser.showOpenDialog(this);
		if (retVal == fileChooser.APPROVE_OPTION)	{
			// Clearing su first means a failed load leaves no requirements; the label is still not
			// reset in that case.
			su = null;
			try {
				RandomAccessor file = new RandomAccessor(fileChooser.getSelectedFile().getAbsolutePath(), false);
				su = SearchUnit.loadSearch(file);
				}
			catch (FileNotFoundException exception) {
				System.err.println("Error opening file(ExpertSearch.saveAs)");
				}
			catch (IOException exception) {
				System.err.println("Error with file(ExpertSearch.saveAs)");
				}
			if (su != null) {setRequirements();}		// search successfully loaded
			}		// end file selected branch
	}
	protected void setRequirements()		{
		if (su == null)	{
			attachText.setText("Attachment requirements");
		}
		else	{
			String text = su.getShortString(true);
			// Cut to 20 characters so the description fits on the same line as the Requirements
			// button.
			if (text.length() > 20) text = text.substring(0,20);
			attachText.setText(text);
		}
	}


	protected Dimension getTraitsSize()		{	 return getTraitsSize(false);	}
	/**
	 * The minimal size is two 3-line text areas high, used as the first viewport size. Otherwise
	 * the height is the sum of the trait rows plus the Add Trait button; a row not yet laid out
	 * (height 0) counts at its preferred height.
	 */
	protected Dimension getTraitsSize(boolean minimal)		{
		Dimension dim = traitPanel.getPreferredSize();
		int 	ht=0;		int	max = numTraits;
		if (minimal)	{
			CMTextArea test = new CMTextArea(editable);
				test.minimumLines = 3;
			dim.height = test.getPreferredSize().height * 2;
			return dim;
			}
		for (int i=0; i< max; i++)	{
			int compHt = traitText.get(i).getComponent().getSize().height;
			if (compHt < 1) compHt = traitText.get(i).getComponent().getPreferredSize().height;
				ht += compHt;
			}
		// addTrait exists only when editable, so the full measure needs edit mode.
		ht += addTrait.getSize().height;

		// The panel's preferred height is kept unless it is too small or more than twice the
		// measured total.
		if (ht > dim.height || dim.height > ht + ht || minimal)
			dim.height = ht;
		return dim;
	}

	/**
	 * The new row goes after every current row, then both layout groups are set again so the row
	 * shows. The scroll bar is moved to its maximum so the new row comes into view.
	 */
	protected void addTrait()	{	// At the end of List
		addTrait(numTraits);
		numTraits++;
				traitLayout.setHorizontalGroup(rootH);
				traitLayout.setVerticalGroup(rootV);
				traitPanel.setPreferredSize(getTraitsSize());
				JScrollBar bar = traitScrollPane.createVerticalScrollBar();
				traitScrollPane.revalidate();
				bar.setValue(bar.getMaximum());
	}

	/**
	 * Row order is fields first, then event rules, then set traits. Trait data is read at index
	 * minus numFields, and trait text at index minus numFields minus numRules.
	 */
	protected void addTrait(int index)		{
		if (index>=trait.size())	{
			if (editable)	{
				trait.add(new SPClicker(editable));
					((SPClicker) trait.get(index)).setShared(true);
				}
			else trait.add(new SPIcon());					// Create icon button
			// Every width calculation uses the first button's width.
			iconWidth = trait.get(0).getPreferredSize().width;	// If more than one, they should all be same size.
			}
		Icon icon = null;
		// Field and rule rows get no icon; a trait icon may come as an Icon or as an Image, which
		// is wrapped.
		if (index >= numFields + numRules)	{
			Object img = ourItem.getTraitIcon(index-numFields-numRules);			// get the SetTrait icon image
			if (img instanceof Icon) icon = (Icon)img;
			else if (img instanceof Image) icon = new ImageIcon((Image)img);
			}
		trait.get(index).setIcon(icon);
		if (editable)	{
			int ix = ourItem.getTraitIconIndex(index-numFields);	// get the index of the icon being used
			String name	="trait";
			 if (index < numFields) {
				name = "field:"+ourItem.getTextFieldName(index);
				}
			else if (ix != -1)	name = TraitsAndSPs.getTraitTitle(ix, ourItem.getSet());
			((SPClicker)trait.get(index)).setData(name);
			}							// set the type of trait it is
		if (index >= traitText.size()) traitText.add(new MultiText(editable));
		if (index < numFields)	{				// Set the text to the "field:" description
			String	fieldName = ourItem.getTextFieldName(index);
			// A field name ending in ":" gets "~" added before the value is joined on. In edit
			// mode only the raw value is shown.
			if (fieldName.endsWith(":")) fieldName += "~";
			fieldName += " "+ourItem.fields.get(index);
				if (editable) fieldName = ourItem.fields.get(index);
			traitText.get(index).setText(fieldName);
			}
		else if (index < numFields + numRules)	{
			if (ourItem instanceof EventSpecial)	{
				String rule = ((EventSpecial)ourItem).getRule(index-numFields);
				traitText.get(index).setText(rule);
				}
			}
		else	{
			if (ourItem.getNumTraits()==0)	traitText.get(index).setText("");
			else	traitText.get(index).setText(ourItem.getTrait(index-numFields-numRules, editable));
		}
			if (!editable) traitText.get(index).setDefaultWidth(outerWidth- iconWidth - 4);
			// Constrain text width, no scrollbars please!

			if (index < numFields + numRules && !editable)	{	// don't show field or rule buttons if not editing
				trait.get(index).setVisible(false);
				}
			else trait.get(index).setVisible(true);
			traitText.get(index).getComponent().setVisible(true);
		// Each row is added to both groups now; they take effect only when set on traitLayout.
		rootH = rootH.addGroup(traitLayout.createSequentialGroup()
				.addComponent(trait.get(index))
				.addGap(1)
				.addComponent(traitText.get(index).getComponent())
				);
		rootV = rootV.addGroup(traitLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(trait.get(index))
						.addComponent(traitText.get(index).getComponent(),-2,-2,-2)
						.addGap(1)
				);
	}

	/**
	 * New root groups are built on each call, so rows from an earlier item are not left in the
	 * layout.
	 */
	protected void traitsSetup()	{
		GroupLayout.ParallelGroup rootH = traitLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
		GroupLayout.SequentialGroup rootV = traitLayout.createSequentialGroup();
		this.rootH = rootH; this.rootV = rootV;
		GroupLayout.ParallelGroup travH = rootH;
		GroupLayout.SequentialGroup travV = rootV;

		numFields = 0; numRules = 0;
		if (ourItem.fields != null) numFields = ourItem.fields.size();
		// Event rules are listed only when viewing.
		if ((ourItem instanceof EventSpecial) && !editable) numRules = ((EventSpecial)ourItem).numRules();
		numTraits = ourItem.getNumTraits()+numFields+numRules;
		if (editable)	{
			if (numTraits == 0)	numTraits++;	// Always allow for at least one trait if editing the set item
			// An EventBody editor always shows at least four rows.
			if (this instanceof EventBody && numTraits < 4)	numTraits = 4;
			}

		int	i = 0;
		// Width comes from the panel, then the tree when one is set; if both are still under 1,
		// the stat grid width is used.
		if (outerWidth == 0)	{
			outerWidth = getWidth();
			if (parentTree != null)
				outerWidth = parentTree.getWidth();
				}
		if (outerWidth < 1)	outerWidth = statGrid.getPreferredSize().width;
		while (i<numTraits)	{
			addTrait(i);
				i++;
		}
			traitLayout.setHorizontalGroup(rootH);
			traitLayout.setVerticalGroup(rootV);
			// Rows left over from a longer earlier item are hidden, not removed, so addTrait can
			// use them again.
			for (; i<traitText.size(); i++)	{		// hide the unused traits
				trait.get(i).setVisible(false);
				traitText.get(i).getComponent().setVisible(false);
				}

			if (editable)	{
				CMViewPort vp = new CMViewPort();
					vp.setBackImage(BackgroundImages.getBlack());
					vp.tile(true);
					vp.setPreferredSize(getTraitsSize(true));
					traitScrollPane.setViewport(vp);
					traitScrollPane.setViewportView(traitPanel);
					// The scroll bar is always shown so the text width does not change when rows
					// are added.
					traitScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			}

	}
	protected void layoutAttachable()	{

		GroupLayout layout = new GroupLayout(attachPanel);
		attachPanel.setLayout(layout);
	layout.setHorizontalGroup(layout.createSequentialGroup()
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(attachLabel)
			.addGroup(layout.createSequentialGroup()
				.addComponent(minLabel)
				.addComponent(min.getComponent(),-2, -2,min.getComponent().getMaximumSize().width)
				.addGap(2)
				.addComponent(maxLabel)
				.addComponent(max.getComponent(),-2, -2,max.getComponent().getMaximumSize().width)
				.addComponent(perLabel)
				.addComponent(costPer.getComponent(),-2, -2,costPer.getComponent().getMaximumSize().width)
				.addGap(2)
				)
			.addGroup(layout.createSequentialGroup()
				.addComponent(attach)
				.addComponent(attachText))
				));
	layout.setVerticalGroup(layout.createSequentialGroup()
		.addContainerGap()
		.addComponent(attachLabel)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(minLabel)
			.addComponent(min.getComponent(),-2, -2,-2)
			.addComponent(maxLabel)
			.addComponent(max.getComponent(),-2, -2,-2)
			.addComponent(perLabel)
			.addComponent(costPer.getComponent(),-2, -2,-2))
			.addGap(2)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(attach)
			.addComponent(attachText))
		.addContainerGap()
		);
	}

}
