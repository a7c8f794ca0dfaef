/*
 * Binds one card row that can show a Topic, a BlogListItem, or a prebuilt FeedItemVM in topic or
 * blog style. The theme, image and lite-mode settings are read once in the constructor, so a
 * holder keeps them for its whole life even if the settings change. Each bind method stores the
 * shown object in item and a click action in clickAction. The one click handler set in the
 * constructor reads those two fields, so a tap reports whatever was bound last. A holder built
 * without a listener gets no click handler.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.TopicTitleBinder;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedItemVM;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tapatalkpro.util.tk.ScaledTopicImageSizeAware;
import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

public class FeedCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Written by every bind method and read by the click handler; both stay null until the first
     * bind.
     */
    Object item;
    CardActionName clickAction;
    private NewTitleTextView titleView;
    private TextView timeView;
    private ImageView pointView;
    private View bottomDivider;
    private View unreadView;
    private ImageView photoView;
    private TextView keyView;
    private TextView nameView;
    private boolean lightTheme;

    /**
     * When false, bindBlog and bindTopic hide the photo whatever the item holds; the FeedItemVM
     * binds do not check it.
     */
    private boolean showPhotos;
    private Context context;
    /**
     * Selects formatTimeLite over formatTime in bindBlog and bindTopic.
     */
    private boolean liteMode;

    public FeedCardViewHolder(View itemView) {
        // For rows that need no click handling; passing null skips setting the click handler.
        this(itemView, null);
    }

    public FeedCardViewHolder(View itemView, CardActionObjectListener listener) {
        super(itemView);

        context = itemView.getContext();
        titleView = itemView.findViewById(R.id.title);
        timeView = itemView.findViewById(R.id.time);
        pointView = itemView.findViewById(R.id.view_point);
        bottomDivider = itemView.findViewById(R.id.bootom_divider);
        unreadView = itemView.findViewById(R.id.card_title_content_layout_unreadview);
        photoView = itemView.findViewById(R.id.card_photo_layout_photoview_small);
        keyView = itemView.findViewById(R.id.tv_key);
        nameView = itemView.findViewById(R.id.tv_name);
        // The keyword label starts hidden and is only shown by a topic bind whose topic has a
        // keyword.
        keyView.setVisibility(View.GONE);
        keyView.setTextColor(com.syledor.tapatalkpro.util.tk.ThemeUtil.getColorByTheme(itemView.getContext(), R.color.text_gray_6e, R.color.glay_e8e8e8));
        bottomDivider.setVisibility(View.VISIBLE);
        lightTheme = ThemeSettings.isLightTheme(itemView.getContext());
        showPhotos = ThemeSettings.isShowImages(itemView.getContext());
        liteMode = DisplaySettings.isLiteMode(itemView.getContext());

        pointView.setImageResource(com.syledor.tapatalkpro.util.ThemeUtil.getDrawableByTheme(itemView.getContext(), R.drawable.topic_point, R.drawable.topic_point_dark));

        if (listener != null) {
            itemView.setOnClickListener(v -> {

                // Tracking depends on the hosting activity: ordinal tracking under
                // SlidingMenuActivity, plain tracking under AccountEntryActivity, and none in any
                // other context.
                if (itemView.getContext() instanceof SlidingMenuActivity) {
                    CardActionTracker.trackCardOrdinalClick(clickAction, "Item");
                } else if (itemView.getContext() instanceof AccountEntryActivity) {
                    CardActionTracker.trackCardClick(clickAction, "Item");
                }

                if (listener != null && clickAction != null) {
                    listener.onAction(clickAction, item, getAdapterPosition());
                }
            });
        }
    }

    private void loadPreviewImage(TopicPreviewInfoBean previewInfo) {
        String url;
        // The thumbnail is preferred; the original image URL is used only when the thumbnail URL
        // is empty.
        if (StringUtils.isEmpty(previewInfo.getThumbUrl())) {
            url = previewInfo.getOriginUrl();
        } else {
            url = previewInfo.getThumbUrl();
        }
        ImageLoader.loadScaledImage(url, photoView, 0,new ScaledTopicImageSizeAware(photoView));
    }

    private void loadImage(String url) {
        ImageLoader.loadScaledImage(url, photoView, 0,new ScaledTopicImageSizeAware(photoView));
    }

    public final void bindBlog(BlogListItem item) {
        this.item = item;
        // Blog rows report the nested-blog click action.
        clickAction = CardActionName.TrendingCard_NestedItem_Blog_ClickAction;
        titleView.setText(item.getBlogTitle());

        String timeText;
        if (liteMode) {
            // If the timestamp string does not parse as an int (for example "abc", empty, or
            // larger than Integer.MAX_VALUE), the exception path formats 0 instead.
            try {
                timeText = FormatUtils.formatTimeLite(itemView.getContext(), Integer.parseInt(item.getTimeStamp()));
            } catch (Exception e) {
                timeText = FormatUtils.formatTimeLite(itemView.getContext(), 0);
            }
        } else {
            try {
                timeText = FormatUtils.formatTime(itemView.getContext(), Integer.parseInt(item.getTimeStamp()));
            } catch (Exception e) {
                timeText = FormatUtils.formatTime(itemView.getContext(), 0);
            }
        }
        timeView.setText(timeText);

        nameView.setText(item.getUserName());

        // The separator dot depends only on whether the time text is non-empty, and its icon is
        // reset to the current theme's drawable.
        if (!StringUtils.isEmpty(timeView.getText().toString())) {
            pointView.setVisibility(View.VISIBLE);
            pointView.setImageResource(ThemeUtil.getDrawableByTheme(itemView.getContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
        } else {
            pointView.setVisibility(View.GONE);
        }

        if (showPhotos) {
            // A non-null preview bean wins over the preview image string, even when the bean's
            // URLs are empty; loadPreviewImage then uses the original URL.
            if (item.getPreviewInfoBean() != null) {
                photoView.setVisibility(View.VISIBLE);
                loadPreviewImage(item.getPreviewInfoBean());
            } else if (StringUtils.notEmpty(item.getPreviewImage())) {
                photoView.setVisibility(View.VISIBLE);
                loadImage(item.getPreviewImage());
            } else {
                photoView.setVisibility(View.GONE);
            }
        } else {
            photoView.setVisibility(View.GONE);
        }
    }

    public final void bindTopic(Topic topic, @Nullable ForumStatus forumStatus) {
        this.item = topic;
        clickAction = CardActionName.TrendingCard_NestedItem_Topic_ClickAction;
        
        // The title text comes from TopicTitleBinder, and applyTopicState then styles it from the
        // deleted flag and the topic's own new-post flag.
        TopicTitleBinder.bindTitle(titleView, topic);
        titleView.applyTopicState(topic.isDeleted(), topic.getNewPost());

        // Both are forced visible first because a recycled holder may have hidden them; the dot is
        // decided again below once the name is known.
        timeView.setVisibility(View.VISIBLE);
        pointView.setVisibility(View.VISIBLE);


        // Time source order: a non-zero topic timestamp, else a non-null last-reply date whose
        // millisecond value is non-zero (converted with dateToTimestamp), else an empty string.
        // For example, timestamp 0 with a last-reply date set formats the converted last-reply
        // time.
        timeView.setText((topic.getTimeStamp() != 0) ? (liteMode
                ? FormatUtils.formatTimeLite(itemView.getContext(), (long) topic.getTimeStamp())
                : FormatUtils.formatTime(itemView.getContext(), topic.getTimeStamp()))
                : ((topic.getLastReplyTime() != null && topic.getLastReplyTime().getTime() != 0)
                ? (liteMode
                ? FormatUtils.formatTimeLite(itemView.getContext(), (long) StringUtils.dateToTimestamp(topic.getLastReplyTime()))
                : FormatUtils.formatTime(itemView.getContext(), StringUtils.dateToTimestamp(topic.getLastReplyTime())))
                : ""));
        timeView.setTextColor(ActivityCompat.getColor(itemView.getContext(), lightTheme ? R.color.text_gray_88 : R.color.text_gray_cc));

        // With a keyword, the name slot shows the forum name instead of a person, and the keyword
        // appears as "#keyword#".
        if (!StringUtils.isEmpty(topic.getKeyword())) {
            keyView.setVisibility(View.VISIBLE);
            keyView.setText("#" + topic.getKeyword() + "#");
            nameView.setText(topic.getTapatalkForumName());
        } else {
            keyView.setVisibility(View.GONE);
            // Name fallback chain: the author display or user name, then the last poster's display
            // name, then the last poster's name.
            nameView.setText(StringUtils.notEmpty(topic.getAuthorDisplayNameOrUserName()) ? topic.getAuthorDisplayNameOrUserName()
                    : (!StringUtils.isEmpty(topic.getLastPosterDisplayName()) ? topic.getLastPosterDisplayName() : topic.getLastPosterName()));
        }

        // The dot separates time and name, so it shows only when both texts are non-empty.
        if (StringUtils.notEmpty(timeView.getText().toString())
                && StringUtils.notEmpty(nameView.getText().toString())) {
            pointView.setVisibility(View.VISIBLE);
        } else {
            pointView.setVisibility(View.GONE);
        }

        if (showPhotos) {
            // The preview is used only if at least one of its URLs is non-empty; otherwise the
            // topic image URL is tried.
            if (topic.getPreview() != null && (StringUtils.notEmpty(topic.getPreview().getOriginUrl()) || StringUtils.notEmpty(topic.getPreview().getThumbUrl()))) {
                photoView.setVisibility(View.VISIBLE);
                loadPreviewImage(topic.getPreview());
            } else if (StringUtils.notEmpty(topic.getTopicImgUrl())) {
                photoView.setVisibility(View.VISIBLE);
                loadImage(topic.getTopicImgUrl());
            } else {
                photoView.setVisibility(View.GONE);
            }
        } else {
            photoView.setVisibility(View.GONE);
        }

        // The unread marker needs a logged-in forum status and a new post as judged by that
        // status; it is tinted with the forum's background color.
        if (forumStatus != null && forumStatus.isLogin() && topic.getNewPost(forumStatus)) {
            com.syledor.tapatalkpro.util.tk.ThemeUtil.setForumBackgroundColor(itemView.getContext(), unreadView);
            unreadView.setVisibility(View.VISIBLE);
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }

    /**
     * Texts come precomputed from the view model, so no timestamp or name fallback is worked out
     * here. The photo shows whenever thumbUrl is non-empty, without the showPhotos check.
     */
    public final void bindTopicItem(FeedItemVM feedItemVM) {
        this.item = feedItemVM;
        clickAction = CardActionName.TrendingCard_NestedItem_Topic_ClickAction;

        titleView.setText(feedItemVM.titleSpanned);
        timeView.setText(feedItemVM.timeText);
        nameView.setText(feedItemVM.forumName);

        if (!StringUtils.isEmpty(feedItemVM.topic.getKeyword())) {
            keyView.setVisibility(View.VISIBLE);
            keyView.setText("#" + feedItemVM.topic.getKeyword() + "#");
        } else {
            keyView.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(feedItemVM.thumbUrl)) {
            photoView.setVisibility(View.VISIBLE);
            ImageLoader.loadScaledImage(feedItemVM.thumbUrl, photoView, 0,new ScaledTopicImageSizeAware(photoView));
        } else {
            photoView.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as bindTopicItem but with the blog click action; the keyword label is left as it
     * was.
     */
    public final void bindBlogItem(FeedItemVM feedItemVM) {
        this.item = feedItemVM;
        clickAction = CardActionName.TrendingCard_NestedItem_Blog_ClickAction;
        titleView.setText(feedItemVM.titleSpanned);
        timeView.setText(feedItemVM.timeText);
        nameView.setText(feedItemVM.forumName);

        if (!StringUtils.isEmpty(feedItemVM.thumbUrl)) {
            photoView.setVisibility(View.VISIBLE);
            ImageLoader.loadScaledImage(feedItemVM.thumbUrl, photoView, 0,new ScaledTopicImageSizeAware(photoView));
        } else {
            photoView.setVisibility(View.GONE);
        }
    }


}
