/*
 * Keeps home-tab lists between visits. loadList and saveList run on one background thread, so work
 * runs in the order it was asked for, and a load queued after a save reads what that save stored.
 * Results come back through a main-thread Handler. sortForums builds the followed-groups list
 * lazily as an Observable. close() shuts the thread down and drops posted results, and after it
 * loadList and saveList do nothing.
 */
package com.syledor.tapatalkpro.util;

import android.os.Handler;
import android.os.Looper;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.ForumListResult;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagLoader;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.forumlist.ForumManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;

/**
 * Lists of a home tab kept between visits: first pages of the notification tabs (read and written
 * off the main thread through CacheManager), and the followed-groups list sorted for display.
 * close() stops the pending work.
 */
public final class CacheStore {
    private final BaseActivity activity;
    /**
     * A single thread means cache reads and writes never overlap and keep their submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CacheStore(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the list stored under the key and hands it to the callback on the main thread; null
     * when none is stored or it is no list.
     */
    public void loadList(final String key, final CacheLoadCallback callback) {
        // Checked because execute() on a shut-down executor throws RejectedExecutionException.
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object stored = CacheManager.getInstance(activity).get(key);
                final List list = stored instanceof List ? (List) stored : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after the screen started finishing is dropped
                        // rather than handed to views being torn down.
                        if (!activity.isFinishing()) {
                            callback.onLoaded(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the data rows of the list under the key; the list's marker rows (strings such as
     * "tapatalk_loading") and rows that cannot be stored are left out.
     */
    public void saveList(final String key, ArrayList<Object> list) {
        if (executor.isShutdown() || list == null) {
            return;
        }
        // Rows are copied on the calling thread, so changes the caller makes to its list after
        // this call do not reach the stored copy. Example: [post, "tapatalk_loading"] stores
        // [post].
        final ArrayList<Object> rows = new ArrayList<Object>();
        for (Object item : list) {
            if (item instanceof Serializable && !(item instanceof String)) {
                rows.add(item);
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CacheManager.getInstance(activity).put(key, rows);
            }
        });
    }

    /**
     * The followed groups for display: the stored forum accounts and the subscribed interest tags,
     * sorted by list order (highest first), with each forum's subscribed subforums. They are read
     * again each time, so groups followed or left elsewhere show up; the rows shown now (null after
     * a change of sort type) need not be kept, as a move stores the new order first.
     */
    public Observable<ForumListResult> sortForums(final List<? extends ForumListItem> shown) {
        // fromCallable defers the work until subscription, and it runs on whatever scheduler the
        // subscriber picks.
        return Observable.fromCallable(new Callable<ForumListResult>() {
            @Override
            public ForumListResult call() {
                List<ForumListItem> items = new ArrayList<ForumListItem>();
                items.addAll(ForumManager.getAllAccounts(activity));
                List<InterestTag> tags = InterestTagLoader.loadInterestTags(activity);
                if (tags != null) {
                    for (InterestTag tag : tags) {
                        if (tag.isSubscribed) {
                            items.add(tag);
                        }
                    }
                }
                Collections.sort(items, new Comparator<ForumListItem>() {
                    @Override
                    public int compare(ForumListItem a, ForumListItem b) {
                        long left = a.getListOrder();
                        long right = b.getListOrder();
                        // Compares instead of subtracting, so large long orders cannot overflow.
                        // Orders 3, 7, 5 sort as 7, 5, 3. Collections.sort is stable, so items
                        // with equal orders keep accounts ahead of tags.
                        return left < right ? 1 : (left > right ? -1 : 0);
                    }
                });
                HashMap<Integer, List<Subforum>> subforumMap = new HashMap<Integer, List<Subforum>>();
                for (ForumListItem item : items) {
                    if (item instanceof TapatalkForum) {
                        TapatalkForum forum = (TapatalkForum) item;
                        // Keyed by forum id. Each list is a copy of that forum's filtered
                        // subscribed subforums.
                        subforumMap.put(forum.getId(), new ArrayList<Subforum>(forum.getSubscribeSubForumsFilterByName()));
                    }
                }
                return new ForumListResult(items, subforumMap);
            }
        });
    }

    public void close() {
        // shutdownNow drops queued work and interrupts the running task. Removing the Handler's
        // callbacks stops results already posted from reaching their callbacks.
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
