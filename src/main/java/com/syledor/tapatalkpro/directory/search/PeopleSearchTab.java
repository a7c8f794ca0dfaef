/*
 * Each search sends the keyword to UserGroupManager and turns the JSON answer into named user
 * lists. It shows one section per list, in the map's order. The answer comes back with a username,
 * which becomes the sections' keyword in place of the typed key.
 */
package com.syledor.tapatalkpro.directory.search;

import android.view.View;

import com.syledor.tapatalkpro.action.directory.GroupSearchListener;
import com.syledor.tapatalkpro.action.directory.UserGroupManager;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The people tab: users whose name matches the keyword, app users first, then a section per forum
 * they are members of. A tap opens the app profile, or the forum profile of a forum member.
 */
public final class PeopleSearchTab extends SearchTab {

    public static PeopleSearchTab newInstance(TKSearchContainerActivity activity) {
        PeopleSearchTab tab = new PeopleSearchTab();
        tab.activity = activity;
        return tab;
    }

    @Override
    protected void startSearch(final String key) {
        new UserGroupManager(activity).searchGroups(key, 0, new GroupSearchListener() {
            @Override
            public void onResult(JsonResponse response, String username) {
                // A missing answer or a closed screen shows nothing.
                if (response == null || activity == null || activity.isFinishing()) {
                    return;
                }
                LinkedHashMap<String, ArrayList<UserBean>> groups = UserGroupManager.parseUserGroups(response);
                for (Map.Entry<String, ArrayList<UserBean>> group : groups.entrySet()) {
                    showSection(username, null, group.getKey(), group.getValue());
                }
            }
        });
    }

    @Override
    protected boolean isGroupCard(Object item) {
        return false;
    }

    @Override
    protected void onResultClick(View view, Object item, Section section) {
        if (!(item instanceof UserBean)) {
            return;
        }
        UserBean user = (UserBean) item;
        // A forum profile needs both a forum user id and a forum id above 0. Otherwise an app user
        // id above 0 opens the app profile, and with neither the tap does nothing.
        if (user.getFuid() > 0 && user.getFid() > 0) {
            new OpenForumProfileBuilder(activity, user.getFid()).setUsername(user.getForumUsername())
                    .setUid(user.getFuid()).start();
        } else if (user.getAuid() > 0) {
            PublicProfilesActivity.start(activity, String.valueOf(user.getAuid()), "search");
        }
    }

    @Override
    protected String[] describe(Object item) {
        if (item instanceof UserBean) {
            UserBean user = (UserBean) item;
            // The second line is the user's forum name.
            return new String[]{user.getForumUsernameOrTapaUserName(), user.getForumName()};
        }
        return new String[]{String.valueOf(item), ""};
    }
}
