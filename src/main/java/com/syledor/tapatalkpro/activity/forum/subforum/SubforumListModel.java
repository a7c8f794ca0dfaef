/*
 * Holds subforums for a grouped list. subforums is the ordered list of groups that positions
 * index, and subforumChildren maps each group to its child rows in insertion order. addSubforum
 * files a subforum either as a group with children or into standaloneSubforums, and a later
 * addSection call wraps the standalone ones under a synthetic, non-subscribable section group.
 * buildItems flattens the map into one placeholder item per row, inserting sticky header markers
 * between groups. Every position-based getter treats an out-of-range position as empty instead of
 * throwing.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.support.annotation.Nullable;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SubforumListModel {

    // Subforums
    private LinkedHashMap<Subforum, List<Subforum>> subforumChildren = new LinkedHashMap<>();
    private List<Subforum> subforums                                 = new ArrayList<>();
    private List<Subforum> standaloneSubforums                       = new ArrayList<>();

    SubforumListModel(){}

    private boolean isInvalidPosition(int groupPosition) {
        return groupPosition < 0 || groupPosition >= subforums.size();
    }

    /**
     * Counts the child rows plus one extra row when the group has at least three images; for
     * example, 4 children and 3 images give 5. A group with no entry in the map gives 0 even if it
     * has images.
     */
    final int getItemChildCount(int groupPosition) {

        if (isInvalidPosition(groupPosition)) {
            return 0;
        }

        Subforum subforum = subforums.get(groupPosition);

        int imageCount = subforum.getImageList() != null && subforum.getImageList().size() >= 3 ? 1 : 0;

        if (subforumChildren.get(subforum) != null) {
            return subforumChildren.get(subforum).size() + imageCount;
        }

        return 0;
    }

    @Nullable
    final Subforum getChild(int groupPosition, int childPosition) {

        if (isInvalidPosition(groupPosition)) {
            return null;
        }

        Subforum subforum = subforums.get(groupPosition);

        List<Subforum> children = subforumChildren.get(subforum);
        // Bounds are checked against the child list only, so the extra image row counted by
        // getItemChildCount gives null here.
        if (children == null || childPosition < 0 || childPosition >= children.size()) {
            return null;
        }

        return subforumChildren.get(subforum).get(childPosition);
    }

    final void clear() {
        subforumChildren.clear();
        subforums.clear();
        standaloneSubforums.clear();
    }

    final void addSubforum(Subforum subforum, List<Subforum> childs) {
        // A subforum becomes a group only when it has children and isSubOnly is true; otherwise it
        // becomes standalone and any children passed are not kept.
        if (!StringUtils.isEmpty(childs) && subforum.isSubOnly()) {
            subforumChildren.put(subforum, childs);
            subforums.add(subforum);
        } else {
            standaloneSubforums.add(subforum);
        }
    }

    /**
     * Call after the addSubforum calls. The section holds the standaloneSubforums list itself, not
     * a copy, so standalone subforums added later also appear under it. Does nothing when there
     * are none.
     */
    final void addSection(String name) {
        if (!StringUtils.isEmpty(standaloneSubforums)) {
            Subforum section = new Subforum();
            section.setName(name);
            section.setCanSubscribe(false);
            section.setSubscribe(false);

            subforumChildren.put(section, standaloneSubforums);
            subforums.add(section);
        }
    }

    /**
     * Replaces the groups and drops every child mapping, so afterwards each group reports no
     * children and buildItems returns an empty list until children are added again. A null list
     * leaves the model unchanged.
     */
    final void setSubforums(List<Subforum> items) {
        if (items != null) {
            subforumChildren.clear();
            subforums.clear();
            subforums.addAll(items);
        }
    }

    final int getChildrenSize(int groupPosition) {
        if (isInvalidPosition(groupPosition)) {
            return 0;
        }

        Subforum subforum = subforums.get(groupPosition);

        if (subforumChildren.get(subforum) != null) {
            return subforumChildren.get(subforum).size();
        }

        return 0;
    }

    final boolean hasSubforums() {
        return subforums.size() > 0;
    }

    /**
     * Produces one placeholder per row, and only the StickyHeader entries differ from the Integer
     * zeros. Trace: a first group with 2 children and no images adds 0,0,0, and a second group
     * with 1 child and 3 images adds a header, a 0 and a trailing 0 for the images, 6 items in
     * all. An entry with an empty child list adds a single 0.
     */
    final List<Object> buildItems() {
        List<Object> items = new ArrayList<>();

        for (Map.Entry<Subforum, List<Subforum>> entry : subforumChildren.entrySet()) {
            if (!StringUtils.isEmpty(entry.getValue())) {
                // every section after the first one starts with a sticky header
                items.add(items.size() > 0 ? new StickyHeader() {} : Integer.valueOf(0));

                for (int i = 0; i < entry.getValue().size(); i++) {
                    items.add(Integer.valueOf(0));
                }

                if (entry.getKey().getImageList() == null || entry.getKey().getImageList().size() < 3) {
                    continue;
                }
            }
            items.add(Integer.valueOf(0));
        }

        return items;
    }

    final boolean hasChildren(int groupPosition) {
        if (isInvalidPosition(groupPosition)) {
            return false;
        }

        Subforum subforum = subforums.get(groupPosition);

        return subforumChildren.get(subforum) != null && subforumChildren.get(subforum).size() > 0;
    }

    final int getCount() {
        return subforums.size();
    }

    @Nullable
    final Subforum getSubforum(int groupPosition) {
        if (isInvalidPosition(groupPosition)) {
            return null;
        }

        return subforums.get(groupPosition);
    }

    /**
     * An out-of-range position gives an empty list, but a valid group may still return null from
     * getImageList.
     */
    @Nullable
    final List<String> getImageList2(int groupPosition) {
        if (isInvalidPosition(groupPosition)) {
            return new ArrayList<>();
        }

        return subforums.get(groupPosition).getImageList();
    }
}
