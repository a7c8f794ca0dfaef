/*
 * Receives matching sub-forums, or null when the search failed.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.Subforum;

import java.util.ArrayList;

public interface SubForumsCallback {
    void onSubForumsLoaded(ArrayList<Subforum> subForums);
}
