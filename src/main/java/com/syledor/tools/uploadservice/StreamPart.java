/*
 * Holds the field name, file name and input stream of one multipart part; UploadBuilder.addStream
 * makes one per call and keeps the stream as given.
 */
package com.syledor.tools.uploadservice;

import java.io.InputStream;

/**
 * A multipart file part read from a stream while the request is written.
 */
final class StreamPart {
    final String name;
    final String fileName;
    final InputStream stream;

    StreamPart(String name, String fileName, InputStream stream) {
        this.name = name;
        this.fileName = fileName;
        this.stream = stream;
    }
}
