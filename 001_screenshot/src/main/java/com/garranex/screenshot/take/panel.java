package com.garranex.screenshot.take;

import javax.swing.JPanel;

/**
 * Highlight rectangle of the selection overlay; Take and Frame set its size, colour and bounds.
 */
public class panel extends JPanel {
}
