/*
 * Sends mute, unmute, subscribe and unsubscribe requests for subforums and topics through
 * UrlRequester. Mute and unmute then update local state on the forum object right after the
 * request call, without using any return value from it. Subforum URLs come from ApiUrls. Topic
 * URLs start from a fixed endpoint and get fid and tid query parameters appended.
 */
package com.syledor.tapatalkpro.action.subforum;

import android.content.Context;

import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.api.UrlBuilder;

//provide the method to mute/unmute sub forum and topic.
public final class SubforumMuteManager {

    private Context context;

    public SubforumMuteManager(Context context) {
        this.context = context;
    }

    public void muteSubforum(TapatalkForum forum, Subforum subforum) {
        String url = ApiUrls.getMuteSubforumUrl(context,forum.getId(),subforum.getSubforumId());
        UrlRequester.request(context, url);
        // The subforum is marked muted before the forum's local copy is updated, so the stored
        // copy carries the new status.
        subforum.setMuteStatus(true);
        forum.updateLocalSubForum(subforum);
    }

    public void muteTopic(TapatalkForum forum, String topicId) {
        String url;

        int fid = forum.getId();
        url = UrlBuilder.build(context,"http://api.forumservice.example/api/user/mute_topic");
        if(!StringUtils.isEmptyId(fid) || !StringUtils.isEmptyId(fid)) {
            if (!StringUtils.isEmptyId(fid)) {
                // Each parameter is appended only when non-empty; for example, fid 12 and topic
                // "345" give base + "&fid=12&tid=345", and an empty topic id gives only "&fid=12".
                url = url+"&fid="+fid;
            }
            if (!StringUtils.isEmptyText(topicId)) {
                url = url+"&tid="+topicId;
            }
        }

        UrlRequester.request(context, url);

        // Local topic state is switched to muted whatever the request's outcome.
        forum.updateLocalSubTopicMuteStatus(topicId, true);
    }

    public void unmuteSubforum(TapatalkForum forum, Subforum subforum) {
        String url = ApiUrls.getUnmuteSubforumUrl(context, forum.getId(), subforum.getSubforumId());
        UrlRequester.request(context, url);
        // The mute flag is cleared before the forum's local copy is updated, mirroring
        // muteSubforum.
        subforum.setMuteStatus(false);
        forum.updateLocalSubForum(subforum);
    }

    public void unmuteTopic(TapatalkForum forum, String topicId) {
        String url;

        int fid = forum.getId();
        url = UrlBuilder.build(context, "http://api.forumservice.example/api/user/unmute_topic");
        if(!StringUtils.isEmptyId(fid) || !StringUtils.isEmptyId(fid)) {
            if (!StringUtils.isEmptyId(fid)) {
                url = url +"&fid="+fid;
            }
            if (!StringUtils.isEmptyText(topicId)) {
                url = url+"&tid="+topicId;
            }
        }

        UrlRequester.request(context, url);

        // Local topic state is switched to unmuted whatever the request's outcome.
        forum.updateLocalSubTopicMuteStatus(topicId, false);
    }

    /**
     * Only sends the request; unlike muteSubforum, no local subforum state is changed.
     */
    public void subscribeSubforum(TapatalkForum forum, String subforumId) {
        String url = ApiUrls.getMuteSubforumUrl(context, forum.getId(), subforumId);
        UrlRequester.request(context, url);
    }

    public void unsubscribeSubforum(TapatalkForum forum, String subforumId) {
        String url = ApiUrls.getUnmuteSubforumUrl(context,forum.getId(),subforumId);
        UrlRequester.request(context, url);
    }

}
