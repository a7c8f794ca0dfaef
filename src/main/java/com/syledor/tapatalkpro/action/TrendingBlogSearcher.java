/*
 * Searches trending blog topics by keyword and delivers parsed BlogListItem objects. The HTTP
 * layer calls parseResponse to turn the JSON into a list, then passes that result to onResponse.
 * onResponse casts it and forwards it to the callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrendingBlogSearcher {

    private Context appContext;

    public TrendingBlogSearcher(Context context) {
        // Only the application context is kept, with no fallback to the given context.
        this.appContext = context.getApplicationContext();
    }

    public final void searchTrendingBlogs(String key, String excludeIds, final BlogListCallback callback) {

        // Uses addDefaultParams rather than addCommonParams. The fixed parameters ask for type 2
        // on the blog channel, with an image required.
        String url = UrlBuilder.addDefaultParams(appContext, "http://apis.forumapp.example/search_trending");
        url +=  "&key="+ URLEncoder.encode(key);
        url += "&type=2";
        url +=  "&exclude_ids="+ URLEncoder.encode(String.valueOf(excludeIds));
        url += "&must_image=1";
        url += "&channel=blog";
        HttpRequest request = new HttpRequest(appContext);
        request.request(url, new HttpCallback() {
            @Override
            public void onResponse(Object o) {
                // Null when no topics array was found, otherwise a possibly empty list.
                List<BlogListItem> blogs = (List<BlogListItem>) o;
                if (callback != null) {
                    callback.onBlogsLoaded(blogs);
                }
            }

            @Override
            public Object parseResponse(Object o) {

                // Only a JSONObject with a topics array gives a list. Items the parser rejects are
                // skipped, so five topics with one unparsable give four items.
                if (o instanceof JSONObject) {
                    JSONObject object = ((JSONObject) o);
                    if (object.has("topics")) {
                        JSONArray array = object.optJSONArray("topics");
                        if (array == null) {
                            return null;
                        }
                        List<BlogListItem> blogListItems = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            BlogListItem blog = BlogParser.parseBlog(array.optJSONObject(i));
                            if (blog != null) {
                                blogListItems.add(blog);
                            }
                        }
                        return blogListItems;
                    }
                }

                return null;
            }
        });
    }
}
