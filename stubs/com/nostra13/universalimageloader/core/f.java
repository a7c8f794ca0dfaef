// Stand-in for the image-loader fork's obfuscated image key core.f (not served by any registry): an image URI with the forum it belongs to.
package com.nostra13.universalimageloader.core;

public class f {
    private final String uri;
    private final int forumId;

    public f(String uri) {
        this(uri, null, false);
    }

    public f(String uri, Integer forumId) {
        this(uri, forumId, false);
    }

    /**
     * flag is set by the post-image loads; the downloader here does not use it.
     */
    public f(String uri, Integer forumId, boolean flag) {
        this.uri = uri;
        this.forumId = forumId == null ? 0 : forumId.intValue();
    }

    public String a() {
        return uri;
    }

    /**
     * The forum id, 0 when the image belongs to no forum.
     */
    public int b() {
        return forumId;
    }
}
