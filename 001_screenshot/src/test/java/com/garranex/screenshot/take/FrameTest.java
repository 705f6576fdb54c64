/*
 * Drags across a selection overlay sitting at 0,0, with the real pointer moved to match, and
 * checks that a dragged region becomes a JPEG, a screenshot window at the region's corner, a
 * record and a clipboard image, while a plain click captures nothing.
 */
package com.garranex.screenshot.take;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garranex.screenshot.Desk;
import com.garranex.screenshot.File;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FrameTest {

    Robot robot;
    /**
     * Handed to the overlay, which fills in its name and id or marks it errored.
     */
    File file = new File();
    Frame overlay;

    @BeforeEach
    void screen() throws Exception {
        Desk.os("Windows 10");
        Desk.folders();
        robot = new Robot();
        overlay = new Frame(new panel(), file);
    }

    @AfterEach
    void close() {
        Desk.closeWindows();
    }

    /** Moves the pointer and hands the overlay the event there; the overlay sits at (0,0). */
    void mouse(int id, int x, int y) {
        // The real pointer moves too, and waitForIdle lets it land before the event is handled.
        robot.mouseMove(x, y);
        robot.waitForIdle();
        MouseEvent e = Desk.mouse(overlay, id, MouseEvent.BUTTON1, x, y, x, y);
        switch (id) {
            case MouseEvent.MOUSE_PRESSED -> overlay.mousePressed(e);
            case MouseEvent.MOUSE_DRAGGED -> overlay.mouseDragged(e);
            default -> overlay.mouseReleased(e);
        }
    }

    @Test
    void aDragCapturesTheRegionThenShowsSavesAndCopiesIt() throws Exception {
        JFrame target = new JFrame();
        target.setUndecorated(true);
        target.getContentPane().setBackground(Color.MAGENTA);
        target.setBounds(200, 150, 200, 150);
        target.setVisible(true);
        // Gives the magenta window time to be painted before the screen is captured.
        robot.delay(500);
        robot.waitForIdle();

        mouse(MouseEvent.MOUSE_PRESSED, 220, 170);
        mouse(MouseEvent.MOUSE_DRAGGED, 260, 200);
        mouse(MouseEvent.MOUSE_DRAGGED, 300, 230);
        // Press at 220,170 and release at 300,230 select an 80x60 region lying wholly inside the
        // magenta window, which spans 200 to 400 by 150 to 300.
        mouse(MouseEvent.MOUSE_RELEASED, 300, 230);

        assertFalse(file.errored());
        // Date and time down to milliseconds; the day may have one or two digits.
        assertTrue(file.name().matches("\\d{4}-\\d{2}-\\d{1,2} \\d{2}-\\d{2}-\\d{2} \\d{3}"), file.name());
        BufferedImage jpg = ImageIO.read(File.savelocation.resolve(file.name() + ".jpg").toFile());
        assertEquals(80, jpg.getWidth());
        assertEquals(60, jpg.getHeight());
        Color centre = new Color(jpg.getRGB(40, 30));
        // Loose bounds allow for JPEG noise around pure magenta.
        assertTrue(centre.getRed() > 200 && centre.getGreen() < 60 && centre.getBlue() > 200, centre.toString());
        // The window opens at the region's top-left corner, and the record holds the name and that
        // position with no lines.
        assertEquals(new Point(220, 170), Desk.window(file.uuid()).getLocation());
        String record = file.name() + "\r\n220,170\r\n";
        assertEquals(record, Desk.record(file.uuid(), record));
        assertTrue(Desk.clipboard(DataFlavor.imageFlavor) instanceof BufferedImage);
    }

    @Test
    void aClickWithoutADragCapturesNothing() throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, 220, 170);
        mouse(MouseEvent.MOUSE_RELEASED, 220, 170);
        // Press and release at one point select nothing, so the file is marked errored and the
        // fresh image folder stays empty.
        assertTrue(file.errored());
        try (var images = Files.list(File.savelocation)) {
            assertEquals(0, images.count());
        }
    }
}
