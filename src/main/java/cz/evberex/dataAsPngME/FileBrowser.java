package cz.evberex.dataAsPngME;

import cz.evberex.dataAsPngME.tools.FileUtilsME;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * File list in which entries ending in '/' are directories and ".." goes up. MEGA_ROOT lists the
 * file system roots.
 */
public class FileBrowser extends List
        implements CommandListener {

    public static final int MODE_SELECT_DIR = 0;
    public static final int MODE_SELECT_FILE = 1;
    public static final String UP_DIRECTORY = "..";
    public static final String MEGA_ROOT = "/";
    public static final String SEP_STR = "/";
    public static final char SEP = '/';
    private Command browse = new Command("Browse", Command.OK, 2);
    private Command select = new Command("Select", Command.OK, 2);
    private Command back = new Command("Back", Command.BACK, 2);
    private Displayable rootScreen;
    private int actionFormTrail;
    private String currDirName = MEGA_ROOT;
    /**
     * Static so that ActionForm can read it after this list is gone. It holds only the latest
     * selection.
     */
    private static String selectedPath;
    private int selectionMode; // MODE_SELECT_DIR or MODE_SELECT_FILE

    public FileBrowser(int selectionMode, Displayable rootScreen, int actionFormTrail) {
        super("", Choice.IMPLICIT); //list title
        this.selectionMode = selectionMode;
        this.rootScreen = rootScreen;
        this.actionFormTrail = actionFormTrail;

        addCommand(back);
        addCommand(browse);
        addCommand(select);

        // Makes pressing an item browse into it.
        setSelectCommand(browse);
        setCommandListener(this);

        showCurrDir();
    }

    public void setCurrentDirName(String currentDirName) {
        this.currDirName = (currentDirName == null) ? MEGA_ROOT : currentDirName;
    }

    public void commandAction(Command c, Displayable d) {
        final List curr = (List) d;
        final String currFile = curr.getString(curr.getSelectedIndex());

        if (c == back) {
            // Outside the roots, entry 0 is always "..", so Back means going up one level.
            if (!MEGA_ROOT.equals(currDirName)) {
                curr.setSelectedIndex(0, true);
                commandAction(browse, d);
            } else {
                ApplicationMidlet.display(rootScreen);
            }
        } else if (c == browse) {
            // In file mode, browsing onto a file acts as Select.
            if (selectionMode == MODE_SELECT_FILE
                    && !currFile.endsWith(SEP_STR)
                    && !UP_DIRECTORY.equals(currFile)) {
                commandAction(select, d);

            } else {

                // Listing opens a FileConnection, which can block, so it runs off the event
                // thread.
                new Thread(new Runnable() {

                    public void run() {
                        if (currFile.endsWith(SEP_STR)
                                || UP_DIRECTORY.equals(currFile)) {
                            traverseDirectory(currFile);
                        }
                    }
                }).start();
            }

        } else if (c == select) {
            if (UP_DIRECTORY.equals(currFile)) {
                commandAction(browse, d);

            } else if (selectionMode == MODE_SELECT_FILE && currFile.endsWith(SEP_STR)) {
                // on file mode, we can go into directories to select a file
                commandAction(browse, d);

            } else if (selectionMode == MODE_SELECT_DIR && !currFile.endsWith(SEP_STR)) {
                // on directory mode, we can select only directory, not a file


            } else {
                // E.g. "E:/docs/" with "a.txt" gives "E:/docs/a.txt". The next line turns that
                // into "/E:/docs/a.txt".
                selectedPath = new StringBuffer(currDirName).append(currFile).toString();
                selectedPath = (selectedPath.startsWith(MEGA_ROOT)) ? selectedPath : new StringBuffer(MEGA_ROOT).append(selectedPath).toString(); // make sure we return a path starting with /
                
                // In directory mode rootScreen must be an ActionForm, or the cast fails.
                if (selectionMode == MODE_SELECT_DIR) {
                    ((ActionForm) rootScreen).setOutDir(FileUtilsME.getDirectory(selectedPath));
                    ApplicationMidlet.display(rootScreen);
                } else {
                    // The new form displays itself through its trail. rootScreen becomes the
                    // screen it returns to.
                    new ActionForm(actionFormTrail, rootScreen);
                }
            }

        }
    }

    /**
     * This method lists the current directory in this list.
     */
    void showCurrDir() {
        // Clears the list and refills it. ".." is added only below the roots, which keeps it at
        // index 0. An IOException leaves whatever was appended so far.
        Enumeration e;
        FileConnection currDir = null;
        deleteAll();

        try {
            if (MEGA_ROOT.equals(currDirName)) {

                e = FileSystemRegistry.listRoots();

                setTitle(currDirName);
            } else {
                currDir = (FileConnection) Connector.open("file://localhost/" + currDirName);
                e = currDir.list();

                setTitle(currDirName);

                append(UP_DIRECTORY, null);
            }

            while (e.hasMoreElements()) {
                String fileName = (String) e.nextElement();
                append(fileName, null);
            }

            if (currDir != null) {
                currDir.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Changes the current directory to the chosen entry (or to its parent
     * for "..") and lists it.
     */
    void traverseDirectory(String fileName) {

        // If we're looking at the virtual root, then we get here only
        // if someone has selected a file system root such as "file:///C:/"
        if (currDirName.equals(MEGA_ROOT)) {
            if (fileName.equals(UP_DIRECTORY)) {
                // Can't go up from virtual root
                return;
            }
            currDirName = fileName;
        } else if (fileName.equals(UP_DIRECTORY)) {
            // find the last-but-one separator
            int i = currDirName.lastIndexOf(SEP, currDirName.length() - 2);
            if (i != -1) { // but this is not a root
                // Strip from just after that separator
                currDirName = currDirName.substring(0, i + 1);
            } else {
                // Single separator: showing roots is next
                currDirName = MEGA_ROOT;
            }
        } else {
            // Add chosen directory or fileName to currDirName

             currDirName += fileName;
        }

        showCurrDir();
    }

    public static String getSelectedPath(){
        return selectedPath;
    }
}
