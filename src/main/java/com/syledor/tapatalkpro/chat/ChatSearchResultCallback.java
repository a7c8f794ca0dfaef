/*
 * Takes the server's grouped search results and shows them in place of the local matches, but only
 * while the adapter is still in search mode and the current query matches the compared value. A
 * response that parses to no groups leaves the local matches on screen.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.action.directory.GroupSearchListener;
import com.syledor.tapatalkpro.action.directory.UserGroupManager;
import com.syledor.tapatalkpro.net.JsonResponse;

import java.util.LinkedHashMap;

final class ChatSearchResultCallback implements GroupSearchListener {
    final ChatSearchRunnable outerRunnable;
    final UserGroupManager searchTask;

    ChatSearchResultCallback(ChatSearchRunnable outerRunnable, UserGroupManager searchTask) {
        this.outerRunnable = outerRunnable;
        this.searchTask = searchTask;
    }

    @Override
    public void onResult(JsonResponse jsonResponse, String url) {
        // Ignore results for a query that is no longer current
        if(jsonResponse != null && outerRunnable.watcher.fragment.adapter.getSearchMode() && this.outerRunnable.watcher.fragment.searchQuery.equals(url)) {
            // The response is turned into a header-to-users map, the same shape ChatSearchRunnable
            // passes to setData.
            LinkedHashMap groupedUsers = UserGroupManager.parseUserGroups(jsonResponse);
            if(groupedUsers.size() > 0) {
               // The loading row is removed only when results are shown; an empty result leaves
               // the adapter as it is.
               outerRunnable.watcher.fragment.adapter.removeLoadingItem();
                this.outerRunnable.watcher.fragment.adapter.setData(groupedUsers, false);
                this.outerRunnable.watcher.fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
