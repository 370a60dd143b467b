package cz.evberex.dataAsPngME;

import javax.microedition.lcdui.Display;

/**
 * MyDisplayable interface.
 * A screen that is shown with links to its previous and next screens.
 */
public interface MyDisplayable {

    /**
     * Receives the Display and the neighbouring screens, then shows the screen.
     */
    void display(Display display, MyDisplayable previousScreen, MyDisplayable nextScreen);

    void display();
}
