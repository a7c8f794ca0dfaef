/*
 * Turns one recommendation feed entry into a display card. parseData reads the forum identity and
 * feed type from topData, then dispatches on feed_type to one of several static helpers that pull
 * a list out of forumData, keyed by forum id. The chosen list becomes dataList, and the branch
 * fills the transient display fields (title, icon, subtitle, card action) that fit that type. A
 * null return from parseData means no card: either forumData was null or the selected list came
 * back null or empty. Only the non-transient fields are written by the custom serialization, so
 * the display fields are lost after a round trip.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.action.directory.FeedLoader;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedItemVM;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TimestampUtils;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tools.net.net.ForumIdParser;
import com.syledor.tools.net.net.JsonReader;
import com.tapatalk.fiatforumcom.R;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedRecommendDataModel implements Serializable {
    private static final long serialVersionUID = -6324560909031963708L;

    private String forumName;
    private String forumID;
    private String feedId;
    private String feedType;
    /**
     * Raw list whose element type depends on feedType: TapatalkForum, FeedItemVM, FeedGalleryVM or
     * InterestTag.
     */
    private ArrayList dataList;
    private String fheaderImage;
    private String flogo;

    /**
     * These display fields are filled only by parseData and are never written to the stream.
     */
    public transient String        title;
    public transient String        iconUrl;
    public transient String        subTitle;
    public transient CardActionName cardActionName;
    public transient TapatalkForum  mTapatalkForum;
    public transient boolean       inForum;
    public static final String KEY_GLOBAL = "global";


    /**
     * Only forumData is checked for null. A feed_type that matches no branch still returns a
     * model, and its getDataList() yields an empty list.
     */
    public static FeedRecommendDataModel parseData(Context context, JSONObject topData, JSONObject forumData) {
        if(null == forumData)
            return null;
        FeedRecommendDataModel feedRecommmendData = new FeedRecommendDataModel();
        JsonReader jsonReader = new JsonReader(topData);
        feedRecommmendData.setForumName(jsonReader.optString("fname", ""));
        feedRecommmendData.setForumID(jsonReader.optString("fid", ""));

        // The stored forum for this id is looked up through ForumManager and kept only in the
        // transient mTapatalkForum.
        if (feedRecommmendData.getForumID() != null)
            feedRecommmendData.mTapatalkForum = new ForumManager().getForumById(context, feedRecommmendData.getForumID());
        feedRecommmendData.setFeedType(jsonReader.optString("feed_type", ""));
        feedRecommmendData.setFeedId(jsonReader.optString("feed_id", ""));
        feedRecommmendData.setFlogo(jsonReader.optString("flogo", ""));

         // "fheader" is optional. When present, only its "header_img_url" is taken as the header
         // image.
         if (jsonReader.optJSONObject("fheader") != null)
            feedRecommmendData.setFheaderImage(jsonReader.optJSONObject("fheader").optString("header_img_url"));
        // Each branch below returns null when its helper gives null or an empty list, so no empty
        // card is built. The category branch sets its title before checking, but a null return
        // discards the model anyway.
        if("recommend_forums".equals(feedRecommmendData.getFeedType())){
            ArrayList<TapatalkForum> recommend_forums =  getRecommendForums(forumData, feedRecommmendData.getForumID());
            if (StringUtils.isEmpty(recommend_forums)) {
                return null;
            }
            feedRecommmendData.title = context.getString(R.string.you_might_also_like);
            feedRecommmendData.setDataList(recommend_forums);
        }
        else if("trendinglist".equals(feedRecommmendData.getFeedType())){
            ArrayList<FeedItemVM> forum_trending = getForumTrending(context,forumData, feedRecommmendData.getForumID());
            if (forum_trending == null)
                return null;
            if (forum_trending.size() == 0)
                return null;
            feedRecommmendData.title = feedRecommmendData.getForumName().toLowerCase();
            feedRecommmendData.iconUrl  = feedRecommmendData.getFlogo();
            feedRecommmendData.subTitle = context.getString(R.string.recommend_topic_title);
            feedRecommmendData.cardActionName = CardActionName.TrendingCard_Feed_ForumTrending;
            feedRecommmendData.inForum = false;
            feedRecommmendData.setDataList(forum_trending);
        }

        else if("gallery".equals(feedRecommmendData.getFeedType())){
            // The gallery card size comes back as width in slot 0 and height in slot 1, passed on
            // as the cover width and height.
            int[] cardSize = DisplayUtils.getGalleryCardSize(context);
            ArrayList<FeedGalleryVM> forum_gallery = getForumGallery(forumData, feedRecommmendData.getForumID(),cardSize[0], cardSize[1]);
            if (StringUtils.isEmpty(forum_gallery))
                return null;
            feedRecommmendData.setDataList(forum_gallery);
        }
        else if("blogs".equals(feedRecommmendData.getFeedType())){
            ArrayList<FeedItemVM> forum_blogs = getRecommendBlog(context,forumData, feedRecommmendData.getForumID());
            if (forum_blogs == null)
                return null;
            if (forum_blogs.size() == 0)
                return null;
            feedRecommmendData.title = feedRecommmendData.getForumName().toLowerCase();
            feedRecommmendData.iconUrl = feedRecommmendData.getFlogo();
            feedRecommmendData.subTitle = context.getString(R.string.new_articles);
            feedRecommmendData.cardActionName = CardActionName.TrendingCard_Feed_NewArticles;
            feedRecommmendData.inForum = false;
            feedRecommmendData.setDataList(forum_blogs);
        }
        else if("category".equals(feedRecommmendData.getFeedType())){
            ArrayList<InterestTag> forum_category = getRecommendCategory(forumData);
            feedRecommmendData.title = context.getString(R.string.explore);
            feedRecommmendData.inForum = false;
            if (StringUtils.isEmpty(forum_category))
                return null;
            feedRecommmendData.setDataList(forum_category);
        }
        else if("trend_tags".equals(feedRecommmendData.feedType)){
            ArrayList<FeedItemVM> global_trends = getGlobalTrending(context,forumData);
            if (global_trends == null)
                return null;
            if (global_trends.size() == 0)
                return null;
            feedRecommmendData.title = context.getString(R.string.trending_in_tapatalk).toUpperCase();
            feedRecommmendData.iconUrl = "drawable://2131231613";
            feedRecommmendData.subTitle = context.getString(R.string.recommend_topic_title);
            feedRecommmendData.cardActionName = CardActionName.TrendingCard_Global_Trending;
            feedRecommmendData.inForum = false;
            feedRecommmendData.setDataList(global_trends);
        }
        return feedRecommmendData;
    }

    /**
     * Returns null for null or empty JSON, and for a missing or empty "category" array. Every
     * element is passed to InterestTag.getTag, and whatever that returns is added.
     */
    public static ArrayList<InterestTag> getRecommendCategory(JSONObject jsonObj) {
        if (jsonObj == null || jsonObj.length() == 0 )
            return null;
        ArrayList<InterestTag> category = new ArrayList<>();
        JSONArray dataArr =  jsonObj.optJSONArray("category");
        if (null != dataArr) {
            if (dataArr.length() == 0)
                return null;
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject object = dataArr.optJSONObject(i);
                InterestTag tag = InterestTag.getTag(object);
                category.add(tag);
            }
            return category;
        } else {
            return null;
        }
    }

    /**
     * fid selects the array inside "gallery". The same fid is converted to an int with 0 as the
     * fallback. The result is copied into an ArrayList because dataList is held as one.
     */
    public static ArrayList<FeedGalleryVM> getForumGallery(JSONObject jsonObj, String fid, int coverWidth, int coverHeight) {
        if (jsonObj == null || jsonObj.length() == 0 )
            return null;
        JSONObject dataObj =  jsonObj.optJSONObject("gallery");

        if (null != dataObj) {
            List<FeedGalleryVM> gallery = FeedGalleryVM.optFeedGalleryVMListInTKFeedOrGalleryActivity(
                    dataObj.optJSONArray(fid), coverWidth, coverHeight, ForumIdParser.toInteger(fid, 0));
            return new ArrayList<>(gallery);
        } else {
            return null;
        }
    }

    /**
     * Null when "trending" is missing. The loop looks at no more than FeedLoader.welcomeMaxShows
     * entries, and expired entries are skipped but still use up a slot. For example, with a cap of
     * 5 and two expired entries among the first five, three items are returned. Results of
     * fromTopic are added without a null check.
     */
    public static ArrayList<FeedItemVM> getGlobalTrending(Context context, JSONObject jsonObj) {
        if (jsonObj == null || jsonObj.length() == 0)
            return null;
        JSONArray dataArr =  jsonObj.optJSONArray("trending");
        if (null == dataArr)
            return null;
        ArrayList<FeedItemVM> globalTrends = new ArrayList<>();
        if (null != dataArr) {
            boolean isDarkTheme = DisplaySettings.isDarkTheme(context);
            for (int i =0; i < dataArr.length() && i < FeedLoader.welcomeMaxShows; i ++) {
                JSONObject object = dataArr.optJSONObject(i);
                if (TimestampUtils.isExpired(object.optInt("timestamp")))
                    continue;
                FeedItemVM trend = FeedItemVM.fromTopic(context,isDarkTheme,object);
                globalTrends.add(trend);
            }
        }
        return globalTrends;
    }

    /**
     * Returns an empty list, not null, when the forum id has no entry. A forum entry without a
     * "topics" array also gives an empty list.
     */
    public static ArrayList<FeedItemVM> getForumTrending(Context context, JSONObject jsonObj, String forumId) {
        if (jsonObj == null || jsonObj.length() == 0)
            return null;
        JSONObject dataObj =  jsonObj.optJSONObject("trendinglist");
        if (null == dataObj)
            return null;
        // The welcomeMaxShows cap counts skipped expired entries here as well, but unlike
        // getGlobalTrending, null results from fromTopic are dropped.
        ArrayList<FeedItemVM> globalTrends = new ArrayList<>();
        JSONObject forumObj = dataObj.optJSONObject(forumId);
        if (forumObj != null) {
            JSONArray dataArr =  forumObj.optJSONArray("topics");
            boolean isDarkTheme = DisplaySettings.isDarkTheme(context);
            for (int i =0; dataArr != null && i < dataArr.length() && i < FeedLoader.welcomeMaxShows; i ++) {
                JSONObject object = dataArr.optJSONObject(i);
                if (TimestampUtils.isExpired(object.optInt("timestamp")))
                    continue;
                FeedItemVM trend = FeedItemVM.fromTopic(context,isDarkTheme,object);
                if (trend != null) {
                    globalTrends.add(trend);
                }

            }
        }
        return globalTrends;
    }

    /**
     * Null for null or empty JSON, or a missing "recommend_forums_arr". An fid with no array gives
     * an empty list. At most 10 forums are kept, so 14 entries yield the first 10.
     */
    public static ArrayList<TapatalkForum> getRecommendForums(JSONObject jsonObj, String fid) {
        if (jsonObj == null || jsonObj.length() == 0 )
            return null;
        ArrayList<TapatalkForum> forummsList = new ArrayList<>();
        JSONObject dataObj =  jsonObj.optJSONObject("recommend_forums_arr");
        if (null == dataObj)
            return null;
        JSONArray dataArr =  dataObj.optJSONArray(fid);

        if (null != dataArr && dataArr.length() > 0) {
            for (int i = 0; i < dataArr.length() && forummsList.size() < 10; i++) {
                TapatalkForum tapatalkforum = TapatalkForum.getForum(dataArr.optJSONObject(i));
                forummsList.add(tapatalkforum);
            }
        }
        return forummsList;
    }

    /**
     * Unlike the other helpers, a missing "blogs" object gives an empty list rather than null;
     * parseData treats both as no card. Items come from forumData.blogs[fid].blogs, are built with
     * FeedItemVM.fromBlog, are capped by welcomeMaxShows (expired entries still count toward it),
     * and nulls are dropped.
     */
    public static ArrayList<FeedItemVM> getRecommendBlog(Context context, JSONObject jsonObj, String fid) {
        if (jsonObj == null || jsonObj.length() == 0)
            return null;
        ArrayList<FeedItemVM> globalTrends = new ArrayList<>();
        JSONObject dataObj =  jsonObj.optJSONObject("blogs");
        if (null == dataObj)
            return globalTrends;

        JSONObject forumObj = dataObj.optJSONObject(fid);
        if (forumObj != null) {
            JSONArray dataArr =  forumObj.optJSONArray("blogs");
            boolean isDarkTheme = DisplaySettings.isDarkTheme(context);
            if (null != dataArr && dataArr.length() > 0) {
                for (int i =0; i < dataArr.length() && i < FeedLoader.welcomeMaxShows; i ++) {
                    JSONObject object = dataArr.optJSONObject(i);
                    if (TimestampUtils.isExpired(object.optInt("timestamp")))
                        continue;
                    FeedItemVM trend = FeedItemVM.fromBlog(context, isDarkTheme,object);
                    if (trend != null) {
                        globalTrends.add(trend);
                    }
                }
            }
        }
        return globalTrends;
    }
    /**
     * The write order, with feedType in both the first and fourth slots, must match readObject
     * slot for slot. flogo is written last in its own block, matching the separate read.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            out.writeObject(feedType);
            out.writeObject(forumName);
            out.writeObject(forumID);
            out.writeObject(feedType);
            out.writeObject(feedId);
            out.writeObject(dataList);
            out.writeObject(fheaderImage);
        } catch (Exception e) {

        }

        try {
            out.writeObject(flogo);
        } catch (Exception e) {

        }

    }

    /**
     * Field initializers do not run during deserialization, so a failure partway through the first
     * block leaves the remaining fields null. Reading flogo separately lets a stream that ends
     * after fheaderImage still load.
     */
    private void readObject(ObjectInputStream in)throws IOException, ClassNotFoundException {
        try {
            feedType = (String) in.readObject();
            forumName = (String) in.readObject();
            forumID = (String) in.readObject();
            feedType = (String) in.readObject();
            feedId = (String) in.readObject();
            dataList = (ArrayList) in.readObject();
            fheaderImage = (String) in.readObject();
        } catch (Exception e) {

        }
        try {
            flogo = (String) in.readObject();
        } catch (Exception e) {

        }

    }
    /**
     * This object's forumID, feedId and feedType must be non-null; the argument's may be null,
     * which gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FeedRecommendDataModel) {
            FeedRecommendDataModel item = (FeedRecommendDataModel) o;
            return forumID.equals(item.forumID)&& feedId.equals(item.feedId)&& feedType.equals(item.feedType);
        } else {
            return false;
        }
    }

    /**
     * The empty list is created lazily, so a model of an unmatched feed type, or one read from a
     * failed stream, still returns a non-null list.
     */
    public ArrayList getDataList() {
        if (dataList == null) {
            dataList = new ArrayList();
        }
        return dataList;
    }

    public void setDataList(ArrayList dataList) {
        this.dataList = dataList;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumID() {
        return forumID;
    }

    public void setForumID(String forumID) {
        this.forumID = forumID;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getFheaderImage() {
        return fheaderImage;
    }

    public void setFheaderImage(String fheaderImage) {
        this.fheaderImage = fheaderImage;
    }

    public String getFlogo() {
        return flogo;
    }

    public void setFlogo(String flogo) {
        this.flogo = flogo;
    }
}
