/*
 * Writes record files by hand into a fresh save folder and checks how Save turns them into
 * screenshot windows and which ones it deletes. A record is the image name, then "x,y" for the
 * window position, then integers in groups of four, one group per line, each number followed by a
 * comma.
 */
package com.garranex.screenshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.garranex.screenshot.open.Line;

import java.awt.Color;
import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SaveTest {

    @BeforeEach
    void folders() throws Exception {
        Desk.folders();
        // Each record below names "shot", a 100x80 blue JPEG in the image folder.
        Desk.image(File.savelocation, "shot", Color.BLUE);
    }

    @AfterEach
    void close() {
        Desk.closeWindows();
    }

    Path record(String name, String content) throws Exception {
        return Files.writeString(File.save.resolve(name + ".txt"), content);
    }

    @Test
    void aRecordOpensItsScreenshotAtItsPositionWithItsLines() throws Exception {
        UUID id = UUID.randomUUID();
        // Nine numbers give two lines, 1,2,3,4 and 5,6,7,8; the lone 9 makes no line.
        Save.open(record(id.toString(), "shot\r\n60,50\r\n1,2,3,4,5,6,7,8,9,"));
        // The window is looked up right after open returns, so open is expected to have shown it
        // by then.
        var window = Desk.window(id);
        assertEquals(new Point(60, 50), window.getLocation());
        assertEquals(List.of(new Line(1, 2, 3, 4), new Line(5, 6, 7, 8)), window.label.lines);
    }

    @Test
    void aBadPositionOpensAtTheOrigin() throws Exception {
        UUID id = UUID.randomUUID();
        // Non-numeric coordinates don't reject the record; the window opens at 0,0 instead.
        Save.open(record(id.toString(), "shot\r\nleft,top\r\n"));
        assertEquals(new Point(0, 0), Desk.window(id).getLocation());
    }

    @Test
    void recordsThatCannotLoadAreDeletedAndTheOthersStillOpen() throws Exception {
        Path noName = record(UUID.randomUUID().toString(), "");
        Path noImage = record(UUID.randomUUID().toString(), "gone\r\n1,1\r\n");
        // A valid id plus one more character serves as the file name.
        Path longName = record(UUID.randomUUID() + "0", "shot\r\n1,1\r\n");
        Path badId = record("not-an-id", "shot\r\n1,1\r\n");
        Path badLine = record(UUID.randomUUID().toString(), "shot\r\n1,1\r\n1,2,x,4,");
        UUID good = UUID.randomUUID();
        record(good.toString(), "shot\r\n1,1\r\n");
        // One bad record doesn't stop the rest: all five are deleted and the good one still opens.
        Save.openAll();
        for (Path p : List.of(noName, noImage, longName, badId, badLine)) {
            assertFalse(Files.exists(p), p.toString());
        }
        assertNotNull(Desk.window(good));
    }
}
