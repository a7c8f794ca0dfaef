/*
 * Parses one feed switch from a JSON object and compares switches only by forum and subforum id.
 * Two entries for the same fid and sfid count as duplicates whatever their flags, so in a HashSet,
 * or on a remove from a list, they replace or match each other.
 */
package com.syledor.tapatalkpro.bean;

import org.json.JSONObject;

/**
 * What the feed shows of one forum (or of one of its subforums): blog articles, trending topics
 * and new posts (user info "account_switches" / "account_subforums_switches" entries: fid, sfid,
 * blog, trending, new_post, each 1 or 0). Two switches are equal when they are for the same forum
 * and subforum.
 */
public class FeedSettingSwitchBean {
    private String fid = "";
    private String sfid = "";
    /**
     * Every section is shown until a parsed value turns it off.
     */
    private boolean blog = true;
    private boolean trending = true;
    private boolean newPost = true;

    /** Null for null input. */
    public static FeedSettingSwitchBean getFeedSwitchs(JSONObject json) {
        if (json == null) {
            return null;
        }
        FeedSettingSwitchBean bean = new FeedSettingSwitchBean();
        // Missing ids become "", and numeric ids come back as their text, so equals and hashCode
        // never see a null.
        bean.fid = json.optString("fid", "");
        bean.sfid = json.optString("sfid", "");
        // A missing key reads as 1, so the section stays on; 0 turns it off, and any other number,
        // 2 for example, leaves it on.
        bean.blog = json.optInt("blog", 1) != 0;
        bean.trending = json.optInt("trending", 1) != 0;
        bean.newPost = json.optInt("new_post", 1) != 0;
        return bean;
    }

    public String getFid() {
        return fid;
    }

    public String getSfid() {
        return sfid;
    }

    public boolean isBlog() {
        return blog;
    }

    public boolean isTrending() {
        return trending;
    }

    public boolean isNewPost() {
        return newPost;
    }

    @Override
    public boolean equals(Object o) {
        // The blog, trending and newPost flags play no part here, so a switch with new flags
        // matches the old entry for the same forum and subforum.
        return o instanceof FeedSettingSwitchBean && fid.equals(((FeedSettingSwitchBean) o).fid)
                && sfid.equals(((FeedSettingSwitchBean) o).sfid);
    }

    @Override
    public int hashCode() {
        // Uses only fid and sfid, the same fields equals compares, so equal switches always have
        // equal hashes.
        return 31 * fid.hashCode() + sfid.hashCode();
    }
}
