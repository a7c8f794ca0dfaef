/*
 * Drives the search list for one forum as an expandable adapter in which every row is a group with
 * no children. One mixed list holds suggestion or history strings, a trailing clear-history marker
 * string and Subforum results. Each row's type comes from the element's runtime class and value,
 * so the setters below decide what appears purely by what they put in the list. A mode flag set by
 * setHistory or setSuggestions decides whether string rows show a delete icon or an arrow, and
 * which of the two listeners that icon calls. Subforums are appended after the existing rows, so
 * callers first trim strings with keepLeadingSuggestions, clearItems or removeAllSuggestions.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumViewHolder2;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.directory.search.SearchInterestViewHolder;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class SearchResultAdapter extends AbstractExpandableItemAdapter {
    /**
     * Row view types returned by getGroupItemViewType; onCreateGroupViewHolder treats any value
     * other than the clear-history and suggestion types as a subforum row.
     */
    public static int VIEW_TYPE_SUGGESTION = 1;
    public static int VIEW_TYPE_SUBFORUM = 2;
    public static int VIEW_TYPE_CLEAR_HISTORY = 0;

    /**
     * TYPE_CLEAR_HISTORY is the marker string that setHistory appends, and a list element equal to
     * it renders as the clear-history row. The other two strings are not used in this adapter.
     */
    public static String TYPE_SUGGESTION = "type_suggestion";
    public static String TYPE_CLEAR_HISTORY = "type_clear_history";
    public static String TYPE_SUBFORUM = "type_subforum";

    private RecyclerViewExpandableItemManager expandableManager;
    private LayoutInflater inflater;
    private BaseForumActivity context;
    /**
     * Mixed list of String and Subforum elements. Each element is one group row, and its position
     * is also its id and the position handed to the listeners.
     */
    private ArrayList<Object> items;
    private ForumStatus forumStatus;
    ItemClickListener itemClickListener;
    ItemClickListener deleteClickListener;
    /**
     * True after setHistory and false after setSuggestions; only the suggestion-row binding reads
     * it.
     */
    private boolean showingHistory;

    public SearchResultAdapter(BaseForumActivity context, ForumStatus forumStatus,
                               RecyclerViewExpandableItemManager expandableManager,
                               ItemClickListener itemClickListener,
                               ItemClickListener deleteClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.forumStatus = forumStatus;
        this.items = new ArrayList<>();
        this.expandableManager = expandableManager;
        this.itemClickListener = itemClickListener;
        this.deleteClickListener = deleteClickListener;
        setHasStableIds(true);
    }

    /**
     * Every group reports zero children, so the rows are flat and the child callbacks here do
     * nothing.
     */
    @Override
    public final int getChildCount(int groupPosition) {
        return 0;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final int getGroupCount() {
        return items.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final int getGroupItemViewType(int groupPosition) {
        // Any String is a suggestion or history row unless it equals the marker, so "abc" gives 1
        // and TYPE_CLEAR_HISTORY gives 0; every non-String element is treated as a Subforum.
        if (items.get(groupPosition) instanceof String) {
            if (((String) items.get(groupPosition)).equals(TYPE_CLEAR_HISTORY)) {
                return VIEW_TYPE_CLEAR_HISTORY;
            } else {
                return VIEW_TYPE_SUGGESTION;
            }
        }
        return VIEW_TYPE_SUBFORUM;
    }

    @Override
    public final void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
    }

    @Override
    public final void onBindGroupViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, int viewType) {
        if (viewType == VIEW_TYPE_SUGGESTION) {

            // The flag is true when the next row is a subforum, or when this is the last row and
            // sits within the first five positions. For ["a","b"] position 1 passes; for
            // ["a","b",TYPE_CLEAR_HISTORY] position 1 fails, because the next row is the marker
            // rather than a subforum.
            if ((groupPosition + 1 < items.size() && getGroupItemViewType(groupPosition + 1) == VIEW_TYPE_SUBFORUM)
                    || (groupPosition == items.size() - 1 && groupPosition < 5)) {
                ((SearchInterestViewHolder) holder).bind((String) items.get(groupPosition), true);
            } else {
                ((SearchInterestViewHolder) holder).bind((String) items.get(groupPosition), false);
            }

            ImageView imageView = (ImageView) ((SearchInterestViewHolder) (holder)).itemView.findViewById(R.id.searchlist_search_arrowicon);

            // Holders are recycled, so both the icon and the click listener are set again on every
            // bind. The listener captures groupPosition as it was at bind time.
            if (showingHistory) {
                imageView.setImageResource(ThemeUtil.getResourceIdByTheme(TapatalkApp.getInstance().getApplicationContext(), R.drawable.history_delete, R.drawable.history_delete));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        deleteClickListener.onItemClick(v, groupPosition);
                    }
                });
            } else {
                imageView.setImageResource(ThemeUtil.getResourceIdByTheme(TapatalkApp.getInstance().getApplicationContext(), R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        itemClickListener.onItemClick(v, groupPosition);
                    }
                });
            }

        } else if (viewType == VIEW_TYPE_SUBFORUM) {
            SubforumViewHolder2 subforumViewHolder = (SubforumViewHolder2) holder;
            // The 12dp margin applies at position 0, or at positions 2 to 5 when the row above is
            // a string; position 1 never gets it. For example, ["a","b","c",subforum] gives the
            // subforum at 3 the margin, while ["a",subforum] gives the subforum at 1 none.
            View v = subforumViewHolder.itemView;
            // Extra top spacing for the first subforum row, or the one right after the suggestions
            if ((groupPosition < 6 && groupPosition > 1 && items.get(groupPosition - 1) instanceof String) || groupPosition == 0) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    marginLayoutParams.topMargin = DisplayUtils.dpToPx(context, 12.0F);
                }
            } else {
                // The margin is reset to zero so that a recycled view which once had 12dp does not
                // keep it. Views whose layout params carry no margins are left as they are.
                ViewGroup.LayoutParams params = v.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    marginLayoutParams.topMargin = 0;
                }
            }
            subforumViewHolder.bind(forumStatus, (Subforum) items.get(groupPosition));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    itemClickListener.onItemClick(v, groupPosition);
                }
            });
        }
    }

    @Override
    public final boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return false;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Clear-history rows and suggestion rows both report clicks to itemClickListener, which
        // tells them apart by view type. Only the history-mode icon uses deleteClickListener.
        if (viewType == VIEW_TYPE_CLEAR_HISTORY) {
            View v = inflater.inflate(R.layout.clear_history_layout, parent, false);
            return new ClearHistoryHolder(v, itemClickListener, context);
        } else if (viewType == VIEW_TYPE_SUGGESTION) {
            View v = inflater.inflate(R.layout.searchlist_search_interestitem, parent, false);
            return new SearchInterestViewHolder(v, itemClickListener);
        } else {
            View v = inflater.inflate(R.layout.subforum_itemview, parent, false);
            return new SubforumViewHolder2(v, false);
        }
    }

    /**
     * Keeps only the unbroken run of strings at the front and drops everything from the first
     * non-string on, e.g. ["a","b",subforum,"c"] becomes ["a","b"].
     */
    public final void keepLeadingSuggestions() {
        if (items != null) {
            ArrayList<Object> suggList = new ArrayList<>();
            for (Object o : items) {
                if (o instanceof String) {
                    suggList.add(o);
                } else {
                    break;
                }
            }
            items.clear();
            items.addAll(suggList);
        } else {
            return;
        }
        notifyDataSetChanged();
    }

    public final void removeItem(int position) {
        // Only an in-range string row is removed. A subforum position or an index past the end
        // returns without notifying.
        if (items != null && items.size() > position && items.get(position) instanceof String) {
            items.remove(position);
            // If a single string remains, such as the marker once the last history entry is gone,
            // the list is emptied so that a lone clear-history row is not shown.
            if (items.size() == 1 && items.get(0) instanceof String) {
                items.clear();
            }
        } else {
            return;
        }
        notifyDataSetChanged();
    }

    public final void setSuggestions(ArrayList<String> list) {
        // The mode flag changes even when the list is rejected. Items are replaced only when
        // StringUtils.isNotEmpty accepts the list; otherwise the old rows stay.
        showingHistory = false;
        if (StringUtils.isNotEmpty(list)) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Casts without a check, so a subforum row throws ClassCastException; callers test the view
     * type first.
     */
    public final String getSuggestion(int position) {
        return (String) items.get(position);
    }

    /**
     * Drops every string, the clear-history marker included, and leaves the subforum rows in their
     * order.
     */
    public final void removeAllSuggestions() {
        if (items != null) {
            Iterator<Object> iterator = items.iterator();
            while (iterator.hasNext()) {
                Object current = iterator.next();
                if (current instanceof String) {
                    iterator.remove();
                }
            }
        } else {
            return;
        }
        notifyDataSetChanged();
    }

    public final void setHistory(ArrayList<String> list) {
        showingHistory = true;
        if (StringUtils.isNotEmpty(list)) {
            items.clear();
            items.addAll(list);
            // The marker goes last, so the clear-history row sits below all of the history
            // entries.
            items.add(TYPE_CLEAR_HISTORY);
            notifyDataSetChanged();
        }
    }

    /**
     * Same unchecked cast as getSuggestion, this time for subforum rows.
     */
    public final Subforum getSubforum(int position) {
        return (Subforum) items.get(position);
    }

    /**
     * Appends after whatever rows are already present; a null list changes nothing and does not
     * notify.
     */
    public final void addSubforums(ArrayList<Subforum> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public final boolean isEmpty() {
        return items.size() == 0;
    }

    public final void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
