/*
 * Opens one blog article of a forum. onCreate works out the forum id, lets the base forum activity
 * set up, builds the CMS request URL and asks BlogApi for the article with this activity as
 * callback. onBlogDetailLoaded then renders title, author and content as HTML in the WebView.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.forum.BlogApi;
import com.syledor.tapatalkpro.action.forum.BlogDetailCallback;
import com.syledor.tapatalkpro.bean.BlogDetail;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.net.net.ForumIdParser;
import com.tapatalk.fiatforumcom.R;

/**
 * Reads one article of a forum's blog: fetched from the forum's CMS
 * (cms_url/?tapatalk=blog&amp;blog_id=...) and shown with its title and author.
 * <p>
 * Extras: blogId, tapatalkforum, fid or tapatalk_forum_id (the forum).
 */
public class BlogActivity extends BaseForumActivity implements BlogDetailCallback {
    private WebView webView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // An intent carrying the forum only under fid, as any value ForumIdParser reads, gets it
        // copied to tapatalk_forum_id before super.onCreate runs; a fid that parses to 0 is not
        // copied.
        if (intent.getIntExtra("tapatalk_forum_id", 0) == 0 && intent.getExtras() != null) {
            int forumId = ForumIdParser.toInteger(intent.getExtras().get("fid"), 0);
            if (forumId != 0) {
                intent.putExtra("tapatalk_forum_id", forumId);
            }
        }
        // The theme is applied before super.onCreate and setContentView, so the layout is inflated
        // with it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setToolbar(findViewById(R.id.toolbar));
        webView = (WebView) findViewById(R.id.webView);
        loadingView = findViewById(R.id.loading);
        String blogId = intent.getStringExtra("blogId");
        String cmsUrl = forum == null ? null : forum.getCms_url();
        // Without an article id or a CMS url of the forum there is nothing to fetch, so the
        // activity closes at once.
        if (StringUtils.isEmpty(blogId) || StringUtils.isEmpty(cmsUrl)) {
            finish();
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(forum.getName());
        }
        // A CMS url without a trailing slash gets one, so the query always follows a slash.
        String base = cmsUrl.endsWith("/") ? cmsUrl : cmsUrl + "/";
        new BlogApi(this, forumStatus).getBlogDetail(base + "?tapatalk=blog&blog_id=" + blogId, this);
    }

    @Override
    public void onBlogDetailLoaded(BlogDetail blog) {
        // The answer may come after the activity began closing; it is ignored then.
        if (isFinishing()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // A null article means the fetch failed; the loading view is hidden either way and only a
        // toast is shown.
        if (blog == null) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !StringUtils.isEmpty(blog.getTitle())) {
            actionBar.setTitle(blog.getTitle());
        }
        StringBuilder html = new StringBuilder();
        // Title and author are HTML-escaped, while the content is appended unchanged and rendered
        // as HTML.
        html.append("<h2>").append(TextUtils.htmlEncode(blog.getTitle())).append("</h2>");
        if (!StringUtils.isEmpty(blog.getAuthorName())) {
            html.append("<p><i>").append(TextUtils.htmlEncode(blog.getAuthorName())).append("</i></p>");
        }
        html.append(blog.getContent());
        // The article's link, when present, is the base URL that relative links and images in the
        // content resolve against.
        webView.loadDataWithBaseURL(StringUtils.isEmpty(blog.getLink()) ? null : blog.getLink(),
                html.toString(), "text/html", "utf-8", null);
    }
}
