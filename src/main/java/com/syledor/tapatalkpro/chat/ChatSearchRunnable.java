/*
 * Runs a delayed search for the fragment's current query. ChatSearchTextWatcher posts one run 300
 * ms after each keystroke, and a run returns early if a later keystroke came less than 200 ms ago.
 * For keys at 0 ms and 150 ms, the first run at 300 ms sees 150 ms and returns; the second, at 450
 * ms, proceeds. A non-empty query first filters displayedUsers locally, then starts a server
 * search whose answer ChatSearchResultCallback may show. An empty query leaves search mode and
 * rebuilds the full list.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.action.directory.UserGroupManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

final class ChatSearchRunnable implements Runnable {
    final ChatSearchTextWatcher watcher;

    ChatSearchRunnable(ChatSearchTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        // Skip while the user is still typing
        if(System.currentTimeMillis() - this.watcher.fragment.lastInputTime < 200L) {
            return;
        } else {
            // Both local checks use case-sensitive contains on the whole query.
            if(!StringUtils.isEmpty(this.watcher.fragment.searchQuery)) {
                LinkedHashMap groupedUsers = new LinkedHashMap();
                ArrayList ls = new ArrayList();
                Iterator tapaUserGroup = this.watcher.fragment.displayedUsers.iterator();

                while(tapaUserGroup.hasNext()) {
                    UserBean userSearchTask = (UserBean)tapaUserGroup.next();
                    // Entries flagged for Tapatalk are matched by their Tapatalk username and
                    // placed in "Tapatalk"; forum clones are matched by forum username and grouped
                    // under their forum name.
                    if(userSearchTask.isShowInTapatalk()) {
                        if(userSearchTask.getTapaUsername().contains(this.watcher.fragment.searchQuery)) {
                            if(groupedUsers.get("Tapatalk") == null) {
                                groupedUsers.put("Tapatalk", ls);
                            }

                            ls.add(userSearchTask);
                        }
                    } else if(userSearchTask.getForumUsername().contains(this.watcher.fragment.searchQuery)) {
                        if(groupedUsers.get(userSearchTask.getForumName()) != null) {
                            ((ArrayList)groupedUsers.get(userSearchTask.getForumName())).add(userSearchTask);
                        } else {
                            ArrayList userBeans = new ArrayList();
                            userBeans.add(userSearchTask);
                            groupedUsers.put(userSearchTask.getForumName(), userBeans);
                        }
                    }
                }

                this.watcher.fragment.adapter.setData(groupedUsers, true);
                this.watcher.fragment.adapter.notifyDataSetChanged();
                // Search mode must be on before the server call, because ChatSearchResultCallback
                // ignores results when it is off.
                this.watcher.fragment.adapter.setSearchMode(true);
                UserGroupManager searchTask = new UserGroupManager(this.watcher.fragment.activity);
                searchTask.searchGroups(this.watcher.fragment.searchQuery, 0, new ChatSearchResultCallback(this, searchTask));
            } else {
                this.watcher.fragment.adapter.setSearchMode(false);
                this.watcher.fragment.adapter.removeLoadingItem();
                // Regroups allUsers so the browse view returns to its full, unfiltered state.
                this.watcher.fragment.rebuildList();
                this.watcher.fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
