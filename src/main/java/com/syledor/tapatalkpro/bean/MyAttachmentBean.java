/*
 * Builds a read-only file record from one JSON entry and classifies files by the extension in
 * their address. Fields are set only through parserData. They start as empty strings and 0, so a
 * missing key never yields a null string.
 */
package com.syledor.tapatalkpro.bean;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Locale;

/**
 * A file in the user's cloud files (backend cloud/files list: id, name, url, type, size,
 * thumbnail).
 */
public class MyAttachmentBean implements Serializable {
    private static final long serialVersionUID = -3162713541045820174L;

    private String id = "";
    private String name = "";
    private String url = "";
    private String type = "";
    private long size;
    private String thumbnail = "";

    public static MyAttachmentBean parserData(JSONObject json) {
        MyAttachmentBean bean = new MyAttachmentBean();
        // A null object gives a bean with all defaults rather than null.
        if (json != null) {
            bean.id = json.optString("id", "");
            bean.name = json.optString("name", "");
            bean.url = json.optString("url", "");
            bean.type = json.optString("type", "");
            // optLong gives 0 when the size key is absent.
            bean.size = json.optLong("size");
            bean.thumbnail = json.optString("thumbnail", "");
        }
        return bean;
    }

    /**
     * The kind of file by its address: "zip", "doc", "txt", "pdf", "xml", "image", "dropbox", or
     * "nuknow" when unknown.
     */
    public static String getAttachType(String fileUrl) {
        if (fileUrl == null) {
            return "nuknow";
        }
        // Lower-casing first makes every check case-insensitive, so FILE.PDF and file.pdf both
        // give pdf. The dropbox test runs before the query is cut, so it matches that host text
        // anywhere, query included.
        String url = fileUrl.toLowerCase(Locale.US);
        if (url.contains("dropbox.com")) {
            return "dropbox";
        }
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        // Example: for report.pdf?dl=1 the query is cut and the text after the last dot is pdf.
        // With no dot, lastIndexOf gives -1 and the whole text becomes the extension. A dotted
        // host with an extensionless path, such as host.com/file, gives com/file. Both of those
        // end as nuknow.
        String ext = url.substring(url.lastIndexOf('.') + 1);
        if (ext.equals("zip") || ext.equals("rar") || ext.equals("7z") || ext.equals("gz") || ext.equals("tar")) {
            return "zip";
        }
        if (ext.equals("doc") || ext.equals("docx") || ext.equals("xls") || ext.equals("xlsx")
                || ext.equals("ppt") || ext.equals("pptx") || ext.equals("odt") || ext.equals("rtf")) {
            return "doc";
        }
        if (ext.equals("txt") || ext.equals("log") || ext.equals("csv")) {
            return "txt";
        }
        if (ext.equals("pdf")) {
            return "pdf";
        }
        if (ext.equals("xml") || ext.equals("html") || ext.equals("htm")) {
            return "xml";
        }
        if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
                || ext.equals("bmp") || ext.equals("webp")) {
            return "image";
        }
        return "nuknow";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
