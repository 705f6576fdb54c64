/*
 * Exercises the file operations built by Files' factory methods and run through Files.action,
 * which reports each outcome as a Success, a SuccessString carrying content, or an Error whose
 * message the tests compare exactly. It covers creating, updating, reading, deleting, copying and
 * moving files and folders in a temporary directory, what each does on a missing, existing or
 * wrong-kind path, and Files.converge, which copies one stream into another.
 */
package com.synevel.file.files;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synevel.file.files.response.Error;
import com.synevel.file.files.response.Response;
import com.synevel.file.files.response.Success;
import com.synevel.file.files.response.SuccessString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesTest {

    @TempDir
    Path dir;

    static String read(Path file) throws Exception {
        return java.nio.file.Files.readString(file);
    }

    static void error(String message, Response response) {
        // Compares the whole response by equality, so the message text must match to the letter.
        assertEquals(new Error(message), response);
    }

    @Test
    void createFileMakesItEmptyOrWithContentAndItsFoldersOnlyWhenAsked() throws Exception {
        Path empty = dir.resolve("empty.txt");
        assertInstanceOf(Success.class, Files.action(Files.createFile(empty)));
        assertEquals("", read(empty));
        Path full = dir.resolve("full.txt");
        assertInstanceOf(Success.class, Files.action(Files.createFile(full, "hello")));
        assertEquals("hello", read(full));

        Path deep = dir.resolve("a/b/deep.txt");
        // Without the create-folders flag a missing parent fails with the generic IO error
        // message.
        error("IO error getting file content", Files.action(Files.createFile(deep, "x")));
        assertInstanceOf(Success.class, Files.action(Files.createFile(deep, true, "x")));
        assertEquals("x", read(deep));
        // An existing path is refused and keeps its old content.
        error("Path already exists", Files.action(Files.createFile(full, "again")));
        assertEquals("hello", read(full));
    }

    @Test
    void createDirectoryMakesOneLevelOrAll() {
        assertInstanceOf(Success.class, Files.action(Files.createDirectory(dir.resolve("one"))));
        // A missing parent again needs the true flag, which then makes every level.
        error("IO error getting file content", Files.action(Files.createDirectory(dir.resolve("x/y"))));
        assertInstanceOf(Success.class, Files.action(Files.createDirectory(dir.resolve("x/y"), true)));
        assertTrue(java.nio.file.Files.isDirectory(dir.resolve("x/y")));
        error("Path already exists", Files.action(Files.createDirectory(dir.resolve("one"))));
    }

    @Test
    void updateFileOverridesOrAppendsAndGetFileReadsIt() throws Exception {
        Path file = dir.resolve("f.txt");
        Files.action(Files.createFile(file, "first line"));
        assertInstanceOf(Success.class, Files.action(Files.updateFile(file, "one")));
        // updateFile replaced "first line" with "one"; the append then adds to it.
        assertInstanceOf(Success.class, Files.action(Files.updateFileAppend(file, ",two")));
        SuccessString got = (SuccessString) Files.action(Files.getFile(file));
        assertEquals("one,two", got.content().toString());
        Files.action(Files.updateFile(file, "héllo ✓"));
        // Non-ASCII text reads back unchanged, so writing and reading agree on the charset.
        assertEquals("héllo ✓", ((SuccessString) Files.action(Files.getFile(file))).content().toString());

        error("Path does not exist", Files.action(Files.updateFile(dir.resolve("none"), "x")));
        error("Path does not exist", Files.action(Files.getFile(dir.resolve("none"))));
    }

    @Test
    void deleteFileRefusesFoldersAndMissingPaths() throws Exception {
        Path file = dir.resolve("f.txt");
        Files.action(Files.createFile(file));
        assertInstanceOf(Success.class, Files.action(Files.deleteFile(file)));
        assertFalse(java.nio.file.Files.exists(file));
        // A second delete of the same file finds nothing; the exact message reads "does not
        // exists".
        error("Path does not exists", Files.action(Files.deleteFile(file)));
        error("Path is a directory", Files.action(Files.deleteFile(dir)));
    }

    @Test
    void deleteDirectoryDeletesANonEmptyFolderOnlyWithAllBelowIt() throws Exception {
        Path top = dir.resolve("top");
        Files.action(Files.createFile(top.resolve("sub/f.txt"), true, "x"));
        // A folder with content isn't deleted without the recursive flag, and everything in it
        // stays.
        error("IO error getting file content", Files.action(Files.deleteDirectory(top)));
        assertTrue(java.nio.file.Files.exists(top.resolve("sub/f.txt")));
        // Recursive delete still refuses a path that is a file.
        error("Path is a file", Files.action(Files.deleteDirectory(top.resolve("sub/f.txt"), true)));
        assertInstanceOf(Success.class, Files.action(Files.deleteDirectory(top, true)));
        assertFalse(java.nio.file.Files.exists(top));
        error("Path does not exists", Files.action(Files.deleteDirectory(top)));

        Path outside = dir.resolve("outside");
        Files.action(Files.createFile(outside.resolve("keep.txt"), true, "x"));
        Files.action(Files.createDirectory(top.resolve("a/b/c"), true));
        // A link inside the tree points to a folder outside it.
        java.nio.file.Files.createSymbolicLink(top.resolve("a/link"), outside);
        // The cast holds only on Unix-like systems, where the open file descriptor count can be
        // read.
        var system = (com.sun.management.UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long open = system.getOpenFileDescriptorCount();
        // The delete removes the link itself, not the target's content, and must leave fewer than
        // four more descriptors open, so it must not leave streams open behind it.
        assertInstanceOf(Success.class, Files.action(Files.deleteDirectory(top, true)));
        assertFalse(java.nio.file.Files.exists(top));
        assertTrue(java.nio.file.Files.exists(outside.resolve("keep.txt")));
        assertTrue(system.getOpenFileDescriptorCount() - open < 4);
    }

    @Test
    void copyAndMoveNeedASourceAndAFreeTarget() throws Exception {
        Path from = dir.resolve("from.txt");
        Path copy = dir.resolve("copy.txt");
        Path moved = dir.resolve("moved.txt");
        Files.action(Files.createFile(from, "data"));
        assertInstanceOf(Success.class, Files.action(Files.copyFile(from, copy)));
        assertEquals("data", read(copy));
        // The copy target now exists, and this refusal comes back with the same "From path does
        // not exist" message as a missing source.
        error("From path does not exist", Files.action(Files.copyFile(from, copy)));

        assertInstanceOf(Success.class, Files.action(Files.moveFile(from, moved)));
        assertFalse(java.nio.file.Files.exists(from));
        assertEquals("data", read(moved));
        error("From path does not exist", Files.action(Files.moveFile(from, copy)));
        // Here the source exists but the target is taken, so the move is refused and the source
        // stays.
        error("From path does not exist", Files.action(Files.moveFile(copy, moved)));
        assertTrue(java.nio.file.Files.exists(copy));
    }

    @Test
    void convergeCopiesOneStreamIntoTheOther() {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // The cast wraps, so the bytes cycle through all 256 values, for example 300 becomes
            // 44, and any reordering shows up.
            data[i] = (byte) i;
        }
        var out = new ByteArrayOutputStream();
        assertInstanceOf(Success.class, Files.converge(new ByteArrayInputStream(data), out));
        assertArrayEquals(data, out.toByteArray());
    }
}
