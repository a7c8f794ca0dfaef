/*
 * Loads forum records by id, trying sources in order: a local ForumManager lookup (only in the
 * callback form of loadForum), then a CacheManager entry for a single id, and otherwise an HTTP
 * list request whose JSON is parsed into TapatalkForum objects. Each forum parsed from the network
 * is put back into the cache under the same key prefix, so a later single-id request can be
 * answered without the network. Results reach the caller through ForumListListener, or through
 * ForumCallback2, which gets only the first forum of the list.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ForumListLoader {
    /**
     * When true, each forum in the response is loaded through ForumRepository by its numeric id
     * and then updated from the JSON, instead of being built fresh from the JSON.
     */
    boolean fromDatabase = false;

    private Context context;

    /**
     * Overwritten by every loadForumList call and read only when the response arrives, so a
     * response reports to whichever listener was set last on this instance.
     */
    ForumListListener listener;

    /**
     * Cache keys are this prefix plus a forum id, e.g. id 42 gives forum_cache_42.
     */
    static String CACHE_KEY_PREFIX = "forum_cache_";

    CacheManager cache;

    public ForumListLoader(Context context) {

        this.context = context;
        this.cache = CacheManager.getInstance(context);
    }




    /**
     * Answers synchronously when the local store has the forum. Otherwise it delegates to a fresh
     * loader, so this instance's listener is not replaced, and reports the first forum of the
     * result, or null when the list is empty.
     */
    public final void loadForum(String forumId, final ForumCallback2 callback) {
        ForumManager db = new ForumManager();

        TapatalkForum lite = db.getForumById(context, forumId);
        if (lite != null) {
            callback.onForumLoaded(lite);
            return;
        }

        ForumListLoader loader = new ForumListLoader(context);
        loader.loadForumList(forumId, new ForumListListener() {
            @Override
            public void onForumListLoaded(ArrayList<TapatalkForum> forums) {
                if (forums.size() > 0) {
                    callback.onForumLoaded(forums.get(0));
                } else {
                    callback.onForumLoaded(null);
                }
            }
        });

    }

    public final void loadForumById(String forumId, ForumCallback2 callback) { loadForum(forumId, callback); }

    /**
     * Listener form: hands back the whole list rather than only the first forum.
     */
    public final void loadForum(String forumId, ForumListListener listener) { loadForumList(forumId, listener); }

    public final void loadForumList(String forumIds, ForumListListener listener) {
        this.listener = listener;

        boolean loadFromApi = true;
        // Only a non-empty value without commas counts as a single id and is looked up in the
        // cache; a list such as 3,7 always goes to the network.
        if(!StringUtils.isEmpty(forumIds) && !forumIds.contains(",")){
            Object cached = cache.get(CACHE_KEY_PREFIX+forumIds);
            // A hit answers the listener synchronously with a one-element list and skips the
            // request entirely.
            if(cached != null && cached instanceof TapatalkForum){
                ArrayList<TapatalkForum> list = new ArrayList<>();
                list.add((TapatalkForum)cached);
                listener.onForumListLoaded(list);
                loadFromApi = false;
            }
        }

        if(!loadFromApi){
            return;
        }
        String CyId = null;
        String url = UrlBuilder.build(context, "http://api.forumhub.example/api/forum/list");
        // With no ids the fids parameter is left off the URL.
        if (!StringUtils.isEmpty(forumIds)) {
            url = url + "&fids=" + forumIds;
        }
        if (!StringUtils.isEmpty(CyId)) {
            url = url + "&cid=" + CyId;
        }

        new HttpRequest(context).get(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                // Read when the response arrives, not when the request starts, so a later
                // loadForumList call on this loader redirects this response.
                ForumListListener currentListener = ForumListLoader.this.listener;
                if(currentListener!=null){
                    ArrayList<TapatalkForum> tapatalkForums = new ArrayList<>();
                    JsonResponse jsonResponse = JsonResponse.parse(result);
                    // An unparsable response, or one without data, still reports, with an empty
                    // list.
                    if(jsonResponse == null || jsonResponse.getData() == null){
                        currentListener.onForumListLoaded(tapatalkForums);
                        return;
                    }

                    // An exception part-way through keeps the forums already added, and the
                    // listener below still receives them. A missing forums array ends up in the
                    // catch before any forum is added, so an empty list is reported.
                    try {
                        JSONArray dForums = jsonResponse.getData().optJSONArray("forums");
                        for (int i = 0; i < dForums.length(); i++) {
                            JSONObject dF = dForums.getJSONObject(i);
                            TapatalkForum tf = null;
                            if(fromDatabase) {
                                new ForumManager();
                                int fid = dF.optInt("id");
                                tf =  ForumRepository.load(fid);
                                TapatalkForum.setTapatalkForumFromJson(tf,dF);
                            }else{
                                tf = TapatalkForum.getForum(dF);
                            }
                            tapatalkForums.add(tf);
                            // Caching every parsed forum by prefix plus id is what feeds the
                            // single-id shortcut above.
                            cache.put(CACHE_KEY_PREFIX+tf.getId(),tf,-1);
                        }
                    } catch (Exception e){

                    }

                    currentListener.onForumListLoaded(tapatalkForums);
                }
            }
        });


    }
}
