/*
 * Reads the OS once from os.name into a static field shared by all instances; get() returns null
 * until set() has run.
 */
package com.garranex.screenshot;

public class OS {

    private static osType system;

    public static void set() {
        String os = (System.getProperty("os.name")).trim().toLowerCase();
        // Only the first three letters decide: "windows 11" gives "win", "mac os x" gives "mac",
        // "linux" gives "lin"; anything else counts as WINDOWS.
        if(os.length() >= 3) {
            os = os.substring(0, 3);
        }
        system = switch (os) {
            case "win" -> osType.WINDOWS;
            case "mac","mac os x" -> osType.MAC;
            case "lin", "nix", "nux", "aix" -> osType.LINUX;
            default -> osType.WINDOWS;
        };
    }

    public osType get() {
        return system;
    }

}
