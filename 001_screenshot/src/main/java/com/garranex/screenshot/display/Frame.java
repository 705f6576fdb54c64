/*
 * Shows a small borderless, transparent window at the mouse pointer, holding a logo image and two
 * link components, and lets the user move it by dragging with the left button. A press records
 * where inside the window the grab happened, and each drag event then places the window so that
 * point stays under the cursor. A release clears the remembered button. The constructor builds and
 * shows the whole window.
 */
package com.garranex.screenshot.display;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class Frame extends JFrame implements MouseListener,MouseInputListener {

	/**
	 * Button held during the current drag, where 0 means none; a press sets it and a release
	 * clears it.
	 */
	int button = 0;
	/**
	 * Fixed window size, used for the initial size and again for every setBounds during a drag.
	 */
	int width = 250;
	int height = 250;
	int screenRelativePositionX = 0;
	int screenRelativePositionY = 0;
	int startLineX = 0;
	int startLineY = 0;
	
	public static void main(String[] args) {
		new Frame();
	}
	
	public Frame(){
		addMouseListener(this);
		addMouseMotionListener(this);

		MainPanel panel = new MainPanel();

		// The relative file name resolves against the working directory.
		ImageIcon image = new ImageIcon("logo.png");
		JLabel icon = new JLabel();
		icon.setIcon(image);
		panel.add(icon);

		JPanel links = new JPanel();
		links.setBackground(Color.WHITE);
		links.add(new LinkSignIn());
		links.add(new LinkCreate());
		panel.add(links);
		
		getContentPane().add(panel,BorderLayout.CENTER);
		
		FlowLayout frameflow = new FlowLayout();
		frameflow.setHgap(0);
		frameflow.setVgap(0);
		
		// The window's top-left corner opens at the pointer position.
		Point p = MouseInfo.getPointerInfo().getLocation();
		setLocation(p.x, p.y);
		setSize(new Dimension(width,height));
		setLayout(frameflow);
		// This must come before setVisible, because Swing refuses to change decoration once the
		// frame is displayable.
		setUndecorated(true);
		setVisible(true);
		setBackground(new Color(0, 0, 0,0));
		repaint();
	}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {
		this.button = e.getButton();
		this.startLineX = e.getX();
		this.startLineY = e.getY();
		// The press point's offset inside the window, so the drag keeps that point under the
		// cursor.
		this.screenRelativePositionX = e.getX();
		this.screenRelativePositionY = e.getY();
	}
	public void mouseReleased(MouseEvent e) {
		this.button = 0;
	}
	public void mouseMoved(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {
		// If no press was seen, the button is taken from the drag event itself.
		if (this.button == 0) {this.button = e.getButton();}
		
		// Left-button drag moves the undecorated window
		switch (this.button) {
		case MouseEvent.BUTTON1:
			// Grabbed at (40,10) inside the window and dragged to screen point (500,300), the
			// window moves to (460,290) and stays 250x250.
			setBounds(e.getLocationOnScreen().x - this.screenRelativePositionX, e.getLocationOnScreen().y - this.screenRelativePositionY, this.width, this.height);
			break;
		}
	}
}
