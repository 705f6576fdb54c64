/*
 * Pairs a source path with a destination path as one Request variant.
 */
package com.synevel.file.files.request;

import java.nio.file.Path;

public record CopyFile(Path from, Path to) implements Request {
}
