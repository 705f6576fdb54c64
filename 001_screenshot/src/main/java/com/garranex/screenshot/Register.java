/*
 * Runs forever on its own thread. Each pass registers the global native hook and one Logger
 * listener if the hook is not registered, then sleeps five minutes.
 */
package com.garranex.screenshot;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.github.kwhat.jnativehook.NativeHookException;

public class Register implements Runnable {

    boolean runs = true;

    @Override
    public void run() {
        while(runs) {
            try {
                if(!GlobalScreen.isNativeHookRegistered()) {
                    GlobalScreen.registerNativeHook();
                    // The listener is added only right after registering, so a hook that stays
                    // registered never gets a second Logger.
                    GlobalScreen.addNativeKeyListener(new Logger());
                }
            } catch(NativeHookException e) {
                //This is an error for JNativeHook
            }
            try {
                //Every 5 mins recheck everything
                Thread.sleep(300000);
            } catch (InterruptedException e) {
                //Thread was interuppted
            }
        }
    }
}
