/*
 * Base for the search result fragments shown in ForumSearchActivity. It waits for the forum
 * status, then builds a SearchRequester, sets up the result list and runs any keyword that arrived
 * early. Each search goes through startSearch, which picks loadAdvancedPage or loadSearch from the
 * forum's advanced-search flag. Subclasses implement those two with searchTopics, searchPosts or
 * searchWithContrast, which share the page counter (20 results per page) and the server's
 * searchId. Every request passes through applySearchPipeline, which runs it on an IO thread,
 * delivers it on the main thread and records the returned searchId.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.Action;
import com.syledor.tapatalkpro.util.tk.TextUtil;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BaseSearchFragment extends AbstractSearchFragment implements CardActionListener {

    protected ForumSearchActivity activity;
    /**
     * Null until the forum status has loaded; setSearchKeyword treats null as not ready, and
     * searchTopics and searchPosts need it set.
     */
    protected SearchRequester loader;
    protected ForumStatus forumStatus;
    /**
     * Taken from the forum status; decides whether startSearch calls loadAdvancedPage or
     * loadSearch.
     */
    boolean advancedSearch;
    // options
    protected int page;
    /**
     * Saved and restored through the instance state under "search_fragment_type", together with
     * threadId and subforumId.
     */
    protected int searchType;
    protected String threadId;    // 帖子搜索
    protected String subforumId;  // 版块搜索
    /**
     * Set by startSearch and reset to false once the forum status arrives; while it is true,
     * further startSearch calls return at once.
     */
    protected boolean loading;
    /**
     * Search id from the last result, sent back on the next request only while keepSearchId is
     * true and cleared otherwise.
     */
    protected String searchId;

    @Override
    public final void setSearchKeyword(String keyword, boolean fromSuggestion) {
        this.keyword = keyword;
        this.fromSuggestion = fromSuggestion;
        // A new keyword starts a fresh server search, so the previous searchId must not be reused.
        keepSearchId = false;
        // Not ready yet (the forum status is still loading): the keyword is searched once it is.
        if (loader == null) {
            return;
        }
        // Clears the list's no-more state so results for this keyword can page again.
        recyclerView.setNoMore(false);
        // 搜索关键字与上一次搜索关键字一致时，不清空数据
        startSearch(StringUtils.isEmpty(this.keyword) || !this.keyword.equals(lastKeyword));
    }

    /**
     * Entry point for every search: refresh=true restarts from page 1, and false keeps the current
     * page, as load-more does.
     */
    protected final void startSearch(boolean refresh) {
        if (loading) {
            return;
        }
        if (refresh) {
            page = 1;
        }
        loading = true;

        if (advancedSearch) {
            loadAdvancedPage(searchType);
        } else {
            loadSearch();
        }
    }

    protected abstract void loadSearch();

    protected abstract void loadAdvancedPage(int page);

    /**
     * Only moves the counter; the next startSearch(false) requests that page.
     */
    protected final void nextPage() {
        page++;
    }

    /**
     * Left empty: load-more goes through the list's loading listener set in onActivityCreated.
     */
    @Override
    public final void onLoadMore() {
    }

    /**
     * @return 话题搜索
     */
    protected final Observable<SearchResultBean> searchTopics() {
        // Twenty results per page with inclusive indexes: page 1 gives 0..19 and page 3 gives
        // 40..59. The general formula also yields 0..19 for page 1.
        int start = 0, end = 0;
        if (page == 1) {
            start = 0;
            end = 19;
        } else {
            start = 20 * page - 20;
            end = 20 * page - 1;
        }
        // Only load-more keeps the server's searchId; a new or refreshed search drops it.
        if (!keepSearchId) {
            searchId = null;
        }

        return applySearchPipeline(loader.searchTopics(keyword, start, end, subforumId, searchId));
    }

    /**
     * @return 帖子的搜索
     */
    protected final Observable<SearchResultBean> searchPosts() {
        // Same 20-per-page window and searchId rule as searchTopics, and it likewise needs loader
        // to be set.
        int start = 0, end = 0;
        if (page == 1) {
            start = 0;
            end = 19;
        } else {
            start = 20 * page - 20;
            end = 20 * page - 1;
        }
        if (!keepSearchId) {
            searchId = null;
        }

        return applySearchPipeline(loader.searchPosts(keyword, start, end, subforumId, searchId));
    }

    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract void onSearchReady();

    public final int getSearchType() {
        return searchType;
    }

    /**
     * The lifecycle binding ties the request to the activity. doOnNext stores the searchId and
     * hides the footer before the null filter runs.
     */
    private Observable<SearchResultBean> applySearchPipeline(Observable<SearchResultBean> observable) {
        return observable.compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<SearchResultBean>() {
                    @Override
                    public void call(SearchResultBean result) {
                        onSearchResult(result);
                    }
                })
                .filter(new Func1<SearchResultBean, Boolean>() {
                    @Override
                    public Boolean call(SearchResultBean result) {
                        return result != null;
                    }
                });
    }
    /**
     * 搜索（高级搜索、关键字搜索）
     */

    protected final Observable<SearchResultBean> searchWithContrast(AdvancesearchContrast advancedContrast) {
        // The caller's contrast object is changed in place: thread, forum and keyword always come
        // from this fragment's current state.
        final AdvancesearchContrast contrast = advancedContrast;
        contrast.THREADID = threadId;
        contrast.FORUMID = subforumId;
        contrast.KEYWORD = keyword;

        if (!keepSearchId) {
            this.searchId = null;
        }

        // Copies are taken now because the create block runs later, on subscription and on an IO
        // thread, and must not read fields changed since.
        final SearchRequester requester = this.loader;
        final int page = this.page;
        final String searchId = this.searchId;
        return applySearchPipeline(Observable.create(new Action1<Emitter<HashMap>>() {
            @Override
            public void call(final Emitter<HashMap> emitter) {
                TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse engineResponse) {
                        // Only a non-null response is emitted, followed by completion.
                        if (engineResponse != null) {
                            emitter.onNext((HashMap) engineResponse.getResponse());
                            emitter.onCompleted();
                        }
                    }
                }, requester.forumStatus, requester.context);
                ArrayList<Object> params = new ArrayList<>();

                // The search method takes one argument, a map of named options; perpage matches
                // the 20-per-page window used elsewhere.
                HashMap searchParams = new HashMap();
                searchParams.put("page", page);
                searchParams.put("perpage", 20);

                // 添加的参数
                searchParams.put("keywords", TextUtil.toUtf8Bytes(contrast.KEYWORD));
                searchParams.put("titleonly", contrast.TITLEONLY ? 1 : 0);

                if (!StringUtils.isEmpty(contrast.THREADID)) { // Search in a topic
                    searchParams.put("threadid", contrast.THREADID);
                }
                // started_by is sent only when results are listed as topics rather than posts;
                // booleans go out as 1 or 0.
                if (!contrast.SHOWPOSTS) {
                    searchParams.put("started_by", contrast.STARTBY ? 1 : 0);
                }
                searchParams.put("showposts", contrast.SHOWPOSTS ? 1 : 0);
                if (!StringUtils.isEmpty(contrast.USERNAME)) {
                    searchParams.put("searchuser", contrast.USERNAME);
                }
                // A forum id is sent both as forumid and as a one-element only_in list.
                if (!StringUtils.isEmpty(contrast.FORUMID)) { // 版块ID
                    searchParams.put("forumid", contrast.FORUMID);
                    searchParams.put("only_in", Collections.singletonList(contrast.FORUMID));
                }
                // searchid is included only when present, so a fresh search leaves it out.
                if (!StringUtils.isEmpty(searchId)
                        && !"".equals(searchId)) {
                    searchParams.put("searchid", searchId);
                }
                if (!StringUtils.isEmpty(contrast.USERID)) {
                    searchParams.put("userid", contrast.USERID);
                }
                params.add(searchParams);

                engine.call("search", params);
            }
        }, Emitter.BackpressureMode.BUFFER).
                map(new Func1<HashMap, SearchResultBean>() {
                    @Override
                    public SearchResultBean call(HashMap result) {
                        // Parsing reuses SearchRequester, so plain and advanced searches yield the
                        // same SearchResultBean.
                        return requester.parseResult(result);
                    }
                })
        );
    }

    /**
     * Called for each result before the null filter; the stored searchId is what the next
     * load-more sends back.
     */
    protected final void onSearchResult(SearchResultBean result) {
        recyclerView.setFootViewVisible(false);
        searchId = result.getSearchId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores what onSaveInstanceState wrote, under the same keys.
        if (savedInstanceState != null) {
            searchType = savedInstanceState.getInt("search_fragment_type");
            subforumId = savedInstanceState.getString("subforum_id");
            threadId = savedInstanceState.getString("thread_id");
        }
        activity = (ForumSearchActivity) getActivity();
        // Nothing can be searched until this forum status arrives; until then loader stays null.
        ConversationManager.getInstance().getForumStatus(activity, activity.forum)
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (activity != null) {
                            // Shows the error's message and closes the search screen.
                            TkRxException tke = (TkRxException) e;
                            Toast.makeText(activity, tke.getMsg(), Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        ForumStatus fs = (ForumStatus) o;
                        // Without a forum status the screen cannot search, so it closes.
                        if (fs == null) {
                            activity.finish();
                            return;
                        }
                        forumStatus = fs;
                        advancedSearch = forumStatus.isAdvancedSearch();
                        // Resets loading so the first search is not blocked; pull-to-refresh is
                        // turned off and load-more on.
                        loading = false;
                        setRefreshEnabled(false);
                        page = 1;
                        setLoadMoreEnabled(true);

                        CustomizeLinearLayoutManager linearLayoutManager = new CustomizeLinearLayoutManager(activity);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(createAdapter());
                        // Load-more keeps the searchId and continues from the current page without
                        // resetting it.
                        recyclerView.setLoadingListener(new Action() {
                            @Override
                            public void execute() {
                                keepSearchId = true;
                                startSearch(false);
                            }
                        }); // 加载更多图标

                        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                        });
                        // Created before onSearchReady and the keyword replay below, because
                        // setSearchKeyword returns early while loader is null.
                        loader = new SearchRequester(activity, forumStatus);

                        onSearchReady();
                        // Replays a keyword that setSearchKeyword received before the forum status
                        // arrived.
                        if (!StringUtils.isEmpty(keyword)) {
                            setSearchKeyword(keyword, fromSuggestion);
                        }
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("subforum_id", subforumId);
        outState.putString("thread_id", threadId);
        outState.putInt("search_fragment_type", searchType);
    }
}
