/*
 * Returns text in a StringBuilder, which stays mutable, so whoever holds it can still change it.
 */
package com.synevel.file.files.response;

public record SuccessString(StringBuilder content) implements Response {
}
