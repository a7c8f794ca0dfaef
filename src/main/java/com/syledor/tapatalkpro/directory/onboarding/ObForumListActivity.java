/*
 * Lets the user pick forums during onboarding. It loads search results for the keywords passed in
 * the intent, or a cached list, and shows them in a paged list; it keeps a selection that the next
 * button passes on to recommended-user loading. fetchForums and showForums form the paging loop:
 * fetchForums sets loading and asks for the current page, and the search callback hands the merged
 * results to showForums, which clears loading, appends them and advances page. Scrolling restarts
 * the loop only after a first page has been shown and while the last batch was non-empty. Skipping
 * ends onboarding with only the interest tags.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.RecommendedUserLoader;
import com.syledor.tapatalkpro.action.search.ForumSearcher;
import com.syledor.tapatalkpro.action.search.SearchCallback;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.TapatalkIdAccount;
import com.syledor.tapatalkpro.directory.feed.CardItemDecoration;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.ics.tapatalkid.OnReloadListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.util.CollectionUtil;
import com.syledor.tapatalkpro.util.ForumFollowRequest;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.LoadingDialogHelper;
import com.syledor.tools.image.imagedownload.PauseOnScrollListener;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ObForumListActivity extends BaseActivity {

    /**
     * Search keywords from the "keyword" extra, joined into one query string for every page
     * request.
     */
    private ArrayList<String> keywords = new ArrayList<>();
    /**
     * Interest tags from the "interest_tags" extra; here they are only passed on when onboarding
     * finishes.
     */
    ArrayList<InterestTag> interestTags = new ArrayList<>();
    /**
     * All forums shown so far across pages; cleared when page 1 arrives and handed to the adapter
     * after every non-empty batch.
     */
    private ArrayList<TapatalkForum> followingForums = new ArrayList<>();

    private RecyclerView recyclerView;
    ObForumListAdapter forumAdapter;
    TextView noDataView;
    View loadingView;

    ObNextBtnView nextButton;

    LinearLayoutManager layoutManager;
    /**
     * Number of the next page to request. It starts at 1, and showForums increments it only when
     * the accumulated list is non-empty, so page == 1 means nothing has been shown yet.
     */
    int page = 1;
    /**
     * Forums the user has marked, kept in step with each forum's favourite flag by the click
     * listener and seeded with the first result of page 1.
     */
    ArrayList<TapatalkForum> selectedForums = new ArrayList<>();
    /**
     * Set when the last batch came back empty; it stops the scroll listener from asking for more
     * pages.
     */
    boolean noForumsFound = false;
    /**
     * True from fetchForums until showForums runs, so a scroll cannot start a second request for
     * the same page.
     */
    boolean loading = false;
    private ForumManager helper;
    private TapatalkIdSignUtil progressDialog3; //用于点击下一步的弹圈圈

    public ObForumListActivity() {
        helper = new ForumManager();
    }


    @Override
    protected void onCreate(Bundle onSaveInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(onSaveInstanceState);
        setContentView(R.layout.ob_forumlist_layout);

        setToolbar(this.findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setBackIcon(R.drawable.app_back);

        ColorDrawable colorDrawable = new ColorDrawable(
                getResources().getColor(R.color.all_white));
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(colorDrawable);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.ob_forum_list_title);
        }


        TapatalkTracker.getInstance().trackSimpleEvent("ob_pick_int_forum");

        LoadingDialogHelper.show(this);

        OnboardingActivityManager.getInstance().addActivity(this);

        recyclerView = (RecyclerView) findViewById(R.id.ob_forum_list_recycler_view);
        loadingView = findViewById(R.id.ob_forum_list_loading);
        noDataView = (TextView) findViewById(R.id.ob_forum_list_result_nodata);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_forum_list_next_btn);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        forumAdapter = new ObForumListAdapter(this);
        this.recyclerView.setAdapter(forumAdapter);

        CardItemDecoration decoration = new CardItemDecoration(this, CardPositionStatus.margin_bottom);
        decoration.setEnabled(true);
        this.recyclerView.addItemDecoration(decoration);

        // Loads the next page when the user scrolls to the end. Example: with 5 rows visible,
        // first visible position 15 and 20 items, 5 + 15 = 20 >= 20, so a fetch starts; the zero
        // check keeps an empty list from matching 0 >= 0.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Ignores upward or zero movement, a request in flight and an exhausted result
                // set, as well as the state before any page is shown, since the first page comes
                // from onCreate, not from scrolling.
                if (dy <= 0 || loading || noForumsFound || page == 1) return;
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                boolean loadMore = (visibleItemCount + pastVisibleItems) != 0 &&
                        (visibleItemCount + pastVisibleItems) >= totalItemCount;
                if (loadMore && page != 1) {
                    fetchForums();
                }
            }
        });

        // selectedForums is brought into line with the forum's current favourite flag, whatever
        // the adapter set it to; the contains checks keep the list free of duplicates.
        forumAdapter.setOnForumClickListener(new OnForumClickListener() {
            @Override
            public void onForumClick(TapatalkForum forum) {
                if (forum.isFavorite() && !selectedForums.contains(forum)) {
                    selectedForums.add(forum);
                } else if (!forum.isFavorite() && selectedForums.contains(forum)) {
                    selectedForums.remove(forum);
                }
                // saveFavorite runs on every click, whether the forum was just added or removed.
                saveFavorite(forum);
                nextButton.setEnabled(selectedForums.size() > 0);
                invalidateOptionsMenu();
            }
        });

        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForums(true);
            }
        });

        addPaddedView(recyclerView);
        // Both extras are read without null checks, so the starting intent must carry an extras
        // bundle.
        keywords = getIntent().getExtras().getStringArrayList("keyword");
        interestTags = (ArrayList<InterestTag>) getIntent().getExtras().getSerializable("interest_tags");

        // A non-empty cached list is shown directly as page 1 with no network request; otherwise
        // the first page is fetched.
        ArrayList<TapatalkForum> cachedForums = OnboardingHelper.getCachedForums(this);
        ForumCacheManager.getInstance();
        ForumCacheManager.loadForumCache(this);

        if (CollectionUtil.isEmpty(cachedForums)) {
            fetchForums();
        } else {
            this.showForums(cachedForums);
        }

        // With these flags the loader pauses only while the list is flung, not during ordinary
        // scrolling.
        ImageLoader imageLoader = ((TapatalkApp) this.getApplication()).imageLoader;
        if (imageLoader != null)
            this.recyclerView.addOnScrollListener(new PauseOnScrollListener(imageLoader, false,
                    true));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // 0x1100 is the id given to the skip item in onPrepareOptionsMenu; after submitting, the
        // call still falls through to the superclass.
        if (item.getItemId() == 0x1100) {
            this.submitForums(false);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The next-button spinner is dismissed on both pause and resume, so it is not left showing
        // when the user comes back to this screen.
        if (progressDialog3 != null) {
            progressDialog3.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (progressDialog3 != null) {
            progressDialog3.dismiss();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs on every invalidateOptionsMenu, such as after each forum click; removing group
        // 0 first keeps the skip item from being added more than once.
        menu.removeGroup(0);
        if (!TapatalkIdAccount.getInstance().isSkipDisabled()) {
            menu.add(0, 0x1100, 0, getString(R.string.skip)).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void showForums(ArrayList<TapatalkForum> newForumsQuery) {

        loading = false;
        // An empty batch ends paging.
        noForumsFound = CollectionUtil.isEmpty(newForumsQuery);
        //recommend forum 要选中
        for (int i = 0, j = newForumsQuery.size(); i < j; i++) {
            // Only the first forum of page 1 starts selected and is followed at once; every other
            // result has its flag cleared. Example: on page 1, index 0 gives true and index 1
            // false; on page 2 every index gives false.
            boolean favorite = page == 1 && i <= 0;
            newForumsQuery.get(i).setFavorite(favorite);
            if (favorite) {
                selectedForums.add(newForumsQuery.get(i));
                saveFavorite(newForumsQuery.get(i));
            }
        }

        if (page == 1) {
            followingForums.clear();
        }
        followingForums.addAll(newForumsQuery);

        loadingView.setVisibility(View.GONE);

        // When even page 1 is empty, the no-data view shows and onboarding finishes with a reload
        // hook; onReload swaps back to the loading view and fetches again with page still at 1.
        if (CollectionUtil.isEmpty(followingForums)) {
            noDataView.setVisibility(View.VISIBLE);
            TapatalkIdSignHelper.finishOnboardingWithReload(this, interestTags, null, null, new OnReloadListener() {
                @Override
                public void onReload() {
                    noDataView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    fetchForums();
                }
            });
        } else {
            // page advances only here, so an empty later page leaves it unchanged while
            // noForumsFound blocks further scroll requests.
            page++;
            forumAdapter.setForums(followingForums);
            nextButton.setEnabled(selectedForums.size() > 0);
        }

        if (!loading && !noForumsFound && page == 1) {
            return;
        }
    }

    public void saveFavorite(TapatalkForum forum) {
        ForumFollowRequest forumFollowRequest = new ForumFollowRequest(this);
        // Following happens only for logged-in users; otherwise the choice lives only in
        // selectedForums.
        if (TapatalkIdAccount.getInstance().isLoggedIn()) {
            // The request is tied to the activity lifecycle and runs on the io scheduler; its
            // result, errors included, is ignored.
            forumFollowRequest.followForum(forum)
                    .compose(this.<Object>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                        }
                        @Override
                        public void onError(Throwable e) {
                        }
                        @Override
                        public void onNext(Object o) {
                        }
                    });
        }

    }

    final void fetchForums() {

        loading = true;
        String keywordsStr = CollectionUtil.joinKeywords(keywords);
        // For later pages, the adapter's loading-more row is switched on through post, so the
        // adapter change runs after the scroll callback that triggered this call rather than
        // inside it.
        if (page > 1) {
            this.recyclerView.post(new Runnable() {
                public void run() {
                    forumAdapter.setLoadingMore(true);
                }
            });
        }

        ForumSearcher forumSearcher = new ForumSearcher(ObForumListActivity.this);
        // Only page varies between calls; the other arguments are fixed.
        forumSearcher.searchForums(keywordsStr, 1, 1, "all", page, new SearchCallback() {
            @Override
            public void onResults(ArrayList<?> forums, ArrayList<TapatalkForum> forumUrls) {
                ArrayList<TapatalkForum> forumList = new ArrayList<>();
                if (forums != null) {
                    for (Object o : forums) {
                        if (o instanceof TapatalkForum) {
                            forumList.add((TapatalkForum) o);
                        }
                    }
                }
                if (forumUrls != null) {
                    forumList.addAll(forumUrls);
                }
                showForums(forumList);
            }
        });

    }

    private void submitForums(boolean isNext) {
        if (forumAdapter == null) return;
        if (isNext) {
            TapatalkTracker.getInstance().trackEventWithValue("ob_pick_int_forums_next", "forum_number", selectedForums.size());
            // Next shows the spinner, then asks for recommended users from the selected forums'
            // ids and names; PeopleSearchCallback receives both the selection and the spinner.
            String forumIds = CollectionUtil.getForumIds(selectedForums);
            progressDialog3 = new TapatalkIdSignUtil(this);
            progressDialog3.show();
            RecommendedUserLoader peopleSearch = new RecommendedUserLoader(this);
            ArrayList<String> completeKeywordsList = new ArrayList<>();
            for (TapatalkForum forum : selectedForums) {
                completeKeywordsList.add(forum.getName());
            }
            peopleSearch.setForumNames(completeKeywordsList);
            peopleSearch.fetchRecommendedUsers(forumIds, new PeopleSearchCallback(this, selectedForums, progressDialog3));

        } else {
            // Skip finishes onboarding with the interest tags only, passing no forums or users.
            TapatalkTracker.getInstance().trackSimpleEvent("ob_pick_int_forums_skip");
            TapatalkIdSignHelper.finishOnboarding(this, interestTags, null, null);
        }
    }
}
