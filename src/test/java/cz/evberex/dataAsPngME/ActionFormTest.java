package cz.evberex.dataAsPngME;

import static cz.evberex.dataAsPngME.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import cz.evberex.dataAsPngME.structures.Data;
import cz.evberex.dataAsPngME.tools.DecoderME;
import cz.evberex.dataAsPngME.tools.EncoderME;

public class ActionFormTest {

    private static final byte[] NOTES = "shopping: milk, eggs, 2 x bread\n".getBytes();

    /** Picks c/fileName in the file browser of a main menu entry. */
    private static void pick(String menuEntry, String fileName) throws Exception {
        choose(menuEntry);
        press("Run");
        waitForDir("/");
        choose("c/");
        press("Browse");
        waitForDir("c/");
        choose(fileName);
        press("Browse");
    }

    private static ActionForm encode(String fileName) throws Exception {
        pick("file2png (encode)", fileName);
        ActionForm form = waitFor(ActionForm.class);
        waitUntil("the encoded form", () -> form.getOutFile().endsWith(".png"));
        return form;
    }

    private static byte[] read(File file) throws Exception {
        waitUntil(file + " to be saved", file::exists);
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void encodeSavesThePngBesideTheFile() throws Exception {
        start();
        Files.write(new File(root, "notes.txt").toPath(), NOTES);
        ActionForm form = encode("notes.txt");

        assertEquals("notes.txt.png", form.getOutFile());
        assertEquals("/c", form.getOutDir());
        press("Save");

        byte[] png = read(new File(root, "notes.txt.png"));
        Data data = DecoderME.decode(Image.createImage(png, 0, png.length));
        assertEquals("notes.txt", data.getFilename());
        assertArrayEquals(NOTES, data.getFileBytes());
    }

    @Test
    public void decodeSavesTheFileUnderItsOwnLongName() throws Exception {
        String name = "holiday-photos-2009-summer.txt";
        start();
        Files.write(new File(root, "photos.png").toPath(), EncoderME.toPng(new Data(name, NOTES).getPngBytes()));
        pick("png2file (decode)", "photos.png");

        ActionForm form = waitFor(ActionForm.class);
        assertEquals(name, form.getOutFile());
        press("Save");

        assertArrayEquals(NOTES, read(new File(root, name)));
    }

    @Test
    public void decodeRefusesWhatIsNoPngOrFailsTheCheck() throws Exception {
        start();
        new File(root, "notes.txt").createNewFile();
        pick("png2file (decode)", "notes.txt");
        waitUntil("the PNG alert", () -> current() instanceof Alert
                && ((Alert) current()).getString().equals("Source for decoding must be a PNG file!"));

        start();
        byte[] broken = new Data("notes.txt", NOTES).getPngBytes();
        broken[0] = 0;
        Files.write(new File(root, "broken.png").toPath(), EncoderME.toPng(broken));
        pick("png2file (decode)", "broken.png");
        waitUntil("the integrity alert", () -> current() instanceof Alert
                && ((Alert) current()).getString().equals("Data integrity check failed."));
        Thread.sleep(500);
        assertTrue("the form covers the alert", current() instanceof Alert);
    }

    @Test
    public void changeSavesIntoTheChosenDirectory() throws Exception {
        start();
        Files.write(new File(root, "notes.txt").toPath(), NOTES);
        new File(root, "backup").mkdir();
        ActionForm form = encode("notes.txt");
        focus("Output dir");
        press("Change");

        waitForDir("/");
        choose("c/");
        press("Browse");
        waitForDir("c/");
        choose("backup/");
        press("Select");

        assertSame(form, waitFor(ActionForm.class));
        assertEquals("/c/backup", form.getOutDir());
        press("Save");
        assertTrue(read(new File(root, "backup/notes.txt.png")).length > 0);
    }
}
