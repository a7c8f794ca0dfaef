/*
 * Builds a Subforum from one map of a forum list response and recurses into its child array, so a
 * whole forum tree is parsed from the top map. Each call takes its level and category id from the
 * parent and records new-post markers in the shared ForumStatus. It appends the forum to
 * subforumArray after its children, so children come first in that list.
 */
package com.syledor.tapatalkpro.bean.parser;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tools.net.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

public final class SubforumParser {
    /**
     * parentLevel 0 gives level 1, which is a category whose own forum_id is its category id;
     * deeper forums inherit parentCategoryId. Returns null when item, forum_name or forumStatus is
     * missing.
     */
    public static Subforum parseSubforum(HashMap item, ForumStatus forumStatus, int parentLevel, String parentCategoryId, ArrayList<Subforum> subforumArray) {
        if (item == null || item.get("forum_name") == null || forumStatus == null) {
            return null;
        }
        ResponseMap reader = new ResponseMap(item);

        Subforum subforum = new Subforum();
        int level = parentLevel + 1;
        subforum.setIsCategory(level == 1);
        subforum.setTapatalkForumLogo(forumStatus.tapatalkForum.getIconUrl());

        subforum.setCategoryForumId(level == 1 ? reader.getString("forum_id", "") : parentCategoryId);
        subforum.setLevel(level);
        subforum.setSubforumId(reader.getString("forum_id", ""));
        subforum.setTapatalkForumId(forumStatus.getForumId());


        if (reader.getBoolean("new_post")) {
            if (!forumStatus.checkNewPost(subforum.getSubforumId())) {
                forumStatus.addNewPostForForum(subforum.getSubforumId());
            }
        }
        subforum.setName(reader.getString("forum_name", ""));
        subforum.setLogoUrl(reader.getString("logo_url", ""));
        if (item.containsKey("can_subscribe")) {
            subforum.setCanSubscribe(reader.getBoolean("can_subscribe"));
        } else if (forumStatus.getApiLevel() >= 4) {
            subforum.setCanSubscribe(false);
        }
        subforum.setUrl((String) item.get("url"));
        subforum.setIsSubOnly(reader.getBoolean("sub_only"));
        subforum.setIsProtected(reader.getBoolean("is_protected"));
        if (item.containsKey("subscribe_mode")) {
            subforum.setHasNotificationMode(true);
            subforum.setNotificationMode(reader.getInt("subscribe_mode"));
        }
        subforum.setSubscribe(reader.getBoolean("is_subscribed"));
        subforum.setForumData(true);

        // A forum that the response does not mark as subscribed still counts as subscribed if the
        // forum's stored subscribed list contains it.
        if (!subforum.isSubscribe() && forumStatus.tapatalkForum != null && forumStatus.tapatalkForum.getSubscribeSubForums() != null && forumStatus.tapatalkForum.getSubscribeSubForums().contains(subforum)) {
            subforum.setSubscribe(true);
        }


        Object[] childs = (Object[]) item.get("child");
        if (childs != null && childs.length > 0) {
            subforum.setHasChild(true);
            for (int i = 0; i < childs.length; i++) {
                HashMap childItem = (HashMap) childs[i];
                // A child map without forum_name makes the recursive call return null, and that
                // child is skipped.
                Subforum child = parseSubforum(childItem, forumStatus, subforum.getLevel(), subforum.getCategoryForumId(), subforumArray);
                if (child == null) {
                    continue;
                }
                child.setParentForumId(subforum.getSubforumId());
                child.setParentForumName(subforum.getName());
            }
        }
        // The input map is emptied after reading, so the caller cannot read it again.
        item.clear();

        // With a null list, the new list is local to this call and the forum is only returned.
        if (subforumArray == null) {
            subforumArray = new ArrayList<Subforum>();
        }
        subforumArray.add(subforum);
        return subforum;
    }
}
