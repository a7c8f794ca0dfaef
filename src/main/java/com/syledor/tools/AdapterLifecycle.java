/*
 * Every method has a default, so an adapter can implement the interface without writing any of
 * them, and every default change path ends in refresh.
 */
package com.syledor.tools;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

/**
 * What card and search lists let the dialogs and actions working on their items do: show the
 * data again after a change, or drop an item. Lists that keep their items in a plain way override
 * getData, removeItem and removeAt; by default the list is only shown again.
 */
public interface AdapterLifecycle {

    /**
     * Shows the data again.
     */
    default void refresh() {
        // Picks the notify method by the adapter's runtime type; an implementer that is neither a
        // RecyclerView.Adapter nor a BaseAdapter gets no refresh at all.
        if (this instanceof RecyclerView.Adapter) {
            ((RecyclerView.Adapter<?>) this).notifyDataSetChanged();
        } else if (this instanceof BaseAdapter) {
            ((BaseAdapter) this).notifyDataSetChanged();
        }
    }

    default void refreshData() {
        refresh();
    }

    /**
     * An action started from an item has finished.
     */
    default void notifyActionDone() {
        refresh();
    }

    default void removeItem(Object item) {
        refresh();
    }

    /**
     * The items shown; lists that expose their items override this (by default none).
     */
    default List<Object> getData() {
        // The shared empty list cannot be modified, so callers must not add to the default result.
        return Collections.emptyList();
    }

    default void removeAt(int position) {
        refresh();
    }
}
