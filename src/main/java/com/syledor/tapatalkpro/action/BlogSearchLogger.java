/*
 * Logs a blog search or view hit by sending a GET to a search-log endpoint and ignoring the reply.
 * The constructor keeps the application context, or the given context when that is null, and
 * builds one HttpRequest that every logBlogSearch call reuses with this object as its callback.
 * onResult does nothing, so callers get no success or failure signal.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

public final class BlogSearchLogger extends HttpCallback {
    private Context context;
    private HttpRequest requestHelper;

    public BlogSearchLogger(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        this.context = applicationContext;
        this.requestHelper = new HttpRequest(this.context);
    }

    /**
     * tapatalkForumId is sent as fid and the blog id as tid. Empty values leave their parameter out, while
     * last_read and total_post_num are always 0 and type is always 2.
     */
    public final void logBlogSearch(BlogListItem blogListItem, String tapatalkForumId) {
        Context context = this.context;
        String blogId = blogListItem.getBlogId();
        String timeStamp = blogListItem.getTimeStamp();
        if (context == null) {
            timeStamp = "";
        } else {
            // UrlBuilder returns a URL that already carries a query, so each parameter is appended
            // with a leading ampersand. Example: forum id 12, blog id 34 and stamp 99 give
            // ...&fid=12&tid=34&last_read=0&total_post_num=0&time_stamp=99&type=2.
            String url = UrlBuilder.buildLogUrl(context, "https://search-log.tapatalk.com/LogTopic.php");
            if (!StringUtils.isEmpty(tapatalkForumId)) {
                url = url + "&fid=" + tapatalkForumId;
            }
            if (!StringUtils.isEmpty(blogId)) {
                url = url + "&tid=" + blogId;
            }
            url += "&last_read=0";
            url += "&total_post_num=0";
            if (!StringUtils.isEmpty(timeStamp)) {
                url = url + "&time_stamp=" + timeStamp;
            }
            timeStamp = url + "&type=2";
        }
        this.requestHelper.get(timeStamp, this);
    }

    @Override
    public final void onResult(Object result) {
    }
}
