/*
 * Shows the screenshot image with the user's green 3-pixel lines on top. addLine draws a segment
 * straight onto the screen at once and stores it. Each repaint redraws every stored line over the
 * image, so the lines survive repaints until reset clears the list.
 */
package com.garranex.screenshot.open;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class label extends JLabel {

	public List<Line> lines = new ArrayList<Line>();

	public label(ImageIcon image) {
		this.setIcon(image);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.GREEN);
		drawLines(g);
	}

	void drawLines(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setStroke(new BasicStroke(3));

		lines.forEach(i -> {
			g2d.drawLine(i.StartX(), i.StartY(), i.EndX(), i.EndY());
		});
	}

	public void addLine(int StartX, int StartY, int EndX, int EndY) {
		Graphics g = getGraphics();
		g.setColor(Color.GREEN);

		Graphics2D g2d = (Graphics2D) g;
		g2d.setStroke(new BasicStroke(3));
		g2d.drawLine(StartX, StartY, EndX, EndY);
		g.dispose();
		lines.add(new Line(StartX, StartY, EndX, EndY));
	}

	public void reset() {
		lines.clear();
	}

}
