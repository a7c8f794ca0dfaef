/*
 * A cached map of cookie name to value, with serialVersionUID fixed so that stored copies of this
 * class stay readable across builds.
 */
package com.syledor.tapatalkpro.cache;

import java.util.HashMap;

/**
 * The session cookies of a forum account, kept for a while so that a screen opened again can reuse
 * the login (callers keep them 30 minutes).
 */
public class ForumCookiesCache extends BaseCacheObject {

    private static final long serialVersionUID = -3154783309466352178L;

    public HashMap<String, String> cookies;
}
