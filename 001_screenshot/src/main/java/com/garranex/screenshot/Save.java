/*
 * Stores each screenshot's window state as a text record, File.save/<uuid>.txt. The first line
 * holds the image name, the second "x,y", and the third the drawn line coordinates. runMethod
 * writes a record from a SaveItem and then clears the Frame's runningSave flag. At startup,
 * openAll reads every record, rebuilds a File and Display for it and re-adds its lines. Records
 * whose image or data can't be loaded are deleted.
 */
package com.garranex.screenshot;

import com.synevel.file.files.Files;
import com.synevel.file.files.response.Success;
import com.garranex.screenshot.open.Display;
import com.garranex.screenshot.open.Frame;
import com.garranex.screenshot.open.Line;
import com.garranex.screenshot.open.screenPosition;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Stream;

public class Save extends Thread {

    SaveItem item = null;
    Frame frame = null;

    public Save(SaveItem item, Frame frame) {
        this.item = item;
        this.frame = frame;
    }

    @Override
    public void run() {
        runMethod(this);
    }

    public static boolean runMethod(Save save) {
        Path savepath = Path.of(File.save + "/" + save.item.id() + ".txt");
        Files.action(Files.createFile(savepath));
        if(!java.nio.file.Files.exists(savepath)) {
            return false;
        }
        //Add data to it
        StringBuilder sb = new StringBuilder();
        // For example, name "shot1" at (100,200) with one line (10,20,30,40) is written as
        // "shot1\r\n100,200\r\n10,20,30,40,".
        sb.append(save.item.name());
        sb.append("\r\n");
        sb.append(save.item.x());
        sb.append(",");
        sb.append(save.item.y());
        sb.append("\r\n");
        Files.action(Files.updateFile(savepath, sb.toString()));
        if(save.item.lines() != null) {
            save.item.lines().forEach(e -> {
                // Each coordinate, including the last of a line, is followed by a comma, so all
                // lines share one text line that openFile splits back into groups of four.
                StringBuilder sbline = new StringBuilder();
                sbline.append(e.StartX());
                sbline.append(",");
                sbline.append(e.StartY());
                sbline.append(",");
                sbline.append(e.EndX());
                sbline.append(",");
                sbline.append(e.EndY());
                sbline.append(",");
                Files.action(Files.updateFileAppend(savepath, sbline.toString()));
            });
        }
        // A save requested during this run causes one more full rewrite with the window's state
        // as it is now. runningSave is cleared only after that.
        if(save.frame.runningSaveAgain) {
            save.frame.runningSaveAgain = false;
            // The extra save runs on the current thread, before runningSave is cleared.
            runMethod(new Save(save.frame.saveItem(), save.frame));
        }
        save.frame.runningSave = false;
        return true;
    }

    public static boolean delete(UUID id) {
        // Returns true only when the file helper reports Success.
        return switch(Files.action(Files.deleteFile(Path.of(File.save + "/" + id + ".txt")))) {
            case Success s -> true;
            default -> false;
        };
    }

    public static void openAll() {
        // Returns without reading anything if the save folder does not exist.
        if(!java.nio.file.Files.exists(File.save)) {
            return;
        }
        Stream.of(File.save.toFile().listFiles())
                .map(java.io.File::toPath)
                .forEach(Save::open);
    }

    /**
     * Records that fail to load, a malformed UUID or line value among them, are deleted. On
     * IOException the record is kept.
     */
    public static void open(Path file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file.toFile()))) {
            String name = reader.readLine();
            boolean read;
            try {
                read = openFile(file, reader, name);
            } catch (IllegalArgumentException e) {
                read = false;
            }
            // Close the reader before the record may be deleted
            reader.close();
            if(!read) {
                Files.action(Files.deleteFile(file));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean openFile(Path file, BufferedReader reader, String name) throws IOException, IllegalArgumentException {
        // Returns false, so open deletes the record, when the file is empty, when <name>.jpg is
        // missing from File.savelocation, or when the file name stem is longer than the 36
        // characters of a UUID's text form.
        if(name == null) {
            return false;
        }
        Path namefile = Path.of(File.savelocation.toString(), name + ".jpg");
        if(!java.nio.file.Files.exists(namefile)) {
            return false;
        }

        String uuid = file.getFileName().toString().replace(".txt", "");
        if(uuid.length() > 36) {
            return false;
        }
        //Read the XY position
        String xy = reader.readLine();
        int[] position = new int[]{0, 0};
        if(xy != null) {
            try {
                // A malformed position falls back to (0,0); for example, "12,x" or "5" both give
                // (0,0).
                position = Arrays.stream(xy.split(",")).mapToInt(Integer::parseInt).toArray();
                if(position.length != 2) {
                    position = new int[]{0, 0};
                }
            } catch(NumberFormatException nfe) {
                position = new int[]{0, 0};
            }
        }
        // Create file record
        var afile = new com.garranex.screenshot.File();
        afile.name(name);
        // A malformed id makes UUID.fromString throw IllegalArgumentException, which open catches
        // and answers by deleting the record.
        afile.uuid(UUID.fromString(uuid));
        afile.screenposition(new screenPosition(position[0], position[1]));
        var display = new Display(afile);
        String lines = reader.readLine();
        // A record without line data opens without being saved again.
        if(lines == null) {
            return true;
        }
        Integer[] line = new Integer[3];
        // split drops the trailing empty string, so "10,20,30,40," gives four values. A
        // non-numeric value throws NumberFormatException, an IllegalArgumentException.
        Arrays.asList(lines.split(",")).stream().mapToInt(Integer::parseInt).forEach(e -> addingLines(display, line, e));
        // Repaint with the loaded lines and save again
        display.frame.label.repaint();
        display.frame.runSave();
        return true;
    }

    /**
     * The three buffer slots fill in order, and the fourth value completes a Line and empties the
     * buffer. For example, "10,20,30,40,50,60" adds Line(10,20,30,40) and leaves 50 and 60 in the
     * buffer. Returns true only when a Line is added.
     */
    private static boolean addingLines(Display display, Integer[] line, int e) {
        if(line[0] == null) {
            line[0] = e;
            return false;
        }
        if(line[1] == null) {
            line[1] = e;
            return false;
        }
        if(line[2] == null) {
            line[2] = e;
            return false;
        }
        display.frame.label.lines.add(new Line(line[0], line[1], line[2], e));
        line[0] = null;
        line[1] = null;
        line[2] = null;
        return true;
    }
}
