/*
 * Turns a feed entry, either a topic or a blog post, into display-ready card fields: the raw title
 * and its HTML rendering, a source name, a thumbnail URL and a formatted time. Each factory parses
 * the JSON with its own parser, returns null when parsing yields nothing, and fills the shared
 * fields from that bean. notBlogItem and isTopicItem record which kind of source the card came
 * from.
 */
package com.syledor.tapatalkpro.directory.feed.view.vm;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.FormatUtils;

import org.json.JSONObject;

public final class FeedItemVM {
    public Topic topic;
    public BlogListItem blogItem;
    public String title, forumName, thumbUrl, timeText;
    /**
     * Defaults to true, so only fromBlog clears it; isTopicItem stays false for blog items.
     */
    public boolean notBlogItem = true;
    public boolean isTopicItem;
    public Spanned titleSpanned;
    public int timeStamp;

    public static FeedItemVM fromTopic(Context context, boolean showRelativeTime, JSONObject topicJson) {
        Topic topic = TopicParser.parseTopic(context, topicJson);
        if (topic == null) return null;

        FeedItemVM vm = new FeedItemVM();

        vm.topic = topic;
        vm.isTopicItem = true;
        vm.title = vm.topic.getTitle();
        vm.forumName = vm.topic.getTapatalkForumName();
        // Thumbnail priority is the preview thumb, then the preview original; the topic's own
        // image is used only when there is no preview object at all.
        if (vm.topic.getPreview() != null) {
            if (StringUtils.notEmpty(vm.topic.getPreview().getThumbUrl())) {
                vm.thumbUrl = vm.topic.getPreview().getThumbUrl();
            } else if (StringUtils.notEmpty(vm.topic.getPreview().getOriginUrl())) {
                vm.thumbUrl = vm.topic.getPreview().getOriginUrl();
            }
        } else if (StringUtils.notEmpty(vm.topic.getTopicImgUrl())) {
            vm.thumbUrl = vm.topic.getTopicImgUrl();
        }

        vm.timeStamp = vm.topic.getTimeStamp();
        // A zero timestamp leaves timeText null rather than formatting the epoch.
        if (vm.topic.getTimeStamp() != 0) {
            vm.timeText = showRelativeTime?
                    FormatUtils.formatRelativeTime(context, (long) vm.timeStamp)
                    : FormatUtils.formatDate(context, vm.timeStamp);
        }

        // The title is parsed as HTML, so titleSpanned renders entities and tags while title keeps
        // the raw text.
        vm.titleSpanned = Html.fromHtml(vm.title);

        return vm;
    }

    public static FeedItemVM fromBlog(Context context, boolean showRelativeTime, JSONObject blogJson) {
        BlogListItem blogItem = BlogParser.parseBlog(blogJson);
        if (blogItem == null) return null;

        FeedItemVM vm = new FeedItemVM();

        vm.blogItem = blogItem;
        vm.notBlogItem = false;
        vm.title = vm.blogItem.getBlogTitle();
        vm.forumName = vm.blogItem.getUserName();
        // Same order as for topics, except that the blog's preview image is also tried as a last
        // resort inside the preview branch.
        if (vm.blogItem.getPreviewInfoBean() != null) {
            if (StringUtils.notEmpty(blogItem.getPreviewInfoBean().getThumbUrl())) {
                vm.thumbUrl = blogItem.getPreviewInfoBean().getThumbUrl();
            } else if (StringUtils.notEmpty(blogItem.getPreviewInfoBean().getOriginUrl())) {
                vm.thumbUrl = blogItem.getPreviewInfoBean().getOriginUrl();
            } else if(StringUtils.notEmpty(blogItem.getPreviewImage())){
                vm.thumbUrl = blogItem.getPreviewImage();
            }
        } else if (StringUtils.notEmpty(vm.blogItem.getPreviewImage())) {
            vm.thumbUrl = blogItem.getPreviewImage();
        }

        try {
            // A missing or non-numeric timestamp throws here and leaves timeStamp at 0, which then
            // skips the time text.
            vm.timeStamp = Integer.valueOf(vm.blogItem.getTimeStamp());
        } catch (Exception e) {
        }
        if (vm.timeStamp != 0) {
            vm.timeText = showRelativeTime?
                    FormatUtils.formatRelativeTime(context, (long) vm.timeStamp)
                    : FormatUtils.formatDate(context, vm.timeStamp);
        }

        vm.titleSpanned = Html.fromHtml(vm.title);

        return vm;
    }
}
