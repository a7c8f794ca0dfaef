// Stand-in for the image-loader fork's obfuscated assist.d (not served by any registry): tells an image file's MIME type from its first bytes.
package com.nostra13.universalimageloader.core.assist;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class d {
    private d() {
    }

    /**
     * MIME type of an image file, or null when the file is missing or its header is not a known image format.
     */
    public static String a(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] head = new byte[12];
        int read = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            while (read < head.length) {
                int n = in.read(head, read, head.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return a(head, read);
    }

    /**
     * MIME type from the first bytes of an image; length is how many of them are valid.
     */
    public static String a(byte[] head, int length) {
        if (length >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "image/gif";
        }
        if (length >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "image/png";
        }
        if (length >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            return "image/jpeg";
        }
        if (length >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "image/webp";
        }
        if (length >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "image/bmp";
        }
        return null;
    }
}
