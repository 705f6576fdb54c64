package com.garranex.screenshot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/**
 * Test helper: the system, the folders, screenshot files, events and waiting for the program's
 * own threads.
 */
public class Desk {

    /** Makes OS take the given system, then puts os.name back. */
    public static void os(String name) {
        String real = System.getProperty("os.name");
        System.setProperty("os.name", name);
        OS.set();
        System.setProperty("os.name", real);
    }

    /** Points File's image and record folders at new temporary ones. */
    public static void folders() throws IOException {
        Path home = Files.createTempDirectory("home");
        File.savelocation = Files.createDirectories(home.resolve("Documents/k screenshots"));
        File.save = Files.createDirectories(home.resolve("save"));
    }

    /** Writes a 100x80 JPEG of one colour as <folder>/<name>.jpg. */
    public static void image(Path folder, String name, Color colour) throws IOException {
        BufferedImage img = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 100, 80);
        ImageIO.write(img, "jpg", folder.resolve(name + ".jpg").toFile());
    }

    public static Path record(UUID id) {
        return File.save.resolve(id + ".txt");
    }

    /** Waits up to five seconds for the record to read as expected, and returns what it reads. */
    public static String record(UUID id, String expected) {
        return await(() -> {
            try {
                return Files.readString(record(id));
            } catch (IOException e) {
                return null;
            }
        }, expected);
    }

    /** Polls the value for up to five seconds until it equals the expected one. */
    public static <T> T await(Supplier<T> value, T expected) {
        T now = value.get();
        for (int i = 0; i < 100 && !Objects.equals(now, expected); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
            now = value.get();
        }
        return now;
    }

    /** The screenshot window showing the record with this id, or null. */
    public static com.garranex.screenshot.open.Frame window(UUID id) {
        return Arrays.stream(java.awt.Frame.getFrames())
                .filter(f -> f instanceof com.garranex.screenshot.open.Frame o && o.file.uuid().equals(id) && o.isVisible())
                .map(f -> (com.garranex.screenshot.open.Frame) f)
                .findFirst().orElse(null);
    }

    public static void closeWindows() {
        Arrays.stream(java.awt.Frame.getFrames()).forEach(java.awt.Frame::dispose);
    }

    public static MouseEvent mouse(Component c, int id, int button, int x, int y, int screenX, int screenY) {
        return new MouseEvent(c, id, 0, 0, x, y, screenX, screenY, 1, false, button);
    }

    public static void clipboard(String text) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }

    public static Object clipboard(DataFlavor flavor) {
        try {
            return Toolkit.getDefaultToolkit().getSystemClipboard().getData(flavor);
        } catch (Exception e) {
            return null;
        }
    }
}
