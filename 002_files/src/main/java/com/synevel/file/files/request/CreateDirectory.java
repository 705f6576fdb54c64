/*
 * Names a directory path and whether missing parent directories should also be created.
 */
package com.synevel.file.files.request;

import java.nio.file.Path;

public record CreateDirectory(Path file, boolean createAllDirectories) implements Request {
}
