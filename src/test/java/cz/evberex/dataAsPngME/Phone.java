/*
 * Runs ApplicationMidlet on a windowless MicroEmulator and offers the helpers the tests use to
 * drive it. The emulator and the host folder behind root "c" are static and are built once, on the
 * first start(); each later start() only empties root and launches a new MIDlet. The wait helpers
 * poll the current screen every 20 ms for up to 20 s and fail with a message that names that
 * screen. press and focus reach non-public members of the MIDP classes by reflection so that they
 * can act on whatever screen is current.
 */
package cz.evberex.dataAsPngME;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.cldc.file.FileSystem;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test setup: the phone is MicroEmulator's MIDP implementation without a window, set up
 * as org.microemu.app.Headless does it, with the JSR-75 file system in a temporary folder
 * that holds one root, "c". The tests press the soft-key commands a user would.
 */
public class Phone {

    /**
     * Host folder behind the root "c"; tests create and read files here directly.
     */
    static File root;
    /**
     * Null until the first start(); after that it is reused for every test in the JVM.
     */
    private static Common emulator;

    /** Starts ApplicationMidlet anew on an empty root "c" and waits for the main menu. */
    public static synchronized MainMenu start() throws Exception {
        if (emulator == null) {
            File fsRoot = Files.createTempDirectory("phone-fs").toFile();
            root = new File(fsRoot, "c");
            // Supplies the device parts: a display component without a window, together with the
            // J2SE input, display and font classes.
            emulator = new Common(new EmulatorContext() {
                private final DisplayComponent displayComponent = new NoUiDisplayComponent();
                private final InputMethod inputMethod = new J2SEInputMethod();
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fontManager = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() { return displayComponent; }
                public InputMethod getDeviceInputMethod() { return inputMethod; }
                public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
                public FontManager getDeviceFontManager() { return fontManager; }
                public InputStream getResourceAsStream(String name) {
                    // Resources are looked up on the class of whichever MIDlet is current.
                    return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
                }
                // Every platform request is declined.
                public boolean platformRequest(String url) { return false; }
            });
            // Copied into an ArrayList, since List.of gives an unmodifiable list; record stores
            // are kept in memory, and the MIDlet class is loaded from the test classpath.
            java.util.List<String> params = new ArrayList<>(java.util.List.of(
                    "--rms", "memory", "--usesystemclassloader", ApplicationMidlet.class.getName()));
            emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                    J2SEDevice.class);
            Map<String, String> fs = new HashMap<>();
            // Points the JSR-75 file system at fsRoot, whose subfolder "c" shows up as the single
            // root.
            fs.put(FileSystem.fsRootConfigProperty, fsRoot.getPath());
            emulator.registerImplementation(FileSystem.class.getName(), fs, true);
        }
        // Clearing root on every start keeps files from one test out of the next; on the first
        // call root does not exist yet, and deleteTree copes with that.
        deleteTree(root);
        root.mkdirs();
        // Launches a new ApplicationMidlet instance, which tests such as the exit test rely on.
        emulator.initMIDlet(true);
        return waitFor(MainMenu.class);
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Fixed 20-second deadline, measured from the call.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; the screen is " + current());
            }
            Thread.sleep(20);
        }
    }

    static <T extends Displayable> T waitFor(Class<T> screen) throws InterruptedException {
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(current()));
        // The screen is read again here, so if it changes between the check and this line, the
        // cast can fail.
        return screen.cast(current());
    }

    /** Waits for a FileBrowser that shows the given directory ("/" for the roots). */
    static FileBrowser waitForDir(String title) throws InterruptedException {
        // The FileBrowser title is the directory path, so a listing of another folder does not
        // match.
        waitUntil("directory " + title, () -> current() instanceof FileBrowser && title.equals(current().getTitle()));
        return (FileBrowser) current();
    }

    /** Highlights an entry of the current list, once it is listed. */
    static void choose(String entry) throws InterruptedException {
        // Lists may be filled after the screen appears, so the wait lasts until the entry is
        // present; indexOf returns -1 until then, and the index is looked up again for
        // setSelectedIndex.
        waitUntil(entry + " to be listed", () -> indexOf(entry) >= 0);
        ((List) current()).setSelectedIndex(indexOf(entry), true);
    }

    private static int indexOf(String entry) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                return i;
            }
        }
        return -1;
    }

    /** Presses the soft key or menu entry with this label, as the phone does. */
    static void press(String label) throws Exception {
        Displayable d = current();
        // getCommands is not public on Displayable, so it is opened by reflection to read the
        // commands of the current screen.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object c : (Vector<?>) getCommands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                // Sends the first command with a matching label through the display's
                // commandAction, the same route a soft-key press takes.
                MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess().commandAction((Command) c, d);
                return;
            }
        }
        fail("no command " + label + " on " + d);
    }

    /** Moves the focus of the current form to the item with this label, as the arrow keys do. */
    static void focus(String itemLabel) throws Exception {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (itemLabel.equals(item.getLabel())) {
                // Writes Form's private focusItemIndex directly, leaving the other items
                // unchanged.
                Field focus = Form.class.getDeclaredField("focusItemIndex");
                focus.setAccessible(true);
                focus.setInt(form, i);
                return;
            }
        }
        fail("no item " + itemLabel);
    }

    /**
     * Depth-first, so folders are empty when they are deleted; listFiles gives null for plain
     * files and missing paths, which ends the recursion.
     */
    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        f.delete();
    }
}
