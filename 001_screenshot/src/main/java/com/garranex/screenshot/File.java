/*
 * Holds one screenshot's data on each instance: name, UUID, JPEG bytes, error flag and screen
 * position. The folder paths are held in static fields shared by the whole process. set() fills
 * those paths once at startup, by OS type: an images folder under Documents, an optional logo.png
 * from the working directory, and an application folder for saved records that Save reads and
 * writes. OS.set() must run before set(), because a null OS type makes its switch throw. toJpeg
 * turns a captured image into in-memory JPEG bytes for the bytes field.
 */
package com.garranex.screenshot;

import com.garranex.screenshot.open.screenPosition;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public class File {

    /**
     * Folder where screenshot images live; Save.openFile looks for name + ".jpg" here.
     */
    public static Path savelocation;

    /**
     * Stays null unless logo.png exists in the working directory.
     */
    public static Path logo;

    /**
     * Folder for the .txt save records; stays null if the folder is still missing after the create
     * call.
     */
    public static Path save;

    /**
     * Random by default; Save.openFile replaces it with the id taken from the record's file name.
     */
    private UUID uuid = UUID.randomUUID();

    private String name;

    private ByteArrayOutputStream bytes;

    private boolean errored = false;

    private screenPosition screenposition;

    /**
     * Returns the static folder, so every instance gives the same value.
     */
    public Path saveLocation() {
        return savelocation;
    }

    public void name(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public void uuid(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID uuid() {
        return uuid;
    }

    public ByteArrayOutputStream bytes() {
        return bytes;
    }

    public void bytes(ByteArrayOutputStream bytes) {
        this.bytes = bytes;
    }

    public void errored(boolean errored) {
        this.errored = errored;
    }

    public boolean errored() {
        return errored;
    }

    public void screenposition(screenPosition screenposition) {
        this.screenposition = screenposition;
    }

    public screenPosition screenposition() {
        return screenposition;
    }

    /**
     * On LINUX no case matches, so all three static paths stay unset.
     */
    public static void set() {
        var system = new OS().get();
        switch(system) {
            case WINDOWS -> setWindows();
            case MAC -> setMac();
        }
    }

    public static void setWindows() {
        try {
            // The working directory is URL-decoded so percent escapes become characters; if
            // decoding fails, dir keeps the undecoded path.
            String dir = new java.io.File(".").getCanonicalPath();
            if(dir != null) {
                try {
                    dir = URLDecoder.decode(dir, StandardCharsets.UTF_8.toString());
                } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
                    //Could not do the url decoding
                }
            }
            Path userpath = Paths.get(System.getProperty("user.home") + "\\Documents");
            if(!Files.exists(userpath)) {
                com.synevel.file.files.Files.action(com.synevel.file.files.Files.createDirectory(userpath));
            }
            // Images go to "<home>\Documents\k screenshots"; each level is created only when it is
            // missing.
            userpath = Paths.get(userpath + "\\k screenshots");
            if (!Files.exists(userpath)) {
                com.synevel.file.files.Files.action(com.synevel.file.files.Files.createDirectory(userpath));
            }

            savelocation = userpath;

            // The logo is looked up next to the working directory, not in the images folder.
            Path logoicon = Paths.get(dir + "\\logo.png");
            if(Files.exists(logoicon)) {
                logo = logoicon;
            }

            Path savelocations = Paths.get(System.getProperty("user.home") + "\\AppData\\Local\\Kubematic\\screenshot\\save");
            // save is assigned only after the create call, and only if the folder exists at that
            // point.
            com.synevel.file.files.Files.action(com.synevel.file.files.Files.createDirectory(savelocations, true));
            if(Files.exists(savelocations)) {
                save = savelocations;
            }
        } catch (IOException e) {
        }

    }

    /**
     * Same steps as setWindows, with '/' separators and the Library/Application Support folder for
     * records; an IOException likewise leaves the paths not yet assigned unset.
     */
    public static void setMac() {
        try {
            String dir = new java.io.File(".").getCanonicalPath();
            if(dir != null) {
                try {
                    dir = URLDecoder.decode(dir, StandardCharsets.UTF_8.toString());
                } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
                    //Could not do the url decoding
                }
            }
            Path userpath = Paths.get(System.getProperty("user.home") + "/Documents");
            if(!Files.exists(userpath)) {
                com.synevel.file.files.Files.action(com.synevel.file.files.Files.createDirectory(userpath));
            }
            userpath = Paths.get(userpath + "/k screenshots");
            if (!Files.exists(userpath)) {
                com.synevel.file.files.Files.action(com.synevel.file.files.Files.createDirectory(userpath));
            }

            savelocation = userpath;

            Path logoicon = Paths.get(dir + "/logo.png");
            if(Files.exists(logoicon)) {
                logo = logoicon;
            }

            Path savelocations = Paths.get(System.getProperty("user.home") + "/Library/Application Support/Garranex/screenshot/save");
            com.synevel.file.files.Files.action(com.synevel.file.files.Files.createDirectory(savelocations, true));
            if(Files.exists(savelocations)) {
                save = savelocations;
            }
        } catch (IOException e) {
        }
    }

    /**
     * Uses the first JPEG writer with explicit compression quality 1, the highest quality and
     * least compression. With no writer, an IllegalStateException escapes; an IOException is
     * printed and the stream is returned as far as it got.
     */
    public static ByteArrayOutputStream toJpeg(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try{
            float quality = 1;
            java.util.Iterator<javax.imageio.ImageWriter> writers =  javax.imageio.ImageIO.getImageWritersByFormatName("jpg");
            if (!writers.hasNext())
                throw new IllegalStateException("No writers found");
            javax.imageio.ImageWriter writer = writers.next();
            // Closing the image stream at the end of this block flushes the encoded data into out
            // before it is returned.
            try (javax.imageio.stream.ImageOutputStream ios = javax.imageio.ImageIO.createImageOutputStream(out)) {
                writer.setOutput(ios);
                javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
                param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(quality);
                // No stream metadata, image metadata or thumbnails are written.
                writer.write(null, new javax.imageio.IIOImage(image, null, null), param);
            }
        }catch (IOException ex) { ex.printStackTrace(); }
        return out;
    }

}
