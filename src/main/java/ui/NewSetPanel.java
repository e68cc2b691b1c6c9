/*
 * Form panel for entering a set: name, abbreviation, release date, legal and custom toggles, and a
 * universe picked from a popup list. Save copies the fields into an HCSet, registers it with the
 * set manager, persists it and closes the surrounding popup. Cancel only closes that popup.
 * setPopup must be called before either button can close anything. universeChanged keeps the
 * universe list and its CMClicker button showing the same choice.
 */
package ui;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NewSetPanel extends CMPanel implements ActionListener, CMPopup {
	/**
	 * Window hosting this panel; while it is null, Save and Cancel close nothing.
	 */
	protected CMPopWindow popup;
	
	CMMutableText fullName, setAbbr;
	JSpinner releaseDate;
	CMToggleButton legal;
	CMPopupList universeList;
	DefaultListModel universeModel;
	CMClicker universeButton;
	CMToggleButton custom;
	protected CMButton ok;
	protected CMButton cancel;
	/**
	 * When null, save creates a new set with a fresh number instead of updating an existing one.
	 */
	HCSet ourSet;
	
    public NewSetPanel(){
    	super(true);
    	
    	setup();
    }
    
    private void setup(){
    	setBorder(CMBorderFactory.getBorder());
    	setBackImage(BackgroundImages.getBlack());
    	
    	GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		
		CMStaticText nameLabel = new CMStaticText(false);
		nameLabel.setText("Full Set Name: ");
		fullName = new CMMutableText(true,25);
		
		CMStaticText abbrLabel = new CMStaticText(false);
		abbrLabel.setText("Set Abbreviation: ");
		setAbbr = new CMMutableText(true,5);
		
		CMStaticText dateLabel = new CMStaticText(false);
		dateLabel.setText("Release Date: ");
		releaseDate = new JSpinner();
		// Starts at today's date with no lower or upper bound, and the arrows step by one month.
		releaseDate.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MONTH));
        releaseDate.setEditor(new JSpinner.DateEditor(releaseDate, "MM/dd/yyyy"));
        
        legal = new CMToggleButton(Color.GREEN);
        legal.setText("Legal");
        
        custom = new CMToggleButton(Color.YELLOW);
        custom.setText("Custom Set");
        // Custom starts selected, so by default save gives a new set an even number.
        custom.setSelected(true);
        
        universeList = new CMPopupList();
        universeModel = new DefaultListModel();
        universeModel.addElement("Marvel");
        universeModel.addElement("DC");
        universeModel.addElement("Indy/Other");
        universeModel.addElement("Multi");
        universeList.setModel(universeModel);
        // Index 0 is selected before the listener is added, so this first choice does not go
        // through universeChanged; the button text is set directly a few lines below instead.
        universeList.setSelectedIndex(0);
        universeList.addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent evt){
            	universeChanged(evt);
            }
        });
        universeButton = new CMClicker(universeList,true);
		universeButton.setText((String)universeList.getSelectedValue());
		universeButton.setOpaqueButton(true);
        
        JLabel x = new JLabel("Universe:");
        
        ok = new CMButton();
        ok.setText("Save");
        ok.setTextColor(Color.white);
        ok.setColor(Color.black);
        ok.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
		        save(evt);
		    }
		});
        
        cancel = new CMButton();
        cancel.setText("Cancel");
        cancel.setTextColor(Color.white);
        cancel.setColor(Color.black);
        cancel.addActionListener(this);
        
		// Horizontally, each row is a sequential group stacked inside one leading-aligned parallel
		// group. The gap between Save and Cancel is at least 10 and can grow without limit, which
		// pushes Cancel to the right edge.
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addComponent(nameLabel)
								.addComponent(fullName.getComponent()))
						.addGroup(layout.createSequentialGroup()
								.addComponent(abbrLabel)
								.addComponent(setAbbr.getComponent())
								.addGap(2)
								.addComponent(dateLabel)
								.addComponent(releaseDate))
						.addGroup(layout.createSequentialGroup()
								.addComponent(legal)
								.addGap(2)
								.addComponent(universeButton))
						.addGroup(layout.createSequentialGroup()
								.addComponent(custom))
					    .addGroup(layout.createSequentialGroup()
							    .addContainerGap()
							    .addComponent(ok)
							    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
							    .addComponent(cancel)
							    .addContainerGap())));
		
		// The vertical group lists the same rows top to bottom, centre-aligned within each row and
		// separated by 2-pixel gaps.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addComponent(nameLabel)
					.addComponent(fullName.getComponent()))
				.addGap(2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(abbrLabel)
						.addComponent(setAbbr.getComponent())
						.addGap(2)
						.addComponent(dateLabel)
						.addComponent(releaseDate))
				.addGap(2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(legal)
						.addComponent(universeButton))
				.addGap(2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(custom))
				.addGap(2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(ok)
						.addComponent(cancel))
						);
    }
    
    /**
     * Builds or updates the set from the form, then registers and saves it before closing the
     * popup.
     */
    private void save(ActionEvent evt){
    	HCSet set = ourSet;
    	if (set == null){
    		set = new HCSet();
    		// A new set number is one past the last used ID, then raised once more if needed so
    		// custom sets get even numbers and others odd. For example, a last ID of 10 gives 11:
    		// it stays 11 for a non-custom set and becomes 12 for a custom one.
    		short id = HeroclixManager.getSetManager().lastID();
    		id++;
        	if (custom.isSelected()){
        		if (id % 2 == 1)
        			id++;
        	} else {
        		if (id % 2 == 0)
        			id++;
        	}
    		set.setSetNumber(id);
    	}
		set.setDBName(setAbbr.getText());
		set.setName(fullName.getText());
		set.setReleaseDate((Date)releaseDate.getValue());
		set.setLegal(legal.isSelected());
		// The universe is stored as its list index: 0 to 2 for Marvel, DC and Indy/Other. The
		// exception is Multi at index 3, which is stored as 100.
		byte uni = (new Integer(universeList.getSelectedIndex())).byteValue();
		if (uni == 3)
			uni = 100;
		set.setUniverse(uni);
		// The set is added to the manager before saveAll persists it.
		HeroclixManager.getSetManager().addSet(set);
		set.saveAll();
    	if (popup != null)
    		popup.hidePopup();
    }
    
    /**
     * Copies the chosen universe onto the clicker button and closes the list popup.
     */
    private void universeChanged(ListSelectionEvent evt){
    	universeButton.setText((String)universeList.getSelectedValue());
    	universeList.hidePopup();
    }

	/**
	 * Only the Cancel button uses this listener; it drops the form by hiding the popup without
	 * saving.
	 */
	public void actionPerformed(ActionEvent e) {
		if (popup != null){
    		popup.hidePopup();
    	}
	}
	
	public JComponent getComponent() {
		return this;
	}

	/**
	 * Reports Cancel, not Save, as this panel's default button.
	 */
	public JButton getDefaultButton() {
		return cancel;
	}
	
	/**
	 * Puts the cursor in the full-name field; call this once the panel is showing, since
	 * requestFocusInWindow fails on a component that is not displayed.
	 */
	public void setFocus(){
		fullName.getComponent().requestFocusInWindow();
	}
	
	public void setPopup(CMPopWindow pop) {
		popup = pop;
	}
	
	public Object getData() { return null; }
	public void setData(Object data) { }
}
