/*
 * Receives interest tags, or null when loading fails or returns none.
 */
package com.syledor.tapatalkpro.action.search;

import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.ArrayList;

public interface TagCallback {
    void onTagsLoaded(ArrayList<InterestTag> tags);
}
