/*
 * Shows a modal dialog that puts an imported character beside the current one and asks whether to
 * add, merge, skip or quit. ShowMergeDialog builds a new dialog, and setVisible(true) blocks
 * because the dialog is modal. A button press stores a choice code in value and hides the dialog.
 * That ends the wait, and ShowMergeDialog returns the code through getResults.
 */
package ui;

import com.jalnelor.hc.HCCharacter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class MergeDialog extends JDialog implements ActionListener {
	/**
	 * Result codes returned by ShowMergeDialog; QUIT is the only negative one.
	 */
	public static final int ADD = 2;
	public static final int MERGE = 1;
	public static final int SKIP = 0;
	public static final int QUIT = -1;

	/**
	 * Holds the last choice and starts at 0 (SKIP), so closing the window from its title bar
	 * without pressing a button yields SKIP.
	 */
	int value;
	
	/**
	 * Replaced on every call, so it refers only to the most recently shown dialog.
	 */
	private static MergeDialog dialog;
	
	public static int ShowMergeDialog(Frame frameComp, String title, HCCharacter impChar, HCCharacter orgChar){
		// Finds the Frame that owns the given component, so the dialog is modal over that window.
		Frame frame = JOptionPane.getFrameForComponent(frameComp);
		dialog = new MergeDialog(frame,title,impChar,orgChar);
		dialog.setVisible(true);
		
		return dialog.getResults();
	}
	
	private MergeDialog(Frame frame, String title, HCCharacter impChar, HCCharacter orgChar){
		super(frame,title,true);
		
		JButton addButton = new JButton("Add");
		addButton.setActionCommand("Add");
		addButton.addActionListener(this);
		
		JButton mergeButton = new JButton("Merge");
		mergeButton.setActionCommand("Merge");
		mergeButton.addActionListener(this);
		// Enter triggers Merge because Merge is the root pane's default button.
		getRootPane().setDefaultButton(mergeButton);
		
		JButton skipButton = new JButton("Skip");
		skipButton.setActionCommand("Skip");
		skipButton.addActionListener(this);
		
		// No action command is set, so the command is the label "Quit", which actionPerformed
		// sends to its final branch as QUIT.
		JButton cancelButton = new JButton("Quit");
		cancelButton.addActionListener(this);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(addButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10,0)));
		buttonPane.add(mergeButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10,0)));
		buttonPane.add(skipButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10,0)));
		buttonPane.add(cancelButton);

		JPanel viewPane = new JPanel();
		viewPane.setLayout(new BoxLayout(viewPane,BoxLayout.PAGE_AXIS));
		JLabel label1 = new JLabel("Imported Character");
		viewPane.add(label1);
		CMCharacterView impView = new CMCharacterView(impChar);
		JScrollPane impPane = new JScrollPane();
		impPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		impPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		impPane.setViewportView(impView);
		// Both scroll panes take their width from the imported view's preferred width, so the two
		// views line up. Their heights are 150 minimum and 300 preferred, and each always shows a
		// vertical scroll bar.
		Dimension dim = impView.getPreferredSize();
		impPane.setMinimumSize(new Dimension(dim.width,150));
		impPane.setPreferredSize(new Dimension(dim.width,300));
		viewPane.add(impPane);
		JLabel label2 = new JLabel("Current Character");
		viewPane.add(label2);
		CMCharacterView orgView = new CMCharacterView(orgChar);
		JScrollPane orgPane = new JScrollPane();
		orgPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		orgPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		orgPane.setViewportView(orgView);
		orgPane.setMinimumSize(new Dimension(dim.width,150));
		orgPane.setPreferredSize(new Dimension(dim.width,300));
		viewPane.add(orgPane);

		Container contentPane = getContentPane();
		contentPane.add(viewPane,BorderLayout.CENTER);		
		contentPane.add(buttonPane,BorderLayout.PAGE_END);
		
		// pack sizes the dialog to the preferred sizes set above, so it has to come after every
		// component is added.
		pack();
	}

	/**
	 * Any command other than Merge, Add or Skip maps to QUIT; hiding the dialog ends the modal
	 * wait in ShowMergeDialog.
	 */
	public void actionPerformed(ActionEvent e) {
		if ("Merge".equals(e.getActionCommand())){
			value = MERGE;
		} else if ("Add".equals(e.getActionCommand())){
			value = ADD;
		} else if ("Skip".equals(e.getActionCommand())){
			value = SKIP;
		} else {
			value = QUIT;
		}
		setVisible(false);				
	}
	
	public int getResults(){
		return value;
	}
}
