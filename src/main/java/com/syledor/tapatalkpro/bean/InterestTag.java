/*
 * Models a followable tag, built either from backend JSON or from a bare name, that can be sorted
 * next to forums by its list order. The JSON factory accepts two spellings for most keys and
 * parses children recursively into sub-tags. Equality and hashing both use only the lowercased tag
 * name, so tags match in sets and lists regardless of id or display name.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An interest tag (a topic category the user can follow). Backend JSON: id (or cid), tag (or
 * name), tag_display (or display_name, else the tag), img_url (or image_url), is_subscribed,
 * show_in_feed, children[] (sub-tags). Two tags are equal when their tag names are (ignoring
 * case).
 */
public class InterestTag implements ForumListItem, Serializable {
    private static final long serialVersionUID = -8733050826472071923L;

    /**
     * Public and filled from is_subscribed; false when the key is absent.
     */
    public boolean isSubscribed;

    private int id;
    private String tag = "";
    private String tagDisplay = "";
    private String imgUrl = "";
    private boolean isShowInFeed = true;
    /**
     * Not read from JSON, so it stays 0 until a caller sets it.
     */
    private long listOrder;
    private ArrayList<InterestTag> childTags = new ArrayList<InterestTag>();

    /** A list of tags handed between screens (intent extra "tags"). */
    public static class Wrapper implements Serializable {
        private static final long serialVersionUID = 3365309951380042518L;

        private final ArrayList<InterestTag> items;

        public Wrapper(ArrayList<InterestTag> items) {
            // Keeps the given list itself, so later changes to that list show through.
            this.items = items;
        }

        public ArrayList<InterestTag> getItems() {
            return items;
        }
    }

    public static InterestTag getTag(JSONObject json) {
        // A null object gives null, which the child loop below relies on to skip bad entries.
        if (json == null) {
            return null;
        }
        InterestTag interestTag = new InterestTag();
        // For example, {"cid":5,"name":"cars"} gives id 5 and tag "cars", and the display name
        // falls back to "cars" through display_name.
        interestTag.id = json.has("id") ? json.optInt("id") : json.optInt("cid");
        interestTag.tag = json.has("tag") ? json.optString("tag", "") : json.optString("name", "");
        interestTag.tagDisplay = json.has("tag_display") ? json.optString("tag_display", "")
                : json.optString("display_name", interestTag.tag);
        // A tag_display key that is present but empty also falls back to the tag.
        if (interestTag.tagDisplay.length() == 0) {
            interestTag.tagDisplay = interestTag.tag;
        }
        interestTag.imgUrl = json.has("img_url") ? json.optString("img_url", "") : json.optString("image_url", "");
        interestTag.isSubscribed = json.optBoolean("is_subscribed");
        interestTag.isShowInFeed = json.optBoolean("show_in_feed", true);
        JSONArray children = json.optJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                // Entries that are not objects give null from optJSONObject and are skipped. Each
                // child is parsed the same way and may carry its own children.
                InterestTag child = getTag(children.optJSONObject(i));
                if (child != null) {
                    interestTag.childTags.add(child);
                }
            }
        }
        return interestTag;
    }

    /** A tag known only by its name. */
    public static InterestTag getTag(String tagName) {
        InterestTag interestTag = new InterestTag();
        // A null name becomes "", so equals and hashCode never meet a null tag.
        interestTag.tag = tagName == null ? "" : tagName;
        interestTag.tagDisplay = interestTag.tag;
        return interestTag;
    }

    /** The stored tag with this name or id, else a tag known only by its name. */
    public static InterestTag getTag(Context context, String tagName) {
        InterestTag stored = InterestTagLoader.findTag(context, tagName);
        return stored != null ? stored : getTag(tagName);
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getTagDisplay() {
        // An empty display name falls back to the tag, so the display is empty only when the tag
        // is.
        return TextUtils.isEmpty(tagDisplay) ? tag : tagDisplay;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ArrayList<InterestTag> getChildTags() {
        return childTags;
    }

    public boolean isShowInFeed() {
        return isShowInFeed;
    }

    public void setIsShowInFeed(boolean isShowInFeed) {
        this.isShowInFeed = isShowInFeed;
    }

    @Override
    public long getListOrder() {
        return listOrder;
    }

    @Override
    public void setListOrder(long listOrder) {
        this.listOrder = listOrder;
    }

    @Override
    public boolean equals(Object o) {
        // Compares Locale.US lowercased names, so "Cars" equals "cars" even with different ids.
        // hashCode uses the same lowercasing, so HashSet and HashMap lookups agree with equals.
        return o instanceof InterestTag && tag.toLowerCase(Locale.US).equals(((InterestTag) o).tag.toLowerCase(Locale.US));
    }

    @Override
    public int hashCode() {
        return tag.toLowerCase(Locale.US).hashCode();
    }
}
