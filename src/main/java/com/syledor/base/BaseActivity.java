/*
 * Common base for the app's screens. Each lifecycle callback is fed into a BehaviorSubject, so Rx
 * streams built with bindToLifecycle or bindUntilEvent end at the right moment. The activity stays
 * registered on the default EventBus from onCreate to onDestroy. It also manages shared toolbar
 * pieces: the back arrow, a navigation spinner and a progress dialog. onResume and onPause report
 * to the application object, and onDestroy clears input-method references that still point at this
 * activity. Subclasses must call super in the @CallSuper methods, because the subject events and
 * the bus registration live there.
 */
package com.syledor.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;

import com.android.vending.billing.util.IabHelper;
import com.ixtaza.android.core.IxtaZa;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.IcsEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.byo.BrandingLauncher;
import com.syledor.tapatalkpro.chat.plugin.FirebasePaths;
import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.policy.GdprDialogHelper;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DrawableUtil;
import com.syledor.tools.Logger;
import com.tapatalk.fiatforumcom.R;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Base activity, incorporate with many common implementation
 *
 */
public class BaseActivity extends SwipeBackActivity {

    /**
     * Null until setToolbar receives a real Toolbar; getSpinner, removeSpinner and the back-arrow
     * loader all dereference it.
     */
    public Toolbar toolbar;
    protected Spinner spinner;
    /**
     * Marks the spinner inside the toolbar, so getSpinner and removeSpinner can find it by tag
     * without holding a reference.
     */
    final String spinnerTag = "spinner_nav";
    ProgressDialog progressDialog;

    /**
     * Once true, the default back arrow loaded in setToolbar is neither requested nor applied.
     */
    boolean customBackIcon = false;
    private boolean greyTheme = false;
    public boolean extraFlag = false;
    /**
     * When set, onActivityResult forwards every result to it.
     */
    public IabHelper billingHelper;
    /**
     * True from the end of onResume until onStop; onPause leaves it set.
     */
    private boolean resumed;

    /**
     * A BehaviorSubject replays its latest event to new subscribers, so a stream bound partway
     * through the lifecycle still knows the current stage.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * Views whose horizontal padding is reset on every configuration change; the list is created
     * lazily by addPaddedView.
     */
    private List<View> paddedViews;

    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        // The bound stream completes when the given event is emitted; for example, passing PAUSE
        // ends it at the next onPause.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    public final void setBackIcon(@DrawableRes int resid) {
        toolbar.setNavigationIcon(R.drawable.app_back);
        customBackIcon = true;
    }

    /**
     * Null views and views already in the list are ignored, so each view appears at most once. The
     * list is created even when the view is null.
     */
    protected final void addPaddedView(View view) {
        if (paddedViews == null) {
            paddedViews = new ArrayList<>();
        }
        if (view == null) {
            return;
        }
        if (paddedViews.contains(view)) {
            return;
        }
        paddedViews.add(view);
    }

    /** Asks for a window without title bar; call before super.onCreate. */
    protected void setupWindowFeatures() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register EventBus
        EventBus.getDefault().register(this);
        // Emitted after super.onCreate, so subscribers see CREATE only once the platform setup has
        // run.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        // Only for AccountEntryActivity: pending policy dialogs are shown and stopTracking is
        // called on the shared instance. Any exception from stopTracking is swallowed so it cannot
        // break creation.
        if (this instanceof AccountEntryActivity) {
            new GdprDialogHelper(this).showPendingDialogs();
            try {
                IxtaZa.getInstance().stopTracking();
            } catch (Exception e) {

            }
        }
    }

    /**
     * The dialog is built only once, so the message passed on later calls is not applied. show is
     * posted to the main looper, so callers need not be on the UI thread.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    progressDialog.show();
                }
            });

        }
    }

    /**
     * Returns null and changes nothing unless the view is a Toolbar. The default arrow is tinted
     * on an IO thread and applied on the main thread. The lifecycle binding ends the stream at the
     * event that closes the current stage, so a late drawable is dropped.
     */
    public Toolbar setToolbar(View tb) {
        if (tb instanceof Toolbar) {
            toolbar = (Toolbar) tb;
            setSupportActionBar(toolbar);
            ThemeUtil.setActionBarStyle(this);
            toolbar.setTitle("");
            if (!customBackIcon)
                Observable.create(new Action1<Emitter<Drawable>>() {
                    @Override public void call(Emitter<Drawable> emitter) {
                        emitter.onNext(DrawableUtil.getWhiteTintedDrawable(BaseActivity.this, R.drawable.ic_ab_back_dark));
                        emitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycleAndroid.<Drawable>bindActivity(lifecycleSubject))
                        .subscribe(new Subscriber<Drawable>() {
                            @Override public void onCompleted() {
                            }

                            // A failed tint leaves the toolbar's current navigation icon
                            // unchanged.
                            @Override public void onError(Throwable e) {

                            }

                            @Override public void onNext(Drawable drawable) {
                                // Checked again because setBackIcon may have run while the
                                // drawable was loading.
                                if (!customBackIcon) {
                                    toolbar.setTitleTextColor(ActivityCompat.getColor(BaseActivity.this,R.color.all_white));
                                    toolbar.setNavigationIcon(drawable);
                                }
                            }
                        });
            return toolbar;
        } else {
            return null;
        }
    }

    public final boolean isGreyTheme() {
        return greyTheme;
    }

    /**
     * The spinner is created once and added to the toolbar only when no view with its tag is
     * found, so repeated calls never add it twice. setToolbar must have run first.
     */
    public final Spinner getSpinner() {
        if (spinner == null) {
            spinner = new Spinner(this);
            spinner.setTag(spinnerTag);
        }
        if (toolbar.findViewWithTag(spinnerTag) == null) {
            toolbar.addView(spinner);
        }
        return spinner;
    }

    /**
     * Only hides the spinner and resets the action bar navigation mode; unlike removeSpinner, the
     * view stays in the toolbar.
     */
    public final void hideSpinner() {
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
            if (getSupportActionBar() != null)
                getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    /**
     * super.finish runs first. The two entry activities skip both the state update and the exit
     * animation. The sliding-menu and onboarding screens get the update but keep their default
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        if (this instanceof IcsEntryActivity || this instanceof AccountEntryActivity)
            return;
        StringUtils.updateActivityState();
        if (this instanceof SlidingMenuActivity) {
            return;
        }
        if (this instanceof ObEntryActivity) {
            return;
        }
        overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
    }

    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // The stream ends at the event paired with the current stage; for example, when bound
        // after RESUME it ends at PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (billingHelper != null) {
            billingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any exception from dismiss is caught and ignored, so a call made before showProgress has no
     * effect.
     */
    public final void hideProgress() {
        try {
            progressDialog.dismiss();
        } catch (Exception ex) {

        }
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Falls back to the tag lookup when no spinner reference is held. Errors, such as a missing
     * toolbar, are swallowed.
     */
    public final void removeSpinner() {
        try {
            if (spinner == null) {
                spinner = (Spinner) toolbar.findViewWithTag(spinnerTag);
            }
            toolbar.removeView(spinner);
        } catch (Exception ex) {
        }
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        TapatalkApp tapatalkApp = (TapatalkApp) getApplication();
        // The database is reconnected only when the application reports that it is initialized.
        // Failures are ignored so the rest of onResume still runs.
        if (tapatalkApp.firebaseInitialized) {
            try {
                FirebasePaths.getInstance().getDatabase().goOnline();
                Logger.d("firebase", "firebase goOnline()");
            } catch (Exception e) {
            }
        }
        tapatalkApp.onAppResumed();
        StringUtils.updateActivityState();
        BrandingLauncher.startFlurrySession(false);
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        resumed = true;
        // IcsEntryActivity is never recorded as the application's current activity.
        if (!( this instanceof IcsEntryActivity) ) {
            TapatalkApp.getInstance().setCurrentActivity(this);
        }
    }

    public final boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Returning false stops the system search UI from opening for any subclass that does not
     * override this.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
        // Any resource id other than the onboarding grey style clears the flag.
        this.greyTheme = resid == R.style.TkOnboardingGreyStyle;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {

    }

    @Override
    @CallSuper
    protected void onDestroy() {
        // DESTROY is emitted first, so bound streams stop before any cleanup.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        if (this != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if ((imm != null)) {
                Field f = null;
                // These InputMethodManager fields can keep the destroyed activity's views
                // reachable from the system service. Each field that holds a view from this
                // activity is cleared by reflection. The loop stops at the first view from another
                // context, and fields that are missing or cannot be accessed are printed and
                // skipped.
                String[] fields = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
                for (int i = 0; i < fields.length; i++) {
                    String field = fields[i];
                    try {
                        f = imm.getClass().getDeclaredField(field);
                        if (!f.isAccessible()) f.setAccessible(true);
                        Object obj_get = f.get(imm);
                        if ((obj_get != null) && (obj_get instanceof View)) {
                            View v_get = (View) obj_get;
                            if (v_get.getContext() == this) {
                                f.set(imm, null);
                            } else break;
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The intent is passed on only after the launch; startActivityForResult does the same.
        StringUtils.onStartActivity(this, intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        StringUtils.onStartActivity(this, intent);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onStop() {
        // STOP and PAUSE are emitted before their super calls, so bound streams end before the
        // platform stops or pauses the activity.
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
        resumed = false;
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
        TapatalkApp tapatalkApp = (TapatalkApp) getApplication();
        // Pairs with onAppResumed in onResume.
        tapatalkApp.onAppPaused();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen only after setToolbar has installed an action bar. The
        // isFinishing check prevents a second finish.
        if (toolbar != null && getSupportActionBar() != null) {
            if (item.getItemId() == android.R.id.home && !isFinishing()) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!StringUtils.isEmpty(paddedViews)) {
            // The dimension can differ between configurations. It is truncated to int, so 16.8
            // becomes 16, and top and bottom padding are set to 0.
            float hzMargin = getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            try {
                int hz = (int) hzMargin;
                for (View view : paddedViews) {
                    if (view == null) {
                        continue;
                    }
                    view.setPadding(hz, 0, hz, 0);
                }
            } catch (Exception e) {
            }
        }
    }

}
