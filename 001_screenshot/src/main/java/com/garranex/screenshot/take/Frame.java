/*
 * Shows a full-screen translucent overlay on which the user drags out a rectangle, then captures
 * that part of the screen as a JPEG. A press records the start point in both window and screen
 * coordinates and sets `clicked`. Each drag resizes the inner panel to the current selection and
 * stores its size in the `now*` fields. The release closes the window, builds the screen rectangle
 * from the press and release points and hands it to `moveScreenshot`, which writes or stores the
 * image and opens `Display`. The volatile `close` flag tells the thread running `Take.run` that
 * the selection is finished.
 */
package com.garranex.screenshot.take;

import com.garranex.screenshot.File;
import com.garranex.screenshot.open.Display;
import com.garranex.screenshot.open.screenPosition;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.image.MultiResolutionImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class Frame extends JFrame implements  MouseListener, MouseInputListener{

    /**
     * Written on the event thread at the end of `mouseReleased` and polled by `Take.run` on
     * another thread, so volatile makes the change visible there.
     */
    volatile boolean close = false;
    JPanel panel;
    public boolean clicked = false;
    /**
     * Press point relative to the window (`x`, `y`) and on the screen (`xscreen`, `yscreen`); the
     * screen pair becomes the capture's top-left corner.
     */
    public int x = 0;
    public int y = 0;
    public int xscreen = 0;
    public int yscreen = 0;
    /**
     * Selection from the most recent drag, in window coordinates; `nowWidth` and `nowHeight` stay
     * 0 until a drag moves the pointer, and `moveScreenshot` refuses to capture while either is 0.
     */
    public int nowX = 0;
    public int nowY = 0;
    public int nowScreenX = 0;
    public int nowScreenY = 0;
    public int nowWidth = 0;
    public int nowHeight = 0;
    public File file;

    public Frame(JPanel panel, File file){
        this.file = file;
        this.panel = panel;
        if(File.logo != null){
            setIconImage(Toolkit.getDefaultToolkit().getImage(File.logo.toString()));
        }

        setLayout(new FlowLayout());
        add(this.panel);
        // Starts with zero size; `Take` sets the real size and location to cover every screen.
        setSize(new Dimension(0, 0));
        // Must come before the translucent background: Swing only allows a colour with alpha on an
        // undecorated frame, and the decoration can only change before the frame is shown.
        setUndecorated(true);
        setBackground(new Color(0,0,0,30));

        repaint();
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e) {
        this.clicked = true;
        this.x = e.getX();
        this.y = e.getY();

        Point p = MouseInfo.getPointerInfo().getLocation();

        this.xscreen = p.x;
        this.yscreen = p.y;
        // Collapses the highlight panel to the press point until the first drag gives it a size.
        panel.setBounds(e.getX(), e.getY(), 0, 0);
        panel.repaint();
    }

    /**
     * Draws the image onto an RGB buffer of the same size, dropping any alpha channel so the
     * result can be encoded as JPEG.
     */
    public static  BufferedImage imageToBufferedImage(Image im) {
        BufferedImage bi = new BufferedImage
                (im.getWidth(null),im.getHeight(null),BufferedImage.TYPE_INT_RGB);
        Graphics bg = bi.getGraphics();
        bg.drawImage(im, 0, 0, null);
        bg.dispose();
        return bi;
    }

    @Override
    public void mouseReleased(MouseEvent e) {

        // Removes the overlay before the capture so the translucent layer is not drawn over the
        // captured pixels.
        dispose();

        Point p = MouseInfo.getPointerInfo().getLocation();

        int releasex = p.x;
        int releasey = p.y;
        
        // normalise so that xscreen/yscreen is the top-left corner
        if(this.xscreen > releasex){
            releasex = this.xscreen;
            this.xscreen = p.x;
        }
        if(this.yscreen > releasey){
            releasey = this.yscreen;
            this.yscreen = p.y;
        }

        // Example: press at screen (500, 300) and release at (200, 400) swaps x to give a left
        // edge of 200 and a width of 300; y needs no swap, so the height is 100.
        int width = releasex - this.xscreen;
        int height = releasey - this.yscreen;

        // On either failure the file is only marked errored; `close` is still set afterwards, so
        // the loop in `Take` ends anyway.
        try{
            moveScreenshot(this, this.nowWidth, this.nowHeight, width, height);
        }catch (AWTException exc){
            exc.printStackTrace();
            this.file.errored(true);
        } catch (IOException ioex) {
            ioex.printStackTrace();
            this.file.errored(true);
        }

        this.close = true;
    }

    /**
     * Captures only when both the drag size and the screen size are positive. A click without a
     * drag leaves `nowWidth` at 0, so the file is marked errored and false is returned. The screen
     * position is recorded on the file before the capture.
     */
    public static boolean moveScreenshot(Frame frame, int nowWidth, int nowHeight, int width, int height) throws AWTException, FileNotFoundException, IOException{
        if(nowWidth > 0 && nowHeight > 0 && width > 0 && height > 0){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d HH-mm-ss SSS");
            screenPosition sposition = new screenPosition(frame.xscreen, frame.yscreen);
            frame.file.screenposition(sposition);
                    
            Robot robot = new Robot();
            MultiResolutionImage capture = robot.createMultiResolutionScreenCapture(new Rectangle(frame.xscreen, frame.yscreen, width, height));

            List<Image> variants = capture.getResolutionVariants();
            BufferedImage img = null;

            if (variants.size() > 0) {
                img = imageToBufferedImage(variants.get(0));
            }

            // With a save location the JPEG goes to disk; otherwise its bytes are kept on the
            // `File` object for `Display`.
            if(frame.file.saveLocation() != null){

                ByteArrayOutputStream bufferimage = File.toJpeg(img);
                // The name is the current time down to milliseconds, so two captures only share a
                // name if they happen in the same millisecond.
                frame.file.name(sdf.format(new Date()));
                java.io.File filesaved = new java.io.File(frame.file.saveLocation()+"/"+frame.file.name()+".jpg");

                // `createNewFile` returns false when the path already exists; in that case nothing
                // is written, and `Display` still opens.
                if(filesaved.createNewFile()){
                    try (FileOutputStream outputStream = new FileOutputStream(filesaved)) {
                        outputStream.write(bufferimage.toByteArray());
                    }
                }
            }else{
                frame.file.bytes(File.toJpeg(img));
            }

            new Display(frame.file);
            return true;
        }else{
            frame.file.errored(true);
            return false;
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {

    }

    @Override
    public void mouseDragged(MouseEvent e) {
        this.mouseDraggedAction(e);
    }

    /**
     * Builds a rectangle with a non-negative size from the press point and the current pointer,
     * whichever way the user drags. Example: press at window x 100 and drag to 40 gives left 40
     * and width 60. Dragging to 150 instead gives left 100 and width 50, and `nowScreenX` is moved
     * back from the pointer by 50.
     */
    public boolean mouseDraggedAction(MouseEvent e){
        
        Point p = MouseInfo.getPointerInfo().getLocation();

        // Drags that begin without a recorded press are ignored, and false is returned.
        if(!this.clicked){
           return false;
        }
        int positionx = e.getX();
        int width = this.x - e.getX();
        this.nowScreenX = p.x;

        if(e.getX() > this.x){
            positionx = this.x;
            width = e.getX() - this.x;
            this.nowScreenX = this.nowScreenX - width;
        }

        int positiony = e.getY();
        int height = this.y - e.getY();
        this.nowScreenY = p.y;

        if(e.getY() > this.y){
            positiony = this.y;
            height = e.getY() - this.y;
            this.nowScreenY = this.nowScreenY - height;
        }
        this.nowX = positionx;
        this.nowY = positiony;
        this.nowWidth = width;
        this.nowHeight = height;
        panel.setBounds(positionx, positiony, width, height);

        return true;
    }

    public boolean close(){
        return this.close;
    }
}
