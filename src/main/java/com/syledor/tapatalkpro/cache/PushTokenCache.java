/*
 * Holds the tokens in one static map behind synchronized methods. saveToken and saveTokens only
 * parse or unpack their input and pass each entry to putDynamicToken, which applies the storage
 * rules.
 */
package com.syledor.tapatalkpro.cache;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;

/**
 * The dynamic tokens the backend issues per forum (for sign-in and push registration on that
 * forum), kept in memory for the running app and dropped when the app account changes.
 */
public final class PushTokenCache {

    /**
     * Shared by every caller in the process, and read and written only inside the synchronized
     * methods.
     */
    private static final HashMap<Integer, String> TOKENS = new HashMap<Integer, String>();

    private PushTokenCache() {
    }

    /** The token of a forum, or null. */
    public static synchronized String getDynamicToken(int forumId) {
        return TOKENS.get(forumId);
    }

    public static synchronized void putDynamicToken(int forumId, String token) {
        // Forum ids of zero or below are ignored.
        if (forumId <= 0) {
            return;
        }
        // A null or empty token removes the forum's entry instead of storing it.
        if (token == null || token.length() == 0) {
            TOKENS.remove(forumId);
        } else {
            TOKENS.put(forumId, token);
        }
    }

    /** Stores the token of a forum given by its id as text; a non-numeric id is ignored. */
    public static void saveToken(String forumId, String token) {
        try {
            // " 12 " is trimmed and parsed to 12. "abc" throws NumberFormatException and a null
            // forumId throws NullPointerException; both are swallowed, so nothing is stored.
            putDynamicToken(Integer.parseInt(forumId.trim()), token);
        } catch (RuntimeException ignored) {
        }
    }

    /** Stores several (forum id, token) pairs. */
    public static void saveTokens(List<Pair<Integer, String>> tokens) {
        if (tokens == null) {
            return;
        }
        for (Pair<Integer, String> pair : tokens) {
            // Pairs without a forum id are skipped; a null token removes that forum's entry.
            if (pair != null && pair.first != null) {
                putDynamicToken(pair.first, pair.second);
            }
        }
    }

    /** Forgets every token. */
    public static synchronized void reset() {
        TOKENS.clear();
    }
}
