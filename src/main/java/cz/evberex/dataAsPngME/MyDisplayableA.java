/*
 * Keeps the display and the neighbouring screens, then calls the subclass's display(). It sets all
 * three fields first, so display() can use them.
 */
package cz.evberex.dataAsPngME;

import javax.microedition.lcdui.Display;

public abstract class MyDisplayableA implements MyDisplayable {

    protected Display display;
    protected MyDisplayable nextScreen, previousScreen;

    public void display(Display display, MyDisplayable previousScreen, MyDisplayable nextScreen){
        this.display = display;
        this.previousScreen = previousScreen;
        this.nextScreen = nextScreen;

        display();
    }

    public  abstract void display();
    
}
