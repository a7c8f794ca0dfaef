/*
 * Adds a pull-to-refresh header to a nested list. Touch and scroll callbacks move headerState
 * among tap, release and refreshing, and stretch the header's top padding while the user drags. On
 * a release over an armed header, or on a fling that reaches the top, startRefresh shows the
 * progress row and notifies the OnRefreshListener. The list registers itself as its own scroll
 * listener and forwards every callback to the listener a caller sets, and resetHeader returns the
 * header to rest.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.ui.NestedMyListView;
import com.tapatalk.fiatforumcom.R;

public class PullToRefreshListView extends NestedMyListView implements OnScrollListener {

    /**
     * RELEASE_TO_REFRESH is the armed state: only in it does a drag stretch the header and an
     * ACTION_UP start a refresh.
     */
    private static final int TAP_TO_REFRESH = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    int headerState;
    private int headerPaddingTop;
    private int headerHeight;

    private int touchDownY;
    private RelativeLayout headerView;
    private LayoutInflater inflater;
    private LinearLayout progressView;

    private OnScrollListener scrollListener;
    private OnRefreshListener refreshListener;

    private int scrollState;
    private boolean pendingRefresh;

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        headerView = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_header, this, false);

        progressView = (LinearLayout) headerView.findViewById(R.id.pull_to_refresh_progress);
        progressView.setMinimumHeight(50);

        headerView.setOnClickListener(new HeaderClickListener(this));

        // The resting top padding, which updateHeaderPadding restores after a drag has stretched
        // it.
        headerPaddingTop = headerView.getPaddingTop();
        headerState = TAP_TO_REFRESH;

        addHeaderView(headerView);
        // super is needed because this class's setOnScrollListener only stores the caller's
        // listener; without this call onScroll and onScrollStateChanged here would never run.
        super.setOnScrollListener(this);

        //measure Header Height;
        ViewGroup.LayoutParams p = headerView.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The header is measured before any layout pass so headerHeight is ready for the threshold
        // checks below. A positive fixed height is measured exactly; otherwise the height is
        // unbounded and the header reports its wrap-content size.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        headerView.measure(childWidthSpec, childHeightSpec);

        headerHeight = headerView.getMeasuredHeight();
    }

    public void setLastUpdated(CharSequence lastUpdated) {
    }

    private void updateHeaderPadding() {
        headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    /**
     * Does nothing in the tap state; otherwise it undoes the drag padding and hides the progress
     * row.
     */
    final void resetHeader() {
        if (headerState != TAP_TO_REFRESH) {
            headerState = TAP_TO_REFRESH;
            updateHeaderPadding();
            progressView.setVisibility(GONE);
        }
    }

    public final void startRefresh() {
        updateHeaderPadding();
        progressView.setVisibility(VISIBLE);
        headerState = REFRESHING;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        // Handler() binds to the calling thread's looper, so the timeout task runs on that thread
        // 30000 ms later.
        Handler h = new Handler();
        h.postDelayed(new RefreshTimeoutTask2(this), 30000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // During a drag, with the first row at the top and more than 8 rows, the header is armed.
        // Example with a 60 px header: the threshold is 80, so a bottom at 85 from the tap state
        // arms it. The second branch means a bottom at 50 also arms it unless the state is
        // PULL_TO_REFRESH.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && headerState != REFRESHING) {
            if (firstVisibleItem == 0 && getCount() > 8
                    && (((headerView.getBottom() >= (headerHeight + 20)
                    || headerView.getTop() >= 0) && headerState != RELEASE_TO_REFRESH)
                    ||
                    (headerView.getBottom() < (headerHeight + 20) && headerState != PULL_TO_REFRESH)))
                headerState = RELEASE_TO_REFRESH;
        } else if (scrollState == SCROLL_STATE_FLING && firstVisibleItem == 0 && headerState != REFRESHING) {
            // A fling that reaches the first row starts a refresh at once, without any pull.
            startRefresh();
            pendingRefresh = true;
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (this.scrollState == SCROLL_STATE_IDLE) {
            pendingRefresh = false;
        }

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // The caller's listener is stored for forwarding rather than passed to super, so the list
        // keeps receiving its own callbacks.
        scrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        pendingRefresh = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }
                if (getFirstVisiblePosition() == 0 && headerState != REFRESHING) {
                    // A release refreshes only when the header is armed and not partly scrolled
                    // off the top. Otherwise the header resets, except when it is fully shown and
                    // pushed down (bottom at least headerHeight and top above 0).
                    if ((headerView.getBottom() < headerHeight
                            && headerView.getTop() < 0)
                            || headerState != RELEASE_TO_REFRESH) {
                        if (!(headerView.getBottom() >= headerHeight
                                && headerView.getTop() > 0)) {
                            resetHeader();
                        }
                    } else {
                        headerState = REFRESHING;
                        startRefresh();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int historySize = event.getHistorySize();
                int bottomPadding;
                // Every historical sample rewrites the padding, so the last sample decides it.
                for (int i = 0; i < historySize; i++) {
                    if (headerState == RELEASE_TO_REFRESH) {
                        if (isVerticalFadingEdgeEnabled()) {
                            setVerticalScrollBarEnabled(false);
                        }

                        y = (int) event.getHistoricalY(i);
                        // The drag distance beyond the header height, damped by 1.7, becomes the
                        // header's top padding. Example: down at 100 and a sample at 300 with a 60
                        // px header give (200 - 60) / 1.7 = 82 px. A shorter drag gives negative
                        // padding.
                        bottomPadding = (int) (((y - touchDownY) - headerHeight) / 1.7);

                        headerView.setPadding(
                                headerView.getPaddingLeft(),
                                bottomPadding,
                                headerView.getPaddingRight(),
                                headerView.getPaddingBottom());
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }
}
