/*
 * Keeps the activity's recipientNames in step with the autocomplete view. Adding a user stores the
 * display name, or the username when the display name is empty, then calls access$4700. Removing a
 * user removes the name chosen by that same rule.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.autocompleteview.AutoCompleteListener;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtils;

final class UserSuggestionListener implements AutoCompleteListener {

    private final CreateMessageActivity activity;

    UserSuggestionListener(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemAdded(Object object) {
        UserBean user = (UserBean) object;
        this.activity.recipientNames.add(StringUtils.isEmpty(user
                .getForumUserDisplayName()) ? user
                .getForumUsername() : user
                .getForumUserDisplayName());
        CreateMessageActivity.access$4700(this.activity);
    }

    @Override
    public final void onItemRemoved(Object object) {
        UserBean user = (UserBean) object;
        // The name is picked exactly as in onItemAdded, so the removal targets the same entry that
        // was added.
        this.activity.recipientNames.remove(StringUtils.isEmpty(user
                .getForumUserDisplayName()) ? user
                .getForumUsername() : user
                .getForumUserDisplayName());
    }
}
