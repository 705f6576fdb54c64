/*
 * Carries a file path, a parent-directory flag and the text content for it.
 */
package com.synevel.file.files.request;

import java.nio.file.Path;

public record CreateFile(Path file, boolean createAllDirectories, String content) implements Request {
}
