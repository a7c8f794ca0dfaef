package com.syledor.tapatalkpro.cache;

import de.greenrobot.dao.Property;

/**
 * Properties of the UserBean rows of FollowingUserDao (table "FOLLOWING_USER").<br/>
 * greenDAO finds a DAO's properties under the binary name {@code <Dao>$Properties}; this class has
 * that name, and FollowingUserDao refers to it directly.
 */
public class FollowingUserDao$Properties {
    public final static Property Auid = new Property(0, Integer.class, "auid", false, "AUID");
    public final static Property Fid = new Property(1, Integer.class, "fid", false, "FID");
    public final static Property Fuid = new Property(2, Integer.class, "fuid", false, "FUID");
}
