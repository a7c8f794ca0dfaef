/*
 * Fluent, mutable settings that Uploader reads directly through the package-private fields. Each
 * setter returns the same instance, so calls can be chained after create().
 */
package com.syledor.tools.uploadservice;

import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.bean.ForumStatus;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class UploadOptions
{
    int maxBytes;
    int maxWidth;
    int maxHeight;
    boolean progressEnabled;
    boolean compress;
    @Nullable
    ForumStatus forumStatus;

    // Defaults are no byte limit, no width or height bound, progress events off and compression
    // off. A 0 width or height makes Uploader skip scaleToFit and apply only the byte limit.
    private UploadOptions() {
        maxBytes = Integer.MAX_VALUE;
        maxWidth = 0;
        maxHeight = 0;
        progressEnabled = false;
        compress = false;
        forumStatus = null;
    }

    public static UploadOptions create() {
        return new UploadOptions();
    }

    public final UploadOptions setMaxBytes(int bytes) {
        maxBytes = bytes;
        return this;
    }

    public final UploadOptions setForumStatus(@Nullable ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
        return this;
    }

    public final UploadOptions enableCompression(boolean enabled) {
        this.compress = enabled;
        return this;
    }
}
