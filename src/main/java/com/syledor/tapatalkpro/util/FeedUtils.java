/*
 * Records in shared preferences how often and when each feed card was shown.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.FeedCardData;

/**
 * Feed card bookkeeping.
 */
public final class FeedUtils {

    private FeedUtils() {
    }

    /**
     * Counts one more showing of the card, under its card id, with the time it was last shown.
     */
    public static void onCardShown(Activity activity, FeedCardData cardData) {
        if (activity == null || cardData == null || cardData.getCardId() == null) {
            return;
        }
        String cardId = String.valueOf(cardData.getCardId());
        SharedPreferences prefs = PreferenceUtil.getPreferences(activity);
        int shown = prefs.getInt("feed_card_show_times_" + cardId, 0);
        // Both values are written in one editor, so they are applied together. Example: card 12,
        // shown twice before, is stored as 3, with the current time in milliseconds.
        prefs.edit().putInt("feed_card_show_times_" + cardId, shown + 1)
                .putLong("feed_card_last_show_time_" + cardId, System.currentTimeMillis()).apply();
    }
}
