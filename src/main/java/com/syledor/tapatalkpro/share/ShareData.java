/*
 * Holds one process-wide share payload in a map keyed by share type, plus an optional subject.
 * Package code fills it through the payload setters, each of which clears the retrieved flag. Any
 * payload getter sets that flag, so wasRetrieved reports whether the current payload has been read
 * since the last set. getShareType reports which kind of payload is present, and clear empties
 * both the map and the subject.
 */
package com.syledor.tapatalkpro.share;

import android.net.Uri;

import com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareData {
    // share data
    private String subject;
    private HashMap<String, Object> data = new HashMap<>();
    private boolean retrieved = false;

    static final String SHARE_TYPE_NO = "no_share";
    static final String SHARE_TYPE_TEXT = "text";
    static final String SHARE_TYPE_ONE_IMAGE = "img_url";
    static final String SHARE_TYPE_MULTI_IMG = "img_urls";

    private static ShareData instance = null;

    private ShareData() {
    }

    public static ShareData getInstance() {
        if (instance == null) {
            synchronized (ShareData.class) {
                if (instance == null)
                    instance = new ShareData();
            }
        }

        return instance;
    }

    final void setImageUri(Uri url) {
        retrieved = false;
        data.put(SHARE_TYPE_ONE_IMAGE, url);
    }

    final void setImageFileInfo(UploadFileInfo info) {
        retrieved = false;
        // The single and list setters share this key, so the later call replaces the earlier
        // value. Reading it back with the other getter then fails with a ClassCastException.
        data.put("image_file_info", info);
    }

    final void setText(String text) {
        retrieved = false;
        data.put(SHARE_TYPE_TEXT, text);
    }

    final void setImageUris(ArrayList<Uri> imgList) {
        retrieved = false;
        data.put(SHARE_TYPE_MULTI_IMG, imgList);
    }

    /**
     * The retrieved flag is left as it was.
     */
    public final void clear() {
        try {
            data.clear();
            subject = null;
        } catch (Exception ignored) {

        }
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    final void setImageFileInfos(ArrayList<UploadFileInfo> infoList) {
        retrieved = false;
        data.put("image_file_info", infoList);
    }

    /**
     * True when the map holds any entry, including one stored only under the file-info key.
     */
    public final boolean hasContent() {
        boolean isEmpty = false;
        try {
            isEmpty = data.size() > 0;
        } catch (Exception ignored) {
        }
        return isEmpty;
    }

    /**
     * The keys are checked in a fixed order, so text wins when several kinds are set. A payload
     * holding only file info still reports SHARE_TYPE_NO.
     */
    public final String getShareType() {
        if (data.containsKey(SHARE_TYPE_TEXT)) {
            return SHARE_TYPE_TEXT;
        }
        if (data.containsKey(SHARE_TYPE_ONE_IMAGE)) {
            return SHARE_TYPE_ONE_IMAGE;
        }
        if (data.containsKey(SHARE_TYPE_MULTI_IMG)) {
            return SHARE_TYPE_MULTI_IMG;
        }
        return SHARE_TYPE_NO;
    }

    public final String getText() {
        retrieved = true;
        return (String) data.get(SHARE_TYPE_TEXT);
    }

    public final UploadFileInfo getImageFileInfo() {
        retrieved = true;
        return (UploadFileInfo) data.get("image_file_info");
    }

    public final Uri getImageUri() {
        retrieved = true;
        return (Uri) data.get(SHARE_TYPE_ONE_IMAGE);
    }

    public final ArrayList<Uri> getImageUris() {
        retrieved = true;
        return (ArrayList<Uri>) data.get(SHARE_TYPE_MULTI_IMG);
    }

    public final ArrayList<UploadFileInfo> getImageFileInfos() {
        retrieved = true;
        return (ArrayList<UploadFileInfo>) data.get("image_file_info");
    }

    public final boolean wasRetrieved() {
        return retrieved;
    }

    public final String getSubject() {
        if (StringUtils.isEmpty(subject)) return "";
        return subject;
    }
}
