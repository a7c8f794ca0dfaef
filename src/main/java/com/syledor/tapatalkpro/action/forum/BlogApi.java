/*
 * Loads blog data over HTTP as JSON and turns it into beans for callers: a single blog with its
 * author, first category and tags, the category list, and the list of blog entries. Each public
 * method runs only while the activity in the weak reference is still alive, and otherwise returns
 * without calling back. Parsing happens in each HttpCallback's parseResult. onResult then hands
 * the parsed object to the caller's callback, or null when the parse gave no object of the
 * expected type. Categories are also put in the CacheManager under their URL.
 */
package com.syledor.tapatalkpro.action.forum;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.BlogDetail;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ForumIdParser;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlogApi {
    /**
     * Held weakly, so these requests do not keep the activity alive. Once the reference is
     * cleared, every public method does nothing.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set only by the two-argument constructor. parseBlog passes it to BBcodeUtil, so with the
     * one-argument constructor that argument is null.
     */
    private ForumStatus forumStatus;

    public BlogApi(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public BlogApi(Activity activity, ForumStatus forumStatus) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.forumStatus = forumStatus;
    }

    /**
     * Returns null when result is null or has no "result" key. It also returns null when "result"
     * or its "blog" object is missing, because getJSONObject then throws before the bean is
     * created. Absent text fields become empty strings.
     */
    final BlogDetail parseBlog(JSONObject result) {
        BlogDetail blog = null;
        if (result == null) {
            return blog;
        }
        if (result.has("result")) {
            try {
                JSONObject jsonObject = result.getJSONObject("result").getJSONObject("blog");
                JsonReader jsonReader = new JsonReader(jsonObject);
                blog = new BlogDetail();
                blog.setNext(jsonReader.optString("next", ""));
                blog.setNextTitle(jsonReader.optString("next_title", ""));
                blog.setContent(jsonReader.optString("content", ""));
                blog.setPrevTitle(jsonReader.optString("prev_title", ""));
                blog.setTitle(jsonReader.optString("title", ""));
                blog.setBlogId(jsonReader.optString("blog_id", ""));
                // comment_count is read as an int and stored as text; for example, 4 becomes "4".
                blog.setCommentCount("" + jsonReader.optInt("comment_count"));
                blog.setPermalink(jsonReader.optString("permalink", ""));
                blog.setPrev(jsonReader.optString("prev", ""));
                blog.setTimestamp(jsonReader.optString("timestamp", ""));
                blog.setLink(jsonReader.optString("link", ""));
                JSONObject object = jsonReader.optJSONObject("author");
                JsonReader newReader = new JsonReader(object);
                blog.setAuthorAvatar(newReader.optString("avatar", ""));
                blog.setAuthorId(newReader.optString("user_id", ""));
                blog.setAuthorName(newReader.optString("name", ""));
                JSONArray array = jsonReader.optJSONArray("category");

                // The processed content is built from the raw content set above, and the blog bean
                // itself is passed to BBcodeUtil.
                blog.setProcessedContent(new BBcodeUtil().process(blog.getContent(), this.forumStatus, true, true, false, 0, blog, true));
                if (array != null) {
                    if (array.length() > 0) {
                        // Only the first category fills the blog's category fields. The loop below
                        // still turns every category name into a tag.
                        JSONObject arrayObj = array.optJSONObject(0);
                        if (arrayObj != null) {
                            JsonReader reader = new JsonReader(arrayObj);
                            blog.setCategoryId(reader.optString("cat_id", ""));
                            blog.setCategoryName(reader.optString("name", ""));
                            blog.setCategoryCount(reader.optString("count", ""));
                            blog.setCategoryParent(reader.optString("parent", ""));
                        }
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject arrObj = array.optJSONObject(i);
                        if (arrObj != null) {
                            String strValue = ForumIdParser.asString(arrObj.opt("name"));
                            // Empty names and "Uncategorized", in any letter case, are not turned
                            // into tags.
                            if (!StringUtils.isEmpty(strValue) && !strValue.equalsIgnoreCase("Uncategorized")) {
                                blog.addTag(InterestTag.getTag(strValue));
                            }
                        }
                    }
                }

                JSONArray tagArray = jsonReader.optJSONArray("tag");
                if (tagArray != null) {
                    // Any failure while reading tags is swallowed. The tags added up to that point
                    // and the rest of the blog are kept.
                    try {
                        if (tagArray.length() > 0) {
                            for (int i = 0; i < tagArray.length(); i++) {
                                InterestTag tag = InterestTag.getTag(tagArray.optJSONObject(i));
                                // A tag is added only when it parses, has display text other than
                                // "Uncategorized", and is not already contained in the blog's
                                // tags.
                                if (tag != null && !StringUtils.isEmpty(tag.getTagDisplay()) && !tag.getTagDisplay().equalsIgnoreCase("Uncategorized") && (blog.getTags() == null || !blog.getTags().contains(tag))) {
                                    blog.addTag(tag);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return blog;
    }

    /**
     * Returns null for a missing or empty result array. Each category's count is added to
     * totalCount; a count that is not an integer is left out of the sum, but its category is still
     * listed. After sorting, an all-categories item with ID "0" and the total goes first. For
     * example, counts "3", "x" and "10" give All (13), then 10, 3 and x.
     */
    private ArrayList<BlogListItem> parseCategories(final String url, JSONObject response) {
        JSONArray jsonArray = response.optJSONArray("result");
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        BlogListItem item;
        ArrayList<BlogListItem> blogList = new ArrayList<BlogListItem>();
        int totalCount = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            item = new BlogListItem();
            JSONObject res = jsonArray.optJSONObject(i);
            if (res != null) {
                item.setCategoryId(res.optString("cat_id"));
                item.setCategoryName(res.optString("name"));
                item.setCategoryCount(res.optString("count"));
                item.setCategoryParent(res.optString("parent"));
                item.setIsCatagory(true);
                try {
                    totalCount += Integer.valueOf(item.getCategoryCount()).intValue();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                blogList.add(item);
            }
        }
        // Largest categories first
        Collections.sort(blogList, new Comparator<BlogListItem>() {
            @Override
            public final int compare(BlogListItem lhs, BlogListItem rhs) {
                // Equal strings compare as equal without parsing. Non-numeric counts sort after
                // numeric ones.
                if (lhs.getCategoryCount().equals(rhs.getCategoryCount())) {
                    return 0;
                }
                Integer lhsCount = parseCount(lhs.getCategoryCount());
                Integer rhsCount = parseCount(rhs.getCategoryCount());
                if (lhsCount == null || rhsCount == null) {
                    // Two non-numeric counts compare as equal. A non-numeric left side returns 1
                    // and sorts after the other, and a non-numeric right side returns -1.
                    return lhsCount == null ? (rhsCount == null ? 0 : 1) : -1;
                }
                // The negated difference gives descending order. For example, 12 against 5 returns
                // -7, so 12 comes first.
                return -(lhsCount.intValue() - rhsCount.intValue());
            }
        });
        // Without a live activity the list is returned without the all-categories item and is not
        // cached, because both steps need the activity.
        if (activityRef != null && activityRef.get() != null) {
            item = new BlogListItem();
            item.setCategoryName(activityRef.get().getString(R.string.blogsallcategories));
            item.setCategoryId("0");
            item.setCategoryCount(totalCount + "");
            item.setIsCatagory(true);
            blogList.add(0, item);
            if (blogList.size() > 0) {
                // Cached under the request URL, so the key matches the URL the list was loaded
                // from.
                CacheManager.getInstance(activityRef.get()).put(url, blogList, -1);
            }
        }

        return blogList;
    }

    /**
     * Returns null instead of throwing for any count that Integer.valueOf cannot parse, and the
     * comparator treats null as non-numeric.
     */
    private static Integer parseCount(String count) {
        try {
            return Integer.valueOf(count);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public final void getBlogDetail(final String url, final BlogDetailCallback callback) {
        if (activityRef != null && activityRef.get() != null) {
            HttpRequest httpRequest = new HttpRequest(activityRef.get());
            // A timeout of 60 is passed to HttpRequest; getBlogCategories sets none.
            httpRequest.setTimeout(60L);
            httpRequest.getJson(url, new HttpCallback() {
                @Override
                public final void onResult(Object result) {
                    // Any result that is not a BlogDetail, including the null that parseBlog
                    // returns for a bad payload, is reported as null.
                    if (callback != null) {
                        if (result instanceof BlogDetail) {
                            callback.onBlogDetailLoaded((BlogDetail) result);
                        } else {
                            callback.onBlogDetailLoaded(null);
                        }
                    }
                }

                @Override
                public final Object parseResult(Object data) {
                    JSONObject result = null;
                    // A payload that is not a JSONObject is passed on as null, and parseBlog
                    // returns null for it.
                    if (data instanceof JSONObject) {
                        result = (JSONObject) data;
                    }

                    return parseBlog(result);
                }
            });
        }
    }

    /**
     * The reply is parsed by parseCategories, which also fills the cache. The callback gets the
     * list, or null for a missing, empty or non-JSON result.
     */
    public final void getBlogCategories(final String url, final BlogCategoriesCallback callback) {
        if (this.activityRef == null || this.activityRef.get() == null) {
            return;
        }
        new HttpRequest(this.activityRef.get()).getJson(url, new HttpCallback() {
            @Override
            public final void onResult(Object result) {
                if (callback != null) {
                    if (result instanceof ArrayList<?>) {
                        callback.onCategoriesLoaded((ArrayList) result);
                        return;
                    } else {
                        callback.onCategoriesLoaded(null);
                        return;
                    }
                }
            }

            @Override
            public final Object parseResult(Object data) {
                if (data instanceof JSONObject) {
                    JSONObject result = (JSONObject) data;
                    return parseCategories(url, result);
                }
                return null;
            }
        });

    }

    /**
     * Parses result.blogs with BlogParser.parseBlog and skips entries it returns null for. A
     * missing result, a missing blogs array or an empty one yields null. An array whose entries
     * all fail yields an empty list, which still reaches onBlogListLoaded and sends both tracking
     * events.
     */
    public final void getBlogList(final String url, final BlogListCallback callback) {
        if (activityRef == null || activityRef.get() == null)
            return;

        HttpRequest httpRequest = new HttpRequest(activityRef.get());
        httpRequest.setTimeout(60L);
        httpRequest.getJson(url, new HttpCallback() {
            @Override
            public final void onResult(Object result) {
                if (callback != null) {
                    if (result instanceof List<?>) {
                        callback.onBlogListLoaded((ArrayList<BlogListItem>) result);
                        // Tracking events are sent only when a list was delivered, not on the null
                        // path.
                        TapatalkTracker.getInstance().trackSimpleEvent("blog_list");
                        TapatalkTracker.getInstance().trackSimpleEvent("Ads Page Track");
                    } else {
                        callback.onBlogListLoaded(null);
                    }
                }
            }

            @Override
            public final Object parseResult(Object data) {
                if (data instanceof JSONObject) {
                    ArrayList<BlogListItem> blogList = null;
                    JSONObject result = (JSONObject) data;
                    JSONObject jsonResult = result.optJSONObject("result");
                    if (jsonResult == null) {
                        return null;
                    }

                    JSONArray jsonArray = jsonResult.optJSONArray("blogs");
                    if (jsonArray != null) {
                        if (jsonArray.length() == 0) {
                            return null;
                        }

                        blogList = new ArrayList<BlogListItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BlogListItem tmpItem = BlogParser.parseBlog(jsonArray.optJSONObject(i));
                            if (tmpItem != null) {
                                blogList.add(tmpItem);
                            }
                        }
                    }
                    return blogList;
                }
                return null;
            }
        });

    }
}
