/*
 * Takes a file name out of a URL or path and maps its extension to a MIME type. getMimeType reuses
 * getFileNameFromUrl, so a full URL with a query or fragment can be passed as well as a bare path.
 * The lookup goes through Android's MimeTypeMap, with a fixed JPEG fallback for the jpg and jpeg
 * extensions.
 */
package com.syledor.tapatalkpro.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * File names and types taken from paths and URLs.
 */
public final class FileUtils2 {

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private FileUtils2() {
    }

    /** The last path segment of a URL, without query or fragment; "" for none. */
    public static String getFileNameFromUrl(String url) {
        // A null URL gives an empty name rather than null, so callers can always call string
        // methods on the result.
        if (url == null) {
            return "";
        }
        String path = url;
        // The query is cut first, then the fragment, so a '/' inside either cannot be mistaken for
        // a path separator.
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // Trailing slashes are stripped so a directory URL yields its last real segment. For
        // example "a/b/dir//" becomes "a/b/dir", giving "dir".
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // lastIndexOf returns -1 when there is no slash, so +1 turns that into 0 and the whole
        // string is the name. For example "x/a/b.png?s=1#top" gives "b.png", and "photo.jpg" stays
        // "photo.jpg".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The MIME type of a file by its extension ("image/gif"), or null when unknown. */
    public static String getMimeType(String path) {
        String name = getFileNameFromUrl(path);
        // The last dot is used, so "archive.tar.gz" is looked up as "gz".
        int dot = name.lastIndexOf('.');
        // No dot, or a dot as the last character (for example "file."), means there is no
        // extension, and the answer is null.
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        // The extension is lower-cased with Locale.US so that, for example, "PHOTO.JPG" looks up
        // "jpg" whatever the device's language is.
        String extension = name.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The JPEG fallback applies only when the platform map had no answer for jpg or jpeg;
        // every other unknown extension stays null.
        if (type == null && ("jpg".equals(extension) || "jpeg".equals(extension))) {
            type = "image/jpeg";
        }
        return type;
    }

    /**
     * Same result as getMimeType(path).
     */
    public static String getMimeTypeFromPath(String path) {
        return getMimeType(path);
    }
}
