/*
 * Performs file-system operations described by request records and reports each outcome as a
 * Response value. A caller builds a request with the static factory methods and passes it to
 * action. action dispatches on the request's subtype to one action method and blocks until that
 * method's CompletableFuture completes. Each action method runs its blocking java.nio.file calls
 * on virtual threads from its own executor. Later stages pass an Error or other unexpected
 * response straight through, so the first failure becomes the result. Streams opened for reads and
 * writes are closed by the helpers that consume them.
 */
package com.synevel.file.files;

import com.synevel.file.files.request.CopyFile;
import com.synevel.file.files.request.CreateDirectory;
import com.synevel.file.files.request.CreateFile;
import com.synevel.file.files.request.DeleteDirectory;
import com.synevel.file.files.request.DeleteFile;
import com.synevel.file.files.request.GetFile;
import com.synevel.file.files.request.MoveFile;
import com.synevel.file.files.request.Request;
import com.synevel.file.files.request.UpdateFile;
import com.synevel.file.files.request.WriteOptions;
import com.synevel.file.files.response.Error;
import com.synevel.file.files.response.FileToInputStream;
import com.synevel.file.files.response.FileToOutputStream;
import com.synevel.file.files.response.Response;
import com.synevel.file.files.response.Success;
import com.synevel.file.files.response.SuccessString;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

public class Files {

    /**
     * Prints a fixed greeting and uses none of the file operations below.
     */
    public static void main(String[] args) {
        System.out.println("Hello, world!");
    }

    /**
     * Sends the request to the action method for its sealed subtype and blocks the calling thread
     * in get until that future completes, so callers always get a finished Response. The first
     * stage only hands the request onto a virtual thread; thenCompose then adopts the future that
     * the chosen action returns.
     */
    public static Response action(Request request) {
        var ex = Executors.newVirtualThreadPerTaskExecutor();

        try {
            return CompletableFuture.supplyAsync(() -> request, ex).thenCompose(s -> switch (s) {
                case UpdateFile e -> actionUpdateFile(e);
                case CreateFile e -> actionCreateFile(e);
                case CreateDirectory e -> actionCreateDirectory(e);
                case GetFile e -> actionGetFile(e);
                case DeleteFile e -> actionDeleteFile(e);
                case DeleteDirectory e -> actionDeleteDirectory(e);
                case CopyFile e -> actionCopyFile(e);
                case MoveFile e -> actionMoveFile(e);
            }).get();
        } catch (ExecutionException | InterruptedException exc) {
            // Most IO failures come back as Error responses. Only exceptions thrown inside the
            // chain reach this point, such as a null content in a write, and their detail is
            // dropped. An interrupt of the waiting caller stays set on its thread.
            if (exc instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            return new Error("error while completing requested action");
        }
    }

    /**
     * Writes the content into a file that must already exist. OVERRIDE opens the stream with
     * append false, which truncates the file first, while ADDTOBOTTOM writes after the current
     * end. A missing path yields the Error from fileToOutputStream, which outputStream passes
     * through unchanged, so this never creates the file.
     */
    private static CompletableFuture<Response> actionUpdateFile(UpdateFile e) {
        var ex = Executors.newVirtualThreadPerTaskExecutor();

        return CompletableFuture.supplyAsync(() -> e, ex).thenComposeAsync(s -> switch (e.option()) {
            case OVERRIDE -> CompletableFuture.supplyAsync(() -> fileToOutputStream(e.file(), false), ex).thenApply(stream -> outputStream(stream, e.content().getBytes()));
            case ADDTOBOTTOM -> CompletableFuture.supplyAsync(() -> fileToOutputStream(e.file(), true), ex).thenApply(stream -> outputStream(stream, e.content().getBytes()));
        }, ex);
    }

    /**
     * Creates a file in up to three stages: prepare the parent directory, create the empty file,
     * then write the content. An Error from one stage skips the rest. For example,
     * createFile(a/b/c.txt, true, "hi") with no a/ first creates a/b, then c.txt, then overwrites
     * it with hi. With createAllDirectories false and no a/b, the create step throws and the IO
     * error is returned.
     */
    private static CompletableFuture<Response> actionCreateFile(CreateFile e) {
        var ex = Executors.newVirtualThreadPerTaskExecutor();

        return CompletableFuture.supplyAsync(() -> createTheFileDirectories(e), ex).thenApplyAsync(s -> switch (s) {
            case Success o -> createTheFile(e);
            case Error o -> o;
            case FileToOutputStream o -> o;
            case SuccessString o -> o;
            case FileToInputStream o -> o;
            case com.synevel.file.files.response.CreateFile o -> o;
        }, ex).thenComposeAsync(s -> switch (s) {
            // A null content means only an empty file is wanted, so the result is a plain Success;
            // this supplyAsync has no executor argument and runs on the common pool. Otherwise the
            // new file is overwritten through an OVERRIDE update, and that update's result becomes
            // the result of the whole request.
            case com.synevel.file.files.response.CreateFile o -> e.content() == null ? CompletableFuture.supplyAsync(Success::new) : actionUpdateFile(updateFile(o.file(), e.content()));
            case Error o -> CompletableFuture.supplyAsync(() -> o);
            case Success o -> CompletableFuture.supplyAsync(() -> o);
            case FileToOutputStream o -> CompletableFuture.supplyAsync(() -> o);
            case FileToInputStream o -> CompletableFuture.supplyAsync(() -> o);
            case SuccessString o -> CompletableFuture.supplyAsync(() -> o);
        }, ex);
    }

    private static CompletableFuture<Response> actionCreateDirectory(CreateDirectory e) {
        var ex = Executors.newVirtualThreadPerTaskExecutor();

        return CompletableFuture.supplyAsync(() -> createTheDirectory(e), ex);
    }

    /**
     * Opens the file and reads it fully into a SuccessString; an Error from opening, such as for a
     * missing path, is returned unchanged.
     */
    private static CompletableFuture<Response> actionGetFile(GetFile e) {
        var ex = Executors.newVirtualThreadPerTaskExecutor();

        return CompletableFuture.supplyAsync(() -> fileToInputStream(e.file()), ex).thenApplyAsync(s -> switch (s) {
            case Error o -> o;
            case FileToInputStream o -> inputStream(o.input());
            case FileToOutputStream o -> o;
            case Success o -> o;
            case SuccessString o -> o;
            case com.synevel.file.files.response.CreateFile o -> o;
        }, ex);
    }

    private static CompletableFuture<Response> actionDeleteFile(DeleteFile e) {
        var ex = Executors.newVirtualThreadPerTaskExecutor();

        return CompletableFuture.supplyAsync(() -> deleteTheFile(e.file()), ex);
    }

    private static CompletableFuture<Response> actionDeleteDirectory(DeleteDirectory e) {
        var ex = Executors.newVirtualThreadPerTaskExecutor();

        return CompletableFuture.supplyAsync(() -> deleteTheDirectory(e), ex);
    }

    private static CompletableFuture<Response> actionCopyFile(CopyFile e) {
        var ex = Executors.newVirtualThreadPerTaskExecutor();

        return CompletableFuture.supplyAsync(() -> copyTheFile(e), ex);
    }

    private static CompletableFuture<Response> actionMoveFile(MoveFile e) {
        var ex = Executors.newVirtualThreadPerTaskExecutor();

        return CompletableFuture.supplyAsync(() -> moveTheFile(e), ex);
    }

    /**
     * Builds a request that replaces the whole file content; the file must already exist when the
     * request runs.
     */
    public static UpdateFile updateFile(Path file, String content) {
        return new UpdateFile(file, WriteOptions.OVERRIDE, content);
    }

    /**
     * Builds a request that appends after the existing bytes, with no separator added between old
     * and new content.
     */
    public static UpdateFile updateFileAppend(Path file, String content) {
        return new UpdateFile(file, WriteOptions.ADDTOBOTTOM, content);
    }

    /**
     * The createFile overloads default createAllDirectories to false and content to null; a null
     * content leaves the new file empty instead of writing to it.
     */
    public static CreateFile createFile(Path file) {
        return new CreateFile(file, false, null);
    }

    public static CreateFile createFile(Path file, String content) {
        return new CreateFile(file, false, content);
    }

    public static CreateFile createFile(Path file, boolean createAllDirectories) {
        return new CreateFile(file, createAllDirectories, null);
    }

    public static CreateFile createFile(Path file, boolean createAllDirectories, String content) {
        return new CreateFile(file, createAllDirectories, content);
    }

    public static CreateDirectory createDirectory(Path directory) {
        return new CreateDirectory(directory, false);
    }

    public static CreateDirectory createDirectory(Path directory, boolean createAllDirectories) {
        return new CreateDirectory(directory, createAllDirectories);
    }

    public static GetFile getFile(Path file) {
        return new GetFile(file);
    }

    public static DeleteFile deleteFile(Path file) {
        return new DeleteFile(file);
    }

    /**
     * Defaults to a non-recursive delete, which only succeeds on an empty directory.
     */
    public static DeleteDirectory deleteDirectory(Path dir) {
        return new DeleteDirectory(dir, false);
    }

    public static DeleteDirectory deleteDirectory(Path dir, boolean deleteAllDirectories) {
        return new DeleteDirectory(dir, deleteAllDirectories);
    }

    public static CopyFile copyFile(Path from, Path to) {
        return new CopyFile(from, to);
    }

    public static MoveFile moveFile(Path from, Path to) {
        return new MoveFile(from, to);
    }

    /**
     * Makes an empty file and wraps the path returned by java.nio.file.Files.createFile in a
     * CreateFile response, which actionCreateFile uses to find the file to write. An already
     * existing path gives the Path already exists error. A missing parent directory makes
     * createFile throw, which gives the IO error instead.
     */
    private static Response createTheFile(CreateFile file) {
        if (!java.nio.file.Files.exists(file.file())) {
            try {
                return new com.synevel.file.files.response.CreateFile(java.nio.file.Files.createFile(file.file()));
            } catch (IOException er) {
                return new Error("IO error getting file content");
            }
        }

        return new Error("Path already exists");
    }

    /**
     * Runs before createTheFile and returns Success when the file may be created; it creates
     * missing parent directories only when createAllDirectories is set. An existing parent or a
     * false flag leaves the file system untouched, so a missing parent only fails at the later
     * create step.
     */
    private static Response createTheFileDirectories(CreateFile file) {
        if (!java.nio.file.Files.exists(file.file())) {
            if (file.createAllDirectories() && !java.nio.file.Files.exists(file.file().getParent())) {
                return createTheDirectory(createDirectory(file.file().getParent(), true));
            }

            return new Success();
        }

        return new Error("Path already exists");
    }

    /**
     * createDirectories builds every missing ancestor. createDirectory requires the parent to
     * exist and otherwise throws, which is reported as the IO error.
     */
    private static Response createTheDirectory(CreateDirectory dir) {
        if (!java.nio.file.Files.exists(dir.file())) {
            try {
                if (dir.createAllDirectories()) {
                    java.nio.file.Files.createDirectories(dir.file());
                } else {
                    java.nio.file.Files.createDirectory(dir.file());
                }

                return new Success();
            } catch (IOException er) {
                return new Error("IO error getting file content");
            }
        }

        return new Error("Path already exists");
    }

    /**
     * Lets a stream lookup result flow straight into the write. Only a FileToOutputStream is
     * written to; every other response, mainly an Error from fileToOutputStream, is returned as it
     * came.
     */
    private static Response outputStream(Response output, byte[] content) {
        return switch (output) {
            case FileToOutputStream o -> Files.outputStream(o.output(), content);
            case com.synevel.file.files.response.CreateFile o -> o;
            case Error o -> o;
            case Success o -> o;
            case SuccessString o -> o;
            case FileToInputStream o -> o;
        };
    }

    /**
     * The existence and directory tests follow links, so a link to a regular file passes and
     * delete then removes the link itself. Any directory is refused here and must go through
     * deleteTheDirectory.
     */
    private static Response deleteTheFile(Path file) {
        if (java.nio.file.Files.exists(file)) {
            try {
                if (!java.nio.file.Files.isDirectory(file)) {
                    java.nio.file.Files.delete(file);
                    return new Success();
                } else {
                    return new Error("Path is a directory");
                }
            } catch (IOException er) {
                return new Error("IO error getting file content");
            }
        }

        return new Error("Path does not exists");
    }

    /**
     * Without deleteAllFiles, java.nio.file.Files.delete throws for a directory that still has
     * entries, and that comes back as the IO error; with it, the recursive walk below does the
     * work. These checks follow links, so a link to a directory is accepted here and then removed
     * only as a link in deleteTheDirectoryAll.
     */
    private static Response deleteTheDirectory(DeleteDirectory dir) {
        if (java.nio.file.Files.exists(dir.file())) {
            try {
                if (java.nio.file.Files.isDirectory(dir.file())) {
                    if (dir.deleteAllFiles()) {
                        return deleteTheDirectoryAll(dir);
                    } else {
                        java.nio.file.Files.delete(dir.file());
                        return new Success();
                    }
                } else {
                    return new Error("Path is a file");
                }
            } catch (IOException er) {
                return new Error("IO error getting file content");
            }
        }

        return new Error("Path does not exists");
    }

    // Recursively deletes all entries below the path before deleting the path itself. A link is
    // deleted as it is, and the directory it points to is left alone.
    private static Response deleteTheDirectoryAll(DeleteDirectory dir) {
        // A path that is already gone counts as deleted, so the recursive calls treat entries
        // removed in the meantime as done.
        if (java.nio.file.Files.exists(dir.file(), LinkOption.NOFOLLOW_LINKS)) {
            try {
                if (java.nio.file.Files.isDirectory(dir.file(), LinkOption.NOFOLLOW_LINKS)) {
                    // The listing stream holds an open directory handle, so try-with-resources
                    // closes it before the directory itself is deleted.
                    try (var entries = java.nio.file.Files.list(dir.file())) {
                        // Each child gets a recursive call with the recursive flag set, possibly
                        // on several threads at once. anyMatch may stop at the first result that
                        // is not Success, so some siblings can remain untried; the directory then
                        // stays and the Error is returned.
                        var notDeletedAllSub = entries
                                .parallel()
                                .map(s -> Files.deleteTheDirectoryAll(new DeleteDirectory(s, true)))
                                .anyMatch(s -> switch (s) {
                                    case Success o -> false;
                                    case Error o -> true;
                                    case FileToOutputStream o -> true;
                                    case com.synevel.file.files.response.CreateFile o -> true;
                                    case SuccessString o -> true;
                                    case FileToInputStream o -> true;
                                });

                        if (notDeletedAllSub) {
                            return new Error("not all sub files/directories could be deleted");
                        }
                    }
                }
                // Reached for a regular file, a link, or a directory whose entries were all
                // removed, so delete here sees an empty directory.
                java.nio.file.Files.delete(dir.file());
                return new Success();
            } catch (IOException er) {
                return new Error("IO error getting file content");
            }
        }

        return new Success();
    }

    /**
     * Copies only when the source exists and the target does not; both failed preconditions return
     * the same From path does not exist error. With no copy options, file attributes are not
     * carried over, and a directory source yields a new empty directory without its entries.
     */
    private static Response copyTheFile(CopyFile file) {
        if (java.nio.file.Files.exists(file.from()) && !java.nio.file.Files.exists(file.to())) {
            try {
                java.nio.file.Files.copy(file.from(), file.to());
                return new Success();
            } catch (IOException e) {
                return new Error("IO error when moving file");
            }
        }

        return new Error("From path does not exist");
    }

    /**
     * Uses the same precondition and error texts as copyTheFile. move with no options throws if
     * the target appears after the check, and that is reported as the IO error.
     */
    private static Response moveTheFile(MoveFile file) {
        if (java.nio.file.Files.exists(file.from()) && !java.nio.file.Files.exists(file.to())) {
            try {
                java.nio.file.Files.move(file.from(), file.to());
                return new Success();
            } catch (IOException e) {
                return new Error("IO error when moving file");
            }
        }

        return new Error("From path does not exist");
    }

    /**
     * Opens a raw FileOutputStream that the caller must close. With append false the file is
     * truncated to zero length as soon as it opens, before any byte is written. A directory at the
     * path passes the existence check but makes the constructor throw, giving the IO error.
     */
    private static Response fileToOutputStream(Path file, boolean append) {
        if (java.nio.file.Files.exists(file)) {
            try {
                return new FileToOutputStream(new FileOutputStream(file.toFile(), append));
            } catch (IOException er) {
                return new Error("IO error getting file content");
            }
        }

        return new Error("Path does not exist");
    }

    /**
     * Opens a raw FileInputStream that inputStream later closes. As with writes, a directory path
     * passes the check and then fails in the constructor.
     */
    private static Response fileToInputStream(Path file) {
        if (java.nio.file.Files.exists(file)) {
            try {
                return new FileToInputStream(new FileInputStream(file.toFile()));
            } catch (IOException er) {
                return new Error("IO error getting file content");
            }
        }

        return new Error("Path does not exist");
    }

    /**
     * Writes content through a 15000-byte buffer, so the single-byte writes reach the stream in
     * blocks; closing the buffered stream flushes it and also closes output. Empty content still
     * succeeds, which after an OVERRIDE open leaves an empty file. On failure the raw stream is
     * closed directly, because the buffered wrapper may not have been closed.
     */
    public static Response outputStream(OutputStream output, byte[] content) {
        try {
            var bufferedOutputStream = new BufferedOutputStream(output, 15000);

            for (byte byt : content) {
                bufferedOutputStream.write(byt);
            }

            bufferedOutputStream.close();

            return new Success();
        } catch (IOException er) {
            try {
                output.close();
            } catch (IOException ignored) {}

            return new Error("IO error getting file content");
        }
    }

    /**
     * Reads until read returns -1, copying each chunk of up to 15000 bytes into a growing
     * ByteArrayOutputStream, then closes the buffered stream, which closes input too. A 40000-byte
     * file might arrive as reads of 15000, 15000 and 10000 bytes. The bytes are decoded only once
     * at the end, so a multi-byte character split across two reads stays intact.
     */
    public static Response inputStream(InputStream input) {
        try {
            BufferedInputStream in = new BufferedInputStream(input, 15000);

            int lengthRead;
            byte[] buffer = new byte[15000];
            var bytes = new ByteArrayOutputStream();

            while ((lengthRead = in.read(buffer, 0, 15000)) > -1) {
                for (int i = 0; i < lengthRead; i++) {
                    bytes.write(buffer[i]);
                }

                buffer = new byte[15000];
            }

            in.close();

            // Decoded with the default charset, the one that the write requests encode with.
            return new SuccessString(new StringBuilder(bytes.toString()));
        } catch (IOException er) {
            try {
                input.close();
            } catch (IOException ignored) {}

            return new Error("IO error getting file content");
        }
    }

    /**
     * Copies input to output in 8192-byte chunks until end of stream and closes both streams on
     * success and on failure alike, so the caller gives up ownership of both. Closing out flushes
     * the last buffered bytes before output itself is closed.
     */
    public static Response converge(InputStream input, OutputStream output) {
        try {
            var out = new BufferedOutputStream(output);
            var buffer = new byte[8192];
            int read;

            while (-1 != (read = input.read(buffer))) {
                out.write(buffer, 0, read);
            }

            input.close();
            out.close();

            return new Success();
        } catch (IOException er) {
            try {
                input.close();
            } catch (IOException ignored) {}

            try {
                output.close();
            } catch (IOException ignored) {}

            return new Error("IO error getting file content");
        }
    }
}
