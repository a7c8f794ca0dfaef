/*
 * Builds a follow card's view model from feed JSON: the forum, the following user's name and
 * avatar, the feed type and id, a score, an HTML sentence naming the user, and a time text. parse
 * returns null for null JSON.
 */
package com.syledor.tapatalkpro.directory.feed.view.vm;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tools.net.net.JsonReader;
import com.tapatalk.fiatforumcom.R;

import org.json.JSONObject;

public final class FollowCardVM {
    public TapatalkForum forum;
    public int auId;
    public Spanned text;
    public String userName, avatarUrl, feedType, feedId, timeText;
    public int score;

    public static FollowCardVM parse(Context context, JSONObject json) {
        if (json == null) return null;

        FollowCardVM vm = new FollowCardVM();

        vm.forum = TapatalkForum.getForum(json);

        JsonReader reader = new JsonReader(json);

        vm.auId = reader.optInt("au_id");
        vm.userName = reader.optString("tt_username", "");
        vm.avatarUrl = reader.optString("tt_avatar", "");
        vm.feedType = reader.optString("feed_type", "");
        vm.feedId = reader.optString("feed_id", "");
        vm.score = reader.optInt("feed_score");
        // The user name is colored per theme and inserted into the string resource, and the whole
        // sentence is then parsed as HTML.
        vm.text = Html.fromHtml(context.getString(R.string.someone_is_now_following,
                ThemeUtil.colorizeHtml(context, vm.userName, R.color.text_black_3b, R.color.text_white, true)));

        // feed_score is the value formatted as the card's time, shown either as relative time or
        // as a date depending on the display setting.
        vm.timeText = DisplaySettings.showRelativeTime(context)
                ? FormatUtils.formatRelativeTime(context, (long) vm.score)
                : FormatUtils.formatDate(context, vm.score);

        return vm;
    }

}
