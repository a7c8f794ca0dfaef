/*
 * Receives a group search result, which is null when it had no data, along with its username.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.net.JsonResponse;

public interface GroupSearchListener {

    public void onResult(JsonResponse response, String username);

}
