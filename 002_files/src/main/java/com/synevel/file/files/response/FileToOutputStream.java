/*
 * Hands back an OutputStream as the response; the receiver writes to it and must close it.
 */
package com.synevel.file.files.response;

import java.io.OutputStream;

public record FileToOutputStream(OutputStream output) implements Response {
}
