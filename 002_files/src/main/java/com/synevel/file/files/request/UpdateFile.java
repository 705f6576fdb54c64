/*
 * Carries a file path, a WriteOptions mode and the text content to write.
 */
package com.synevel.file.files.request;

import java.nio.file.Path;

public record UpdateFile(Path file, WriteOptions option, String content) implements Request {
}
