/*
 * Opens one saved screenshot window over a 100x80 blue image at 40,30 and drives its mouse and key
 * handlers directly. Records are written off the calling thread, so assertions on them go through
 * Desk.record, which waits for the expected text.
 */
package com.garranex.screenshot.open;

import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON3;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garranex.screenshot.Desk;
import com.garranex.screenshot.File;
import com.garranex.screenshot.Save;
import com.garranex.screenshot.SaveItem;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FrameTest {

	static final String EMPTY = "shot\r\n40,30\r\n";
	/**
	 * One horizontal line at y=40, half the image height, across most of its width.
	 */
	static final String LINE = EMPTY + "10,40,90,40,";

	Frame frame;

	@BeforeEach
	void open() throws Exception {
		Desk.os("Windows 10");
		Desk.folders();
		Desk.image(File.savelocation, "shot", Color.BLUE);
		File file = new File();
		file.name("shot");
		file.screenposition(new screenPosition(40, 30));
		// Showing the window writes its first record, with name and position but no lines, and the
		// assertion waits for it.
		frame = new Display(file).frame;
		assertEquals(EMPTY, Desk.record(file.uuid(), EMPTY));
	}

	@AfterEach
	void close() {
		Desk.closeWindows();
	}

	/** A drag with the button from the first point through the others, in window coordinates. */
	void drag(int button, int... points) {
		// Screen coordinates are the window coordinates plus the window's position of 40,30.
		frame.mousePressed(Desk.mouse(frame, MouseEvent.MOUSE_PRESSED, button, points[0], points[1], 40 + points[0], 30 + points[1]));
		for (int i = 2; i < points.length; i += 2) {
			frame.mouseDragged(Desk.mouse(frame, MouseEvent.MOUSE_DRAGGED, button, points[i], points[i + 1], 40 + points[i], 30 + points[i + 1]));
		}
		// The release carries zero coordinates, so the result must come from the press and drags
		// alone.
		frame.mouseReleased(Desk.mouse(frame, MouseEvent.MOUSE_RELEASED, button, 0, 0, 0, 0));
	}

	void key(int id, int code) {
		KeyEvent e = new KeyEvent(frame, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		if (id == KeyEvent.KEY_PRESSED) {
			frame.keyPressed(e);
		} else {
			frame.keyReleased(e);
		}
	}

	static boolean green(int rgb) {
		Color c = new Color(rgb);
		// Loose thresholds tell drawn green from the blue background despite JPEG colour noise.
		return c.getGreen() > 150 && c.getRed() < 100 && c.getBlue() < 100;
	}

	@Test
	void aLeftDragDrawsAndTheReleaseSavesTheLines() {
		drag(BUTTON1, 10, 10, 20, 15, 30, 20);
		// Three points make two segments sharing the middle point, which the record repeats in
		// both groups of four.
		assertEquals(List.of(new Line(10, 10, 20, 15), new Line(20, 15, 30, 20)), frame.label.lines);
		assertEquals(EMPTY + "10,10,20,15,20,15,30,20,", Desk.record(frame.file.uuid(), EMPTY + "10,10,20,15,20,15,30,20,"));
	}

	@Test
	void aRightDragMovesTheWindowAndTheReleaseSavesThePosition() {
		drag(BUTTON3, 5, 5, 55, 35, 105, 65);
		// The pointer moves from screen 45,35 to 145,95, by 100,60, so the window goes from 40,30
		// to 140,90; no line is drawn.
		assertEquals(new Point(140, 90), frame.getLocation());
		assertTrue(frame.label.lines.isEmpty());
		assertEquals("shot\r\n140,90\r\n", Desk.record(frame.file.uuid(), "shot\r\n140,90\r\n"));
	}

	@Test
	void resetNeedsControlThenClearsTheLinesAndTheRecord() {
		drag(BUTTON1, 10, 40, 90, 40);
		assertEquals(LINE, Desk.record(frame.file.uuid(), LINE));
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_R);
		assertEquals(1, frame.label.lines.size());
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_R);
		assertTrue(frame.label.lines.isEmpty());
		assertEquals(EMPTY, Desk.record(frame.file.uuid(), EMPTY));

		// On macOS the command key is META, and CTRL counts for nothing.
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL);
		Desk.os("Mac OS X");
		drag(BUTTON1, 10, 40, 90, 40);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_R);
		assertEquals(1, frame.label.lines.size());
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_META);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_R);
		assertTrue(frame.label.lines.isEmpty());
	}

	@Test
	void aResetWhileASaveRunsEndsUpInTheRecord() throws Exception {
		drag(BUTTON1, 10, 40, 90, 40);
		assertEquals(LINE, Desk.record(frame.file.uuid(), LINE));
		// Snapshot of the frame with its line, as a save would take it before the reset.
		SaveItem running = frame.saveItem();
		frame.runningSave = true;
		// With runningSave set, the reset happens while the earlier save still counts as running.
		Frame.reset(frame);
		Save.runMethod(new Save(running, frame));
		// Read without waiting, so runMethod must have written by the time it returns, and the
		// stale line must not come back.
		assertEquals(EMPTY, Files.readString(Desk.record(frame.file.uuid())));
	}

	@Test
	void saveNeedsControlThenWritesNumberedCopiesWithTheDrawing() throws Exception {
		drag(BUTTON1, 10, 40, 90, 40);
		Path first = File.savelocation.resolve("shot copy 1.jpg");
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_S);
		assertFalse(Files.exists(first));
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_S);
		// Control is still held, so the second S writes copy 2 next to copy 1.
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_S);
		assertTrue(Files.exists(File.savelocation.resolve("shot copy 2.jpg")));
		BufferedImage copy = ImageIO.read(first.toFile());
		assertTrue(green(copy.getRGB(50, 40)));
		assertFalse(green(copy.getRGB(50, 10)));
	}

	@Test
	void copyPutsTheWindowWithItsDrawingOnTheClipboard() {
		drag(BUTTON1, 10, 40, 90, 40);
		// Text goes on the clipboard first, so an image left from earlier can't pass the check.
		Desk.clipboard("text");
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_C);
		BufferedImage copy = (BufferedImage) Desk.clipboard(DataFlavor.imageFlavor);
		assertEquals(100, copy.getWidth());
		assertEquals(80, copy.getHeight());
		assertTrue(green(copy.getRGB(50, 40)));
	}

	@Test
	void escapeDeletesTheRecordAndHidesTheWindow() {
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ESCAPE);
		assertFalse(Files.exists(Desk.record(frame.file.uuid())));
		assertFalse(frame.isVisible());
	}
}
