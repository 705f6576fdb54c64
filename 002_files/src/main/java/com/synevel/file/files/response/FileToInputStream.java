/*
 * Hands back an InputStream as the response; the receiver reads it and must close it.
 */
package com.synevel.file.files.response;

import java.io.InputStream;

public record FileToInputStream(InputStream input) implements Response {
}
