/*
 * Runs startup in order. OS detection comes first because Usage, File and Logger read it, and the
 * program exits if another instance is already running. Hotkeys are set up before the hook thread
 * starts, and saved records are opened afterwards.
 */
package com.garranex.screenshot;

public class Shortcut {

    public Shortcut() {
        OS.set();
        if(Usage.alreadyRunning()) {
            System.exit(0);
        }
        System.setProperty("java.awt.headless", "false");
        Password.set();
        File.set();
        Logger.setup();
        new Thread(new Register()).start();
        Save.openAll();
        Version.newVersion();
    }

}
