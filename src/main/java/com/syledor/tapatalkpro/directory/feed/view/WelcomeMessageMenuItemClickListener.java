/*
 * Handles the welcome-message card's popup menu. Dismiss sends the same card action that a direct
 * tap sends for other users, and edit opens the group management screen for the forum.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.tapatalk.fiatforumcom.R;

final class WelcomeMessageMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final WelcomeMessageMoreClickListener parent;
    final ForumStatus status;

    WelcomeMessageMenuItemClickListener(WelcomeMessageMoreClickListener parent, ForumStatus status) {
        this.parent = parent;
        this.status = status;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Every item, including unknown ids, is reported as handled because the method always
        // returns true.
        switch (menuItem.getItemId()) {
            case R.id.dismiss:
                parent.actionListener.onCardAction(CardActionName.ForumFeedWelcomeMessageCard_MoreAction, parent.holder.getAdapterPosition());
                break;
            case R.id.edit_welcome_message:
                // The parent listener's view context must be an Activity for this cast.
                ManageGroupActivity.start((Activity)(parent.view.getContext()), status.getId());
                break;
                default:
                    break;
        }

        return true;
    }
}
