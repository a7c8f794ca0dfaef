/*
 * Row events from chat option and user holders, keyed by adapter position; the toggles also pass
 * their switch view.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

interface ChatOptionListener {
    void onItemClicked(int position);

    void onItemLongClicked(int position);

    void onSettingClicked(int position);

    void onInboxToggled(View switcher, int adapter);

    void onMuteToggled(View switcher, int adapter);
}
