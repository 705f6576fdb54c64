/*
 * Builds the selection overlay in the constructor, sized as one rectangle that spans every
 * attached screen. When `run` is started on its own thread, it keeps raising the overlay to the
 * front once a second until the frame reports that the selection is done. It then sets its own
 * `close` flag for callers that poll it.
 */
package com.garranex.screenshot.take;

import com.garranex.screenshot.File;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class Take extends Thread{

    boolean close = false;
    Frame frame;
    
    public Take(File file){
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] screens = ge.getScreenDevices();
        // Starting at 0 keeps the origin inside the box. Example: screens (0, 0, 1920×1080) and
        // (-1280, 0, 1280×1024) give minx -1280 and maxx 1920, so width 3200 and height 1080.
        int minx = 0;
        int miny = 0;
        int maxx = 0;
        int maxy = 0;
        // bounding box spanning all screens
        for (GraphicsDevice screen : screens) {
            Rectangle screenBounds = screen.getDefaultConfiguration().getBounds();
            minx = screenBounds.x < minx ? screenBounds.x : minx;
            miny = screenBounds.y < miny ? screenBounds.y : miny;
            maxx = screenBounds.width + screenBounds.x > maxx ? screenBounds.width + screenBounds.x : maxx;
            maxy = screenBounds.height + screenBounds.y > maxy ? screenBounds.height + screenBounds.y : maxy;
        }

        int width = maxx - minx;
        int height = maxy - miny;

        panel panel= new panel();
        panel.setPreferredSize(new Dimension(0,0));
        panel.setOpaque(true); 
        panel.setBackground(new Color(242, 242, 242, 100));

        // The frame is created at zero size, then placed at the box origin and shown above other
        // windows.
        this.frame = new Frame(panel, file);
        
        this.frame.setSize(width, height);
        this.frame.setLocation(minx, miny);
        this.frame.setVisible(true);
        this.frame.toFront();
        this.frame.requestFocus();
        this.frame.setAlwaysOnTop(true); 
        this.frame.repaint();
    }

    @Override
    public void run(){

        // keep the overlay in front until the selection is finished
        while(this.frame.close() == false){
            this.frame.toFront();
            this.frame.requestFocus();
            this.frame.setAlwaysOnTop(true); 
            this.frame.repaint();

            // An interrupt only cuts the wait short; the loop ends only when the frame's close
            // flag is set.
            try {
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                
            }
        }

        this.close = true;
    }

    public boolean close(){
        return this.close;
    }
}
