/*
 * Turns one blog JSON object into a BlogListItem. It copies string fields with empty-string
 * fallbacks, the follow flags, the author sub-object, the first category entry and a preview bean
 * built by TopicPreviewInfoBean.parse. All reads run inside one try block, so an exception part
 * way stops the copying, yet the partly filled item is still returned.
 */
package com.syledor.tapatalkpro.bean.parser;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.TopicPreviewInfoBean;
import com.syledor.tools.net.net.JsonReader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlogParser {
    /**
     * Returns null only for null input. Otherwise it always returns a new item, because the catch
     * below swallows every Exception and keeps whatever setters already ran.
     */
    public static BlogListItem parseBlog(JSONObject blog) {
        if (blog == null) {
            return null;
        }
        BlogListItem blogListItem = new BlogListItem();
        // Fields are set strictly in this order. A failure at the author step, for example, leaves
        // the category, keyword and preview fields at the item's own defaults.
        try {
            JsonReader response = new JsonReader(blog);
            blogListItem.setBlogId(response.getString("blog_id", ""));
            blogListItem.setPreviewImage(response.getString("preview_image", ""));
            blogListItem.setBlogTitle(response.getString("title", ""));
            blogListItem.setPassword(response.getString("password", ""));
            blogListItem.setStatus(response.getString("status", ""));
            blogListItem.setContentPreview(response.getString("preview", ""));
            blogListItem.setTimeStamp(response.getString("timestamp", ""));
            blogListItem.setCommentCount(response.getString("comment_count", ""));
            blogListItem.setFeedType(response.getString("feed_type", ""));
            blogListItem.setTapatalkForumId(response.getString("fid", ""));
            blogListItem.setForumName(response.getString("fname", ""));
            blogListItem.setForumLogo(response.getString("flogo", ""));
            blogListItem.setContent(response.getString("content", ""));
            blogListItem.setForumVersion(response.getString("fversion", ""));
            blogListItem.setSharedLink(response.getString("permalink", ""));
            blogListItem.setCmsUrl(response.getString("cms_url", ""));
            blogListItem.setBlogName(response.getString("name", ""));
            blogListItem.setTag(response.getString("tag", ""));
            blogListItem.setTagDisplay(response.getString("tag_display", ""));
            blogListItem.setForumFollowed(response.getBoolean("forum_followed"));
            blogListItem.setForumCanFollow(response.getBoolean("forum_can_follow"));
            blogListItem.setUserFollowed(response.getBoolean("user_followed"));
            blogListItem.setUserCanFollow(response.getBoolean("user_can_follow"));
            // Only recommend_tag has an explicit false fallback here. For the four follow flags
            // above, what a missing key yields is up to JsonReader.getBoolean.
            blogListItem.setIsRecommendTag(response.getBooleanOrDefault("recommend_tag", Boolean.valueOf(false)));
            blogListItem.setAuid(response.getInteger("au_id"));
            blogListItem.setTtUserName(response.getString("tt_username", ""));
            blogListItem.setTtUserAvatar(response.getString("tt_avatar", ""));
            // The author object is wrapped without a null check. Whatever JsonReader does with a
            // missing author decides whether the remaining lines run or control jumps to the
            // catch.
            JSONObject authorobj = response.getJsonObject("author");
            JsonReader authorobjresponse = new JsonReader(authorobj);
            blogListItem.setAvatar(authorobjresponse.getString("avatar", ""));
            blogListItem.setUserId(authorobjresponse.getString("user_id", ""));
            blogListItem.setUserName(authorobjresponse.getString("name", ""));
            // Only the first element of the category array is read, and extra entries are ignored.
            // An absent key, a null array or a non-object first element leaves all four category
            // fields unset.
            if (response.has("category")) {
                JSONArray categoryobjs = response.getJsonArray("category");
                if (!(categoryobjs == null || categoryobjs.optJSONObject(0) == null)) {
                    JSONObject categoryobj = categoryobjs.optJSONObject(0);
                    JsonReader categoryobjResponse = new JsonReader(categoryobj);
                    blogListItem.setCategoryId(categoryobjResponse.getString("cat_id", ""));
                    blogListItem.setCategoryName(categoryobjResponse.getString("name", ""));
                    blogListItem.setCategoryCount(categoryobjResponse.getString("count", ""));
                    blogListItem.setCategoryParent(categoryobjResponse.getString("parent", ""));
                }
            }
            blogListItem.setKeyword(response.getString("keyword", ""));
            blogListItem.setPreviewInfoBean(TopicPreviewInfoBean.parse(response.getJsonObject("blog_preview")));
        } catch (Exception e) {
        }
        return blogListItem;
    }
}
