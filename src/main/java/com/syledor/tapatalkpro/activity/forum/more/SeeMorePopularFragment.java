/*
 * Pages a RecyclerView through one of three sources chosen by the type argument. It requests the
 * next page when the user scrolls near the end and restarts from page 1 on pull-to-refresh. page,
 * isLoading and lastPage are shared by loadPage and onTrendingLoaded: loadPage claims the single
 * in-flight slot, and onTrendingLoaded releases it, appends the page and advances the counter.
 * staleLoad lets a refresh made during a request discard that request's result and fetch again.
 * Rows go through PopularAdapter, which adds topic and blog cards to FeedAdapter's loading and
 * message rows.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.base.BaseForumActivity;
import com.syledor.base.RecyclerFragment;
import com.syledor.tapatalkpro.action.ForumActions;
import com.syledor.tapatalkpro.action.TrendingListener;
import com.syledor.tapatalkpro.action.TrendingLoader;
import com.syledor.tapatalkpro.action.forum.BlogApi;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedPage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.FeedAdapter;
import com.syledor.tapatalkpro.directory.feed.view.FeedCardViewHolder;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * A "see more" list, a page at a time as it is scrolled: type 0 the forum's trending topics
 * (backend getTrending with the forum id), type 1 the articles of the forum's blog (its CMS:
 * cms_url/?tapatalk=blogs), any other type the trending topics of all forums. A topic opens its
 * thread, an article the blog reader.
 */
public class SeeMorePopularFragment extends RecyclerFragment implements TrendingListener {
    /**
     * Page size put into the blog request URL; the trending loaders are given only the page
     * number.
     */
    static final int PER_PAGE = 20;

    PopularAdapter adapter;
    TapatalkForum forum;
    boolean isLoading;
    View loadingView;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives.
     */
    int page = 1;
    private int type;
    private String cmsUrl;
    private boolean lastPage;
    /**
     * Set when a refresh happens while a request is running, so that request's result is thrown
     * away and page 1 is fetched instead.
     */
    boolean staleLoad;

    public static Fragment newInstance(int type) {
        return newInstance(null, type, null);
    }

    public static Fragment newInstance(TapatalkForum forum, int type, String cmsUrl) {
        SeeMorePopularFragment fragment = new SeeMorePopularFragment();
        Bundle args = new Bundle();
        args.putSerializable("tapatalkforum", forum);
        args.putInt("type", type);
        args.putString("cmsurl", cmsUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here, so the fragment must have been created through newInstance.
        // forum and cmsUrl may be null.
        forum = (TapatalkForum) getArguments().getSerializable("tapatalkforum");
        type = getArguments().getInt("type");
        cmsUrl = getArguments().getString("cmsurl");
        loadingView = super.loadingView;
        // Without a BaseForumActivity host, the adapter gets a null ForumStatus and taps take the
        // forum-less paths in open.
        ForumStatus status = getActivity() instanceof BaseForumActivity ? ((BaseForumActivity) getActivity()).getForumStatus() : null;
        adapter = new PopularAdapter(getActivity(), status);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Loads while scrolling down once the last visible row is within 4 of the end. For
                // example, with 20 rows and last visible index 16, 20 >= 20 triggers a load.
                // loadPage itself drops repeated triggers.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() + 4 >= adapter.getItemCount()) {
                    loadPage();
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets paging and empties the list before requesting again.
                page = 1;
                lastPage = false;
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
                // If a request is still running, loadPage below returns at once; this flag makes
                // that request's result start page 1 when it arrives.
                staleLoad = staleLoad || isLoading;
                loadPage();
            }
        });
        showLoading();
        loadPage();
    }

    /**
     * Reads the next page unless one is being read or the last one came.
     */
    final void loadPage() {
        // Only one request runs at a time. Nothing is requested after the last page or once the
        // fragment has left its activity.
        if (isLoading || lastPage || getActivity() == null) {
            return;
        }
        isLoading = true;
        // The first page uses the fragment's own loading view; later pages show a footer row in
        // the adapter.
        if (page > 1) {
            adapter.showTapatalkLoading();
        }
        if (type == 1) {
            // Blogs need the CMS address. Without one no request is made and the blog message row
            // is shown.
            if (StringUtils.isEmpty(cmsUrl)) {
                isLoading = false;
                hideLoading();
                adapter.showEmptyView("page_blog_tag");
                return;
            }
            // Example: base "site/cms" with page 2 gives
            // "site/cms/?tapatalk=blogs&page=2&perpage=20"; the slash is added only if it is
            // missing.
            String base = cmsUrl.endsWith("/") ? cmsUrl : cmsUrl + "/";
            new BlogApi(getActivity()).getBlogList(base + "?tapatalk=blogs&page=" + page + "&perpage=" + PER_PAGE,
                    new BlogListCallback(this));
        } else if (type == 0 && forum != null) {
            // Trending topics for one forum. Type 0 with a null forum goes to the all-forums list
            // below instead.
            new TrendingLoader(getActivity()).loadTrendingByForum(String.valueOf(forum.getId()), page, this);
        } else {
            new TrendingLoader(getActivity()).loadTrendingPage(page, this);
        }
    }

    @Override
    public void onTrendingLoaded(FeedPage feedPage) {
        // A result that arrives after the fragment is detached is dropped.
        if (!isAdded()) {
            return;
        }
        isLoading = false;
        // The result belongs to a request made before a refresh, so it is discarded and page 1 is
        // requested now that the slot is free.
        if (staleLoad) {
            staleLoad = false;
            loadPage();
            return;
        }
        hideLoading();
        setRefreshing(false);
        adapter.removeLoadingFooter();
        ArrayList<Object> items = feedPage == null ? null : feedPage.getFeedList();
        // An empty or missing page ends paging. The message row appears only when nothing has been
        // shown yet, so a later empty page just stops loading.
        if (items == null || items.isEmpty()) {
            lastPage = true;
            if (page == 1 && adapter.getItems().isEmpty()) {
                adapter.showEmptyView("page_trending");
            }
        } else {
            adapter.addItems(items);
            // The server's last-page flag can also end paging even when items arrived.
            lastPage = feedPage.isLastPage();
            page++;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The list of topics and articles, with a loading row while a page comes and a message row
     * when there is nothing to show.
     */
    static final class PopularAdapter extends FeedAdapter {
        private static final int TYPE_TOPIC = 1;
        private static final int TYPE_BLOG = 2;

        PopularAdapter(Activity activity, ForumStatus forumStatus) {
            super(activity, forumStatus);
        }

        void addItems(ArrayList<Object> items) {
            // Keeps the loading footer last: it is taken out, the page is appended, and it is put
            // back only if it was there.
            boolean loading = getItems().remove("tapatalk_loading");
            getItems().addAll(items);
            if (loading) {
                getItems().add("tapatalk_loading");
            }
        }

        void removeLoadingFooter() {
            hideTapatalkLoading();
        }

        /**
         * Shows only a message row; key names the list it is for.
         */
        void showEmptyView(String key) {
            showFeedItem(key, 0, null, null);
        }

        @Override
        public int getItemViewType(int position) {
            // Topics and blog items get their own types; every other entry keeps FeedAdapter's
            // type.
            Object item = getItem(position);
            if (item instanceof Topic) {
                return TYPE_TOPIC;
            }
            if (item instanceof BlogListItem) {
                return TYPE_BLOG;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Topic and blog rows share one card layout; every other type is built by FeedAdapter.
            if (viewType != TYPE_TOPIC && viewType != TYPE_BLOG) {
                return super.onCreateViewHolder(parent, viewType);
            }
            final FeedCardViewHolder holder = new FeedCardViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.layout_forum_feed_toplic_list_item, parent, false), null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time. A negative value means the row is being
                    // removed, so the tap is ignored.
                    int position = holder.getAdapterPosition();
                    if (position >= 0) {
                        open(getItem(position));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object item = getItem(position);
            if (item instanceof Topic) {
                ((FeedCardViewHolder) holder).bindTopic((Topic) item, forumStatus);
            } else if (item instanceof BlogListItem) {
                ((FeedCardViewHolder) holder).bindBlog((BlogListItem) item);
            } else {
                super.onBindViewHolder(holder, position);
            }
        }

        private void open(Object item) {
            if (item instanceof Topic) {
                Topic topic = (Topic) item;
                // With a forum context, the thread opens in that forum with an empty icon and
                // name; without one, it goes through openTopicInForum.
                if (forumStatus != null) {
                    ForumActions.openThread(activity, topic, forumStatus, "", "");
                } else {
                    ForumActions.openTopicInForum(activity, topic, "account", "feed", 1);
                }
            } else if (item instanceof BlogListItem) {
                BlogListItem blog = (BlogListItem) item;
                if (forumStatus != null) {
                    blog.openBlog(activity, forumStatus.tapatalkForum, true);
                } else {
                    blog.openBlog(activity, true);
                }
            }
        }
    }
}
