/*
 * Receives the follow-status answer for the searched users. It writes each user's follow, block,
 * account id and VIP state onto the matching UserBean in place, then emits the original
 * OnlineUsersResult once and completes the stream.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.social.FollowCallbackAdapter;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ForumIdParser;

import java.util.List;

import rx.Emitter;

final class FollowCheckResultHandler extends FollowCallbackAdapter {
    final FollowCheckEmitter parent;
    final Emitter emitter;

    FollowCheckResultHandler(FollowCheckEmitter parent, Emitter emitter) {
        super();
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public final void onFollowStatus(
            boolean success, String errMsg, List<ProfilesCheckFollowBean> result) {
        // An empty answer skips the copy, but the result is still emitted below, so the user list
        // shows without follow state instead of waiting.
        if (!StringUtils.isEmpty(result)) {
            // Copy follow and block state onto the matching users
            for (UserBean user : (List<UserBean>) parent.userList) {
                for (ProfilesCheckFollowBean subItem : result) {
                    // The answer's uid is turned into an int before it is compared with fuid; when
                    // several entries match one user, the last one wins.
                    if (StringUtils.toInt(subItem.getUid()) == user.getFuid()) {
                        user.setBlocked(subItem.isBlocked());
                        user.setBlocking(subItem.isBlocking());
                        user.setAuid(ForumIdParser.parse(subItem.getTarget_au_id()));
                        user.setIsFollowing(subItem.isIs_following());
                        user.setVipStatus(StringUtils.toInt(subItem.getVipStatus()));
                    }
                }
            }
        }
        emitter.onNext(parent.searchResult);
        emitter.onCompleted();
    }
}
