/*
 * Receives a page of blog items for SeeMorePopularFragment and appends it to the fragment's
 * adapter, holding the fragment only weakly so a pending load does not keep it alive. The callback
 * reads and writes the fragment's isLoading, staleLoad and page fields directly, so the fragment's
 * paging relies on this callback clearing isLoading and advancing page after each non-empty
 * result.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.view.View;

import com.syledor.tapatalkpro.action.forum.BlogListListener;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class BlogListCallback implements BlogListListener {
    private WeakReference<SeeMorePopularFragment> activityRef;

    BlogListCallback(SeeMorePopularFragment activity) {
        activityRef = new WeakReference<SeeMorePopularFragment>(activity);
    }

    @Override
    public void onBlogListLoaded(ArrayList<BlogListItem> result) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        SeeMorePopularFragment blogListFragment = activityRef.get();
        blogListFragment.isLoading = false;
        // A load marked stale is discarded and loadPage is called again, without touching the
        // views or the page counter.
        if (blogListFragment.staleLoad) {
            blogListFragment.staleLoad = false;
            blogListFragment.loadPage();
            return;
        }
        blogListFragment.loadingView.setVisibility(View.GONE);
        blogListFragment.adapter.removeLoadingFooter();
        if (result != null && result.size() > 0) {
            for (BlogListItem blog : result) {
                // An item with a null or empty forum name takes the fragment's forum name, but
                // only when the fragment has a forum.
                if ((blog.getForumName() == null || "".equals(blog.getForumName())) && blogListFragment.forum != null) {
                    blog.setForumName(blogListFragment.forum.getName());
                }
                blog.setFeedType("seemore_blog");
            }

            ArrayList<Object> items = new ArrayList<Object>();
            items.addAll(result);
            blogListFragment.adapter.addItems(items);
            blogListFragment.page++;
        } else {
            // An empty result shows the empty view only on page 1 with no items already listed; an
            // empty later page leaves the list and page unchanged.
            if (blogListFragment.page == 1 && StringUtils.isEmpty(blogListFragment.adapter.getItems())) {
                blogListFragment.adapter.showEmptyView("page_blog_tag");
            }
        }
        blogListFragment.adapter.notifyDataSetChanged();
    }
}
