// Stand-in for the image-loader fork's obfuscated image key core.f (not served by any registry): an image URI with the forum it belongs to.
package com.nostra13.universalimageloader.core;

public class f {
    private final String uri;
    private final int forumId;
    private final boolean flag;

    public f(String uri) {
        this(uri, null, false);
    }

    public f(String uri, Integer forumId) {
        this(uri, forumId, false);
    }

    /**
     * flag is set by the post-image loads; it travels with the key to the downloader.
     */
    public f(String uri, Integer forumId, boolean flag) {
        this.uri = uri;
        this.forumId = forumId == null ? 0 : forumId.intValue();
        this.flag = flag;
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

    public boolean c() {
        return flag;
    }
}
