/*
 * Keeps one process-wide map from forum id to ForumStatus, guarded by locking on the map, and
 * fills it lazily from ForumConfigCache when a status is asked for and not held in memory. The
 * synchronous getters (getForumStatus and its aliases) read that map; the setters write it, and
 * the save variants also write the disk copy. The Observable loaders wrap ForumLogin. On success,
 * the returned status replaces the kept one and is emitted once; on failure, a TkRxException
 * carrying the error code is emitted. Nothing runs until an Observable is subscribed.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.action.ForumLogin;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ForumConfigCache;
import com.syledor.tapatalkpro.util.tk.TkRxException;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * The registry of live forum sessions: one ForumStatus per forum id, shared by every screen of
 * the app. A status not in memory is read back from the file ForumConfigCache keeps; the load
 * methods get a forum ready (config, login) through ForumLogin and keep the result here.
 */
public class ConversationManager {
    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static ConversationManager instance;

    private final Map<Integer, ForumStatus> statuses = new HashMap<Integer, ForumStatus>();

    private ConversationManager() {
    }

    public static synchronized ConversationManager getInstance() {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    /**
     * The live status of a forum, or the one stored on disk, or null. A stored status holds old
     * cookies, so it is marked expired and the next load logs in again.
     */
    public ForumStatus getForumStatus(int forumId) {
        synchronized (statuses) {
            ForumStatus status = statuses.get(forumId);
            if (status != null) {
                return status;
            }
        }
        // The disk read runs outside the lock, so other lookups aren't held up by it.
        Context context = TapatalkApp.getInstance();
        if (context == null) {
            return null;
        }
        ForumStatus stored = ForumConfigCache.loadStatus(context, forumId);
        if (stored == null) {
            return null;
        }
        // Marked before it is shared, so no caller gets a stored status without the expiry flag.
        stored.loginExpire = true;
        synchronized (statuses) {
            // Another thread may have put a status while the file was read; the one already in the
            // map wins and is returned, so every caller shares one object.
            if (!statuses.containsKey(forumId)) {
                statuses.put(forumId, stored);
            }
            return statuses.get(forumId);
        }
    }

    /**
     * Same result as getForumStatus(int); so are the next three.
     */
    public ForumStatus getForumStatusById(int forumId) {
        return getForumStatus(forumId);
    }

    public ForumStatus getStatusById(int forumId) {
        return getForumStatus(forumId);
    }

    public ForumStatus get(int forumId) {
        return getForumStatus(forumId);
    }

    public ForumStatus getForum(int forumId) {
        return getForumStatus(forumId);
    }

    /** Keeps the status as the live one of its forum. */
    public void setForumStatus(ForumStatus status) {
        // Statuses without an id, or with id 0, are never kept, since the map is keyed by id.
        if (status == null || status.getId() == null || status.getId().intValue() == 0) {
            return;
        }
        synchronized (statuses) {
            statuses.put(status.getId(), status);
        }
    }

    /** Keeps the status as the live one and stores it, so the next start opens with it. */
    public void saveForumStatus(ForumStatus status) {
        setForumStatus(status);
        if (status != null) {
            // The disk write uses the application context, not a caller's.
            ForumConfigCache.saveStatus(TapatalkApp.getInstance(), status);
        }
    }

    /**
     * Same as saveForumStatus, as are refresh and onModeratorLogin.
     */
    public void update(ForumStatus status) {
        saveForumStatus(status);
    }

    /** After a login: the logged-in status replaces the kept one. */
    public void refresh(ForumStatus status) {
        saveForumStatus(status);
    }

    /** After a moderator login: the status now carries the moderator cookies. */
    public void onModeratorLogin(ForumStatus status) {
        saveForumStatus(status);
    }

    /** Forgets the session of a forum, in memory and on disk (sign-out). */
    public void clearConversations(int forumId) {
        synchronized (statuses) {
            statuses.remove(forumId);
        }
        Context context = TapatalkApp.getInstance();
        if (context != null) {
            // Without an application context, only the in-memory entry is removed.
            ForumConfigCache.clear(context, forumId);
        }
    }

    /** The same as clearConversations(int), as a step that emits true once done. */
    public Observable<Boolean> clearConversations(Context context, final TapatalkForum forum) {
        // Runs on subscribe; BUFFER keeps the emitted value until the subscriber requests it.
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> emitter) {
                // A null forum or id still emits true, so this step never fails.
                if (forum != null && forum.getId() != null) {
                    clearConversations(forum.getId().intValue());
                }
                emitter.onNext(Boolean.TRUE);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * The forum ready for use: the kept status when it is still valid, otherwise the config is
     * loaded and the user logged in (or left a guest). Fails with a TkRxException when the config
     * can't be loaded.
     */
    public Observable<ForumStatus> loadForumStatus(Context context, TapatalkForum forum) {
        return load(context, forum, false);
    }

    /**
     * Same as loadForumStatus, as are the next four.
     */
    public Observable<ForumStatus> getForumStatus(Context context, TapatalkForum forum) {
        return load(context, forum, false);
    }

    public Observable<ForumStatus> loadForum(Context context, TapatalkForum forum) {
        return load(context, forum, false);
    }

    public Observable<ForumStatus> switchForum(Context context, TapatalkForum forum) {
        return load(context, forum, false);
    }

    public Observable<ForumStatus> openConversation(Context context, TapatalkForum forum) {
        return load(context, forum, false);
    }

    public Observable<ForumStatus> checkConversation(Context context, TapatalkForum forum) {
        return load(context, forum, false);
    }

    /** Loads the config and logs in again even when a valid status is kept. */
    public Observable<ForumStatus> fetchForumStatus(Context context, TapatalkForum forum) {
        return load(context, forum, true);
    }

    /** The forum of the given status made ready, as loadForumStatus. */
    public Observable<ForumStatus> loadStatus(Context context, ForumStatus status) {
        // A status without its TapatalkForum reaches load with a null forum and fails.
        TapatalkForum forum = status == null ? null : status.tapatalkForum;
        if (forum != null) {
            // A kept status wins: the given one is registered only when none is in memory or on
            // disk, so it can't replace a live session.
            ForumStatus kept = getForumStatus(forum.getId().intValue());
            if (kept == null) {
                setForumStatus(status);
            }
        }
        return load(context, forum, false);
    }

    private Observable<ForumStatus> load(final Context context, final TapatalkForum forum, final boolean force) {
        return Observable.create(new Action1<Emitter<ForumStatus>>() {
            @Override
            public void call(final Emitter<ForumStatus> emitter) {
                // A null forum fails at once, without calling ForumLogin.
                if (forum == null) {
                    emitter.onError(new TkRxException(""));
                    return;
                }
                // Each subscription runs a new login.
                new ForumLogin(context, forum).login(force, new ForumCallback() {
                    @Override
                    public void onSuccess(ForumStatus status) {
                        // Storing the status before emitting means a subscriber that calls
                        // getForumStatus in onNext already sees it.
                        setForumStatus(status);
                        emitter.onNext(status);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(int errorcode, String errorMessage) {
                        TkRxException error = new TkRxException(errorMessage);
                        // The ForumLogin error code travels on the exception, so subscribers can
                        // tell failures apart.
                        error.setErrorCode(errorcode);
                        emitter.onError(error);
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
