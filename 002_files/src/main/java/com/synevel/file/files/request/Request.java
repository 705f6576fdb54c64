/*
 * Sealed so that only the eight listed records can be Requests, letting switches over them be
 * exhaustive.
 */
package com.synevel.file.files.request;

public sealed interface Request permits
        UpdateFile,
        CreateFile,
        CreateDirectory,
        GetFile,
        DeleteFile,
        DeleteDirectory,
        CopyFile,
        MoveFile
{
}
