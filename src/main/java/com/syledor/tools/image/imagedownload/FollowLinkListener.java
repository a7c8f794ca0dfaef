/*
 * Handles the follow-link button of an image's description dialog by turning the description text
 * into a target and starting an activity for it. A user-id scheme prefix opens that user's forum
 * profile. Text already pointing at a redirect script is opened as is. Any other text is cleaned
 * and given an http scheme if it has none, then opened directly when it carries topic or post
 * parameters, or wrapped in the redirect script's URL together with the app and forum ids.
 */
package com.syledor.tools.image.imagedownload;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.CachedImage;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.link.LinkParser;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;

import java.net.URLEncoder;
import java.util.HashMap;

final class FollowLinkListener implements DialogInterface.OnClickListener {
    final PostImageView owner;
    final CachedImage imageBean;

    FollowLinkListener(PostImageView owner, CachedImage imageBean) {
        this.owner = owner;
        this.imageBean = imageBean;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent;
        Uri uri;
        String link = imageBean.description;

        try {
            // The user name follows the "tapatalk://uid" prefix, e.g. "tapatalk://uid=@name".
            if (link.contains("tapatalk://uid")) {
                String targetUrl = link.substring(link.indexOf("tapatalk://uid") + "tapatalk://uid".length());
                // Leading '=', '/' or ':' separators and every '@' are stripped, so only the bare
                // user name after the prefix is left for the profile lookup.
                targetUrl = targetUrl.replaceFirst("^[=/:]+", "").replace("@", "").trim();
                UserInfo userInfo = new UserInfo();
                userInfo.setUsername(targetUrl);

                // The profile is looked up by name within the forum that the owning view belongs
                // to.
                OpenForumProfileBuilder builder = new OpenForumProfileBuilder(owner.activity, owner.forumStatus.tapatalkForum.getId());
                builder.setUsername(targetUrl).setFlag(false);
                builder.start();
                return;
            }

            String e = owner.forumStatus.getUrl().replace("www.", "").replace(
                    "http://", "");
            if (link.contains("/redirect.php?")) {
                uri = Uri.parse(link);
                Intent url = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    owner.activity.startActivity(url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Quotes anywhere and one leading '=' are removed before the scheme check, e.g.
                // ="site/page" becomes site/page and then gets the http prefix.
                String newLink = link.replaceAll("\"", "").replaceAll("^=", "")
                        .trim();
                if (!newLink.startsWith("http://")
                        && !newLink.startsWith("https://")) {
                    newLink = "http://" + newLink;
                }

                HashMap<String, String> seg = LinkParser.parseParams(newLink);
                // Links whose parsed parameters hold neither tid nor pid go through the redirect
                // script, with the link URL-encoded as its url parameter and the app id and forum
                // id alongside.
                if (!seg.containsKey("tid") && !seg.containsKey("pid")) {
                    String redirectUrl = "http://pt.tapatalk.com/redirect.php?app_id="
                            + TapatalkApp.appId;
                    redirectUrl = redirectUrl + "&fid=" + owner.forumStatus.getForumId();
                    redirectUrl = redirectUrl + "&url="
                            + URLEncoder.encode(newLink);
                    uri = Uri.parse(redirectUrl);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                } else {
                    uri = Uri.parse(newLink);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Links with a tid or pid are opened directly, with an extra that marks the
                    // intent as coming from this app.
                    intent.putExtra("isfromourapp", true);
                }

                try {
                    owner.activity.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
        }
    }
}
