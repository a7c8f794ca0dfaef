/*
 * Base fragment that feeds its lifecycle into an RxLifecycle BehaviorSubject so subclasses can tie
 * Rx streams to it. It is registered on the default EventBus from onCreate to onDestroy, and it
 * gives its root view a background that depends on the theme. Events for the creating stages are
 * emitted after the superclass call and events for the teardown stages before it. Subscribers
 * therefore see ATTACH, CREATE, CREATE_VIEW, START, RESUME, then PAUSE, STOP, DESTROY_VIEW,
 * DESTROY, DETACH. Starting an activity also logs its intent.
 */
package com.syledor.tapatalkpro.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.ForumMenuHost;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.subjects.BehaviorSubject;

public class BaseLifecycleFragment extends Fragment {

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a bound stream knows
     * the current stage at once.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // The returned transformer ends a stream at the teardown event that matches the stage it
        // was bound in; for example, a stream bound after START ends at STOP, and one bound after
        // CREATE ends at DESTROY.
        return RxLifecycleAndroid.bindFragment(this.lifecycleSubject);
    }

    public void updateBackground() {
        // Before the view is created or after it is destroyed there is nothing to paint, so the
        // method returns.
        if (getView() == null) {
            return;
        }
        if (ThemeSettings.isLightTheme(getActivity())) {
            getView().setBackgroundResource(R.color.background_gray_l);
        } else {
            getView().setBackgroundResource(R.color.dark_bg_color);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
        // The background is painted here because the activity exists by now and ThemeSettings
        // reads the theme through it.
        updateBackground();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declaring an options menu makes the framework call onPrepareOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
        // EventBus rejects registration of a class with no @Subscribe method, and onEvent below
        // supplies one; onDestroy undoes this registration.
        EventBus.getDefault().register(this);
        this.lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onDestroy() {
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        this.lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * Empty default handler run on the main thread; subclasses override it to react to
     * EventMessage posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
    }

    @Override
    public void onPause() {
        this.lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if ((getActivity() instanceof ForumMenuHost) && ((ForumMenuHost) getActivity()).shouldUpdateMenu()) {
            getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onStop() {
        this.lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The intent is logged only after the superclass call returns, so a start that throws is
        // never logged.
        StringUtils.logIntent(getActivity(), intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        StringUtils.logIntent(getActivity(), intent);
    }
}
