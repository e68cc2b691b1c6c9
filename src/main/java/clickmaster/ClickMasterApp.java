/*
 * Starts the application: main checks the running Java version, shows a splash screen while the
 * framework launches, and closes the splash once launch returns. startup locates the directory
 * holding the sets folder and stores it in PDCode.execPath and the ExecPath preference. It then
 * resets update state when the stored application version differs from LATEST_VERSION, loads the
 * install date, and only after that shows the main view. A static editable flag set from the
 * command line is read elsewhere, for example by the character table model, to switch rating
 * behaviour.
 */
package clickmaster;

import com.jalnelor.hc.PDCode;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class ClickMasterApp extends SingleFrameApplication
{
	/**
	 * Minimum Java version checked by testJavaVersion, in the form 1.6.0_16.
	 */
	private static final int BUILDVER_1 = 1;
	private static final int BUILDVER_2 = 6;
	private static final int BUILDVER_3 = 0;
	private static final int BUILD = 16;
	/**
	 * Compared with the stored appVersion preference; a different value makes startup treat this
	 * run as a new installation.
	 */
	public static final int LATEST_VERSION = 63;

	public static boolean NEWVERSION = false;
    public static final String APPVER = "appVersion";
    public static final String DATE_INSTALLED = "dateInstalled";
	public static int majorBuild, dotBuild;
	public static boolean editable = false;
	
    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup()
    {
    	// The folder containing sets is searched for in this order: the working directory, the
    	// saved ExecPath, the folder of the running jar, and finally a directory the user picks.
    	File	test = new File("sets");
    	if ((test.exists() == false) || (test.isDirectory() == false))
    	{
    		PDCode.execPath = Preferences.getValueString("ExecPath", PDCode.execPath);
    		test = new File(PDCode.execPath, "sets");
    		if ((test.exists() == false) || (test.isDirectory() == false))
    		{
    			boolean fail = false;
    			Class<? extends ClickMasterApp> c = getClass();
    			// For a class loaded from a jar, the resource URL holds the jar path before a '!'
    			// and the class entry after it; cutting at '!' and then at the last '/' leaves the
    			// jar's folder.
    			URL url = c.getResource(c.getSimpleName() + ".class");
     			String path = url.getFile();
     			int i = path.indexOf('!');
     			if (i != -1)
     			{
     				path = path.substring(0, i);
     				i = path.lastIndexOf('/');
     				if (i != -1)
     				{
     					path = path.substring(0, i);
     					test = new File(path, "sets");
     					if (test.exists() == false)
     						fail = true;
     					else
     					{
     						path += PDCode.SEPARATOR;
             				Preferences.setValue("ExecPath", path);
             				PDCode.execPath = path;
     					}
     				}
     				else
     					fail = true;
     			}
     			else
     				fail = true;
     			
     			// Reached when the URL has no '!', has no '/' before it, or the derived folder has
     			// no sets folder.
     			if (fail)
             	{
             		PDCode.errorMessage(10, "Unable to find installation directory. Please choose the directory that contains: Click Master.jar");
             		JFileChooser fc = new JFileChooser();
             		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
             		int ret = fc.showOpenDialog(null);
             		// If the user cancels, startup returns and the main view is never shown.
             		if (ret != JFileChooser.APPROVE_OPTION)
             			return;
             		
             		path = fc.getSelectedFile().getAbsolutePath() + PDCode.SEPARATOR;
        			Preferences.setValue("ExecPath", path);
        			PDCode.execPath = path;
             	}
    		}
    	}
    	else
    		PDCode.execPath = "";
    	
    	// check if was newly installed, and if so reset the update state
    	int ver = Preferences.getValue(APPVER, 0);
    	// Any mismatch, including the default 0 when no version was ever stored, resets the update
    	// timestamps, records the install time and shows a welcome message.
    	if (ver != LATEST_VERSION)
    	{
    		// new installation
    		Preferences.setValue("update", 8);
    		Preferences.setValue(APPVER, LATEST_VERSION);
    		Preferences.setValue(DATE_INSTALLED, (new Date()).getTime());
    		PDCode.SetLastUpdate(0L);
    		PDCode.SetLastMessageUpdate(0L);
			ResourceBundle resource = ResourceBundle.getBundle("clickmaster.resources.strings");
			if (resource != null)
				PDCode.message(resource.getString("NewVersion.Welcome"), resource.getString("Title"));
	   	}
    	
    	// now determine install date
    	PDCode.installDate.setTime(Preferences.getValueLong(DATE_INSTALLED));
    	
        // Runs only after the install directory has been settled above.
        show(new ClickMasterView(this));
    }

    /**
     * This method is to initialize the specified window by injecting resources.
     * No additional configuration is done here.
     */
    @Override protected void configureWindow(Window root)
    {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of ClickMasterApp
     */
    public static ClickMasterApp getApplication()
    {
        return Application.getInstance(ClickMasterApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args)
    {
    	testJavaVersion();
    	
    	for (int i = 0; i < args.length; i++)
    	{
    		// A particular argument turns on the static editable flag before launch, so the flag
    		// is already set when the view and table models are built.
    		if (args[i].compareTo("e7538") == 0)
    		{
    			editable = true;
    		}
    	}
    	// The splash is shown and waited on before launch, and disposed only once launch returns.
    	SplashScreen.instance().splash();
    	SplashScreen.instance().splashWait();
    	launch(ClickMasterApp.class, args);
    	SplashScreen.instance().disposeSplash();
    }
    
    /**
     * Perform the Java version test
     */
    private static void testJavaVersion()
    {
    	boolean	good = true;

    	String ver = System.getProperty("java.version");    	
    	try
    	{
    		// Check the major java version (e.g. 1.6 => 1)
        	if (ver.indexOf('.') == -1)
        		majorBuild = 0;
        	else
        		majorBuild = Integer.parseInt(ver.substring(0, ver.indexOf('.')));
       		// Each later part is checked only when all earlier parts equal the minimum. For
       		// example, 1.6.0_16 parses to 1, 6, 0 and 16 and passes, 1.5.0_22 fails at the 5, and
       		// 11.0.2 passes at once since 11 exceeds 1; a string with no dot gives 0 and fails.
       		if (majorBuild < BUILDVER_1)
       			good = false;
       		else if (majorBuild == BUILDVER_1)
       		{
       			String next = ver.substring(ver.indexOf('.') + 1);
       			
       			// now check the middle java version (e.g. 6.0 => middle)
       			if (next.indexOf('.') == -1)
       				dotBuild = -1;
       			else
       				dotBuild = Integer.parseInt(next.substring(0, next.indexOf('.')));
       			if (dotBuild < BUILDVER_2)
       				good = false;
       			else if (dotBuild == BUILDVER_2)
       			{
       				next = next.substring(next.indexOf('.') + 1);
       	       			
       				// now check the lower java version (e.g. 0 => LSB)
       				int third;
       				// Without an underscore the third part is taken as -1, so a plain 1.6.0 string
       				// fails.
       				if (next.indexOf('_') == -1)
       					third = -1;
       				else
	       				third = Integer.parseInt(next.substring(0, next.indexOf('_')));
       	       		if (third < BUILDVER_3)
       	       			good = false;
       	       		else if (third == BUILDVER_3)
       	       		{
       	       			// now check the build number (ensure >= BUILD)
       	       			next = next.substring(next.indexOf('_') + 1);
       	       			int build = Integer.parseInt(next);
   	       				if (build < BUILD)
   	       					good = false;
       	       		}
       			}
       		}
    	}
    	catch(NumberFormatException e)
    	{
    		// If we mess anything up, assume we are old
    		good = false;
    	}
    	
    	// The dialog is modal, so main blocks here until the user chooses: the exit button ends
    	// the process, while continue disposes the frame and lets main go on to launch.
    	if (good == false)
    	{
    		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    		GraphicsConfiguration gc = ge.getDefaultScreenDevice().getDefaultConfiguration();
    		// The owner frame sits near the top-left of the default screen and is used only to
    		// position the dialog.
    		final Frame f = new Frame(gc);
    		Rectangle bounds = gc.getBounds();
    		f.setLocation(10 + bounds.x, 10 + bounds.y);
    		String msg = "The installed version of Java (" + ver + ") may not be able to run this program.";
    		final Dialog dlg = new Dialog(f, "Java Version", true);
    		Label	label = new Label(msg);
    		Button ok = new Button("Exit and upgrade Java");
    		Button cancel = new Button("Continue");
    		
    		ok.addActionListener(new ActionListener()
    		{
				public void actionPerformed(ActionEvent e)
				{
					dlg.setVisible(false);
					System.exit(0);
				}
    		});
    		cancel.addActionListener(new ActionListener()
    		{
				public void actionPerformed(ActionEvent e)
				{
					dlg.setVisible(false);
		    		f.dispose();
				}
    		});
    		
    		dlg.add(label, BorderLayout.NORTH);
    		dlg.add(ok, BorderLayout.CENTER);
    		dlg.add(cancel, BorderLayout.EAST);
    		dlg.pack();
    		dlg.setVisible(true);
    	}
    }    
}
