/*
 * Modal settings dialog that copies saved preferences and several static flags into its controls
 * when built, lets the user edit them, and writes everything back when the done button is pressed.
 * Sorting works on integer keys 0..6 held in two list models: the keys already chosen (at most
 * five, saved as Sort0..Sort4 in priority order) and the keys still offered. The add and remove
 * buttons move one key between the two models, and each button is enabled by its list's selection
 * listener. A second button asks a yes/no question, then writes three fixed values and ends the
 * program.
 */
package clickmaster;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.TeamAbilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

import ui.BackgroundImages;
import ui.CMButton;
import ui.CMPanel;
import ui.NumberStringRenderer;
import ui.SearchClicker;

public class PreferencesDialog
        extends javax.swing.JDialog
{
    
    private JButton deleteSortButton;
    private JComboBox clickComboBox;
    private JLabel jLabel2;
    private JLabel jLabel1;
    /**
     * Keys 0..6 not yet chosen for sorting; it backs sortChoiceList once the constructor replaces
     * that list's placeholder model.
     */
    DefaultListModel model;
    /**
     * Chosen sort keys in priority order. Index i is saved as preference "Sort"+i, so it holds at
     * most five entries.
     */
    DefaultListModel sortModel;
    private JButton jButton1;
    private JButton addSortButton;
    private JCheckBox jSyncWizCheckBox;
    private JCheckBox jSortTACheckBox;
    private JCheckBox jTAsCheckBox;
    private JTextField nameTextField;
    private JTextField altAddrTextField;
    private JButton jButton2;
    private JCheckBox jPrefilter;
    private JLabel jLabel3;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane1;
    private JLabel setSortLabel;
    private JList setSortList;
    private JLabel clickLabel;
    private JLabel nameLabel;
    private JList sortChoiceList;
    
     /**
      * Supplies the reset prompt's message and title. The bundle is looked up when the dialog is
      * created, and a missing bundle throws MissingResourceException at that point.
      */
     ResourceBundle resource = ResourceBundle.getBundle("clickmaster.resources.strings");
    
    /** Creates new form PreferencesDialog */
    public PreferencesDialog(java.awt.Frame parent, boolean modal)
    {
        super(parent, "Preferences", modal);
        
        // The panel must be installed before initComponents, because the GroupLayout there is
        // built on whatever getContentPane returns.
        CMPanel contentPane = new CMPanel();
        contentPane.setBackImage(BackgroundImages.getSmallShield());
        setContentPane(contentPane);
        
        initComponents();
        getContentPane();
        
        // Three boxes mirror live static flags. The wizard box instead reads the stored value and
        // treats a missing key as selected, since its default is 1.
        jTAsCheckBox.setSelected(SearchUnit.tas);
        jSortTACheckBox.setSelected(TeamAbilities.alphaOnly);
        jSyncWizCheckBox.setSelected(Preferences.getValue("syncWizard", 1) == 1);
        jPrefilter.setSelected(SearchClicker.PREFILTER);
        
        ArrayList<String> list = new ArrayList<String>();
        model = new DefaultListModel();
        sortModel = new  DefaultListModel();
        
        String sortStr = "Sort";
        
        // All seven keys go into the offered model and the label list. Only i below 5 reads a
        // stored slot, because there are five slots, Sort0..Sort4.
        for(int i=0;i<7;i++)
        {
            if(i < 5)
            {
                String sortPref = sortStr + i;
                int sortVal = Preferences.getValue(sortPref, -1);
                // A slot holding -1, or absent, is skipped without ending the loop, so Sort0=-1
                // with Sort1=2 still gives the chosen list [2].
                if(sortVal != -1)
                {
                    // Stored as a boxed Integer, the same type the offered model holds, so
                    // removeElement below can match it by equals.
                    sortModel.addElement(sortVal);
                }
            }
            model.addElement(i);
            list.add(HCSet.getSortString(i));
        }
        
        // sort keys already chosen are not offered again
        for(int i =0; i < sortModel.getSize(); i++)
        {
            // Example: Sort0=3, Sort1=0 and the rest -1 give chosen [3,0] and offered [1,2,4,5,6].
            model.removeElement(sortModel.get(i));
        }
        
        sortChoiceList.setModel(model);
        setSortList.setModel(sortModel);
        // Each list gets a renderer built from the same seven sort strings, stored in key order
        // 0..6.
        sortChoiceList.setCellRenderer(new NumberStringRenderer(list));
        setSortList.setCellRenderer(new NumberStringRenderer(list));
        
        // A missing key gives an empty field, because getValueString defaults to "".
        nameTextField.setText(Preferences.getValueString("Name"));
        altAddrTextField.setText(Preferences.getValueString("altAddr"));
        
        DefaultComboBoxModel cModel = new DefaultComboBoxModel();
        
        // The three entries are saved by index (0, 1 or 2) under "Clicks", so their order must
        // stay fixed.
        cModel.addElement("All");
        cModel.addElement("1st");
        cModel.addElement("1st or 2nd");
        
        clickComboBox.setModel(cModel);
        // A missing key selects "All". A stored index outside 0..2 makes setSelectedIndex throw
        // IllegalArgumentException.
        clickComboBox.setSelectedIndex(Preferences.getValue("Clicks", 0));
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        nameLabel = new JLabel();
        nameTextField = new JTextField();
        jScrollPane1 = new JScrollPane();
        sortChoiceList = new JList();
        addSortButton = new CMButton();
        deleteSortButton = new CMButton();
        jScrollPane2 = new JScrollPane();
        setSortList = new JList();
        setSortLabel = new JLabel();
        jButton1 = new CMButton();
        clickLabel = new JLabel();
        clickComboBox = new JComboBox();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        altAddrTextField = new JTextField();
        jTAsCheckBox = new JCheckBox();
        jSortTACheckBox = new JCheckBox();
        jSyncWizCheckBox = new JCheckBox();
        jButton2 = new JButton();
        jPrefilter = new JCheckBox();
        
        // Closing the window disposes the dialog, whereas the done button only hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Label and button texts are looked up by component key in the framework resource map for
        // this class, reached through the ClickMasterApp context.
        ApplicationContext appContext = ((ClickMasterApp)Application.getInstance(ClickMasterApp.class)).getContext();
        ResourceMap resourceMap = appContext.getResourceMap(PreferencesDialog.class);
        setName("Form"); // NOI18N
        
        nameLabel.setText(resourceMap.getString("nameLabel.text", new Object[0])); // NOI18N
        nameLabel.setName("nameLabel"); // NOI18N
        
        nameTextField.setName("nameTextField"); // NOI18N
        
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane1.setName("jScrollPane1"); // NOI18N
        
        // Placeholder entries; the constructor replaces this model with the integer key model
        // after initComponents returns.
        sortChoiceList.setModel(new javax.swing.AbstractListModel()
        {
            String[] strings = {"General", "Set Information"};
            
            public int getSize()
            {
                return strings.length;
            }
            public Object getElementAt(int i)
            {
                return strings[i];
            }
        });
        sortChoiceList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        sortChoiceList.setName("sortChoiceList"); // NOI18N
        // Selection changes can only enable the add button; addToSort is what disables it again.
        sortChoiceList.addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt)
            {
                choiceListChanged(evt);
            }
        });
        jScrollPane1.setViewportView(sortChoiceList);
        
        addSortButton.setText(resourceMap.getString("addSortButton.text", new Object[0])); // NOI18N
        // Both move buttons start disabled until the matching list has a selection.
        addSortButton.setEnabled(false);
        addSortButton.setName("addSortButton"); // NOI18N
        addSortButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                addToSort(evt);
            }
        });
        
        deleteSortButton.setText(resourceMap.getString("deleteSortButton.text", new Object[0])); // NOI18N
        deleteSortButton.setEnabled(false);
        deleteSortButton.setName("deleteSortButton"); // NOI18N
        deleteSortButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                deleteFromSort(evt);
            }
        });
        
        jScrollPane2.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane2.setName("jScrollPane2"); // NOI18N
        jScrollPane2.setPreferredSize(new java.awt.Dimension(79, 130));
        
        setSortList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        setSortList.setName("setSortList"); // NOI18N
        setSortList.addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt)
            {
                sortListChanged(evt);
            }
        });
        jScrollPane2.setViewportView(setSortList);
        
        setSortLabel.setText(resourceMap.getString("setSortLabel.text", new Object[0])); // NOI18N
        setSortLabel.setName("setSortLabel"); // NOI18N
        
        jButton1.setText(resourceMap.getString("jButton1.text", new Object[0])); // NOI18N
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                done(evt);
            }
        });
        
        clickLabel.setText(resourceMap.getString("clickLabel.text", new Object[0])); // NOI18N
        clickLabel.setName("clickLabel"); // NOI18N
        
        // Placeholder items, replaced by the three click choices in the constructor.
        clickComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        clickComboBox.setName("clickComboBox"); // NOI18N
        
        jLabel1.setText(resourceMap.getString("jLabel1.text", new Object[0])); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        
        jLabel2.setText(resourceMap.getString("jLabel2.text", new Object[0])); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        
        jLabel3.setText(resourceMap.getString("jLabel3.text", new Object[0])); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N
        
        // This resource text shows only until the constructor overwrites it with the stored
        // "altAddr" value, which may be empty.
        altAddrTextField.setText(resourceMap.getString("altAddrTextField.text", new Object[0])); // NOI18N
        altAddrTextField.setName("altAddrTextField"); // NOI18N
        
        jTAsCheckBox.setText(resourceMap.getString("jTAsCheckBox.text", new Object[0])); // NOI18N
        jTAsCheckBox.setName("jTAsCheckBox"); // NOI18N
        jTAsCheckBox.setOpaque(false);
        
        jSortTACheckBox.setText(resourceMap.getString("jSortTACheckBox.text", new Object[0])); // NOI18N
        jSortTACheckBox.setName("jSortTACheckBox"); // NOI18N
        jSortTACheckBox.setOpaque(false);
        
        jSyncWizCheckBox.setText(resourceMap.getString("jSyncWizCheckBox.text", new Object[0])); // NOI18N
        jSyncWizCheckBox.setName("jSyncWizCheckBox"); // NOI18N
        jSyncWizCheckBox.setOpaque(false);
        
        jButton2.setText(resourceMap.getString("jButton2.text", new Object[0])); // NOI18N
        jButton2.setName("jButton2"); // NOI18N
        jButton2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton2ActionPerformed(evt);
            }
        });
        
        jPrefilter.setText(resourceMap.getString("jPrefilter.text", new Object[0])); // NOI18N
        jPrefilter.setName("jPrefilter"); // NOI18N
        jPrefilter.setOpaque(false);
        
        // The horizontal group puts the two sort lists side by side with the add and remove
        // buttons between them. The vertical group stacks, from top to bottom, the name row, the
        // check boxes, the clicks row, the reset button, the address field, the sort lists and the
        // done button.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSyncWizCheckBox))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSortTACheckBox, GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(nameLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nameTextField, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButton1))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(setSortLabel))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(deleteSortButton, 0, 0, Short.MAX_VALUE)
                .addComponent(addSortButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel2)
                .addGap(100, 100, 100)))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1)
                .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, 0, 107, Short.MAX_VALUE)))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(altAddrTextField, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTAsCheckBox, GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3))
                .addComponent(jButton2)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPrefilter)
                .addGroup(layout.createSequentialGroup()
                .addComponent(clickLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(clickComboBox, 0, 170, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(nameLabel)
                .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5)
                .addComponent(jTAsCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSortTACheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSyncWizCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPrefilter)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(clickLabel)
                .addComponent(clickComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(altAddrTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(setSortLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel2)
                .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(jScrollPane2, 0, 0, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(addSortButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteSortButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap())
        );
        // Sizes the dialog from the preferred sizes given in the groups above.
        pack();
    }

    /**
     * Saves every setting and sets the matching static flags, so the running program uses them at
     * once. Each setValue call rewrites the preferences file, which therefore happens once per key
     * on each press.
     */
    private void done(java.awt.event.ActionEvent evt)
    {
        
        // The combo index (0..2) is saved, which the constructor selects again on the next open.
        Preferences.setValue("Clicks", clickComboBox.getSelectedIndex());
        Preferences.setValue("Name", nameTextField.getText());
        String altAddr = altAddrTextField.getText();
        // Each flag is stored as 1 or 0, the form that getValue reads back.
        SearchUnit.tas = jTAsCheckBox.isSelected();
        
        if(SearchUnit.tas)
        {
            Preferences.setValue("TAsAbilities", 1);
        }
        else
        {
            Preferences.setValue("TAsAbilities", 0);
        }
        
        TeamAbilities.alphaOnly = jSortTACheckBox.isSelected();
        
        if(TeamAbilities.alphaOnly)
        {
            Preferences.setValue("sortTAsAlpha", 1);
        }
        else
        {
            Preferences.setValue("sortTAsAlpha", 0);
        }
        
        if(jSyncWizCheckBox.isSelected())
        {
            Preferences.setValue("syncWizard", 1);
        }
        else
        {
            Preferences.setValue("syncWizard", 0);
        }
        SearchClicker.PREFILTER = jPrefilter.isSelected();
        
        if(SearchClicker.PREFILTER)
        {
            Preferences.setValue("Prefilter", 1);
        }
        else
        {
            Preferences.setValue("Prefilter", 0);
        }
        
        // Typing "reset" in any letter case calls PDCode.reset and keeps the previously stored
        // address instead of saving the word.
        if(altAddr.compareToIgnoreCase("reset") == 0)
        {
            PDCode.reset();
        }
        else
        {
            Preferences.setValue("altAddr", altAddr);
        }
        
        String sortStr = "Sort";
        // Holds exactly the chosen keys; with two chosen keys it has length 2, and with none it is
        // empty.
        int[] sort = new int[sortModel.getSize()];
        
        int i;
        for(i = 0; i< sortModel.getSize();i++)
        {
            // The cast holds because both models only ever contain the Integer keys added in the
            // constructor and moved by the buttons.
            sort[i] = (Integer)sortModel.getElementAt(i);
            String sortPref = sortStr + i;
            Preferences.setValue(sortPref, sort[i]);
        }
        // clear the unused sort slots
        for(;i<5;i++)
        {
            // i continues from the chosen count. With two chosen keys, Sort2, Sort3 and Sort4 are
            // set to -1, the value the constructor skips on reload.
            String sortPref = sortStr + i;
            Preferences.setValue(sortPref, -1);
        }
        // Applied after saving, possibly with an empty array.
        HCSet.setSortPref(sort);
        
        // Only hidden, not disposed, so the dialog and its state stay in memory.
        this.setVisible(false);
    }
    
    /**
     * Moves the selected offered key to the end of the chosen list. The button is enabled only
     * with a selection and fewer than five chosen keys, which keeps the chosen list within the
     * five Sort slots.
     */
    private void addToSort(java.awt.event.ActionEvent evt)
    {
        // getSelectedValue is read again for each call, so the add must come before the remove
        // that takes the item out of this list.
        sortModel.addElement(sortChoiceList.getSelectedValue());
        model.removeElement(sortChoiceList.getSelectedValue());
        // Clearing the selection fires choiceListChanged with index -1, which does not re-enable
        // the button, so the disable below is what turns it off.
        sortChoiceList.setSelectedIndex(-1);
        addSortButton.setEnabled(false);
    }
    
    /**
     * Returns the selected chosen key to the end of the offered list, so offered keys can fall out
     * of numeric order. The other chosen keys keep their relative order.
     */
    private void deleteFromSort(java.awt.event.ActionEvent evt)
    {
        model.addElement(setSortList.getSelectedValue());
        sortModel.removeElement(setSortList.getSelectedValue());
        setSortList.setSelectedIndex(-1);
        deleteSortButton.setEnabled(false);
    }
    
    private void choiceListChanged(javax.swing.event.ListSelectionEvent evt)
    {
        // Only ever enables. With five keys already chosen, a selection leaves the add button
        // disabled.
        if(sortChoiceList.getSelectedIndex() != -1 && sortModel.getSize() < 5)
        {
            addSortButton.setEnabled(true);
        }
    }
    
    private void sortListChanged(javax.swing.event.ListSelectionEvent evt)
    {
        // A cleared selection (index -1) leaves the button unchanged; deleteFromSort disables it
        // itself.
        if(setSortList.getSelectedIndex() != -1)
        {
            deleteSortButton.setEnabled(true);
        }
    }
    
    /**
     * After a yes answer, writes three fixed preference values, the last being the current time in
     * milliseconds, then exits the JVM at once, so none of this dialog's other settings are saved.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt)
    {
        
        String msg = resource.getString("Reset.Msg");
        String title = resource.getString("Reset.Title");
        
        if(PDCode.messageYesNo(msg, title))
        {
            Preferences.setValue("update", 8);
            Preferences.setValue("appVersion", 63);
            Preferences.setValue("dateInstalled", new Date().getTime());
            System.exit(0);
        }
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Builds the dialog on the event dispatch thread with a throwaway parent frame. Closing
        // the window ends the JVM, while the done button only hides the dialog.
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                PreferencesDialog dialog = new PreferencesDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter()
                {
                    public void windowClosing(java.awt.event.WindowEvent e)
                    {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
}
