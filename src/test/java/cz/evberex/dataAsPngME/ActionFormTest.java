/*
 * Drives the app's encode and decode flows on the emulated phone. Each test calls start() for a
 * fresh MIDlet on an empty root, writes its input straight into the host folder behind "c", walks
 * the main menu and the file browser with Phone's helpers, then checks either the ActionForm's
 * proposed output name and directory or the exact alert text. Saved files are read back from the
 * host folder, and PNGs are decoded with DecoderME into Data, so the comparison covers the whole
 * round trip.
 */
package cz.evberex.dataAsPngME;

import static cz.evberex.dataAsPngME.Phone.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import cz.evberex.dataAsPngME.structures.Data;
import cz.evberex.dataAsPngME.tools.DecoderME;
import cz.evberex.dataAsPngME.tools.EncoderME;

public class ActionFormTest {

    /**
     * File content shared by the tests; results are compared with it byte for byte.
     */
    private static final byte[] NOTES = "shopping: milk, eggs, 2 x bread\n".getBytes();

    /**
     * Same as the three-argument form with gone false, so the file stays in place and can be read.
     */
    private static void pick(String menuEntry, String fileName) throws Exception {
        pick(menuEntry, fileName, false);
    }

    /** Picks c/fileName in the file browser of a main menu entry; gone: it is deleted once listed. */
    private static void pick(String menuEntry, String fileName, boolean gone) throws Exception {
        // Every pick starts at the main menu and browses from the roots list "/" into "c/", so the
        // file must lie directly in root.
        choose(menuEntry);
        press("Run");
        waitForDir("/");
        choose("c/");
        press("Browse");
        waitForDir("c/");
        choose(fileName);
        // The file is deleted only after choose has found it in the listing; deleting it earlier
        // would make choose time out, because the entry would never be listed.
        if (gone) {
            new File(root, fileName).delete();
        }
        // Browse on a file rather than a folder hands it to the chosen action, which leads either
        // to an ActionForm or to an alert.
        press("Browse");
    }

    private static void waitForAlert(String text) throws InterruptedException {
        // The alert text must match in full, so a longer or shorter message makes the wait time
        // out.
        waitUntil(text, () -> current() instanceof Alert && ((Alert) current()).getString().equals(text));
    }

    private static ActionForm encode(String fileName) throws Exception {
        pick("file2png (encode)", fileName);
        return waitFor(ActionForm.class);
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(root, path).toPath());
    }

    @Test
    public void encodeSavesThePngBesideTheFile() throws Exception {
        start();
        Files.write(new File(root, "notes.txt").toPath(), NOTES);
        ActionForm form = encode("notes.txt");

        // The proposed output name is the input name with ".png" appended, placed in "/c", the
        // same folder as the input.
        assertEquals("notes.txt.png", form.getOutFile());
        assertEquals("/c", form.getOutDir());
        press("Save");

        byte[] png = read("notes.txt.png");
        // The saved file is decoded through the MIDP Image, as the app would read it.
        Data data = DecoderME.decode(Image.createImage(png, 0, png.length));
        assertEquals("notes.txt", data.getFilename());
        assertArrayEquals(NOTES, data.getFileBytes());
    }

    @Test
    public void decodeSavesTheFileUnderItsOwnLongName() throws Exception {
        String name = "holiday-photos-2009-summer.txt";
        start();
        // The PNG is built directly with EncoderME from the Data bytes, so this test goes through
        // the decode UI only.
        Files.write(new File(root, "photos.png").toPath(), EncoderME.toPng(new Data(name, NOTES).getPngBytes()));
        pick("png2file (decode)", "photos.png");

        ActionForm form = waitFor(ActionForm.class);
        // The form proposes the name stored inside the PNG, not "photos.png".
        assertEquals(name, form.getOutFile());
        press("Save");

        assertArrayEquals(NOTES, read(name));
    }

    @Test
    public void decodeRefusesWhatIsNoPngOrFailsTheCheck() throws Exception {
        start();
        // An empty file with a .txt name is refused before any decoding.
        new File(root, "notes.txt").createNewFile();
        pick("png2file (decode)", "notes.txt");
        waitForAlert("Source for decoding must be a PNG file!");

        // Each start() wipes root and restarts the MIDlet, so each case begins at the main menu.
        start(); // a picture not made by this program
        BufferedImage white = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        white.getGraphics().fillRect(0, 0, 8, 8);
        ImageIO.write(white, "png", new File(root, "white.png"));
        pick("png2file (decode)", "white.png");
        waitForAlert("Data integrity check failed.");
        Alert alert = (Alert) current();
        // After half a second the same alert must still be current; if a form or a second alert
        // replaced it, the assertion fails.
        Thread.sleep(500);
        assertSame("the form or another alert covers the alert", alert, current());

        start();
        // A file named .png that holds plain text gets past the name check and fails in decoding.
        Files.write(new File(root, "notes.png").toPath(), NOTES);
        pick("png2file (decode)", "notes.png");
        waitForAlert("Error when decoding file.");
    }

    @Test
    public void aFileGoneBeforeItIsReadIsReported() throws Exception {
        start();
        Files.write(new File(root, "notes.txt").toPath(), NOTES);
        // The source vanishes between listing and reading, for encode here and for decode below,
        // and both report the same read error.
        pick("file2png (encode)", "notes.txt", true);
        waitForAlert("Error when reading file.");

        start();
        Files.write(new File(root, "photos.png").toPath(), EncoderME.toPng(new Data("notes.txt", NOTES).getPngBytes()));
        pick("png2file (decode)", "photos.png", true);
        waitForAlert("Error when reading file.");
    }

    @Test
    public void changeSavesIntoTheChosenDirectory() throws Exception {
        start();
        Files.write(new File(root, "notes.txt").toPath(), NOTES);
        // The folder must exist before the browser lists "c/", or choose("backup/") would time
        // out.
        new File(root, "backup").mkdir();
        ActionForm form = encode("notes.txt");
        // The output-directory item gets the focus before Change is pressed, as a user would move
        // to it with the arrow keys.
        focus("Output dir");
        press("Change");

        waitForDir("/");
        choose("c/");
        press("Browse");
        waitForDir("c/");
        choose("backup/");
        // Select takes the highlighted folder as the new output directory, which ends this browser
        // session.
        press("Select");

        // The same form instance comes back, and it keeps the proposed name while its directory
        // changes.
        assertSame(form, waitFor(ActionForm.class));
        assertEquals("/c/backup", form.getOutDir());
        press("Save");
        assertTrue(read("backup/notes.txt.png").length > 0);
    }
}
