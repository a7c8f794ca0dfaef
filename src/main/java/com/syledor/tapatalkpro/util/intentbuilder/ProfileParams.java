/*
 * Plain holder of a profile screen's arguments. The opener fills it field by field, and because it
 * is Serializable it travels whole as one intent extra.
 */
package com.syledor.tapatalkpro.util.intentbuilder;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.io.Serializable;

/**
 * What a forum profile screen is opened with, carried as its "forum_profile" extra.
 */
public class ProfileParams implements Serializable {

    /**
     * Fixed, so a serialized instance still reads back if the class changes in compatible ways.
     */
    private static final long serialVersionUID = -2157703498473264519L;

    public int forumId;
    public TapatalkForum tapatalkForum;
    /** The forum user id, as text. */
    public String uid;
    public String username;
    /** The user's avatar URL or a title for the screen. */
    public String title;
    /** Non-zero when the opener waits for a result. */
    public int requestCode;
    public boolean flag;
    public int tabIndex;
    public int position;
    /** Where the profile was opened from, for tracking. */
    public String source;
}
