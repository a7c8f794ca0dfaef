// Stand-in for the image-loader fork's disk cache (not served by any registry): one file per image URL in a cache directory.
package com.nostra13.universalimageloader.cache;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCache {
    private final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
    }

    /**
     * The file that holds (or will hold) the image of this URL; it need not exist yet.
     */
    public File a(String imageUri) {
        if (imageUri == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName(imageUri));
    }

    /**
     * Removes the cached file of this URL; true when a file was deleted.
     */
    public boolean b(String imageUri) {
        File file = a(imageUri);
        return file != null && file.delete();
    }

    public File get(String imageUri) {
        return a(imageUri);
    }

    public File getCachedFile(String imageUri) {
        return a(imageUri);
    }

    private static String fileName(String imageUri) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(imageUri.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(imageUri.hashCode());
        } catch (java.io.UnsupportedEncodingException e) {
            return Integer.toHexString(imageUri.hashCode());
        }
    }
}
