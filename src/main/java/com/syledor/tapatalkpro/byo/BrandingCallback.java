/*
 * Abstract receiver of a branding result; onResult only forwards to onBrandingLoaded, so a
 * subclass implements just that method.
 */
package com.syledor.tapatalkpro.byo;

import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Result of a branding config request: the branded forum and its config, both null when the
 * request failed.
 */
public abstract class BrandingCallback {

    public abstract void onBrandingLoaded(TapatalkForum forum, RebrandingConfig config);

    public void onResult(TapatalkForum forum, RebrandingConfig config) {
        onBrandingLoaded(forum, config);
    }
}
