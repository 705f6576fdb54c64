package com.garranex.screenshot.open;

import com.garranex.screenshot.File;

public class Display {

	public Frame d;

	/**
	 * Shows the screenshot window in front and copies its image to the clipboard at once.
	 */
	public Display(File file) {

		this.d = new Frame(this,file);
		this.d.setVisible(true);
		this.d.toFront();
		this.d.requestFocus();
		Frame.copy(this.d);
	}

}
