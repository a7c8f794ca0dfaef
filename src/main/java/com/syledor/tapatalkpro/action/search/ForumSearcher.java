/*
 * Sends forum searches to one search endpoint in several shapes. searchForums uses a callback and
 * parses the body in parseResponse. searchForumsPage returns a plain paged list, and two
 * Observables serve explore categories and forum lists. For the first page of a search with an
 * empty key, parseSearchResult writes the parsed forums and blogs into SearchCache. On a later
 * call, loadCachedResults reads them back, so searchForums can answer from disk without a request.
 * Parsing is split between parseTapatalkForums, which keeps every entry, and parseForumList, which
 * drops site_type 4 entries.
 */
package com.syledor.tapatalkpro.action.search;

import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.directory.search.ExploreModel;
import com.syledor.tapatalkpro.directory.search.SearchCache;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.net.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ForumSearcher {
    /**
     * Set by searchForums only after the cache check fails. The response handler reads it when the
     * response arrives, so the most recently registered callback receives the results.
     */
    SearchCallback callback;
    Context context;
    private boolean pending;

    public ForumSearcher(Context cxt) {
        this(cxt, false);
    }

    /**
     * The application context is stored, so the searcher does not keep a short-lived Activity
     * context alive.
     */
    private ForumSearcher(Context cxt, boolean pool) {
        this.context = cxt.getApplicationContext();
        this.pending = false;
    }

    /**
     * Returns null, not an empty list, for a null or empty array. Entries that throw JSONException
     * are skipped, so the result can be shorter than the array. Unlike parseForumList, site_type 4
     * entries are kept.
     */
    static ArrayList<TapatalkForum> parseTapatalkForums(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<TapatalkForum> forums = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            try {
                forums.add(TapatalkForum.getForum(array.getJSONObject(i)));
            } catch (JSONException e) {
            }
        }
        return forums;
    }

    /**
     * Returns null when the response is unparseable, unsuccessful or has no data. Otherwise it
     * returns a map with "forums" and "blogs". A list stays empty when its key is absent, and is
     * null when the key holds an empty array, because the parse helpers return null then. Example:
     * tapatalk_forums holds three entries, one with site_type 4. "forums" gets two entries, while
     * the cache receives all three.
     */
    final HashMap<String, Object> parseSearchResult(JSONObject body, String key, int page) {
        JsonResponse response = JsonResponse.parse(body);
        if (response == null || !response.isSuccess() || response.getData() == null) {
            return null;
        }
        JSONObject data = response.getData();
        ArrayList<TapatalkForum> blogs = new ArrayList();
        ArrayList<TapatalkForum> tapatalkForums = new ArrayList();
        ArrayList<Object> forums = new ArrayList();
        try {
            if (data.has("tapatalk_blogs")) {
                blogs = parseTapatalkForums(data.getJSONArray("tapatalk_blogs"));
            }
            if (data.has("tapatalk_forums")) {
                JSONArray jsonArray = data.getJSONArray("tapatalk_forums");
                // The same array is parsed twice. The filtered list goes back to the caller and
                // the unfiltered list goes to the cache.
                forums = parseForumList(jsonArray);
                tapatalkForums = parseTapatalkForums(jsonArray);
            }
            // The first page of an empty search is cached for later use
            if (StringUtils.isEmpty(key) && page == 1) {
                // Separate try blocks let a failure storing forums still allow blogs to be stored.
                // Cache failures never stop the result from being returned.
                try {
                    SearchCache.store(tapatalkForums, AccountCache.getForumCache(this.context));
                } catch (Exception e) {
                }
                try {
                    SearchCache.store(blogs, AccountCache.getBlogCache(this.context));
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
        }
        HashMap<String, Object> result = new HashMap();
        result.put("forums", forums);
        result.put("blogs", blogs);
        return result;
    }

    /**
     * Returns true only when it has delivered cached results to sb. False sends searchForums on to
     * the network, and any exception while loading also gives false. "all" and "forum" deliver
     * cached forums, and "blog" delivers cached blogs. Any other type, including null, delivers
     * the blogs list when either cache is non-empty. Results always arrive in the first argument,
     * with null as the second.
     */
    private boolean loadCachedResults(SearchCallback sb, String type) {
        ArrayList<?> forums;
        ArrayList<?> blogs;
        try {
            forums = SearchCache.load(AccountCache.getForumCache(this.context));
            blogs = SearchCache.load(AccountCache.getBlogCache(this.context));
        } catch (Exception e) {
            return false;
        }
        if ("all".equals(type) || "forum".equals(type)) {
            if (StringUtils.isEmpty(forums)) {
                return false;
            }
            sb.onResults(forums, null);
            return true;
        } else if ("blog".equals(type)) {
            if (StringUtils.isEmpty(blogs)) {
                return false;
            }
            sb.onResults(blogs, null);
            return true;
        } else if (StringUtils.isEmpty(forums) && StringUtils.isEmpty(blogs)) {
            return false;
        } else {
            sb.onResults(blogs, null);
            return true;
        }
    }

    /**
     * Returns null for a null or empty array. Null entries and those with site_type 4 are left
     * out, and the list is typed Object for callers that take mixed lists.
     */
    final ArrayList<Object> parseForumList(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<Object> forums = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject forumJson = array.getJSONObject(i);
                // optInt defaults to 0, so entries without site_type are kept.
                TapatalkForum forum = (forumJson == null || forumJson.optInt("site_type", 0) == 4) ? null : TapatalkForum.getForum(forumJson);
                if (forum != null) {
                    forums.add(forum);
                }
            } catch (JSONException e) {
            }
        }
        return forums;
    }

    /**
     * Clears the stored explore preference data and posts an "all" search. It then maps the body
     * into an ExploreModel holding the category tags. The model is written to CacheManager under
     * "tk_explore_v1" with -1 before being emitted. Network failures reach subscribers through
     * onError.
     */
    public final Observable<ExploreModel> loadExploreModel() {
        return Observable.create(new Action1<Emitter<Object>>() {
            @Override
            public final void call(final Emitter<Object> emitter) {
                // This runs before the request on every subscription, so the preference data is
                // cleared even if the request then fails.
                PreferenceUtil.clearExploreCache(context);
                HashMap<String, Object> params = RequestParams.create(context).withAccountAndToken().buildWithKey();
                params.put("compact", 1);
                params.put("type", "all");
                new HttpRequest(context).postAsync("https://apis.forumhub.example/search_forum_v2", params, new HttpCallback() {
                    @Override
                    public final void onSuccess(Object result) {
                        emitter.onNext(result);
                        emitter.onCompleted();
                    }

                    @Override
                    public final void onFailure(Call c, Exception e) {
                        emitter.onError(e);
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).observeOn(Schedulers.io()).map(new Func1<Object, ExploreModel>() {
            @Override
            public final ExploreModel call(Object o) {
                JSONObject jsonResult = JsonResponse.parse(o).getData();
                // A response without data is emitted as a null model.
                if (jsonResult == null) {
                    return null;
                }
                ExploreModel exploreModel = new ExploreModel();
                // Categories are only set when the key is present. A null array, null entries or
                // entries InterestTag rejects leave the list shorter or empty.
                if (jsonResult.has("category")) {
                    JSONArray array = jsonResult.optJSONArray("category");
                    ArrayList<InterestTag> tags = new ArrayList();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            if (json != null) {
                                InterestTag tag = InterestTag.getTag(json);
                                if (tag != null) {
                                    tags.add(tag);
                                }
                            }
                        }
                    }
                    exploreModel.setCategoriesList(tags);
                }
                try {
                    // Cache write failures are ignored, so the model is still emitted.
                    CacheManager.getInstance(context).put("tk_explore_v1", exploreModel, -1);
                } catch (Exception e) {
                }
                return exploreModel;
            }
        });
    }

    /**
     * Emits the parsed forum list, or null when the response is unparseable, has no data or has no
     * forums. HTTP failures reach subscribers as errors. It sends onboarding and tag_search as 0,
     * whereas searchForums sends 1, and it signs with withAccountAndToken/buildWithKey.
     */
    public final Observable<List<TapatalkForum>> searchForumsObservable(final String key, final int forceRefresh, final int onboarding, String isCategory, final String type, final int page) {
        final String cid = null;
        return Observable.create(new Action1<Emitter<List<TapatalkForum>>>() {
            @Override
            public final void call(final Emitter<List<TapatalkForum>> emitter) {
                HashMap<String, Object> params = RequestParams.create(context).withAccountAndToken().buildWithKey();
                params.put("compact", 1);
                params.put("per_page", 10);
                params.put("onboarding", 0);
                params.put("tag_search", 0);
                // The key is encoded before sending. A page of 0 leaves the page parameter out,
                // and an empty type leaves type out.
                if (!StringUtils.isEmpty(key)) {
                    params.put("key", StringUtils.encode(key));
                }
                if (!StringUtils.isEmpty(cid)) {
                    params.put("cid", cid);
                }
                if (page != 0) {
                    params.put("page", page);
                }
                if (!StringUtils.isEmpty(type)) {
                    params.put("type", type);
                }
                new HttpRequest(context).postAsync("https://apis.forumhub.example/search_forum_v2", params, new HttpCallback() {
                    @Override
                    public final void onSuccess(Object object) {
                        List<TapatalkForum> tapatalkForums = null;
                        JsonResponse response = JsonResponse.parse(object);
                        if (!(response == null || response.getData() == null)) {
                            JSONArray jsonArray = new JsonReader(response.getData()).getArray("tapatalk_forums");
                            if (jsonArray != null && jsonArray.length() != 0) {
                                tapatalkForums = parseTapatalkForums(jsonArray);
                            }
                        }
                        emitter.onNext(tapatalkForums);
                        emitter.onCompleted();
                    }

                    @Override
                    public final void onFailure(Call c, Exception e) {
                        // The base failure handling runs first, and then the error is forwarded to
                        // the subscriber.
                        super.onFailure(c, e);
                        emitter.onError(e);
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Does nothing when sb is null. For the first page with an empty key, it first tries the disk
     * cache through loadCachedResults. A hit calls sb synchronously and sends no request.
     * Otherwise the body is parsed in parseResponse, which also refills the cache, and onSuccess
     * unpacks the resulting map. isCategory is sent as the "type" parameter.
     */
    public final void searchForums(final String key, int forceRefresh, final int onboarding, String isCategory, final int page, final SearchCallback sb) {
        if (sb != null) {
            if (StringUtils.isEmpty(key) && page == 1 && loadCachedResults(sb, isCategory)) {
                return;
            }
            // The callback is stored only after the cache check, so a cache hit leaves the
            // previously stored callback in place.
            this.callback = sb;
            HashMap<String, Object> params = RequestParams.create(this.context).withDeviceAndAccount().buildWithAppId();
            params.put("compact", 1);
            params.put("per_page", 10);
            params.put("onboarding", 1);
            params.put("tag_search", 1);
            if (!StringUtils.isEmpty(key)) {
                params.put("key", StringUtils.encode(key));
            }
            if (!StringUtils.isEmpty((CharSequence) null)) {
                params.put("cid", null);
            }
            if (page != 0) {
                params.put("page", page);
            }
            if (!StringUtils.isEmpty(isCategory)) {
                params.put("type", isCategory);
            }
            new HttpRequest(this.context).post("https://apis.forumhub.example/search_forum_v2", params, new HttpCallback() {
                // Returns the map built by parseSearchResult, or null for a failed response.
                // onSuccess treats anything that is not a HashMap as no results.
                @Override
                public final Object parseResponse(Object o) {
                    return parseSearchResult((JSONObject) o, key, page);
                }

                @Override
                public final void onSuccess(Object result) {
                    // Either list from the map may itself be null when its JSON array was empty.
                    if (result instanceof HashMap) {
                        HashMap<String, Object> map = (HashMap) result;
                        ArrayList<?> forums = new ArrayList();
                        forums = (ArrayList) ResponseMap.get(map, "forums");
                        callback.onResults(forums, (ArrayList) ResponseMap.get(map, "blogs"));
                        return;
                    }
                    // The callback is called with two nulls when there is no map.
                    callback.onResults(null, null);
                }
            });
        }
    }

    /**
     * Fetches one page with type fixed to "all", and sends isCategory as the cid parameter. Unlike
     * searchForums, the key is sent without encoding, there is no cache, and the callback is not
     * stored in the field.
     */
    public final void searchForumsPage(String key, String isCategory, int page, final ForumListCallback callback) {
        HashMap<String, Object> params = RequestParams.create(this.context).withDeviceAndAccount().buildWithAppId();
        params.put("compact", 1);
        params.put("per_page", 10);
        params.put("key", key);
        params.put("cid", isCategory);
        params.put("page", page);
        params.put("type", "all");
        new HttpRequest(this.context).post("https://apis.forumhub.example/search_forum_v2", params, new HttpCallback() {
            @Override
            public final Object parseResponse(Object body) {
                JsonResponse response = JsonResponse.parse(body);
                // The result is null when data is missing or has no tapatalk_forums. Otherwise it
                // is parseForumList's output, with site_type 4 entries removed.
                return (response.getData() == null || !response.getData().has("tapatalk_forums")) ? null : parseForumList(response.getData().optJSONArray("tapatalk_forums"));
            }

            @Override
            public final void onSuccess(Object result) {
                callback.onForumsLoaded((List) result);
            }
        });
    }
}
