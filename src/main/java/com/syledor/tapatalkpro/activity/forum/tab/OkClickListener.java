/*
 * Runs when the agree button of the confirm dialog is pressed. It turns off a preference flag tied
 * to the adapter's search key, saves the adapter's current tab order and then announces that the
 * tabs changed.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forumlist.TabOrderDbHelper;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;

import java.util.ArrayList;

final class OkClickListener implements DialogInterface.OnClickListener {
    final MoreTabClickListener listener;
    OkClickListener(MoreTabClickListener listener) {
        this.listener = listener;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The flag name is suffixed with the adapter's search key, so each key keeps its own
        // setting.
        String isShow = "isshow_home_moretab" + listener.adapter.searchKey;
        PreferenceUtil.getSharedPreferences(listener.adapter.activity).edit().putBoolean(isShow, false).apply();

        // Only tab beans are kept, in their on-screen order after any drags. The tip and confirm
        // rows are strings and drop out here.
        ArrayList<CustomizationTabBean> tabList = new ArrayList<>();
        for (Object object : listener.adapter.getItems()) {
            if (object instanceof CustomizationTabBean) {
                tabList.add((CustomizationTabBean) object);
            }
        }

        // The order is saved under the same search key as the preference flag above.
        TabOrderDbHelper.getInstance(listener.adapter.activity).saveTabOrder(listener.adapter.searchKey,tabList);
        AppUtil.notifyTabsChanged();
    }
}
