/*
 * Holds one mixed list of Subforum rows, Topic cards and a single LOADING marker, and maps each
 * entry to its view type, holder and tap behaviour. Callers fill it through setSubforums,
 * addTopics and showLoading, which keep subforums first, topics next and the marker last, and
 * notify the RecyclerView. Taps on topic cards come back through onCardAction, which reads the
 * topic at that position and opens its thread, a TopicModeratorActions dialog or the author's
 * profile. Taps on subforum rows go to the SubforumClickListener.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.syledor.tapatalkpro.action.ForumActions;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumViewHolder2;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.directory.feed.view.TopicCardViewHolder;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.AdapterLifecycle;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A forum's topic list (a subforum's topics, or a latest, unread, participated or subscribed
 * list): subforum rows first when there are any, then the topics, then a loading row while the
 * next page comes. A topic opens its thread; its "more" button opens the topic's menu; its
 * avatar the author's profile.
 */
public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FeedActionHandler, AdapterLifecycle {
    /**
     * View type numbers returned by getItemViewType and used by onCreateViewHolder to pick the
     * layout; any entry that is neither a Topic nor a Subforum gets TYPE_LOADING.
     */
    static final int TYPE_TOPIC = 105;
    static final int TYPE_SUBFORUM = 1;
    static final int TYPE_LOADING = 2;
    /**
     * Marker string kept in items for the loading row. List.remove matches it with equals, and
     * addTopics and showLoading keep it last and present at most once.
     */
    static final String LOADING = "topic_list_loading";

    private final Activity activity;
    private final ForumStatus forumStatus;
    private final String container;
    /**
     * Backing list returned as-is by getDataList and getData, so callers that change it directly
     * must notify the adapter themselves.
     */
    private final ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Optional; while it is null, taps on subforum rows do nothing.
     */
    private SubforumClickListener subforumClickListener;

    /**
     * A tap on a subforum row of the list.
     */
    public interface SubforumClickListener {
        void onSubforumClick(Subforum subforum);
    }

    /**
     * container names the list for the topic menu (the channel of MoreActionAdapter).
     */
    public TopicListAdapter(Activity activity, ForumStatus forumStatus, String container) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.container = container;
    }

    public void setSubforumClickListener(SubforumClickListener listener) {
        this.subforumClickListener = listener;
    }

    public ArrayList<Object> getDataList() {
        return items;
    }

    @Override
    public List<Object> getData() {
        return items;
    }

    /**
     * The topics in the list, in order.
     */
    public ArrayList<Topic> getTopics() {
        ArrayList<Topic> topics = new ArrayList<Topic>();
        for (Object item : items) {
            if (item instanceof Topic) {
                topics.add((Topic) item);
            }
        }
        return topics;
    }

    /**
     * Adds topics at the end, before the loading row; a topic already in the list is not added
     * again.
     */
    public void addTopics(List<Topic> topics) {
        // A null list changes nothing and sends no notification.
        if (topics == null) {
            return;
        }
        // remove reports whether the marker was present, so the loading row is put back only if it
        // was showing. Example: [S, T1, LOADING] plus [T1, T2] gives [S, T1, T2, LOADING].
        boolean loading = items.remove(LOADING);
        for (Topic topic : topics) {
            // The check runs against items as it grows, so an id repeated within the same batch is
            // also added only once.
            if (!containsTopic(topic.getId())) {
                items.add(topic);
            }
        }
        if (loading) {
            items.add(LOADING);
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan by id. A null id never matches, so topics without an id are always added.
     */
    private boolean containsTopic(String topicId) {
        for (Object item : items) {
            if (item instanceof Topic && topicId != null && topicId.equals(((Topic) item).getId())) {
                return true;
            }
        }
        return false;
    }

    public void setSubforums(List<Subforum> subforums) {
        // Non-subforum entries are copied out in order so the new subforums can go to the front
        // while topics and the marker keep their order behind them. A null list just removes every
        // subforum row.
        ArrayList<Object> kept = new ArrayList<Object>();
        for (Object item : items) {
            if (!(item instanceof Subforum)) {
                kept.add(item);
            }
        }
        items.clear();
        if (subforums != null) {
            items.addAll(subforums);
        }
        items.addAll(kept);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void showLoading(boolean loading) {
        // Removing before adding keeps at most one marker and moves it to the end.
        items.remove(LOADING);
        if (loading) {
            items.add(LOADING);
        }
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public void removeAt(int position) {
        // Out-of-range positions are ignored. A valid removal uses notifyItemRemoved, so only that
        // row animates out.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Topic) {
            return TYPE_TOPIC;
        }
        if (item instanceof Subforum) {
            return TYPE_SUBFORUM;
        }
        return TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card holder is given this adapter as its action handler, so its taps return through
        // onCardAction.
        if (viewType == TYPE_TOPIC) {
            View view = LayoutInflater.from(activity).inflate(R.layout.card_layout, parent, false);
            return new TopicCardViewHolder(view, viewType, false, this);
        }
        if (viewType == TYPE_SUBFORUM) {
            final SubforumViewHolder2 holder = new SubforumViewHolder2(
                    LayoutInflater.from(activity).inflate(R.layout.subforum_itemview, parent, false), false, false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not at bind time. It is negative while the
                    // row is being removed, and the instanceof check covers a list that changed
                    // after binding.
                    int position = holder.getAdapterPosition();
                    if (subforumClickListener != null && position >= 0 && items.get(position) instanceof Subforum) {
                        subforumClickListener.onSubforumClick((Subforum) items.get(position));
                    }
                }
            });
            return holder;
        }
        // The loading row is built in code: a full-width frame with a centred ProgressBar, wrapped
        // in an empty anonymous subclass because RecyclerView.ViewHolder is abstract.
        FrameLayout frame = new FrameLayout(activity);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof TopicCardViewHolder && item instanceof Topic) {
            Topic topic = (Topic) item;
            // The forum's lite mode is copied onto the topic on every bind, so the card follows
            // the current setting.
            topic.setLiteMode(forumStatus.isLiteMode());
            ((TopicCardViewHolder) holder).bind(topic, TYPE_TOPIC);
        } else if (holder instanceof SubforumViewHolder2 && item instanceof Subforum) {
            ((SubforumViewHolder2) holder).bind(forumStatus, (Subforum) item);
        }
    }

    @Override
    public void onCardAction(CardActionName action, int position) {
        // Rejects stale positions and non-topic rows, because a card action can arrive after the
        // list has changed.
        if (position < 0 || position >= items.size() || !(items.get(position) instanceof Topic)) {
            return;
        }
        Topic topic = (Topic) items.get(position);
        switch (action) {
            case DiscussionCard_ItemClickAction:
                ForumActions.openThread(activity, topic, forumStatus,
                        forumStatus.tapatalkForum.getIconUrl(), forumStatus.tapatalkForum.getName());
                // Redraws the row after the thread is opened.
                notifyItemChanged(position);
                break;
            case DiscussionCard_MoreAction:
                // Builds the topic's dialog through TopicModeratorActions.createMergeDialog with
                // this adapter and the container name, then shows it.
                new TopicModeratorActions(activity, forumStatus).createMergeDialog(this, topic, container, false).show();
                break;
            case DiscussionCard_MarkRead:
                // Uses the same mark-read path as the more menu: reloadPage on the topic from 0.
                // The new-post flag is then cleared locally and the row redrawn without waiting
                // for the forum.
                new TopicModeratorActions(activity, forumStatus).reloadPage(topic.getId(), 0);
                topic.setNewPost(false);
                notifyItemChanged(position);
                break;
            case DiscussionCard_UserHeaderIconClickAction:
                new OpenForumProfileBuilder(activity, forumStatus.getId())
                        .setUidText(topic.getAuthorId())
                        .setUsername(topic.getAuthorName())
                        .start();
                break;
            default:
                break;
        }
    }
}
