/*
 * Lets forums and interest tags be kept in one list and sorted by a shared numeric order.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A row of the followed-forums list. Forums and interest tags share the list and its stored
 * order (largest first).
 */
public interface ForumListItem {

    long getListOrder();

    void setListOrder(long listOrder);
}
