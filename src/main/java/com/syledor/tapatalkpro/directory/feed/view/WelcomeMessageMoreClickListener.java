/*
 * Decides what a tap on the welcome-message card's more icon does. If the host is a
 * BaseForumActivity whose forum status shows a logged-in admin or the forum owner, it shows a
 * popup anchored on the icon, and WelcomeMessageMenuItemClickListener handles the choices.
 * Otherwise it sends the card's more action straight to the feed handler.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.tapatalk.fiatforumcom.R;

final class WelcomeMessageMoreClickListener implements View.OnClickListener {

    final WelcomeMessageViewHolder holder;
    final View view;
    final FeedActionHandler actionListener;

    WelcomeMessageMoreClickListener(WelcomeMessageViewHolder holder, View view, FeedActionHandler actionListener) {
        this.holder = holder;
        this.view = view;
        this.actionListener = actionListener;
    }

    @Override
    public final void onClick(View itemView) {
        // A holder without an adapter position ignores the click entirely.
        if (holder.getAdapterPosition() == -1) {
            return;
        }

        // Admins and owners get a menu; everyone else dismisses the card directly
        if (view.getContext() instanceof BaseForumActivity) {
            ForumStatus status = ((BaseForumActivity) view.getContext())
                    .getForumStatus();
            // userType is matched ignoring case, so Admin or ADMIN also qualifies when logged in.
            // Ownership alone qualifies even when logged out, and a null status falls through to
            // the direct action.
            if (status != null
                    && (("admin".equalsIgnoreCase(status
                    .getUserType()) && status.isLogin())
                    || status.tapatalkForum.isOwner())) {
                PopupMenu popupMenu = new PopupMenu(view.getContext(), holder.moreActionView);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.welcome_message_pop_up, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new WelcomeMessageMenuItemClickListener(this, status));
                popupMenu.show();
            } else {
                actionListener.onCardAction(CardActionName.ForumFeedWelcomeMessageCard_MoreAction, holder.getAdapterPosition());
            }
        } else {
            actionListener.onCardAction(CardActionName.ForumFeedWelcomeMessageCard_MoreAction, holder.getAdapterPosition());
        }
    }
}
