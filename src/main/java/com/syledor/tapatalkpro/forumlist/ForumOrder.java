/*
 * Encodes forum positions as text, loads the account list, and sorts forums by a stored order key.
 * The key is read from preferences once, defaulting to "list_order", and then kept in a static
 * field for later calls.
 */
package com.syledor.tapatalkpro.forumlist;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ListSortUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;

public final class ForumOrder
{
    /**
     * Cached order key. It is re-read from preferences only while it is null or empty.
     */
    private static String orderBy;
    
    public static String encodeOrder(final ArrayList<ForumListItem> list) {
        if (StringUtils.isEmpty(list)) {
            return "";
        }
        final StringBuilder sb = new StringBuilder("");
        // n marks the first forum written, so a comma goes before every later entry but not the
        // first.
        int n = 1;
        for (int i = 0; i < list.size(); ++i) {
            final ForumListItem forumListItem = list.get(i);
            if (forumListItem instanceof TapatalkForum) {
                if (n != 0) {
                    n = 0;
                }
                else {
                    sb.append(",");
                }
                // The position is the index in the full list plus one, and non-forum items still
                // count. Example: [forum 5, header, forum 9] encodes as "5:1,9:3".
                sb.append(((TapatalkForum)forumListItem).getId()).append(":").append(i + 1);
            }
        }
        return sb.toString();
    }
    
    public static ArrayList<ForumListItem> loadForumList(final Context context) {
        final ArrayList<ForumListItem> list = new ArrayList<ForumListItem>();
        new ForumManager();
        list.addAll(ForumManager.getAllAccounts(context));
        return list;
    }
    
    public static ArrayList<TapatalkForum> sortForums(final Context context, final ArrayList<TapatalkForum> list) {
        ListSortUtil.sort(list, getOrderBy(context));
        return list;
    }

    @Deprecated
    public static void clearOrder() {
        // Removes every key in the account-order preferences file.
        getPrefs().edit().clear().apply();
    }

    @Deprecated
    private static SharedPreferences getPrefs() {
        return TapatalkApp.getInstance().getSharedPreferences("com.syledor.tapatalkpro.accountorder", 0);
    }
    
    public static String getOrderBy(final Context context) {
        // Once a non-empty value is cached, later preference changes are not read here.
        if (StringUtils.isEmpty(ForumOrder.orderBy)) {
            ForumOrder.orderBy = PreferenceUtil.get(context).getString("forum_order_by", "list_order");
        }
        return ForumOrder.orderBy;
    }
}
