/*
 * Sealed so that only the six listed records can be Responses, letting switches over them be
 * exhaustive.
 */
package com.synevel.file.files.response;

public sealed interface Response permits
        Success,
        SuccessString,
        Error,
        FileToOutputStream,
        CreateFile,
        FileToInputStream {
}
