/*
 * Shows the followed forums as a paged grid card in the feed, or an empty-state placeholder when
 * there are none. setForums chooses between placeholder and pager, sizes the pager to the rows
 * shown, and hands the list to FavForumPagerAdapter. That adapter builds the pages and their cell
 * adapters, which report taps using this holder's adapter position. As the ForumItemCallback given
 * to the forum menu dialog, bindView removes a forum from the card, unfollows it in the background
 * and posts an EventBus message.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.account.ForumItemCallback;
import com.syledor.tapatalkpro.directory.account.ForumUnfollowAction;
import com.syledor.tapatalkpro.directory.feed.CardActionListener2;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public final class TrendingGroupViewHolder extends RecyclerView.ViewHolder implements ForumItemCallback {
    TextView titleView;
    ViewStub emptyStub;
    private int lastOrientation;
    ImageView moreIcon;
    ViewPager innerPager;
    CardActionListener2 feedListener;
    FavForumPagerAdapter pagerAdapter;
    CircleIndicator pagerIndicator;
    View topPlaceholder;
    View topDivider, bottomDivider, viewAllButton;

    public TrendingGroupViewHolder(View itemView, CardActionListener2 feedListener) {
        super(itemView);
        // Saved so setForums can detect an orientation change and force the pages to be rebuilt.
        lastOrientation = itemView.getContext().getResources().getConfiguration().orientation;
        this.feedListener = feedListener;
        innerPager = (ViewPager) itemView.findViewById(R.id.inner_viewpager);
        titleView = (TextView) itemView.findViewById(R.id.google_trending_group_title);
        moreIcon = (ImageView) itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        topDivider = itemView.findViewById(R.id.top_divider);
        viewAllButton = itemView.findViewById(R.id.view_all_btn);
        pagerIndicator = (CircleIndicator) itemView.findViewById(R.id.pager_indicator);
        bottomDivider = itemView.findViewById(R.id.bottom_divider);
        emptyStub = (ViewStub) itemView.findViewById(R.id.no_data_vs);
        pagerAdapter = new FavForumPagerAdapter(itemView.getContext(), feedListener, this);
        innerPager.setAdapter(pagerAdapter);
        pagerIndicator.setViewPager(innerPager);
        // The indicator also observes the adapter, so its dots follow every notifyDataSetChanged
        // from setForums.
        pagerAdapter.registerDataSetObserver(pagerIndicator.getDataSetObserver());
        moreIcon.setVisibility(View.GONE);
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TapatalkTracker.getInstance().trackCardView("Group", "All");
                if (TrendingGroupViewHolder.this.feedListener != null) {
                    // The view-all action carries no item, only the card's position.
                    TrendingGroupViewHolder.this.feedListener.onCardAction(CardActionName.TrendingCard_Group_Card_ViewAll, null, getAdapterPosition());
                }
            }
        });
    }

    private int getColumnCount() {
        return itemView.getContext().getResources().getInteger(R.integer.favforum_columns);
    }

    /**
     * Cell width is the screen width minus both margins and a 12dp gap beside every column, split
     * evenly. E.g. with a 1080px screen, 48px margins, 12dp = 36px and 4 columns: 1080-96 = 984,
     * 984-5*36 = 804, 804/4 = 201px.
     */
    static int getItemWidth(Context context) {
        int horizontalPadding = (int) context.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        int contentWidth = StringUtils.getScreenSize(context)[0] - 2 * horizontalPadding;
        int minSpace = DisplayUtils.dpToPx(context, 12);
        int excludeLeftRightSpaceWidth = contentWidth - minSpace * (context.getResources().getInteger(R.integer.favforum_columns) + 1);
        return excludeLeftRightSpaceWidth / context.getResources().getInteger(R.integer.favforum_columns);
    }

    /**
     * Used as the number of rows per page; getColumnCount supplies the columns.
     */
    private int columnCount = 2;

    /**
     * Items per page, e.g. 4 columns times 2 rows gives 8.
     */
    private int getMaxVisibleItems() {
        return getColumnCount() * columnCount;
    }

    @Override
    public void bindView(ForumListItem item, int pos, View view) {
        // Only forum items can be removed; any other item is ignored.
        if (!(item instanceof TapatalkForum)) return;
        // Read before the refresh, which may change the pager's pages.
        int currentIndex = innerPager.getCurrentItem();
        ForumManager forumManager = new ForumManager();
        // Reloads up to 30 accounts and drops the removed forum; the removal relies on
        // TapatalkForum equality.
        ArrayList<TapatalkForum> forums = forumManager.getAllAccountsWithLimit(itemView.getContext(), 30);
        forums.remove(item);
        setForums(forums);
        // Keep the same pager index after the viewpage forums refresh
        if (currentIndex >= 0 && currentIndex < pagerAdapter.getCount()) {
            // Restored only if the index is still within the new page count, which can shrink
            // after a removal.
            innerPager.setCurrentItem(currentIndex);
        }
        // The unfollow runs on the io scheduler, is bound to the activity lifecycle, and its
        // result is ignored; the context must be a BaseActivity.
        new ForumUnfollowAction((BaseActivity) itemView.getContext(), (TapatalkForum) item)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .compose(((BaseActivity) itemView.getContext()).bindToLifecycle())
                .subscribe(Subscribers.empty());

        // Posted on the default EventBus for whatever subscribes to this message.
        EventMessage eventMessage = new EventMessage("com.tapatalk.fiatforumcom|_update_forum_list_sort_type");
        EventBus.getDefault().post(eventMessage);
    }


    public void setForums(ArrayList<TapatalkForum> forums) {
        titleView.setText(R.string.uppercase_groups);
        if (StringUtils.isEmpty(forums)) {
            // Clears the pages; with the items emptied, getCount returns 0.
            pagerAdapter.setForums(null, 0, false);
            // A ViewStub can be inflated only once, so the placeholder is kept and reused on later
            // empty binds.
            if (topPlaceholder == null) {
                topPlaceholder = emptyStub.inflate();
                topPlaceholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedListener != null) {
                            feedListener.onCardAction(CardActionName.TrendingCard_Group_Card_Get_Started, null, getAdapterPosition());
                        }
                    }
                });
            }
            topPlaceholder.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.GONE);
            viewAllButton.setVisibility(View.GONE);
            pagerIndicator.setVisibility(View.GONE);
            innerPager.setVisibility(View.GONE);
            return;
        } else {
            // Visibilities need restoring only if an empty state was shown earlier; otherwise this
            // method never hid them.
            if (topPlaceholder != null) {
                topPlaceholder.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.VISIBLE);
                viewAllButton.setVisibility(View.VISIBLE);
                pagerIndicator.setVisibility(View.VISIBLE);
                innerPager.setVisibility(View.VISIBLE);
            }
        }
        // More forums than one page holds means several pages, so the dots are shown.
        if (forums.size() > getMaxVisibleItems()) {
            pagerIndicator.setVisibility(View.VISIBLE);
        } else {
            pagerIndicator.setVisibility(View.GONE);
        }
        int height;
        int itemHeight = getItemWidth(itemView.getContext()) + DisplayUtils.dpToPx(itemView.getContext(), 60);
        int spacing = DisplayUtils.dpToPx(itemView.getContext(), 12);
        // A list shorter than a page gets one extra slot for the add-more cell.
        int size = forums.size() < getMaxVisibleItems() ? forums.size() + 1 : forums.size();
        int visibleCount = 0;
        // Rows to show, e.g. with 8 per page and 4 columns, 5 forums give size 6 and (5/4)+1 = 2
        // rows, and more than a page uses all 2 rows. size cannot be 0 here because the empty case
        // returned above.
        if (size == 0) {
            visibleCount = 0;
        } else if (size > getMaxVisibleItems()) {
            visibleCount = columnCount;
        } else {
            visibleCount = (int) (((float) (size - 1) / getColumnCount()) + 1);
        }
        // Rows times the cell height plus the gaps between rows, e.g. 2 rows give 2*itemHeight +
        // spacing.
        height = visibleCount * itemHeight + (visibleCount - 1) * spacing;
        ViewGroup.LayoutParams params = innerPager.getLayoutParams();
        // Setting the params only on change avoids a needless layout request.
        if (params.height != height) {
            params.height = height;
            innerPager.setLayoutParams(params);
        }
        // if the orientation changed,clear the view cache
        boolean isOrientationChanged = lastOrientation != itemView.getContext().getResources().getConfiguration().orientation;
        lastOrientation = itemView.getContext().getResources().getConfiguration().orientation;
        // The page size is the maximum visible item count, and a rotation forces a full rebuild
        // even when the list is unchanged.
        pagerAdapter.setForums(forums, getMaxVisibleItems(), isOrientationChanged);
    }

    @Override
    public void onDataChanged() {
        // Only an AccountEntryActivity host is refreshed; any other context ignores the change.
        if (itemView.getContext() instanceof AccountEntryActivity) {
            ((AccountEntryActivity) itemView.getContext()).refreshData();
        }
    }
}
