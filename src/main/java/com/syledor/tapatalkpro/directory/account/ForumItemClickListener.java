/*
 * Routes taps on rows of the followed-forum list to AccountFragment. The activity and fragment are
 * held weakly, so each branch stops once the fragment has been released. A tap on the more icon
 * opens the item menu. Otherwise the view type picks the action: hide the favorite tip, open a
 * forum, or ask the fragment to reload its data.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.tracking.TapatalkTracker;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

final class ForumItemClickListener implements OnGroupClickListener {
    /**
     * Weak references keep the listener from holding the screen alive after it is destroyed.
     */
    WeakReference<Activity> activityRef;
    WeakReference<AccountFragment> fragmentRef;

    public ForumItemClickListener(Activity activity, AccountFragment fragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    private void showMenu(View group, int flatPos, int groupPos) {
        if (fragmentRef == null) return;
        AccountFragment fragment = fragmentRef.get();
        if (fragment == null) return;
        fragment.showItemMenu(group, flatPos, groupPos);
    }

    @Override
    public void onGroupClick(final View group, final int flatPos, int viewType) {
        // This check runs before the switch, so the more icon opens the menu whatever the row
        // type. The view type is passed as showMenu's third argument.
        if (group.getId() == R.id.favforum_more_iv) {
            showMenu(group, flatPos, viewType);
            return;
        }

        switch (viewType) {
            // Types 4 and 16 break out of the switch rather than returning, so they still reach
            // showMenu at the end. Type 4 first hides the favorite tip.
            case 4: {
                if (fragmentRef != null) {
                    AccountFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        fragment.hideFavTip();
                    }
                }
                break;
            }
            case 16:
                break;
            case 257:
            case 513: {
                if (fragmentRef == null) return;
                final AccountFragment fragment = fragmentRef.get();
                if (fragment == null) return;

                // For these types the row's data must be a TapatalkForum; any other value ends the
                // tap.
                Object data = fragment.adapter.getGroupItem(flatPos);
                if (data == null || !(data instanceof TapatalkForum)) return;

                final TapatalkForum forum = (TapatalkForum) data;

                // A locally created forum shows a failure dialog instead of opening. The
                // fragment's handleItemClick runs only after OK is pressed, and tracking and
                // opening are skipped.
                if (forum.isLocalCreatedForum()) {
                    new AlertDialog.Builder(fragment.getActivity())
                            .setTitle(R.string.create_forum_failed)
                            .setMessage(R.string.create_forum_failed_tip)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fragment.handleItemClick(forum, flatPos, group);
                                }
                            })
                            .show();
                    return;
                }
                TapatalkTracker.getInstance().trackSimpleEvent("Following_Group_Click");
                // card parameters are collected but not reported
                HashMap<String, Object> map = new HashMap<>();
                map.put("ProfileType", "Private");
                map.put("TabType", "Forum");
                map.put("CardPosition", flatPos + 1);
                // The forum opens in the fragment's activity, and then the keyboard is hidden
                // using the tapped view.
                forum.openTapatalkForum(fragment.getActivity());
                KeyboardUtils.hideKeyboard(fragment.getActivity(), group);
                return;
            }
            case 258:
            case 514: {
                if (fragmentRef == null) return;
                AccountFragment fragment = fragmentRef.get();
                if (fragment == null) return;
                // These types only ask the fragment to reload its data; no menu follows.
                fragment.onDataChanged();
                return;
            }
            default:
                // Any other view type returns without showing a menu.
                return;
        }
        showMenu(group, flatPos, viewType);
    }
}
