/*
 * Called once per filterTags request, at once when the request is empty; the list given is never
 * null.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.ArrayList;

/**
 * Receives the known versions (with their images) of the tags given to TagFilter.
 */
public abstract class TagFilterCallback {
    public abstract void onTagsFiltered(ArrayList<InterestTag> tags);
}
