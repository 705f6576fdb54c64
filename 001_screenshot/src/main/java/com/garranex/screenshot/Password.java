/*
 * Builds a random password from named value groups in a fixed order and copies it to the system
 * clipboard. set() must run first to fill the order and the groups. create() walks the order by
 * position, appends one random value from the matching group for each slot, then copies the
 * result. For example, colour, three digits and a special character can give "Green407$".
 */
package com.garranex.screenshot;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

//Default windows button CTRL L

public class Password {

    /**
     * Collects the value during create(); it is reset to null afterwards so the next call starts
     * empty.
     */
    public static String passwordset = null;
    public static List<Item> items = new ArrayList<>();
    public static List<ItemOrder> order = new ArrayList<>();
    public record ItemOrder(int position, String name) {}
    public record Item(String name, List<Value> values) {}
    public record Value(String value) {}

    public static void create() {
        // Sorted by position, so the order in which set() adds entries does not matter; positions
        // 1 to 3 each draw their own digit.
        order.stream()
                .sorted((i, e) -> Integer.compare(i.position, e.position))
                .forEach(Password::getItem);

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection selection = new StringSelection(passwordset);
        clipboard.setContents(selection, null);
        passwordset = null;
    }

    public static void set() {
        order.add(new ItemOrder(0, "colour"));
        order.add(new ItemOrder(1, "number"));
        order.add(new ItemOrder(2, "number"));
        order.add(new ItemOrder(3, "number"));
        order.add(new ItemOrder(4, "special"));

        List<Value> setvalue = new ArrayList<>();
        setvalue.add(new Value("!"));
        setvalue.add(new Value("\ufffd"));
        setvalue.add(new Value("$"));
        setvalue.add(new Value("@"));
        setvalue.add(new Value("-"));
        setvalue.add(new Value("_"));
        setvalue.add(new Value("%"));

        items.add(new Item("special", setvalue));

        setvalue = new ArrayList<>();
        setvalue.add(new Value("Blue"));
        setvalue.add(new Value("Green"));
        setvalue.add(new Value("Yellow"));
        setvalue.add(new Value("Pink"));
        setvalue.add(new Value("Orange"));
        setvalue.add(new Value("Gold"));
        setvalue.add(new Value("Grey"));
        setvalue.add(new Value("Purple"));

        items.add(new Item("colour", setvalue));

        setvalue = new ArrayList<>();
        setvalue.add(new Value("0"));
        setvalue.add(new Value("1"));
        setvalue.add(new Value("2"));
        setvalue.add(new Value("3"));
        setvalue.add(new Value("4"));
        setvalue.add(new Value("5"));
        setvalue.add(new Value("6"));
        setvalue.add(new Value("7"));
        setvalue.add(new Value("8"));
        setvalue.add(new Value("9"));

        items.add(new Item("number", setvalue));

    }

    private static void getItem(ItemOrder anitem) {
        // Names are compared by reference. This matches here only because both sides are the same
        // interned string literals; a name built at runtime would never match.
        items.stream().filter(e -> e.name == anitem.name)
                .forEach(Password::addRandomValue);
    }

    /**
     * Skips a random count in [0, size) and takes a remaining value, then appends it.
     */
    private static void addRandomValue(Item anitem) {
        var thevalue = anitem.values
                .stream()
                .skip(number(anitem.values.size()))
                .findAny().get().value;

        passwordset = passwordset != null ? (passwordset + thevalue) : thevalue;
    }

    private static int number(int max) {
        // nextInt(max) gives 0 to max-1; a max of 0 throws IllegalArgumentException, so a group
        // must not be empty.
        return new SecureRandom().nextInt(max);
    }

}
