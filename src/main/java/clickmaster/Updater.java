package clickmaster;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.SetManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Downloads the given list of files and installs the downloaded
 * set, list and collection files.
 */
public class Updater implements Runnable {

    static final long HOUR = 3600000;
    public static final int DEFVERSION = 8;
    public static final String LASTVER = "update";

    // Preference Strings
    private static final String SITE = "updateAddr";
    public static final String ALTSITE = "altAddr";

    private static final String DEFSITE = "https://updates.example/tools/";

    private static final int POOLSIZE = 89;
    private static final int ROTATION = 83;

    public static final String UPDATE = "cm.upd";
    public static final String MANIFEST = "manifest.upd";

    // The label used for displaying status
    public static JLabel statusLabel = null;
    // The status bar for tracking download progress
    public static JProgressBar statusBar;

    // Reference to the dbThread
    private Thread dbThread;
    // What is the Default FileSeparator on this System?
    static final String FileSeparator = System.getProperty("file.separator");
    static long timeCheck = 0;

    static private int newestVersion;

    // This is reset to null if the update successfully finished
    private static ArrayList<String> commands;
    private ArrayList<String> newFiles;
    private ArrayList<Integer> source;
    // Status Variables
    int progressTotal;
    int progressCur;
    // Base addresses for relative file names
    String addr;
    String altAddr;
    private int newVersion;
    private int version;
    private boolean retry;
    private boolean check;
    private boolean find = true;
    // Error Codes
    private static final int ERR_DOWNLOAD_FILE = -1;
    private static final int ERR_BAD_SET = -2;
    private static final int ERR_BAD_LIVEUPDATE = -3;
    private static final int ERR_NUMBER_FORMAT = -4;
    private int error;

    public Updater(ArrayList<String> files) {
        dbThread = HeroclixManager.getManager().thread;
        commands = new ArrayList<String>();
        // User passed in a list of files to retrieve
        if ((files != null) && (files.size() > 0)) {
            int size = files.size();
            for (int i = 0; i < size; i++) {
                commands.add(files.get(i));
            }
        }
    }

    /*
     * Get List of Files which is needed
     */
    public boolean getFiles() {
        addr = Preferences.getValueString(SITE, DEFSITE);
        altAddr = Preferences.getValueString(ALTSITE, addr);
        if ((dbThread != null) && (dbThread.isAlive()) && (dbThread != Thread.currentThread())) {
            try {
                // Wait for this thread to Finish
                dbThread.join();
            } catch (InterruptedException e) {
                return false;
            }
        }

        executeCommands();
        checkNewFiles();
        if (Updater.statusLabel != null) {
            if (error != 0) {
                Updater.statusLabel.setText("Unable to update");
            } else {
                Updater.statusLabel.setText("Update Complete");
            }
        }
        if (Updater.statusBar != null)
            Updater.statusBar.setVisible(false);
        return (error == 0);
    }

    @Override
    public void run() {

        if (find) {
            addr = Preferences.getValueString(SITE, DEFSITE);
            altAddr = Preferences.getValueString(ALTSITE, addr);
            if ((dbThread != null) && (dbThread.isAlive()) && (dbThread != Thread.currentThread())) {
                try {
                    // Wait for this thread to Finish
                    dbThread.join();
                } catch (InterruptedException e) {
                    return;
                }
            }

            executeCommands();
            checkNewFiles();
            if (Updater.statusLabel != null) {
                if (error != 0) {
                    Updater.statusLabel.setText("Unable to update");
                } else {
                    Updater.statusLabel.setText("Update Complete");
                }
            }
            if (Updater.statusBar != null)
                Updater.statusBar.setVisible(false);
            return;
        }

        // Ask the user if he'd like to download the updates
        if (check) {
            if ((dbThread != null) && (dbThread.isAlive())) {
                try {
                    // Wait for this thread to Finish
                    dbThread.join();
                } catch (InterruptedException e) {
                    return;
                }
            }

            int ret = JOptionPane.showConfirmDialog(null, "An Update is available. Do you wish to download it?",
                    "Updated Content", JOptionPane.YES_NO_OPTION);
            if (ret == JOptionPane.NO_OPTION)
                return;
        }

        do {
            error = 0;
            retry = false;

            executeCommands();
            checkNewFiles();

            if (Updater.statusBar != null) {
                Updater.statusBar.setVisible(false);
            }
            if (error != 0 || version == newestVersion) {
                switch (error) {
                case ERR_BAD_LIVEUPDATE:
                    PDCode.errorMessage(ERR_BAD_LIVEUPDATE, "Update failed: Possible format problem.");
                    break;
                case ERR_NUMBER_FORMAT:
                    PDCode.errorMessage(ERR_NUMBER_FORMAT,
                            "Update failed: Incorrect format. E-mail Morgan that he screwed up the format.");
                    break;
                case ERR_BAD_SET:
                    PDCode.errorMessage(ERR_BAD_SET, "Error downloading updates. Try again later.");
                    break;
                case ERR_DOWNLOAD_FILE:
                    PDCode.errorMessage(ERR_DOWNLOAD_FILE, "Error downloading updates. Try again later.");
                    break;
                }
            } else {
                // Update succeeded
                Preferences.setValue(LASTVER, newestVersion);
                // Clear the pending commands
                commands = null;
            }
            if (Updater.statusLabel != null) {
                Updater.statusLabel.setText("Update Finished");
            }
        } while (retry);
    }

    /**
     * Execute all the commands in the commands ArrayList. This downloads each file
     * and adds it to newFiles.
     */
    private void executeCommands() {
        if (Updater.statusLabel != null) {
            Updater.statusLabel.setText("Updating...");
        }
        progressTotal = commands.size();
        progressCur = 0;
        if (statusBar != null) {
            statusBar.setVisible(true);
            statusBar.setIndeterminate(false);
            statusBar.setMaximum(progressTotal);
            statusBar.setValue(progressCur);
        }

        int siz = commands.size();
        // Check to make the commands array is still not cleared
        while ((commands != null) && (commands.size() > 0)) {
            String file = commands.get(0);
            getFile(file, false);
            if (error != 0)
                return;
            commands.remove(0);
            progressCur++;
            if (statusBar != null)
                statusBar.setValue(progressCur);
        }
    }

    /**
     * Download the file pointed to by the URL
     * @param urlName - the URL to the file
     * @param publicType - Whether this file is public
     */
    private void getFile(String urlName, boolean publicType) {
        getFile(urlName, publicType, false);
    }

    /**
     * Download the file pointed to by the URL
     * 
     * @param urlName - the URL to the file
     * @param publicType - Whether this file is public
     * @param root - should the file be copied to the root dir?
     */
    private void getFile(String urlName, boolean publicType, boolean root) {

        try {
            URL url = null;
            try {
                url = new URL(urlName);
            } catch (MalformedURLException ex) {
                try {
                    // Not a full URL, so it is relative to the update address
                    url = new URL(altAddr + urlName);
                } catch (MalformedURLException e) {
                    url = new URL(addr + urlName);
                }
            }

            InputStream stream = url.openStream();
            String fileName = url.getFile();
            // Strip the path to get the file name
            int pathPos = fileName.lastIndexOf('/');
            if (pathPos != -1)
                fileName = fileName.substring(pathPos + 1);
            if (statusLabel != null) {
                statusLabel.setText("Downloading " + fileName);
            }
            // Figure out where to place this file
            String desDir = "resources";

            int extPos = fileName.lastIndexOf(".");
            if (extPos != -1) {
                String ext = fileName.substring(extPos + 1);
                if (ext.compareToIgnoreCase("hcd") == 0 || ext.compareToIgnoreCase("spt") == 0
                        || ext.compareToIgnoreCase("cld") == 0) {
                    desDir = "sets";
                }

                // Don't save Collection Files with their internal name
                if (ext.compareToIgnoreCase("cld") == 0) {
                    fileName = PDCode.nextCollectionName();
                }
                if (ext.compareToIgnoreCase("hcd") == 0) {
                    SetManager mgr = HeroclixManager.getSetManager();
                    String base = fileName.substring(0, extPos);
                    mgr.getSetByAbbr(base);
                }
            }

            desDir += PDCode.SEPARATOR;
            if (root)
                desDir = "";

            FileOutputStream out = new FileOutputStream(PDCode.execPath + desDir + fileName, false);
            int num = stream.available();
            // available() may report 0 before any data has arrived
            byte[] b = new byte[num > 0 ? num : 4096];
            int numRead;

            numRead = stream.read(b);
            while (numRead != -1) {
                out.write(b, 0, numRead);
                numRead = stream.read(b);
            }
            stream.close();
            out.close();
            if (newFiles == null) {
                newFiles = new ArrayList<String>();
            }
            newFiles.add(fileName);
        } catch (MalformedURLException ex) {
            error = ERR_DOWNLOAD_FILE;
        } catch (java.io.IOException ex) {
            error = ERR_DOWNLOAD_FILE;
        }

    }

    private void checkNewFiles() {
        if (statusLabel != null) {
            statusLabel.setText("Testing Downloaded Files");
        }
        if ((newFiles != null) && (newFiles.size() != 0)) {
            int num = newFiles.size();
            for (int i = 0; i < num; i++) {
                String name = newFiles.get(i);
                if ((name != null) && (name.length() > 0)) {
                    int x = name.lastIndexOf('.');
                    if (x <= 0)
                        continue;
                    String ext = name.substring(x);
                    // Figure out what this file's extension is.
                    if (ext.equalsIgnoreCase(".lst")) {
                        name = name.substring(0, x);
                        if (name.equalsIgnoreCase("keyword")) {
                            HeroclixManager.getKeywords().load();
                        } else if (name.equalsIgnoreCase("ta")) {
                            HeroclixManager.getTAs().load();
                        }
                    } else if (ext.equalsIgnoreCase(".hcd")) {
                        name = name.substring(0, x);
                        // Try to install newly downloaded hcd
                        HCSet set = new HCSet();
                        if (set.headerOpen(name)) {
                            final HCSet old = HeroclixManager.getSetManager().getSetbyID(set.getSetNumber());
                            if (!HeroclixManager.getSetManager().addSet(set))
                                error = ERR_BAD_SET;
                            else if (old != null) {
                                // the tables that show the replaced set move to the installed one
                                SwingUtilities.invokeLater(new Runnable() {

                                    public void run() {
                                        old.notifyListeners(null);
                                    }
                                });
                            }
                        }
                    } else if (ext.equalsIgnoreCase(".cld")) {
                        // This is a collection file
                        PDCode.prepNewCollection();
                        PDCode.message("Collection file has been downloaded successfully.", "Collection");
                    }
                }
            }
        }
    }
}
