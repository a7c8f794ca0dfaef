/*
 * Holds one public, mutable ArrayList of TapatalkForum objects, created empty with each instance
 * and exposed directly as a field.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public final class TapatalkForumList {

    public ArrayList<TapatalkForum> forums = new ArrayList<>();

    @Override
    public final boolean equals(Object other) {
        return null != other && other instanceof TapatalkForumList;
    }
}
