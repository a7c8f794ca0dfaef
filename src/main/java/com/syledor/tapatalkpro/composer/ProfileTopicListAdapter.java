package com.syledor.tapatalkpro.composer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragment2;
import com.syledor.tapatalkpro.activity.forum.profile.ProfileRepliesFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts a member wrote, on the member's profile, one row per topic replied to; a row opens
 * the topic at that post.
 */
public class ProfileTopicListAdapter extends BaseAdapter {
    private final ProfileFragment2 host;
    private final List<Object> items = new ArrayList<Object>();

    public ProfileTopicListAdapter(ProfileFragment2 host, Object forumUrl, String userName, String userId,
                                   ListView listView, ProfileRepliesFragment fragment) {
        this.host = host;
    }

    public List<Object> getItems() {
        return items;
    }

    /** Shows a copy of the list (the caller clears its own afterwards). */
    public void setItems(List<Object> list) {
        items.clear();
        appendItems(list);
    }

    public void appendItems(List<Object> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profile_topic_item, parent, false);
        final Object item = items.get(position);
        ForumTopicListAdapter.bindTopic(row, item);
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
        if (!(item instanceof Topic) || forumStatus == null || host.getActivity() == null) {
            return;
        }
        Topic topic = (Topic) item;
        int viewMode = topic.getPostId() == null || topic.getPostId().length() == 0 ? 1 : 4;
        new OpenThreadBuilder(host.getActivity(), forumStatus.getId(), viewMode)
                .setTapatalkForum(forumStatus.tapatalkForum).setTopic(topic).open();
    }
}
