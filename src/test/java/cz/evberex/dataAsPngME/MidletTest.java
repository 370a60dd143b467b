/*
 * Checks the main menu entries, the info screen, file-browser navigation and exiting the MIDlet,
 * all driven through Phone's helpers as a user would drive them.
 */
package cz.evberex.dataAsPngME;

import static cz.evberex.dataAsPngME.Phone.*;
import static org.junit.Assert.*;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class MidletTest {

    @Test
    public void startShowsTheMainMenu() throws Exception {
        MainMenu menu = start();

        assertEquals("hlavni menu", menu.getTitle());
        // Exactly three entries, in this order; the tests that pick actions select them by this
        // text.
        assertEquals(3, menu.size());
        assertEquals("png2file (decode)", menu.getString(0));
        assertEquals("file2png (encode)", menu.getString(1));
        assertEquals("info", menu.getString(2));
    }

    @Test
    public void infoShowsMemoryAndBackReturnsToTheMenu() throws Exception {
        MainMenu menu = start();
        choose("info");
        press("Run");

        Form info = waitFor(Form.class);
        assertEquals("System info", info.getTitle());
        String text = ((StringItem) info.get(0)).getText();
        // The (?s) flag lets .* run across line breaks, because the three memory figures may
        // appear on separate lines.
        assertTrue(text, text.matches("(?s)Total memory: \\d+kB.*Free memory: \\d+kB.*max file size we can process ~ \\d+kB.*"));

        press("Back");
        // Back returns to the very same MainMenu instance.
        assertSame(menu, waitFor(MainMenu.class));
    }

    @Test
    public void fileBrowserListsRootsAndFolders() throws Exception {
        MainMenu menu = start();
        new File(root, "photos").mkdir();
        new File(root, "notes.txt").createNewFile();
        choose("file2png (encode)");
        press("Run");

        FileBrowser browser = waitForDir("/");
        choose("c/");
        // The roots list holds only the one root "c" set up by Phone.
        assertEquals(1, browser.size());
        press("Browse");
        waitForDir("c/");
        choose("photos/");
        // Inside a folder, ".." is listed first, ahead of the folders and files.
        assertEquals("..", browser.getString(0));
        press("Browse");
        waitForDir("c/photos/");
        choose("..");
        // The empty "photos" folder lists nothing but "..".
        assertEquals(1, browser.size());

        press("Browse");
        waitForDir("c/");
        choose("notes.txt");
        // Back from inside "c/" goes up to the roots list, and Back from there returns to the
        // menu.
        press("Back");
        waitForDir("/");
        choose("c/");
        press("Back");
        assertSame(menu, waitFor(MainMenu.class));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        start();
        ApplicationMidlet midlet = (ApplicationMidlet) midlet();
        press("Exit");

        // Once the MIDlet has ended, the current MIDlet is no longer this instance.
        waitUntil("the MIDlet to end", () -> midlet() != midlet);
        assertFalse(midlet() instanceof ApplicationMidlet);
    }
}
