/*
 * Receives the loaded interest tags and starts an image load, with no listener, for each tag that
 * has an image URL. It stores and returns nothing.
 */
package com.syledor.tapatalkpro.directory.onboarding.welcome;

import com.syledor.tapatalkpro.action.search.TagCallback;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;

import java.util.ArrayList;

final class InterestTagImagePreloader
        implements TagCallback {

    final WelcomeFragment fragment;

    InterestTagImagePreloader(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTagsLoaded(ArrayList<InterestTag> tags) {
        // Lists that StringUtils.isEmpty reports as empty end the callback with no loads.
        if(StringUtils.isEmpty(tags))
            return;
        // An exception from any tag or from the loader ends the loop silently, so tags after the
        // failing one get no load.
        try {
            for(InterestTag tag : tags)
                if(!StringUtils.isEmpty(tag.getImgUrl()))
                    ImageLoader.loadImage(tag.getImgUrl(), (com.nostra13.universalimageloader.core.d.c) null);

            return;
        }
        catch(Exception exception) {
            return;
        }
    }
}
