/*
 * Builds Android share intents for blog posts, forums, subforums and topics and launches them
 * through the system chooser. Blog shares either use the raw link, or wrap a URL-encoded link plus
 * share ids in a redirect URL. Forum, subforum and topic shares also put a VIEW intent for the
 * link into the chooser. Sharing a forum additionally records it in preferences and posts an
 * EventBus event. Subforum links are built asynchronously with RxJava and need a BaseActivity
 * context.
 */
package com.syledor.tapatalkpro.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.tracking.LoginTracker;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ShareHelper {
    /**
     * Encodes as UTF-8 and also escapes dots, which URLEncoder leaves alone, so a.b/c becomes
     * a%2Eb%2Fc; if UTF-8 is reported unsupported, an empty string is returned.
     */
    public static String encodeUrlSegment(String segment) {
        try {
            return URLEncoder.encode(segment, "UTF-8").replace(".", "%2E");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * When useRawLink is true the raw blog link is shared; otherwise the link is encoded and carried in the
     * redirect's url parameter with share tid, fid and type.
     */
    public static void shareBlogPost(Context context, BlogListItem blogListItem, String forumId, String forumUrl, boolean useRawLink) {
        // The read-URI grant flag is set on the SEND intent before it is wrapped in the chooser.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.SUBJECT", blogListItem.getBlogTitle());
        String redirectPrefix;
        String link;
        if (useRawLink) {
            if (!StringUtils.isEmpty(blogListItem.getSharedLink())) {
                link = blogListItem.getSharedLink();
            } else {
                StringBuilder builder = new StringBuilder().append(forumUrl);
                String separator = forumUrl.endsWith("/") ? "?p=" : "/?p=";
                link = builder.append(separator).append(blogListItem.getBlogId()).toString().trim();
            }
            redirectPrefix = "";
        } else {
            if (!StringUtils.isEmpty(blogListItem.getSharedLink())) {
                // The share parameters are appended after encoding, so they become top-level
                // parameters of the redirect rather than part of the wrapped url.
                link = encodeUrlSegment(blogListItem.getSharedLink()) + "&share_tid=" + blogListItem.getBlogId() + "&share_fid=" + forumId + "&share_type=b";
            } else {
                String cmsUrl = blogListItem.getCmsUrl();
                if (!StringUtils.isEmpty(cmsUrl)) {
                    // A CMS URL, when present, replaces the forum URL as the base of the post
                    // link.
                    forumUrl = cmsUrl;
                }
                String baseUrl = "" + forumUrl;
                String separator = forumUrl.endsWith("/") ? "?p=" : "/?p=";
                String postUrl = baseUrl + separator;
                link = (encodeUrlSegment(postUrl + blogListItem.getBlogId()) + ("&share_tid=" + blogListItem.getBlogId() + "&share_fid=" + forumId) + "&share_type=b").trim();
            }
            // Encoded links are wrapped in the share redirect
            redirectPrefix = "https://r.forumhub.example/shareLink?url=";
        }
        // In raw mode the prefix is empty, so the text is just the link, a CRLF and the blog
        // title.
        intent.putExtra("android.intent.extra.TEXT", redirectPrefix + link + "\r\n" + blogListItem.getBlogTitle());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * Delegates unchanged to shareBlogPost, where the last argument selects the raw link.
     */
    public static void shareBlog(Context context, BlogListItem blogListItem, String forumId, String cmsUrl, boolean enabled) { shareBlogPost(context, blogListItem, forumId, cmsUrl, enabled); }

    /**
     * Delegates to shareTopicWithOptions.
     */
    public static void shareTopic(Context context, ForumStatus forumStatus, String url, Topic topic, String extra, boolean enabled, boolean flag) { shareTopicWithOptions(context, forumStatus, url, topic, extra, enabled, flag); }

    public static void shareForum(Context context, ForumStatus forumStatus) {
        String name = forumStatus.tapatalkForum.getName();
        String url = forumStatus.tapatalkForum.getUrl();
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }
        // Uses \n if the system property is absent.
        String lineSeparator = System.getProperty("line.separator", "\n");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.SUBJECT", forumStatus.getCurrentUserName() + " invites you to join " + name);
        intent.putExtra("android.intent.extra.TEXT", "Click the following link to join " + name + ":" + lineSeparator + lineSeparator + url);
        Uri uri = Uri.parse(url);
        Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        // The VIEW intent appears as an extra entry at the front of the chooser, so the user can
        // open the link directly instead of sending it.
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{viewIntent});
        context.startActivity(chooser);
        // startActivity returns at once, so the forum is recorded as shared even if the user then
        // cancels the chooser.
        PreferenceUtil.saveForumShared(context, forumStatus.getForumId());
        int id = forumStatus.getId();
        // The event carries the numeric id from getId, not the value from getForumId used for the
        // preference.
        EventMessage eventMessage = new EventMessage("share_to_contacts");
        eventMessage.put("forumid", Integer.valueOf(id));
        EventBus.getDefault().post(eventMessage);
    }

    public static void subscribeSubforum(final Context context, ForumStatus forumStatus, Subforum subforum) {
        // The link is built on the io scheduler and delivered on the main thread. The cast
        // requires context to be a BaseActivity, and binding to its lifecycle stops delivery once
        // that lifecycle ends.
        new LinkBuilder(context, forumStatus).buildSubforumLink(subforum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(((BaseActivity) context).bindToLifecycle()).subscribe(new Subscriber<String>() {
            @Override
            public final void onCompleted() {
            }

            @Override
            public final void onError(Throwable e) {
            }

            @Override
            public final void onNext(String link) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("android.intent.extra.TEXT", link.toString());
                Uri uri = Uri.parse(link.toString());
                Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
                chooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{viewIntent});
                // The chooser matches shareForum's: the link as the text, plus a VIEW entry for
                // it.
                context.startActivity(chooser);
            }
        });
    }

    public static void shareTopic(Context context, ForumStatus forumStatus, String url, Topic topic, PostData postData) {
        // The forum status is recorded through LoginTracker before the intent is built.
        new LoginTracker(context).recordStatus(forumStatus);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.SUBJECT", topic.getTitle());
        // The URL is followed by CRLF and a newline, then the post content when a post is given,
        // else the topic title.
        if (postData != null) {
            intent.putExtra("android.intent.extra.TEXT", url + "\r\n\n" + postData.getPostContent());
        } else {
            intent.putExtra("android.intent.extra.TEXT", url + "\r\n\n" + topic.getTitle());
        }
        Uri uri = Uri.parse(url);
        Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{viewIntent});
        context.startActivity(chooser);
    }

    /**
     * Shares only the URL and the topic title; the extra text and both flags are not used.
     */
    public static void shareTopicWithOptions(Context context, ForumStatus forumStatus, String url, Topic topic, String extra, boolean enabled, boolean flag) {
        shareTopic(context, forumStatus, url, topic, null);
    }
}
