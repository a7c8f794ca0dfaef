/*
 * Receives two separate notifications: one carries an OptionsBean, the other carries
 * PrefetchAccountInfo.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import com.syledor.tapatalkpro.action.forum.OptionsBean;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

public interface PrefetchCallback {
   void onActionResult(OptionsBean optionsBean);

   void onPrefetched(PrefetchAccountInfo prefetchAccountInfo);
}
