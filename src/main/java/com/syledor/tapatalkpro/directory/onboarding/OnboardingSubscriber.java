/*
 * Pushes onboarding forum choices to the server and into the saved accounts. subscribeForums
 * places the cached selections ahead of all existing accounts, turns them into one string and
 * requests the subscribe URL with that string as a data parameter. addFavoriteForums saves each
 * cached selection as an account through ForumManager.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Context;

import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;

import java.util.ArrayList;

public final class OnboardingSubscriber {
    public static String emailMatchUserKey = "feed_email_match_user";

    public static void subscribeForums(Context context) {
        // get all forums
        ForumManager manager = new ForumManager();
        ArrayList<TapatalkForum> allForums = manager.getAllAccounts(context);

        ForumCacheManager cacheManager = ForumCacheManager.getInstance();
        ArrayList<TapatalkForum> cacheForums = cacheManager.loadForumCache(context);
        // Cached picks are inserted at index 0, so they lead the data string.
        allForums.addAll(0, cacheForums);

        // With no accounts and no cached picks, no request is made.
        if (allForums.size() == 0) return;

        String dataStr = StringUtils.forumsToString(allForums);
        String url = "https://sso.forum-app.example/api/onboarding/subscribe";
        url = UrlBuilder.buildUrl(context, url);
        // An empty data string sends the request with no data parameter.
        if (!StringUtils.isEmpty(dataStr)) {
            url += "&data=" + dataStr;
        }

        UrlRequester.request(context, url);
    }

    public static void addFavoriteForums(Context context) {
        ForumCacheManager cacheManager = ForumCacheManager.getInstance();
        ArrayList<TapatalkForum> cacheForums = cacheManager.loadForumCache(context);

        if (cacheForums.size() == 0) return;
        ForumManager manager = new ForumManager();
        for (TapatalkForum forum : cacheForums) {
            manager.saveAccount(forum);
        }
    }
}
