/*
 * Reports whether another copy is running. Only Windows is checked; Mac and Linux always report
 * false.
 */
package com.garranex.screenshot;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Usage {
    public static boolean alreadyRunning() {
        return switch(new OS().get()) {
            case WINDOWS -> usingWindows();
            case MAC -> false;
            case LINUX -> false;
        };
    }

    private static boolean usingWindows() {
        try {
            ProcessBuilder processBuilder = new ProcessBuilder("tasklist");
            // Error output is merged into the stream read below, so one reader consumes all of
            // tasklist's output.
            processBuilder.redirectErrorStream(true);
            Process process = processBuilder.start();
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Counts tasklist lines starting with "screenshot.exe" and stops after a third. Only
            // more than two counts as already running; for example, two matching lines give false.
            int count = 0;
            while ((line = br.readLine()) != null) {
                if(line.startsWith("screenshot.exe")) {
                    count++;
                    if(count > 2) {
                        break;
                    }
                }
            }
            if(count <= 2) {
                return false;
            }
        } catch (Exception e) {
            // Any failure to run or read tasklist counts as not running.
            return false;
        }
        return true;
    }
}
