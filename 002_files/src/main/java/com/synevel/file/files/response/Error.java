/*
 * Reports a failure as one text message, one of the six Response variants.
 */
package com.synevel.file.files.response;

public record Error(String message) implements Response {
}
