/*
 * Holds the single path of a file to delete as a Request variant.
 */
package com.synevel.file.files.request;

import java.nio.file.Path;

public record DeleteFile(Path file) implements Request {
}
