/*
 * Builds one forum account from a backend JSON object, reading each field with a default so that
 * missing keys never throw. The subscribed subforums are parsed one by one through
 * Subforum.getSubForum, and entries for which it returns null are left out.
 */
package com.syledor.tapatalkpro.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's account on one forum as the backend keeps it (user info "accounts" entry: fid, uid,
 * username, display_name, post_count, use_au_email, status (sign-in state, SsoStatus codes),
 * hide, sub_forums[] (subscribed subforums)).
 */
public class ForumAccountBean {
    /**
     * Boxed, but getDataByJson always sets it, to 0 when "fid" is missing.
     */
    public Integer fid;
    public String uid;
    public String username;
    public String displayName;
    public int postCount;
    public int use_au_email;
    public int status;
    public int hide;
    /**
     * Starts empty, and stays empty when "sub_forums" is missing or is not an array.
     */
    public ArrayList<Subforum> mSubscribeSubfora = new ArrayList<Subforum>();

    /** Null for null input. */
    public static ForumAccountBean getDataByJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ForumAccountBean bean = new ForumAccountBean();
        // optInt gives 0 for a missing or non-numeric value, so fid, postCount, use_au_email,
        // status and hide are never left unset.
        bean.fid = json.optInt("fid");
        // A missing uid becomes "0" rather than "".
        bean.uid = json.optString("uid", "0");
        bean.username = json.optString("username", "");
        bean.displayName = json.optString("display_name", "");
        bean.postCount = json.optInt("post_count");
        bean.use_au_email = json.optInt("use_au_email");
        bean.status = json.optInt("status");
        bean.hide = json.optInt("hide");
        JSONArray subforums = json.optJSONArray("sub_forums");
        if (subforums != null) {
            for (int i = 0; i < subforums.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, and any entry for
                // which getSubForum returns null is skipped, so the list holds only parsed
                // subforums.
                Subforum subforum = Subforum.getSubForum(subforums.optJSONObject(i));
                if (subforum != null) {
                    bean.mSubscribeSubfora.add(subforum);
                }
            }
        }
        return bean;
    }
}
