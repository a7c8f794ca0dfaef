/*
 * Compares two lists for DiffUtil by each element's equals, treating null lists as empty; the
 * forceUnequal option makes every pair count as different, so all old items are reported removed
 * and all new ones inserted.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.util.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public final class ListDiffCallback<K> extends DiffUtil.Callback {

    private List<K> oldList;
    private List<K> newList;
    private boolean forceUnequal;

    public ListDiffCallback(List<K> oldList, List<K> newList) {
        this(oldList, newList, false);
    }

    public ListDiffCallback(List<K> oldList, List<K> newList, boolean forceUnequal) {
        // Null lists become empty, so the size methods never see null.
        final List<K> oldBannerList = oldList == null ? new ArrayList<K>() : oldList;
        final List<K> newBannerList = newList == null ? new ArrayList<K>() : newList;
        this.oldList = oldBannerList;
        this.newList = newBannerList;
        this.forceUnequal = forceUnequal;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // When forceUnequal is set this is false for every pair, whatever equals returns.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition)) && (!forceUnequal);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents use the same check, so any pair matched as the same item is also unchanged.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
