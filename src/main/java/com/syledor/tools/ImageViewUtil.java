package com.syledor.tools;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.aware.ImageViewAware;
import com.nostra13.universalimageloader.core.image.Image2;
import com.syledor.tapatalkpro.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Image helpers: showing a loaded image in a view, the EXIF rotation and size of a picked file, and
 * the generated avatar of an e-mail address.
 */
public final class ImageViewUtil {

    private ImageViewUtil() {
    }

    /**
     * Shows a loaded image (bitmap or GIF) in the view, the way the image loader does; a null
     * image clears the view. Call on the main thread.
     */
    public static void setImage(ImageView view, Image2 image) {
        if (view != null) {
            new ImageViewAware(view).setImage(image);
        }
    }

    /**
     * Clockwise rotation the EXIF orientation of the photo at the path asks for: 0, 90, 180 or
     * 270. A "file://" prefix is allowed; unreadable files give 0.
     */
    public static int getRotationDegree(String path) {
        if (path == null) {
            return 0;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Size in bytes of the content at the uri (a file or content uri); 0 when unknown.
     */
    public static int getFileSize(Activity activity, Uri uri) {
        if (uri == null) {
            return 0;
        }
        if ("file".equalsIgnoreCase(uri.getScheme()) && uri.getPath() != null) {
            return (int) new File(uri.getPath()).length();
        }
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = activity.getContentResolver().openAssetFileDescriptor(uri, "r");
            return descriptor == null ? 0 : (int) Math.max(0L, descriptor.getLength());
        } catch (Exception e) {
            return 0;
        } finally {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * URL of the generated (identicon) avatar of the e-mail address, at the size in pixels.
     */
    public static String buildAvatarUrl(String email, int size) {
        String normalized = email == null ? "" : email.trim().toLowerCase(Locale.US);
        return "https://www.gravatar.com/avatar/" + StringUtils.hashString(normalized) + "?d=identicon&s=" + Math.max(1, size);
    }
}
