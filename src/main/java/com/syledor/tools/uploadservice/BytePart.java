/*
 * Holds the field name, file name and in-memory data of one multipart part; UploadBuilder.addBytes
 * makes one per call.
 */
package com.syledor.tools.uploadservice;

/**
 * A multipart file part held in memory, for example a recompressed image.
 */
final class BytePart {
    final String name;
    final String fileName;
    final byte[] bytes;

    BytePart(String name, String fileName, byte[] bytes) {
        this.name = name;
        this.fileName = fileName;
        this.bytes = bytes;
    }
}
