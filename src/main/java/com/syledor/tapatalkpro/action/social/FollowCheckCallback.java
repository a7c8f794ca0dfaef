/*
 * Receives one follow check: whether it succeeded and the member's follow-status bean.
 */
package com.syledor.tapatalkpro.action.social;

import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;

public interface FollowCheckCallback {

    void onCheckResult(boolean isSuccess, ProfilesCheckFollowBean profilesCheckFollowBean);

}
