/*
 * Receives a parsed list of DislikeItem objects, or null when loading failed.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.DislikeItem;

import java.util.ArrayList;

public interface DislikeListCallback {
    public void onDislikeListLoaded(ArrayList<DislikeItem> list);
}
