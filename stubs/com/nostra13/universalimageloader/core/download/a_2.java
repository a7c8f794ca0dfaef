// Stand-in for the image-loader fork's obfuscated base downloader download.a_2 (not served by any registry): streams images from http(s), files, content, assets and drawables.
package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.f;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class a_2 implements ImageDownloader {
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 20000;
    private static final int MAX_REDIRECTS = 5;
    private static final int BUFFER_SIZE = 32 * 1024;

    protected final Context context;
    private final Set<String> failedUris = Collections.synchronizedSet(new HashSet<String>());

    public a_2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public InputStream a(String imageUri, Object extra, f key) throws IOException {
        switch (Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                if (a(imageUri)) {
                    return null;
                }
                return getStreamFromNetwork(imageUri);
            case FILE:
                return c(imageUri);
            case CONTENT:
                return d(imageUri);
            case ASSETS:
                return e(imageUri);
            case DRAWABLE:
                return f(imageUri);
            default:
                return g(imageUri);
        }
    }

    /**
     * True when the URI was marked as failing by b(uri); such URIs are not requested again.
     */
    protected boolean a(String imageUri) {
        return imageUri != null && failedUris.contains(imageUri);
    }

    /**
     * Marks the URI as failing (for example a missing avatar), so later loads skip it.
     */
    protected void b(String imageUri) {
        if (imageUri != null) {
            failedUris.add(imageUri);
        }
    }

    /** file:// URIs. */
    protected InputStream c(String imageUri) throws IOException {
        return new BufferedInputStream(new FileInputStream(Scheme.FILE.crop(imageUri)), BUFFER_SIZE);
    }

    /** content:// URIs. */
    protected InputStream d(String imageUri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(imageUri));
        if (in == null) {
            throw new IOException("No content for " + imageUri);
        }
        return in;
    }

    /** assets:// URIs. */
    protected InputStream e(String imageUri) throws IOException {
        return context.getAssets().open(Scheme.ASSETS.crop(imageUri));
    }

    /** drawable:// URIs, followed by a resource id. */
    protected InputStream f(String imageUri) throws IOException {
        try {
            int id = Integer.parseInt(Scheme.DRAWABLE.crop(imageUri));
            return context.getResources().openRawResource(id);
        } catch (RuntimeException e) {
            throw new IOException("No drawable for " + imageUri, e);
        }
    }

    /** Any other scheme. */
    protected InputStream g(String imageUri) throws IOException {
        throw new IOException("Unsupported image URI: " + imageUri);
    }

    /**
     * GET over HttpURLConnection, following up to five redirects (also between http and https).
     */
    protected InputStream getStreamFromNetwork(String imageUri) throws IOException {
        String url = imageUri.replace(" ", "%20");
        HttpURLConnection conn = open(url);
        int redirects = 0;
        while (conn.getResponseCode() / 100 == 3 && redirects < MAX_REDIRECTS) {
            String location = conn.getHeaderField("Location");
            if (location == null) {
                break;
            }
            conn.disconnect();
            conn = open(new URL(conn.getURL(), location).toString());
            redirects++;
        }
        int code = conn.getResponseCode();
        if (code >= 400) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + imageUri);
        }
        return new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestProperty("Accept", "image/*");
        return conn;
    }
}
