package com.syledor.tapatalkpro.composer;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;

import java.util.HashMap;

/**
 * Reads the forum's answer to an action: its map, whether it succeeded, and its error text.
 */
public final class ForumAnswers {
    private ForumAnswers() {
    }

    /** The answer's map, or an empty one when there is no answer or it is not a map. */
    public static ResponseMap mapOf(EngineResponse response) {
        Object raw = response == null ? null : response.getResponse();
        return new ResponseMap(raw instanceof HashMap ? (HashMap) raw : new HashMap());
    }

    /** The call went through and the forum's "result" is not false (a missing one counts as true). */
    public static boolean succeeded(EngineResponse response, ResponseMap map) {
        return response != null && response.isSuccess() && map.getBoolean("result", true);
    }

    /** The forum's result_text, or the response's error message when that is empty. */
    public static String errorOf(EngineResponse response, ResponseMap map) {
        String text = map.getString("result_text", "");
        if (StringUtils.isEmpty(text) && response != null) {
            text = response.getErrorMessage();
        }
        return text;
    }
}
