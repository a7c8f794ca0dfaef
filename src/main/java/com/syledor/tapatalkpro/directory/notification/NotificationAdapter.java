/*
 * Extends the shared feed adapter with four notification row kinds and decides, per item, which
 * one to use. getItemViewType matches an item's notification type against four type lists.
 * onCreateViewHolder builds the matching holder and wires the click handlers. onBindViewHolder
 * hands the item to the notification binder before the base adapter runs. Items that are not
 * notifications, and view types other than the four constants, are handled by the base feed
 * adapter. Taps and long presses go to a listener set by the fragment, which receives the item and
 * its current position.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.feed.FeedAdapter;
import com.tapatalk.fiatforumcom.R;

public final class NotificationAdapter extends FeedAdapter {
    /**
     * onCreateViewHolder sends these four values to the notification holders, so none of them may
     * equal a view type the base feed adapter returns.
     */
    public static int TYPE_MESSAGE = 1;
    public static int TYPE_YOU = 2;
    public static int TYPE_SUBSCRIPTION = 3;
    public static int TYPE_FOLLOW = 4;
    private NotificationFragment fragment;
    /**
     * Tab key this adapter serves. Long presses are wired only when it is not "notification_you",
     * and the key is passed to the long-press listener.
     */
    String feedType = "";
    private NotificationBinder binder;

    NotificationItemListener listener;
    private Activity activity;




    public NotificationAdapter(BaseActivity activity, String feedType, NotificationFragment fragment) {
        this(activity, feedType, fragment, (ForumStatus) null);
    }

    public NotificationAdapter(BaseActivity activity, String feedType, NotificationFragment fragment, ForumStatus status) {
        super(activity, status);
        this.activity = activity;
        this.feedType = feedType;
        this.fragment = fragment;
        binder = new NotificationBinder(activity);
        binder.setAdapter(this);
    }

    // Maps a notification type to the tab key it belongs to.
    public static String getTitleKey(NotificationData data) {
        String theKey;
        // Any type not listed falls to "notification_subscription". For example, "like" gives
        // "notification_you" and "chat" gives "notification_message".
        switch (data.getNotificationType()) {
            case "tag":
            case "follow":
            case "like":
            case "thank":
            case "quote":
            case "activation":
            case "pending_post":
            case "pending_topic":
            case "pending_user":
            case "new_user":
                theKey = "notification_you";
                break;
            case "pm":
            case "conv":
            case "ttchat":
            case "chat":
                theKey = "notification_message";
                break;
            default:
                theKey = "notification_subscription";
        }
        return theKey;
    }

    /**
     * Shows the fragment's empty-tab message, which the fragment does only when the list has no
     * items. Without a fragment this does nothing.
     */
    public final void retryLoad() {
        if (fragment != null) {
            fragment.loadDefaultTab();
        }
    }

    public final void setItemListener(NotificationItemListener listener) {
        this.listener = listener;
    }

    public final String getFeedType() {
        return this.feedType;
    }

    /**
     * The four lists are tried in a fixed order and the first match wins, so a type listed in both
     * MESSAGE and FOLLOW would be drawn as a message row. Items that are not NotificationData
     * never match and get the base adapter's type.
     */
    public final int getItemViewType(int position) {

        Object item = this.getItem(position);
        String[] types;
        int count = (types = NotificationData.MESSAGE).length;

        int index;
        String object;
        for (index = 0; index < count; ++index) {
            object = types[index];
            if (item instanceof NotificationData && object.equals(((NotificationData) item).getNotificationType())) {
                return TYPE_MESSAGE;
            }
        }

        count = (types = NotificationData.YOU).length;

        for (index = 0; index < count; ++index) {
            object = types[index];
            if (item instanceof NotificationData && object.equals(((NotificationData) item).getNotificationType())) {
                return TYPE_YOU;
            }
        }

        count = (types = NotificationData.SUBSCRIPTION).length;

        for (index = 0; index < count; ++index) {
            object = types[index];
            if (item instanceof NotificationData && object.equals(((NotificationData) item).getNotificationType())) {
                return TYPE_SUBSCRIPTION;
            }
        }

        count = (types = NotificationData.FOLLOW).length;

        for (index = 0; index < count; ++index) {
            object = types[index];
            if (item instanceof NotificationData && object.equals(((NotificationData) item).getNotificationType())) {
                return TYPE_FOLLOW;
            }
        }

        return super.getItemViewType(position);
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object data = this.getItem(position);
        int itemViewType = this.getItemViewType(position);
        if (itemViewType == TYPE_MESSAGE) {
            binder.bindMessageView((MessageViewHolder) viewHolder, (NotificationData) data, position);
        } else if (itemViewType == TYPE_YOU) {
            binder.bindSystemView((NotificationPostStatusViewHolder) viewHolder, (NotificationData) data, position);
        } else if (itemViewType == TYPE_SUBSCRIPTION) {
            binder.bindSummaryView((NotificationSubscriptionViewHolder) viewHolder, (NotificationData) data, position);
        } else if (itemViewType == TYPE_FOLLOW) {
            binder.bindNewTopicView((FollowViewHolder) viewHolder, (NotificationData) data);
        }

        // The base adapter's bind runs for every position, after any notification-specific
        // binding.
        super.onBindViewHolder(viewHolder, position);
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the four notification constants are built here; every other view type is created by
        // the base adapter.
        return viewType != TYPE_MESSAGE && viewType != TYPE_YOU && viewType != TYPE_SUBSCRIPTION && viewType != TYPE_FOLLOW ? super.onCreateViewHolder(parent, viewType) : this.createNotificationViewHolder(parent, viewType);
    }

    private RecyclerView.ViewHolder createNotificationViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_MESSAGE) {
            holder = new MessageViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.notification_messagetab_layout, parent, false));
        } else if (viewType == TYPE_YOU) {
            holder = new NotificationPostStatusViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.notification_youtab_layout, parent, false));
        } else if (viewType == TYPE_SUBSCRIPTION) {
            holder = new NotificationSubscriptionViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.notification_subscriptiontab_layout, parent, false));
        } else {
            holder = new FollowViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.notification_follow_layout, parent, false));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than captured at creation, because
                    // a recycled holder may show a different item. -1 means the holder has no
                    // current position, for example while it is being removed.
                    int position = holder.getAdapterPosition();
                    if (position == -1) {
                        return;
                    }

                    Object item = getItem(position);
                    if (item instanceof NotificationData) {
                        listener.onItemClick((NotificationData) item, position);
                    }
                }

            }
        });
        // Rows in the "notification_you" feed get no long-press handler at all.
        if (!"notification_you".equals(this.feedType)) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public final boolean onLongClick(View v) {
                    if (listener != null) {
                        int position = holder.getAdapterPosition();
                        // Without a position the long press is left unconsumed.
                        if (position == -1) {
                            return false;
                        }

                        Object item = getItem(position);
                        if (item instanceof NotificationData) {
                            // The feed type goes along so the listener can choose how to present
                            // the item.
                            listener.onItemLongClick((NotificationData) item, feedType, position);
                        }
                    }

                    // Returning true consumes the long press, so no click follows it after the
                    // listener runs.
                    return true;
                }
            });
        }

        return holder;
    }
}
