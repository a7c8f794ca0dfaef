package com.syledor.tapatalkpro.util;

import java.io.Serializable;

/**
 * The conditions of one advanced forum search (the "search" call's struct): in which topic or
 * subforum, which words, titles only or full posts, topics started by the user, and by whom.
 */
public class AdvancesearchContrast implements Serializable {
    public String THREADID;
    public String FORUMID;
    public String KEYWORD;
    public boolean TITLEONLY;
    public boolean STARTBY;
    public boolean SHOWPOSTS;
    public String USERNAME;
    public String USERID;

    public AdvancesearchContrast() {
    }
}
