/*
 * Builds a Swing panel that shows one HCCharacter and, when created editable, lets the user change
 * it. The constructors call initializeComps, which makes every widget in either its editing or its
 * read-only form; setItem then copies a character and fills those widgets, and layoutPanel
 * arranges them with a GroupLayout. The special-power rows and clarifications live in spPanel.
 * spSetup creates fresh root groups spH and spV for them and appends rows through addSPCmp.
 * addClar later appends more rows to those same groups, so spSetup must run first. ourCharacter,
 * numClars, outerWidth and universe are shared across these methods.
 */
package ui;

import clickmaster.SPClicker;
import clickmaster.SPIcon;

import com.jalnelor.hc.DialedItem;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpecialPower;
import com.jalnelor.hc.TeamAbility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The widget fields are package-visible, and the layout-group fields are protected. statGrid,
 * traitPanel, traitScrollPane, traitComp, trait, save, reset, done, attachPanel, outerWidth and
 * iconWidth are not declared here, so they come from SetItemViewer or one of its ancestors.
 */
public class CMCharacterView extends SetItemViewer
{
  /**
   * The icon placed on every clarification button, both on the row seeded in initializeComps and
   * on each row addClar(int) builds.
   */
  public static final Icon ASTERISK = ResourceGrab.getIconRes("asterisk.png");
  
  /**
   * The view's own copy of the character, made by the HCCharacter copy constructor. It is null
   * until the first character arrives, and setItem reads that null to decide whether to rebuild
   * the whole layout.
   */
  HCCharacter ourCharacter;
  
  CMRarityButton rarity;
  CMRankButton rank;
  SetsButton set;
  CMMutableText id;
  CMMutableText name;
  CMStaticText realNameLabel;
  CMMutableText realName;
  CMMutableText linked;
  CMToggleButton physical;
  CMTeamButton team;
  ImageButton image;
  
  CMStaticText costLabel;
  CMStaticText rangeLabel;
  CMMutableText cost;
  CMNumberButton range;
  CMTargetButton targets;
  RatingView rating;
  /**
   * The gender and alignment toggles mirror single bits of the character's gender and alignment
   * bytes. Each bit is tested separately, so several toggles in a group can be on at once.
   */
  CMToggleButton male;
  CMToggleButton female;
  CMToggleButton neuter;
  CMToggleButton good;
  CMToggleButton evil;
  CMToggleButton neutral;
  CMToggleButton carry;
  CMKeywords keywords;
  CMStaticText baseWidthLabel;  //  Width
  CMNumberButton baseWidth; //  Width
  CMStaticText baseHeightLabel; //  Height
  CMNumberButton baseHeight;  //  Height
  
  /**
   * The component layoutPanel places in the special-power slot. In edit mode it is a panel
   * wrapping traitScrollPane; in view mode it is spPanel itself.
   */
  protected JComponent spComp;
  private JScrollPane spScrollPane;
  /**
   * Holds the four special-power rows followed by the clarification rows, each row being an icon
   * button beside a text component.
   */
  private CMPanel spPanel;
  protected GroupLayout spLayout;

  /**
   * The root groups of spLayout that addSPCmp appends to. spSetup replaces them for each
   * character.
   */
  protected GroupLayout.ParallelGroup spH;
  protected GroupLayout.SequentialGroup spV;  
  
  /**
   * Exists only in edit mode: stacks traitPanel above spPanel and becomes the view of
   * traitScrollPane.
   */
  private CMPanel combinedPanel;
  protected GroupLayout combinedLayout;

  protected GroupLayout.ParallelGroup combinedH;
  protected GroupLayout.SequentialGroup combinedV;  
  
  /**
   * Each of the four is an SPClicker when editable and an SPIcon otherwise. setItem casts them to
   * SPClicker only on the editable path.
   */
  CMButton speedSP;
  CMButton attackSP;
  CMButton defenseSP;
  CMButton damageSP;
  CMTextArea speedSPText;
  CMTextArea attackSPText;
  CMTextArea defenseSPText;
  CMTextArea damageSPText;
  
  /**
   * The number of clarification rows currently laid out. spSetup sets it from the character,
   * raising 0 to 1 in edit mode, and addClar() increments it after appending a row.
   */
  int numClars;
  
  /**
   * Created only when editable.
   */
  protected CMButton addClar;
  
  /**
   * Parallel lists: icon i belongs with text i. They only grow. Entries beyond numClars are kept
   * and hidden by spSetup, so they can be reused.
   */
  ArrayList<CMButton> clarIcons;
  ArrayList<MultiText> clarifications;
  
  private JScrollPane statScrollPane;
  
  CMStaticText universeLabel;
  /**
   * The popup list behind universeButton. Its model is filled, and a selection listener attached,
   * only in edit mode.
   */
  CMPopupList universeList;
  DefaultListModel universeModel;
  CMClicker universeButton;
  
  /**
   * The character's universe code. universeChanged overwrites it with the selected list index,
   * which is 0 to 2 for the three entries added in initializeComps.
   */
  int universe;
  
  /**
   * Builds an empty read-only view. No character is loaded, so setItem is not reached from
   * initializeComps.
   */
  public CMCharacterView()
  {
    this(false);
  }
  
  /**
   * ourCharacter is still null here, so initializeComps builds the widgets without filling them.
   * The first later setItem then triggers a full re-layout.
   */
  public CMCharacterView(boolean edit)
  {
    super(edit);
    
    initializeComps();
    //  set a default background dark image so text will generally be legible.
    setBackImage(BackgroundImages.getBlack());
    layoutPanel();
  }
  
  public CMCharacterView(HCCharacter inCharacter)
  {
    this(inCharacter, false);
  }

  /**
   * The copy is stored before initializeComps, because initializeComps ends by calling setItem
   * when ourCharacter is non-null. setItem therefore sees a non-null character, skips its
   * re-layout, and the single layoutPanel call below applies. editable is assigned before
   * initializeComps, which reads it for every widget.
   */
  public CMCharacterView(HCCharacter inCharacter, boolean edit)
  {
    super(edit);
    
    ourCharacter = new HCCharacter(inCharacter);
    
    editable = edit;    
    initializeComps();
    //  set a default background dark image so text will generally be legible.
    setBackImage(BackgroundImages.getBlack());
    layoutPanel();
  }
  
  /**
   * Creates every widget, choosing editable or read-only variants from editable. In edit mode it
   * also builds the trait/clarification button panel and the combined trait and special-power
   * panel.
   */
  private void initializeComps()
  {
    realNameLabel = new CMStaticText(false);
    realNameLabel.setText("Real Name: ");
    costLabel = new CMStaticText(false);
    rangeLabel = new CMStaticText(false);
    costLabel.setText("cost: ");
    rangeLabel.setText(" range: ");
    
    baseWidthLabel = new CMStaticText(false);
    baseWidthLabel.setText("Base: ");
    baseHeightLabel = new CMStaticText(false);
    baseHeightLabel.setText("x");
    baseWidth = new CMNumberButton(editable, 1, 1, 12);
    baseHeight = new CMNumberButton(editable, 1, 1, 12);
    
    rank = new CMRankButton(editable);
    rank.parent = this;
    
    rarity = new CMRarityButton(editable);
    set = new SetsButton(editable);
    id = new CMMutableText(editable, 5);
    linked = new CMMutableText(editable, 5);
    physical = new CMToggleButton();
    physical.setText("link");
    physical.setColor(Color.lightGray);
    physical.setToolTipText("Physically linked to other item?");
    name = new CMMutableText(editable, 15);
    realName = new CMMutableText(editable, 15);
    
    universeLabel = new CMStaticText(false);
    universeLabel.setText("Universe: ");
    universeList = new CMPopupList();
    // The model stays empty in view mode. The button text set just below is then whatever the
    // empty list reports as selected.
    if (editable)
    {
      universeModel = new DefaultListModel();
      universeModel.addElement("Marvel");
      universeModel.addElement("DC");
      universeModel.addElement("Indy/Other");
      universeList.setModel(universeModel);      
      // Index 0 is preselected and universe is set to 0 so the button shows "Marvel" before any
      // character is loaded.
      universeList.setSelectedIndex(0);
      universe = 0;
      universeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
              universeChanged(evt);
            }
          });
    }
    universeButton = new CMClicker(universeList, true);
    universeButton.setText((String)universeList.getSelectedValue());
    universeButton.setTextColor(Color.white);
    
    // In view mode the linked-item field is hidden; setItem fills it only when editable.
    if (editable)
    {
      team = new CMTeamButton(null, false);
    }
    else
    {
      team = new CMTeamButton();
      linked.getComponent().setVisible(false);
    }
    image = new ImageButton();
    
    cost = new CMMutableText(editable, 5);
    range = new CMNumberButton(editable, -1, 0, 20);
    targets = new CMTargetButton(editable);
    targets.setOpaque(true);
    rating = new RatingView();
    // Must run before the MALE, FEMALE and NEUTER icons are read on the following lines.
    GenderView.loadImages();
    male = new CMToggleButton();
    male.setIcon(GenderView.MALE);
    male.setColor(Color.lightGray);
    male.setToolTipText("male");
    female = new CMToggleButton();
    female.setIcon(GenderView.FEMALE);
    female.setColor(Color.lightGray);
    female.setToolTipText("female");
    neuter = new CMToggleButton();
    neuter.setIcon(GenderView.NEUTER);
    neuter.setColor(Color.lightGray);
    neuter.setToolTipText("genderless");
    good = new CMToggleButton(Color.CYAN);
    good.setText("good");
    neutral = new CMToggleButton(Color.lightGray);
    neutral.setText("neutral");
    evil = new CMToggleButton(Color.red);
    evil.setText("evil");
    carry = new CMToggleButton(Color.YELLOW);
    carry.setColor(Color.lightGray);
    carry.setIcon((Icon)PDCode.getIconRes("carry_neg"));
    statGrid.linkCarry(carry);
    
    statScrollPane = new JScrollPane();
      // A tiled black viewport sized to the stat grid's preferred size, so the scroll pane
      // initially asks for the whole grid.
      CMViewPort vp = new CMViewPort();
      vp.setBackImage(BackgroundImages.getBlack());
      vp.tile(true);
      vp.setPreferredSize(statGrid.getPreferredSize());
    statScrollPane.setViewport(vp);
    statScrollPane.setViewportView(statGrid);
    // Edit mode always shows the horizontal bar; view mode shows it only when the grid is wider
    // than the pane.
    if (editable)
    {
      statScrollPane.setHorizontalScrollBarPolicy( 
                               JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
    }
    else
    {
      statScrollPane.setHorizontalScrollBarPolicy( 
                               JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
    }
    
    keywords = new CMKeywords(editable);
    
    // spPanel and spLayout are created in both modes, because spSetup and addSPCmp always lay out
    // into them.
    spPanel = new CMPanel();
    spLayout = new GroupLayout(spPanel);
    spPanel.setLayout(spLayout);

    clarIcons = new ArrayList<CMButton>();
    clarifications = new ArrayList<MultiText>();
    
    if (editable)
    {
      addClar = new CMButton();
      addClar.setText("Add Clarification");
      addClar.setTextColor(Color.white);
      addClar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              addClar();
            }
          });
      
      // Both lists were just created empty, so these branches always run. They seed index 0 with a
      // text and an asterisk SPClicker, which addClar(0) then reuses instead of appending.
      if (clarifications.size() == 0)
        clarifications.add(new MultiText(editable));

      if (clarIcons.size() == 0)
      {
        clarIcons.add(new SPClicker(editable));
        clarIcons.get(0).setIcon(ASTERISK);
      }
      speedSP = new SPClicker(editable);
      attackSP = new SPClicker(editable);
      defenseSP = new SPClicker(editable);
      damageSP = new SPClicker(editable);

      // The scroll pane gets no view here; addClar() only uses it to revalidate and to obtain a
      // scroll bar.
      spScrollPane = new JScrollPane();
      // In edit mode spComp is a panel holding traitScrollPane below a 2-pixel gap, so special
      // powers are reached by scrolling together with the traits.
      spComp = new CMPanel();
      GroupLayout compLayout = new GroupLayout(spComp);
      spComp.setLayout(compLayout);
      compLayout.setHorizontalGroup(
          compLayout.createSequentialGroup()
          .addComponent(traitScrollPane)
      );
      compLayout.setVerticalGroup(
          compLayout.createSequentialGroup()
          .addGap(2)
          .addComponent(traitScrollPane)
      );
      
      // A row holding the add-trait button and the add-clarification button side by side.
      traitComp = new CMPanel();
      GroupLayout traitClarLayout = new GroupLayout(traitComp);
      traitComp.setLayout(traitClarLayout);
      traitClarLayout.setHorizontalGroup(
          traitClarLayout.createSequentialGroup()
          .addGroup(traitClarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(traitClarLayout.createSequentialGroup()
                .addComponent(addTrait)
                .addGap(2)
                .addComponent(addClar)))
      );
      traitClarLayout.setVerticalGroup(
            traitClarLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(traitClarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(addTrait)
                .addComponent(addClar))
      );
      // Stacks traitPanel over spPanel with a 1-pixel gap. setItem installs the same groups again
      // after each load.
      combinedPanel = new CMPanel();
      combinedLayout = new GroupLayout(combinedPanel);
      combinedPanel.setLayout(combinedLayout);
      combinedLayout.setHorizontalGroup(
          combinedLayout.createSequentialGroup()
          .addGroup(combinedLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(traitPanel)
              .addComponent(spPanel))
      );
      combinedLayout.setVerticalGroup(
          combinedLayout.createSequentialGroup()
          .addContainerGap()
          .addComponent(traitPanel)
          .addGap(1)
          .addComponent(spPanel)
      );
    }
    else
    {
      speedSP = new SPIcon();
      attackSP = new SPIcon();
      defenseSP = new SPIcon();
      damageSP = new SPIcon();
      spComp = spPanel;
    }
    
    speedSPText = new CMTextArea(editable);
    attackSPText = new CMTextArea(editable);
    defenseSPText = new CMTextArea(editable);
    damageSPText = new CMTextArea(editable);
    
    // Reached only through the constructor that receives a character.
    if (ourCharacter != null)
      setItem(ourCharacter);
      
    revalidate();
  }
  
  /**
   * Fills the widgets from a copy of the given character. The order of steps matters: spSetup
   * rebuilds the special-power rows before their icons and texts are set, and setShow(true) runs
   * before the view-mode showSP calls so that empty rows end up hidden. Any input that is not an
   * HCCharacter, null included, hides the character widgets and keeps the previous copy.
   */
  @Override
  public void setItem(SetItem in)
  {
    if (in == null || !(in instanceof HCCharacter))
    {
      setShow(false);
      return;
    }
    
    // True only on the first character loaded into a view built without one. The layout is then
    // rebuilt at the end of this method.
    boolean resetView = false;
    if (ourCharacter == null)
      resetView = true;
    
    ourCharacter = new HCCharacter((HCCharacter)in);
    
    set.setData(ourCharacter.getSet());
    
    // In edit mode everything up to and including the first "B" is cut, then in both modes
    // everything up to and including the first space. If a character is missing, indexOf gives -1
    // and substring(0) keeps the whole string. For example, "XB 12" becomes " 12" and then "12".
    String setOut = ourCharacter.getIDString();
    if (editable)
    {
      setOut = setOut.substring(setOut.indexOf("B") + 1);
      // Shows the linked dial's id, or the literal text "link" when there is none.
      DialedItem dial = ourCharacter.getLinkedDial();
      if (dial != null)
      {
        linked.setText(dial.getIDString());
      }
      else
        linked.setText("link");
    }
    id.setText(setOut.substring(setOut.indexOf(" ") + 1));
    range.setNumber(ourCharacter.getRange());
    physical.setSelected(ourCharacter.linkedPhysically);
    
    baseWidth.setNumber(ourCharacter.baseWidth);
    baseHeight.setNumber(ourCharacter.baseHeight);
    
    targets.setTargets(ourCharacter.getTargets());
    
    // Codes above 2 select list index 0, but the field keeps the raw code; for example, a code of
    // 5 shows index 0 while universe stays 5.
    universe = ourCharacter.getUniverse();
    if (universe <= 2)
      universeList.setSelectedIndex(universe);
    else
      universeList.setSelectedIndex(0);
    //  the universe choice is only offered for sets with universe code 100
    if (ourCharacter.getSet().getUniverse() == 100)
    {
      // Even for those sets, the choice is shown only in edit mode.
      universeButton.setVisible(editable);
      universeLabel.setVisible(editable);
    }
    else
    {
      universeButton.setVisible(false);
      universeLabel.setVisible(false);
    }
    
    rating.setItem(in);
    
    //  gender flags: 1 male, 2 female, 4 genderless
    byte chGender = ourCharacter.getGender();
    // A gender byte of 3 selects both male and female, while 4 selects only genderless.
    male.setSelected((chGender & 1) > 0);
    female.setSelected((chGender & 2) > 0);
    neuter.setSelected((chGender & 4) > 0);
    
    //  alignment flags: 0x10 good, 0x20 neutral, 0x40 evil
    byte alignment = ourCharacter.getAlignment();
    // An alignment byte of 0x30 selects both good and neutral; 0 leaves all three off.
    good.setSelected((alignment&0x10) > 0);
    neutral.setSelected((alignment&0x20) > 0);
    evil.setSelected((alignment&0x40) > 0);
    
    keywords.setData(ourCharacter.getKeywords());
    statGrid.setItem(ourCharacter);
    carry.setSelected(ourCharacter.carries());
    
    // Rebuilds the special-power and clarification rows for this character before their icons and
    // texts are set below.
    spSetup();
    
    speedSP.setIcon((Icon)ourCharacter.getMovementIcon());
    speedSPText.setText(ourCharacter.getSPMove());
    attackSP.setIcon((Icon)ourCharacter.getAttackIcon());
    attackSPText.setText(ourCharacter.getSPAttack());
    defenseSP.setIcon((Icon)ourCharacter.getDefenseIcon());
    defenseSPText.setText(ourCharacter.getSPDefense());
    damageSP.setIcon((Icon)ourCharacter.getDamageIcon());
    damageSPText.setText(ourCharacter.getSPDamage());

    super.setItem(in);
    
    // Must precede the view-mode showSP calls, which then hide empty special-power rows again.
    setShow(true);
    
    if (editable)
    {
      // Reinstalls the combined groups, then gives traitScrollPane a new tiled viewport sized by
      // getTraitsSize(true) with combinedPanel as its view and a vertical bar that is always
      // shown.
      combinedLayout.setHorizontalGroup(
        combinedLayout.createSequentialGroup()
        .addGroup(combinedLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(traitPanel)
            .addComponent(spPanel))
      );
      combinedLayout.setVerticalGroup(
        combinedLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(traitPanel)
        .addGap(1)
        .addComponent(spPanel)
      );
      
      CMViewPort vp = new CMViewPort();
      vp.setBackImage(BackgroundImages.getBlack());
      vp.tile(true);
      vp.setPreferredSize(getTraitsSize(true));
      traitScrollPane.setViewport(vp);
      traitScrollPane.setViewportView(combinedPanel);
      traitScrollPane.setVerticalScrollBarPolicy(
                               JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

      // Each trait clicker receives a SpecialPower built from getTraitRaw(). With no traits the
      // loop leaves i at 0, and the first clicker gets an empty SpecialPower so there is always
      // one trait to edit.
      int i;
      for (i=0; i < ourCharacter.getNumTraits(); i++)
        ((SPClicker) trait.get(i)).setData(new SpecialPower(ourCharacter.getTraitRaw()));
      if (i == 0 && editable)
        ((SPClicker) trait.get(i)).setData(new SpecialPower());
      ((SPClicker)speedSP).setData(new SpecialPower(ourCharacter.getSPMoveRaw()));
      ((SPClicker)attackSP).setData(new SpecialPower(ourCharacter.getSPAttackRaw()));
      ((SPClicker)defenseSP).setData(new SpecialPower(ourCharacter.getSPDefenseRaw()));
      ((SPClicker)damageSP).setData(new SpecialPower(ourCharacter.getSPDamageRaw()));
      
      save.setVisible(editable);
      reset.setVisible(editable);
      done.setVisible(editable);
    }
    else
    {
      // In view mode each special-power row is shown only when its text is non-empty.
      showSP(speedSP, speedSPText);
      showSP(attackSP, attackSPText);
      showSP(defenseSP, defenseSPText);
      showSP(damageSP, damageSPText);
    }

    rank.setRank(ourCharacter.getRank());
    rarity.setRarity(ourCharacter.getRarity());
    name.setText(ourCharacter.getName());
    realName.setText(ourCharacter.realName);
    
    image.setImage(ourCharacter.getImage());

    // The team-ability list starts with the primary ability when its id is non-zero. It then
    // appends the teams listed in the trait data, skipping an id only when it equals the one added
    // just before. For example, primary 3 with trait teams 3, 3, 7, 3 gives [3, 7, 3], and the
    // tooltip joins their descriptions with newlines.
    TeamAbility ta = ourCharacter.getTA();
    ArrayList<TeamAbility> tas = new ArrayList<TeamAbility>();
    if (ta != null && ta.getID() != 0)
    {
      tas.add(ta);
      team.setToolTipText(ta.getDescription());
      
      long [] data = ourCharacter.getTraitRaw();
      if (data != null)
      {
        SpecialPower trait = new SpecialPower(data);
        int numTAs = trait.numOfTeams();
        int lastID = ta.getID();
        String tipText = ta.getDescription();
        for (int i=0; i<numTAs; i++)
        {
          TeamAbility taX = HeroclixManager.getTAs().getTA(trait.getTeamID(i));
          if (lastID != taX.getID())
          {
            lastID = taX.getID();
            tipText = tipText + "\n" + taX.getDescription();
            tas.add(taX);
          }
        }
        // With no trait teams, the tooltip keeps the primary description set above.
        if (numTAs > 0)
          team.setToolTipText(tipText);
      }
    }

    team.set(ourCharacter.getSet());
    team.setTAs(tas);
    
    cost.setText(Integer.toString(ourCharacter.getCost()));
    
    repaint();
      
    // Clears and rebuilds the layout once after the first character fills a view constructed
    // empty, so the layout reflects the widgets as now populated.
    if (resetView)
    {
      this.removeAll();
      layoutPanel();
      revalidate();
    }
  }

  /**
   * Only a rank value of 5 has an effect, calling statGrid.setAE(); any other value does nothing.
   */
  public void rankChangeTest(byte rank)
  {
    if (rank == 5)
      statGrid.setAE();
  }
  
  /**
   * Shows or hides the header, stats, keywords, trait panel, special-power panel and the four
   * special-power rows together. The linked field, universe widgets, rating, stat scroll pane and
   * clarification rows are left as they are.
   */
  private void setShow(boolean show)
  {
    rank.getComponent().setVisible(show);
    rarity.getComponent().setVisible(show);
    set.getComponent().setVisible(show);
    id.getComponent().setVisible(show);
    name.getComponent().setVisible(show);
    realName.getComponent().setVisible(show);
    realNameLabel.getComponent().setVisible(show);
    team.setVisible(show);
    image.setVisible(show);
    costLabel.setVisible(show);
    rangeLabel.setVisible(show);
    physical.setVisible(show);
    baseWidthLabel.setVisible(show);
    baseHeightLabel.setVisible(show);
    baseWidth.setVisible(show);
    baseHeight.setVisible(show);
    cost.getComponent().setVisible(show);
    range.setVisible(show);
    targets.setVisible(show);
    male.setVisible(show);
    female.setVisible(show);
    neuter.setVisible(show);
    good.setVisible(show);
    neutral.setVisible(show);
    evil.setVisible(show);
    carry.setVisible(show);
    keywords.setVisible(show);
    statGrid.setVisible(show);
    traitComp.setVisible(show);
    spPanel.setVisible(show);
    speedSP.setVisible(show);
    speedSPText.setVisible(show);
    attackSP.setVisible(show);
    attackSPText.setVisible(show);
    defenseSP.setVisible(show);
    defenseSPText.setVisible(show);
    damageSP.setVisible(show);
    damageSPText.setVisible(show);
  }
  
  /**
   * Null or empty text hides both the icon and the text of a special-power row; any other text
   * shows both.
   */
  private void showSP(CMButton clicker, CMTextArea text)
  {
    String testText = text.getText();
    boolean show;
    
    if (testText == null || testText.length() == 0)
      show = false;
    else
      show = true;
    
    text.setVisible(show);
    clicker.setVisible(show);
  }
  
  /**
   * Registered only in edit mode. It copies the chosen entry onto the button, closes the popup and
   * stores the selected index as the universe code.
   */
  private void universeChanged(ListSelectionEvent evt)
  {
    universeButton.setText((String)universeList.getSelectedValue());
    universeList.hidePopup();
    universe = universeList.getSelectedIndex();
  }
  
 /**
  * Appends a clarification row at index numClars, then increments the count. It installs the root
  * groups again, resizes spPanel through getSpSize, and revalidates. It needs spSetup to have run,
  * so that spH and spV exist, and edit mode, in which spScrollPane and the addClar button exist.
  */
 protected void addClar()
  {
    addClar(numClars);
    numClars++;
    spLayout.setHorizontalGroup(spH);
    spLayout.setVerticalGroup(spV);
    spPanel.setPreferredSize(getSpSize());
    JScrollBar bar = spScrollPane.createVerticalScrollBar();
    spScrollPane.revalidate();
    bar.setValue(bar.getMaximum());
  }
  
  /**
   * Needs index to be at most the current list sizes, since at most one entry is appended per list
   * before get(index). Editable views get SPClicker icons and read-only views get SPIcon icons.
   */
  protected void addClar(int index)
  {
    if (index >= clarIcons.size())
      if (editable)
        clarIcons.add(new SPClicker(editable));
      else
        clarIcons.add(new SPIcon());
    clarIcons.get(index).setIcon(ASTERISK);
    
    if (index >= clarifications.size())
      clarifications.add(new MultiText(editable));
    // A character with no clarifications has only the edit-mode seeded row, which is blanked
    // instead of being read from the character.
    if (ourCharacter.getNumClarifications() == 0)
      clarifications.get(index).setText("");
    else
      clarifications.get(index).setText(ourCharacter.getClarification(index));
    // Read-only text is sized to the remaining width: for example, outerWidth 400 and iconWidth 30
    // give 366.
    if (!editable)
      clarifications.get(index).setDefaultWidth(outerWidth - iconWidth - 4);
    
    clarIcons.get(index).setVisible(true);
    clarifications.get(index).getComponent().setVisible(true);
    
    addSPCmp(clarIcons.get(index), clarifications.get(index).getComponent());
  }
  
  /**
   * Adds one row: horizontally the button, a 1-pixel gap, then the component; vertically both
   * top-aligned, with the component fixed at its preferred height, then a 1-pixel gap. addGroup
   * returns the group it is called on, so spH and spV remain the root groups.
   */
  protected void addSPCmp(JComponent btn, JComponent cmp)
  {
    spH = spH.addGroup(spLayout.createSequentialGroup()
            .addComponent(btn)
            .addGap(1)
            .addComponent(cmp)
    );
    spV = spV.addGroup(spLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(btn)
            .addComponent(cmp, GroupLayout.PREFERRED_SIZE,
                                                   GroupLayout.PREFERRED_SIZE,
                                                   GroupLayout.PREFERRED_SIZE)
            .addGap(1)
    );
  }
  
  protected Dimension getSpSize()
  {
    return getSpSize(false);
  }
  
  /**
   * The minimal case returns spPanel's preferred width with a height of twice a 5-line text area's
   * preferred height. Otherwise it sums the four special-power texts, numClars clarification texts
   * and the add button. That sum replaces the preferred height only when it is larger, or when the
   * preferred height is more than double it. For example, with preferred 300 and sum 120 the
   * result is 120; with preferred 200 and sum 120 it stays 200.
   */
  protected Dimension getSpSize(boolean minimal)
  {
    Dimension dim = spPanel.getPreferredSize();
    int ht = 0;
    int max = numClars;
    
    if (minimal)
    {
      CMTextArea test = new CMTextArea(editable);
      test.minimumLines = 5;
      dim.height = test.getPreferredSize().height * 2; 
      return dim;
    }
    
    ht += minCompHt(speedSPText.getComponent());
    ht += minCompHt(attackSPText.getComponent());
    ht += minCompHt(defenseSPText.getComponent());
    ht += minCompHt(damageSPText.getComponent());

    // Needs clarifications to hold at least numClars entries, which addClar(int) ensures.
    for (int i=0; i<max; i++)
      ht += minCompHt(clarifications.get(i).getComponent());

    ht += addClar.getSize().height;
    
    if (ht > dim.height || dim.height > ht + ht || minimal)
      dim.height = ht;
    
    return dim;
  }
  
  /**
   * Uses the current height, falling back to the preferred height while the component has not yet
   * been laid out and its height is still 0.
   */
  private int minCompHt(JComponent cmp)
  {
    int compHt = cmp.getSize().height;
    
    if (compHt < 1) 
      compHt = cmp.getPreferredSize().height;
    
    return compHt;
  }
  
  /**
   * Starts from fresh root groups, so rows from the previous character are no longer laid out. The
   * four special-power rows come first, then numClars clarification rows. Leftover rows beyond
   * numClars stay in the lists but are hidden; for example, a previous character with 3
   * clarifications followed by one with 1 hides rows 1 and 2.
   */
  protected void spSetup()
  {
    GroupLayout.ParallelGroup rootH;    
    GroupLayout.SequentialGroup rootV;

    rootH = spLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
    rootV = spLayout.createSequentialGroup();
    spH = rootH;
    spV = rootV;
    
    numClars = ourCharacter.getNumClarifications();
    if (editable && numClars == 0)
      numClars++;

    int i = 0;
    
    // outerWidth must be known before addClar(int) sizes read-only clarification texts. It comes
    // from this panel, or from parentTree when present, and falls back to the stat grid's
    // preferred width if neither has a size yet.
    if (outerWidth == 0)
    {
      outerWidth = getWidth();
      if (parentTree != null)
          outerWidth = parentTree.getWidth();
    }
    if (outerWidth < 1)
      outerWidth = statGrid.getPreferredSize().width;

    addSPCmp(speedSP, speedSPText.getComponent());
    addSPCmp(attackSP, attackSPText.getComponent());
    addSPCmp(defenseSP, defenseSPText.getComponent());
    addSPCmp(damageSP, damageSPText.getComponent());
    for (i=0; i < numClars; i++)
      addClar(i);

    spLayout.setHorizontalGroup(rootH);
    spLayout.setVerticalGroup(rootV);
    
    // i continues from numClars, so only the surplus rows are hidden.
    for (; i < clarifications.size(); i++)
    {
      clarIcons.get(i).setVisible(false);
      clarifications.get(i).getComponent().setVisible(false);
    }
  }
  
  /**
   * Installs a new GroupLayout on this panel. In edit mode a row of save, reset and done buttons
   * is added above attachPanel; in view mode that part is empty. Vertical placement follows the
   * vertical group, so the real-name and base row, third in the horizontal group, sits below the
   * keywords.
   */
  private void layoutPanel()
  {
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);

    GroupLayout.SequentialGroup  hBtnGroup, vBtnGroup;
    
    if (editable)
    {
      hBtnGroup = layout.createSequentialGroup()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
          .addComponent(attachPanel)
          .addGroup(layout.createSequentialGroup()
              .addContainerGap()
              .addComponent(save)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10,
                                    Short.MAX_VALUE)
              .addComponent(reset)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10,
                                    Short.MAX_VALUE)
              .addComponent(done)
              .addContainerGap()));
      
      vBtnGroup = layout.createSequentialGroup()
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 4, 10)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(save)
                .addComponent(reset)
                .addComponent(done, GroupLayout.PREFERRED_SIZE,
                                    GroupLayout.PREFERRED_SIZE,
                                    GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 4, 10)
            .addComponent(attachPanel)
            .addContainerGap();                
    }
    else
    {
      hBtnGroup = layout.createSequentialGroup()
            .addContainerGap();
      vBtnGroup = layout.createSequentialGroup();
    }
    
    // GroupLayout needs every component to appear in both the horizontal and the vertical group,
    // so a widget added here must also be added to the vertical group below. The universe button's
    // maximum width is taken from the cost field's maximum width.
    layout.setHorizontalGroup(
        layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        
        .addGroup(layout.createSequentialGroup()
            .addGap(1)
            .addComponent(rank)
            .addGap(1))
            
        .addGroup(layout.createSequentialGroup()
            .addGap(1)
            .addComponent(rarity)
            .addComponent(set.getComponent())
            .addComponent(id.getComponent())
            .addComponent(linked.getComponent())
            .addComponent(physical)
            .addGap(3)
            .addComponent(name.getComponent(), GroupLayout.PREFERRED_SIZE,
                                  GroupLayout.PREFERRED_SIZE,
                                  GroupLayout.PREFERRED_SIZE)
            .addGap(2)
            .addComponent(team)
            .addGap(2)
            .addComponent(rating)
            .addGap(2))
            
        .addGroup(layout.createSequentialGroup()
            .addGap(1)
            .addComponent(realNameLabel)
            .addComponent(realName.getComponent(), GroupLayout.PREFERRED_SIZE,
                          GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGap(3)
            .addComponent(baseWidthLabel)
            .addComponent(baseWidth.getComponent(),
                          GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                          baseWidth.getComponent().getMaximumSize().width)
            .addComponent(baseHeightLabel)
            .addComponent(baseHeight.getComponent(),
                          GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                          baseHeight.getComponent().getMaximumSize().width))
          
        .addGroup(layout.createSequentialGroup()
            .addGap(2)
        
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)

                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(costLabel)
                            .addComponent(cost.getComponent(),
                                          GroupLayout.PREFERRED_SIZE,
                                          GroupLayout.PREFERRED_SIZE,
                                          cost.getComponent().getMaximumSize().width)
                            .addGap(2)
                            .addComponent(rangeLabel)
                            .addComponent(range.getComponent(),
                                          GroupLayout.PREFERRED_SIZE,
                                          GroupLayout.PREFERRED_SIZE,
                                          range.getComponent().getMaximumSize().width)
                            .addComponent(targets, GroupLayout.PREFERRED_SIZE,
                                                   GroupLayout.PREFERRED_SIZE,
                                                   targets.getMaximumSize().width)
                        )

                        .addGroup(layout.createSequentialGroup()
                            .addComponent(universeLabel)
                            .addComponent(universeButton, GroupLayout.PREFERRED_SIZE,
                                          GroupLayout.PREFERRED_SIZE, cost.getComponent().getMaximumSize().width)
                        )

                    )
                    .addGap(2)
                    .addComponent(carry)
                    .addGap(2)
                    .addComponent(male)
                    .addComponent(female)
                    .addComponent(neuter)
                    .addGap(2)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(good)
                        .addComponent(neutral)
                        .addComponent(evil)))
            ))

              .addComponent(statScrollPane)
              .addComponent(keywords.getComponent())
              .addGroup(layout.createSequentialGroup()
                  .addComponent(traitComp))
              .addGroup(layout.createSequentialGroup()
                  .addComponent(spComp)
              )
            .addGroup(hBtnGroup))
          .addContainerGap()
    );
    
    // Top to bottom: rank; the id and name row; the cost, range and universe rows beside the
    // carry, gender and alignment toggles; stats; keywords; real name and base size; traitComp;
    // spComp; then the button group.
    layout.setVerticalGroup(
        layout.createSequentialGroup()
        .addComponent(rank)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(rarity)
            .addComponent(set.getComponent())
            .addComponent(id.getComponent(), GroupLayout.PREFERRED_SIZE,
                                             GroupLayout.PREFERRED_SIZE,
                                             GroupLayout.PREFERRED_SIZE)
            .addComponent(linked.getComponent(), GroupLayout.PREFERRED_SIZE,
                                             GroupLayout.PREFERRED_SIZE,
                                             GroupLayout.PREFERRED_SIZE)
            .addComponent(physical)
            .addComponent(name.getComponent(), GroupLayout.PREFERRED_SIZE,
                                  GroupLayout.PREFERRED_SIZE,
                                  GroupLayout.PREFERRED_SIZE)
            .addComponent(team)
            .addComponent(rating))
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addGroup(layout.createSequentialGroup()
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(costLabel)
                .addComponent(cost.getComponent(), GroupLayout.PREFERRED_SIZE,
                                       GroupLayout.PREFERRED_SIZE,
                                       GroupLayout.PREFERRED_SIZE)
                .addComponent(rangeLabel)
                .addComponent(range.getComponent(),GroupLayout.PREFERRED_SIZE,
                                       GroupLayout.PREFERRED_SIZE,
                                       range.getComponent().getMaximumSize().height)
                .addComponent(targets, GroupLayout.PREFERRED_SIZE,
                                       GroupLayout.PREFERRED_SIZE,
                                       targets.getMaximumSize().height)
                )

                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(universeLabel)
                    .addComponent(universeButton,GroupLayout.PREFERRED_SIZE,
                                                 GroupLayout.PREFERRED_SIZE,
                                                 GroupLayout.PREFERRED_SIZE)
                    )
            )
            .addComponent(carry)
            .addComponent(male)
            .addComponent(female)
            .addComponent(neuter)
            .addGroup(layout.createSequentialGroup()
                .addComponent(good)
                .addComponent(neutral)
                .addComponent(evil)))
          .addComponent(statScrollPane, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
          .addGap(2)
          .addComponent(keywords.getComponent(), GroupLayout.PREFERRED_SIZE,
                                                 GroupLayout.PREFERRED_SIZE,
                                                 GroupLayout.PREFERRED_SIZE)
          .addGap(1)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
              .addComponent(realNameLabel)
              .addComponent(realName.getComponent(), GroupLayout.PREFERRED_SIZE,
                            GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(baseWidthLabel)
              .addComponent(baseWidth.getComponent(),
                            GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                            baseWidth.getComponent().getMaximumSize().width)
              .addComponent(baseHeightLabel)
              .addComponent(baseHeight.getComponent(),
                            GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                            baseHeight.getComponent().getMaximumSize().width))
          
          .addGap(1)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(traitComp, GroupLayout.PREFERRED_SIZE,
                                       GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
          )
          .addGap(1)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(spComp, GroupLayout.PREFERRED_SIZE,
                                       GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
          )
          .addGap(1)
          .addGroup(vBtnGroup)
    );
  }
}
