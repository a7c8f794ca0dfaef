/*
 * Handles an HTTP answer for a forum in two independent steps. First it records the forum id in
 * the account forum list that AccountCache keeps in a file for the tracker's context, and this
 * step runs whatever the response says. Then, when the response parses as valid, it stores the
 * returned dynamic token as the forum's push token through PushTokenCache.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.PushTokenCache;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;

final class AddAccountCallback extends HttpCallback {
    final String forumId;
    final AccountTracker tracker;

    AddAccountCallback(AccountTracker accountTracker, String forumId) {
        this.tracker = accountTracker;
        this.forumId = forumId;
    }

    @Override
    public final void onResponse(Object result) {
        ArrayList fidList = null;
        Context context = tracker.context;
        // Integer.valueOf throws NumberFormatException for a non-numeric forum id, before any
        // response handling.
        int fid = Integer.valueOf(forumId).intValue();
        // Needs both a context and a positive id; an id of 0 or below skips the cache step but
        // still reaches the token step.
        if (context != null && fid > 0) {
            // Remember the forum id in the cached list of account forums
            ArrayList cachedFids = new ArrayList();
            String fids = AccountCache.getFidListFile(context);
            // Only Integer entries from the cached list are kept; other types in the file are
            // dropped.
            if (AccountCache.exists(fids)) {
                Object lists = AccountCache.read(fids);
                if (lists != null && (lists instanceof ArrayList)) {
                    for (Object entry : (ArrayList) lists) {
                        if (entry instanceof Integer) {
                            cachedFids.add((Integer) entry);
                        }
                    }
                    fidList = cachedFids;
                }
            }
            // The id is added to the cached list; a new list is started when the cache file is
            // missing or empty.
            if (fidList == null) {
                fidList = cachedFids;
            }
            // The file is rewritten only when the id is new; for example, with [3, 7] cached, fid
            // 7 writes nothing and fid 9 writes [3, 7, 9].
            if (!fidList.contains(Integer.valueOf(fid))) {
                fidList.add(Integer.valueOf(fid));
                AccountCache.write(AccountCache.getFidListFile(context), fidList);
            }
        }
        JsonResponse jsonResponse = JsonResponse.parse(result);
        if (JsonResponse.isValid(jsonResponse)) {
            // A non-empty dynamic_token from a valid response is saved as the push token for this
            // forum.
            String dynamicToken = new JsonReader(jsonResponse.getData()).getString("dynamic_token", "");
            if (!StringUtils.isEmpty(dynamicToken)) {
                PushTokenCache.saveToken(forumId, dynamicToken);
            }
        }
    }
}
