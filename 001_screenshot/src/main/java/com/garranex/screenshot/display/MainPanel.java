/*
 * White 250x250 panel with a light grey border that stacks its children in two equal gapless rows;
 * the display window fills them with its logo and its links.
 */
package com.garranex.screenshot.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class MainPanel extends JPanel {

	public MainPanel() {
		GridLayout flow = new GridLayout(2,1);
		flow.setHgap(0);
		flow.setVgap(0);
		setLayout(flow);
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(250, 250));
		setSize(new Dimension(250, 250));
		setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200)));
	}
}
