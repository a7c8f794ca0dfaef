/*
 * Works out a MIME type from a stream's leading bytes. getMimeType first lets the JDK's
 * URLConnection sniffer try the known signatures. When that finds nothing, webpOrNull checks the
 * RIFF/WEBP header the sniffer does not cover. Both probes read through mark and reset, so each
 * sees the same first bytes. A read failure ends in null, never an exception.
 */
package com.syledor.tapatalkpro.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Tells the type of a file from its first bytes.
 */
public final class FileUtil {

    /** The type assumed for an image whose bytes tell nothing. */
    public static final String DEFAULT_MIME_TYPE = "image/jpeg";

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private FileUtil() {
    }

    /** The MIME type the stream's first bytes show (JPEG, PNG, GIF...), or null. */
    public static String getMimeType(InputStream in) {
        // A null stream gives null rather than an exception, so callers can pass an optional
        // stream straight through.
        if (in == null) {
            return null;
        }
        try {
            // guessContentTypeFromStream needs mark/reset to peek and put the bytes back. A stream
            // without it is wrapped in a buffered one. The same markable stream must then be
            // passed on to webpOrNull, or the WebP probe would start after the bytes the sniffer
            // read.
            InputStream markable = in.markSupported() ? in : new BufferedInputStream(in);
            String type = URLConnection.guessContentTypeFromStream(markable);
            if (type == null) {
                // Reached only when the JDK sniffer knows no signature; the WebP check is the last
                // chance before null.
                type = webpOrNull(markable);
            }
            return type;
        } catch (IOException e) {
            return null;
        }
    }

    private static String webpOrNull(InputStream in) throws IOException {
        // A WebP file opens with a 12-byte RIFF header: "RIFF", a 4-byte chunk size, then "WEBP".
        byte[] header = new byte[12];
        // The 12-byte read limit matches the header size, so the reset below can always return to
        // the mark.
        in.mark(12);
        int read = in.read(header);
        // Reset runs before the bytes are checked, so the stream is back at its start whatever the
        // answer.
        in.reset();
        // Only bytes 0 to 3 and 8 to 11 are compared; the size field in bytes 4 to 7 may hold
        // anything. A short read (fewer than 12 bytes) never matches.
        if (read == 12 && header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
                && header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P') {
            return "image/webp";
        }
        return null;
    }
}
