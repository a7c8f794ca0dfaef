/*
 * Binds a list of PrivateMessage objects to message rows and passes row clicks and long presses,
 * by adapter position, to the listeners given at construction. Callers fill the list returned by
 * getDataList and then notify the adapter themselves. Unread styling depends on the box flag, and
 * avatar loading on the forum passed in.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.ItemLongClickCallback;
import com.syledor.tools.AvatarLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of private messages (sender, subject; unread ones in bold), with click and long-click
 * reported by position.
 */
public class PrivateMessageAdapter extends RecyclerView.Adapter<PrivateMessageAdapter.MessageHolder> {
    private final Activity activity;
    private final ForumStatus forumStatus;
    private final boolean inbox;
    private final ItemClickListener clickListener;
    private final ItemLongClickCallback longClickCallback;
    /**
     * Owned by the adapter but filled from outside through getDataList; every change must be
     * followed by a notify call.
     */
    private final List<PrivateMessage> dataList = new ArrayList<PrivateMessage>();

    public PrivateMessageAdapter(Activity activity, ForumStatus forumStatus, boolean inbox,
                                 ItemClickListener clickListener, ItemLongClickCallback longClickCallback) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.inbox = inbox;
        this.clickListener = clickListener;
        this.longClickCallback = longClickCallback;
    }

    /**
     * Returns the live list, so changing it without notifying leaves the RecyclerView out of step.
     */
    public List<PrivateMessage> getDataList() {
        return dataList;
    }

    public PrivateMessage getItem(int position) {
        // Returns null instead of throwing for any position outside the list, e.g. -1 or a
        // position equal to the size.
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.notification_messagetab_layout, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        PrivateMessage message = dataList.get(position);
        holder.nameView.setText(message.getMsgFrom());
        holder.titleView.setText(message.getMsgSubject());
        // A message counts as unread only in the inbox and only when its state is 1, so sent-box
        // rows are never bold.
        boolean unread = inbox && message.getMsgState() == 1;
        holder.titleView.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        holder.unreadView.setVisibility(unread ? View.VISIBLE : View.GONE);
        // The avatar is looked up by forum id and sender id, and no avatar load starts without a
        // forum status; the placeholder follows the light or dark theme.
        if (forumStatus != null) {
            AvatarLoader.loadAvatar(forumStatus.getId().intValue(), message.getMsgFromId(), null, holder.avatarView,
                    ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    final class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView avatarView;
        final TextView nameView;
        final TextView titleView;
        final View unreadView;

        MessageHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.notificationmessage_usericon);
            nameView = (TextView) itemView.findViewById(R.id.notificationmessage_username);
            titleView = (TextView) itemView.findViewById(R.id.notificationmessage_title);
            unreadView = itemView.findViewById(R.id.notificationmessage_point);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Both callbacks are optional; with a null listener or a row without a position, the
            // tap does nothing.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickCallback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                longClickCallback.onItemLongClick(getAdapterPosition());
                // The long press is consumed only when a callback handled it; otherwise false lets
                // normal click handling go on.
                return true;
            }
            return false;
        }
    }
}
