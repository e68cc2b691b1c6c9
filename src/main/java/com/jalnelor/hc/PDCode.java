/*
 * Gathers static helpers for the desktop app. It finds and opens resource files under the working
 * directory, falling back to copies bundled on the classpath. It shows Swing dialogs that fill in
 * a new set or match a character to a set, and it queues error and info messages until setFrame
 * supplies a parent window. It keeps user, device, sync-time and collection-rotation values in
 * Preferences, where collectionnum picks which of three collect files is current. Shared static
 * state covers execPath and installDate for lookups, the lazily built master collection, cached
 * power-color icons and the pending message lists.
 */
package com.jalnelor.hc;

import clickmaster.ClickMasterApp;
import clickmaster.CloudSync;
import clickmaster.Preferences;
import clickmaster.SetComboModel;
import clickmaster.SetsEditorPanel;
import clickmaster.Updater;

import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class PDCode
{

	/**
	 * Same system separator as fileSeparator; both are read once at class load.
	 */
	public static final String SEPARATOR = System.getProperty("file.separator"); //$NON-NLS-1$

	
	/**
	 * Codes passed to errorMessage, which stays silent when the code equals the last one shown.
	 */
	public final static int ERR_ARGUMENT = 0x01;
	public final static int ERR_NOTFOUND = 0x02;
	public final static int ERR_SECURITY = 0x03;
	public final static int ERR_IO       = 0x04;
	public final static int ERR_SET_LOAD = 0x05;
	public final static int ERR_ROLLBACK = 0x07;
	public final static int ERR_ = 0x01;
	
	public static final int VERSION = 63;

	public final static String BASE_COLL = "collect";
	/**
	 * Last code shown by errorMessage, or -1 once the user pressed Cancel, which silences every
	 * later error.
	 */
	static public int errorCode = 0;
	public static final String DEVICE_MSG = "msg_desk";
	public static final String MSG = "dmsg";

	
	public static final String fileSeparator = System.getProperty("file.separator"); //$NON-NLS-1$

	

	/**
	 * Returns the text after the last platform separator, or the whole string if there is none;
	 * e.g. with '/' as separator, "sets/abc.hcd" gives "abc.hcd".
	 */
	public static final String stripPath(String file)
	{
		int pathPos = file.lastIndexOf(fileSeparator); // get path position
		// find path position
		if (pathPos != -1) {
			file = file.substring(pathPos + 1);
		}
		return file;
	}

	

	
    /**
     * Working directory plus a trailing separator, captured at class load; the resource paths
     * below are built on it.
     */
    public static String execPath = System.getProperty("user.dir") + fileSeparator; //$NON-NLS-1$

	/**
	 * Starts at class-load time; getResStream prefers the bundled copy of any resource whose disk
	 * file was last modified before this instant.
	 */
	public static Date installDate = new Date(); 

	

	/**
	 * Adds .png if absent, then tries execPath/resources on disk, then resources/ beside this
	 * class on the classpath; returns an ImageIcon, or null when neither exists.
	 */
	public final static Object getIconRes(String name)
	{
		if ( !name.endsWith(".png") ) //$NON-NLS-1$
			name += ".png"; //$NON-NLS-1$
		File file = new File(execPath + "resources" + SEPARATOR + name); //$NON-NLS-1$
		if (file.exists()){
			return new ImageIcon(execPath + "resources" + SEPARATOR + name); //$NON-NLS-1$
		} else {
			URL url = PDCode.class.getResource("resources/"+ name); //$NON-NLS-1$
			if ( url != null )
				return new ImageIcon(url);
		}
		return null;
	}

	
	/**
	 * Probes the disk only, in the order .png, .jpg, .tif, .bmp, and decodes the first match with
	 * ImageIO; returns null when none exists, reading fails or ImageIO has no reader for the
	 * format.
	 */
	public final static Object getGenericImage(String name)
	{
		File file = new File(execPath + "resources" + SEPARATOR + name+".png"); //$NON-NLS-1$
		if ( !file.exists() ) {
			file = new File(execPath + "resources" + SEPARATOR + name+".jpg"); //$NON-NLS-1$
			if ( !file.exists() ) {
				file = new File(execPath + "resources" + SEPARATOR + name+".tif"); //$NON-NLS-1$
				if ( !file.exists() ) {
					file = new File(execPath + "resources" + SEPARATOR + name+".bmp"); //$NON-NLS-1$
					if ( !file.exists() )
						return null;
				}
			}
		}
		try {
			return ImageIO.read(file);
		} catch (IOException e) {
			return null;
		}
	}

	
	public final static String ImageType()
	{
		return "image"; //$NON-NLS-1$
	}




	
	public final static String RemoteImageFolder()
	{
		return "image"; //$NON-NLS-1$
	}



	/**
	 * Delegates to the one-argument form.
	 */
	public final static InputStream getResStream(String name, RandomAccessor ra)
	{
		return getResStream(name);
	}


/**
 * Names ending in .spt (any case) are read from execPath itself, all others from its resources
 * folder. A missing disk file, or one older than installDate when a bundled copy exists, yields
 * the classpath stream, which is null if nothing is bundled; otherwise the disk file is opened.
 */
public final static InputStream getResStream(String name)
{
	String dir = "resources" + SEPARATOR; //$NON-NLS-1$
	int i = name.lastIndexOf('.');
	if (  i != -1 ) {
		String ext = name.substring(i);
		if ( ext.compareToIgnoreCase(".spt") == 0 ) //$NON-NLS-1$
			dir = "";
	}
	try {			
		File file = new File(execPath + dir + name);
		if (!file.exists()) {
			return PDCode.class.getResourceAsStream("resources/" + name); //$NON-NLS-1$
		} else if ( file.lastModified() < installDate.getTime() && 
				PDCode.class.getResourceAsStream("resources/" + name) != null ) {
			return PDCode.class.getResourceAsStream("resources/" + name); //$NON-NLS-1$
		} else {
			FileInputStream fr = new FileInputStream(execPath + dir + name);
			return fr;
		}
	} catch (FileNotFoundException ex) {
		return PDCode.class.getResourceAsStream("resources/" + name); //$NON-NLS-1$		
	}
}


	/**
	 * Names ending in .spt or .txt (any case) are written directly under execPath, others under
	 * execPath/resources; an existing file is truncated, and null comes back if it cannot be
	 * opened, e.g. when the folder is missing.
	 */
	public final static OutputStream getResOutputStream(String name)
	{
		boolean res = true;
		
		int i = name.lastIndexOf('.');
		if (  i != -1 ) {
			String ext = name.substring(i);
			if ( ext.compareToIgnoreCase(".spt") == 0 || ext.compareToIgnoreCase(".txt") == 0 ) //$NON-NLS-1$
				res = false;
		}
		
		try {			
			FileOutputStream fr;
			if ( res ) 
				fr = new FileOutputStream(execPath + "resources" + SEPARATOR + name); //$NON-NLS-1$
			else
				fr = new FileOutputStream(execPath + name);
			return fr;
		} catch (FileNotFoundException ex) {
		}
		return null;
	}








	/**
	 * Each call builds a fresh model whose size and items are read from SetItem on every access;
	 * the selection lives in its own field, not in the superclass list.
	 */
	public final static DefaultComboBoxModel getRarityModel()
	{
		return new DefaultComboBoxModel() {
				      
		      Object current;
		      
			@Override
			public int getSize() {			
				return SetItem.NumberOfRarities();
			}
		      public Object getElementAt(int index) {
		    	  return SetItem.RarityByIndex(index);
		      }
		      public Object getSelectedItem() {
		        return current;
		      }
		      public void setSelectedItem(Object item) {
		        current = item;
		      }
		};
	}



	/**
	 * A No answer (1) returns -1 without touching keys; otherwise the keyword is added, and keys
	 * are saved and then sorted only when the returned id is not -1.
	 */
	public static short addKeyword(String kwd, Keywords keys)
	{
		String msg = String.format("Add this keyword: %1s?", kwd); //$NON-NLS-1$
		int ret = JOptionPane.showConfirmDialog(null, msg, "New Keyword", JOptionPane.YES_NO_OPTION);
		if ( ret == 1 )
			return -1;
		short id = keys.addKeyword(kwd);
		if ( id != -1 ) {
			keys.save();
			keys.sort();
		}
		return id;
	}


	public final static void setName(HCSet set)
	{
		// The prompt names the set by its abbreviation, and whatever the dialog returns is stored
		// as the name.
		String msg = String.format("Full name of \"%s\"", set.getSetAbbrv()); //$NON-NLS-1$
		String name = JOptionPane.showInputDialog(msg);
		set.setName(name);		
	}
	
	public final static void setUniverse(HCSet set)
	{
		String msg = String.format("Universe for: %s", set.toString()); //$NON-NLS-1$
		final Object answers[] = {
				"Marvel", "DC", "Indy"};
		Object universe = JOptionPane.showInputDialog(null, msg, "Universe", JOptionPane.PLAIN_MESSAGE, null, answers, answers[0]);
		// showInputDialog returns null on Cancel, which keeps the set's universe.
		if ( universe == null )
			return;
		// Marvel maps to 0, DC to 1 and any other choice to 2.
		if ( universe.toString().compareTo(answers[0].toString()) == 0 )
			set.setUniverse((byte)0);
		else if ( universe.toString().compareTo(answers[1].toString()) == 0 )
			set.setUniverse((byte)1);
		else
			set.setUniverse((byte)2);
	}
	



	/**
	 * frame must be a Frame or null. The modal dialog holds a spinner that starts today and steps
	 * by month; setVisible blocks until the listener hides it, and then the spinner value is
	 * stored whichever button was pressed.
	 */
	public final static void setDate(final HCSet set, final Object frame)
	{
		JSpinner dateSpin = new JSpinner();
		dateSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MONTH));
		dateSpin.setEditor(new JSpinner.DateEditor(dateSpin, "MM/dd/yyyy")); //$NON-NLS-1$

		final JDialog releaseDlg = new JDialog((Frame)frame, "Release Date", true); //$NON-NLS-1$
		final JOptionPane pane = new JOptionPane("", JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION); //$NON-NLS-1$
		
		pane.addPropertyChangeListener(new PropertyChangeListener() {
		    public void propertyChange(PropertyChangeEvent e) {
		          String prop = e.getPropertyName();

		          // Hiding the dialog once the pane records a button value is what releases the
		          // blocked setVisible call.
		          if (releaseDlg.isVisible()
		           && (e.getSource() == pane)
		           && (prop.equals(JOptionPane.VALUE_PROPERTY))) {
		            releaseDlg.setVisible(false);
		          }
		    }
		});
					
		releaseDlg.setContentPane(pane);
		releaseDlg.add(dateSpin);
		releaseDlg.pack();
		releaseDlg.setVisible(true);
		
		set.setReleaseDate((Date)dateSpin.getValue());
	}



	/**
	 * Steps run in order: legal flag, name, universe, set number, the three rarity start IDs,
	 * release date, database name from the abbreviation, and finally saveAll to persist
	 * everything.
	 */
	public final static void setupHCSet(short newID, HCSet set, Object frame)
	{
		//new set
		
		set.setLegal(true);

		PDCode.setName(set);
		PDCode.setUniverse(set);
		set.setSetNumber(newID);
		// Indexes 0, 1 and 2 hold the first uncommon, rare and super rare IDs, in that order.
		String ID[] = new String[3];
		ID[0] = JOptionPane.showInputDialog("ID of first uncommon character."); //$NON-NLS-1$
		ID[1] = JOptionPane.showInputDialog("ID of first rare character."); //$NON-NLS-1$
		ID[2] = JOptionPane.showInputDialog("ID of first super rare character."); //$NON-NLS-1$
		set.setRarities(ID);
		PDCode.setDate(set, frame);
		set.setDBName(set.getSetAbbrv()); //set database name
		set.saveAll();
	}
	



	/**
	 * The set list opens with nothing selected, so leaving it empty sets owningSet to null.
	 * idPrefix is zeroed unless Keep Prefix is checked, and both changes happen even on Cancel.
	 */
	public static boolean arcForkedSet(HCCharacter character)
	{		
		Frame frame = ClickMasterApp.getApplication().getMainFrame();
		
		final JComboBox setsComboBox = new JComboBox<MultiCharacterAccess>();
		SetComboModel model = new SetComboModel(HeroclixManager.getSetManager().getSetsModel(true));		
		setsComboBox.setModel(model);
	    setsComboBox.setSelectedIndex(-1);
	    setsComboBox.setMaximumRowCount(25);
	    
	    final JCheckBox prefixButton = new JCheckBox();
	    prefixButton.setText("Keep Prefix");
	    prefixButton.setSelected(false);


	    JLabel label = new JLabel();
		String msg = String.format("Do Not Select Set and click OK to skip, abbr:%s  prefix:%c", character.setPre, character.idPrefix); //$NON-NLS-1$
		label.setText(msg);
					
		final JDialog forkedSetDlg = new JDialog(frame, "Unmatched Set", true); //$NON-NLS-1$
		final JOptionPane pane = new JOptionPane("", JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION); //$NON-NLS-1$
		
		pane.addPropertyChangeListener(new PropertyChangeListener() {
		    public void propertyChange(PropertyChangeEvent e) {
		          String prop = e.getPropertyName();

		          if (forkedSetDlg.isVisible()
		           && (e.getSource() == pane)
		           && (prop.equals(JOptionPane.VALUE_PROPERTY))) {
		            forkedSetDlg.setVisible(false);
		          }
		    }
		});
					
		forkedSetDlg.setContentPane(pane);
		forkedSetDlg.add(label);
		forkedSetDlg.add(setsComboBox);
		forkedSetDlg.add(prefixButton);
		forkedSetDlg.pack();
		forkedSetDlg.setVisible(true);		

	     
	     MultiCharacterAccess mcs = (MultiCharacterAccess)setsComboBox.getSelectedItem();
	     if ( mcs != null && mcs instanceof HCSet ) {
	    	 HCSet set = (HCSet)mcs;
	    	 character.owningSet = set;		    
	     } else
	    	 character.owningSet = null;
	     
	     if ( !prefixButton.isSelected() )
	    	 character.idPrefix = 0;				     
	     
	    // Only the OK button gives true; Cancel or closing the window gives false.
	    Object obj =  pane.getValue(); 
	     if ( obj instanceof Integer && ((Integer)obj).intValue() == JOptionPane.OK_OPTION )
	    	 return true;		
	     else
	    	 return false;
	}


	/**
	 * Returns the last-modified time of the first existing candidate: the name as given, then the
	 * name with a leading separator under execPath, execPath/sets and execPath/resources; 0 means
	 * none exists.
	 */
	static public long editDate(String name)
	{
		File file = new File(name); 
		if (file.exists())
			return file.lastModified();
		if ( !name.startsWith(SEPARATOR) )
			name = SEPARATOR + name; 
		file = new File(execPath + name);
		if (file.exists())
			return file.lastModified();
		file = new File(execPath + SEPARATOR + "sets"+ name); //$NON-NLS-1$
		if (file.exists())
			return file.lastModified();
		file = new File(execPath + SEPARATOR + "resources" + name); //$NON-NLS-1$
		if (file.exists())
			return file.lastModified();
			
		return 0;
	}


	
	private static MasterCollection collection;
	/**
	 * Creates the master collection on the first call and returns that same instance afterwards.
	 */
	public static MasterCollection getMasterCollection()
	{
		if ( collection == null )
			collection = new MasterCollection();
		
		return collection;
	}
	



	

	/**
	 * @return list of additional files in sets that are not in setNames
	 */
	public static ArrayList<String> getExtraSets(ArrayList<String> setNames)
	{
		ArrayList<String> retList = new ArrayList<String>();
		int j;
		
		int num = 0;
		if ( setNames != null )
			num = setNames.size();
		// Lists execPath/sets first and falls back to a sets folder relative to the working
		// directory when that listing fails.
		File dir = new File(execPath + SEPARATOR+ "sets"); //$NON-NLS-1$
		String[] fileList = dir.list();

		if ( fileList == null ) {
			dir = new File("sets"); //$NON-NLS-1$
			fileList = dir.list();
		}
		if ( fileList != null && fileList.length > 0 ) {
			for (int i = 0; i < fileList.length; i++) {
				String file = fileList[i];
				// Only .hcd files count, and the name is cut at the first ".hcd".
				if ( file.endsWith(".hcd") ) { //$NON-NLS-1$					
					//strip extension
					file = file.substring(0, file.indexOf( ".hcd" )); //$NON-NLS-1$ 

					// Case-insensitive search in which j reaches num only when nothing matched;
					// e.g. ABC.hcd is skipped when setNames holds "abc", and a null setNames gives
					// num 0, so every .hcd name is returned.
					for ( j = 0; j < num; j++) {
						if ( file.compareToIgnoreCase(setNames.get(j)) == 0 )
							break;
					}
					if ( j == num ) {
						retList.add(file);
					}					
				}				
			}			
		}	
		
		return retList;		
	}


	/**
	 * Saves the whole master collection, creating it first if needed.
	 */
	public static void saveCollectionByItem(SetItem item)
	{
		getMasterCollection().saveCollection();
	}



	/**
	 * Same whole-collection save as saveCollectionByItem.
	 */
	public static void saveCollectionBySet(HCSet set)
	{
		getMasterCollection().saveCollection();
	}



	
	
	

	/**
	 * Until setFrame is called, errorMessage and message append to errors and msgs instead of
	 * showing dialogs.
	 */
	private static JFrame ourFrame = null;
	private static ArrayList<String> errors = null;
	private static ArrayList<String> msgs = null;
	private static ArrayList<String> yesnos = null;
	/**
	 * Stores the dialog parent, then replays queued errors and then queued messages, each in
	 * arrival order.
	 */
	public static void setFrame(JFrame frame)
	{
		ourFrame = frame;
		
		if ( errors != null) {
			for ( int i = 0; i < errors.size(); i++ ) {
				errorMessage(i,  errors.get(i));
			}
		}
		
		if ( msgs != null) {
			for ( int i = 0; i < msgs.size(); i++ ) {
				message(msgs.get(i),null);
			}
		}
		
	}
	
	public static void errorMessage(int code, String msg)
	{
		errorMessage(code, msg, "Error");
	}
	
	/**
	 * Returns at once when errorCode is -1 and only queues msg while there is no frame. Otherwise
	 * the dialog appears only if code differs from the last one shown: Cancel (2) sets errorCode
	 * to -1 and OK records code. E.g. after OK on ERR_IO a second ERR_IO stays silent but
	 * ERR_ARGUMENT shows.
	 */
	public static void errorMessage(int code, String msg, String title)
	{
		if ( errorCode == -1 )
			return;
		
		if ( ourFrame == null ) {
			if ( errors == null)
				errors = new ArrayList<String>();
			errors.add(msg);	    		
				    		
			return;
		}
		
		if ( errorCode != code) {
	        int ret = JOptionPane.showOptionDialog(ourFrame, msg, title, 
	        		JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
	        
	        if ( ret == 2)
	        	errorCode = -1;
	        else
	        	errorCode = code;
		}		
	}

	public static void message( String msg, String title)
	{
		//queue messages until a frame is set
		if ( ourFrame == null ) {
			if ( msgs == null)
				msgs = new ArrayList<String>();
			msgs.add(msg);	    		
				    		
			return;
		}
				
		JOptionPane.showMessageDialog( ourFrame, msg, title, JOptionPane.INFORMATION_MESSAGE);
		
	}
	
	/**
	 * Shows a parentless dialog that bypasses the frame queue; only Yes returns true, so closing
	 * it counts as No.
	 */
	public static boolean messageYesNo(String msg, String title)
	{
		int ret = JOptionPane.showOptionDialog( null, msg, title, 
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
		
		return (ret == JOptionPane.YES_OPTION);
	}

	/**
	 * With block set, the download runs on the caller's thread and its result is returned;
	 * otherwise it starts on a new thread and true is returned without waiting.
	 */
	public static boolean updater(ArrayList<String> list, boolean block)
	{
		Updater upd = new Updater(list);
		if ( block )
			return upd.getFiles();
		new Thread(upd).start();
		return true;
	}

	/**
	 * Inside PDCode the simple name Color means this subclass; the int constants are packed ARGB
	 * values with full alpha, as getRGB returns them.
	 */
	public static class Color extends java.awt.Color
	{
		public static int SUB_RED = new Color(200, 50, 50).getRGBValue();
		public static int BLACK = java.awt.Color.BLACK.getRGB();
		public static int WHITE = java.awt.Color.WHITE.getRGB();
		public static int GREY = new Color(163, 148, 146).getRGBValue();
		public static int LIME = new Color(214, 224, 78).getRGBValue();
		public static int PURPLE = new Color(154, 90, 164).getRGBValue();
		public static int BROWN = new Color(191, 133, 76).getRGBValue();
		public static int UNCOMMON = new Color(125, 181, 66).getRGBValue(); 
		public static int RARE = new Color(191, 204, 204).getRGBValue();
		public static int SRARE = new Color(255, 182, 0).getRGBValue();
		public static int CHASE = new Color(230, 130, 0).getRGBValue();
		public static int UNIQUE = new Color(204, 204, 189).getRGBValue();
		public static int AE = new Color(255, 102, 0).getRGBValue(); // #FF6600

		public Color(int r, int g, int b) {
			super(r, g, b);
		}

		public Color(int r, int g, int b, int a) {
			super(r, g, b, a);
		}

	    public Color(int rgb) { super(rgb); }
	    
	    public  int getRGBValue() { return getRGB(); }

	}



	/**
	 * Icon caches indexed by power id, one for 24-pixel and one for 50-pixel icons, each allocated
	 * on first use.
	 */
	public static Object[] colorIcon = null;
	public static Object[] colorIconLarge = null;
	
	public static Object getColorIcon(int id) {
		return getColorIcon(id, false);
	}	
	
	public static Object getLargeColorIcon(int id) {
		return getColorIcon(id, true);
	}
	
	/**
	 * id must lie in 0 to PowerAbility.NUMBER_POWER_IDS - 1. The first request for an id and size
	 * draws a circle in the power color, outlines id 10, overlays a white highlight and caches the
	 * result; later calls return the cached image.
	 */
	public static Object getColorIcon(int id, boolean large)
	{		
		if ( colorIcon == null )
			colorIcon = new Object[PowerAbility.NUMBER_POWER_IDS];
		Object[] icons = colorIcon;
		int size = 24; 
		if ( large ) {
			if ( colorIconLarge == null )
				colorIconLarge = new Object[PowerAbility.NUMBER_POWER_IDS];
			icons = colorIconLarge;
			size = 50;
		}
		
		if ( icons[id] == null ) {
			BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
					RenderingHints.VALUE_ANTIALIAS_ON);
			// The id is narrowed to a byte before widening to short, so ids above 127 wrap; e.g.
			// 130 becomes -126.
			g.setColor(new PDCode.Color(Click.getPowerColor((short)new Integer(id).byteValue())));
			g.fillOval(0, 0, size, size);
			if ( id == 10 ) { //this color gets an outline
				g.setColor(java.awt.Color.DARK_GRAY);
				// Using size-1 keeps the one-pixel outline inside the image bounds.
				g.drawOval(0, 0, size-1, size-1);
			}

			//highlight
			
			Color hiTop = new Color(255, 255, 255, 128);
			Color hiBottom = new Color(255, 255, 255, 0);
		    // Fades from half-transparent white at (7,5) to fully transparent at the center, so
		    // the lower right keeps the solid color.
		    g.setPaint(
		    		new GradientPaint(7.0f, 5.0f, hiTop, size/2, size/2, hiBottom));
			g.fillOval(1, 1, size-2, size-2);
			icons[id] = img;
		}
		return icons[id];		
	}

	
	
	static public String getUserName()
	{
		return Preferences.getValueString("username", "");
	}

	static public void setUserName(String name)
	{
		// Only a changed name is stored, and storing it resets the user ID to -1, the value
		// getUserID reports when none is known.
		if ( name.compareTo(getUserName()) != 0) {
			Preferences.setValue("username", name);
			setUserID(-1);
		}
	}

	static public long getUserID()
	{
		return Preferences.getValueLong("userid", -1);
	}
	
	static public void setUserID(long id)
	{
		Preferences.setValue("userid", id);
	}

	

	static public String getDeviceName()
	{
		return Preferences.getValueString("device", "desktop");
	}

	static public void setDeviceName(String name)
	{
		if ( name.compareTo(getDeviceName()) != 0) {
			Preferences.setValue("device", name);
		}
	}
	
	/**
	 * Uses the updatecoll key with default -1, separate from LastUpdate's lastupdate key with
	 * default 0.
	 */
	static public long getLastUpdate()
	{
		return Preferences.getValueLong("updatecoll", -1);
	}


	static public void setLastUpdate(long id)
	{
		Preferences.setValue("updatecoll", id);
	}
	
	
	/**
	 * Gives the name the collection takes after the counter advances, with the suffix cycling 1,
	 * 2, 3; e.g. -1 gives (0 % 3) + 1 = 1, collect1.cld, and 2 gives suffix 1 again.
	 */
	static public String nextCollectionName()
	{
		int suffix = Preferences.getValue("collectionnum", -1);
		suffix = (suffix + 1) % 3 + 1;
		return BASE_COLL + suffix + ".cld";
	}

	/**
	 * Advances collectionnum, then reloads the master collection's header, data and sets under the
	 * new name; getMasterCollection must have run first.
	 */
	static public void prepNewCollection()
	{
		int suffix = Preferences.getValue("collectionnum", -1);
		suffix = suffix + 1;
		Preferences.setValue("collectionnum", suffix);
		collection.headerLoaded = false;
		collection.fullLoad();
		collection.loadSets();
	}

	static public String getCollectionName()
	{
		String ret = BASE_COLL;
		int suffix = Preferences.getValue("collectionnum", -1);
		// With no stored counter (-1) the name is collect.cld; otherwise the suffix is counter % 3
		// + 1, e.g. 4 gives collect2.cld.
		if ( suffix >= 0 ) {
			suffix = suffix % 3 + 1;
			ret += suffix;
		}
		ret += ".cld";
		return ret;
	}
	/**
	 * Count of outstanding rollbacks; rollbackCollection refuses once it exceeds 1, and
	 * setNextCollection lowers it.
	 */
	static int rollback = 0;
	//decrement value
	static public boolean rollbackCollection()
	{
		if ( rollback > 1 )
			return false;
		int suffix = Preferences.getValue("collectionnum", -1);
		suffix--;
		Preferences.setValue("collectionnum", suffix);
		File file = getCollectionFile();
		// The counter stays lowered only if the older file exists; e.g. 5 steps to 4, which checks
		// sets/collect2.cld, and goes back to 5 if that file is missing.
		if ( file.exists() ) {
			rollback++;
			return true;
		}
		//failed on rollback.
		suffix++;
		Preferences.setValue("collectionnum", suffix);
		return false;
	}

	static public void setNextCollection()
	{
		// Advancing undoes one pending rollback, if any, before moving the counter forward.
		if ( rollback > 0 )
			rollback--;
		int suffix = Preferences.getValue("collectionnum", -1);
		suffix++;
		Preferences.setValue("collectionnum", suffix);
	}
	
	
	static public File getCollectionFile()
	{		
		String name = PDCode.getCollectionName();	
		// The path is relative to the working directory, not to execPath.
		return new File("sets" + fileSeparator + name);
	}
	
	public static boolean verifyText(String text)
	{
		// True only when the whole text is one or more letters, digits or underscores; an empty
		// string fails.
		return text.matches("\\w+");
	}

	public static void syncInfo(Object parent, String date, String device)
	{
		// Only a CloudSync parent gets info.
		if ( parent == null || !(parent instanceof CloudSync) )
			return;

		String info = "User: " + getUserName() +"\n";
		if ( device != null && device.length() > 0 ) {
			try {
				// date is text holding seconds since the epoch and is parsed only when device is
				// non-empty; e.g. "1000" becomes 1,000,000 ms, and null or unparsable text gives
				// the unknown line.
				long dt = Long.valueOf(date);
				Date update = new Date(dt * 1000);
				// Formats with the default locale and time zone.
				DateFormat df = DateFormat.getDateTimeInstance();
				info += "Last Upload:\n" + df.format(update) +"\n\n";
			} catch (NumberFormatException e) {
				info += "Last upload date unknown.\n\n";
			}
			
		} else
			info += "Last upload date unknown.\n\n";
		
		if ( device != null && device.length() > 0 )
			info += "Updated from: " +device;
		
		((CloudSync)parent).setInfo(info);
	}
	
	/**
	 * Message used by the one-argument SyncMessage and set through SetSyncMessage.
	 */
	static String SyncMessage;
	
	public static void SyncMessage(Object parent)
	{
		SyncMessage(parent, SyncMessage);
	}
	public static void SyncMessage(Object parent, String msg)
	{
		// A null parent shows nothing. A CloudSync gets the text as info, a SetsEditorPanel gets
		// its sync message, and any other parent gets a dialog that queues while no frame exists.
		if ( parent == null )
			return;
		
		if ( parent instanceof CloudSync )
			((CloudSync)parent).setInfo(msg);
		else if ( parent instanceof SetsEditorPanel )
			((SetsEditorPanel)parent).syncMessage(msg);
		else
			message(msg, ""); //default to a message dialog
				
	}
	
	
	public static void SetSyncMessage(String msg) {
		SyncMessage = msg;
	}

	public static long LastMessageUpdate()
	{
		// Zero when no message time is stored.
		return Preferences.getValueLong("lastmsg", 0);
	}

	public static void SetLastMessageUpdate(long date)
	{
		Preferences.setValue("lastmsg", date);
	}

	public static void reset()
	{
		// Clears only the lastupdate value read by LastUpdate, not updatecoll.
		Preferences.setValue("lastupdate", 0);
	}

	public static long LastUpdate()
	{
		return Preferences.getValueLong("lastupdate", 0);
	}

	public static void SetLastUpdate(long date)
	{
		Preferences.setValue("lastupdate", date);
	}
	


	public static UploadFile FileToUpload(Object parent)
	{
		if ( parent == null )
			return null;
		
		// Only a SetsEditorPanel supplies a file; any other parent gets null.
		if ( parent instanceof SetsEditorPanel )
			return ((SetsEditorPanel)parent).fileToUpload();
			
		return null;
		
	}
	
}
