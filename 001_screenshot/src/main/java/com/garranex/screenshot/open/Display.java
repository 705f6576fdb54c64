/*
 * Opens a screenshot's window, brings it forward with focus, and copies its image to the
 * clipboard.
 */
package com.garranex.screenshot.open;

import com.garranex.screenshot.File;

public class Display {

	public Frame frame;

	public Display(File file) {

		this.frame = new Frame(this,file);
		this.frame.setVisible(true);
		this.frame.toFront();
		this.frame.requestFocus();
		Frame.copy(this.frame);
	}

}
