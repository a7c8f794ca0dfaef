/*
 * PairCallback that creates a RemoveAttachmentHandler with the activity's group, attachment and
 * post ids when the url is non-empty. In every case, it passes the code to access$3300.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.action.RemoveAttachmentHandler;
import com.syledor.tapatalkpro.activity.forum.newtopic.PairCallback;
import com.syledor.tapatalkpro.util.StringUtils;

final class UserSelectionCallback implements PairCallback {
    private final CreateMessageActivity activity;

    UserSelectionCallback(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(String url, String code) {
        if (!StringUtils.isEmpty(url)) {
            new RemoveAttachmentHandler(url, "0", this.activity.groupId, this.activity.attachmentIds,
                        this.activity, this.activity.getForumStatus(), this.activity.postId);
        }
        CreateMessageActivity.access$3300(activity, code);
    }
}
