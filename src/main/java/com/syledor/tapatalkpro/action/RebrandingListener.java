/*
 * Receives a forum together with its rebranding config, from the cache or from a fetch.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

public interface RebrandingListener {
    void onRebrandingLoaded(TapatalkForum tapatalkForum, RebrandingConfig rebrandingConfig);
}
