package com.syledor.tapatalkpro.composer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragment2;
import com.syledor.tapatalkpro.activity.forum.profile.ProfileStartedTopicsFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics a member started, on the member's profile: title, an excerpt and where and when.
 * The tab opens the topic a row shows; selectedPosition is the row tapped last.
 */
public class ForumTopicListAdapter extends BaseAdapter {
    public int selectedPosition = -1;
    final ProfileFragment2 host;
    private final List<Object> items = new ArrayList<Object>();

    public ForumTopicListAdapter(ProfileFragment2 host, ForumStatus forumStatus, Object forumUrl, String userName,
                                 String userId, View loadingView, ProfileStartedTopicsFragment fragment) {
        this.host = host;
    }

    public List<Object> getItems() {
        return items;
    }

    /** Shows a copy of the list (the caller may go on filling or clear its own). */
    public void setItems(List<Object> list) {
        items.clear();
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
        bindTopic(row, items.get(position));
        return row;
    }

    /** Fills a topic row: title, excerpt, and subforum with the time of the last post. */
    static void bindTopic(View row, Object item) {
        TextView title = (TextView) row.findViewById(R.id.topic_title);
        TextView content = (TextView) row.findViewById(R.id.topic_content);
        TextView info = (TextView) row.findViewById(R.id.topic_info);
        if (!(item instanceof Topic)) {
            title.setText(item == null ? "" : item.toString());
            content.setVisibility(View.GONE);
            info.setVisibility(View.GONE);
            return;
        }
        Topic topic = (Topic) item;
        title.setText(topic.getTitle());
        content.setVisibility(StringUtils.isEmpty(topic.getShortContent()) ? View.GONE : View.VISIBLE);
        content.setText(topic.getShortContent());
        String where = topic.getSubforumNameOrTapatalkForumName();
        String when = topic.getLastReplyTime() == null ? "" : android.text.format.DateUtils
                .getRelativeTimeSpanString(topic.getLastReplyTime().getTime()).toString();
        info.setVisibility(View.VISIBLE);
        info.setText(StringUtils.isEmpty(where) ? when : StringUtils.isEmpty(when) ? where : where + " · " + when);
    }
}
