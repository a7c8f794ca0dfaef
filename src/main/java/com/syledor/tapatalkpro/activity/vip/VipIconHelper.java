/*
 * Hands a person row's VIP icon to VipBadgeHelper.setupVipIcon, which makes tapping it open the
 * VIP screen.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.app.Activity;
import android.widget.ImageView;

/**
 * The VIP icon of a person row; the badge itself is VipBadgeHelper's.
 */
public final class VipIconHelper {

    public static void setupVipIcon(Activity activity, ImageView icon) { VipBadgeHelper.setupVipIcon(activity, icon); }
}
