/*
 * Loads the 48-pixel error and OK icons from the application's resources anew on each call. It
 * returns null if loading fails, and callers pass the result straight to an Alert.
 */
package cz.evberex.dataAsPngME;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Images {

    private static final String ERROR = "/error48.png";
    private static final String OK = "/ok48.png";

    public static Image getErrorImage(){
        Image errorImage = null;
        try {
            errorImage = Image.createImage(ERROR);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return errorImage;
    }

    public static Image getOKImage(){
        Image okImage = null;
        try {
            okImage = Image.createImage(OK);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return okImage;
    }
}
