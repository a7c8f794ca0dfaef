/*
 * Delivers a group search response to its GroupSearchListener, together with the username the
 * search was made for.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.net.HttpCallback;

final class GroupSearchCallback extends HttpCallback {

    final GroupSearchListener listener;

    final String username;

    final UserGroupManager outer;

    GroupSearchCallback(UserGroupManager outer,
                        GroupSearchListener listener,
                        String username) {
        this.outer = outer;
        this.listener = listener;
        this.username = username;
    }

    @Override
    public final void onResponse(Object response) {
        // Only a parsed response whose data part is present is passed on; anything else reaches
        // the listener as null. The username given is the original one, before URL encoding.
        JsonResponse jsonResponse = JsonResponse.parse(response);
        if (jsonResponse != null && jsonResponse.getData() != null) {
            listener.onResult(jsonResponse,
                              username);
        } else {
            listener.onResult(null,
                              username);
        }
    }
}
