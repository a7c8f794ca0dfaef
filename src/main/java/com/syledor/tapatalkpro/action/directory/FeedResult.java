/*
 * One parsed feed page: its items, the score cursor for the next page, the last-page flag and the
 * unread count.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public final class FeedResult {
    public String cursor;
    public ArrayList<TapatalkForum> forums = new ArrayList<>();
    public ArrayList items = new ArrayList();
    public boolean lastPage;
    public int unreadCount;
}
