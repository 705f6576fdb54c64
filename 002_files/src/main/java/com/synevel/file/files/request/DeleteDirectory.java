/*
 * Names a directory path and whether the files it contains should also be deleted.
 */
package com.synevel.file.files.request;

import java.nio.file.Path;

public record DeleteDirectory(Path file, boolean deleteAllFiles) implements Request {
}
