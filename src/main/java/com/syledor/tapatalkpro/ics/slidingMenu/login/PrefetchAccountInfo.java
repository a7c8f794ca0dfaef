/*
 * A plain Serializable holder that AccountPrefetcher.parse fills from the forum's reply. Every
 * string field starts empty and the list starts empty, so a new instance has no null fields.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a forum already knows about the app account's e-mail (prefetch_account): whether it has an
 * account for it, and that account's id, names and avatar, with the registration fields the
 * forum asks for.
 */
public class PrefetchAccountInfo implements Serializable {
    private static final long serialVersionUID = -5113528174730260143L;

    /**
     * Stays false until parse reads the forum's result flag.
     */
    public boolean hasUser;
    public String userId = "";
    public String loginName = "";
    public String displayName = "";
    public String avatarUrl = "";
    /**
     * Filled in the order the forum listed the fields.
     */
    public ArrayList<CustomRegisterField> customFields = new ArrayList<CustomRegisterField>();
}
