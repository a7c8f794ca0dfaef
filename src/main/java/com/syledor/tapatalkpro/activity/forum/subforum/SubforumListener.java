/*
 * Callbacks for clicking a subforum and for subscribing to or unsubscribing from it.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import com.syledor.tapatalkpro.bean.Subforum;

public interface SubforumListener {

    void onSubforumClick(Subforum forum);

    void onSubforumSubscribe(Subforum forum);

    void onSubforumUnsubscribe(Subforum forum);
}
