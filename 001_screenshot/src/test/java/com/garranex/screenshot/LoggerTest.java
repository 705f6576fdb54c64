/*
 * Feeds native key events straight into Logger's key hook and checks what each shortcut leaves on
 * the system clipboard or does to the pointer. Held keys are shared across Logger instances, and a
 * shortcut fires only when its keys arrive in the bound order.
 */
package com.garranex.screenshot;

import static com.github.kwhat.jnativehook.keyboard.NativeKeyEvent.VC_ALT;
import static com.github.kwhat.jnativehook.keyboard.NativeKeyEvent.VC_CONTROL;
import static com.github.kwhat.jnativehook.keyboard.NativeKeyEvent.VC_L;
import static com.github.kwhat.jnativehook.keyboard.NativeKeyEvent.VC_P;
import static com.github.kwhat.jnativehook.keyboard.NativeKeyEvent.VC_V;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;
import com.synevel.json.Json;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LoggerTest {

    /**
     * A generated password is one colour word, then three digits, then one character from the
     * bracketed set.
     */
    static final String PASSWORD = "(Blue|Green|Yellow|Pink|Orange|Gold|Grey|Purple)[0-9]{3}[!\ufffd$@\\-_%]";

    @BeforeEach
    void windowsKeys() {
        Desk.os("Windows 10");
        Logger.defaultkeys.clear();
        Logger.heldkeys.clear();
        Logger.setup();
        Password.items.clear();
        Password.order.clear();
        Password.set();
    }

    /** Presses the keys in this order and holds them. */
    static void press(int... keys) {
        // A fresh Logger per event still sees the earlier presses, since held keys live in the
        // static heldkeys list.
        for (int key : keys) {
            new Logger().nativeKeyPressed(new NativeKeyEvent(NativeKeyEvent.NATIVE_KEY_PRESSED, 0, 0, key, NativeKeyEvent.CHAR_UNDEFINED));
        }
    }

    static void release(int... keys) {
        for (int key : keys) {
            new Logger().nativeKeyReleased(new NativeKeyEvent(NativeKeyEvent.NATIVE_KEY_RELEASED, 0, 0, key, NativeKeyEvent.CHAR_UNDEFINED));
        }
    }

    /** The clipboard text after the keys, given a second to change it from "old". */
    static String clipboardAfter(int... keys) throws InterruptedException {
        Desk.clipboard("old");
        press(keys);
        String text = "old";
        // Up to twenty polls of 50 ms, one second in all; if no shortcut fired, the result stays
        // "old".
        for (int i = 0; i < 20 && text.equals("old"); i++) {
            Thread.sleep(50);
            text = (String) Desk.clipboard(DataFlavor.stringFlavor);
        }
        // Releasing here keeps the next call from starting with these keys still held.
        release(keys);
        return text;
    }

    @Test
    void controlThenLMakesAPasswordAndLThenControlDoesNothing() throws Exception {
        String password = clipboardAfter(VC_CONTROL, VC_L);
        assertTrue(password.matches(PASSWORD), password);
        // The same keys in the other order match no binding, so the clipboard keeps its old text.
        assertEquals("old", clipboardAfter(VC_L, VC_CONTROL));
    }

    @Test
    void controlAltLStripsTagsAndControlCharactersFromTheClipboard() throws Exception {
        Desk.clipboard("<b>Hi</b>\n");
        press(VC_CONTROL, VC_ALT, VC_L);
        assertEquals("Hi", Desk.await(() -> (String) Desk.clipboard(DataFlavor.stringFlavor), "Hi"));
    }

    @Test
    void controlAltVMovesThePointerTo20And20AndTapsVOnce() throws Exception {
        CountDownLatch released = new CountDownLatch(1);
        JFrame window = new JFrame();
        window.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_V) {
                    released.countDown();
                }
            }
        });
        window.setBounds(0, 0, 100, 100);
        window.setVisible(true);
        // The window must have focus to receive the V the shortcut types; the latch counts that
        // V's release.
        assertTrue(Desk.await(window::isFocused, true));
        // Starting at 300,300 shows that reaching 20,20 came from the shortcut.
        new Robot().mouseMove(300, 300);
        press(VC_CONTROL, VC_ALT, VC_V);
        assertEquals(new Point(20, 20), Desk.await(() -> MouseInfo.getPointerInfo().getLocation(), new Point(20, 20)));
        assertTrue(released.await(2, TimeUnit.SECONDS));
        window.dispose();
        // The hook sees that V too, while CONTROL and ALT are still held: it must not paste again.
        new Robot().mouseMove(300, 300);
        release(VC_V);
        press(VC_V);
        Thread.sleep(500);
        assertEquals(new Point(300, 300), MouseInfo.getPointerInfo().getLocation());
    }

    @Test
    void updateKeyReplacesTheBindingNamedInTheJson() throws Exception {
        // The JSON names RESET, not PASSWORD, so nothing is rebound and false comes back.
        assertFalse(Logger.updateKey(Json.toJson("{\"RESET\": [29]}"), Logger.keyItems.PASSWORD));
        assertTrue(Logger.updateKey(Json.toJson("{\"PASSWORD\": [" + VC_ALT + ", " + VC_P + "]}"), Logger.keyItems.PASSWORD));
        assertTrue(clipboardAfter(VC_ALT, VC_P).matches(PASSWORD));
        // The old Control then L binding is replaced, not kept alongside the new one.
        assertEquals("old", clipboardAfter(VC_CONTROL, VC_L));
    }
}
