/*
 * Runs forum search in an Android activity. Static launchers pack the forum, a channel name and an
 * optional keyword, subforum id, thread id or hint into the intent, and onCreate reads them back.
 * If the forum status is not loaded yet, onCreate first opens the forum in the background.
 * setupFragments then picks pages and tab titles for the channel, binds them to a ViewPager and
 * TabLayout, and creates a debounced PublishSubject that passes each keyword to the page on
 * screen. Search history is a list cached under one key, with the newest entry last, and fragments
 * are told when entries go. startSearch, tab selection and trackSearchType use state that
 * setupFragments creates, so they need it to have run first.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.ForumSearchLoader;
import com.syledor.tapatalkpro.directory.search.SearchResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tapatalkpro.view.TtfTypeEditText;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ForumSearchActivity extends BaseForumActivity implements View.OnClickListener {

    /**
     * Stored keywords, oldest first, as written to the cache; null until setupFragments loads them
     * or saveHistory first creates the list.
     */
    private ArrayList<String> searchHistory;
    View clearButton;
    private TabLayout tabLayout;
    ViewPager viewPager;
    public TtfTypeEditText searchEditText;

    private String channel; //channel_global, channel_member, channel_subforum or channel_thread
    private String subforumId; //set when channel is channel_subforum
    /**
     * Set when the channel is channel_thread and passed on to each search fragment.
     */
    private String threadId;
    private String hint;
    private boolean recommend;
    private AppBarLayout appBarLayout;
    private List<String> tabTitles;
    SearchPagerAdapter adapter;
    /**
     * Search pages in the same order as tabTitles, so a ViewPager position indexes straight into
     * this list.
     */
    List<AbstractSearchFragment> fragments;
    /**
     * Last keyword sent to searchSubject; kept in the saved instance state and re-sent when the
     * user switches tabs.
     */
    String keyword;
    String initialKeyword;
    /**
     * Keyword stream built in setupFragments; its subscriber searches the current page after the
     * debounce delay.
     */
    PublishSubject<String> searchSubject;
    /**
     * Static, so every instance shares it. setupFragments resets it to false and sets it to true
     * for an initial keyword; it is passed to fragment.search, and tab selection re-sends the
     * keyword only while it is true.
     */
    public static boolean keywordSearching;
    /**
     * Keywords sent less than 300 ms apart collapse into the last one, so fast typing gives one
     * search.
     */
    private static int debounceMillis = 300;

    /**
     * Ignores a null forum. Opens the global channel with no keyword, so the keyboard is shown
     * shortly after start.
     */
    public static void startGlobalSearch(Context context, TapatalkForum forum) {
        if (forum == null)
            return;
        Intent intent = new Intent(context, ForumSearchActivity.class);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("extra_recommend", true);
        intent.putExtra("extra_channel", "channel_global");
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, but the keyword is typed into the box by setupFragments and
     * searched at once.
     */
    public static void startGlobalSearch(Context context, TapatalkForum forum, String keyword) {
        if (forum == null)
            return;
        Intent intent = new Intent(context, ForumSearchActivity.class);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("extra_recommend", true);
        intent.putExtra("extra_channel", "channel_global");
        intent.putExtra("search_keyword", keyword);
        context.startActivity(intent);
    }

    /**
     * The hint replaces the forum name in the search box hint; this channel gets topic, post and
     * title pages only.
     */
    public static void startSubforumSearch(Context context, TapatalkForum forum, String fId, String hint) {
        if (forum == null)
            return;
        Intent intent = new Intent(context, ForumSearchActivity.class);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("subforum_id", fId);
        intent.putExtra("extra_recommend", false);
        intent.putExtra("extra_hint", hint);
        intent.putExtra("extra_channel", "channel_subforum");
        context.startActivity(intent);
    }

    /**
     * Gets the same pages as a global search, but setupFragments starts on the members page when
     * the forum is not in lite mode.
     */
    public static void startMemberSearch(Context context, TapatalkForum forum, String keyword) {
        if (forum == null)
            return;
        Intent intent = new Intent(context, ForumSearchActivity.class);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("extra_recommend", true);
        intent.putExtra("extra_channel", "channel_member");
        intent.putExtra("search_keyword", keyword);
        context.startActivity(intent);
    }

    /**
     * Gives a single posts page and hides the tab bar.
     */
    public static void startThreadSearch(Context context, TapatalkForum forum, String tId, String hint) {
        if (forum == null)
            return;
        Intent intent = new Intent(context, ForumSearchActivity.class);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("thread_id", tId);
        intent.putExtra("extra_recommend", false);
        intent.putExtra("extra_hint", hint);
        intent.putExtra("extra_channel", "channel_thread");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation this restores the forum and the last keyword; the intent extras below
        // are still read every time.
        if (savedInstanceState != null) {
            forum = (TapatalkForum) savedInstanceState.getSerializable("tapatalkforum");
            keyword = savedInstanceState.getString("search_keyword");
        }
        setContentView(R.layout.layout_tk_search_container);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        setToolbar(findViewById(R.id.toolbar));
        searchEditText = (TtfTypeEditText) findViewById(R.id.search);
        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        Intent intent = getIntent();
        recommend = intent.getBooleanExtra("extra_recommend", false);
        hint = intent.getStringExtra("extra_hint");
        subforumId = intent.getStringExtra("subforum_id");
        threadId = intent.getStringExtra("thread_id");
        channel = intent.getStringExtra("extra_channel");
        initialKeyword = intent.getStringExtra("search_keyword");
        // With no status yet and a known forum, the forum is opened on the io thread and the
        // status is stored on the main thread before pages are built. With no forum either, no
        // pages are set up.
        if (forumStatus == null) {
            if (forum != null) {
                openForum(forum).compose(this.<ForumStatus>bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ForumStatus>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    // A TkRxException shows its message and closes the screen; any
                                    // other error is ignored and no pages are built.
                                    if (e instanceof TkRxException) {
                                        TkRxException tkRxException = (TkRxException) e;
                                        Toast.makeText(ForumSearchActivity.this, tkRxException.getMsg(),Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                } catch (Exception ignored) {

                                }
                            }

                            @Override
                            public void onNext(ForumStatus forumStatus) {
                                ForumSearchActivity.this.forumStatus = forumStatus;
                                setupFragments();
                            }
                        });
            }
        } else {
            setupFragments();
        }

        // The 200 ms delay lets the layout settle. The keyboard opens only without an initial
        // keyword, because a launch with a keyword starts straight into results.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (initialKeyword == null|| "".equals(initialKeyword)) {
                    KeyboardUtils.showKeyboard(ForumSearchActivity.this, searchEditText);
                }
            }
        }, 200);
    }

    @Override
    public void onPause() {
        // Hides the keyboard and drops focus so it does not stay open over another screen.
        super.onPause();
        KeyboardUtils.hideKeyboard(ForumSearchActivity.this, searchEditText);
        searchEditText.clearFocus();
    }

    /**
     * Needs tabTitles filled and the adapter set, so setupFragments calls it right after building
     * the pages.
     */
    private void setupTabs() {
        tabLayout.setBackgroundColor(ForumColors.getInstance().getPrimaryTextColor(this));
        ForumColors.getInstance().applyTabColors(this, tabLayout);
        tabLayout.setSelectedTabIndicatorColor(ForumColors.getInstance().getIconColor(activity));

        // These channels have up to five tabs, so they scroll and centre; the other channels have
        // at most three, which share the full width.
        if (channel.equals("channel_global") || channel.equals("channel_member")) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Creates one tab per adapter page, which is why the loop below can index tabTitles by tab
        // position.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() instanceof TextView) {
                    ((TextView) tab.getCustomView()).setTextColor(ForumColors.getInstance().getSelectedTabColor(ForumSearchActivity.this));
                }
                viewPager.setCurrentItem(tab.getPosition());
                // The newly shown page runs the current keyword through the same debounce, so it
                // shows results for it.
                if (keywordSearching) {
                    searchSubject.onNext(keyword);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() instanceof TextView) {
                    ((TextView) tab.getCustomView()).setTextColor(ForumColors.getInstance().getTabTextColor(ForumSearchActivity.this));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Swaps each tab for a bold, single-line TextView. Tab 0 gets the selected colour because
        // page 0 is current at this point, and the listener above recolours tabs when the
        // selection moves.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                String tabTitle = tabTitles.get(i);
                TextView textView = new TextView(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setText(tabTitle);
                textView.setPadding(10, 0, 0, 10);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine();
                float textSize = getResources().getDimension(R.dimen.search_tab_text_size);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextColor((i == 0) ? ForumColors.getInstance().getSelectedTabColor(ForumSearchActivity.this) : ForumColors.getInstance().getTabTextColor(ForumSearchActivity.this));
                textView.setVisibility(View.VISIBLE);
                tab.setCustomView(textView);
            }
        }
    }

    /**
     * Removes the entry at this index of the stored oldest-first list, writes the list back to the
     * cache, then passes the same index to every fragment. Does nothing while history is not
     * loaded.
     */
    public final void removeHistoryItem(int position) {
        if (searchHistory != null) {
            searchHistory.remove(position);
            CacheManager.getInstance(this).put("subforum_search_history_v1", searchHistory);
            for (AbstractSearchFragment fragment : fragments) {
                fragment.onHistoryItemRemoved(position);
            }
        }
    }

    /**
     * Null is ignored. Watchers are removed while the text is set, so the programmatic change does
     * not reach them; a fresh watcher is added at the end. saveHistory then reads the box, which
     * now holds this keyword.
     */
    public final void startSearch(String keyword) {
        if (keyword != null) {
            searchEditText.removeTextChangedListeners();
            searchEditText.setText(keyword);
            this.keyword = new String(keyword.toString());
            searchSubject.onNext(this.keyword);
            KeyboardUtils.hideKeyboard(ForumSearchActivity.this, searchEditText);
            searchEditText.clearFocus();
            searchEditText.setSelection(keyword.length());
            searchEditText.addTextChangedListener(new SearchTextWatcher(ForumSearchActivity.this));
            clearButton.setVisibility(View.VISIBLE);
            saveHistory();
        }
    }

    // Returns the five most recent search keywords, newest first
    public final ArrayList getSearchHistory() {
        if (searchHistory == null) {
            searchHistory = new ArrayList();
        }
        // The clone keeps the stored order intact. For example, stored [a,b,c,d,e,f,g] reverses to
        // [g,f,e,d,c,b,a] and is cut to [g,f,e,d,c].
        ArrayList res = (ArrayList) searchHistory.clone();
        Collections.reverse(res);
        return res.size() > 5 ? new ArrayList<>(res.subList(0, 5)) : res;
    }

    /**
     * Asks for keyword suggestions for the typed text; every tab gets them (an empty text clears
     * them).
     */
    final void loadSuggestions(String text) {
        if (StringUtils.isEmpty(text)) {
            new KeywordSuggestionSubscriber(this).onNext(null);
            return;
        }
        // Suggestions load on the io thread and reach KeywordSuggestionSubscriber on the main
        // thread; the lifecycle binding drops results that arrive after the activity ends.
        new ForumSearchLoader(this).load(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SearchResult>bindToLifecycle())
                .subscribe(new KeywordSuggestionSubscriber(this));
    }

    public final void setupFragments() {
        fragments = new ArrayList();
        tabTitles = new ArrayList<>();
        // Reset for each rebuild; only the initial-keyword branch below turns it on.
        keywordSearching = false;
        // Global and member channels get four pages in lite mode and five otherwise, with the
        // forums page first when present. The third TopicSearchFragment argument is 0 for topics
        // and 2 for titles, the same codes trackSearchType reads.
        if (channel.equals("channel_global") || channel.equals("channel_member")) {
            if (!forum.isLiteMode()) {
                fragments.add(SubforumSearchFragment.newInstance());
            }
            fragments.add(TopicSearchFragment.newInstance(subforumId, threadId, 0));  // topic
            fragments.add(SearchTopicFragment.newInstance(subforumId, threadId));  // post
            fragments.add(TopicSearchFragment.newInstance(subforumId, threadId, 2));  // title
            fragments.add(SearchUserFragment.newInstance());    // member
            if (!forum.isLiteMode()) {
                tabTitles.add(getString(R.string.upper_forums)); // forums
            }
            tabTitles.add(getString(R.string.search_tab_topics)); // topics
            tabTitles.add(getString(R.string.search_tab_posts)); // posts
            tabTitles.add(getString(R.string.search_tab_titles)); // titles
            tabTitles.add(getString(R.string.search_tab_members)); // members

        } else if (channel.equals("channel_thread")) {
            fragments.add(SearchTopicFragment.newInstance(subforumId, threadId));   //post
            tabTitles.add(getString(R.string.search_tab_posts)); // posts
            tabLayout.setVisibility(View.GONE);

        } else if (channel.equals("channel_subforum")) {
            fragments.add(TopicSearchFragment.newInstance(subforumId, threadId, 0));    //topic
            fragments.add(SearchTopicFragment.newInstance(subforumId, threadId));       //post
            fragments.add(TopicSearchFragment.newInstance(subforumId, threadId, 2));
            tabTitles.add(getString(R.string.search_tab_topics)); // topics
            tabTitles.add(getString(R.string.search_tab_posts)); // posts
            tabTitles.add(getString(R.string.search_tab_titles)); // titles
        }
        adapter = new SearchPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every page alive, so each keeps its results when
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        setupTabs();

        searchEditText.addTextChangedListener(new SearchTextWatcher(ForumSearchActivity.this));
        searchEditText.setOnKeyListener(new SearchKeyListener(ForumSearchActivity.this));

        searchEditText.setFocusable(true);
        // The cache can return null, which leaves history null until the first save or
        // getSearchHistory call.
        searchHistory = (ArrayList<String>) CacheManager.getInstance(this).get("subforum_search_history_v1");
        // With no hint, the forum name fills the box hint, for example "Search" plus the forum
        // name plus "...".
        String hintStr = StringUtils.isEmpty(hint) ? forum.getName() : hint;
        searchEditText.setHint(getString(R.string.menu_search) + " " + hintStr + "...");
        if (ForumColors.getInstance().isLightBackground(activity) && ThemeSettings.isLightTheme(this)) {
            searchEditText.setHintTextColor(ActivityCompat.getColor(this, R.color.text_gray_6e));
        } else {
            searchEditText.setHintTextColor(ActivityCompat.getColor(this, R.color.forum_search_hint_text_color));
        }
        searchEditText.setTextColor(ForumColors.getInstance().getTitleColor(this));
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        searchSubject = PublishSubject.create();
        // RxJava 1 debounce emits on the computation scheduler by default, so observeOn moves
        // delivery to the main thread before fragments and views are touched.
        searchSubject.debounce(debounceMillis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindToLifecycle())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String query) {
                        // Searches only the page current when the debounce fires, then logs which
                        // kind of page it was.
                        fragments.get(viewPager.getCurrentItem()).search(query, keywordSearching);
                        trackSearchType();
                    }
                });

        // An initial keyword is put in the box without triggering watchers, marks the search as a
        // keyword search and is sent at once, so its results load without typing.
        if (initialKeyword != null && !initialKeyword.equals("")) {
            searchEditText.removeTextChangedListeners();
            searchEditText.setText(initialKeyword);
            searchEditText.setSelection(initialKeyword.length());
            searchEditText.addTextChangedListener(new SearchTextWatcher(ForumSearchActivity.this));
            keywordSearching = true;
            this.keyword = initialKeyword;
            searchSubject.onNext(this.keyword);
            clearButton.setVisibility(View.VISIBLE);
        }
        // Page 1 is topics only when the forums page sits at 0; in lite mode the topics page is
        // already page 0, so nothing moves.
        if (channel.equals("channel_global") && !forum.isLiteMode()) {
            viewPager.setCurrentItem(1);
        }
        // Index 4 is the members page only when the forums page exists; in lite mode members is
        // page 3 and the pager stays on page 0.
        if (channel.equals("channel_member") && !forum.isLiteMode()) {
            viewPager.setCurrentItem(4);
        }
    }

    @Override
    protected void onResume() {
        // The clear icon is tinted black only when both the forum background and the app theme are
        // light, and white otherwise, so it stands out against the bar.
        super.onResume();
        if (ForumColors.getInstance().isLightBackground(activity) && ThemeSettings.isLightTheme(this)) {
            clearButton.setBackground(ThemeUtil.getBlackTintedDrawable(this, R.drawable.explore_search_deleteicon));
        } else {
            clearButton.setBackground(ThemeUtil.getWhiteTintedDrawable(this, R.drawable.explore_search_deleteicon));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves what onCreate restores: the forum and the last keyword sent.
        super.onSaveInstanceState(outState);
        outState.putSerializable("tapatalkforum", forum);
        outState.putString("search_keyword", keyword);
    }

    /**
     * Asks every page to refresh; fragments must already be built.
     */
    public final void refreshFragments() {
        for (AbstractSearchFragment fragment : fragments) {
            fragment.refresh();
        }
    }

    public final void saveHistory() {
        // Reads the box, not the keyword field. Empty text is never stored.
        if (StringUtils.isEmpty(searchEditText.getText().toString())) return;
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        // Removing before adding moves a repeated keyword to the end. For example, [a,b,c] saving
        // "a" gives [b,c,a]. The whole list is cached with no cap; only getSearchHistory trims to
        // five.
        searchHistory.remove(searchEditText.getText().toString());
        searchHistory.add(searchEditText.getText().toString());
        CacheManager.getInstance(this).put("subforum_search_history_v1", searchHistory);
    }

    /**
     * Empties the list, caches the empty list and tells every fragment. Does nothing if history
     * was never loaded.
     */
    public final void clearHistory() {
        if (searchHistory != null) {
            searchHistory.clear();
            CacheManager.getInstance(this).put("subforum_search_history_v1", searchHistory);
            for (AbstractSearchFragment fragment : fragments) {
                fragment.onHistoryCleared();
            }
        }
    }

    /**
     * Maps the page on screen to a label for the tracking event. A TopicSearchFragment whose type
     * is neither 0 nor 2, or an unknown page, sends an empty label.
     */
    public final void trackSearchType() {
        AbstractSearchFragment fragment = this.fragments.get(viewPager.getCurrentItem());
        String searchType = "";
        if (fragment instanceof TopicSearchFragment) {
            TopicSearchFragment fragment1 = (TopicSearchFragment) fragment;
            if (fragment1.getSearchType() == 0) {
                searchType = "Topic";
            } else if (fragment1.getSearchType() == 2) {
                searchType = "Title";
            }
        } else if (fragment instanceof SubforumSearchFragment) {
            searchType = "Subforum";
        } else if (fragment instanceof SearchTopicFragment) {
            searchType = "Post";
        } else if (fragment instanceof SearchUserFragment) {
            searchType = "User";
        }
        TapatalkTracker.getInstance().trackEventWithValue("Forum Search: Search", "Type", searchType);
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is handled. Emptying the box goes through the text watchers that
        // are attached.
        switch (v.getId()) {
            case R.id.clear:
                searchEditText.setText("");
                break;
        }
    }
}
