/*
 * Compares a new forum list with the old one item by item. An item counts as the same when
 * TapatalkForum.equals holds and its name, icon URL and user name match, with null equal only to
 * null. The lists differ on any size mismatch or non-forum item.
 */
package com.syledor.tapatalkpro.util.tk;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * Tells whether a forum list card must be redrawn: the lists are the same when they hold the same
 * forums in the same order, with the same names, icons and user names.
 */
public final class TkListDiffUtil {

    private TkListDiffUtil() {
    }

    public static boolean isSame(ArrayList<TapatalkForum> newList, ArrayList<TapatalkForum> oldList) {
        // A null old list is copied as an empty list, so isSame([], null) is true while
        // isSame(null, null) is false.
        return areSame(newList, new ArrayList<Object>(oldList == null ? new ArrayList<TapatalkForum>() : oldList));
    }

    /**
     * Items of the old list that are no TapatalkForum make it differ.
     */
    public static boolean areSame(ArrayList<TapatalkForum> newList, ArrayList<Object> oldList) {
        if (newList == null || oldList == null) {
            return newList == null && oldList == null;
        }
        if (newList.size() != oldList.size()) {
            return false;
        }
        for (int i = 0; i < newList.size(); i++) {
            Object old = oldList.get(i);
            if (!(old instanceof TapatalkForum)) {
                return false;
            }
            TapatalkForum a = newList.get(i);
            TapatalkForum b = (TapatalkForum) old;
            // Items of newList must not be null, since equals is called on them; fields are
            // compared as well because equals alone may not cover them.
            if (!a.equals(b) || !same(a.getName(), b.getName()) || !same(a.getIconUrl(), b.getIconUrl())
                    || !same(a.getUserName(), b.getUserName())) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
