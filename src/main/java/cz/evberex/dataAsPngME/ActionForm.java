/*
 * Lets the user review and save the result of one encode or decode job on a file chosen in
 * FileBrowser. The constructor builds the fields, then starts the job matching formTrail. The job
 * first shows a BusyScreen, then runs on its own thread. The thread reads the path FileBrowser
 * stored, fills the fields, converts the bytes into data and shows this form. Save writes data's
 * file bytes to the output dir and file, then returns to rootScreen with an alert. Failures skip
 * the form and alert back to rootScreen.
 */
package cz.evberex.dataAsPngME;

import cz.evberex.dataAsPngME.structures.Data;
import cz.evberex.dataAsPngME.tools.DecoderME;
import cz.evberex.dataAsPngME.tools.EncoderME;
import cz.evberex.dataAsPngME.tools.FileUtilsME;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class ActionForm extends Form
        implements CommandListener, ItemCommandListener {

    /**
     * Passed through FileBrowser to choose which job the constructor starts.
     */
    public static final int TRAIL_ENCODE = 0;
    public static final int TRAIL_DECODE = 1;

    private Command backCmd = new Command("Back", Command.CANCEL, 2);
    private Command saveCmd = new Command("Save", Command.OK, 2);
    private Command changeCmd = new Command("Change", Command.EXIT, 2);
    private StringItem inDir;
    private StringItem inFile;
    private TextField outFile;
    private TextField outDir;
    private Displayable rootScreen;
    /**
     * Result shared between the worker thread, which fills it, and Save, which writes it and
     * clears it.
     */
    private Data data;

    /**
     * The form does not show itself; the started job shows it when done. createLayout runs first
     * because the job's thread writes into the fields it creates.
     */
    public ActionForm(int formTrail, Displayable rootScreen) {
        super("Action form");
        this.rootScreen = rootScreen;
        createLayout();

        switch(formTrail){
            case TRAIL_ENCODE: followEncodeTrail(); break;
            case TRAIL_DECODE: followDecodeTrail(); break;

            // Any other value shows rootScreen and starts no job.
            default:
                ApplicationMidlet.display(rootScreen);
        }
    }

    private void createLayout() {

        inDir = new StringItem("Input dir", "");
        append(inDir);

        inFile = new StringItem("Input file", "");
        append(inFile);

        // Both text fields hold at most 255 characters; the job fills outFile and updateForm fills
        // outDir, and the user may edit either before Save.
        outFile = new TextField("Output file", "", 255, TextField.ANY);
        append(outFile);

        outDir = new TextField("Output dir", "", 255, TextField.ANY);
        // Change is attached to the outDir item alone, so it reaches the Item overload of
        // commandAction, not the form-level one.
        outDir.addCommand(changeCmd);
        outDir.setItemCommandListener(this);
        append(outDir);

        addCommand(backCmd);
        addCommand(saveCmd);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCmd) {
            ApplicationMidlet.display(rootScreen);

        } else if (c == saveCmd) {
            // Joins dir and name with one slash, e.g. "E:/docs" and "a.png" give "E:/docs/a.png".
            String fullPath = new StringBuffer(getOutDir()).append('/').append(getOutFile()).toString();
            boolean result = FileUtilsME.saveToExternalFile(fullPath, data.getFileBytes());
            // Cleared whether or not the write succeeded, so the converted bytes can be freed
            // before the alert shows.
            data = null;
            
            Alert alert = new Alert("Outcome");
            alert.setType(result?AlertType.INFO:AlertType.ERROR);
            alert.setString(result?"File has been saved":"Error when saving file.");
            alert.setImage(result?Images.getOKImage():Images.getErrorImage());
            alert.setTimeout(4000);
            // The alert stays 4 s (or until dismissed) and then gives way to rootScreen.
            ApplicationMidlet.display(alert, rootScreen);
        }
    }

    /**
     * "Change" on Output dir: a directory is chosen in a FileBrowser that returns to this form.
     */
    public void commandAction(Command c, Item item) {
        // Passing this as rootScreen lets FileBrowser's directory-mode Select cast it back, call
        // setOutDir and return here. The -1 trail is never used in that mode.
        ApplicationMidlet.display(new FileBrowser(FileBrowser.MODE_SELECT_DIR, this, -1));
    }

    public void setInDir(String inDir) {
        this.inDir.setText(inDir);
    }

    public void setInFile(String inFile) {
        this.inFile.setText(inFile);
    }

    public void setOutFile(String outFile) {
        this.outFile.setString(outFile);
    }

    public String getOutFile(){
        return outFile.getString();
    }

    public void setOutDir(String outDir) {
        this.outDir.setString(outDir);
    }

    public String getOutDir() {
        return outDir.getString();
    }

    /**
     * Reads the whole input file into memory. It wraps the bytes with their file name in a Data
     * object and runs its getPngBytes output through EncoderME.toPng. It stores the PNG back as
     * data's file bytes, which Save writes. The suggested name appends ".png", e.g. "photo.jpg"
     * becomes "photo.jpg.png".
     */
    private void followEncodeTrail(){
        // Captured as a final local so the anonymous Runnable can show this form once work is
        // done.
        final Displayable af = this;
        BusyScreen bs = new BusyScreen("ENCODING");
        ApplicationMidlet.display(bs);

        new Thread(new Runnable() {

            public void run() {
                String inFile = updateForm();

                byte[] fileBytes = FileUtilsME.readFromExternalFile(inFile);
                // null is how the read reports failure; returning here leaves data unset and the
                // form never shown.
                if(fileBytes==null){
                    Alert alert = new Alert("Error!", "Error when reading file.", Images.getErrorImage(), AlertType.ERROR);
                    alert.setTimeout(4000);
                    ApplicationMidlet.display(alert, rootScreen);
                    return;
                }
                data = new Data(FileUtilsME.getFilename(inFile), fileBytes);
                byte[] pngBytes = data.getPngBytes();
                data.setFileBytes(EncoderME.toPng(pngBytes));

                setOutFile(new StringBuffer(FileUtilsME.getFilename(inFile)).append(".png").toString());

                ApplicationMidlet.display(af);
            }
        }).start();
    }

    /**
     * Decodes the selected PNG into an Image and extracts the embedded Data from its pixels. It
     * shows the form only if the integrity check passes, suggesting the embedded file name as
     * output name.
     */
    private void followDecodeTrail(){
        final Displayable af = this;
        BusyScreen bs = new BusyScreen("DECODING");
        ApplicationMidlet.display(bs);

        new Thread(new Runnable() {

            public void run() {
                String inFile = updateForm();

                // Case-insensitive, so "IMG.PNG" is accepted as well as "img.png".
                if(inFile.toLowerCase().endsWith(".png")){
                    byte[] pngBytes = FileUtilsME.readFromExternalFile(inFile);
                    
                    if(pngBytes!=null){
                        Image im;
                        try {
                            im = Image.createImage(pngBytes, 0, pngBytes.length);
                            data = DecoderME.decode(im);

                            // A failed check returns to rootScreen without showing the form.
                            if(!data.checkIntegrity()){
                                Image image = Images.getErrorImage();

                                Alert alert = new Alert("Error", "Data integrity check failed.", image, AlertType.ERROR);
                                alert.setTimeout(4000);
                                ApplicationMidlet.display(alert, rootScreen);
                                return;
                            }

                            // The output name comes from the name stored inside the PNG, not from
                            // the PNG's own name.
                            setOutFile(data.getFilename()); // TODO: truncate if necessary
                            ApplicationMidlet.display(af);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Alert alert = new Alert("Error!", "Error when decoding file.", Images.getErrorImage(), AlertType.ERROR);
                            alert.setTimeout(4000);
                            ApplicationMidlet.display(alert, rootScreen);
                        }

                        
                    }else{ // file could not be read
                        Alert alert = new Alert("Error!", "Error when reading file.", Images.getErrorImage(), AlertType.ERROR);
                        alert.setTimeout(4000);
                        ApplicationMidlet.display(alert, rootScreen);
                    }

                }else{ // no PNG extension
                    Alert alert = new Alert("Error!", "Source for decoding must be a PNG file!", Images.getErrorImage(), AlertType.ERROR);
                    alert.setTimeout(4000);
                    ApplicationMidlet.display(alert, rootScreen);
                }
            }
        }).start();
    }

    /**
     * Takes the path FileBrowser saved in its static field when the file was selected. It splits
     * the path into dir and name for display and defaults the output dir to the input dir. Runs on
     * the job's worker thread and returns the full path for reading.
     */
    private String updateForm() {
        String inFile = FileBrowser.getSelectedPath();
        String inDir = FileUtilsME.getDirectory(inFile);
        setInDir(inDir);
        setInFile(FileUtilsME.getFilename(inFile));
        setOutDir(inDir);
        return inFile;
    }
    
}
