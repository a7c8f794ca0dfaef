/*
 * Builds and fires the Intent that opens ProfilesActivity for one forum user. The constructor
 * creates the Intent with the forum id. Each setter either stores a value in a ProfileParams
 * object or puts an extra straight onto the Intent, and returns the builder for chaining. start,
 * or its alias open, attaches the ProfileParams as the "forum_profile" extra and then launches the
 * screen, so every params setter must run before it. A nonzero request code switches the launch to
 * startActivityForResult.
 */
package com.syledor.tapatalkpro.util.intentbuilder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;

public final class OpenForumProfileBuilder {

    /**
     * Same object as activity; it is the Context used to build the Intent and for the plain
     * startActivity call.
     */
    private Context context;
    private Activity activity;
    private Intent intent;
    /**
     * Values from setUid, setUsername, setTitle and the other params setters reach the Intent only
     * when start runs.
     */
    private ProfileParams params = new ProfileParams();

    /**
     * The forum id goes both into params and into the "tapatalk_forum_id" extra, so the profile
     * screen can read it either way.
     */
    public OpenForumProfileBuilder(Activity activity, int forumId) {
        this.activity = activity;
        this.context = activity;
        intent = new Intent(context, ProfilesActivity.class);
        params.forumId = forumId;
        intent.putExtra("tapatalk_forum_id", forumId);
    }

    /**
     * Shares params.uid with setUidText, so the call made last wins; setUid(42) stores the text
     * "42".
     */
    public final OpenForumProfileBuilder setUid(int uid) {
        params.uid = String.valueOf(uid);
        return this;
    }

    public final OpenForumProfileBuilder setForum(TapatalkForum tapatalkForum) {
        params.tapatalkForum = tapatalkForum;
        intent.putExtra("tapatalkforum", tapatalkForum);
        return this;
    }

    public final OpenForumProfileBuilder setUsername(String username) {
        params.username = username;
        return this;
    }


    public final void start() {

        // Attached here rather than in the setters, so the extra carries every params value set up
        // to this call.
        intent.putExtra("forum_profile", params);
        // a request code means the caller waits for a result
        if (params.requestCode != 0 && activity != null) {
            activity.startActivityForResult(intent, params.requestCode);
        } else {
            context.startActivity(intent);
        }
    }



    /**
     * Zero, the default, makes start use plain startActivity; any other value is passed as the
     * request code.
     */
    public final OpenForumProfileBuilder setRequestCode(int requestCode) {
        params.requestCode = requestCode;
        return this;
    }

    public final OpenForumProfileBuilder setFlag(boolean flag) {
        params.flag = flag;
        return this;
    }

    public final OpenForumProfileBuilder setUidText(String uidText) {
        this.params.uid = uidText;
        return this;
    }

    public final OpenForumProfileBuilder setTabIndex(int tabIndex) {
        this.params.tabIndex = tabIndex;
        return this;
    }

    public final OpenForumProfileBuilder setTitle(String title) {
        this.params.title = title;
        return this;
    }

    public final OpenForumProfileBuilder setPosition(int i) {
        params.position = i;
        return this;
    }

    public final OpenForumProfileBuilder setSource(String source) {
        params.source = source;
        return this;
    }

    /**
     * setUserName and setForumUsername write the same field as setUsername.
     */
    public final OpenForumProfileBuilder setUserName(String username) { return setUsername(username); }

    public final OpenForumProfileBuilder setForumUsername(String username) { return setUsername(username); }

    /**
     * setUserId and setForumUserId are aliases for setUidText.
     */
    public final OpenForumProfileBuilder setUserId(String uidText) { return setUidText(uidText); }

    public final OpenForumProfileBuilder setForumUserId(String uidText) { return setUidText(uidText); }

    /** The avatar URL travels in the title field, as setTitle callers pass it. */
    public final OpenForumProfileBuilder setAvatarUrl(String avatarUrl) { return setTitle(avatarUrl); }

    /**
     * Same as setAvatarUrl: the URL is stored in params.title.
     */
    public final OpenForumProfileBuilder setIconUrl(String avatarUrl) { return setTitle(avatarUrl); }

    public final void open() { start(); }

    /** Screen the profile was opened from, read back as the "intent_from" extra. */
    public final OpenForumProfileBuilder setFrom(int from) {
        intent.putExtra("intent_from", from);
        return this;
    }

    /** Screen to return to, read back as the "intent_backto" extra. */
    public final OpenForumProfileBuilder setBackTo(int backTo) {
        intent.putExtra("intent_backto", backTo);
        return this;
    }

    /**
     * setOwnProfile, setFromBlog and setFromOnlineList put boolean extras straight onto the
     * Intent, outside ProfileParams.
     */
    public final OpenForumProfileBuilder setOwnProfile(boolean ownProfile) {
        intent.putExtra("own_profile", ownProfile);
        return this;
    }

    /** Whether the user is identified by the app account id rather than the forum user id. */
    public final OpenForumProfileBuilder setUseAuid(boolean useAuid) {
        intent.putExtra("use_auid", useAuid);
        return this;
    }

    public final OpenForumProfileBuilder setFromBlog(boolean fromBlog) {
        intent.putExtra("from_blog", fromBlog);
        return this;
    }

    public final OpenForumProfileBuilder setFromOnlineList(boolean fromOnlineList) {
        intent.putExtra("from_online_list", fromOnlineList);
        return this;
    }
}
