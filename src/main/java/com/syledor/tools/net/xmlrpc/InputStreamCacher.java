/*
 * Reads an input stream to its end into memory once, so the same bytes can be replayed as fresh
 * streams any number of times. A null input or a read error leaves the buffer null, and
 * getInputStream then returns null.
 */
package com.syledor.tools.net.xmlrpc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamCacher {
    private ByteArrayOutputStream buffer = null;

    public InputStreamCacher(InputStream input) {
        if (input == null) {
            return;
        }

        buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];

        int count = 0;
        try {
            // read returns -1 at end of stream, ending the loop; the input itself is not closed
            // here.
            while ((count = input.read(data)) >= 0) {
                buffer.write(data, 0, count);
            }
            buffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
            buffer = null;
        }
    }

    /**
     * After this, getInputStream returns null whether or not the close succeeded.
     */
    public void close() {
        try {
            buffer.close();
            buffer = null;
        } catch (Exception e) {
            buffer = null;
        }
    }

    public InputStream getInputStream() {
        if (buffer == null) {
            return null;
        }

        // Each call gives an independent stream over a copy of the cached bytes, starting at the
        // beginning.
        return new ByteArrayInputStream(buffer.toByteArray());
    }
}
