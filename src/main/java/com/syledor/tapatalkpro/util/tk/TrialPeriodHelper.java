/*
 * Decides whether the free trial applies. The session timestamp must fall before a fixed cutoff
 * date, the preference check must pass, and the account type must not be 2.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.PreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TrialPeriodHelper {

    public static boolean isFreeTrialActive(Context context) {
        // This fallback stays if parsing fails, and the date test then passes because the
        // timestamp is below itself plus one.
        long endTime = UserSession.getInstance().getTimestamp() + 1;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        try {
            // The literal is read with the day/month/year pattern in the device's default time
            // zone.
            Date endDate = dateFormat.parse("01/09/2018");
            endTime = endDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return UserSession.getInstance().getTimestamp() < endTime
                && PreferenceUtil.isEnabled(context)
                && UserSession.getInstance().getAccountType() != 2;
    }

}
