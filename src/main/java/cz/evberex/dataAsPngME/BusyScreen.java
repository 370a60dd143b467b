/*
 * Canvas shown while a long job runs on another thread. It paints a white screen with the progress
 * image centred and its label below. If the image failed to load, it shows a fallback message
 * instead.
 */
package cz.evberex.dataAsPngME;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BusyScreen extends Canvas {

    private Image image;
    private String text;

    public BusyScreen(String text) {
        this.text = text;

        try {
            image = Image.createImage("/progress-bar.gif");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        if(image !=null){
            g.drawImage(image, getWidth()/2, getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);

            g.setColor(0x000000);
            // The label baseline sits 20% of the height below the centre, e.g. height 300 puts it
            // at 150 + 60 = 210.
            g.drawString(text, getWidth()/2,
                    getHeight()/2 + (int)(getHeight() * 0.2),
                        Graphics.BASELINE | Graphics.HCENTER);
        }else{
            g.setColor(0x000000);
            g.drawString("No image available",
                    getWidth()/2, getHeight()/2, Graphics.BASELINE | Graphics.HCENTER);
        }
        
    }

}
