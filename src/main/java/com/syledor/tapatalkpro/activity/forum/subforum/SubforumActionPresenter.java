/*
 * Offers the actions on a single subforum and carries them out: follow, unfollow, mark read, share
 * and create a shortcut. openSubforum shows a dialog of actions and sends the chosen one to
 * setSubscribed or subscribeForum. Each of those reports back through
 * AppUtil.notifySubforumAction, with code 0 after a subscribe, 1 after an unsubscribe and 2 after
 * marking read. Marking read walks the subforum tree on an io thread and delivers the result on
 * the main thread. Following a protected subforum that is not yet unlocked first asks for a forum
 * password, and onLoginForumResponse finishes the subscription once the login succeeds.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syledor.actionmenu.ForumActionAdapter;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.forum.ForumRefresher;
import com.syledor.tapatalkpro.action.subforum.SubforumSubscriptionManager;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.LoginForumHelper;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.LoginResponseListener;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkAllReadHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.ProtectedForumCache;
import com.syledor.tapatalkpro.link.ShareHelper;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class SubforumActionPresenter implements SubforumActions {
    Context context;

    String forumId;
    @NonNull ForumStatus forumStatus;

    /**
     * Page whose lifecycle limits the mark-read subscription in subscribeForum; while it is null,
     * that work runs to completion.
     */
    private LifecyclePageListener callback;

    /**
     * While true, setPageListener ignores new listeners; showLoading clears it so a later
     * setPageListener can bind again.
     */
    private boolean callbackBound;

    /**
     * Uses the application instance as context; the password dialog in setSubscribed casts context
     * to Activity, so that flow expects the other constructor.
     */
    public SubforumActionPresenter(@NonNull ForumStatus forumStatus) {
        this.context = TapatalkApp.getInstance();
        this.forumStatus = forumStatus;
        forumId = forumStatus.getForumId();
    }

    public SubforumActionPresenter(@NonNull ForumStatus forumStatus, Context context) {
        this.context = context;
        this.forumStatus = forumStatus;
        forumId = forumStatus.getForumId();
    }

    /**
     * Only drops the bound flag and leaves callback in place until the next setPageListener call
     * replaces it.
     */
    @Override
    public final void showLoading() {
        if (callbackBound) {
            callbackBound = false;
        }
    }

    @Override
    public final void openSubforum(final Activity activity, final Subforum subforum,
                                   @Nullable final PageSwitchListener listener) {
        if (subforum == null) return;
        // The adapter supplies both the dialog rows and the action string for each row index.
        final ForumActionAdapter actionAdapter =
                new ForumActionAdapter(activity, subforum, forumStatus);
        new AlertDialog.Builder(activity).setTitle(subforum.getName())
                                         .setAdapter(actionAdapter,
                                                 new DialogInterface.OnClickListener() {
                                                     public void onClick(DialogInterface dialog,
                                                                         int which) {
                                                         String action = actionAdapter.getAction(
                                                                 which);
                                                         // An action string that matches no case does
                                                         // nothing; after a follow change or a mark read, the
                                                         // listener gets page 1 after unfollow, 2 after
                                                         // mardread and 0 after follow.
                                                         switch (action) {
                                                             case "unfollow":
                                                                 setSubscribed(subforum, false);
                                                                 if (listener != null)
                                                                     listener.onPageChanged(1);
                                                                 break;
                                                             // This entry marks the subforum and all its
                                                             // descendants read, through subscribeForum.
                                                             case "mardread":
                                                                 subscribeForum(subforum);
                                                                 if (listener != null)
                                                                     listener.onPageChanged(2);
                                                                 break;
                                                             case "create_shortcut":
                                                                 StringUtils.createShortcut();
                                                                 break;
                                                             case "Share":
                                                                 ShareHelper.subscribeSubforum(
                                                                         activity, forumStatus,
                                                                         subforum);
                                                                 break;
                                                             case "follow":
                                                                 setSubscribed(subforum, true);
                                                                 if (listener != null)
                                                                     listener.onPageChanged(0);
                                                                 break;
                                                         }
                                                     }
                                                 }).create().show();
    }

    @Override
    public final void setPageListener(@Nullable LifecyclePageListener callback) {
        // Only the first call after construction or after showLoading takes effect;
        // setPageListener(a) then setPageListener(b) keeps a.
        if (!callbackBound) {
            this.callback = callback;
            callbackBound = true;
        }
    }


    @Override
    public final void subscribeForum(final Subforum subforum) {
        if (subforum == null) return;
        Observable<Subforum> observable;
        Action1<Subforum> onSuccess;

        // The emitter does the database and network work of markSubtreeRead, and
        // subscribeOn/observeOn move that work to the io scheduler and the success action to the
        // main thread.
        observable = Observable.create(new Action1<Emitter<Subforum>>() {
            @Override
            public final void call(Emitter<Subforum> obEmitter) {
                markSubtreeRead(context, subforum, forumStatus);
                obEmitter.onNext(subforum);
                obEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        onSuccess = new Action1<Subforum>() {
            @Override
            public void call(Subforum subforum) {
                // Code 2 tells listeners the subforum was marked read.
                AppUtil.notifySubforumAction(forumId, subforum.getSubforumId(), 2);
            }
        };

        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only printed, and no notification is sent.
                throwable.printStackTrace();
            }
        };

        // bindToLifecycle lets the page end the subscription; without a callback the work is never
        // cut short.
        if (callback != null) {
            observable.compose(callback.bindToLifecycle()).subscribe(onSuccess, onError);
        } else {
            observable.subscribe(onSuccess, onError);
        }

    }

    // Marks the subforum and, recursively, all of its children as read
    private void markSubtreeRead(Context context, Subforum subforum, ForumStatus forumStatus) {
        // Each node in the tree gets its own helper call, and its new-post flag is removed from
        // forumStatus.
        MarkAllReadHelper markAllReadHelper = new MarkAllReadHelper(forumStatus, context);
        markAllReadHelper.markAllAsRead(subforum.getSubforumId());
        forumStatus.removeNewpost(subforum.getSubforumId());
        // Uses the in-memory child list when it has entries, and otherwise asks the DAO for
        // children by forum id and subforum id. For A with children B and C, the order is A, then
        // B and B's subtree, then C.
        ArrayList<Subforum> subforums = subforum.getChildForumList();
        if (!StringUtils.isEmpty(subforums)) {
            for (Subforum item : subforums) {
                markSubtreeRead(context, item, forumStatus);
            }
        } else {
            List<Subforum> children = DaoManager.getSubforumDao().getChildSubforums(forumStatus.getForumId(), subforum.getSubforumId());
            if (!StringUtils.isEmpty(children)) {
                for (Subforum item : children) {
                    markSubtreeRead(context, item, forumStatus);
                }
            }
        }

    }

    @Override
    public final void setSubscribed(Subforum s, boolean subscribed) {
        if (s == null) return;

        // The stored copy is preferred over the passed one, and the passed one is used when the
        // database has no row for this id.
        Subforum subforum =
                DaoManager.getSubforumDao().getSubforum(forumId, s.getSubforumId());
        if (subforum == null) subforum = s;

        SubforumSubscriptionManager subscriptionManager = new SubforumSubscriptionManager(context);

        if (subscribed) {
            boolean needloginforum = false;

            // A protected subforum whose id is absent from the protected-forum cache needs the
            // password dialog; for example, a protected subforum whose id is already cached skips
            // straight to subscribing.
            if (s.isProtected()) needloginforum = (!isSubforumProtected(subforum.getSubforumId()));

            if (s.isProtected() && needloginforum) {
                LayoutInflater inflater = LayoutInflater.from(context);
                final LinearLayout main =
                        (LinearLayout) inflater.inflate(R.layout.loginforum, null);
                final EditText input = (EditText) main.getChildAt(0);
                final Subforum loginSubforum = subforum;
                // The dialog can't be dismissed by tapping outside. Submit logs in with the typed
                // password, while cancel only hides the keyboard and leaves the subforum
                // unsubscribed.
                new AlertDialog.Builder(context).setTitle(context.getString(R.string.login_forum_title))
                                                .setView(main)
                                                .setCancelable(false)
                                                .setPositiveButton(context.getString(R.string.submit),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public final void onClick(
                                                                    DialogInterface dialog,
                                                                    int whichButton) {
                                                                LoginForumHelper loginForumHelper =
                                                                        new LoginForumHelper(
                                                                                forumStatus,
                                                                                (Activity) context);
                                                                // The login result arrives at onLoginForumResponse,
                                                                // which records the unlock and subscribes.
                                                                loginForumHelper.login(
                                                                        input.getText()
                                                                             .toString(),
                                                                        loginSubforum,
                                                                        new LoginResponseListener() {
                                                                            @Override
                                                                            public void onResponse(
                                                                                    EngineResponse engineResponse) {
                                                                                onLoginForumResponse(
                                                                                        engineResponse,
                                                                                        loginSubforum);

                                                                            }
                                                                        });
                                                                KeyboardUtils.hideKeyboard(context,
                                                                        input);
                                                            }
                                                        })
                                                .setNegativeButton(
                                                        context.getString(R.string.cancel),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public final void onClick(
                                                                    DialogInterface dialog,
                                                                    int whichButton) {
                                                                KeyboardUtils.hideKeyboard(context,
                                                                        input);
                                                            }
                                                        })
                                                .create()
                                                .show();
                // The keyboard is shown 200 ms later so that it opens after the dialog's input
                // field is on screen.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        KeyboardUtils.showKeyboard(context, input);
                    }
                }, 200);
            } else {
                // The server subscription is made only for a logged-in user, while the local
                // subscription and the code-0 notification always happen.
                if (forumStatus.isLogin()) {
                    subscriptionManager.subscribeRemote(forumStatus, subforum);
                }
                subscriptionManager.subscribeSubforum(forumStatus.tapatalkForum, subforum);
                AppUtil.notifySubforumAction(forumId, s.getSubforumId(), 0);
            }
        } else {
            // Same split as subscribing: remote only when logged in, then local removal and code
            // 1.
            if (forumStatus.isLogin()) {
                subscriptionManager.unsubscribeRemote(forumStatus,
                        subforum);
            }
            subscriptionManager.unsubscribeSubforum(forumStatus.tapatalkForum, subforum);
            AppUtil.notifySubforumAction(forumId, s.getSubforumId(), 1);
        }
    }

    /**
     * Tells whether subforumId is recorded as unlocked in the protected-forum cache for this forum
     * URL and user, and refreshes that cache entry's write time as a side effect.
     */
    private boolean isSubforumProtected(String subforumId) {
        try {
            String cacheKey = AccountCache.getProtectedCacheKey(context, forumStatus.getUrl(),
                    forumStatus.tapatalkForum.getUserNameOrDisplayName());
            if (AccountCache.hasCache(cacheKey)) {
                ProtectedForumCache protectedForumCache =
                        AccountCache.readCache(cacheKey);
                boolean isMatch = protectedForumCache != null && protectedForumCache.protects != null
                        && protectedForumCache.protects.containsKey(subforumId);
                // Rewriting writeTime on each check renews the cache entry every time it is
                // consulted.
                protectedForumCache.writeTime = System.currentTimeMillis();
                AccountCache.writeCache(cacheKey, protectedForumCache);
                return isMatch;
            }
        } catch (Exception e) {
        }
        // No cache entry or any exception gives false, which makes setSubscribed ask for the
        // password.
        return false;
    }


    /**
     * Finishes the password flow started in setSubscribed: a successful login_forum records the
     * subforum as unlocked and then subscribes exactly as the direct path does.
     */
    public void onLoginForumResponse(EngineResponse result, Subforum subforum) {
        SubforumSubscriptionManager subscriptionManager = new SubforumSubscriptionManager(context);
        String method = result.getMethod();
        HashMap<?, ?> responseHashMap = (HashMap<?, ?>) result.getResponse();
        ResponseMap response = new ResponseMap(responseHashMap);
        // Responses for any other method are ignored.
        if (method.equals("login_forum")) {
            if (result.isSuccess()) {
                if (response.getBoolean("result")) {
                    try {
                        String cacheKey = AccountCache.getProtectedCacheKey(context, forumStatus.getUrl(),
                                forumStatus.tapatalkForum.getUserNameOrDisplayName());

                        if (AccountCache.hasCache(cacheKey)) {
                            ProtectedForumCache cache = AccountCache.readCache(cacheKey);
                            if (cache != null) {
                                // An existing cache keeps its saveForTime and other entries, and
                                // the id is added only if absent.
                                if (!cache.protects.containsKey(subforum.getSubforumId())) {
                                    cache.protects.put(subforum.getSubforumId(), true);
                                }
                            } else {
                                cache = new ProtectedForumCache();
                                // 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes.
                                cache.saveForTime = 30 * 60 * 1000;
                                cache.protects.put(subforum.getSubforumId(), true);
                            }
                            cache.writeTime = System.currentTimeMillis();
                            AccountCache.writeCache(cacheKey, cache);
                        } else {
                            ProtectedForumCache forumCache = new ProtectedForumCache();
                            forumCache.saveForTime = 30 * 60 * 1000;
                            forumCache.protects = new HashMap<>();
                            forumCache.protects.put(subforum.getSubforumId(), true);
                            forumCache.writeTime = System.currentTimeMillis();
                            AccountCache.writeCache(cacheKey, forumCache);
                        }

                    } catch (Exception e) {
                    }
                    // The cache write sits in its own try block, so subscribing goes on even if
                    // recording the unlock fails.
                    if (forumStatus.isLogin()) {
                        subscriptionManager.subscribeRemote(forumStatus, subforum);
                    }
                    subscriptionManager.subscribeSubforum(forumStatus.tapatalkForum, subforum);
                    AppUtil.notifySubforumAction(forumId, subforum.getSubforumId(), 0);
                } else {
                    // The request worked but the server refused the password.
                    Toast.makeText(context, context.getString(R.string.login_forum_fail),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // The request itself failed, and the engine's message is shown.
                Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_LONG)
                     .show();

            }
        }
    }

    @Override
    public final void refresh() {
        // Queues a refresh of the whole forum, not only this subforum.
        final ForumRefresher forumRefresher = new ForumRefresher(context);
        forumRefresher.queueRefresh(context, forumStatus, true);
    }

}
