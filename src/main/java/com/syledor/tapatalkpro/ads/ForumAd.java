/*
 * Parses a forum's ad configuration JSON into four placement lists of ForumAdItem and a list of
 * ForumAdCampaign, and serialises them by hand. parse always fills all five lists, using empty
 * lists for missing sections. writeObject and readObject must keep the same field order, and both
 * swallow exceptions.
 */
package com.syledor.tapatalkpro.ads;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import com.syledor.tools.net.net.JsonReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumAd implements Serializable {

    /**
     * Changing this value makes previously serialised ForumAd data unreadable.
     */
    private static final long serialVersionUID = 8812098896928923449L;

    private int forumId;

    public ArrayList<ForumAdItem> mTopicListAds;
    public ArrayList<ForumAdItem> mBlogListAds;
    public ArrayList<ForumAdItem> mTopicDetailAds;
    public ArrayList<ForumAdItem> mBlogDetailAds;
    public ArrayList<ForumAdCampaign> mCampaignList;

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    /**
     * Only a sizing hint for the result list; it does not limit the number of items.
     */
    private static int initialCapacity = 2;

    /**
     * Every key of the object is a location, and each value is an array of campaign ids. For
     * example, {"top":["c1","c2"],"side":[]} yields two items with location "top" and ids "c1" and
     * "c2". Non-array and empty values are skipped, and a null object yields an empty list.
     */
    private static ArrayList<ForumAdItem> parseAdItems(JSONObject json, int forumId) {
        if (json == null) {
            return new ArrayList<>();
        } else {
            ArrayList<ForumAdItem> result = new ArrayList<>(initialCapacity);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONArray adArray = json.optJSONArray(key);
                if (adArray != null && adArray.length() > 0) {
                    for (int i = 0; i < adArray.length(); i++) {
                        ForumAdItem item = new ForumAdItem();
                        item.setLocation(key);
                        // optString turns non-string elements into their string form.
                        item.setCampaignId(adArray.optString(i));
                        item.setForumId(forumId);
                        result.add(item);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Returns null only for null input; otherwise every list field is non-null.
     */
    public static ForumAd parse(JSONObject json, int forumId) {
        if (json == null)
            return null;

        ForumAd ad = new ForumAd();
        ad.setForumId(forumId);
        JsonReader jsReader = new JsonReader(json);

        ad.mTopicListAds = parseAdItems(jsReader.optJSONObject("topic_list"), forumId);
        ad.mBlogListAds = parseAdItems(jsReader.optJSONObject("blog_list"), forumId);
        ad.mTopicDetailAds = parseAdItems(jsReader.optJSONObject("topic_detail"), forumId);
        ad.mBlogDetailAds = parseAdItems(jsReader.optJSONObject("blog_detail"), forumId);

        JSONObject jsCampaigns = jsReader.optJSONObject("campaigns");
        if (jsCampaigns == null) {
            ad.mCampaignList = new ArrayList<>();
        } else {
            ArrayList<ForumAdCampaign> campaigns = new ArrayList<>();
            for (Iterator<String> it = jsCampaigns.keys(); it.hasNext(); ) {
                // optJSONObject returns null for non-object values, and ForumAdCampaign.parse
                // returns null for null, so such entries are dropped.
                JSONObject campaign = jsCampaigns.optJSONObject(it.next());
                ForumAdCampaign forumAdCampaign = ForumAdCampaign.parse(campaign, forumId);
                if (forumAdCampaign != null) {
                    campaigns.add(forumAdCampaign);
                }
            }
            ad.mCampaignList = campaigns;
        }

        return ad;
    }

    /**
     * Reads fields in the exact order writeObject writes them. Any exception stops reading
     * silently, leaving later fields at 0 or null.
     */
    private void readObject(java.io.ObjectInputStream stream) throws IOException, ClassNotFoundException {
        try {
            forumId                  = stream.readInt();
            mTopicListAds            = (ArrayList) stream.readObject();
            mBlogListAds             = (ArrayList) stream.readObject();
            mTopicDetailAds          = (ArrayList) stream.readObject();
            mBlogDetailAds           = (ArrayList) stream.readObject();
            mCampaignList            = (ArrayList) stream.readObject();
        } catch (Exception ignored) {

        }
    }

    /**
     * The write order here defines the stream format that readObject expects.
     */
    private void writeObject(java.io.ObjectOutputStream stream) throws IOException {

        try {
            stream.writeInt(forumId);
            stream.writeObject(mTopicListAds);
            stream.writeObject(mBlogListAds);
            stream.writeObject(mTopicDetailAds);
            stream.writeObject(mBlogDetailAds);
            stream.writeObject(mCampaignList);
        } catch (Exception ignored) {
        }
    }
}
