/*
 * Holds the field name, file name and file of one multipart part; UploadBuilder.addFile makes one
 * per call.
 */
package com.syledor.tools.uploadservice;

import java.io.File;

/**
 * A multipart file part sent from a file on disk.
 */
final class FilePart {
    final String name;
    final String fileName;
    final File file;

    FilePart(String name, String fileName, File file) {
        this.name = name;
        this.fileName = fileName;
        this.file = file;
    }
}
