/*
 * Base of cached objects: subclasses inherit the two timestamps that isExpired compares with the
 * current clock.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;

/**
 * An object kept in a file of {@link AccountCache}. writeTime is when it was written and
 * saveForTime how long it stays valid after that, in milliseconds; 0 keeps it until it is removed.
 */
public abstract class BaseCacheObject implements Serializable {

    private static final long serialVersionUID = 2714528640315519186L;

    public long writeTime;
    public long saveForTime;

    /** True once saveForTime has passed since writeTime. */
    public boolean isExpired() {
        // Strict >: at exactly saveForTime ms after writing, the object is still valid, and a 0 or
        // negative saveForTime never expires.
        return saveForTime > 0 && System.currentTimeMillis() - writeTime > saveForTime;
    }
}
