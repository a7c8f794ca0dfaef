/*
 * loadAvatar picks the URL and hands it to ImageLoader, which takes care of the default image.
 * getAvatarUrl builds the fallback from the forum status held by ConversationManager. The other
 * methods only adapt their arguments to loadAvatar or go straight to ImageLoader.
 */
package com.syledor.tools;

import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;

/**
 * Avatars of forum users. A user's own avatar URL is used when known; otherwise, for a forum whose
 * session is open, the forum's avatar script is asked for the user id.
 */
public final class AvatarLoader {

    private AvatarLoader() {
    }

    /**
     * URL of the forum's avatar script for the user: "&lt;forum url&gt;/mobiquo/avatar.php?user_id=".
     */
    public static String getAvatarUrl(ForumStatus forumStatus, String userId) {
        // Missing input gives an empty string, never null.
        if (forumStatus == null || userId == null || userId.length() == 0) {
            return "";
        }
        String forumUrl = forumStatus.getPrefectUrl();
        if (forumUrl == null || forumUrl.length() == 0) {
            return "";
        }
        // No slash is added, so the forum URL must already end in one for the script path to
        // follow it directly.
        return forumUrl + "mobiquo/avatar.php?user_id=" + userId;
    }

    /**
     * Shows the avatar of the user of the forum in the view, the default image meanwhile and when
     * there is none. With useForumAvatar, a missing avatar URL is replaced by the forum's avatar
     * script.
     */
    public static void loadAvatar(int forumId, Object userId, String avatarUrl, boolean useForumAvatar,
                                  ImageView view, int defaultRes) {
        String url = avatarUrl;
        // The fallback needs all four conditions: an empty avatar URL, the flag set, a user id,
        // and a forum id other than 0. An Integer user id of 42 becomes the text 42.
        if ((url == null || url.length() == 0) && useForumAvatar && userId != null && forumId != 0) {
            url = getAvatarUrl(ConversationManager.getInstance().getForumStatus(forumId), String.valueOf(userId));
        }
        ImageLoader.loadImage(url, view, defaultRes);
    }

    public static void loadAvatar(int forumId, Object userId, String avatarUrl, ImageView view, int defaultRes) {
        loadAvatar(forumId, userId, avatarUrl, true, view, defaultRes);
    }

    public static void loadForumAvatar(int forumId, Object userId, String avatarUrl, ImageView view, int defaultRes) {
        // Makes the same call as the loadAvatar overload above, with the forum fallback on.
        loadAvatar(forumId, userId, avatarUrl, true, view, defaultRes);
    }

    /**
     * As loadAvatar, with the forum id as text; an id that is not a number counts as no forum.
     */
    public static void load(String forumId, Object userId, String avatarUrl, ImageView view, int defaultRes) {
        int id = 0;
        try {
            // Spaces are trimmed first, so " 12 " becomes 12, while "abc" or null gives 0 and
            // skips the forum fallback.
            id = forumId == null ? 0 : Integer.parseInt(forumId.trim());
        } catch (NumberFormatException e) {
            id = 0;
        }
        loadAvatar(id, userId, avatarUrl, true, view, defaultRes);
    }

    /**
     * Shows the avatar at the URL, the default image meanwhile and when there is none.
     */
    public static void load(String avatarUrl, ImageView view, int defaultRes) {
        ImageLoader.loadImage(avatarUrl, view, defaultRes);
    }
}
