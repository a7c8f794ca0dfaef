/*
 * Bundles the display-ordered list of followed forums and tags with a map from forum id to that
 * forum's subscribed subforums, ready for one screen to render.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The followed-groups list as sorted for display: the forums and interest tags in their list
 * order, and each forum's subscribed subforums by forum id.
 */
public class ForumListResult {
    private final List<ForumListItem> forums;
    private final HashMap<Integer, List<Subforum>> subforumMap;

    public ForumListResult(List<ForumListItem> forums, HashMap<Integer, List<Subforum>> subforumMap) {
        // Null arguments become empty collections, so neither getter returns null; non-null
        // arguments are kept as given, not copied, so later changes show through.
        this.forums = forums == null ? new ArrayList<ForumListItem>() : forums;
        this.subforumMap = subforumMap == null ? new HashMap<Integer, List<Subforum>>() : subforumMap;
    }

    public List<ForumListItem> getForums() {
        return forums;
    }

    public HashMap<Integer, List<Subforum>> getSubforumMap() {
        return subforumMap;
    }
}
