/*
 * Holds one picked image's file path, display name, timestamp and MIME type, plus two locations
 * derived from the path by the four-argument constructor: a file-scheme load path and a URI
 * string. Two images count as equal when their paths match as text. getSharableIntent turns the
 * stored type and URI into an Intent that carries the image as a stream extra. The setters
 * overwrite single fields, so changing path alone leaves loadPath and uri pointing at the old
 * file.
 */
package com.syledor.tapatalkpro.photo_selector.bean;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syledor.tapatalkpro.util.StringUtils;

import java.io.File;
import java.io.Serializable;

public class Image implements Serializable, Cloneable {
    private String path;
    private String name;
    private long   time;
    private String loadPath;
    private String mimeType;
    private String uri;

    public Image() {
    }

    public Image(String path, String name, long time, String mimeType) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.loadPath = "file://" + path;
        this.mimeType = mimeType;
        try {
            Uri uri = Uri.fromFile(new File(path));
            this.uri = uri.toString();
        } catch (Exception e) {

        }
    }

    /**
     * Makes a shallow copy through Object.clone; every field is a String or a long, so the copy
     * shares the same strings. Because the class implements Cloneable, super.clone does not throw
     * here, and the null return is there only to satisfy the checked exception.
     */
    @Override
    public Image clone() {
        try {
            return (Image) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compares only path with TextUtils.equals, so two null paths are equal and every other field
     * is ignored. For a non-Image argument the cast throws; the exception is caught and the call
     * falls back to identity equality, which gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        try {
            Image other = (Image) o;
            return TextUtils.equals(this.path, other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    public String getLoadPath() {
        return loadPath;
    }

    /**
     * Falls back to "image/jpeg" when StringUtils.isEmpty reports the stored type empty, so
     * getSharableIntent always sets some type.
     */
    public String getMimeType() {
        return StringUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Sets only the type and, when a URI string is present, Intent.EXTRA_STREAM as the parsed Uri;
     * no action is set here.
     */
    public Intent getSharableIntent() {
        Intent intent = new Intent();
        intent.setType(getMimeType());
        if(!StringUtils.isEmpty(getUri())){
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(getUri()));
        }
        return intent;
    }

    public long getTime() {
        return time;
    }

    public String getUri() { return uri; }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
