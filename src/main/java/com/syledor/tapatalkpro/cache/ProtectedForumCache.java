package com.syledor.tapatalkpro.cache;

import java.util.HashMap;

/**
 * The password-protected subforums of a forum account that the user has logged into, by subforum
 * id, so the subforum password is not asked again while the entry is valid.
 */
public class ProtectedForumCache extends BaseCacheObject {

    private static final long serialVersionUID = 6032717931645098147L;

    public HashMap<String, Boolean> protects = new HashMap<String, Boolean>();
}
