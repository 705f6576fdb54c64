/*
 * Offers two write modes, picked through the option field of an UpdateFile request.
 */
package com.synevel.file.files.request;

public enum WriteOptions {
    OVERRIDE,
    ADDTOBOTTOM,
}
