/*
 * Receives the resolved forum, or null when none was found.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public interface ResolveCallback {
    void onResult(TapatalkForum tapatalkForum);
}
