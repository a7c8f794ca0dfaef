/*
 * Strips the extension down to its lowercase name and looks it up in Android's MimeTypeMap.
 */
package com.syledor.tapatalkpro.bean;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Maps a file extension to its MIME type.
 */
public class FileExtensions {

    /** The MIME type of an extension (with or without dot); unknown extensions give null. */
    public String getMimeType(String extension) {
        if (extension == null) {
            return null;
        }
        // Trimming and lowercasing turn " .PNG " into "png" before the lookup; Locale.US keeps the
        // lowercasing the same on every device locale.
        String ext = extension.trim().toLowerCase(Locale.US);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
