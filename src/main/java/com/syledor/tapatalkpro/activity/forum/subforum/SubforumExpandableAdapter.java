/*
 * Feeds an expandable RecyclerView of subforums from a SubforumListModel. Each group is a
 * subforum; in grouped mode its children are the child subforums read from DaoManager. Flat
 * adapter positions are turned into packed group and child positions through
 * RecyclerViewExpandableItemManager before the model is read. Group rows are category titles or
 * subforum rows, and child rows are subforum rows or an image strip; view type numbers link the
 * get*ViewType methods to the matching create methods. Clicks are passed to a SubforumListener,
 * which must be set through setListener before any row is tapped.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.content.Context;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tools.AdapterLifecycle;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

public final class SubforumExpandableAdapter extends AbstractExpandableItemAdapter
        implements  com.brandongogetap.stickyheaders.a.b, AdapterLifecycle{

    /**
     * Passed to each group subforum holder as setUseParentForumName when that holder is created.
     */
    private boolean compactMode;
    /**
     * Passed to group subforum holders as setShowChildCount, only at creation, so a change reaches
     * only holders created later.
     */
    private boolean iconsVisible;
    /**
     * Set by setSubforums; decides whether groups with children render as title rows and whether
     * refresh expands every group.
     */
    private boolean groupedMode;
    /**
     * Given to group subforum holders when they are created.
     */
    private boolean clickable = true;
    private LayoutInflater inflater;
    SubforumListener listener;
    /**
     * Supplied by the caller; turns flat adapter positions into packed group and child positions
     * for every lookup.
     */
    RecyclerViewExpandableItemManager expandableManager;

    // Items handed to the sticky header layout
    @Override
    public List<?> a() {
        return dataModel.buildItems();
    }

    public void setListener(SubforumListener listener) {
        this.listener = listener;
    }

    private Context context;


    /**
     * Holds the groups, their children and their image lists; every row's data is read from it.
     */
    SubforumListModel dataModel;

    private ForumStatus forumStatus;

    public SubforumExpandableAdapter(Context context, ForumStatus forumStatus, RecyclerViewExpandableItemManager expandableManager, boolean compactMode) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.inflater = LayoutInflater.from(context);
        this.expandableManager = expandableManager;
        this.dataModel = new SubforumListModel();
        this.compactMode = compactMode;
        // Stable ids come from getGroupId and getChildId, which return positions.
        setHasStableIds(true);
    }

    /**
     * A null or empty list leaves the model untouched but still sets groupedMode. In grouped mode
     * the model is cleared and rebuilt, each subforum with children looked up by forum id and
     * subforum id, and then a section titled R.string.forums is added. In flat mode the model's
     * setSubforums takes the list. Nothing is redrawn here; refresh or onDataChanged does that.
     */
    public void setSubforums(List<Subforum> subforumList, boolean grouped) {
        if (!StringUtils.isEmpty(subforumList)) {
            if (grouped) {
                dataModel.clear();
                for (Subforum subforum : subforumList) {
                    ArrayList<Subforum> subforumChildren = DaoManager.getInstance().getChildSubforums(forumStatus.getForumId(), subforum.getSubforumId());
                    dataModel.addSubforum(subforum, subforumChildren);
                }
                dataModel.addSection(context.getString(R.string.forums));
            } else
                dataModel.setSubforums(subforumList);
        }
        this.groupedMode = grouped;
    }


    public void setIconsVisible(boolean iconsVisible) {
        this.iconsVisible = iconsVisible;
    }


    /**
     * The packed position has child -1 for a group row. In grouped mode a header is a group row of
     * type 0; in flat mode only group 0 counts. Example: when grouped, a title at group 2 returns
     * true, and its child at index 0 returns false.
     */
    public boolean isHeaderPosition(int position) {
        if (position < 0) return false;
        final long exposedPos = expandableManager.getExpandablePosition(position);
        int groupPos = RecyclerViewExpandableItemManager.getPackedPositionGroup(exposedPos);
        if (groupedMode) {
            int childPos = RecyclerViewExpandableItemManager.getPackedPositionChild(exposedPos);
            return getGroupItemViewType(groupPos) == 0 && childPos == -1;
        } else {
            return groupPos == 0;
        }
    }

    /**
     * For a child row this returns the subforum of its group, not the child itself.
     */
    public Subforum getSubforum(int position) {
        final long exposedPos = expandableManager.getExpandablePosition(position);
        int groupPos = RecyclerViewExpandableItemManager.getPackedPositionGroup(exposedPos);
        return dataModel.getSubforum(groupPos);
    }

    public void clear() {
        dataModel.clear();
        this.notifyDataSetChanged();
    }

    public void setClickable(boolean b) {
        clickable = false;
    }

    /**
     * Expanding all groups after a redraw keeps grouped children visible, and since
     * onCheckCanExpandOrCollapseGroup returns false, users cannot collapse them.
     */
    public void refresh() {
        this.notifyDataSetChanged();
        if (groupedMode)
            expandableManager.expandAll();
    }

    private boolean elevationEnabled = false;

    public void enableElevation(boolean enable) {
        this.elevationEnabled = true;
    }

    /**
     * Holders are recycled, so every call sets both the margin and the elevation, either to 2 dp
     * or back to zero. Nothing happens unless elevation was enabled, the layout params carry
     * margins, and the device runs Lollipop or later, where View.setElevation exists.
     */
    private void applyElevation(RecyclerView.ViewHolder holder, boolean enabled) {
        if (!elevationEnabled) return;
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (enabled) {
                ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, DisplayUtils.dpToPx(context, 2.0f));
                holder.itemView.setLayoutParams(params);
                holder.itemView.setElevation(DisplayUtils.dpToPx(context, 2.0f));
            } else {
                ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
                holder.itemView.setLayoutParams(params);
                holder.itemView.setElevation(0);
            }
        }
    }

    public boolean isEmpty() {
        // Empty when the data model holds no subforums.
        return !dataModel.hasSubforums();
    }


    @Override
    public int getChildCount(int groupPosition) {
        return dataModel.getItemChildCount(groupPosition);
    }

    /**
     * Child ids repeat across groups because each is only the index inside its group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // Indexes below the group's child subforum count are subforum rows (0), the index equal to
        // that count is the image strip (1), and anything else is 2. Example: with 3 children,
        // indexes 0-2 give 0, 3 gives 1 and 4 gives 2.
        int numChildren = dataModel.getChildrenSize(groupPosition);
        if (childPosition >= 0 && childPosition < numChildren)
            return 0;
        else if (childPosition == numChildren)
            return 1;
        else return 2;
    }

    @Override
    public int getGroupCount() {
        return dataModel.getCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // Only grouped mode with children gives the title type 0; every other group, including all
        // groups in flat mode, is a subforum row of type 1.
        return (dataModel.hasChildren(groupPosition) && groupedMode) ? 0/*PARENT_SUBFORUM*/ : 1;/*COLLAPSED_SUBFORUM*/
    }


    public void onDataChanged() {
        this.notifyDataSetChanged();
    }

    public void onItemChanged(Object o) {

    }


    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, @IntRange(from = -8388608L, to = 8388607L) int viewType) {
        // The last child of a group, counted by getItemChildCount, is raised and the others are
        // reset.
        applyElevation(holder, childPosition == dataModel.getItemChildCount(groupPosition) - 1);
        if (holder instanceof SubforumViewHolder2) {
            SubforumViewHolder2 viewHolder = (SubforumViewHolder2) holder;
            Subforum subforum = dataModel.getChild(groupPosition, childPosition);
            viewHolder.bind(forumStatus, subforum);
        } else if (holder instanceof ImageListHolder) {
            ImageListHolder holder1 = (ImageListHolder) holder;
            // An image strip row takes its group's image list from the model.
            holder1.setImages(dataModel.getImageList2(groupPosition));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, @IntRange(from = -8388608L, to = 8388607L) int viewType) {
        RecyclerView.ViewHolder holder =null;
        if(viewType ==0) {
            SubforumViewHolder2 viewHolder = new SubforumViewHolder2(inflater.inflate(R.layout.subforum_itemview, parent, false),false, false);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions are looked up when the click happens, not at creation, because a
                    // recycled holder may show another row; both stay -1 when the holder has no
                    // adapter position.
                    int groupPosition = -1, childPosition = -1;
                    RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(v);
                    if (holder != null) {
                        final int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            final long exposedPos = expandableManager.getExpandablePosition(adapterPosition);
                            groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(exposedPos);
                        }
                    }
                    holder = RecyclerViewAdapterUtils.getViewHolder(v);
                    if (holder != null) {
                        final int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            final long exposedPos = expandableManager.getExpandablePosition(adapterPosition);
                            childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(exposedPos);
                        }
                    }
                    // Group and child come from the same packed position, so together they name
                    // the child that the tapped row shows.
                    listener.onSubforumClick(dataModel.getChild(groupPosition, childPosition));

                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int groupPosition = -1, childPosition = -1;
                    RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(v);
                    if (holder != null) {
                        final int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            final long exposedPos = expandableManager.getExpandablePosition(adapterPosition);
                            groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(exposedPos);
                        }
                    }
                    holder = RecyclerViewAdapterUtils.getViewHolder(v);
                    if (holder != null) {
                        final int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            final long exposedPos = expandableManager.getExpandablePosition(adapterPosition);
                            childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(exposedPos);
                        }
                    }
                    // A long click asks the listener to subscribe to that child and consumes the
                    // event.
                    listener.onSubforumSubscribe(dataModel.getChild(groupPosition, childPosition));
                    return true;
                }
            });
            holder=viewHolder;
        } else if(viewType ==1){
            ImageListHolder holder1 = new ImageListHolder(inflater.inflate(R.layout.layout_only_recyclerview, parent, false));
            holder=holder1;
        }
        return holder;
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Groups never expand or collapse by touch; expansion comes only from refresh.
        return false;
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, @IntRange(from = -8388608L, to = 8388607L) int viewType) {
        // Title rows bind only the subforum; subforum rows also get the forum status.
        if (holder instanceof SubforumTitleHolder) {
            SubforumTitleHolder viewHolder = (SubforumTitleHolder) holder;
            Subforum subforum = dataModel.getSubforum(groupPosition);
            viewHolder.bind(subforum);
        } else if (holder instanceof SubforumViewHolder2) {
            // Only the last group row is raised; other rows are reset because holders are
            // recycled.
            applyElevation(holder, groupPosition == dataModel.getCount() - 1);
            SubforumViewHolder2 viewHolder = (SubforumViewHolder2) holder;
            Subforum subforum = dataModel.getSubforum(groupPosition);
            viewHolder.bind(forumStatus, subforum);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, @IntRange(from = -8388608L, to = 8388607L) int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType ==0) {
            // Type 0 is a category title whose more-action icon asks the listener to unsubscribe
            // from that group's subforum.
            SubforumTitleHolder titleHolder = new SubforumTitleHolder(inflater.inflate(R.layout.layout_category_title, parent, false));
            titleHolder.moreActionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int groupPos = -1;
                    RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(v);
                    if (holder != null) {
                        final int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            final long exposedPos = expandableManager.getExpandablePosition(adapterPosition);
                            groupPos = RecyclerViewExpandableItemManager.getPackedPositionGroup(exposedPos);
                        }
                    }
                    listener.onSubforumUnsubscribe(dataModel.getSubforum(groupPos));
                }
            });
            holder= titleHolder;
        } else if(viewType ==1){
            // Type 1 rows read clickable, iconsVisible and compactMode now, at creation time.
            SubforumViewHolder2 viewHolder = new SubforumViewHolder2(inflater.inflate(R.layout.subforum_itemview, parent, false), false, clickable);
            viewHolder.setShowChildCount(iconsVisible);
            viewHolder.setUseParentForumName(compactMode);
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int groupPos = -1;
                    RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(v);
                    if (holder != null) {
                        final int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            final long exposedPos = expandableManager.getExpandablePosition(adapterPosition);
                            groupPos = RecyclerViewExpandableItemManager.getPackedPositionGroup(exposedPos);
                        }
                    }
                    // A long click asks the listener to subscribe to the group's subforum and
                    // consumes the event.
                    listener.onSubforumSubscribe(dataModel.getSubforum(groupPos));
                    return true;
                }
            });
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int groupPos = -1;
                        RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(v);
                        if (holder != null) {
                            final int adapterPosition = holder.getAdapterPosition();
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                final long exposedPos = expandableManager.getExpandablePosition(adapterPosition);
                                groupPos = RecyclerViewExpandableItemManager.getPackedPositionGroup(exposedPos);
                            }
                        }
                        // A tap passes the group's own subforum to the listener.
                        listener.onSubforumClick(dataModel.getSubforum(groupPos));
                    }
                });
                holder=viewHolder;
        } else {
            // Any other type gets a title row with no click listener.
            holder=new SubforumTitleHolder(inflater.inflate(R.layout.layout_category_title, parent, false) );
        }
        return holder;
    }

}
