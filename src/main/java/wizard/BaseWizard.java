/*
 * Hosts a multi-page wizard inside a popup. Pages are IWizardPane objects, built lazily and shown
 * one at a time above a row of Previous, Next, Cancel and Finish buttons. setup stores the item or
 * set and calls initializeComps, which resets the page list to a single SetWizPanel at page 0.
 * Next asks the current pane's getNext for a new pane only when it stands on the last visited
 * page, and otherwise reuses panes already visited; Previous walks back through them. Finish lets
 * every visited pane write into ourItem in list order, then adds the item to its set and saves it,
 * while panes read ourSet, ourItem and the next button directly.
 */
package wizard;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.SetItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LayoutStyle;

import ui.BackgroundImages;
import ui.CMBorderFactory;
import ui.CMButton;
import ui.CMPanel;
import ui.CMPopWindow;
import ui.CMPopup;
import ui.CMStaticText;
import ui.MultiText;

/**
 * Panel for holding all the wizard's widgets and setting them up
 * in a coherent fashion.
 *
 */
public class BaseWizard extends CMPanel implements ActionListener, CMPopup {
	CMStaticText topLabel;
	CMStaticText introLabel;
	MultiText infoText;
	IWizardPane currentContent;
	/**
	 * Every pane visited so far, in order; page indexes into it, and currentContent is the pane at
	 * that index.
	 */
	ArrayList<IWizardPane>wizardList;
	int page;
	protected CMButton previous;
	protected CMButton next;
	protected CMButton cancel;
	protected CMButton finish;
	SetItem ourItem;
	HCSet ourSet;
	/**
	 * Popup that shows this panel, given through setPopup; while it is null, Cancel, Finish and
	 * actionPerformed have nothing to hide.
	 */
	protected CMPopWindow popup;
		
	public BaseWizard() {
		super(true);
	}
	
	public void setup(SetItem item) {
		ourItem = item;
		initializeComps();
	}

	public void setup(HCSet set) {
		ourSet = set;
		initializeComps();
	}

	/**
	 * Set up all the buttons we'll need, as well as labels and so on.
	 */
	public void initializeComps() {
		// Clears earlier pages and buttons, so calling setup again starts over with a fresh list
		// and the first page at index 0.
		this.removeAll();
		wizardList = new ArrayList<IWizardPane>(); 
		currentContent = new SetWizPanel(this);
		wizardList.add(currentContent);
		page = 0;
		previous = new CMButton();
		previous.setText("< Previous");
		previous.setTextColor(Color.white);
		previous.setColor(Color.black);
		previous.setEnabled(false);
		next = new CMButton();
		next.setText("Next >");
		next.setTextColor(Color.white);
		next.setColor(Color.black);
		cancel = new CMButton();
		cancel.setText("Cancel");
		cancel.setTextColor(Color.white);
		cancel.setColor(Color.black);
		finish = new CMButton();
		finish.setText("Finish");
		finish.setTextColor(Color.white);
		finish.setColor(Color.black);
		finish.setEnabled(false);
		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				previous();
			}
		});
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				next();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancel();
			}
		});
		finish.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				finish();
			}
		});
		setBackImage(BackgroundImages.getBlack());
		this.setBorder(CMBorderFactory.getShadowBorder());
		layoutPanel();
		this.revalidate();
	}
	
	/**
	 * Go back to previous page.
	 */
	public void previous() {
		// On page 0 nothing happens. Stepping back keeps the later panes in wizardList, so going
		// Next again returns the same pane objects with their entered text rather than new ones.
		if (page>0) {
			page--;
			currentContent = wizardList.get(page);
			if (page == 0)
				previous.setEnabled(false);
			next.setEnabled(true);
			// The layout is rebuilt from scratch because layoutPanel creates a new GroupLayout
			// that names currentContent's panel directly.
			this.removeAll();
			layoutPanel();
			this.doLayout();
		}
	}
	
	public void next() {
		IWizardPane pane;
		// At the end of the visited list a new pane is requested, and a null from getNext (as
		// FirstPanel returns) leaves page and currentContent unchanged, so the same page is laid
		// out again. Example: with two panes visited and page 1, getNext adds a third and page
		// becomes 2; after going back to page 0, Next only moves to the stored pane at index 1.
		if (page+1 >= wizardList.size()) {
			pane = currentContent.getNext();
			if (pane != null) {
				currentContent = pane;
				wizardList.add(currentContent);
				page++;
				previous.setEnabled(true);
			}
		} else {
			page++;
			previous.setEnabled(true);
			currentContent = wizardList.get(page);
		}
		if (currentContent != null) {
			// The panel is hidden while its children are replaced, then sized to the fixed 500 by
			// 300 preferred size before it is shown again.
			this.setVisible(false);
			this.removeAll();
			layoutPanel();
			this.setSize(this.getPreferredSize());
			this.invalidate();
			this.setVisible(true);
		}
	}
	
	public void cancel() {
		if (popup != null)
			popup.hidePopup();
	}
	
	public void finish() {
		// Every pane in the list fills the item, including panes past the current page if the user
		// stepped back, and a later pane overwrites what an earlier one set. ourItem must have
		// been given through setup(SetItem) or setData before this runs.
		for (int i = 0; i < wizardList.size(); i++) {
			wizardList.get(i).fillItem(ourItem);
		}
		// The item is added to the set it reports, and the whole set is then saved.
		HCSet set = ourItem.getSet();
		set.addItem(ourItem);
		set.saveAll();
		if (popup != null)
			popup.hidePopup();		
	}
	
	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public JButton getDefaultButton() {
		return cancel;
	}

	@Override
	public void setFocus() {
		// Focus goes to the pane currently shown, so this needs initializeComps to have set
		// currentContent.
		currentContent.getPanel().requestFocusInWindow();		
	}

	@Override
	public void setPopup(CMPopWindow pop) {
		popup = pop;
	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	public void setData(Object data) {
		// Only a SetItem is accepted; any other type fails the cast.
		ourItem = (SetItem)data;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (popup != null)
			popup.hidePopup();			
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = new Dimension (500, 300);
		return dim;
	}

	/**
	 * Set up the panel and arrange all the components properly.
	 */
	private void layoutPanel() {
        // A new GroupLayout is made on each call because the panel's children change with the
        // page. In the button row, gaps of 10 can stretch without limit, so the four buttons
        // spread across the width.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        setSize(500,300);
        GroupLayout.SequentialGroup hBtnGroup = layout.createSequentialGroup()
        		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)        				
		        		.addGroup(layout.createSequentialGroup()
				            .addContainerGap()
				            .addComponent(previous)
				            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
		                     .addComponent(next)
				            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
				            .addComponent(cancel)
		                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
				            .addComponent(finish)
				            .addContainerGap())
				            );
                
        GroupLayout.SequentialGroup vBtnGroup = layout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 4, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(previous)
                    .addComponent(next)
                    .addComponent(cancel)
                	 .addComponent(finish, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
	             .addContainerGap()
	             ;
	     // Horizontally the content panel and the button row share one left-aligned column inside
	     // container gaps; vertically the content sits above a gap that stretches from 4 to 400,
	     // with the buttons below it.
	     layout.setHorizontalGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            		.addGroup(layout.createSequentialGroup()
            				.addGap(1)
            				.addComponent(this.currentContent.getPanel()))
					.addGroup(layout.createSequentialGroup()
				            .addGroup(hBtnGroup)
				      ))
	        .addContainerGap())
	        ;

	     layout.setVerticalGroup(layout.createSequentialGroup()
	    		 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
	    				 .addComponent(this.currentContent.getPanel()))
	    				 .addGap(4,20,400)
	        	.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
	        			.addGroup(vBtnGroup)
	        			)
            );
	                
	}
}
