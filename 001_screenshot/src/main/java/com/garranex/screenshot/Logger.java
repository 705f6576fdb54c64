/*
 * Acts as a global keyboard listener for the hotkeys. It keeps the keys currently held, in press
 * order with their first-press times, and after every press compares that list with each
 * configured hotkey list. A match runs its action on a worker thread. setup() fills defaultkeys
 * for the current OS, and updateKey can then replace single entries from JSON. heldkeys is shared
 * between the hook callback and the worker threads. Entries older than two seconds are ignored, so
 * a key whose release was missed stops counting.
 */
package com.garranex.screenshot;

import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;
import com.github.kwhat.jnativehook.keyboard.NativeKeyListener;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Logger implements NativeKeyListener {

    public static keyObjects changeKey = null;

    /**
     * Looked up by name with findFirst().get(), so a missing entry throws NoSuchElementException.
     */
    public static List<keyObjects> defaultkeys = new ArrayList<>();
    /**
     * Copy-on-write lets the hook thread add and remove keys while worker threads clear or iterate
     * the list.
     */
    public static List<HeldKeys> heldkeys = new CopyOnWriteArrayList<>();

    public enum keyItems {
            CREATESCREENSHOT,
            REMOVE,
            RESET,
            RESAVE,
            COPYTOCLIPBOARD,
            PASSWORD,
            CLEARCLIPBOARD,
            PASTETHECOPY
    }

    /**
     * Key code plus the time in milliseconds when it was first pressed.
     */
    private record HeldKeys(Integer key, long time) {}

    /**
     * Key order matters, because matching uses List.equals on the held keys in press order.
     */
    private record keyObjects(keyItems name, List<Integer> keys) {}

    /**
     * For example, keyToList(VC_CONTROL, VC_K) gives an unmodifiable [VC_CONTROL, VC_K].
     */
    private static List<Integer> keyToList(int... keys) {
        return Arrays.stream(keys)
                .boxed()
                .toList();
    }

    /**
     * Used for setting up defaults keys for windows and mac
     *
     * WINDOWS
     * CTRL K (CREATESCREENSHOT)
     * ESC (REMOVE)
     * CTRL R (RESET)
     * CTRL S (RESAVE)
     * CTRL C (COPYTOCLIPBOARD)
     * CTRL L (PASSWORD)
     * CTRL ALT L (CLEARCLIPBOARD)
     * CTRL ALT V (PASTETHECOPY)
     *
     * MAC
     * META K (CREATESCREENSHOT)
     * ESC (REMOVE)
     * META R (RESET)
     * META S (RESAVE)
     * META C (COPYTOCLIPBOARD)
     * META L (PASSWORD)
     * META ALT L (CLEARCLIPBOARD)
     * META ALT V (PASTETHECOPY)
     */
    public static void setup() {
        // Entries are appended, not replaced. On LINUX nothing is added.
        var system = new OS().get();
        switch(system) {
            case WINDOWS -> {
                defaultkeys.add(new keyObjects(keyItems.CREATESCREENSHOT, keyToList(NativeKeyEvent.VC_CONTROL, NativeKeyEvent.VC_K)));
                defaultkeys.add(new keyObjects(keyItems.REMOVE, keyToList(NativeKeyEvent.VC_ESCAPE)));
                defaultkeys.add(new keyObjects(keyItems.RESET, keyToList(NativeKeyEvent.VC_CONTROL, NativeKeyEvent.VC_R)));
                defaultkeys.add(new keyObjects(keyItems.RESAVE, keyToList(NativeKeyEvent.VC_CONTROL, NativeKeyEvent.VC_S)));
                defaultkeys.add(new keyObjects(keyItems.COPYTOCLIPBOARD, keyToList(NativeKeyEvent.VC_CONTROL, NativeKeyEvent.VC_C)));
                defaultkeys.add(new keyObjects(keyItems.PASSWORD, keyToList(NativeKeyEvent.VC_CONTROL, NativeKeyEvent.VC_L)));
                defaultkeys.add(new keyObjects(keyItems.CLEARCLIPBOARD, keyToList(NativeKeyEvent.VC_CONTROL, NativeKeyEvent.VC_ALT, NativeKeyEvent.VC_L)));
                defaultkeys.add(new keyObjects(keyItems.PASTETHECOPY, keyToList(NativeKeyEvent.VC_CONTROL, NativeKeyEvent.VC_ALT, NativeKeyEvent.VC_V)));
            }
            case MAC -> {
                defaultkeys.add(new keyObjects(keyItems.CREATESCREENSHOT, keyToList(NativeKeyEvent.VC_META, NativeKeyEvent.VC_K)));
                defaultkeys.add(new keyObjects(keyItems.REMOVE, keyToList(NativeKeyEvent.VC_ESCAPE)));
                defaultkeys.add(new keyObjects(keyItems.RESET, keyToList(NativeKeyEvent.VC_META, NativeKeyEvent.VC_R)));
                defaultkeys.add(new keyObjects(keyItems.RESAVE, keyToList(NativeKeyEvent.VC_META, NativeKeyEvent.VC_S)));
                defaultkeys.add(new keyObjects(keyItems.COPYTOCLIPBOARD, keyToList(NativeKeyEvent.VC_META, NativeKeyEvent.VC_C)));
                defaultkeys.add(new keyObjects(keyItems.PASSWORD, keyToList(NativeKeyEvent.VC_META, NativeKeyEvent.VC_L)));
                defaultkeys.add(new keyObjects(keyItems.CLEARCLIPBOARD, keyToList(NativeKeyEvent.VC_META, NativeKeyEvent.VC_ALT, NativeKeyEvent.VC_L)));
                defaultkeys.add(new keyObjects(keyItems.PASTETHECOPY, keyToList(NativeKeyEvent.VC_META, NativeKeyEvent.VC_ALT, NativeKeyEvent.VC_V)));
            }
        }
    }

    /**
     * Returns false when the JSON lacks the name or maps it to null. Otherwise the current entry
     * for that name is removed and a new one is appended, built from the array. For example,
     * {"RESET":[29,19]} makes RESET [29,19]. JSON-simple gives integers as Long; any other element
     * type throws ClassCastException.
     */
    public static boolean updateKey(JSONObject json, keyItems name) {
        if(!json.containsKey(name.name())) {
            return false;
        }
        var keys = (JSONArray)json.get(name.name());
        if(keys == null) {
            return false;
        }
        defaultkeys.remove(defaultkeys.stream().filter(k -> k.name == name).findFirst().get());
        var newkeys = new ArrayList<Integer>();
        keys.forEach(s -> newkeys.add(Integer.valueOf("" + (Long)s)));
        defaultkeys.add(new keyObjects(name, newkeys));
        return true;
    }

    public void nativeKeyPressed(NativeKeyEvent e) {
        // Drops keys held for more than 2000 ms before adding the new one.
        heldkeys.removeIf(s -> s.time < new Date().getTime()-2000);

        // A key already held is not added again, so auto-repeat neither duplicates it nor resets
        // its first-press time.
        if(!heldkeys.stream().anyMatch(s -> s.key == e.getKeyCode())) {
            heldkeys.add(new HeldKeys(e.getKeyCode(), new Date().getTime()));
        }
        // A snapshot is matched on another thread, so the hook callback returns at once.
        pressedkeys(new ArrayList<>(heldkeys));
    }

    public void nativeKeyReleased(NativeKeyEvent e) {
        // Releasing a key removes it, so a combination only matches while all of its keys are held
        // together.
        heldkeys.removeIf(s -> s.key == e.getKeyCode());
    }

    /**
     * Re-applies the two-second cutoff and keeps press order. For example, Ctrl then K gives
     * [VC_CONTROL, VC_K], which equals the Windows CREATESCREENSHOT keys; K then Ctrl gives [VC_K,
     * VC_CONTROL] and matches nothing. Returns the started thread.
     */
    public static Thread pressedkeys(List<HeldKeys> heldkeyscopy) {
        var newheldkeys = Collections.synchronizedList(new ArrayList<Integer>());
        heldkeyscopy.stream().filter(s -> s.time >= new Date().getTime()-2000).forEach(e -> newheldkeys.add(e.key));
        Thread thread = new Thread(()->{
            pressedKeysThread(newheldkeys);
        });
        thread.start();
        return thread;
    }

    /**
     * Checks hotkeys in a fixed order and requires exact equality, so an extra held key prevents
     * any match. COPYTOCLIPBOARD returns without acting, and REMOVE, RESET and RESAVE are not
     * handled here.
     */
    private static void pressedKeysThread(List<Integer> newheldkeys) {
        if(newheldkeys.size() == 0) {
            return;
        }
        if(newheldkeys.equals(defaultkeys.stream().filter(k -> k.name == keyItems.CREATESCREENSHOT).findFirst().get().keys)) {
            // Cleared so that auto-repeat while Ctrl and K stay held yields only [VC_K] and does
            // not start a second screenshot.
            heldkeys.clear();
            new Thread(() -> {
                new Screenshot();
            }).start();
            return;
        }
        if(newheldkeys.equals(defaultkeys.stream().filter(k -> k.name == keyItems.COPYTOCLIPBOARD).findFirst().get().keys)) {
            return;
        }
        if(newheldkeys.equals(defaultkeys.stream().filter(k -> k.name == keyItems.PASSWORD).findFirst().get().keys)) {
            // Generates a password and places it on the clipboard.
            Password.create();
            return;
        }
        if(newheldkeys.equals(defaultkeys.stream().filter(k -> k.name == keyItems.CLEARCLIPBOARD).findFirst().get().keys)) {
            //Strip tags and control characters from the clipboard text
            String clipboard = getClipboard();
            // If the clipboard has no text, it is left unchanged.
            if(clipboard != null) {
                addToClipboard(clearTagCmd(clipboard));
            }
            return;
        }
        // Moves the mouse to (20, 20), then sends a V key press and release.
        if(newheldkeys.equals(defaultkeys.stream().filter(k -> k.name == keyItems.PASTETHECOPY).findFirst().get().keys)) {
            //Paste the copy (mouse)
            // Cleared as above, so the V pressed here, seen by the hook, does not match again.
            heldkeys.clear();
            try {
                // An AWTException, thrown when the platform allows no low-level input control, is
                // printed and the action ends.
                Robot pressKey = new Robot();
                pressKey.mouseMove(20, 20);
                pressKey.keyPress(KeyEvent.VK_V);
                pressKey.keyRelease(KeyEvent.VK_V);
            } catch (AWTException e) {
                e.printStackTrace();
            }
            return;
        }

    }

    /**
     * Returns null when the clipboard holds no text or its data can't be read.
     */
    private static String getClipboard() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard clipboard = toolkit.getSystemClipboard();
        try {
            return (String) clipboard.getData(DataFlavor.stringFlavor);
        } catch (UnsupportedFlavorException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }
    private static void addToClipboard(String value) {
        StringSelection stringSelection = new StringSelection(value);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard clipboard = toolkit.getSystemClipboard();
        // No owner is passed, so nothing is told when another program takes the clipboard.
        clipboard.setContents(stringSelection, null);
    }
    /**
     * Removes everything from a '<' to the next '>', then every Unicode "Other" character, such as
     * control or format characters. For example, "<b>Hi</b>\tthere\n" becomes "Hithere". A lone
     * '<' with no closing '>' stays.
     */
    private static String clearTagCmd(String value) {
        String html = value.replaceAll("<[^>]*>", "");
        return html.replaceAll("[\\p{C}]", "");
    }

}
