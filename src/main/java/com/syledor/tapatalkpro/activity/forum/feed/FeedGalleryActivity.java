/*
 * Shows a forum's gallery images in a two-column staggered grid and pages through them. onCreate
 * builds the list and requests page 1 through FeedGalleryLoader. After that, the scroll listener
 * calls loadPage whenever the user nears the bottom. The fields page, loading and lastPage are
 * shared by the scroll listener and the subscriber: they allow one request at a time and stop
 * paging once a page comes back empty. Taps arrive through onCardAction, which turns the tapped
 * image into a Topic and opens that thread.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The forum's photo gallery: the images posted in its topics, two columns, a page at a time as the
 * list is scrolled. A photo opens its topic at the post that holds it.
 */
public class FeedGalleryActivity extends BaseForumActivity implements CardActionListener {

    private FeedAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private FeedGalleryLoader loader;
    /**
     * Next page to request. It starts at 1 and moves up only when a page brings images, so a
     * failed or empty page is never skipped over.
     */
    private int page = 1;
    /**
     * True while a request is running. Both onNext and onError clear it, so a failure does not
     * block later pages.
     */
    private boolean loading;
    /**
     * Set once a page comes back empty; from then on loadPage does nothing for the life of this
     * activity.
     */
    private boolean lastPage;

    /**
     * Does nothing when either argument is null. The forum is sent both as a whole object and as
     * its id, under two separate extras.
     */
    public static void start(Activity activity, TapatalkForum forum) {
        if (activity == null || forum == null) {
            return;
        }
        Intent intent = new Intent(activity, FeedGalleryActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in effect when the views are
        // inflated.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_recyclerview_and_toolbar);
        setToolbar(findViewById(R.id.toolbar));
        // forum is inherited from BaseForumActivity; without it there is nothing to load, so the
        // screen closes at once.
        if (forum == null) {
            finish();
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.upper_gallery);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new StaggeredGridLayoutManager(FeedGalleryVM.GALLERY_CARD_COLUMN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GalleryItemDecoration(this));
        adapter = new FeedAdapter(this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy <= 0) {
                    return;
                }
                // With several columns, each span reports its own last visible position, and the
                // largest one is the real bottom of the list. Passing null lets the layout manager
                // create the array.
                int[] last = layoutManager.findLastVisibleItemPositions(null);
                int lastVisible = 0;
                for (int position : last) {
                    lastVisible = Math.max(lastVisible, position);
                }
                // Loads when the bottom is within four positions of the end. For example, with 20
                // items and a last visible index of 16, 16 + 4 >= 20, so the next page is asked
                // for. loadPage itself drops the call if a request is already running.
                if (lastVisible + 4 >= adapter.getItemCount()) {
                    loadPage();
                }
            }
        });
        loader = new FeedGalleryLoader(this);
        // First page. Later pages come only from the scroll listener.
        loadPage();
    }

    /**
     * Loads the next page unless one is loading or the last one came.
     */
    final void loadPage() {
        if (loading || lastPage) {
            return;
        }
        loading = true;
        // The loading row is shown before the request and hidden again on either outcome.
        adapter.showTapatalkLoading();
        // Results are delivered on the main thread because the subscriber changes the adapter.
        // bindToLifecycle ends the subscription with the activity, so no callback reaches a closed
        // screen.
        loader.loadImages(String.valueOf(forum.getId()), page)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<FeedGalleryVM>>bindToLifecycle())
                .subscribe(new Subscriber<List<FeedGalleryVM>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        adapter.hideTapatalkLoading();
                    }

                    @Override
                    public void onNext(List<FeedGalleryVM> images) {
                        loading = false;
                        adapter.hideTapatalkLoading();
                        // A null or empty page ends paging. The no-data card is added only when
                        // nothing has been shown yet, so a gallery that runs out after some pages
                        // keeps its images.
                        if (images == null || images.isEmpty()) {
                            lastPage = true;
                            if (adapter.getItems().isEmpty()) {
                                adapter.getItems().add("nodata_view_card");
                            }
                        } else {
                            adapter.getItems().addAll(images);
                            // The page advances only after images were added, so the next request
                            // asks for the following page.
                            page++;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onCardAction(CardActionName action, Object extraData) {
        // Only image taps that carry a FeedGalleryVM are handled; every other action is ignored.
        if (action != CardActionName.FeedGalleryCard_ItemClickAction || !(extraData instanceof FeedGalleryVM)) {
            return;
        }
        FeedGalleryVM image = (FeedGalleryVM) extraData;
        // The Topic carries only the forum, topic and post ids taken from the image, which is what
        // is needed to open the thread at that post.
        Topic topic = new Topic();
        topic.setTapatalkForumId(String.valueOf(forum.getId()));
        topic.setId(image.getTopicId());
        topic.setPostId(image.getPostId());
        new OpenThreadBuilder(this, forum.getId().intValue(), 4).setForum(forum).setTopic(topic).start();
    }
}
