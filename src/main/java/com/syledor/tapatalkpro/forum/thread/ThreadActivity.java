/*
 * Gets a ForumStatus, then adds the ThreadFragment, which does the reading; the activity itself
 * keeps only the toolbar menu, the forum card and the progress host calls. When the status must be
 * fetched, the fragment waits until the status arrives on the main thread, so showThread may run
 * after the user has left. A finished topic action reports through the ForumProgressHost calls and
 * reloads the fragment. The "more" button forwards to the fragment's own menu.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.activity.forum.ForumProgressHost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.ui.ForumCardView;
import com.syledor.tapatalkpro.util.ForumFollowRequest;
import com.syledor.tapatalkpro.view.ThreadBottomCardBehavior;
import com.tapatalk.fiatforumcom.R;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Shows one topic. The forum comes from the intent ("tapatalkforum" or "tapatalk_forum_id");
 * when its status is not loaded yet, or "need_get_config" asks for it (links, pushes, feeds), the
 * forum is opened first. The topic's posts are shown by a ThreadFragment. A topic opened from
 * outside a forum the user does not follow shows the forum's card at the bottom, to follow it.
 */
public class ThreadActivity extends BaseForumActivity implements ForumProgressHost {
    /** Where reading starts; see OpenThreadBuilder. */
    public static final String EXTRA_VIEW_MODE = "view_mode";
    private static final int MENU_MORE = 1;

    ThreadFragment threadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_thread_activity);
        setToolbar(findViewById(R.id.toolbar));
        // need_get_config forces the forum to be opened again even when a status is already at
        // hand.
        boolean needConfig = getIntent().getBooleanExtra("need_get_config", false);
        // A ready status is used at once; otherwise a known forum is opened off the main thread.
        // With neither there is nothing to show, so the screen closes.
        if (forumStatus != null && !needConfig) {
            showThread();
        } else if (forum != null) {
            openForum(forum).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(openOrFinish(R.string.forum_error_msg, new Action1<ForumStatus>() {
                        @Override
                        public void call(ForumStatus status) {
                            showThread();
                        }
                    }));
        } else {
            finish();
        }
    }

    private void showThread() {
        // The forum may finish opening after the activity has begun closing; adding a fragment
        // then serves no purpose.
        if (isFinishing()) {
            return;
        }
        showForumCard();
        // After recreation the fragment manager already holds the fragment, so it is reused rather
        // than a second one being added over it.
        threadFragment = (ThreadFragment) getSupportFragmentManager().findFragmentById(R.id.thread_container);
        if (threadFragment == null) {
            threadFragment = new ThreadFragment();
            // Allowing state loss lets the commit run when it comes from the async open after the
            // state was saved, where a plain commit throws.
            getSupportFragmentManager().beginTransaction().replace(R.id.thread_container, threadFragment).commitAllowingStateLoss();
        }
    }

    /** The bottom card (layout_thread_bottom_card) that offers to follow the topic's forum. */
    private void showForumCard() {
        final View bottomView = findViewById(R.id.bottom_view);
        if (bottomView == null) {
            return;
        }
        final ForumStatus status = getForumStatus();
        boolean external = getIntent().getBooleanExtra("need_get_config", false);
        // The card shows only for a topic opened from outside, with a known forum the user has not
        // already made a favorite; otherwise it is hidden.
        if (!external || status == null || status.tapatalkForum == null
                || new ForumManager().isFavoriteForum(this, status.getId())) {
            bottomView.setVisibility(View.GONE);
            return;
        }
        final ForumCardView card = (ForumCardView) bottomView.findViewById(R.id.follow_forum_card_view);
        card.bindForum(status.tapatalkForum);
        card.setFollowingForUI(false);
        card.setOnClickListenerForFollowButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button shows following at once and goes back only on an error or an answer
                // other than true; true hides the whole card.
                card.setFollowingForUI(true);
                new ForumFollowRequest(ThreadActivity.this).follow(status.tapatalkForum)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                card.setFollowingForUI(false);
                            }

                            @Override
                            public void onNext(Boolean followed) {
                                if (followed != null && followed) {
                                    bottomView.setVisibility(View.GONE);
                                } else {
                                    card.setFollowingForUI(false);
                                }
                            }
                        });
            }
        });
        card.setOnClickListenerForCloseIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.setVisibility(View.GONE);
            }
        });
        bottomView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = bottomView.getLayoutParams();
        // The card hides and shows as the posts scroll only when it sits in a CoordinatorLayout
        // with a ThreadBottomCardBehavior.
        if (params instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof ThreadBottomCardBehavior) {
            ((ThreadBottomCardBehavior) ((CoordinatorLayout.LayoutParams) params).getBehavior())
                    .setEnableAutoHideAndShowWhenScroll(true);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showProgress() {
        showProgress(getString(R.string.processing));
    }

    @Override
    public void showMessage(String message) {
        // A null or empty message shows no toast.
        if (message != null && message.length() > 0) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** A topic action (from the "more" menu) finished: the page is shown again. */
    @Override
    public void onResult(int result, Object resultData) {
        refresh();
    }

    @Override
    public void refresh() {
        // Only a fragment that is still attached is reloaded; before showThread has run there is
        // none.
        if (threadFragment != null && threadFragment.isAdded()) {
            threadFragment.reload();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem more = menu.add(0, MENU_MORE, 0, getString(R.string.more));
        more.setIcon(R.drawable.more);
        more.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == MENU_MORE) {
            if (threadFragment != null) {
                // Before the fragment exists the tap is still consumed, and nothing is shown.
                threadFragment.showMoreMenu();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
