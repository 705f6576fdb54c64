/*
 * Pairs a source path with a destination path for moving a file.
 */
package com.synevel.file.files.request;

import java.nio.file.Path;

public record MoveFile(Path from, Path to) implements Request {
}
