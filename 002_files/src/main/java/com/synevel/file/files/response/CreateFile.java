/*
 * Returns the path of a created file; it shares its name with request.CreateFile.
 */
package com.synevel.file.files.response;

import java.nio.file.Path;

public record CreateFile(Path file) implements Response {
}
