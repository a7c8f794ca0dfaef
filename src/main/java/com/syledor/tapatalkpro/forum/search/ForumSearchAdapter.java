/*
 * Backs the forum search screen's expandable list with one mixed list. Search-history strings,
 * plus an optional clear-history marker, come first, followed by topic groups whose replies are
 * the children. Each group's view type is derived from the item itself, String versus
 * TopicWithReplies, so the public show, add, remove and clear methods only reshape that list and
 * call notifyDataSetChanged. Topic groups are expanded after each add and cannot be collapsed by
 * touch, which lets dispatchCardAction turn a reply holder's flat row position back into a group
 * and reply index.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.directory.search.SearchInterestViewHolder;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ForumSearchAdapter extends AbstractExpandableItemAdapter implements FeedActionHandler {
    /**
     * Item value that marks the clear-history row; any other String in items is shown as a history
     * or suggestion row.
     */
    public static String clearHistoryType = "type_clear_history";
    public static String suggestionType = "type_suggestion";
    public static String postType = "type_post";
    /**
     * View type codes returned by getGroupItemViewType and getChildItemViewType and checked in the
     * create and bind methods.
     */
    public static int clearHistoryViewType = 0;
    public static int suggestionViewType = 1;
    public static int postViewType = 2;
    private BaseForumActivity context;
    /**
     * Holds String entries and TopicWithReplies groups; methods cast by position, so a String must
     * not sit where a topic group is read, or the reverse.
     */
    private List<Object> items;
    private LayoutInflater inflater;
    private boolean lightTheme;
    private RecyclerViewExpandableItemManager expandableManager;
    private CardActionListener actionListener;
    private String keyword;
    /**
     * True after showDeletableHistory and false after showHistoryList; decides whether string rows
     * show a delete icon or an arrow.
     */
    private boolean historyDeleteMode;
    ItemClickListener arrowClickListener;
    ItemClickListener deleteClickListener;

    public ForumSearchAdapter(BaseForumActivity context, RecyclerViewExpandableItemManager expandableManager, CardActionListener actionListener, ItemClickListener itemClickListener, ItemClickListener deleteClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = new ArrayList();
        this.lightTheme = ThemeSettings.isLightTheme(this.context);
        this.expandableManager = expandableManager;
        this.actionListener = actionListener;
        this.keyword = "";
        this.arrowClickListener = itemClickListener;
        this.deleteClickListener = deleteClickListener;
        // The stable ids here are simply the group and child positions from getGroupId and
        // getChildId.
        setHasStableIds(true);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // History and suggestion rows have no children; only topic groups are cast and counted.
        if (this.getGroupItemViewType(groupPosition) == clearHistoryViewType) {
            return 0;
        }
        if (this.getGroupItemViewType(groupPosition) == suggestionViewType) {
            return 0;
        }
        return ((TopicWithReplies) this.items.get(groupPosition)).getReplies().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public void removeHistoryItem(int position) {
        // Only a String item is removed; an out-of-range position or a topic group is ignored.
        if (this.items != null && this.items.size() > position && this.items.get(position) instanceof String) {
            this.items.remove(position);
            // If a single string is all that is left, the list is emptied; for example ["a",
            // type_clear_history] loses "a", and the lone clear-history row goes too.
            if (this.items.size() == 1 && this.items.get(0) instanceof String) {
                this.items.clear();
            }

            this.notifyDataSetChanged();
        }

    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        if (this.items.get(groupPosition) instanceof String) {
            return ((String) this.items.get(groupPosition)).equals(clearHistoryType) ? clearHistoryViewType : suggestionViewType;
        } else {
            return postViewType;
        }
    }

    @Override
    public int getGroupCount() {
        return this.items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        if (this.items.get(groupPosition) instanceof String) {
            return ((String) this.items.get(groupPosition)).equals(clearHistoryType) ? clearHistoryViewType : suggestionViewType;
        } else {
            return postViewType;
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false blocks expand and collapse by touch, so groups stay as expandAll left
        // them and the flat positions in dispatchCardAction remain countable.
        return false;
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        if (holder instanceof ForumReplyViewHolder) {
            TopicWithReplies topicGroup = (TopicWithReplies) this.items.get(groupPosition);
            ForumReplyViewHolder replyHolder = (ForumReplyViewHolder) holder;
            replyHolder.bind(topicGroup.getReplies().get(childPosition));
            // only the last reply of a group casts the card shadow
            if (childPosition == topicGroup.getReplies().size() - 1) {
                View itemView = replyHolder.itemView;
                // setElevation needs API 21; the else branch resets it because a recycled holder
                // may still carry the shadow from an earlier last-reply row.
                if (Build.VERSION.SDK_INT >= 21) {
                    itemView.setElevation(this.context.getResources().getDimension(R.dimen.card_shadow_size));
                }
            } else {
                View itemView = replyHolder.itemView;
                if (Build.VERSION.SDK_INT >= 21) {
                    itemView.setElevation(0.0F);
                }
            }
        }

    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, int viewType) {
        if (viewType == suggestionViewType) {
            // Passes true for the last string directly before the first topic group, or for the
            // final item when the list has at most five items (index below 5); otherwise false.
            if ((groupPosition + 1 < this.items.size() && this.getGroupItemViewType(groupPosition + 1) == postViewType) || groupPosition == this.items.size() - 1 && groupPosition < 5) {
                ((SearchInterestViewHolder) holder).bind((String) this.items.get(groupPosition), true);
            } else {
                ((SearchInterestViewHolder) holder).bind((String) this.items.get(groupPosition), false);
            }

            ImageView view = ((ImageView) ((SearchInterestViewHolder) holder).itemView.findViewById(R.id.searchlist_search_arrowicon));
            // groupPosition is captured at bind time; every list change here calls
            // notifyDataSetChanged, which rebinds rows and refreshes the captured index.
            if (this.historyDeleteMode) {
                view.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(),  R.drawable.history_delete, R.drawable.history_delete));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        deleteClickListener.onItemClick(clickedView, groupPosition);
                    }
                });
            } else {
                view.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(),  R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        arrowClickListener.onItemClick(clickedView, groupPosition);
                    }
                });
            }
        } else if (holder instanceof TopicSearchHolder) {
            // Topic rows get the group's topic together with the activity's forum status.
            TopicWithReplies topicGroup = (TopicWithReplies) this.items.get(groupPosition);
            ((TopicSearchHolder) holder).bind(topicGroup.getTopic(), this.context.getForumStatus());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Only topic groups have children, so other view types return null. Reply holders get this
        // adapter as their action handler and the keyword current at creation.
        return viewType == postViewType ? new ForumReplyViewHolder(this.inflater.inflate(R.layout.card_reply_layout, parent, false), lightTheme, this.keyword, this) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        if (viewType == clearHistoryViewType)
            return new ClearHistoryHolder(this.inflater.inflate(R.layout.clear_history_layout, parent, false), this.arrowClickListener, context);

        if (viewType == suggestionViewType) {
            return new SearchInterestViewHolder(this.inflater.inflate(R.layout.searchlist_search_interestitem, parent, false), this.arrowClickListener);
        }
        // Any other type is a topic group; when the layout params allow margins, its card gets a
        // 12dp top margin and zero bottom margin.
        View view = this.inflater.inflate(R.layout.forum_search_topicgroup_layout, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DisplayUtils.dpToPx(context, 12f);
        }

        return new TopicSearchHolder(view, this.keyword);
    }

    @Override
    public void dispatchCardAction(CardActionName actionName, int position) {
        // Maps a flat row position back to a group. Each group takes one header row plus its
        // children, so childOffset counts the children of earlier groups and groupStart =
        // groupIndex + childOffset. Example: groups with 2 and 3 replies take rows 0-2 and 3-6,
        // and position 5 falls in group 1 as reply 5 - 3 - 1 = 1. A position outside every group
        // does nothing.
        int childOffset = 0;

        for (int groupIndex = 0; groupIndex < this.getGroupCount(); childOffset += this.getChildCount(groupIndex++)) {
            int groupStart = groupIndex + childOffset;
            int groupEnd = this.getChildCount(groupIndex) + groupStart;
            if (position >= groupStart && position <= groupEnd) {
                // Subtracting 1 skips the group's header row, so the reply actions depend on the
                // position belonging to a reply row.
                int iReplyLocal = position - groupStart - 1;
                TopicReplyInfoBean replyInfoBean;
                Topic sourceTopic;
                switch (actionName) {
                    case DiscussionCard_ItemClickAction:
                        sourceTopic = ((TopicWithReplies) this.items.get(groupIndex)).getTopic();
                        this.actionListener.onCardAction(actionName, sourceTopic);
                        break;
                    case DiscussionCard_ReplyArea_ClickAction:
                    case DiscussionCard_ReplyArea_OpenProfileAction:
                        TopicWithReplies topicWithReplies = (TopicWithReplies) this.items.get(groupIndex);
                        replyInfoBean = topicWithReplies.getReplies().get(iReplyLocal);
                        sourceTopic = topicWithReplies.getTopic();
                        // A fresh Topic combines the parent topic's id and title with the reply's
                        // post id and author fields, leaving the stored group untouched.
                        Topic topic = new Topic();
                        topic.setId(sourceTopic.getId());
                        topic.setTitle(sourceTopic.getTitle());
                        topic.setPostId(replyInfoBean.getPostId());
                        topic.setIconUrl(replyInfoBean.getUserIconUrl());
                        topic.setDisplayUsername(replyInfoBean.getUserName());
                        topic.setAuthorId(replyInfoBean.getUserId());
                        this.actionListener.onCardAction(actionName, topic);
                }
                // The list is refreshed after any matched position, including action names the
                // switch does not handle.
                notifyDataSetChanged();
                return;
            }
        }
    }

    public boolean hasItems() {
        return this.items.size() > 0;
    }

    public boolean isEmpty() {
        return this.items.size() == 0;
    }

    /**
     * The index must point at a String item, or the cast fails.
     */
    public String getHistoryItem(int index) {
        return (String) this.items.get(index);
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Removes every String, including the clear-history row, and keeps the topic groups in their
     * order.
     */
    public void clearHistoryItems() {
        if (this.items != null) {
            Iterator iterator = this.items.iterator();

            while (iterator.hasNext()) {
                if (iterator.next() instanceof String) {
                    iterator.remove();
                }
            }

            this.notifyDataSetChanged();
        }
    }

    public void removeTopicItems() {
        if (this.items != null) {
            // Keeps only the run of strings before the first non-string item; everything from the
            // first topic group onward is dropped, strings included.
            ArrayList leadingStrings = new ArrayList();
            Iterator iterator = this.items.iterator();

            while (iterator.hasNext()) {
                Object object = iterator.next();
                if (!(object instanceof String)) {
                    break;
                }

                leadingStrings.add(object);
            }

            this.items.clear();
            this.items.addAll(leadingStrings);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Groups are merged by topic id. An incoming group whose topic already has a group appends its
     * replies to that group; otherwise it is added at the end. Two incoming groups with the same
     * id merge as well, because the first is added before the second is checked. Nothing happens
     * unless StringUtils.isNotEmpty accepts the list.
     */
    public void addTopicGroups(List<TopicWithReplies> topicGroups) {
        if (StringUtils.isNotEmpty(topicGroups)) {
            new ArrayList();

            for (TopicWithReplies topicWithReplies : topicGroups) {
                boolean isNewTopic = true;
                Iterator iterator = this.items.iterator();

                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    if (item instanceof TopicWithReplies && topicWithReplies.getTopic().getId().equals(((TopicWithReplies) item).getTopic().getId())) {
                        ((TopicWithReplies) item).getReplies().addAll(topicWithReplies.getReplies());
                        isNewTopic = false;
                        break;
                    }
                }

                if (isNewTopic) {
                    this.items.add(topicWithReplies);
                }
            }

            this.notifyDataSetChanged();
            // Expanding every group after the refresh shows the replies and keeps the child counts
            // used by dispatchCardAction in line with the rows on screen.
            this.expandableManager.expandAll();
        }

    }

    public void showHistoryList(ArrayList<String> list) {
        // Delete mode is switched off even when the list is empty and the rows stay unchanged.
        this.historyDeleteMode = false;
        if (StringUtils.isNotEmpty(list)) {
            Iterator iterator = this.items.iterator();

            while (iterator.hasNext()) {
                if (iterator.next() instanceof String) {
                    iterator.remove();
                }
            }

            // The old strings are dropped and the new list goes in front of the remaining topic
            // groups, keeping the strings-first order.
            ArrayList merged = new ArrayList();
            merged.addAll(list);
            merged.addAll(this.items);
            this.items.clear();
            this.items.addAll(merged);
            this.notifyDataSetChanged();
        }

    }

    public void showDeletableHistory(ArrayList<String> list) {
        // Delete mode is switched on before the list check, so string rows bound later show the
        // delete icon.
        this.historyDeleteMode = true;
        if (StringUtils.isNotEmpty(list)) {
            Iterator iterator = this.items.iterator();

            while (iterator.hasNext()) {
                if (iterator.next() instanceof String) {
                    iterator.remove();
                }
            }

            ArrayList historyList = new ArrayList();
            historyList.addAll(list);
            // The clear-history row goes after the history strings and before any topic groups.
            historyList.add(clearHistoryType);
            historyList.addAll(this.items);
            this.items.clear();
            this.items.addAll(historyList);
            this.notifyDataSetChanged();
        }

    }
}
