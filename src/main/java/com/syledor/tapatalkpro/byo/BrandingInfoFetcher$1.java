/*
 * Handles the reply to the branding-info request. A successful reply that carries data is turned
 * into a forum and a rebranding config, both built from the same JSON. The config's color is saved
 * to shared preferences, and both objects go to the callback. Any other reply reports two nulls.
 * Nothing runs when no callback was supplied.
 */
package com.syledor.tapatalkpro.byo;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.action.ActionCallback;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;

import org.json.JSONObject;

final class BrandingInfoFetcher$1 implements ActionCallback {
    final BrandingInfoFetcher fetcher;
    final BrandingCallback callback;

    BrandingInfoFetcher$1(BrandingInfoFetcher fetcher, BrandingCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public final void onResponse(@Nullable JsonResponse jsonResponse) {
        if (this.callback != null) {
            // All three checks must pass. A null response, missing data or a failed status each
            // lead to onResult(null, null).
            if (jsonResponse != null && jsonResponse.getData() != null && jsonResponse.isSuccess()) {
                JSONObject data = jsonResponse.getData();
                TapatalkForum byoForum = TapatalkForum.getByoForum(data);
                RebrandingConfig config = RebrandingConfig.parse(data);
                // A null config skips the preference write, but the parsed forum is still passed
                // on, paired with the null config.
                if (config != null) {
                    SharedPreferences preferences = PreferenceUtil.getPreferences(this.fetcher.context);
                    SharedPreferences.Editor editor = preferences.edit();
                    if (!StringUtils.isEmpty(config.getByoColor())) {
                        // The forum gets the color with a leading '#', so "2e6fc2" becomes
                        // "#2e6fc2". The preference below stores the value exactly as received.
                        byoForum.setColor(!config.getByoColor().startsWith("#") ? "#" + config.getByoColor() : config.getByoColor());
                        // BrandingLauncher.getBrandColor reads this key, but only while its cached
                        // color is still unset.
                        editor.putString("prefernece.debug.byo.colorstyle_value", config.getByoColor());
                    }

                    editor.apply();
                }

                this.callback.onResult(byoForum, config);
            } else {
                this.callback.onResult(null, null);
            }

        }
    }
}
