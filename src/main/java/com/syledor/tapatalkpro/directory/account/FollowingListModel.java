/*
 * Maps positions in an expandable list onto a list of followed forum items. Each position range
 * starts with placeholder slots counted by getHeaderCount: one for the header, one for the footer
 * tip, and one more when the context is FollowingGroupsActivity. The forums follow those slots.
 * getItem, getStableId, moveForum and removeForum subtract that count before indexing into forums.
 * Subscribed subforums are cached per forum id in subforumMap. getSubforum and getSubforumCount
 * fill the cache lazily, setSubforumMap fills it in bulk, and removeSubforum and removeForum edit
 * it. The context's type also decides whether a trailing add-more slot exists.
 */
package com.syledor.tapatalkpro.directory.account;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FollowingListModel {

    /**
     * Each visible flag adds one slot to getHeaderCount, which shifts every forum position by one.
     */
    private boolean headerVisible = false;
    private boolean footerVisible = false;

    private ArrayList<ForumListItem> forums;
    /**
     * Subscribed subforums keyed by forum id. The map is created on first use, so it can still be
     * null before any lookup.
     */
    private HashMap<Integer, List<Subforum>> subforumMap;
    private Context context;

    public FollowingListModel(ArrayList<ForumListItem> forums, Context context) {
        setForums( null);
        this.context = context;
    }

    private boolean isNotFollowingGroups() {
        return ! (context instanceof FollowingGroupsActivity);
    }

    /**
     * True for header slots and for any position past the last forum, since neither holds a
     * TapatalkForum.
     */
    private boolean isPlaceholder(int groupPosition) {
        return isBeyondForums(groupPosition) || isHeaderPosition(groupPosition);
    }

    /**
     * For example, with 3 forums and a header count of 2, positions 5 and above are beyond the
     * forums.
     */
    private boolean isBeyondForums(int groupPosition) {
        return groupPosition >= forums.size() + getHeaderCount();
    }

    /**
     * Turns a list index into an adapter position. With two header slots, index 1 becomes position
     * 3, and a forum that is not found stays -1.
     */
    public int getForumPosition(TapatalkForum forum) {
        int index = forums.indexOf(forum);
        return index == -1 ? -1 : index + getHeaderCount();
    }

    /**
     * Returns the index the subforum had in the cached list before removal, so the caller can
     * locate the removed child. It returns -1 when there is no cache, the forum has no entry, or
     * the subforum is absent, and only the cached list is edited.
     */
    public int removeSubforum(TapatalkForum forum, Subforum subforum) {
        int index = -1;
        if (subforumMap == null) return index;

        if (subforumMap.containsKey(forum.getId())) {
            List<Subforum> subforums = subforumMap.get(forum.getId());
            index = subforums.indexOf(subforum);
            subforums.remove(subforum);
        }
        return index;
    }

    public Object getSubforum(int groupPosition, int childPosition) {
        if (isPlaceholder(groupPosition)) return null;

        TapatalkForum forum = (TapatalkForum) getItem(groupPosition);
        List<Subforum> subforums;
        // The cache is created lazily here, so the first lookup for a forum stores its list and
        // later lookups reuse it.
        if (subforumMap == null) subforumMap = new HashMap<>();
        if (subforumMap.containsKey(forum.getId())) {
            subforums = subforumMap.get(forum.getId());
        } else {
            subforums = forum.getSubscribeSubForumsFilterByName();
            // A null list is stored as an empty one, so the forum is not queried again on the next
            // lookup.
            if (subforums == null) subforums = new ArrayList<>();
            subforumMap.put(forum.getId(), subforums);
        }
        // A child position past the end returns null instead of throwing.
        return subforums.size() > childPosition ? subforums.get(childPosition) : null;
    }

    public Object getChildItem(int groupPosition, int childPosition) { return getSubforum(groupPosition, childPosition); }

    /**
     * A non-null map replaces the cache outright. A null map rebuilds the cache from the current
     * forums and reuses the existing map instance when there is one.
     */
    public void setSubforumMap(HashMap<Integer, List<Subforum>> subforumMap) {
        if (forums == null) return;

        if (subforumMap != null) {
            this.subforumMap = subforumMap;
            return;
        }

        if (this.subforumMap == null) {
            this.subforumMap = new HashMap<>();
        } else {
            this.subforumMap.clear();
        }

        // Only TapatalkForum items get an entry; other ForumListItem kinds are skipped.
        for (ForumListItem item : forums) {
            if (item instanceof TapatalkForum) {
                TapatalkForum forum = (TapatalkForum) item;
                List<Subforum> subforums = forum.getSubscribeSubForumsFilterByName();
                if (subforums == null) subforums = new ArrayList<>();
                this.subforumMap.put(forum.getId(), subforums);
            }
        }
    }

    /**
     * The model always keeps the same list instance: old items are cleared and the new ones copied
     * in. Callers holding the list from getForums therefore see the new content. A null or empty
     * argument leaves the list empty.
     */
    public void setForums(List<ForumListItem> forums) {
        if (this.forums != null) {
            this.forums.clear();
        }

        if (this.forums == null) {
            this.forums = new ArrayList<>();
        }

        if (forums == null || forums.size() == 0) return;

        this.forums.addAll(forums);
    }

    public void setHeaderVisible(boolean visible) {
        this.headerVisible = visible;
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    public boolean isHeaderPosition(int groupPosition) {
        return groupPosition < getHeaderCount();
    }

    /**
     * Returns 1 on every screen except the groups page. This slot is the add-more entry that
     * getTotalCount counts after the forums.
     */
    public int getGroupsHeaderCount() {
        return isNotFollowingGroups() ? 1 : 0;
    }

    /**
     * Packs both ids into one int as forum id times 10000 plus subforum id. Forum 12 with subforum
     * "34" gives 120034, and forum 12 with no subforum at that child gives 120000. A non-numeric
     * id uses its hash modulo 10000, which in Java can be negative. Placeholder positions and a
     * missing forum give 0.
     */
    public int getSubforumItemId(int groupPosition, int childPosition) {
        int id = 0;
        if (isPlaceholder(groupPosition)) return id;

        TapatalkForum forum = (TapatalkForum) getItem(groupPosition);
        if (forum == null) return id;

        Subforum subforum = (Subforum) getSubforum(groupPosition, childPosition);
        if (subforum == null) {
            id = forum.getId() * 10000;
        } else {
            int subforumId;
            try {
                subforumId = Integer.valueOf(subforum.getSubforumId());
            } catch (NumberFormatException e) {
                // non-numeric subforum ids fall back to a hash bucket
                subforumId = subforum.getSubforumId().hashCode() % 10000;
            }
            id = forum.getId() * 10000 + subforumId;
        }
        // The result is reduced modulo 134217727, so 120034 passes through unchanged.
        return (int)(id % 134217727L);
    }

    public void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
    }

    /**
     * The footer tip sits right after the header when the header is shown: position 1 with a
     * header, position 0 without. It is false whenever the footer is hidden.
     */
    public boolean isTipPosition(int position) {
        if (!footerVisible) return false;
        return position == (headerVisible ? 1 : 0);
    }

    /**
     * For example, with header and footer both visible on the groups page the count is 3, so the
     * first forum sits at position 3.
     */
    public int getHeaderCount() {
        int count = 0;
        if (headerVisible) count ++;
        if (footerVisible) count ++;
        if (context instanceof FollowingGroupsActivity) count ++;
        return count;
    }

    /**
     * Both arguments are adapter positions, and a move with either end outside the forums is
     * ignored. Removing and then inserting shifts the items in between: moving 0 to 2 in [a, b, c]
     * gives [b, c, a].
     */
    public void moveForum(int fromPosition, int toPosition) {
        fromPosition = fromPosition - getHeaderCount();
        toPosition = toPosition - getHeaderCount();
        if (fromPosition < 0 || fromPosition >= forums.size() || toPosition < 0 || toPosition >= forums.size()) return;

        ForumListItem f = forums.remove(fromPosition);
        forums.add(toPosition, f);
    }

    /**
     * Only position 0 can qualify, and only when a header is shown or the screen is the groups
     * page.
     */
    public boolean isFirstPosition(int position) {
        if (!headerVisible && !(context instanceof FollowingGroupsActivity)) return false;
        return position == 0;
    }

    public ArrayList<ForumListItem> getForums() {
        return forums;
    }

    /**
     * The add-more slot sits directly after the last forum and exists only off the groups page.
     * For example, 3 forums with a header count of 1 put it at position 4.
     */
    public boolean isAddMorePosition(int position) {
        return isNotFollowingGroups() && position == forums.size() + getHeaderCount();
    }

    /**
     * The total is the forums, plus the header slots, plus one add-more slot when not on the
     * groups page.
     */
    public int getTotalCount() {
        return  forums.size() + getHeaderCount() + getGroupsHeaderCount();
    }

    /**
     * Uses the same lazy cache fill as getSubforum, so the child count and child lookups read the
     * same list.
     */
    public int getSubforumCount(int groupPosition) {
        if (isPlaceholder(groupPosition)) return 0;

        TapatalkForum forum = (TapatalkForum) getItem(groupPosition);

        List<Subforum> subforums;
        if (subforumMap == null) subforumMap = new HashMap<>();
        if (subforumMap.containsKey(forum.getId())) {
            subforums = subforumMap.get(forum.getId());
        } else {
            subforums = forum.getSubscribeSubForumsFilterByName();
            if (subforums == null) subforums = new ArrayList<>();
            subforumMap.put(forum.getId(), subforums);
        }
        return subforums.size();
    }

    /**
     * The add-more check runs first, so that slot never reaches forums.get. Header slots return
     * "less_tags" on the groups page and "header_tip" elsewhere.
     */
    public Object getItem(int position) {
        int index;

        if (isBeyondForums(position) && isAddMorePosition(position)) {
           return "less_tags";
        }

        if (isHeaderPosition(position)) {
            if (context instanceof FollowingGroupsActivity) {
                return "less_tags";
            }
            return "header_tip";
        }

        index = position - getHeaderCount();
        return forums.get(index);
    }

    /**
     * Placeholder slots use the hash of their marker string. Forums use id times 10000, the same
     * base that getSubforumItemId uses for their children.
     */
    public int getStableId(int position) {
        int id;
        if (isBeyondForums(position) || isHeaderPosition(position)) {
            id = getItem(position).hashCode();
        } else {
            id = ((TapatalkForum) getItem(position)).getId() * 10000;
        }

        return (int)(id % 134217727L);
    }

    /**
     * Returns the removed item, or null for a header slot or an out-of-range position. A removed
     * TapatalkForum also loses its subforum cache entry.
     */
    public ForumListItem removeForum(int groupPosition) {
        ForumListItem forum = null;
        groupPosition = groupPosition - getHeaderCount();
        if (groupPosition < 0 || groupPosition >= forums.size()) return forum;
        forum = forums.remove(groupPosition);
        if (forum instanceof TapatalkForum) {
            int id = ((TapatalkForum)forum).getId();
            subforumMap.remove(id);
        }
        return forum;
    }
}
