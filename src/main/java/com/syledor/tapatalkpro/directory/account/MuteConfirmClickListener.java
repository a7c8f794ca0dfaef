/*
 * Mute-button handler for the notification dialog built in AccountFragment.setup, branching on the
 * same push type strings that dialog uses. New-topic pushes mute a subforum, and a bare Subforum
 * is built from the ids when ForumDataUtils returns none. "sub" mutes one topic, "top_topic" turns
 * off recommended-topic pushes, and the follow types send a user-setting request; any other type
 * does nothing. The dialog is cancelled in every case.
 */
package com.syledor.tapatalkpro.directory.account;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.PushSettingsManager;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.action.subforum.SubforumMuteManager;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.ForumDataUtils;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;

final class MuteConfirmClickListener implements DialogInterface.OnClickListener {
    final AccountFragment outer;
    final String type;
    final TapatalkForum forum;
    final String subforumId;
    final String topicId;

    MuteConfirmClickListener(AccountFragment fragment, String type, TapatalkForum forum, String subforumId, String topicId) {
        outer = fragment;
        this.type = type;
        this.forum = forum;
        this.subforumId = subforumId;
        this.topicId = topicId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if ("newtopic".equals(type) || "guest_newtopic".equals(type)) {
            if (StringUtils.isEmpty(subforumId)) {
                outer.showUnsubscribeError();
            } else {
                // forum comes from the fragment's ForumManager lookup and its id is read here, so
                // this branch needs a non-null forum.
                Subforum subforum = ForumDataUtils.getSubforum(forum.getId(), subforumId);
                if (null == subforum) {
                    subforum = new Subforum();
                    subforum.setSubforumId(subforumId);
                    subforum.setTapatalkForumId(forum.getId() + "");
                }
                new SubforumMuteManager(outer.activity).muteSubforum(forum, subforum);
            }
        } else if ("sub".equals(type)) {
            Topic topic = new Topic();
            topic.setId(topicId);
            new SubforumMuteManager(outer.activity).muteTopic(forum, topicId);
        } else if ("top_topic".equals(type)) {
            new PushSettingsManager(outer.activity).saveRecommendTopicSetting("NotificationRecommendedTopic", 0);
        } else if ("follows_tt_topic".equals(type) || "follows_topic".equals(type)) {
            // Builds a request that sets NT_FOLLOW to 0 and sends it without a callback.
            String url = ApiUrls.getUserSettingIntUrl(outer.activity, "NT_FOLLOW", 0);
            UrlRequester.requestWithCallback(outer.activity, url, null);
        }
        dialog.cancel();
    }
}
