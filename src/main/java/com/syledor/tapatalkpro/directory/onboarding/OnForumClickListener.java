/*
 * Forum tap callback whose default does nothing, so subclasses override it only if they react.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public abstract class OnForumClickListener {
    public void onForumClick(TapatalkForum forum) {
    }
}
