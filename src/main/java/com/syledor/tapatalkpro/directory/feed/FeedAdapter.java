/*
 * Base RecyclerView adapter for feed lists whose rows sit in one mixed Object list. Marker strings
 * become loading, no-permission and spacer rows, AdController items become ad rows, and a FeedItem
 * becomes the empty or error row. getItemViewType maps each item to a number, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder fills the holders that need data. Unrecognised
 * items get the base class's type 0, and any unhandled type gets a big loading holder; subclasses
 * can override these methods. The show and hide methods add or remove marker strings, then notify
 * RecyclerView, falling back to a full refresh if the fine-grained notice throws.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.ads.AdController;
import com.syledor.tapatalkpro.ads.AdViewHolder;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.directory.feed.view.NoPermissionViewHolder;
import com.syledor.tapatalkpro.forum.thread.ThreadFeedAdapter;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.TkViewHolder;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public class FeedAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order; getItems recreates the list if the field is null.
     */
    private volatile ArrayList<Object> items = new ArrayList<>();
    public Activity activity;
    protected ForumStatus forumStatus;
    protected LayoutInflater inflater;
    /**
     * The last status row created by showFeedItem or showFeedMessage.
     */
    FeedItem feedItem;
    public String subtitle = "";
    /** Name of the tab that shows this list. */
    public String tabKey;
    /**
     * Handler for taps on the empty-state text, reached through EmptyClickListener; while it is
     * null, taps do nothing.
     */
    public View.OnClickListener emptyClickListener = null;

    /**
     * Ad types run from 2000 to 2009 but skip 2008, which is the bottom spacer row.
     */
    public static boolean isAdViewType(int type) {
        return type == 2000
                || type == 2001
                || type == 2002
                || type == 2003
                || type == 2004
                || type == 2005
                || type == 2006
                || type == 2007
                || type == 2009;
    }

    /**
     * Detail types are 101 to 108; isCardType and isNavType each accept a subset of them.
     */
    public static boolean isDetailType(int type) {
        return type == 104
                || type == 103
                || type == 101
                || type == 102
                || type == 108
                || type == 107
                || type == 105
                || type == 106;
    }

    public FeedAdapter(Activity activity) {
        this(activity, null);
    }

    /**
     * status may be null, as the one-argument constructor passes it; it goes unchanged to the
     * empty-state and no-permission holders.
     */
    public FeedAdapter(Activity activity, ForumStatus status) {
        this.activity = activity;
        forumStatus = status;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static boolean isCardType(int type) {
        return type == 102
                || type == 101
                || type == 105
                || type == 106;
    }

    /**
     * Types this base adapter builds holders for itself: the status and loading rows 1000 to
     * 1004, the bottom spacer 2008 and the ad types.
     */
    public static boolean isDefaultType(int type) {
        return (type >= 1000 && type <= 1004) || type == 2008 || isAdViewType(type);
    }

    public static boolean isNavType(int type) {
        return type == 101
                || type == 102
                || type == 104
                || type == 103;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Object getItem(int position) {
        return this.getItems().get(position);
    }


    public final void showFeedItem(String key, int code, String message, String url) {
        this.feedItem = new FeedItem(key, code, message, url);
        // Every existing row is dropped. The list is empty right after clear, so the contains
        // check always passes and notifyDataSetChanged always runs.
        this.getItems().clear();
        if (!this.getItems().contains(this.feedItem)) {
            this.getItems().add(this.feedItem);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Same replace-everything step as showFeedItem, for a row built from a message alone.
     */
    public final void showFeedMessage(String message) {
        this.feedItem = new FeedItem(message);
        this.getItems().clear();
        if (!this.getItems().contains(this.feedItem)) {
            this.getItems().add(this.feedItem);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = this.getItems().get(position);

        // Example: the string full_screen_loading gives 1001 and any FeedItem gives 1002; a string
        // matching none of the five markers falls through to the base type.
        if (item instanceof String) {
            if ("tapatalk_loading".equals(item)) {
                return 1000;
            } else if ("full_screen_loading".equals(item)) {
                return 1001;
            } else if ("no_permission_view".equals(item)) {
                return 1003;
            } else if ("thread_header_loading".equals(item)) {
                return 1004;
            } else if ("bottom_space".equals(item)) {
                return 2008;
            }

        } else if (item instanceof AdController) {
            // Ads report their own type. onCreateViewHolder builds an ad holder only for types
            // that pass isAdViewType; any other type gets a big loading holder.
            return ((AdController) item).getViewType();
        } else if (item instanceof FeedItem) {
            return 1002;
        }

        return super.getItemViewType(position);
    }


    public final ArrayList<Object> getItems() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        return this.items;
    }

    public final ArrayList<Object> getDataList() { return getItems(); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);

        // Both loading rows and the thread header row use static layouts, so they need no binding.
        if (1001 == viewType) {
            // No Data Stub
        } else if (1000 == viewType) {
            // No Data Stub
        } else if (1004 == viewType) {
            // No Data Stub
        } else if (1002 == viewType) {
            Object object = this.getItems().get(position);
            final FeedItem feedItem = (FeedItem) object;
            FeedEmptyViewHolder feedEmptyViewHolder = (FeedEmptyViewHolder) holder;
            feedEmptyViewHolder.bindFeedItem(feedItem);
        } else if (1003 == viewType) {
            NoPermissionViewHolder noPermissionViewHolder = (NoPermissionViewHolder) holder;
            noPermissionViewHolder.bindNoPermission(activity, forumStatus);
        } else if ((holder instanceof AdViewHolder) && (this.getItems().get(position) instanceof AdController)) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            AdController adController = (AdController) this.getItems().get(position);
            // If this holder already shows this same controller (compared by reference), only the
            // margins are reapplied and the ad is not loaded again. Otherwise the ad is bound with
            // a callback that redraws the row when loading finishes.
            if ((adViewHolder.getItem() != null) && (adViewHolder.getItem() == adController)) {
                adViewHolder.applyMargins();
                return;
            }
            adViewHolder.bindAd(adController, new AdRefreshCallback(this, adViewHolder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (1002 == viewType) {
            View itemView = this.inflater.inflate(R.layout.no_data_view, parent, false);
            return new FeedEmptyViewHolder(itemView, this, forumStatus);
        } else if (1003 == viewType) {
            View itemView = this.inflater.inflate(R.layout.forum_no_permission, parent, false);
            return new NoPermissionViewHolder(itemView);
        } else if (1000 == viewType
                || 1004 == viewType) {
            // Thread adapters and adapters implementing CardActionListener use the card-style
            // loading layout. Type 1004 hides its bottom padding, and CardActionListener adapters
            // also hide the top padding. Every other adapter gets the small loading layout for
            // both types.
            if (this instanceof ThreadFeedAdapter || this instanceof CardActionListener) {
                View view = this.inflater.inflate(R.layout.layout_thread_loading_card, parent, false);
                SmallLoadingViewHolder holder = new SmallLoadingViewHolder(view);
                if (1004 == viewType) {
                    holder.itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);
                }

                if (this instanceof CardActionListener) {
                    holder.itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
                }

                return holder;
            }

            return new SmallLoadingViewHolder(this.inflater.inflate(R.layout.small_loading, parent, false));
        } else if (2008 == viewType) {
            return new TkViewHolder(inflater.inflate(R.layout.layout_thread_bottom_space, parent, false));
        } else if (FeedAdapter.isAdViewType(viewType)) {
            return AdController.createViewHolder(parent, viewType);
        }

        // Reached for 1001 and for any type no branch above handles, including the base class's
        // default of 0.
        return new BigLoadingViewHolder(this.inflater.inflate(R.layout.big_loading, parent, false));
    }


    public final void showThreadHeaderLoading() {
        // Skips the insert when the first row already is the header marker, so repeated calls
        // still leave a single header row.
        if (!StringUtils.isEmpty(getItems()) && getItems().get(0).equals("thread_header_loading")) {
            return;
        }
        this.getItems().add(0, "thread_header_loading");
        // If the incremental notice throws, a full refresh keeps RecyclerView in step with the
        // list that has already changed.
        try {
            this.notifyItemInserted(0);
        } catch (Exception e) {
            e.printStackTrace();
            this.notifyDataSetChanged();
        }
    }

    public final void hideThreadHeaderLoading() {
        try {
            // The marker is looked up wherever it sits, since rows may have been inserted above it
            // after it was shown.
            int index = this.getItems().indexOf("thread_header_loading");
            if (index < 0) {
                return;
            }
            this.getItems().remove(index);
            // Notifies at the index where the marker was found.
            this.notifyItemRemoved(index);
        } catch (Exception e) {
            this.notifyDataSetChanged();
        }
    }

    public final void showTapatalkLoading() {
        // Appends the footer loading marker only once. Example: with 5 rows it lands at index 5,
        // and notifyItemInserted(5) is sent.
        if (!this.getItems().contains("tapatalk_loading")) {
            this.getItems().add("tapatalk_loading");
            try {
                this.notifyItemInserted(this.items.size() - 1);
            } catch (Exception e) {
                this.notifyDataSetChanged();
            }
        }
    }

    public final void showBottomSpace() {
        if (!this.getItems().contains("bottom_space")) {
            this.getItems().add("bottom_space");
            try {
                this.notifyItemInserted(this.items.size() - 1);
            } catch (Exception e) {
                this.notifyDataSetChanged();
            }
        }
    }

    public final void hideBottomSpace() {
        if (this.getItems().contains("bottom_space")) {
            this.getItems().remove("bottom_space");
            try {
                // The new size is used as the removed index, which matches only when the spacer
                // was the last row, as showBottomSpace leaves it. Example: 6 rows with the spacer
                // at 5 leave 5 rows and report a removal at 5.
                this.notifyItemRemoved(this.items.size());
            } catch (Exception e) {
                this.notifyDataSetChanged();
            }
        }
    }

    public final void hideTapatalkLoading() {
        int index = this.getItems().indexOf("tapatalk_loading");
        if (index >= 0) {
            this.getItems().remove(index);
            try {
                this.notifyItemRemoved(index);
            } catch (Exception e) {
                this.notifyDataSetChanged();
            }
        }
    }

    public final void showFullScreenLoading() {
        // Uses a full refresh rather than an insert notice.
        if (!this.getItems().contains("full_screen_loading")) {
            this.getItems().add("full_screen_loading");
            this.notifyDataSetChanged();
        }
    }

    /**
     * Removes the marker without notifying RecyclerView, so a caller that uses this alone must
     * refresh the list itself.
     */
    public final void hideFullScreenLoading() {
        if (this.getItems().contains("full_screen_loading")) {
            this.getItems().remove("full_screen_loading");
        }
    }

    /**
     * Clears the full-screen, header and footer loading markers; the bottom spacer and any status
     * row stay.
     */
    public final void clearLoading() {
        this.hideFullScreenLoading();
        this.hideThreadHeaderLoading();
        this.hideTapatalkLoading();
    }
}
