/*
 * Finds the name and file system path of a picked file from its URI, and puts photos into the
 * media store the right way up. The two lookups follow the same steps. A content URI is queried
 * for one column, the cursor is always closed, and any failure falls back: to the URI's last path
 * segment for names, and to null for paths. insertRotatedImage decodes the file, turns the bitmap
 * by the degrees ImageViewUtil reports, and hands it to the media store, throwing IOException when
 * either step yields nothing.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.syledor.tools.ImageViewUtil;

import java.io.File;
import java.io.IOException;

/**
 * Files picked from the gallery or taken with the camera: their names and paths, and photos put
 * into the media store the right way up.
 */
public final class MediaFileUtils {

    private MediaFileUtils() {
    }

    /** The name the file is shown under ("IMG_0001.jpg"); the URI's last segment otherwise. */
    public static String getDisplayName(Context context, Uri uri) {
        // A null URI gives the empty string, so callers can show or join the result without a null
        // check.
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                        null, null, null);
                // An empty result, or a null name column, falls through to the last path segment
                // just as an exception does.
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (Exception ignored) {
            } finally {
                // Closed in finally, so the cursor is released whether a name was returned, none
                // was found or the query threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        String segment = uri.getLastPathSegment();
        return segment == null ? "" : segment;
    }

    public static String getFileName(Context context, Uri uri) {
        // Gives exactly what getDisplayName gives.
        return getDisplayName(context, uri);
    }

    /** The file system path of a file URI or of a media store item; null when there is none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A URI without a scheme counts as a plain path, so a bare "/sdcard/a.jpg" comes back as
        // it is.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Providers that are not media stores may have no DATA column; that, an empty row, a
            // null value or any exception all end in null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Puts a photo into the media store, turned as its EXIF orientation says, and returns the
     * new item's content URI as text.
     */
    public static String insertRotatedImage(Context context, File file) throws IOException {
        // The whole file is decoded at full size; a file the decoder cannot read throws below
        // instead of being inserted.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        // Worked case: 90 degrees on a 4000x3000 photo yields a 3000x4000 bitmap; 0 skips the turn
        // and inserts the decoded bitmap as it is.
        int degrees = ImageViewUtil.getRotationDegree(file.getAbsolutePath());
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the same object when nothing changes; recycling it then
            // would destroy the bitmap about to be inserted.
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        // insertImage gives the new item's URI as a string, or null when the store refused it,
        // which is turned into an IOException.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, file.getName(), null);
        if (url == null) {
            throw new IOException("the media store did not take " + file);
        }
        return url;
    }
}
