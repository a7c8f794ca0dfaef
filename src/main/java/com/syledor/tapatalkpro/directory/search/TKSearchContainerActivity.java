/*
 * Runs a search screen: a text field above a ViewPager of SearchTab fragments. The groups tab is
 * always present; discussions and people tabs are added unless the screen was opened for add-more
 * or with search type 1. Typed text goes through a debounced Rx subscription into search. search
 * hands the keyword to every tab, first building per-account preview placeholders when three tabs
 * exist, then calls performSearch. performSearch loads forum results and pushes up to five into
 * each tab if the field still holds that keyword. An empty keyword instead shows up to five recent
 * entries from a search history kept in CacheManager. setKeyword changes the text in code and
 * pauses the text watcher while it does.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.ForumSearchLoader;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DrawableUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.view.TtfTypeEditText;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TKSearchContainerActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key; the value GROUP_FOR_ADD_ACC_SEARCH (1) limits the screen to the groups
     * tab.
     */
    public final static String SEARCH_TYPE = "search_type";
    public final static int GROUP_FOR_ADD_ACC_SEARCH = 1;
    private int searchType = -1;
    /**
     * Keyword most recently passed to search; performSearch reads this field instead of taking a
     * parameter.
     */
    String keyword = "";
    /**
     * Last text handled by the input watcher or setKeyword; onNext compares against it so a
     * repeated value starts no new search.
     */
    String lastKeyword = "";

    /**
     * SEARCH_TYPE is always set to GROUP_FOR_ADD_ACC_SEARCH here, so screens opened this way show
     * only the groups tab.
     */
    public static void start(Context context, int type){
        Intent intent = new Intent(context, TKSearchContainerActivity.class);
        intent.putExtra(SEARCH_TYPE, GROUP_FOR_ADD_ACC_SEARCH);
        context.startActivity(intent);
    }

    public TtfTypeEditText searchEditText;
    private String addMoreType;

    private boolean isFromAddMore;
    private boolean schemeLink;
    private boolean isFromForumFeedTrend;
    View clearButton;
    List<SearchTab> fragments;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    public ViewPager viewPager;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.clear:
                // The clear button sets the app bar's top margin back to 0, then empties the
                // field; the empty text goes through the watcher, which hides the clear button and
                // makes performSearch show history.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();

                if(layoutParams.topMargin != 0){
                    layoutParams.topMargin = 0;
                }
                appBarLayout.setLayoutParams(layoutParams);

                searchEditText.setText("");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tk_search_container);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        viewPager= (ViewPager) findViewById(R.id.viewpager);
        tabLayout= (TabLayout) findViewById(R.id.tab_layout);
        setToolbar(findViewById(R.id.toolbar));

        addMoreType = getIntent().getStringExtra("addmoretype");
        isFromAddMore = getIntent().getBooleanExtra("isfromaddmore", false);
        schemeLink = getIntent().getBooleanExtra("schemelink", false);
        isFromForumFeedTrend = getIntent().getBooleanExtra("forumfeedtrend", false);
        // Null when the extra is missing; setKeyword stores a null key as an empty lastKeyword.
        keyword = getIntent().getStringExtra("queryKeyword");
        // Defaults to 0, which keeps all three tabs unless add-more mode is on.
        searchType = getIntent().getIntExtra(SEARCH_TYPE, 0);

        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(this);

        searchEditText = (TtfTypeEditText) findViewById(R.id.search);
        searchEditText.setOnKeyListener(new SearchKeyListener(this));
        searchEditText.setFocusable(true);
        if(!ThemeSettings.isGreyTheme(this)){
            searchEditText.setHintTextColor(ActivityCompat.getColor(this, R.color.text_tab_unselect_color));
        }

        final List<String> tabTitle = new ArrayList<>();
        tabTitle.add(getString(R.string.uppercase_groups));
        fragments =new ArrayList<>();
        fragments.add(GroupSearchTab.newInstance(this, isFromAddMore, addMoreType));

        // Tabs are added in a fixed order (groups, discussions, people), so positions 0, 1 and 2
        // match tabTitle and the tracking switch below.
        boolean loadOtherContent = !isFromAddMore && searchType != 1;

        if (loadOtherContent) {
            tabTitle.add(getString(R.string.uppercase_discussions));
            tabTitle.add(getString(R.string.uppercase_people));
            fragments.add(DiscussionSearchTab.newInstance(this));
            fragments.add(PeopleSearchTab.newInstance(this));
        }

        SearchPagerAdapter adapter = new SearchPagerAdapter(getSupportFragmentManager(),
                fragments, tabTitle);

        viewPager.setAdapter(adapter);

        // The offscreen limit equals the tab count, so every tab fragment stays alive and can
        // receive results while hidden.
        viewPager.setOffscreenPageLimit(fragments.size());

        if (loadOtherContent){
            tabLayout.clearOnTabSelectedListeners();
            // setupWithViewPager creates one tab per adapter page; the loop below then replaces
            // each tab's label with a custom TextView.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if(tab.getCustomView() instanceof TextView){
                        ((TextView) tab.getCustomView())
                                .setTextColor(ActivityCompat.getColor(TKSearchContainerActivity.this, R.color.all_white));
                    }
                    switch (tab.getPosition()){
                        case 0:
                            // Group searches are tracked only when a keyword is present; the other
                            // two tabs are tracked on every selection.
                            if (StringUtils.isNotEmpty(keyword)){
                                TapatalkTracker.getInstance().trackSimpleEvent("explore_group_search");
                            }
                            break;
                        case 1:
                            TapatalkTracker.getInstance().trackSimpleEvent("explore_discussion_search");
                            break;
                        case 2:
                            TapatalkTracker.getInstance().trackSimpleEvent("explore_people_search");
                            break;
                    }
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if(tab.getCustomView() instanceof TextView){
                        ((TextView) tab.getCustomView())
                                .setTextColor(ActivityCompat.getColor(TKSearchContainerActivity.this, R.color.text_tab_unselect_color));
                    }

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Only index 0 starts white, matching the first page the pager opens on; the selection
            // listener recolours labels after that.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    final String title = tabTitle.get(i);
                    TextView tabTextView = new TextView(this);
                    tabTextView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    tabTextView.setText(title);
                    tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.search_tab_text_size));
                    tabTextView.setGravity(Gravity.CENTER);
                    tabTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    tabTextView.setTextColor(i == 0 ? ActivityCompat.getColor(this, R.color.all_white) : ActivityCompat.getColor(this, R.color.text_tab_unselect_color));
                    tabTextView.setVisibility(View.VISIBLE);
                    tab.setCustomView(tabTextView);
                }
            }
        } else {
            // With a single groups tab, the tab strip is hidden entirely.
            tabLayout.setVisibility(View.GONE);
        }
        // For trend feed, scheme link or add-more launches, the intent keyword is applied with
        // quitSearching false, so the keyboard stays available and normal loading runs.
        if(isFromForumFeedTrend || schemeLink || isFromAddMore){
            if (StringUtils.isNotEmpty(keyword)){
                TapatalkTracker.getInstance().trackSimpleEvent("explore_group_search");
            }
            setKeyword(keyword, false);
        } else if(StringUtils.isNotEmpty(lastKeyword)) {
            setKeyword(lastKeyword, false);
        }


        // History is read after setKeyword, but showHistory runs later through the posted
        // Runnable, so the list is loaded by the time it is used.
        searchHistory = (ArrayList<String>) CacheManager.getInstance(this).get("tk_search_history_v1");
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        // Posting delays history and the keyboard until the pager has been laid out and the field
        // holds focus.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                showHistory();
                KeyboardUtils.showKeyboard(TKSearchContainerActivity.this, searchEditText);
            }
        });
        // This must come last: setKeyword above found inputSubscription still null and did not
        // subscribe, so only one watcher exists. textChanges emits the current text on subscribe;
        // that value equals lastKeyword and is dropped.
        subscribeToInput();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clear icon is re-tinted white each time the screen resumes.
        clearButton.setBackground(DrawableUtil.getWhiteTintedDrawable(this,
                R.drawable.explore_search_deleteicon));
    }

    ArrayList<String> searchHistory;

    /**
     * When true, search resets each tab after handing it the keyword, and performSearch only hides
     * the keyboard instead of loading. It is set from setKeyword's quitSearching and cleared as
     * soon as the user types different text.
     */
    boolean isSearching;

    private void subscribeToInput(){
        // debounce emits only after 400 ms without a change, so typing "abc" quickly produces one
        // emission, "abc"; bindToLifecycle ends the subscription with the activity.
        inputSubscription = RxTextView.textChanges(searchEditText)
                .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .switchMap(new Func1<CharSequence, Observable<CharSequence>>() {
                    @Override
                    public Observable<CharSequence> call(CharSequence charSequence) {
                        return Observable.just(charSequence);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CharSequence>bindToLifecycle())
                .subscribe(new Subscriber<CharSequence>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(CharSequence key) {
                        // Drops repeats: if "ab" is typed, deleted to "a" and retyped to "ab"
                        // within 400 ms, the debounced value "ab" equals lastKeyword and nothing
                        // happens.
                        if(!lastKeyword.equals(key.toString())) {
                            isSearching = false;
                            lastKeyword = key.toString();
                            if(StringUtils.isEmpty(key)){
                                // The clear button is shown only while there is text.
                                clearButton.setVisibility(View.GONE);
                            }else{
                                clearButton.setVisibility(View.VISIBLE);
                            }
                            search(lastKeyword);
                        }
                    }
                });
    }

    /**
     * With quitSearching true, the keyboard is hidden and the clear button shown, and tabs are
     * later reset instead of loading fresh results.
     */
    public void setKeyword(String key, boolean quitSearching){
        if(quitSearching){
            if(clearButton.getVisibility() != View.VISIBLE){
                clearButton.setVisibility(View.VISIBLE);
            }
            // quit searching, hide keyboard
            KeyboardUtils.hideKeyboard(this, searchEditText);
        }

        // Same text as shown: each tab is reset and no new search runs.
        if(searchEditText.getText().toString().equals(key)){
            // key won't change, so we reset fragments
            if(StringUtils.isNotEmpty(fragments)){
                for(SearchTab tab : fragments){
                    tab.reset();
                }
                return;
            }

        }else{
            isSearching = quitSearching;
            try {
                // The watcher is unsubscribed so the setText below does not trigger a second,
                // debounced search on top of the direct call.
                if (inputSubscription != null) {
                    inputSubscription.unsubscribe();
                }
            }catch (Exception e) {}
            searchEditText.setText(key);
            searchEditText.setSelection(searchEditText.getText().toString().length());
            // Recording the key before the watcher returns means its initial emission matches and
            // is ignored.
            lastKeyword = key == null ? "" : key;
            search(key);
            // A watcher is re-created only if one existed; during onCreate it is still null and
            // onCreate subscribes afterwards.
            if(inputSubscription != null){
                subscribeToInput();
            }
        }
    }

    private Subscription inputSubscription;

    Subscription searchSubscription;

    // moves the current input to the end of the stored history
    void saveSearchHistory(){
        // Removing before adding keeps entries unique: [a, b, c] saving "a" becomes [b, c, a], the
        // newest last. The stored list has no size cap; showHistory limits the display.
        if(!StringUtils.isEmpty(searchEditText.getText().toString())){
            if(searchHistory == null){
                searchHistory = new ArrayList<>();
            }
            searchHistory.remove(searchEditText.getText().toString());
            searchHistory.add(searchEditText.getText().toString());
            CacheManager.getInstance(this).put("tk_search_history_v1", searchHistory);
        }
    }

    private void search(final String key){

        // Stored for performSearch, which runs after the async preview step when there are three
        // tabs.
        keyword = key;
        if(StringUtils.isNotEmpty(fragments)){
            if(fragments.size() == 3){

                // group, dist, people preview
                Observable.create(new Action1<Emitter<SparseArray<List<SearchResult>>>>() {
                    @Override
                    public void call(Emitter<SparseArray<List<SearchResult>>> emitter) {
                        ForumManager forumManager = new ForumManager();
                        List<TapatalkForum> accounts = forumManager.getAllAccounts(TKSearchContainerActivity.this);
                        List<SearchResult> discPreviewList = new ArrayList<>();
                        List<SearchResult> peoplePreviewList = new ArrayList<>();
                        if (StringUtils.isNotEmpty(accounts)) {
                            for (TapatalkForum forum : accounts) {
                                if (forum.getSiteType() != 3) {
                                    // The switch always enters case 3 and falls through into case
                                    // 4, so each qualifying account adds to both lists.
                                    switch (3) {
                                        case 3:
                                            SearchResult discResult = new SearchResult<>();
                                            discResult.setForum(forum);
                                            discResult.setType(3);
                                            discResult.getItems().add("search_fake_card");
                                            discPreviewList.add(discResult);
                                        case 4:
                                            SearchResult peopleResult = new SearchResult<>();
                                            peopleResult.setForum(forum);
                                            peopleResult.setType(4);
                                            peopleResult.getItems().add("search_fake_card");
                                            peoplePreviewList.add(peopleResult);
                                    }
                                }
                            }
                        }
                        SearchResult discResult = new SearchResult<>();
                        discResult.setType(3);
                        discResult.getItems().add("search_fake_card");
                        discPreviewList.add(discResult);
                        SearchResult peopleResult = new SearchResult<>();
                        peopleResult.setType(4);
                        peopleResult.getItems().add("search_fake_card");
                        peoplePreviewList.add(peopleResult);
                        // Index 0 holds discussion previews and index 1 people previews; the
                        // subscriber reads them by those indexes.
                        SparseArray<List<SearchResult>> previewSparse = new SparseArray<List<SearchResult>>();
                        previewSparse.append(0, discPreviewList);
                        previewSparse.append(1, peoplePreviewList);
                        emitter.onNext(previewSparse);
                        emitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(this.<SparseArray<List<SearchResult>>>bindToLifecycle())
                        .subscribe(new Action1<SparseArray<List<SearchResult>>>() {
                            @Override
                            public void call(SparseArray<List<SearchResult>> previewData) {
                                // Runs on the main thread. Discussion and people tabs get their
                                // previews before the keyword; the groups tab gets only the
                                // keyword.
                                for(SearchTab tab : fragments){
                                    if(tab instanceof DiscussionSearchTab){
                                        tab.setPreview(previewData.get(0));
                                    }else if(tab instanceof PeopleSearchTab){
                                        tab.setPreview(previewData.get(1));
                                    }

                                    tab.search(key);

                                    if(isSearching){
                                        tab.reset();
                                    }

                                }
                                // performSearch reads the keyword field now, which may be newer
                                // than key if the user typed again while previews were built.
                                performSearch();
                            }
                        });

            }else{
                // group search only
                fragments.get(0).search(key);
                performSearch();
            }
        }
    }

    /**
     * Shows the newest five first: stored [a, b, c, d, e, f, g] reverses to [g, f, e, d, c] after
     * truncation. It passes "" as the key, so it applies only while the field is empty.
     */
    private void showHistory(){
        if(StringUtils.isNotEmpty(searchHistory)){
            // The clone is reversed, so the stored oldest-to-newest order used by
            // saveSearchHistory is kept.
            ArrayList<String> history = (ArrayList<String>) searchHistory.clone();
            Collections.reverse(history);

            if(history.size() > 5){
                history = new ArrayList<>(history.subList(0, 5));
            }
            updateFragments(history, "");
        }
    }

    private void updateFragments(@NonNull ArrayList<String> results, String key){
        // if it's still searching for the specific key
        if(StringUtils.isEmpty(results)){
            return;
        }
        // Results are applied only if the field still holds the key they were built for, so stale
        // lists are dropped.
        String keyword = searchEditText.getText().toString();
        if(keyword.equals(key)){
            for(SearchTab tab : fragments){
                tab.setResults(results);
            }
        }
    }

    final void performSearch(){
        // Empty keyword shows history; quit-search mode only hides the keyboard; anything else
        // loads results.
        String key = keyword;
        if(StringUtils.isEmpty(key)){

            showHistory();

            return;
        }
        if(!isSearching){

            // Results come back on the main thread, and the result's own keyword is checked
            // against the field before any tab is updated.
            searchSubscription = new ForumSearchLoader(this).load(key)
                    .compose(this.<SearchResult>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SearchResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(SearchResult result) {

                            // A null or empty result leaves the tabs showing what they had.
                            if(result == null || StringUtils.isEmpty(result.getItems())){
                                return;
                            }

                            if (searchEditText.getText().toString().equals(result.getKeyword())) {
                                for (SearchTab tab: fragments){
                                    // Each tab gets at most five items: a result with eight items
                                    // passes only the first five.
                                    tab.setResults(result.getItems().size() > 5 ? result.getItems().subList(0,5) : result.getItems());
                                }
                            }
                        }
                    });
        }else{
            KeyboardUtils.hideKeyboard(this, searchEditText);
        }
    }

    @Override
    public void onBackPressed() {

        // An unspecified soft input mode is taken to mean the keyboard may be up, so it is hidden
        // and focus cleared before the activity closes.
        boolean showKeyboard = (getWindow().getAttributes().softInputMode
                == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) ;

        if(showKeyboard){
            KeyboardUtils.hideKeyboard(this, searchEditText);
            searchEditText.clearFocus();
        }

        super.onBackPressed();
    }

}
