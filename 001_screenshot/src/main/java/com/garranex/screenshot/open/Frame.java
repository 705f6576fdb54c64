/*
 * Shows one screenshot in a borderless, nearly transparent window at its stored screen position.
 * There the user draws green lines with a left-button drag, moves the window with a right-button
 * drag, and uses modifier shortcuts (Control on Windows, Command on Mac) to clear the lines, save
 * a copy, copy to the clipboard or close. The label holds the drawn lines. The constructor, every
 * mouse release and every reset start a background save of the id, name, position and a snapshot
 * of the lines. Pressing the modifier key sets the control flag and releasing it clears the flag;
 * letter shortcuts act only while the flag is set, but Escape closes at any time.
 */
package com.garranex.screenshot.open;

import com.synevel.clipboard.Image;
import com.garranex.screenshot.File;
import com.garranex.screenshot.OS;
import com.garranex.screenshot.Save;
import com.garranex.screenshot.SaveItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.event.MouseInputListener;

public class Frame extends JFrame implements MouseListener, MouseInputListener, KeyListener {

	/**
	 * Button held during the current drag; it is 0 between a release and the next press.
	 */
	int button = 0;
	int width = 0;
	int height = 0;
	int screenRelativePositionX = 0;
	int screenRelativePositionY = 0;
	int startLineX = 0;
	int startLineY = 0;
	/**
	 * Window screen position, kept current by right-button moves and sent with each save.
	 */
	public int x = 0;
	public int y = 0;
	public label label;
	public File file;

	public boolean changed = true;
	Display display;
	/**
	 * This class only sets these flags, and runSave starts no new save while runningSave stays
	 * true.
	 */
	public boolean runningSave = false;
	public boolean runningSaveAgain = false;

	boolean control = false;

	public Frame(Display display, File file) {

		this.display = display;
		this.file = file;

		if (File.logo != null) {
			setIconImage(Toolkit.getDefaultToolkit().getImage(File.logo.toString()));
		}

		ImageIcon image = null;
		// A named file is read from its save location as name.jpg; otherwise the image comes from
		// the file's in-memory bytes.
		if (file.name() != null) {
			image = new ImageIcon(file.saveLocation() + "/" + file.name() + ".jpg");
		} else {
			image = new ImageIcon(file.bytes().toByteArray());
		}

		this.label = new label(image);
		this.add(this.label);

		this.width = image.getIconWidth();
		this.height = image.getIconHeight();
		screenPosition sposition = file.screenposition();
		setLocation(sposition.x(), sposition.y());
		setSize(new Dimension(image.getIconWidth(), image.getIconHeight()));
		// This is allowed here because the frame is not yet shown; Display calls setVisible
		// afterwards.
		setUndecorated(true);
		setBackground(new Color(0, 0, 0, 30));

		this.toFront();
		requestFocus();
		this.label.requestFocus();

		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);

		this.x = sposition.x();
		this.y = sposition.y();

		// The first save records the opened window before any lines exist.
		runSave();

	}

	public void runSave() {
		// Only one save runs at a time; a request during a running save is flagged for later
		if (this.runningSave == false) {
			this.runningSave = true;
			new Save(saveItem(), this).start();
		} else {
			this.runningSaveAgain = true;
		}
	}

	public SaveItem saveItem() {
		// The copy lets the background save see the lines as they are now, unaffected by later
		// additions or a reset.
		List<Line> copylines = new ArrayList<Line>();
		copylines.addAll(this.label.lines);
		return new SaveItem(this.file.uuid(), this.file.name(), this.x, this.y, copylines);
	}

	public void control(boolean control) {
		this.control = control;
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
		this.button = e.getButton();
		// The same press point serves as the start of a drawn line and as the grab offset for
		// moving.
		this.startLineX = e.getX();
		this.startLineY = e.getY();
		this.screenRelativePositionX = e.getX();
		this.screenRelativePositionY = e.getY();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		this.button = 0;
		// Each release, after drawing or after moving, saves the current lines and position.
		runSave();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (this.button == 0) {
			this.button = e.getButton();
		}

		// Left button draws, right button moves the window
		switch (this.button) {
		case MouseEvent.BUTTON1:
			mouseDraggedOne(this, e);
			break;
		case MouseEvent.BUTTON3:
			mouseDraggedThree(this, e);
			break;
		}
	}

	public static boolean mouseDraggedOne(Frame frame, MouseEvent e) {
		// Each drag event adds one segment from the previous point to the current one and then
		// advances the start, so a drag traces a polyline: a press at (10,10) followed by drags to
		// (12,11) and (15,13) adds (10,10)-(12,11) and (12,11)-(15,13).
		frame.label.addLine(frame.startLineX, frame.startLineY, e.getX(), e.getY());
		frame.startLineX = e.getX();
		frame.startLineY = e.getY();
		frame.label.repaint();
		return true;
	}

	public static boolean mouseDraggedThree(Frame frame, MouseEvent e) {
		// The press offset stays under the cursor, and x and y are stored so the next save carries
		// the new position.
		frame.x = e.getLocationOnScreen().x - frame.screenRelativePositionX;
		frame.y = e.getLocationOnScreen().y - frame.screenRelativePositionY;
		frame.setBounds(frame.x, frame.y, frame.width, frame.height);
		return true;
	}

	/**
	 * Each Check variant runs its action only while the modifier is held and otherwise returns
	 * false.
	 */
	public static boolean resetCheck(Frame frame) {
		if (frame.control == false) {return false;}
		return reset(frame);
	}

	public static boolean reset(Frame frame) {
		// The lines are cleared, the window repaints to the bare image, and the empty line list is
		// saved.
		frame.label.reset();
		frame.label.repaint();
		frame.runSave();
		return true;
	}

	public static boolean resaveCheck(Frame frame) {
		if (frame.control == false) {return false;}
		return resave(frame);
	}

	public static boolean resave(Frame frame) {
		// The window's current size is used here, not the stored image size.
		return reSaveImage(frame.label, frame.getWidth(), frame.getHeight(), frame.file);
	}

	public static boolean copyCheck(Frame frame) {
		if (frame.control == false) {return false;}
		return copy(frame);
	}

	public static boolean copy(Frame frame) {
		// Paints the label, image plus lines, into an RGB image of the stored image size and
		// places it on the clipboard.
		BufferedImage img = new BufferedImage(frame.width, frame.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = img.createGraphics();
		frame.label.paint(g2d);

		Image.setClipboard(img);
		return true;
	}

	public static boolean exit(Frame frame) {
		// Deletes the stored entry for this screenshot, then hides and releases the window.
		Save.delete(frame.file.uuid());
		frame.removeAll();
		frame.setVisible(false);
		frame.dispose();
		return true;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Only Mac and Windows are handled; on any other system the flag never turns on and no key
		// does anything.
		switch (new OS().get()) {
		case MAC:
			switch (e.getKeyCode()) {
			case KeyEvent.VK_META:
				control(true);
				break;
			}
			return;
		case WINDOWS:
			switch (e.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
				control(true);
				break;
			}
			return;
		default:
			return;
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		switch (new OS().get()) {
		case WINDOWS:
			switch (e.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
			case KeyEvent.VK_META:
				control(false);
				break;
			// Shortcuts fire on key release, while the modifier is still flagged as held.
			case KeyEvent.VK_R:
				resetCheck(this);
				break;
			case KeyEvent.VK_S:
				resaveCheck(this);
				break;
			case KeyEvent.VK_C:
				copyCheck(this);
				break;
			// Escape closes the window without the modifier.
			case KeyEvent.VK_ESCAPE:
				exit(this);
				break;
			}
			break;
		// The Mac branch has no copy shortcut.
		case MAC:
			switch (e.getKeyCode()) {
			case KeyEvent.VK_META:
				control(false);
				break;
			case KeyEvent.VK_R:
				resetCheck(this);
				break;
			case KeyEvent.VK_S:
				resaveCheck(this);
				break;
			case KeyEvent.VK_ESCAPE:
				exit(this);
				break;
			}
			break;
		default:
			return;
		}
	}
	
	@Override
	public void keyTyped(KeyEvent e) {
		
	}

	private static boolean reSaveImage(label labelPanel, int width, int height, File file) {
		
		// Without a save location there is nowhere to write, so no copy is saved.
		if (file.saveLocation() == null) {return false;}

		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = img.createGraphics();
		labelPanel.paint(g2d);

		ByteArrayOutputStream bufferimage = File.toJpeg(img);

		// Find the first "<name> copy N.jpg" that does not exist yet
		boolean uniquename = false;
		// Numbering starts at 1 and takes the first free name: if "shot copy 1.jpg" and "shot copy
		// 2.jpg" exist, the new file is "shot copy 3.jpg".
		int copynumber = 1;
		java.io.File filesaved = null;
		while (uniquename == false) {
			filesaved = new java.io.File(
					file.saveLocation() + "/" + file.name() + " copy " + copynumber + ".jpg");
			if (filesaved.exists() == false) {
				uniquename = true;
			}
			copynumber++;
		}
		
		if (filesaved == null) {return false;}

		try {
			// If the file appeared after the exists check, createNewFile returns false and the
			// copy is abandoned rather than overwriting that file.
			if (filesaved.createNewFile() == false) {
				return false;
			}

			// try-with-resources closes the stream even when the write fails, and any I/O error
			// reports false.
			try (FileOutputStream outputStream = new FileOutputStream(filesaved)) {
				outputStream.write(bufferimage.toByteArray());
			}

		} catch (IOException ioex) {
			return false;
		}
		
		return true;
	}
}
