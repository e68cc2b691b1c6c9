/*
 * Swing form for creating, browsing, editing, saving and deleting cards in a chosen set. It
 * handles four kinds of card: feats, battlefield conditions, special objects and ATAs, and
 * cardType (the index chosen in cardComboBox) says which kind is being edited. Picking a card kind
 * calls featPanel, bfcPanel or objPanel, which show or hide controls, relabel the shared spinners
 * and start a fresh card in currentSet. Moving the ID spinner looks that card up in the set, and
 * fillPanel copies it into the controls. saveFeat copies the controls back onto currentCard,
 * builds the kind-specific card with getFeat, getObj, getATA or a BFC copy, adds it to the set and
 * saves the whole set. Several handlers also fire when controls are set from code, so cardType is
 * compared, set or swapped first to keep those handlers from resetting the card.
 */
package clickmaster;

import com.jalnelor.hc.ATA;
import com.jalnelor.hc.BFC;
import com.jalnelor.hc.Card;
import com.jalnelor.hc.Feat;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.RandomAccessor;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetManager;
import com.jalnelor.hc.SpObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Keeps one card at a time in currentCard, and every handler reads or writes that card together
 * with cardType. The two must agree in class (Feat or ATA, BFC, SpObject), because fillPanel and
 * typeChanged cast currentCard according to cardType.
 */
public class FeatPanel extends JPanel{

    /** Creates new form FeatPanel */
    public FeatPanel() {
        HeroclixManager.getManager();
        // Must be assigned before initComponents, which builds setComboBox's model from
        // sets.getSetsModel(true).
        sets = HeroclixManager.getSetManager();

        // All three models are built before initComponents, which installs chooseModel and
        // adjustModel on their combo boxes; typeModel is held for objPanel to swap in. chooseModel
        // gets five entries (indices 0 to 4) and adjustModel six (0 to 5). Combo indices are later
        // stored directly as the card's byte codes.
        chooseModel = new DefaultComboBoxModel();
        for(byte i=0;i<5;i++)
            chooseModel.addElement(Feat.getChooseStringModel(i));
        adjustModel = new DefaultComboBoxModel();
        for(byte i=0;i<6;i++)
            adjustModel.addElement(Feat.getAdjustStringModel(i));
        typeModel = new DefaultComboBoxModel();
        for(byte i=0;i<SpObject.getNumberOfTypes();i++)
            typeModel.addElement(SpObject.getTypeStringModel(i));
        
        initComponents();
        
        // Only special objects use this box; objPanel shows it and featPanel and bfcPanel hide it
        // again.
        continualCheckBox.setVisible(false);
        // Must be a Byte because the cost spinner's model holds Byte values and saveFeat casts
        // getValue to Byte. 10 lies inside the model's range of 0 to 30.
        costSpinner.setValue(new Byte((byte)10));//todo when new feat/obj is made
        // cardType is still FEAT_TYPE here, so the item event this can raise reaches typeChanged
        // without applying object presets. currentCard is still null at this point.
        choose_typeComboBox.setSelectedIndex(1);
        costAdjustComboBox.setSelectedIndex(0);//todo
        rarityComboBox.setSelectedIndex(0);
        
        // One chooser serves both the prereqs and the adjust buttons, so the folder last browsed
        // carries over from one to the other.
        fileChooser = new JFileChooser();
        // Adds a ".src" filter for search files; the chooser's default all-files filter stays
        // available.
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Search file","src");
        fileChooser.addChoosableFileFilter(filter);
        File workDir = null;
        try{
            // Resolves "save" against the working directory. If getCanonicalPath throws, the empty
            // catch leaves the chooser in its default folder.
            workDir = new File("save");
            String path = workDir.getCanonicalPath();
            workDir = new File(path);
            fileChooser.setCurrentDirectory(workDir);
        }catch(IOException e){}
        // Needs at least one set in the combo, since JComboBox throws IllegalArgumentException for
        // index 0 on an empty model. Any event raised runs setChanged while currentCard is still
        // null, so only currentSet changes there.
        setComboBox.setSelectedIndex(0);
        // Read directly because setSelectedIndex fires no event when item 0 is already selected,
        // and setChanged would then never set currentSet.
        currentSet = (HCSet)setComboBox.getSelectedItem();
        // An empty Feat matches the initial cardType of FEAT_TYPE and the first entry of
        // cardComboBox.
        currentCard = new Feat(currentSet);
    }
    /**
     * Lays out the feat controls through featPanel, then replaces the Feat that featPanel created
     * with an ATA in the current set.
     */
    protected void ataPanel(){
        featPanel();
        currentCard = new ATA(currentSet);
    }
    /**
     * Shows every feat control and restores the labels and combo model that objPanel changes, so
     * it works whether the previous layout was the BFC or the object one. It starts a fresh Feat
     * in currentSet; the name, description, ID and spinner values keep whatever the form showed.
     */
    protected void featPanel(){
        currentCard = new Feat(currentSet);
        featLabel1.setVisible(true);
        chooseLabel.setVisible(true);
        costLabel.setVisible(true);
        minLabel.setVisible(true);
        max_dmgLabel.setVisible(true);
        jLabel9.setVisible(true);
        adjAmtLabel.setVisible(true);
        
        prereqsTextField.setVisible(true);
        choose_typeComboBox.setVisible(true);
        costAdjustComboBox.setVisible(true);
        costSpinner.setVisible(true);
        min_rngSpinner.setVisible(true);
        max_dmgSpinner.setVisible(true);
        adj_dmodSpinner.setVisible(true);
        continualCheckBox.setVisible(false);
        
        // bfcPanel and objPanel replace these texts, so they are restored here.
        prereqsButton.setText("Prereqs...");
        adjustButton.setText("Adjust Info");
        
        minLabel.setText("minimum cost:");
        max_dmgLabel.setText("maximum cost:");
        adjAmtLabel.setText("Adjust Amount:");

        chooseLabel.setText("Type:");
        // Puts chooseModel back, so choose_typeComboBox indices mean choose types again rather
        // than object types.
        choose_typeComboBox.setModel(chooseModel);
    }
    /**
     * Hides every feat-only and object-only control, leaving ID, name, rarity, description and the
     * two search buttons. The buttons keep their handlers, so "Positives" still runs getPrereqSU,
     * which calls setPrereqs, and "Negatives" runs getAdjustInfo, which calls setAdjust.
     */
    protected void bfcPanel(){
        currentCard = new BFC(currentSet);
        featLabel1.setVisible(false);
        chooseLabel.setVisible(false);
        costLabel.setVisible(false);
        minLabel.setVisible(false);
        max_dmgLabel.setVisible(false);
        jLabel9.setVisible(false);
        adjAmtLabel.setVisible(false);
        
        prereqsTextField.setVisible(false);
        choose_typeComboBox.setVisible(false);
        costAdjustComboBox.setVisible(false);
        costSpinner.setVisible(false);
        min_rngSpinner.setVisible(false);
        max_dmgSpinner.setVisible(false);
        adj_dmodSpinner.setVisible(false);
        continualCheckBox.setVisible(false);

        prereqsButton.setText("Positives");
        adjustButton.setText("Negatives");
    }
    /**
     * Reuses the feat spinners for object values: min_rngSpinner holds range, max_dmgSpinner holds
     * damage and adj_dmodSpinner holds damage modifier, which is how getObj and fillObj read and
     * write them. The cost spinner stays visible; the adjust combo and the prereqs text field are
     * hidden.
     */
    protected void objPanel(){
        currentCard = new SpObject(currentSet);
        featLabel1.setVisible(false);
        chooseLabel.setVisible(true);
        costLabel.setVisible(true);
        minLabel.setVisible(true);
        max_dmgLabel.setVisible(true);
        jLabel9.setVisible(false);
        adjAmtLabel.setVisible(true);
        
        prereqsTextField.setVisible(false);
        choose_typeComboBox.setVisible(true);
        costAdjustComboBox.setVisible(false);
        costSpinner.setVisible(true);
        min_rngSpinner.setVisible(true);
        max_dmgSpinner.setVisible(true);
        adj_dmodSpinner.setVisible(true);
        continualCheckBox.setVisible(true);

        prereqsButton.setText("Positives");
        adjustButton.setText("Negatives");
        chooseLabel.setText("Type:");
        minLabel.setText("Range:");
        max_dmgLabel.setText("Damage:");
        adjAmtLabel.setText("Damage Modifier:");
        // From here on choose_typeComboBox indices are SpObject types, which typeChanged turns
        // into damage, modifier and range presets.
        choose_typeComboBox.setModel(typeModel);
    }
    /**
     * Copies currentCard into the controls and returns without change when there is no card. The
     * fields common to all cards are copied first, then the kind-specific ones, chosen by
     * cardType.
     */
    private void fillPanel(){
        if(currentCard==null) return;
        
        // Narrowed to Byte to match the cost spinner's model. The cast to short followed by
        // byteValue keeps only the low 8 bits, so a cost of 10 stays 10 while 200 would show as
        // -56.
        costSpinner.setValue(new Short((short)currentCard.getCost()).byteValue());
        // Changing the ID spinner fires idChanged when the value differs. That can replace
        // currentCard with the set's card for this ID and call fillPanel again. SpinnerNumberModel
        // fires only when the value changes, so the nested call's own setValue normally ends the
        // chain.
        idSpinner.setValue(currentCard.getID());
        featTextField.setText(currentCard.getName());
        descrTextArea.setText(currentCard.getDescription());
        rarityComboBox.setSelectedIndex(currentCard.getRarity());
        rarityComboBox.repaint();
        
        // The negative search unit is shown beside the adjust button and the positive one beside
        // the prereqs button. A missing unit clears its label so text from the previous card does
        // not linger.
        SearchUnit su = currentCard.getNegativeSU();
        if(su!=null)adjustLabel.setText(su.getFullString());
        else adjustLabel.setText("");
        su = currentCard.getPositiveSU();
        if(su!=null)prereqsLabel.setText(su.getFullString());
        else prereqsLabel.setText("");

        // BFCs have no extra fields. An ATA passes the Feat cast, since getATA returns an ATA as a
        // Feat.
        switch(cardType){
            case BFC_TYPE:break;
            case FEAT_TYPE:case ATA_TYPE:
                fillFeat((Feat)currentCard);
                break;
            case OBJ_TYPE:
                fillObj((SpObject)currentCard);
                break;
        }
    }
    /**
     * Setting choose_typeComboBox raises typeChanged, which does nothing for feats. Both stored
     * indices must lie inside their models (0 to 4 and 0 to 5), or setSelectedIndex throws
     * IllegalArgumentException.
     */
    protected void fillFeat(Feat feat){
        prereqsTextField.setText(feat.getPrereqString());
        adj_dmodSpinner.setValue(feat.getAdjustAmount());
        min_rngSpinner.setValue(feat.getMinCost());
        max_dmgSpinner.setValue(feat.getMaxCost());
        choose_typeComboBox.setSelectedIndex(feat.getChooseType());
        costAdjustComboBox.setSelectedIndex(feat.getAdjustmentType());
    }
    /**
     * The three spinners are filled before the type combo is set, and the combo change is kept
     * from undoing them.
     */
    protected void fillObj(SpObject object){
        adj_dmodSpinner.setValue(object.getDamgeMod());
        min_rngSpinner.setValue(object.getRange());
        max_dmgSpinner.setValue(object.getDamage());
        // The loaded object's type is shown without applying the type presets to it.
        int type = cardType;
        // typeChanged would otherwise apply the preset for this type to currentCard, which is this
        // same object, and overwrite the values just shown. For example, a type-1 object stored
        // with damage 5 would be reset to damage 3, modifier 2 and range 6.
        cardType = FEAT_TYPE;
        choose_typeComboBox.setSelectedIndex(object.getType());
        cardType = type;
        continualCheckBox.setSelected(object.getContinual());
    }
    /**
     * Builds the feat from the form with getFeat, then wraps the result as an ATA.
     */
    protected Feat getATA(){
        return new ATA(getFeat());
    }
    /**
     * Starts from currentCard, which saveFeat has just updated with the common form fields, then
     * overlays the feat-only controls.
     */
    protected Feat getFeat(){
        Feat feat = new Feat(currentCard);
        feat.setPrereqString(prereqsTextField.getText());
        // The combo index becomes the stored code unchanged; for example, index 3 is stored as
        // byte 3.
        feat.setChooseType(new Integer(choose_typeComboBox.getSelectedIndex()).byteValue());
        // These casts rely on the spinner models holding Byte values, as set up in initComponents.
        feat.setMinCost((Byte)min_rngSpinner.getValue());
        feat.setMaxCost((Byte)max_dmgSpinner.getValue());
        feat.setAdjustAmount((Byte)adj_dmodSpinner.getValue());
        feat.setAdjustmentType(new Integer(costAdjustComboBox.getSelectedIndex()).byteValue());
        return feat;
    }
    /**
     * Follows the same pattern as getFeat, reading the spinners as range, damage and modifier in
     * the way objPanel labels them.
     */
    protected SpObject getObj(){
        SpObject object = new SpObject(currentCard);
        object.setType(new Integer(choose_typeComboBox.getSelectedIndex()).byteValue());
        object.setRange((Byte)min_rngSpinner.getValue());
        object.setDamage((Byte)max_dmgSpinner.getValue());
        object.setDamageMod((Byte)adj_dmodSpinner.getValue());
        object.setContinual(continualCheckBox.isSelected());
        return object;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds each control, connects listeners to this class's handler methods, and then
        // arranges everything with GroupLayout.
        setComboBox = new JComboBox<>();
        jLabel1 = new JLabel();
        idSpinner = new JSpinner();
        featTextField = new JTextField();
        featLabel1 = new JLabel();
        prereqsTextField = new JTextField();
        prereqsButton = new JButton();
        prereqsLabel = new JLabel();
        chooseLabel = new JLabel();
        choose_typeComboBox = new JComboBox<>();
        costSpinner = new JSpinner();
        min_rngSpinner = new JSpinner();
        max_dmgSpinner = new JSpinner();
        costAdjustComboBox = new JComboBox<>();
        adj_dmodSpinner = new JSpinner();
        adjustButton = new JButton();
        jLabel3 = new JLabel();
        jScrollPane1 = new JScrollPane();
        descrTextArea = new JTextArea();
        saveButton = new JButton();
        loadButton = new JButton();
        newButton = new JButton();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        costLabel = new JLabel();
        minLabel = new JLabel();
        max_dmgLabel = new JLabel();
        jLabel9 = new JLabel();
        adjAmtLabel = new JLabel();
        adjustLabel = new JLabel();
        jLabel11 = new JLabel();
        rarityComboBox = new JComboBox<>();
        deleteButton = new JButton();
        jLabel12 = new JLabel();
        cardComboBox = new JComboBox<>();
        continualCheckBox = new JCheckBox();

        setName("Form"); // NOI18N

        // The listener makes currentSet follow the combo's selection through setChanged.
        setComboBox.setModel(new SetComboModel(sets.getSetsModel(true)));
        setComboBox.setName("setComboBox"); // NOI18N
        setComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                FeatPanel.this.setChanged(evt);
            }
        });

        // Label and button texts come from the FeatPanel resource map in the ClickMasterApp
        // application context, looked up by keys such as "jLabel1.text".
        ResourceMap resourceMap = ((ClickMasterApp)Application.getInstance(ClickMasterApp.class)).getContext().getResourceMap(FeatPanel.class);
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        // IDs are Short values from 1 upward with no upper limit. idChanged and saveFeat cast the
        // value to Short, so any code that sets it must pass a Short, as newFeat does with its
        // (short) cast.
        idSpinner.setModel(new SpinnerNumberModel(Short.valueOf((short)1), Short.valueOf((short)1), null, Short.valueOf((short)1)));
        idSpinner.setName("idSpinner"); // NOI18N
        // Runs idChanged on every value change, whether from the user or from fillPanel and
        // newFeat.
        idSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                FeatPanel.this.idChanged(evt);
            }
        });

        featTextField.setText(resourceMap.getString("featTextField.text")); // NOI18N
        featTextField.setName("featTextField"); // NOI18N

        featLabel1.setText(resourceMap.getString("featLabel1.text")); // NOI18N
        featLabel1.setName("featLabel1"); // NOI18N

        prereqsTextField.setText(resourceMap.getString("prereqsTextField.text")); // NOI18N
        prereqsTextField.setName("prereqsTextField"); // NOI18N

        prereqsButton.setText(resourceMap.getString("prereqsButton.text")); // NOI18N
        prereqsButton.setName("prereqsButton"); // NOI18N
        // Loads a search file and stores it as currentCard's prereqs; bfcPanel and objPanel
        // relabel this button "Positives".
        prereqsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FeatPanel.this.getPrereqSU(evt);
            }
        });

        prereqsLabel.setText(resourceMap.getString("prereqsLabel.text")); // NOI18N
        prereqsLabel.setName("prereqsLabel"); // NOI18N

        chooseLabel.setText(resourceMap.getString("chooseLabel.text")); // NOI18N
        chooseLabel.setName("chooseLabel"); // NOI18N

        choose_typeComboBox.setModel(chooseModel);
        choose_typeComboBox.setName("choose_typeComboBox"); // NOI18N
        // Fires on programmatic selection changes too, which is why fillObj swaps cardType around
        // its setSelectedIndex call.
        choose_typeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                FeatPanel.this.typeChanged(evt);
            }
        });

        // Cost runs from 0 to 30. The initial 3 is replaced with 10 by the constructor.
        costSpinner.setModel(new SpinnerNumberModel(Byte.valueOf((byte)3), Byte.valueOf((byte)0), Byte.valueOf((byte)30), Byte.valueOf((byte)1)));
        costSpinner.setName("costSpinner"); // NOI18N

        // Holds minimum cost for feats and range for objects, from 0 to 30.
        min_rngSpinner.setModel(new SpinnerNumberModel(Byte.valueOf((byte)0), Byte.valueOf((byte)0), Byte.valueOf((byte)30), Byte.valueOf((byte)1)));
        min_rngSpinner.setName("min_rngSpinner"); // NOI18N

        // Holds maximum cost or damage; it has a lower bound of 0 and no upper bound.
        max_dmgSpinner.setModel(new SpinnerNumberModel(Byte.valueOf((byte)0), Byte.valueOf((byte)0), null, Byte.valueOf((byte)1)));
        max_dmgSpinner.setName("max_dmgSpinner"); // NOI18N

        costAdjustComboBox.setModel(adjustModel);
        costAdjustComboBox.setName("costAdjustComboBox"); // NOI18N

        // Holds adjust amount or damage modifier, from 0 to 20.
        adj_dmodSpinner.setModel(new SpinnerNumberModel(Byte.valueOf((byte)0), Byte.valueOf((byte)0), Byte.valueOf((byte)20), Byte.valueOf((byte)1)));
        adj_dmodSpinner.setName("adj_dmodSpinner"); // NOI18N

        adjustButton.setText(resourceMap.getString("adjustButton.text")); // NOI18N
        adjustButton.setName("adjustButton"); // NOI18N
        adjustButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FeatPanel.this.getAdjustInfo(evt);
            }
        });

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        descrTextArea.setColumns(20);
        descrTextArea.setLineWrap(true);
        descrTextArea.setRows(5);
        descrTextArea.setName("descrTextArea"); // NOI18N
        jScrollPane1.setViewportView(descrTextArea);

        saveButton.setText(resourceMap.getString("saveButton.text")); // NOI18N
        saveButton.setName("saveButton"); // NOI18N
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FeatPanel.this.saveFeat(evt);
            }
        });

        loadButton.setText(resourceMap.getString("loadButton.text")); // NOI18N
        loadButton.setName("loadButton"); // NOI18N

        newButton.setText(resourceMap.getString("newButton.text")); // NOI18N
        newButton.setName("newButton"); // NOI18N
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FeatPanel.this.newFeat(evt);
            }
        });

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        costLabel.setText(resourceMap.getString("costLabel.text")); // NOI18N
        costLabel.setName("costLabel"); // NOI18N

        minLabel.setText(resourceMap.getString("minLabel.text")); // NOI18N
        minLabel.setName("minLabel"); // NOI18N

        max_dmgLabel.setText(resourceMap.getString("max_dmgLabel.text")); // NOI18N
        max_dmgLabel.setName("max_dmgLabel"); // NOI18N

        jLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
        jLabel9.setName("jLabel9"); // NOI18N

        adjAmtLabel.setText(resourceMap.getString("adjAmtLabel.text")); // NOI18N
        adjAmtLabel.setName("adjAmtLabel"); // NOI18N

        adjustLabel.setText(resourceMap.getString("adjustLabel.text")); // NOI18N
        adjustLabel.setVerticalAlignment(SwingConstants.TOP);
        adjustLabel.setName("adjustLabel"); // NOI18N

        jLabel11.setText(resourceMap.getString("jLabel11.text")); // NOI18N
        jLabel11.setName("jLabel11"); // NOI18N

        rarityComboBox.setModel(PDCode.getRarityModel());
        rarityComboBox.setName("rarityComboBox"); // NOI18N

        deleteButton.setText(resourceMap.getString("deleteButton.text")); // NOI18N
        deleteButton.setName("deleteButton"); // NOI18N
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FeatPanel.this.deleteFeat(evt);
            }
        });

        jLabel12.setText(resourceMap.getString("jLabel12.text")); // NOI18N
        jLabel12.setName("jLabel12"); // NOI18N

        // The order must match the type constants, because cardTypeChange stores the selected
        // index as cardType: 0 for Feat, 1 for Battlefield Condition, 2 for Special Object and 3
        // for ATA.
        cardComboBox.setModel(new DefaultComboBoxModel<>(new String[]{ "Feat", "Battlefield Condition", "Special Object", "ATA" }));
        cardComboBox.setName("cardComboBox"); // NOI18N
        cardComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                FeatPanel.this.cardTypeChange(evt);
            }
        });

        continualCheckBox.setText(resourceMap.getString("continualCheckBox.text")); // NOI18N
        continualCheckBox.setName("continualCheckBox"); // NOI18N

        // Rows from the top: set, ID and card kind; name; prereqs text; prereqs button with its
        // label; type, cost, minimum and maximum; adjust type, amount and rarity; adjust button
        // with its label; description; and the action buttons with the continual box.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(featLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(prereqsTextField, GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(prereqsButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(prereqsLabel, GroupLayout.PREFERRED_SIZE, 507, GroupLayout.PREFERRED_SIZE))
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel5)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(setComboBox, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(jLabel4)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(idSpinner, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(jLabel12)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cardComboBox, 0, 164, Short.MAX_VALUE))
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel1)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(featTextField, GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE)))
                                .addGap(68, 68, 68)))
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(saveButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(loadButton)
                                .addGap(6, 6, 6)
                                .addComponent(newButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(deleteButton)
                                .addGap(184, 184, 184)
                                .addComponent(continualCheckBox))
                            .addComponent(jLabel3))
                        .addGap(109, 109, 109))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(chooseLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(choose_typeComboBox, GroupLayout.PREFERRED_SIZE, 202, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(costLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(costSpinner, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(minLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(min_rngSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(max_dmgLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(max_dmgSpinner, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 610, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(adjustButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(adjustLabel, GroupLayout.PREFERRED_SIZE, 498, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel9)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(costAdjustComboBox, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(adjAmtLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(adj_dmodSpinner, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel11)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(rarityComboBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
        );
        // Each row is baseline-aligned, and the description scroll pane keeps a fixed height of
        // 151.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(setComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(idSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel12)
                    .addComponent(cardComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(featTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(featLabel1)
                    .addComponent(prereqsTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(prereqsButton)
                    .addComponent(prereqsLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(chooseLabel)
                    .addComponent(choose_typeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(costLabel)
                    .addComponent(costSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(minLabel)
                    .addComponent(min_rngSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(max_dmgLabel)
                    .addComponent(max_dmgSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(costAdjustComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(adjAmtLabel)
                    .addComponent(adj_dmodSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11)
                    .addComponent(rarityComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(adjustButton)
                    .addComponent(adjustLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(loadButton)
                    .addComponent(newButton)
                    .addComponent(deleteButton)
                    .addComponent(continualCheckBox))
                .addContainerGap(21, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * JComboBox sends a DESELECTED and then a SELECTED event for each change, so this runs twice
     * with the same selection and the same result. It moves currentCard into the new set but does
     * not save or look anything up; the ID spinner keeps its value.
     */
    private void setChanged(ItemEvent evt){
        currentSet = (HCSet)setComboBox.getSelectedItem();
        if(currentCard!=null) currentCard.setSet(currentSet);
    }
    /**
     * Looks up the card with the spinner's ID in currentSet, choosing the BFC, feat or object list
     * by cardType. A feat lookup can also flip the panel between Feat and ATA. For example, if
     * feat 3 is an ATA and the panel is in Feat mode, moving to 3 switches cardType to ATA_TYPE
     * and then loads and shows that card.
     */
    private void idChanged(ChangeEvent evt){
        short id=(Short)idSpinner.getValue();
        Card card=null;
        switch(cardType){
            case BFC_TYPE:
                card = currentSet.getBFC(id);
                break;
            case FEAT_TYPE: case ATA_TYPE:
                card = currentSet.getFeat(id);
                if(card instanceof ATA){
                    if(cardType==FEAT_TYPE){
                        cardType=ATA_TYPE;
                        // cardType is set before the combo is changed, so cardTypeChange finds the
                        // two equal and returns at once instead of calling featPanel. Feats and
                        // ATAs share one layout, so no controls need changing.
                        cardComboBox.setSelectedIndex(cardType);
                    }
                }
                else if(card!=null && cardType==ATA_TYPE){
                    cardType=FEAT_TYPE;
                    cardComboBox.setSelectedIndex(cardType);
                }
                break;
            case OBJ_TYPE:
                card = currentSet.getObj(id);
                break;
        }
        // If no card has this ID, currentCard and the form stay as they are. Entering an unused ID
        // and pressing Save therefore stores the current card under that ID, since saveFeat takes
        // the ID from the spinner.
        if(card!=null){
            currentCard = card;
            fillPanel();
        }
    }
    /**
     * Gives the new card the next ID after the set's count for its kind; for example, a set
     * holding 4 feats gets ID 5. Setting the spinner fires idChanged first, and if a card already
     * has that ID it is briefly loaded, but currentCard is replaced by the blank card right
     * afterwards.
     */
    private void newFeat(ActionEvent evt) {
        currentSet = (HCSet)setComboBox.getSelectedItem();
        if(currentSet==null) return;

        switch(cardType){
            case FEAT_TYPE:
                idSpinner.setValue((short)(currentSet.getNumFeats()+1));
                currentCard = new Feat(currentSet);
                break;
            case BFC_TYPE:idSpinner.setValue((short)(currentSet.getNumBFCs()+1));
                currentCard = new BFC(currentSet);
                break;
            case OBJ_TYPE:
                idSpinner.setValue((short)(currentSet.getNumObjs()+1));
                currentCard = new SpObject(currentSet);
                break;
            case ATA_TYPE:
                idSpinner.setValue((short)(currentSet.getNumFeats()+1));
                currentCard = new ATA(currentSet);
                break;
        }
        // Gives the new card the ID shown in the spinner.
        currentCard.setID((Short)idSpinner.getValue());
        SearchUnit su = null;
        File defaultFeat;
        
//todo make this use a unified default search file.
        try{
            // Default prereqs are read from "default feat.src" inside the save folder. A missing
            // file prints to stderr and other I/O errors are ignored; either way su stays null and
            // the card gets no default prereqs.
            defaultFeat = new File("save");
            String path = defaultFeat.getCanonicalPath();
            defaultFeat = new File(path,"default feat.src");
            RandomAccessor file = new RandomAccessor(defaultFeat.getAbsolutePath(),false);
            su = SearchUnit.loadSearch(file);
        } catch(FileNotFoundException exception) {
            System.err.println("Error opening file(ExpertSearch.saveAs)");
        }catch(IOException exception){}
        // Only plain feats (cardType 0, which is FEAT_TYPE) receive the default prereqs; ATAs,
        // BFCs and objects do not.
        if(su!=null && cardType==0){
            currentCard.setPrereqs(su);
            prereqsLabel.setText(su.getFullString());
        }
        // The spinner already shows this card's ID, so fillPanel's ID update raises no idChanged.
        fillPanel();
        featTextField.requestFocusInWindow();
    }

    /**
     * On approval, loads the chosen search file and makes it currentCard's prereqs. Cancelling
     * does nothing; a failed load prints to stderr and leaves the card unchanged. BFCs and objects
     * reach this same method through the button labelled "Positives".
     */
    private void getPrereqSU(ActionEvent evt) {
        int retVal = fileChooser.showOpenDialog(this);
        if(retVal == JFileChooser.APPROVE_OPTION){
            SearchUnit su = null;
            try {
                RandomAccessor file = new RandomAccessor(fileChooser.getSelectedFile().getAbsolutePath(),false);
                su = SearchUnit.loadSearch(file);
            } catch(FileNotFoundException exception) {
                System.err.println("Error opening file(ExpertSearch.saveAs)");
            } catch(IOException exception) {
                System.err.println("Error with file(ExpertSearch.saveAs)");
            }
            if(su!=null){
                currentCard.setPrereqs(su);
                prereqsLabel.setText(su.getFullString());
            }
        }
    }

    /**
     * Follows the same flow as getPrereqSU but stores the unit with setAdjust and shows it in
     * adjustLabel, the label fillPanel fills from getNegativeSU.
     */
    private void getAdjustInfo(ActionEvent evt) {
        int retVal = fileChooser.showOpenDialog(this);
        if(retVal == JFileChooser.APPROVE_OPTION){
            SearchUnit su = null;
            try {
                RandomAccessor file = new RandomAccessor(fileChooser.getSelectedFile().getAbsolutePath(),false);
                su = SearchUnit.loadSearch(file);
            } catch(FileNotFoundException exception) {
                System.err.println("Error opening file(ExpertSearch.saveAs)");
            } catch(IOException exception) {
                System.err.println("Error file(ExpertSearch.saveAs)");
            }
            if(su!=null){
                currentCard.setAdjust(su);
                adjustLabel.setText(su.getFullString());
            }
        }
    }

    /**
     * The common form fields are written onto currentCard first, because getFeat, getObj, getATA
     * and the BFC copy are all built from currentCard. The set gets the newly built object, while
     * currentCard stays the instance being edited. The set comes from setComboBox, which
     * setChanged keeps in step with currentSet.
     */
    private void saveFeat(ActionEvent evt) {
        HCSet set = (HCSet)setComboBox.getSelectedItem();
        currentCard.setID((Short)idSpinner.getValue());
        currentCard.setName(featTextField.getText());
        // The spinner's Byte value is widened to short; for example, 10 is stored as 10.
        currentCard.setCost((short)((Byte)costSpinner.getValue()).byteValue());
        currentCard.setDescription(descrTextArea.getText());
        currentCard.setRarity(new Integer(rarityComboBox.getSelectedIndex()).byteValue());//byte
        switch(cardType){
            case BFC_TYPE:set.addBFC(new BFC(currentCard));
                break;
            case FEAT_TYPE:set.addFeat(getFeat());
                break;
            case OBJ_TYPE:set.addObj(getObj());
                break;
            case ATA_TYPE:set.addFeat(getATA());
                break;
        }
        // The whole set is written after every save, not just the changed card.
        set.saveAll();
    }

    /**
     * Removes the card shown from the current set and saves that whole set.
     */
    private void deleteFeat(ActionEvent evt) {
        if(currentSet==null) return;
        // currentCard and the form are left untouched, so pressing Save afterwards adds the card
        // back.
        currentSet.deleteCard(currentCard);
        currentSet.saveAll();
    }

    /**
     * Runs for both the DESELECTED and the SELECTED event; the equality guard turns the second
     * call into a no-op, so the layout reset and fresh card happen once per switch. ATA reuses
     * featPanel, which leaves a plain Feat in currentCard, but saveFeat still stores an ATA
     * because its ATA_TYPE branch goes through getATA.
     */
    private void cardTypeChange(ItemEvent evt) {
        int newType = cardComboBox.getSelectedIndex();
        if(newType==cardType)return;
        cardType = newType;
        switch(cardType){
            case FEAT_TYPE:
				case ATA_TYPE:
                featPanel();
                break;
            case BFC_TYPE:
                bfcPanel();
                break;
            case OBJ_TYPE:
                objPanel();
                break;
        }
    }

    /**
     * Applies presets only in object mode. For example, index 0 gives damage 2, modifier 1 and
     * range 8, and index 2 sets all three to 0; any other index keeps the object's values but
     * still copies them to the spinners. It writes to currentCard at once and requires it to be an
     * SpObject while cardType is OBJ_TYPE, which objPanel and idChanged's object lookup provide.
     */
    private void typeChanged(ItemEvent evt) {
        if(cardType==OBJ_TYPE){
            SpObject object = (SpObject)currentCard;
            switch (choose_typeComboBox.getSelectedIndex()){
                case 0:
                    object.setDamage((byte)2);
                    object.setDamageMod((byte)1);
                    object.setRange((byte)8);
                    break;
                case 1:
                    object.setDamage((byte)3);
                    object.setDamageMod((byte)2);
                    object.setRange((byte)6);
                    break;
                case 2:
                    object.setDamage((byte)0);
                    object.setDamageMod((byte)0);
                    object.setRange((byte)0);
                    break;
            }
            // The spinners are refreshed from the object because getObj reads them, not the
            // object, when saving.
            adj_dmodSpinner.setValue(object.getDamgeMod());
            min_rngSpinner.setValue(object.getRange());
            max_dmgSpinner.setValue(object.getDamage());
        }
    }
    /**
     * Supplies the sets listed in setComboBox.
     */
    SetManager sets;
    /**
     * The set that new cards are created in and that ID lookups search; it follows setComboBox
     * through setChanged and newFeat.
     */
    HCSet currentSet;
    /**
     * The card being edited. featPanel, ataPanel, bfcPanel, objPanel and newFeat replace it with a
     * blank card, and idChanged replaces it with a card found in the set.
     */
    Card currentCard;
    /**
     * Index of the selected entry in cardComboBox. It starts at 0 (FEAT_TYPE) to match the combo's
     * first entry and the Feat created in the constructor.
     */
    int cardType=0;
    /**
     * Combo models built in the constructor; choose_typeComboBox switches between typeModel and
     * chooseModel by card kind.
     */
    DefaultComboBoxModel typeModel,chooseModel,adjustModel;
    JFileChooser fileChooser;
    /**
     * The values of these four constants equal the entry positions in cardComboBox, and each
     * switch on cardType relies on that.
     */
    public static final byte FEAT_TYPE=0;
    public static final byte BFC_TYPE=1;
    public static final byte OBJ_TYPE=2;
    public static final byte ATA_TYPE=3;

    // Variables declaration - do not modify
    private JLabel adjAmtLabel;
    private JSpinner adj_dmodSpinner;
    private JButton adjustButton;
    private JLabel adjustLabel;
    private JComboBox cardComboBox;
    private JLabel chooseLabel;
    private JComboBox choose_typeComboBox;
    private JCheckBox continualCheckBox;
    private JComboBox costAdjustComboBox;
    private JLabel costLabel;
    private JSpinner costSpinner;
    private JButton deleteButton;
    private JTextArea descrTextArea;
    private JLabel featLabel1;
    private JTextField featTextField;
    private JSpinner idSpinner;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JLabel max_dmgLabel;
    private JSpinner max_dmgSpinner;
    private JLabel minLabel;
    private JSpinner min_rngSpinner;
    private JButton newButton;
    private JButton prereqsButton;
    private JLabel prereqsLabel;
    private JTextField prereqsTextField;
    private JComboBox rarityComboBox;
    private JButton saveButton;
    private JComboBox setComboBox;
    // End of variables declaration//GEN-END:variables

}
