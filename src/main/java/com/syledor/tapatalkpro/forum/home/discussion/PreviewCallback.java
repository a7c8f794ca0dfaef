/*
 * Receives the raw JSON response of a topic preview request.
 */
package com.syledor.tapatalkpro.forum.home.discussion;

import org.json.JSONObject;

public interface PreviewCallback {
    void onResult(JSONObject response);
}
