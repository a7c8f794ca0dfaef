/*
 * Works asynchronously: filterTags asks InterestTagLoader for the onboarding tags and hands them
 * to a KnownTagsCallback, which holds the requested tags and the caller's callback. That callback
 * flattens the loaded tree into one list with addWithChildren, looks up each requested tag in it
 * and reports the matches once. Matching relies on InterestTag.equals through indexOf, and the
 * loaded instance is kept rather than the requested one, so the image comes from the loaded copy.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.action.search.InterestTagLoader;
import com.syledor.tapatalkpro.action.search.TagCallback;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;

/**
 * Finds images for tags that came without one (tags picked by search): looks them up by name among
 * the onboarding tags and their sub-tags and answers with the versions that have an image. Tags
 * not found there are left out; an empty request answers an empty list at once.
 */
public final class TagFilter {
    private final Context context;

    public TagFilter(Context context) {
        this.context = context;
    }

    public void filterTags(final ArrayList<InterestTag> tags, final TagFilterCallback callback) {
        // A null or empty request never reaches the loader, and the callback runs before
        // filterTags returns.
        if (StringUtils.isEmptyCollection(tags)) {
            callback.onTagsFiltered(new ArrayList<InterestTag>());
            return;
        }
        new InterestTagLoader(context).loadTags(null, new KnownTagsCallback(tags, callback));
    }

    /** Collects the tag and its sub-tags, at any depth. */
    public static void addWithChildren(InterestTag tag, ArrayList<InterestTag> into) {
        if (tag == null) {
            return;
        }
        // Pre-order: a parent is added before its sub-tags.
        into.add(tag);
        for (InterestTag child : tag.getChildTags()) {
            addWithChildren(child, into);
        }
    }

    private static final class KnownTagsCallback implements TagCallback {
        private final ArrayList<InterestTag> wanted;
        private final TagFilterCallback callback;

        KnownTagsCallback(ArrayList<InterestTag> wanted, TagFilterCallback callback) {
            this.wanted = wanted;
            this.callback = callback;
        }

        @Override
        public void onTagsLoaded(ArrayList<InterestTag> loaded) {
            ArrayList<InterestTag> known = new ArrayList<InterestTag>();
            if (loaded != null) {
                for (InterestTag tag : loaded) {
                    addWithChildren(tag, known);
                }
            }
            ArrayList<InterestTag> found = new ArrayList<InterestTag>();
            for (InterestTag tag : wanted) {
                // Results keep the order of the request, and a tag asked for twice is reported
                // twice; for example, wanted [a, b] with only b loaded and having an image gives
                // [b].
                int index = known.indexOf(tag);
                if (index >= 0 && !StringUtils.isEmpty(known.get(index).getImgUrl())) {
                    found.add(known.get(index));
                }
            }
            callback.onTagsFiltered(found);
        }
    }
}
