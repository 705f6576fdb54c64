/*
 * Signals success with no data, since this record has no components at all.
 */
package com.synevel.file.files.response;

public record Success() implements Response {
}
