/*
 * Shows one character from a set as a read-only Swing panel. The constructor builds every child
 * component once, and setItem then loads a private copy of the character into them, decides which
 * optional parts are visible, removes all children and rebuilds the panel's GroupLayout through
 * layoutPanel. layoutPanel first calls traitsClarifications to fill the nested clarPanel, then
 * places the header, stats, keywords, real name, trait rows, special power rows and clarPanel in
 * one column. Trait and clarification widgets live in lists that grow on demand and are reused by
 * later characters. setItem must run before any layout, because both layout methods read their
 * counts from ourCharacter.
 */
package ui;

import clickmaster.SPClicker;
import clickmaster.SPIcon;

import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpecialPower;

import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * A read-only view of an HCCharacter's body, showing range, targets, owns, stats, keywords,
 * traits, special powers and clarifications. The layout is rebuilt for each character set.
 */
public class CharacterBodyView extends SetItemViewer {
  /**
   * Shared asterisk icon set on every clarification button; it is loaded once for the class.
   */
  public final static Icon ASTERISK = ResourceGrab.getIconRes("asterisk.png");
  /**
   * Private copy of the character last passed to setItem; layoutPanel and traitsClarifications
   * read their trait and clarification counts from it.
   */
  HCCharacter ourCharacter;

  CMStaticText realNameLabel;
  CMMutableText realName;
  CMStaticText rangeLabel;
  CMNumberButton range;
  BaseVisual base;
  CMStaticText ownsLabel;
  TreeSpinner owns;
  CMTargetButton targets;
  GenderView gender;
  RatingView rating;
  private JScrollPane statScrollPane;
  CMKeywords keywords;
  /**
   * Icon buttons beside the four special power texts; initializeComps makes them SPClicker or
   * SPIcon depending on editable.
   */
  CMButton speedSP, attackSP, defenseSP, damageSP;
  GroupLayout.ParallelGroup traitH;
  GroupLayout.SequentialGroup traitV;

  MultiText speedSPText, attackSPText, defenseSPText, damageSPText;
  /**
   * clarIcons and clarifications are indexed together: entry i of clarIcons is the asterisk beside
   * text i. Both grow in traitsClarifications and are reused across characters.
   */
  ArrayList<CMButton> clarIcons;
  ArrayList<MultiText> clarifications;
  /**
   * Layout of clarPanel; traitsClarifications replaces it with a new one on each call.
   */
  GroupLayout clarLayout;
  CMPanel clarPanel;

  /**
   * The tree and row go to the TreeSpinner for owns. editable is set before initializeComps
   * because every component built there takes its mode from it.
   */
  public CharacterBodyView(JTree tree, int row) {
    super(false);
    editable = false;
    initializeComps(tree, row);
  }

  private void initializeComps(JTree tree, int row) {
    realNameLabel = new CMStaticText(false);
    realNameLabel.setText(" Real Name: ");
    realName = new CMMutableText(false, 15);
    rangeLabel = new CMStaticText(false);
    rangeLabel.setText(" range: ");
    ownsLabel = new CMStaticText(false);
    ownsLabel.setText(" owns: ");

    range = new CMNumberButton(editable, -1, 0, 20);
    targets = new CMTargetButton(editable);
    owns = new TreeSpinner(tree, row);
    gender = new GenderView();
    rating = new RatingView();
    statScrollPane = new JScrollPane();
    statScrollPane.setBorder(BorderFactory.createEmptyBorder());

    // The viewport tiles the black background behind the stat grid, so any area the grid does not
    // cover stays dark.
    CMViewPort vp = new CMViewPort();

    vp.setBackImage(BackgroundImages.getBlack());
    vp.tile(true);

    // Example: if the stat grid prefers 700 pixels and outerWidth is 500, the viewport asks for
    // 500 and, under the as-needed policy, the scroll pane adds a horizontal bar for the other
    // 200.
    Dimension dim = statGrid.getPreferredSize();
    if (dim.width > outerWidth) {
      dim.width = outerWidth; // pull back to window width.
    }

    vp.setPreferredSize(dim);

    statScrollPane.setViewport(vp);
    statScrollPane.setViewportView(statGrid);
    statScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    keywords = new CMKeywords(editable);
    base = new BaseVisual();
    clarIcons = new ArrayList<>();
    clarifications = new ArrayList<>();

    // Editable mode seeds one blank clarification and one asterisk clicker so a row exists to type
    // into, and creates the Save, Reset and Done buttons.
    if (editable) {
      // setup asterisk icons
      if (clarifications.size() == 0) {
        clarifications.add(new MultiText(editable));
      } // if

      if (clarIcons.size() == 0) {
        clarIcons.add(new SPClicker(editable));
        clarIcons.get(0).setIcon(ASTERISK);
      } // if

      speedSP = new SPClicker(editable);
      attackSP = new SPClicker(editable);
      defenseSP = new SPClicker(editable);
      damageSP = new SPClicker(editable);
      save = new CMButton();
      save.setText("Save");
      reset = new CMButton();
      reset.setText("Reset");
      done = new CMButton();
      done.setText("Done");
    } else {
      speedSP = new SPIcon();
      attackSP = new SPIcon();
      defenseSP = new SPIcon();
      damageSP = new SPIcon();
    } // if/Else

    clarPanel = new CMPanel();

    speedSPText = new MultiText(editable);
    attackSPText = new MultiText(editable);
    defenseSPText = new MultiText(editable);
    damageSPText = new MultiText(editable);

    // clarPanel gets a layout now, so it already has one before traitsClarifications first
    // replaces it.
    clarLayout = new GroupLayout(clarPanel);
    clarPanel.setLayout(clarLayout);
    if (ourCharacter != null) {
      setItem(ourCharacter);
    } // if

    revalidate();
  }

  @Override
  public void setItem(SetItem in) {
    // Any other input, including null, only hides the fields through setShow(false); the previous
    // values stay in the components.
    if (in != null && in instanceof HCCharacter) {
      super.setItem(in);
      boolean resetView = true;

      // The view keeps its own HCCharacter built from the input rather than the input object
      // itself; rating, however, receives the original object.
      ourCharacter = new HCCharacter((HCCharacter) in);
      realName.setText(ourCharacter.realName);
      range.setNumber(ourCharacter.getRange());
      targets.setTargets(ourCharacter.getTargets());
      owns.setValue(ourCharacter.owns());
      gender.setGender(ourCharacter.getGender(), ourCharacter.getAlignment());
      rating.setItem(in);
      keywords.setData(ourCharacter.getKeywords());
      base.setBase(ourCharacter.baseWidth, ourCharacter.baseHeight);
      statGrid.setItem(ourCharacter);

      int statWidth = statGrid.getPreferredSize().width;

      // Special power icons and texts.
      speedSP.setIcon((Icon) ourCharacter.getMovementIcon());
      speedSPText.setText(ourCharacter.getSPMove());
      attackSP.setIcon((Icon) ourCharacter.getAttackIcon());
      attackSPText.setText(ourCharacter.getSPAttack());
      defenseSP.setIcon((Icon) ourCharacter.getDefenseIcon());
      defenseSPText.setText(ourCharacter.getSPDefense());
      damageSP.setIcon((Icon) ourCharacter.getDamageIcon());
      damageSPText.setText(ourCharacter.getSPDamage());

      // show all visuals for characters.
      setShow(true);

      // This runs after setShow(true), so it narrows that blanket show: a 1 by 1 base hides the
      // base visual, and any other footprint shows it.
      if (ourCharacter.baseWidth == 1 && ourCharacter.baseHeight == 1) {
        base.setVisible(false);
      } else {
        base.setVisible(true);
      } // if/else
      // The real name row appears only for a non-null, non-empty name.
      if (ourCharacter.realName != null && ourCharacter.realName.length() != 0) {
        realName.getComponent().setVisible(true);
        realNameLabel.setVisible(true);
      } else {
        realName.getComponent().setVisible(false);
        realNameLabel.setVisible(false);
      } // if/else

      // iconWidth is read after the speed icon is set and sizes every text row below as outerWidth
      // - iconWidth - 4; for example, outerWidth 400 and an icon 24 wide leave 372 pixels per
      // text.
      iconWidth = speedSP.getPreferredSize().width;

      if (editable) {
        ((SPClicker) trait.get(0)).setData(new SpecialPower(ourCharacter.getTraitRaw()));
        ((SPClicker) speedSP).setData(new SpecialPower(ourCharacter.getSPMoveRaw()));
        ((SPClicker) attackSP).setData(new SpecialPower(ourCharacter.getSPAttackRaw()));
        ((SPClicker) defenseSP).setData(new SpecialPower(ourCharacter.getSPDefenseRaw()));
        ((SPClicker) damageSP).setData(new SpecialPower(ourCharacter.getSPDamageRaw()));

        save.setVisible(editable);
        reset.setVisible(editable);
        done.setVisible(editable);
      } else {
        // Each power with empty text is hidden along with its icon; GroupLayout by default gives
        // no space to invisible components, so those rows collapse.
        showSP(speedSP, speedSPText);
        showSP(attackSP, attackSPText);
        showSP(defenseSP, defenseSPText);
        showSP(damageSP, damageSPText);
      } // if/else

      this.repaint();

      // Every character triggers a full layout, so its traits and clarifications get their own
      // rows laid out.
      if (resetView) {
        // layoutPanel builds a new GroupLayout and adds back only the components it places, so
        // removing every child first keeps old ones, such as trait rows beyond the new count, out
        // of the rebuilt layout.
        this.removeAll(); // MUST remove all components...
        layoutPanel();
        revalidate();
      } // IF
    } else {
      setShow(false);
    } // if/else
  }



  /**
   * Toggles every character field together; setItem later narrows visibility for the base, the
   * real name and the special powers.
   */
  private void setShow(boolean show) {
    rangeLabel.setVisible(show);
    range.setVisible(show);
    ownsLabel.setVisible(show);
    owns.setVisible(show);
    gender.setVisible(show);
    rating.setVisible(show);
    targets.setVisible(show);
    keywords.setVisible(show);
    realName.getComponent().setVisible(show);
    realNameLabel.getComponent().setVisible(show);
    base.setVisible(show);
    statGrid.setVisible(show);
    statScrollPane.setVisible(show);
    traitComp.setVisible(show);
    clarPanel.setVisible(show);
    speedSP.setVisible(show);
    speedSPText.getComponent().setVisible(show);
    attackSP.setVisible(show);
    attackSPText.getComponent().setVisible(show);
    defenseSP.setVisible(show);
    defenseSPText.getComponent().setVisible(show);
    damageSP.setVisible(show);
    damageSPText.getComponent().setVisible(show);
  } // setShow()

  /**
   * This checks to see if a text component is empty, and hides it if it is along with the
   * clicker next to it.
   */
  private void showSP(CMButton clicker, CMGenera text) {
    // Both null and empty text count as empty; text made only of whitespace counts as present and
    // stays visible.
    boolean show;
    String testText = text.getText();

    if (testText != null && testText.length() != 0) {
      show = true;
    } else {
      show = false;
    } // if/else

    text.getComponent().setVisible(show);
    clicker.setVisible(show);
  } // showSP()

  /**
   * Handles asterisk clarifications.
   */
  private void traitsClarifications(GroupLayout layout) {
    // A new layout on each call drops the previous character's rows; clarPanel's old children are
    // not removed here, so entries past the new count are hidden by the last loop instead.
    clarLayout = new GroupLayout(clarPanel);
    clarPanel.setLayout(clarLayout);

    GroupLayout.ParallelGroup rootH = clarLayout.createParallelGroup(GroupLayout.Alignment.CENTER);
    GroupLayout.SequentialGroup rootV = clarLayout.createSequentialGroup();
    // addGroup returns the group it was called on, so travH and travV stay equal to the roots and
    // each row is appended to them in order.
    GroupLayout.ParallelGroup travH = rootH; // traveller
    GroupLayout.SequentialGroup travV = rootV; // traveller
    MultiText txtA;
    int numClars = ourCharacter.getNumClarifications();

    // In editable mode a character with no clarifications still gets one empty row.
    if (editable && numClars == 0)
      numClars += 1;

    int i;

    // Example: showing a character with 2 clarifications after one with 4 reuses entries 0 and 1,
    // refills their text, and leaves entries 2 and 3 for the hiding loop.
    for (i = 0; i < numClars; i++) {
      if (i >= clarIcons.size()) {
        if (editable)
          clarIcons.add(new SPClicker(editable));
        else
          clarIcons.add(new SPIcon());

        clarIcons.get(i).setIcon(ASTERISK);
      } // IF

      if (i >= clarifications.size()) {
        txtA = new MultiText(editable);
        clarifications.add(txtA);
      } else {
        txtA = clarifications.get(i);
      } // if/else

      // A count of zero here can only come from the editable extra row, so the text is blanked
      // instead of asking for clarification 0.
      if (ourCharacter.getNumClarifications() == 0)
        txtA.setText("");
      else
        txtA.setText(ourCharacter.getClarification(i));

      txtA.setDefaultWidth(outerWidth - iconWidth - 4);

      // Reused rows are made visible again, because an earlier call may have hidden them.
      clarIcons.get(i).setVisible(true);
      clarifications.get(i).getComponent().setVisible(true);

      // Horizontally each row is the icon, a 1 pixel gap, then the text, whose preferred and
      // maximum widths are both outerWidth - iconWidth - 4. Vertically the icon and the text share
      // a top-aligned row at their preferred heights.
      travH = travH.addGroup(clarLayout.createSequentialGroup().addComponent(clarIcons.get(i))
          .addGap(1).addComponent(clarifications.get(i).getComponent(), GroupLayout.PREFERRED_SIZE,
              outerWidth - iconWidth - 4, outerWidth - iconWidth - 4));

      travV = travV.addGroup(clarLayout
          .createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(clarIcons.get(i))
          .addComponent(clarifications.get(i).getComponent(), GroupLayout.PREFERRED_SIZE,
              GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
    } // for

    clarLayout.setHorizontalGroup(rootH);
    clarLayout.setVerticalGroup(rootV);

    // hide remaining clarifications.
    for (; i < clarifications.size(); i++) {
      // i continues from the first loop, so every entry from numClars to the end of the lists is
      // hidden.
      clarIcons.get(i).setVisible(false);
      clarifications.get(i).getComponent().setVisible(false);
    } // for
  } // traitsClarifications()

  /**
   * Lays out the header, stats, keywords, traits, special powers and clarifications.
   */
  private void layoutPanel() {
    // traitsClarifications runs first so that clarPanel already holds its rows when it is placed
    // below as a single block.
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    traitsClarifications(layout);
    MultiText txtA;

    // All four power texts wrap to the same width as the trait and clarification texts, so their
    // text columns line up.
    speedSPText.setDefaultWidth(outerWidth - iconWidth - 4);
    attackSPText.setDefaultWidth(outerWidth - iconWidth - 4);
    damageSPText.setDefaultWidth(outerWidth - iconWidth - 4);
    defenseSPText.setDefaultWidth(outerWidth - iconWidth - 4);

    GroupLayout.ParallelGroup mainH = layout.createParallelGroup(GroupLayout.Alignment.LEADING);

    // Left-aligned stack: the header row (range, targets, owns, gender, rating, base), the stat
    // scroll pane, the keywords capped at outerWidth, and the real name row; traits, powers and
    // clarPanel are added below later.
    mainH = mainH
        .addGroup(layout.createSequentialGroup().addComponent(rangeLabel)
            .addComponent(range.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                range.getComponent().getMaximumSize().width)
            .addComponent(targets, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                targets.getMaximumSize().width)
            .addGap(1).addComponent(ownsLabel)
            .addComponent(owns, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                GroupLayout.PREFERRED_SIZE)
            .addComponent(gender).addComponent(rating)
            .addComponent(base, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                GroupLayout.PREFERRED_SIZE))

        .addComponent(statScrollPane).addComponent(keywords.getComponent(),
            GroupLayout.PREFERRED_SIZE, outerWidth, outerWidth)

        // Real name.
        .addGroup(layout.createSequentialGroup().addComponent(realNameLabel)
            .addComponent(realName.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                realName.getComponent().getMaximumSize().width)
            .addGap(3));

    // The vertical sequence follows the same order, with the header items centred in one row and
    // each block at its preferred height.
    GroupLayout.SequentialGroup mainV = layout.createSequentialGroup();

    mainV = mainV.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
        .addComponent(rangeLabel)
        .addComponent(range.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
            range.getComponent().getMaximumSize().height)
        .addComponent(targets, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
            targets.getMaximumSize().height)
        .addComponent(base, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
            GroupLayout.PREFERRED_SIZE)
        .addComponent(ownsLabel)
        .addComponent(owns, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
            GroupLayout.PREFERRED_SIZE)
        .addComponent(gender).addComponent(rating))
        .addComponent(statScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
            GroupLayout.PREFERRED_SIZE)
        .addComponent(keywords.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
            GroupLayout.PREFERRED_SIZE)
        .addGap(1)
        // Real name.
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(realNameLabel)
            .addComponent(realName.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                realName.getComponent().getMaximumSize().height));
    // Trait rows reuse entries of trait and traitText; entries past the count stay in the lists
    // but are neither added to this layout nor, after removeAll, children of the panel.
    int numTraits = ourCharacter.getNumTraits();

    if (editable && numTraits == 0)
      numTraits += 1;

    Object img;
    Icon icon;
    int i;

    for (i = 0; i < numTraits; i++) {
      if (i >= trait.size()) {
        if (editable)
          trait.add(new SPClicker(editable));
        else
          trait.add(new SPIcon());
      } // IF

      // The trait icon may be a Swing Icon, an AWT Image that is wrapped in an ImageIcon, or
      // anything else, which leaves the button with no icon.
      img = ourCharacter.getTraitIcon(i);

      if (img instanceof Icon)
        icon = (Icon) img;
      else if (img instanceof Image) {
        icon = new ImageIcon((Image) img);
      } else {
        icon = null;
      } // if

      trait.get(i).setIcon(icon);

      if (i >= traitText.size()) {
        txtA = new MultiText(editable);
        traitText.add(txtA);
      } else {
        txtA = traitText.get(i);
      } // if/else

      // As with clarifications, the text is blanked only when the character has no traits, which
      // here means the editable extra row.
      if (ourCharacter.getNumTraits() == 0)
        txtA.setText("");
      else
        txtA.setText(ourCharacter.getTrait(i));

      txtA.setDefaultWidth(outerWidth - iconWidth - 4);

      mainH = mainH.addGroup(layout.createSequentialGroup().addComponent(trait.get(i)).addGap(1)
          .addComponent(txtA.getComponent(), GroupLayout.PREFERRED_SIZE, outerWidth - iconWidth - 4,
              outerWidth - iconWidth - 4));

      mainV = mainV
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(trait.get(i))
              .addComponent(txtA.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                  GroupLayout.PREFERRED_SIZE) // DO NOT PUT DEFAULT HEIGHT HERE!
              .addGap(1));
    } // for


    // Each power row follows the trait pattern of icon, 1 pixel gap and fixed-width text;
    // clarPanel comes last at that same text width.
    mainH = mainH
        .addGroup(layout.createSequentialGroup().addComponent(speedSP).addGap(1).addComponent(
            speedSPText.getComponent(), GroupLayout.PREFERRED_SIZE, outerWidth - iconWidth - 4, outerWidth - iconWidth - 4))
        .addGroup(layout.createSequentialGroup().addComponent(attackSP).addGap(1).addComponent(
            attackSPText.getComponent(), GroupLayout.PREFERRED_SIZE, outerWidth - iconWidth - 4, outerWidth - iconWidth - 4))
        .addGroup(layout.createSequentialGroup().addComponent(defenseSP).addGap(1).addComponent(
            defenseSPText.getComponent(), GroupLayout.PREFERRED_SIZE, outerWidth - iconWidth - 4, outerWidth - iconWidth - 4))
        .addGroup(layout.createSequentialGroup().addComponent(damageSP).addGap(1).addComponent(
            damageSPText.getComponent(), GroupLayout.PREFERRED_SIZE, outerWidth - iconWidth - 4, outerWidth - iconWidth - 4))
        .addGroup(layout.createSequentialGroup().addComponent(clarPanel, GroupLayout.PREFERRED_SIZE,
            outerWidth - iconWidth - 4, outerWidth - iconWidth - 4));


    // Power rows are 1 pixel apart vertically, with 2 pixels after the clarification panel at the
    // bottom.
    mainV = mainV
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(speedSP)
            .addComponent(speedSPText.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                GroupLayout.PREFERRED_SIZE))
        .addGap(1)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(attackSP)
            .addComponent(attackSPText.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                GroupLayout.PREFERRED_SIZE))
        .addGap(1)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(defenseSP)
            .addComponent(defenseSPText.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                GroupLayout.PREFERRED_SIZE))
        .addGap(1)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(damageSP)
            .addComponent(damageSPText.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                GroupLayout.PREFERRED_SIZE))
        .addGap(1)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(clarPanel,
            GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
        .addGap(2);

    // The main parallel group is wrapped in a sequential group for the horizontal axis, while
    // mainV serves as the vertical group as it is.
    layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(mainH));
    layout.setVerticalGroup(mainV);
  } // layoutPanel()





  /**
   * Text area that prints every size query and size change to standard output and otherwise defers
   * to CMTextArea, so layout results are the same as for the superclass.
   */
  private class CMTestArea extends CMTextArea {
    public CMTestArea(boolean edit) {
      super(edit);
    }

    @Override
    public void setMinimumSize(Dimension dim) {
      String msg = String.format("setMin w:%d h:%d", dim.width, dim.height);

      System.out.println(msg);

      super.setMinimumSize(dim);
    }

    @Override
    public Dimension getMinimumSize() {
      Dimension dim = super.getMinimumSize();
      String msg = String.format("Min w:%d h:%d", dim.width, dim.height);

      System.out.println(msg);
      return dim;
    }

    @Override
    public void setMaximumSize(Dimension dim) {
      // The setters here print after delegating, and the getters print the value they are about to
      // return.
      super.setMaximumSize(dim);

      String msg = String.format("setMax w:%d h:%d", dim.width, dim.height);

      System.out.println(msg);
    }

    @Override
    public Dimension getMaximumSize() {
      Dimension dim = super.getMaximumSize();
      String msg = String.format("Max w:%d h:%d", dim.width, dim.height);

      System.out.println(msg);
      return dim;
    }

    @Override
    public void setSize(Dimension dim) {
      super.setSize(dim);

      String msg = String.format("setSize w:%d h:%d", dim.width, dim.height);

      System.out.println(msg);
    }

    @Override
    public void setSize(int wd, int ht) {
      super.setSize(wd, ht);

      String msg = String.format("setSize wd:%d ht:%d", wd, ht);

      System.out.println(msg);
    }

    @Override
    public Dimension getPreferredSize() {
      Dimension dim = super.getPreferredSize();

      String msg = String.format("Prefer w:%d h:%d", dim.width, dim.height);

      System.out.println(msg);
      return dim;
    }

    @Override
    public void setColumns(int columns) {
      super.setColumns(columns);
    }
  } // CMTestArea
} // CharacterBodyView
