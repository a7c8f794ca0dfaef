/*
 * Callback base with empty default methods, so a subclass overrides only the follow-status or
 * interest-tag result it needs.
 */
package com.syledor.tapatalkpro.action.social;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;

import java.util.List;

public abstract class FollowCallbackAdapter {

    public void onFollowStatus(boolean isSucc, String errorMsg, List<ProfilesCheckFollowBean> followList) {

    }


    public void onInterestTags(List<InterestTag> interestTagList) {

    }

}
