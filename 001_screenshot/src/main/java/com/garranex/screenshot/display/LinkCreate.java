package com.garranex.screenshot.display;

import javax.swing.JLabel;

/**
 * Stand-in: a plain "Create" link label of the start window. The sign-in service behind it
 * is not part of this project and is not rebuilt here.
 */
public class LinkCreate extends JLabel {

	public LinkCreate() {
		super("Create");
	}
}
