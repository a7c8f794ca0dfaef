/*
 * Holds two Group lists that the category screen fills: setTags replaces the child tags,
 * addResults appends each page of forums, and both refresh the whole list. Every count, id, view
 * type and bind goes through group(). That method maps a group position to a Group and skips the
 * tag group when it is empty, so position 0 is the results group whenever there are no tags.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A category page in two groups, both always open: the category's child tags (group type 1, shown
 * only when it has some) and the forums found for it (group type 2). Each group is a title row and
 * its children, so a flat position counts one row per title and one per child. Taps go to the
 * click listener with the flat position.
 */
final class CategoryAdapter extends AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    /**
     * The group types also serve as group ids and group view types.
     */
    static final int GROUP_TAGS = 1;
    static final int GROUP_RESULTS = 2;
    /**
     * Child view types: a tag tile or a forum row.
     */
    private static final int CHILD_TAG = 1;
    private static final int CHILD_RESULT = 2;

    private final CategoryActivity activity;
    private final ItemClickListener clickListener;
    private final Group tagGroup = new Group(GROUP_TAGS);
    private final Group resultGroup = new Group(GROUP_RESULTS);

    /**
     * Stable ids come from getGroupId and getChildId.
     */
    CategoryAdapter(CategoryActivity activity, RecyclerViewExpandableItemManager manager, ItemClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        setHasStableIds(true);
    }

    Group getTagGroup() {
        return tagGroup;
    }

    Group getResultGroup() {
        return resultGroup;
    }

    /**
     * Replaces rather than appends. A null or empty list clears the tags, which drops the tag
     * group and moves the results to group position 0.
     */
    void setTags(ArrayList<InterestTag> tags) {
        tagGroup.items.clear();
        if (tags != null) {
            tagGroup.items.addAll(tags);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one page; a null list throws. Nothing removes duplicates, so a page added twice
     * shows twice.
     */
    void addResults(List results) {
        resultGroup.items.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * With tags, 0 maps to tags and any other position to results; without tags, every position
     * maps to results, so callers check the range themselves, as getChildCount does.
     */
    private Group group(int groupPosition) {
        if (tagGroup.items.isEmpty()) {
            return resultGroup;
        }
        return groupPosition == 0 ? tagGroup : resultGroup;
    }

    @Override
    public int getGroupCount() {
        // Example: 3 tags and 10 forums give 2 groups and 2 titles + 13 children = 15 flat rows;
        // no tags gives 1 group and 11 rows.
        return tagGroup.items.isEmpty() ? 1 : 2;
    }

    @Override
    public int getChildCount(int groupPosition) {
        return groupPosition < 0 || groupPosition >= getGroupCount() ? 0 : group(groupPosition).items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return group(groupPosition).type;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its index within its group, so appending results leaves the existing ids
        // unchanged.
        return childPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // Out-of-range positions give view type 0.
        return groupPosition < 0 || groupPosition >= getGroupCount() ? 0 : group(groupPosition).type;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return group(groupPosition).type == GROUP_TAGS ? CHILD_TAG : CHILD_RESULT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Both group types use the same title layout.
        return new GroupTitleViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_group_title, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CHILD_TAG) {
            return new InterestTagViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_explore_category, parent, false), clickListener);
        }
        return new RecommendedGroupViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_recommended_group, parent, false),
                clickListener, RecommendedGroupViewHolder.GroupChannel.NULL);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        // The title follows the group type, not the position, because the results group can sit at
        // position 0.
        String title = group(groupPosition).type == GROUP_TAGS ? activity.getString(R.string.blogsallcategories)
                : activity.getString(R.string.search_directory_result);
        ((GroupTitleViewHolder) holder).bindTitle(groupPosition, title);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        Object item = group(groupPosition).items.get(childPosition);
        // A tag holder binds only an InterestTag; any item in a results row is passed to bindForum
        // as it is.
        if (holder instanceof InterestTagViewHolder && item instanceof InterestTag) {
            ((InterestTagViewHolder) holder).bindTag((InterestTag) item);
        } else if (holder instanceof RecommendedGroupViewHolder) {
            ((RecommendedGroupViewHolder) holder).bindForum(item);
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false means a tap never collapses or expands a group.
        return false;
    }

    @Override
    public boolean getInitialGroupExpandedState(int groupPosition) {
        return true;
    }

    /** The rows of one group. */
    static final class Group {
        final int type;
        /**
         * Mixed kinds: InterestTag objects in the tag group, forum objects from the search pages
         * in the results group.
         */
        private final ArrayList<Object> items = new ArrayList<Object>();

        Group(int type) {
            this.type = type;
        }

        ArrayList<Object> getItems() {
            return items;
        }
    }
}
