/*
 * Sends the user's forum list order to the account API. A request is made only for a logged-in
 * user with a non-empty list; InterestTag items are left out, and the rest are encoded by
 * ForumOrder and posted together with the account and token parameters.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forumlist.ForumOrder;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class InterestOrderUpdater
{
    private Context context;

    public InterestOrderUpdater(final Context context) { this.context = context; }

    public final void updateOrder(final List<? extends ForumListItem> list)
    {
        if (!UserSession.getInstance().isLoggedIn()) { return; }

        if (StringUtils.isEmptyList(list)) { return; }

        ArrayList<ForumListItem> result = new ArrayList<>();

        for (ForumListItem item : list)
        {
            // Every item that is not an InterestTag counts as a category and is kept, in list
            // order.
            boolean isInterest = item instanceof InterestTag;
            boolean isCategory = !isInterest;

            if (isCategory) { result.add(item); }
        }

        String order = ForumOrder.encodeOrder(result);
        HashMap<String, Object> params = RequestParams.create(context).withAccountAndToken().buildWithKey();
        params.put("order", order + "|");

        // No callback is passed, so the caller gets no word of the outcome.
        RequestSender.send(context, "https://apis.forumhub.example/api/user/account/update_order", params);
    }
}
