/*
 * Starts the application and owns the single Display, kept in a static field. The static display
 * helpers let any screen switch the view. The constructor must run before those helpers are used.
 * startApp checks for the FileConnection API and then shows the main menu. EXIT-type commands
 * forwarded from screens end the MIDlet.
 */
package cz.evberex.dataAsPngME;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ApplicationMidlet extends MIDlet
        implements CommandListener {

    private static Display display;

    /**
     * Constructor.
     */
    public ApplicationMidlet() {
        // Sets the static field that both display helpers below read.
        display = Display.getDisplay(this);
    }

    protected void startApp() throws MIDletStateChangeException {
        if(!checkFileApiWorks()) destroyApp(true);

        MainMenu mm = new MainMenu(this); // main menu screen
        ApplicationMidlet.display(mm);
    }

    /**
     * Checks whether the FileConnection API is present, shows a message if it is not.
     */
    private boolean checkFileApiWorks() {
        boolean isAPIAvailable = false;

        // The property is defined only where the FileConnection API is present, so a null value
        // means no file access.
        if (System.getProperty("microedition.io.file.FileConnection.version") != null) {
            isAPIAvailable = true;
        } else {
            // this is an info-screen, y'know
            StringBuffer splashText = new StringBuffer(getAppProperty("MIDlet-Name")).append("\n").append(getAppProperty("MIDlet-Vendor")).append(isAPIAvailable ? "" : "\nFileConnection API not available");
            // When the API is missing, shows the app's name and vendor from the descriptor, with
            // the missing-API note, for 3 s.
            Alert splashScreen = new Alert(null, splashText.toString(), null, AlertType.INFO);
            splashScreen.setTimeout(3000); // 3s
            ApplicationMidlet.display(splashScreen);
        }

        return isAPIAvailable;
    }

    protected void pauseApp() {
        System.out.println("PAUSE");
    }

    protected void destroyApp(boolean force) {
        System.gc();
        this.notifyDestroyed();
    }

    /**
     * Only EXIT-type commands act; MainMenu forwards its Exit here.
     */
    public void commandAction(Command cmd, Displayable displayable) {
        if (cmd.getCommandType() == Command.EXIT) {
            destroyApp(true);
        }
    }

    public static void display(Displayable displayable) {
        display.setCurrent(displayable);
    }

    /**
     * Shows the alert first; the display moves to nextDisplayable when the alert times out or is
     * dismissed.
     */
    public static void display(Alert alert, Displayable nextDisplayable) {
        display.setCurrent(alert, nextDisplayable);
    }

}
