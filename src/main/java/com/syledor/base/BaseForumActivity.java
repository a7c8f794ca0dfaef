/*
 * Base for screens tied to a single forum. It works out which forum to show from the launching
 * intent, a stored copy or the cached status, paints the toolbar, status bar and app bar in the
 * forum's colors, and keeps the current ForumStatus. onCreate must run first, since it fills
 * forum, forumStatus and the activity field that the color helpers read. openForumStatus,
 * openForum and switchToForum replace forumStatus as each loaded status passes through, and
 * openOrFinish builds subscribers that close the screen on failure. onEvent applies update
 * messages for this forum's id, and onStop writes the current status to ForumConfigCache.
 */
package com.syledor.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ForumConfigCache;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DrawableUtil;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.tapatalk.fiatforumcom.R;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseForumActivity extends BaseActivity {
    /**
     * Forum shown by this screen; it stays null when the intent carries neither a forum nor an id,
     * or when no stored or cached copy is found.
     */
    public TapatalkForum forum;
    /**
     * Latest status: read from ConversationManager in onCreate, replaced by the open and switch
     * methods, and saved in onStop when non-null.
     */
    public ForumStatus forumStatus;
    /**
     * Self reference assigned in onCreate; the ForumColors calls pass it, so they expect onCreate
     * to have run.
     */
    public BaseForumActivity activity;
    /**
     * Incremented once per permission result, whatever the request code or outcome; it is
     * protected so subclasses can read it.
     */
    protected int permissionRequestCount = 0;
    /**
     * Forum id from the intent extra, or the forum's own id when a forum object came with the
     * intent; 0 when neither was given.
     */
    private int forumId;
    /**
     * Holds the ConversationManager singleton; it is set in onCreate only after the early return
     * for a screen with no forum.
     */
    private ConversationManager forumManager;

    /**
     * Sets the given view up as the forum-colored support action bar.
     */
    @Override
    public final Toolbar setToolbar(View view) {
        // A view that is not a Toolbar returns null before anything is set, leaving the toolbar
        // field and the action bar as they were.
        if (view instanceof Toolbar) {
            toolbar = (Toolbar) view;
        } else {
            return null;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The steps run in order: background, then title and icons, then status bar.
        // updateToolbarTheme sets a back icon right away, so an icon is present until the one
        // built below arrives.
        getToolbar().setBackgroundColor(ForumColors.getInstance().getPrimaryTextColor(activity));
        updateToolbarTheme();
        applyStatusBarColor(this, false);
        // Build the navigation icon in the background and set it on the main thread
        Observable.create(new Action1<Emitter<Drawable>>() {
            @Override
            public void call(Emitter<Drawable> emitter) {
                Drawable drawable = null;
                if (ForumColors.getInstance().isLightBackground(activity) && ThemeSettings.isLightTheme(BaseForumActivity.this)) {
                    if (activity instanceof SlidingMenuActivity) {
                        AppUtil.initialize();
                        drawable = DrawableUtil.getBlackTintedDrawable(BaseForumActivity.this, R.drawable.byo_drawer_menu);
                    } else {
                        drawable = DrawableUtil.getBlackTintedDrawable(BaseForumActivity.this, R.drawable.ic_ab_back_dark);
                    }
                } else {
                    if (activity instanceof SlidingMenuActivity) {
                        AppUtil.initialize();
                        drawable = DrawableUtil.getWhiteTintedDrawable(BaseForumActivity.this, R.drawable.byo_drawer_menu);
                    } else {
                        drawable = DrawableUtil.getWhiteTintedDrawable(BaseForumActivity.this, R.drawable.ic_ab_back_dark);
                    }
                }
                emitter.onNext(drawable);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(this.<Drawable>bindToLifecycle()).subscribe(new Subscriber<Drawable>() {
            @Override
            public void onCompleted() {
            }

            // Errors are dropped, so a failed build leaves the icon from updateToolbarTheme in
            // place.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Drawable drawable) {
                if (drawable != null)
                    toolbar.setNavigationIcon(drawable);
            }
        });
        return toolbar;
    }

    /**
     * Update the Toolbar theme,include OverflowIcon and NavigationIcon
     */
    private void updateToolbarTheme() {
        // Does nothing until a toolbar is set. A light background with the light theme gives a
        // black title and icons; a light background under a dark theme, or any dark background,
        // gives white.
        if (toolbar != null) {
            if (ForumColors.getInstance().isLightBackground(activity)) {
                if (ThemeSettings.isLightTheme(this)) {
                    toolbar.setTitleTextColor(ActivityCompat.getColor(this, R.color.all_black));
                    toolbar.setNavigationIcon(DrawableUtil.getBlackTintedDrawable(this, R.drawable.ic_ab_back_dark));
                    toolbar.setOverflowIcon(DrawableUtil.getBlackTintedDrawable(this, R.drawable.more));
                } else {
                    toolbar.setTitleTextColor(ActivityCompat.getColor(this, R.color.all_white));
                    toolbar.setNavigationIcon(DrawableUtil.getWhiteTintedDrawable(this, R.drawable.ic_ab_back_dark));
                    toolbar.setOverflowIcon(DrawableUtil.getWhiteTintedDrawable(this, R.drawable.more));
                }
            } else {
                toolbar.setTitleTextColor(ActivityCompat.getColor(this, R.color.all_white));
                toolbar.setNavigationIcon(DrawableUtil.getWhiteTintedDrawable(this, R.drawable.ic_ab_back_dark));
                toolbar.setOverflowIcon(DrawableUtil.getWhiteTintedDrawable(this, R.drawable.more));
            }
        }
    }

    /**
     * Loads the forum for the given status and keeps the result as the current status.
     *
     * @param forumStatus the status to load from
     */
    public final Observable<ForumStatus> openForumStatus(@NonNull ForumStatus forumStatus) {
        // The status is stored in forumStatus inside flatMap, so the field changes only when a
        // subscriber is attached and the load emits; with no subscriber the field is never
        // updated.
        return ConversationManager.getInstance()
                .loadStatus(this, forumStatus)
                .flatMap(new Func1<ForumStatus, Observable<ForumStatus>>() {
                    @Override
                    public Observable<ForumStatus> call(final ForumStatus status) {
                        return Observable.create(new Observable.OnSubscribe<ForumStatus>() {
                            @Override
                            public void call(Subscriber<? super ForumStatus> sub) {
                                // Assignment and re-emission happen together, so a subscriber's
                                // onNext sees forumStatus already set to the status it receives.
                                BaseForumActivity.this.forumStatus = status;
                                sub.onNext(status);
                                sub.onCompleted();
                            }
                        }).compose(BaseForumActivity.this.<ForumStatus>bindToLifecycle());
                    }
                })
                .compose(this.<ForumStatus>bindToLifecycle());
    }

    /**
     * Loads the status of the given forum and keeps it as the current status.
     *
     * @param tapatalkForum the forum to load
     */
    public final Observable<ForumStatus> openForum(@NonNull TapatalkForum tapatalkForum) {
        // Same chain as openForumStatus, but the load starts from a TapatalkForum through
        // loadForumStatus.
        return ConversationManager.getInstance()
                .loadForumStatus(this, tapatalkForum)
                .flatMap(new Func1<ForumStatus, Observable<ForumStatus>>() {
                    @Override
                    public Observable<ForumStatus> call(final ForumStatus status) {
                        return Observable.create(new Observable.OnSubscribe<ForumStatus>() {
                            @Override
                            public void call(Subscriber<? super ForumStatus> sub) {
                                BaseForumActivity.this.forumStatus = status;
                                sub.onNext(status);
                                sub.onCompleted();
                            }
                        }).compose(BaseForumActivity.this.<ForumStatus>bindToLifecycle());
                    }
                })
                .compose(this.<ForumStatus>bindToLifecycle());
    }

    public final Observable<ForumStatus> switchToForum(@NonNull TapatalkForum tapatalkForum) {
        // Same chain again over ConversationManager.switchForum, so a switch also replaces
        // forumStatus once its status arrives.
        return ConversationManager.getInstance()
                .switchForum(this, tapatalkForum)
                .flatMap(new Func1<ForumStatus, Observable<ForumStatus>>() {
                    @Override
                    public Observable<ForumStatus> call(final ForumStatus status) {
                        return Observable.create(new Observable.OnSubscribe<ForumStatus>() {
                            @Override
                            public void call(Subscriber<? super ForumStatus> sub) {
                                BaseForumActivity.this.forumStatus = status;
                                sub.onNext(status);
                                sub.onCompleted();
                            }
                        }).compose(BaseForumActivity.this.<ForumStatus>bindToLifecycle());
                    }
                })
                .compose(this.<ForumStatus>bindToLifecycle());
    }

    /**
     * A subscriber for opening this screen's forum: it runs onReady with the opened status, or on
     * an error shows the TkRxException's message in a short toast (the errorRes text when there is
     * no message, nothing when errorRes is 0) and finishes.
     */
    protected final Subscriber<ForumStatus> openOrFinish(final int errorRes, final Action1<ForumStatus> onReady) {
        return new Subscriber<ForumStatus>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Only a TkRxException supplies text; any other error falls back to errorRes.
                // Either way finish runs, even when no toast is shown.
                String message = e instanceof TkRxException ? ((TkRxException) e).getMsg() : null;
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(BaseForumActivity.this, message, Toast.LENGTH_SHORT).show();
                } else if (errorRes != 0) {
                    Toast.makeText(BaseForumActivity.this, errorRes, Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onNext(ForumStatus status) {
                // Called once per emitted status; completion alone does nothing and leaves the
                // screen open.
                onReady.call(status);
            }
        };
    }

    /**
     * Apply Status Bar Color.
     *
     * @param activity the activity whose status bar is colored
     * @param isUrlIntent not used
     */
    public final void applyStatusBarColor(Activity activity, boolean isUrlIntent) {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            // The color comes from this screen's activity field, while the window belongs to the
            // passed activity, which may be a different one.
            int statusColor = AppUtil.mixColors(0, ForumColors.getInstance().getPrimaryTextColor(this.activity), 0.8f);
            activity.getWindow().setStatusBarColor(statusColor);
        }
    }

    /**
     * Apply a AppBar Color.
     *
     * @param appBarLayout the layout to color, may be null
     */
    public final void applyAppBarColor(AppBarLayout appBarLayout) {
        if (appBarLayout != null) {
            // Uses the same forum primary color as the toolbar background in setToolbar.
            appBarLayout.setBackgroundColor(ForumColors.getInstance().getPrimaryTextColor(this.activity));
        }
    }

    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    public final int getForumId() {
        return this.forumId;
    }

    /**
     * Hook run last when update_color is handled, after the toolbar and status bar are repainted;
     * empty here.
     */
    protected void onColorChanged() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before the base class sets
        // anything up.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        activity = this;
        forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        // With neither a forum nor an id the screen stays without a forum: forumStatus and the
        // manager field stay null, and forumId is 0.
        if (forum == null && forumId == 0)
            return;
        // Lookup order is the intent forum, then the stored forum by id, then the cached status's
        // forum. For example, if the intent has only id 42 and loadForum throws, f_id is 42, and
        // if getStatusById(42) finds a status, forum becomes its tapatalkForum.
        if (forum == null) {
            new ForumManager();
            try {
                forum = ForumRepository.loadForum(forumId);
            } catch (Exception e) {
                // forum stays unset and may be taken from the cached status below
            }
        } else {
            forumId = forum.getId();
        }
        forumManager = ConversationManager.getInstance();
        int f_id = forum != null ? forum.getId() : forumId;
        forumStatus = forumManager.getStatusById(f_id);
        if (forumStatus != null && forum == null)
            forum = forumStatus.tapatalkForum;
    }

    @Override
    public void onEvent(EventMessage msgEvent) {
        // The forum id check uses Integer.equals on the boxed forumId, so it matches only an
        // Integer param with the same value; for example, a Long 42 would not match 42.
        if ("update_color".equals(msgEvent.getAction())) {
            if (msgEvent.getParams().get("forumid").equals(forumId) && forum != null) {
                // Nothing is applied while forum is null.
                forum.setColor((String) msgEvent.getParams().get("param_forum_color"));
                Toolbar toolbar = getToolbar();
                if (toolbar != null) {
                    toolbar.setBackgroundColor(ForumColors.getInstance().getPrimaryTextColor(activity));
                    updateToolbarTheme();
                }
                applyStatusBarColor(this, false);
                onColorChanged();
            }
        } else if ("update_forum_name".equals(msgEvent.getAction())) {
            // The name, description, icon and header events only change the in-memory forum
            // object; nothing on screen is refreshed here.
            if (msgEvent.getParams().get("forumid").equals(forumId) && forum != null) {
                forum.setName((String) msgEvent.getParams().get("param_forum_update_content"));
            }
        } else if ("update_forum_decp".equals(msgEvent.getAction())) {
            if (msgEvent.getParams().get("forumid").equals(forumId) && forum != null) {
                forum.setDescription((String) msgEvent.getParams().get("param_forum_update_content"));
            }
        } else if ("update_forum_icon".equals(msgEvent.getAction())) {
            if (msgEvent.getParams().get("forumid").equals(forumId) && forum != null) {
                forum.setIconUrl((String) msgEvent.getParams().get("param_forum_update_content"));
            }
        } else if ("update_forum_background".equals(msgEvent.getAction())) {
            if (msgEvent.getParams().get("forumid").equals(forumId) && forum != null) {
                forum.setHeaderImgUrl((String) msgEvent.getParams().get("param_forum_update_content"));
            }
        }
    }

    /**
     * Counts how many permission request results have arrived.
     *
     * @param requestCode the request code
     * @param permissions the requested permissions
     * @param grantResults the grant results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The count rises for every result, granted or denied, and is never reset in this class.
        permissionRequestCount ++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved on every stop, after super.onStop, so the cache holds whichever status was last
        // stored by onCreate or the open and switch methods.
        if (forumStatus != null) {
            ForumConfigCache.saveStatus(this, forumStatus);
        }
    }
}
