/*
 * Coordinator behavior for the thread screen's bottom view. It slides the view out of sight when a
 * touch scroll has positive dy and back in when dy is negative. layoutDependsOn finds the
 * follow-forum card and top shadow inside the bottom view. onStartNestedScroll admits only
 * vertical touch scrolls once auto-hide is enabled, and onNestedPreScroll chooses hide or show for
 * each step larger than the minimum distance.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ui.ForumCardView;
import com.tapatalk.fiatforumcom.R;

public class ThreadBottomCardBehavior extends CoordinatorLayout.Behavior<View> {

    private int minimumScrollDistance;
    private TranslateAnimation hideAnimation;
    private TranslateAnimation showAnimation;
    /**
     * Stays false until setEnableAutoHideAndShowWhenScroll(true) is called, so by default no
     * nested scroll reaches this behavior.
     */
    private boolean autoHideAndShowWhenScroll;
    ForumCardView forumCardView;
    View topShadow;

    public ThreadBottomCardBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        minimumScrollDistance = context.getResources().getDimensionPixelOffset(R.dimen.minimum_scroll_distance);
        // Declaring this behavior in a layout inflated outside ThreadActivity makes construction
        // fail with this exception.
        if (!(context instanceof ThreadActivity)) {
            throw new IllegalStateException("This behavior should only be used in thread");
        }
    }

    private void hide(final View view) {
        // Hiding is skipped once the card is gone or while the slide out is running, so repeated
        // scroll events do not restart the animation.
        if (forumCardView.getVisibility() == View.GONE) {
            return;
        }
        if (hideAnimation != null && view.getAnimation() == hideAnimation) {
            return;
        }
        if (hideAnimation == null) {
            // The animation is built once and reused, so its distance is the card-plus-shadow
            // height at the first hide. Example: a 120 px card and a 4 px shadow slide the view
            // 124 px down over 300 ms.
            hideAnimation = new TranslateAnimation(0, 0, 0, forumCardView.getHeight() + topShadow.getHeight());
            hideAnimation.setDuration(300);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the slide-out ends, the card and shadow are set GONE and the animation
                    // is cleared. The view returns to its laid-out position without those two
                    // parts.
                    forumCardView.setVisibility(View.GONE);
                    topShadow.setVisibility(View.GONE);
                    view.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        view.startAnimation(hideAnimation);
    }

    private void show(final View view) {
        // A card that is still VISIBLE, including one partway through the hide animation, is left
        // as it is.
        if (forumCardView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(0, 0, forumCardView.getHeight() + topShadow.getHeight(), 0);
            showAnimation.setDuration(300);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Both parts become visible before the slide-in starts, so they are seen rising from
        // below.
        forumCardView.setVisibility(View.VISIBLE);
        topShadow.setVisibility(View.VISIBLE);
        view.startAnimation(showAnimation);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (child.getId() == R.id.bottom_view) {
            // The card and shadow are looked up once, on the first call for the bottom view, and
            // kept for hide and show.
            if (forumCardView == null || topShadow == null) {
                forumCardView = (ForumCardView) child.findViewById(R.id.follow_forum_card_view);
                topShadow = child.findViewById(R.id.top_shadow);
            }
        }
        return dependency instanceof RecyclerView;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (type == ViewCompat.TYPE_TOUCH && forumCardView != null) {
            // Small steps are ignored. Example with a 10 px minimum: a dy of 15 hides, -15 shows,
            // and 6 or -6 does nothing. Non-touch steps, and calls made before the card is found,
            // are skipped.
            if (Math.abs(dy) > minimumScrollDistance) {
                if (dy > 0) {
                    hide(child);
                } else if (dy < 0) {
                    show(child);
                }
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Returning false means this behavior receives no onNestedPreScroll calls for that scroll.
        return type == ViewCompat.TYPE_TOUCH && nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL && autoHideAndShowWhenScroll;
    }

    public void setEnableAutoHideAndShowWhenScroll(boolean enableAutoHideAndShowWhenScroll) {
        this.autoHideAndShowWhenScroll = enableAutoHideAndShowWhenScroll;
    }

}
