/*
 * Main menu listing decode, encode and info. Run, also the select action, dispatches on the
 * selected index; every other command goes to the MIDlet, which ends the app on Exit. Decode and
 * encode open a FileBrowser in file mode, carrying the matching ActionForm trail. Picking a file
 * there then creates the ActionForm that runs the job. Info shows a memory report form.
 */
package cz.evberex.dataAsPngME;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public class MainMenu extends List
        implements CommandListener {

    private ApplicationMidlet rootMidlet;
    private Command ok;
    private Command exit;

    public MainMenu(ApplicationMidlet rootMidlet) {
        super("hlavni menu", Choice.IMPLICIT); // String title, int listtype

        this.rootMidlet = rootMidlet;
        ok = new Command("Run", Command.OK, 2);
        exit = new Command("Exit", Command.EXIT, 2);
        append("png2file (decode)", null);
        append("file2png (encode)", null);
        append("info", null);
        
        addCommand(ok);
        addCommand(exit);
        
        setSelectCommand(ok);

        setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable displayable) {
        if (cmd == ok) {
            chooseFromMenu();
        } else {
            rootMidlet.commandAction(cmd, displayable);
        }
    }

    /**
     * Indexes follow the append order in the constructor: 0 decode, 1 encode, 2 info.
     */
    private void chooseFromMenu() {
        int selected = getSelectedIndex();

        if(selected==0){
            decode();
        }else if(selected==1){
            encode();
        } else if(selected==2){
            showSystemInfo();
        }
    }

    private void showSystemInfo(){
        Form form = new Form("System info");
        Runtime rtime = Runtime.getRuntime();
        StringBuffer sb = new StringBuffer();
        sb.append("Total memory: ").append(rtime.totalMemory() / 1024L).append("kB\n\n");
        sb.append("Free memory: ").append(rtime.freeMemory() / 1024L).append("kB \n\n");
        // Reports half the free memory as the limit, e.g. 800 kB free shows 400 kB.
        sb.append("max file size we can process ~ ").append(rtime.freeMemory() /1024L /2).append("kB \n\n");

        form.append(sb.toString());

        final Command back = new Command("Back", Command.BACK, 2);
        form.addCommand(back);
        form.setCommandListener(this);

        final Displayable ths = this;
        // Replaces the listener set just above, so any command on this form, Back included,
        // returns to this menu.
        form.setCommandListener(new CommandListener() {

            public void commandAction(Command cmd, Displayable d) {
                ApplicationMidlet.display(ths);
            }
        });

        ApplicationMidlet.display(form);
    }

    private void encode(){

        // The menu is the browser's rootScreen, so Back at the top of the browser returns here.
        FileBrowser fb = new FileBrowser(FileBrowser.MODE_SELECT_FILE, this, ActionForm.TRAIL_ENCODE);
        ApplicationMidlet.display(fb);
    }

    private void decode(){

        FileBrowser fb = new FileBrowser(FileBrowser.MODE_SELECT_FILE, this, ActionForm.TRAIL_DECODE);
        ApplicationMidlet.display(fb);
    }
}
