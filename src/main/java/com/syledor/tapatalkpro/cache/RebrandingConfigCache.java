/*
 * Wraps one RebrandingConfig as a BaseCacheObject. The constructor stores the given reference,
 * null included, in a public field that callers read and may replace.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.RebrandingConfig;

/**
 * The branded-app config as last received from the backend. It holds exactly what was received;
 * the licence flags in it are checked by the caller.
 */
public class RebrandingConfigCache extends BaseCacheObject {

    private static final long serialVersionUID = -1907351093522387718L;

    public RebrandingConfig rebrandingConfig;

    public RebrandingConfigCache(RebrandingConfig rebrandingConfig) {
        this.rebrandingConfig = rebrandingConfig;
    }
}
