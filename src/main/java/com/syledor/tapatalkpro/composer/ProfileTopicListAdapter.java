/*
 * Lists the topics a member replied to using the parent adapter's rows, and makes each row open
 * its topic. getView builds the row in the parent, then attaches a listener. openPost reads the
 * forum status and activity from the host fragment only at tap time.
 */
package com.syledor.tapatalkpro.composer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragment2;
import com.syledor.tapatalkpro.activity.forum.profile.ProfileRepliesFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;

import java.util.List;

/**
 * The posts a member wrote, on the member's profile, one row per topic replied to; a row opens
 * the topic at that post. The rows are those of ForumTopicListAdapter.
 */
public class ProfileTopicListAdapter extends ForumTopicListAdapter {

    public ProfileTopicListAdapter(ProfileFragment2 host, Object forumUrl, String userName, String userId,
                                   ListView listView, ProfileRepliesFragment fragment) {
        super(host, null, forumUrl, userName, userId, null, null);
    }

    public void appendItems(List<Object> list) {
        if (list != null) {
            getItems().addAll(list);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final Object item = getItem(position);
        // Set on each bind because rows are recycled: the listener holds this position's item, so
        // a reused row opens its new topic.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost(item);
            }
        });
        return row;
    }

    private void openPost(Object item) {
        ForumStatus forumStatus = host == null ? null : host.getForumStatus();
        // A null host yields a null forumStatus, so this returns before host.getActivity() is ever
        // called.
        if (!(item instanceof Topic) || forumStatus == null || host.getActivity() == null) {
            return;
        }
        Topic topic = (Topic) item;
        // Mode 4 when the topic carries a post id, 1 when that id is null or empty.
        int viewMode = topic.getPostId() == null || topic.getPostId().length() == 0 ? 1 : 4;
        new OpenThreadBuilder(host.getActivity(), forumStatus.getId(), viewMode)
                .setTapatalkForum(forumStatus.tapatalkForum).setTopic(topic).open();
    }
}
