/*
 * Receives the follow status for the users of one page and copies it into their UserBean objects.
 * It then emits the same OnlineUsersResult that FollowStatusMapper built, so the page reaches
 * ListSubscriber with its follow data filled in.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.action.social.FollowCallbackAdapter;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.directory.follow.FollowUserStore;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ForumIdParser;

import java.util.List;

import rx.Emitter;

final class FollowCheckCallback extends FollowCallbackAdapter {
    final Emitter emitter;
    final FollowCheckEmitterAction parent;

    FollowCheckCallback(FollowCheckEmitterAction followCheckEmitterAction, Emitter emitter1) {
        parent = followCheckEmitterAction;
        emitter = emitter1;
    }

    @Override
    public final void onFollowStatus(boolean success, String errorMessage, List<ProfilesCheckFollowBean> profilesCheckFollowBeanList) {
        // Entries are matched by numeric uid, so a returned uid "42" matches the bean whose fuid
        // is 42. Every matching entry is applied, so a later duplicate overwrites an earlier one.
        if (!StringUtils.isEmpty(profilesCheckFollowBeanList)) {
            List<UserBean> userBeanList = parent.users;
            for (UserBean bean : userBeanList) {
                for (ProfilesCheckFollowBean bean2 : profilesCheckFollowBeanList) {
                    if (StringUtils.toInt(bean2.getUid()) == bean.getFuid()) {
                        bean.setBlocked(bean2.isBlocked());
                        bean.setBlocking(bean2.isBlocking());
                        bean.setAuid(ForumIdParser.parseInt(bean2.getTarget_au_id(), 0));
                        bean.setIsFollowing(bean2.isIs_following());
                        bean.setVipStatus(StringUtils.toInt(bean2.getVipStatus()));
                        // Users being followed are saved to FollowUserStore under the current
                        // forum user, and all others are removed from it. The continue skips that
                        // removal.
                        if (bean.isFollowing()) {
                            FollowUserStore.saveFollowingUser(StringUtils.toInt(parent.parent.fragment.forumStatus.getUserId()), parent.parent.fragment.forumStatus.getCurrentUserName(), bean);
                            continue;
                        }
                        FollowUserStore.removeFollowingUser(parent.parent.fragment.forumStatus.getId(), StringUtils.toInt(parent.parent.fragment.forumStatus.getUserId()), bean.getFuid());
                    }
                }
            }
        }
        // Emits and completes whether or not the check succeeded or returned entries, so a failed
        // follow check still delivers the user list with its beans unchanged.
        emitter.onNext(parent.result);
        emitter.onCompleted();
    }
}
