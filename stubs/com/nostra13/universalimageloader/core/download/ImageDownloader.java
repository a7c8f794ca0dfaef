// Stand-in for the image-loader fork's ImageDownloader (not served by any registry): opens the stream of an image URI.
package com.nostra13.universalimageloader.core.download;

import com.nostra13.universalimageloader.core.f;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public interface ImageDownloader {
    /**
     * Opens the image; extra is passed through from the caller, key is the request (URI and forum id).
     * May return null when the URI is known to fail.
     */
    InputStream a(String imageUri, Object extra, f key) throws IOException;

    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"),
        UNKNOWN("");

        private final String prefix;

        Scheme(String scheme) {
            this.prefix = scheme + "://";
        }

        public static Scheme ofUri(String uri) {
            if (uri != null) {
                String lower = uri.toLowerCase(Locale.US);
                for (Scheme scheme : values()) {
                    if (scheme != UNKNOWN && lower.startsWith(scheme.prefix)) {
                        return scheme;
                    }
                }
            }
            return UNKNOWN;
        }

        /**
         * The URI without this scheme's "scheme://" prefix ("file:///a/b.jpg" gives "/a/b.jpg"); other strings unchanged.
         */
        public String crop(String uri) {
            if (uri != null && this != UNKNOWN && uri.toLowerCase(Locale.US).startsWith(prefix)) {
                return uri.substring(prefix.length());
            }
            return uri;
        }
    }
}
