/*
 * Runs the whole start, Shortcut's constructor, against a temporary home laid out as on macOS and
 * checks that it sets the image and record folders, the key bindings and password parts, and
 * reopens a saved screenshot at its position with its line.
 */
package com.garranex.screenshot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garranex.screenshot.open.Line;

import java.awt.Color;
import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShortcutTest {

    @AfterEach
    void close() {
        Desk.closeWindows();
    }

    @Test
    void startSetsFoldersAndKeysAndReopensTheSavedScreenshots(@TempDir Path home) throws Exception {
        Path images = Files.createDirectories(home.resolve("Documents/k screenshots"));
        // The record folder sits under Library/Application Support, the macOS layout matching the
        // system set below.
        Path records = home.resolve("Library/Application Support/Garranex/screenshot/save");
        Desk.image(images, "shot", Color.BLUE);
        UUID id = UUID.randomUUID();
        Files.createDirectories(records);
        Files.writeString(records.resolve(id + ".txt"), "shot\r\n30,40\r\n1,2,3,4,");
        // Emptied first so the counts asserted below are only what the start adds.
        Logger.defaultkeys.clear();
        Password.items.clear();
        Password.order.clear();

        String realHome = System.getProperty("user.home");
        String realOs = System.getProperty("os.name");
        System.setProperty("user.home", home.toString());
        System.setProperty("screenshot.update.url", "http://127.0.0.1:1/");
        System.setProperty("os.name", "Mac OS X");
        // The start reads these properties while it is constructed, so they are put back in
        // finally even if it throws.
        try {
            new Shortcut();
        } finally {
            System.setProperty("os.name", realOs);
            System.setProperty("user.home", realHome);
            System.clearProperty("screenshot.update.url");
        }

        assertEquals(images, File.savelocation);
        assertEquals(records, File.save);
        assertEquals(8, Logger.defaultkeys.size());
        assertEquals(3, Password.items.size());
        var window = Desk.window(id);
        assertEquals(new Point(30, 40), window.getLocation());
        assertEquals(List.of(new Line(1, 2, 3, 4)), window.label.lines);
    }
}
