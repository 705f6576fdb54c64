/*
 * Holds the single path of a file to fetch as a Request variant.
 */
package com.synevel.file.files.request;

import java.nio.file.Path;

public record GetFile(Path file) implements Request {
}
