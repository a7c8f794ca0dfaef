/*
 * Receives the upload result for one image kind, fixed when the callback is built. On success it
 * writes the URL onto the forum's TapatalkForum, saves that forum through ForumManager and posts
 * an EventBus message. On failure it only shows a toast.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.forum.createforum.ImageType;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The new logo (type 0) or cover (type 1) of the group, uploaded from the next step card: on
 * success the forum takes the new image and the screens showing it are told.
 */
final class GroupImageUploadCallback implements com.syledor.tapatalkpro.forum.createforum.ResultCallback {
    final ForumFeedFragment fragment;
    /**
     * ImageType.LOGO selects the icon; every other value is treated as the cover.
     */
    final int type;

    GroupImageUploadCallback(ForumFeedFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void onResult(boolean success, String value) {
        if (!success) {
            // Shows the server's message when there is one, and otherwise the generic upload
            // failure text. Nothing on the forum changes.
            StringUtils.showToast(fragment.hostActivity, StringUtils.isEmpty(value)
                    ? fragment.getString(R.string.NewPostAdapter_upload_fail) : value);
            return;
        }
        EventMessage message;
        if (type == ImageType.LOGO) {
            fragment.forumStatus.tapatalkForum.setIconUrl(value);
            message = new EventMessage("update_forum_icon");
        } else {
            fragment.forumStatus.tapatalkForum.setHeaderImgUrl(value);
            message = new EventMessage("update_forum_background");
        }
        // The favorite is saved after the field is set, so the stored copy already holds the new
        // URL.
        new ForumManager().updateFavoriteForum(fragment.hostActivity, fragment.forumStatus.tapatalkForum);
        // Listeners get the forum id and the new URL; the event name tells them whether the icon
        // or the background changed.
        message.put("forumid", fragment.forumStatus.getId());
        message.put("param_forum_update_content", value);
        EventBus.getDefault().post(message);
    }
}
