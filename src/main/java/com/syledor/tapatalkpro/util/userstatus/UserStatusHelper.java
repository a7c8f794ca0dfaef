/*
 * Maps a member status string to three results: whether it counts as abnormal, the moderator
 * action label, and the description text. It also tells whether a user id is the guest id "0" on a
 * forum whose isTtg is true. Only "banned", "unapproved" and "inactive" get labels and count as
 * abnormal; any other value, empty or null, gives false or an empty string.
 */
package com.syledor.tapatalkpro.util.userstatus;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.Arrays;
import java.util.List;

public final class UserStatusHelper {

    /**
     * "validating" is listed here, but the helpers below treat it like any unlisted status.
     */
    public static List<String> statusList = Arrays.asList("banned", "unapproved", "inactive", "validating");

    public static boolean isAbnormalStatus(String status) {
        if (StringUtils.isEmpty(status)) {
            return false;
        }
        // Matching is exact and case-sensitive, so "Banned" is not abnormal.
        switch (status) {
            case "banned":
            case "unapproved":
            case "inactive":
                return true;
            default:
                return false;
        }
    }

    public static String getStatusAction(Context context, String status) {
        if (StringUtils.isEmpty(status)) {
            return "";
        }
        switch (status) {
            case "banned":
                return context.getString(R.string.lift_ban);
            case "unapproved":
                return context.getString(R.string.approve_membership);
            case "inactive":
                return context.getString(R.string.active_membership);
            default:
                return "";
        }
    }

    public static String getStatusDescription(Context context, String status) {
        if (StringUtils.isEmpty(status)) {
            return "";
        }
        switch (status) {
            case "banned":
                return context.getString(R.string.banned_descp);
            case "unapproved":
                return context.getString(R.string.pending_descp);
            case "inactive":
                return context.getString(R.string.inactive_descp);
            default:
                return "";
        }
    }

    public static boolean isTtgGuestId(TapatalkForum forum, String userId) {
        // The forum must be non-null, and the id must equal "0" exactly, so null or "00" gives
        // false.
        return forum.isTtg() && "0".equals(userId);
    }
}
