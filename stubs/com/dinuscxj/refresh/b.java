// Stand-in for RecyclerRefreshLayout's obfuscated refresh header interface b (not served by any registry): what a refresh header view is told.
package com.dinuscxj.refresh;

public interface b {
    /** The header is reset after a refresh. */
    void a();

    /** The pull moved; progress is the pulled distance over the refresh distance. */
    void a(float progress);
}
