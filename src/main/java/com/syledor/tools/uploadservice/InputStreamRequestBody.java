/*
 * Adapts an InputStream to an OkHttp request body of unknown length, so that multipart uploads can
 * send a stream part without knowing its size.
 */
package com.syledor.tools.uploadservice;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

final class InputStreamRequestBody extends RequestBody {

    final MediaType contentType;

    final InputStream inputStream;

    InputStreamRequestBody(MediaType mediaType, InputStream inputStream) {
        this.contentType = mediaType;
        this.inputStream = inputStream;
    }

    /**
     * available() is only an estimate of what can be read without blocking, so the length is
     * reported as unknown (-1).
     */
    @Override
    public final long contentLength() {
        return -1L;
    }

    @Override
    public final MediaType contentType() {
        return this.contentType;
    }

    @Override
    public final void writeTo(BufferedSink bufferedSink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(this.inputStream);
            bufferedSink.writeAll(source);
        } finally {
            // Closing the Okio source also closes the wrapped stream, so this body can be written
            // only once.
            Util.closeQuietly(source);
        }
    }
}
