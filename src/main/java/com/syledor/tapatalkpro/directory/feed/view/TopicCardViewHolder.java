/*
 * Binds feed data to one feed card row of a RecyclerView: a header with avatar, name line and
 * time, a title and content preview, an optional photo, and on non-header cards a row of topic
 * stats and status icons. The constructor picks one of two header layouts and looks up every view
 * once; the bind methods then fill those views for whichever Topic or BlogListItem the adapter
 * hands over. bind, bindFull and bindBlog share the private helpers for avatar, header, time,
 * content and image, and several of them write computed Spanned headers and content back onto the
 * item as a cache. Display preferences are re-read from ThemeSettings and DisplaySettings on every
 * bind.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.image.TKImageView;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.HtmlTagHandler;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.directory.feed.FeedAdapter;
import com.syledor.tapatalkpro.directory.feed.TopicTitleBinder;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.HtmlImageGetter;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.ContentFormatter;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tapatalkpro.util.tk.ForumColorUtil;
import com.syledor.tapatalkpro.util.userstatus.UserStatusHelper;
import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tools.AvatarLoader;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.syledor.tools.net.net.ForumIdParser;
import com.syledor.tools.net.net.NetworkConfig;
import com.tapatalk.fiatforumcom.R;

/**
 * Holds views that exist only for one of the two header layouts chosen in the constructor. Fields
 * from the other layout stay null, so a caller must use bind methods that match the header flag it
 * passed.
 */
public final class TopicCardViewHolder extends RecyclerView.ViewHolder {

    private View contentLayout;
    private ViewStub headerStub;
    private ViewStub titleStub;
    private ViewStub photoStub;

    private Context context;

    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView forumNameView;
    private ImageView forumNameIcon;
    private ImageView moreIcon;

    private ImageView viewPointIcon;
    private ImageView replyPointIcon;
    private ImageView statusPointIcon;
    private ImageView prefixPointIcon;
    private ImageView viewIcon;
    private ImageView replyIcon;
    private ImageView followIcon;
    private ImageView lockIcon;
    private ImageView waitIcon;
    private ImageView redirectIcon;
    private ImageView stickIcon;
    private ImageView markReadIcon;
    private TextView viewNumberView;
    private TextView replyNumberView;
    private TextView subforumNameView;
    private TextView prefixView;

    private NewTitleTextView titleView;
    private TextView contentView;
    private TKImageView photoView;
    private TKImageView smallPhotoView;

    /**
     * Screen width minus twice the horizontal margin, computed once in the constructor and used to
     * scale preview images to the card width; unlike getContentWidth it is not clamped at zero.
     */
    private int contentWidth;
    private int minImageHeight;
    private int maxImageHeight;

    /**
     * Both flags are refreshed from ThemeSettings on each bind, so the initial true for showAvatar
     * only holds until the first avatar is set.
     */
    private boolean showContent, showAvatar = true;
    /**
     * homeCard comes from setHomeCard and gates the unread marker together with the topic's own
     * home-card flag.
     */
    private boolean showHeader, homeCard;
    private boolean isLightTheme;

    private View unreadView;
    private int preloadLimit;

    /**
     * The view type decides whether the photo stub is inflated and how many content lines show,
     * and the header flag decides which header stub is inflated. Handler callbacks use
     * getAdapterPosition at click time, so they report the row's current position rather than the
     * one it had when created.
     */
    public TopicCardViewHolder(View view, final int viewType, boolean header, final FeedActionHandler handler) {
        super(view);
        context = view.getContext();
        contentLayout = view.findViewById(R.id.content_lay);
        isLightTheme = ThemeSettings.isLightTheme(context);
        minImageHeight = (int) context.getResources().getDimension(R.dimen.trending_topic_image_height);
        maxImageHeight = (int) context.getResources().getDimension(R.dimen.trending_topic_image_max_height);
        contentWidth = (int) (context.getResources().getDisplayMetrics().widthPixels -
                (2 * context.getResources().getDimension(R.dimen.activity_lone_horizontal_margin)));
        unreadView = view.findViewById(R.id.card_title_content_layout_unreadview);
        showHeader = header;

        // Each ViewStub can be inflated only once, so the lookups after it must follow inflate;
        // before that the ids inside the stub are not in the hierarchy and findViewById returns
        // null.
        if (showHeader) {
            headerStub = (ViewStub) view.findViewById(R.id.card_layout_header_viewstub);
            headerStub.inflate();
            avatarView = (RoundedImageView) view.findViewById(R.id.card_header_layout_icon);
            nameView = (TextView) view.findViewById(R.id.card_header_layout_name);
            timeView = (TextView) view.findViewById(R.id.card_header_layout_time);
            forumNameIcon = (ImageView) view.findViewById(R.id.card_header_layout_forumnamepoint);
            forumNameView = (TextView) view.findViewById(R.id.card_header_layout_forumname);
            moreIcon = (ImageView) view.findViewById(R.id.card_header_layout_moreicon);
        } else {
            headerStub = (ViewStub) view.findViewById(R.id.card_layout_header_homecard_viewstub);
            headerStub.inflate();
            avatarView = (RoundedImageView) view.findViewById(R.id.home_card_header_layout_icon);
            nameView = (TextView) view.findViewById(R.id.home_card_header_layout_name);
            timeView = (TextView) view.findViewById(R.id.home_card_header_layout_time);
            moreIcon = (ImageView) view.findViewById(R.id.home_card_header_layout_moreicon);
            markReadIcon = (ImageView) view.findViewById(R.id.markread_icon);
            // The icon drawable is picked once from the theme at construction, so a theme change
            // needs new holders to take effect.
            markReadIcon.setImageResource(isLightTheme ? R.drawable.cardview_markicon : R.drawable.cardview_markicon_dark);
            viewPointIcon = (ImageView) view.findViewById(R.id.home_card_header_layout_viewpoint);
            replyPointIcon = (ImageView) view.findViewById(R.id.home_card_header_layout_replypoint);
            prefixPointIcon = (ImageView) view.findViewById(R.id.home_card_header_layout_prefixpoint);
            statusPointIcon = (ImageView) view.findViewById(R.id.home_card_header_layout_statuspoint);
            viewIcon = (ImageView) view.findViewById(R.id.home_card_header_layout_viewicon);
            viewNumberView = (TextView) view.findViewById(R.id.home_card_header_layout_viewnumber);
            replyIcon = (ImageView) view.findViewById(R.id.home_card_header_layout_replyicon);
            replyNumberView = (TextView) view.findViewById(R.id.home_card_header_layout_reyplynumber);
            prefixView = (TextView) view.findViewById(R.id.home_card_header_layout_prefix);
            lockIcon = (ImageView) view.findViewById(R.id.home_card_header_layout_lockicon);
            followIcon = (ImageView) view.findViewById(R.id.home_card_header_layout_followicon);
            waitIcon = (ImageView) view.findViewById(R.id.home_card_header_layout_waiticon);
            redirectIcon = (ImageView) view.findViewById(R.id.home_card_header_layout_redirecticon);
            stickIcon = (ImageView) view.findViewById(R.id.home_card_header_layout_stickicon);
            subforumNameView = (TextView) view.findViewById(R.id.home_card_header_layout_subforumname);
        }

        // set header click listener.
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.dispatchCardAction(handler, getAdapterPosition(), CardActionName.DiscussionCard_MoreAction);
            }
        });
        // The header icon opens the forum on navigation cards, the user's profile on others.
        avatarView.setOnClickListener(new HeaderIconClickListener(this, handler, viewType));
        // markReadIcon is null on holders built with a header, so its listener is attached only in
        // the home-card layout.
        if (markReadIcon != null) {
            markReadIcon.setOnClickListener(new MarkReadClickListener(this, handler));
        }

        // bind title&content
        titleStub = (ViewStub) view.findViewById(R.id.card_layout_title_content_viewstub);
        titleStub.inflate();
        titleView = (NewTitleTextView) view.findViewById(R.id.card_title_content_layout_titleview);
        contentView = (TextView) view.findViewById(R.id.card_title_content_layout_contentview);

        // bind photo
        smallPhotoView = (TKImageView) view.findViewById(R.id.card_photo_layout_photoview_small);
        photoView = (TKImageView) view.findViewById(R.id.card_photo_layout_photoview);
        // Card view types get the photo area and a two-line content limit; other types show no
        // photo stub and up to four content lines.
        if (FeedAdapter.isCardType(viewType)) {
            photoStub = (ViewStub) view.findViewById(R.id.card_layout_photo_viewstub);
            photoStub.inflate();
            contentView.setMaxLines(2);
        } else {
            contentView.setMaxLines(4);
        }

        // set click listener
        view.setOnClickListener(new ItemClickListener(this, handler));

        preloadLimit = NetworkConfig.getPreloadLimit(context);

    }

    /**
     * Must be set before binding for the unread marker to appear; updateUnreadIndicator needs both
     * this flag and the topic's home-card flag.
     */
    public void setHomeCard(boolean homeCard) {
        this.homeCard = homeCard;
    }

    private static int getSmallImageSize(Context context) {
        return (int) context.getResources().getDimension(R.dimen.small_image_size);
    }

    /**
     * Shows the colored unread bar only when the holder and the topic are both home cards, the
     * topic has a new post, and it is not a post-search card; every other combination hides it, so
     * a recycled row never keeps a stale marker.
     */
    private void updateUnreadIndicator(Topic topic) {
        if (topic.isHomeCard() && homeCard) {
            if (!homeCard) {
                unreadView.setVisibility(View.GONE);
                return;
            }
            if (topic.getNewPost() && !topic.isPostSearchCard()) {
                ForumColorUtil.setForumBackgroundColor(itemView.getContext(), unreadView);
                unreadView.setVisibility(View.VISIBLE);
            } else {
                unreadView.setVisibility(View.GONE);
            }
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without touching the views when the bean is null or has no origin URL. When either
     * stored dimension is zero or negative the origin image is loaded at the minimum height,
     * because no aspect ratio can be computed.
     */
    private void loadPreviewImage(TopicPreviewInfoBean previewInfoBean) {
        if (previewInfoBean == null)
            return;
        if (StringUtils.isEmpty(previewInfoBean.getOriginUrl()))
            return;
        if (previewInfoBean.getOriginImgWidth() <= 0 || previewInfoBean.getOriginImgHeight() <= 0) {

            loadPhoto(previewInfoBean.getOriginUrl());

            return;
        }
        int originalWidth = previewInfoBean.getOriginImgWidth();
        int originalHeight = previewInfoBean.getOriginImgHeight();

        // An image counts as big only if thumbnails are not requested and both sides are at least
        // 500 px; for example 800x600 is big, while 800x400 or any thumb-flagged image is not.
        boolean isBigImage = !previewInfoBean.isShowThumb() && originalWidth >= 500 && originalHeight >= 500;

        String url;
        // Small images prefer the thumbnail URL and fall back to the origin URL when the thumbnail
        // is empty; big images always use the origin URL.
        if (!isBigImage && !StringUtils.isEmpty(previewInfoBean.getThumbUrl())) {
            // Load thumb
            url = previewInfoBean.getThumbUrl();
        } else {
            url = previewInfoBean.getOriginUrl();
        }
        int height;
        // Scales the height to keep the aspect ratio at the card width, then clamps it. For a
        // 800x600 image and contentWidth 1000 the height is 600*1000/800 = 750; with a minimum of
        // 200 and a maximum of 600 it ends up as 600.
        if (contentWidth > 0) { height = originalHeight * contentWidth / originalWidth;} else { height = originalHeight;}
        if (height < minImageHeight) {
            height = minImageHeight;
        } else if (height > maxImageHeight) {
            height = maxImageHeight;
        }
        // The layout params are written only when the measured height differs, but the change
        // takes effect on the next layout pass rather than immediately.
        if (photoView.getHeight() != height) {
            photoView.getLayoutParams().height = height;
        }
        // Big images fill the full-width photo view and the text spans the full content width;
        // small images go into a fixed square beside the text, so the text width shrinks by the
        // square size plus 46 dp.
        if (isBigImage) {
            photoView.setVisibility(View.VISIBLE);
            smallPhotoView.setVisibility(View.GONE);
            ImageLoader.displayImage(url, photoView);
            // set display width
            titleView.getLayoutParams().width = getContentWidth(context);
            contentView.getLayoutParams().width = titleView.getLayoutParams().width;
        } else {
            photoView.setVisibility(View.GONE);
            smallPhotoView.setVisibility(View.VISIBLE);
            smallPhotoView.getLayoutParams().width = getSmallImageSize(context);
            smallPhotoView.getLayoutParams().height = getSmallImageSize(context);
            ImageLoader.displayImage(url, smallPhotoView);
            titleView.getLayoutParams().width = getContentWidth(context) - getSmallImageSize(context)
                    - DisplayUtils.dpToPx(context, 46.0F);
            contentView.getLayoutParams().width = titleView.getLayoutParams().width;
        }
    }

    /**
     * Used when no usable dimensions are known: the photo view is set to the minimum image height
     * before loading, whatever the image's real size.
     */
    private void loadPhoto(String photoUrl) {
        if (photoView != null) {
            if (photoView.getHeight() != minImageHeight) {
                photoView.getLayoutParams().height = minImageHeight;
            }
        }
        ImageLoader.displayImage(photoUrl, photoView);
    }

    /**
     * Trending and trend-tag feeds on non-home cards show the forum logo with the gray icon
     * placeholder; all other cases show the author's avatar with the square avatar placeholder.
     */
    private void setAvatar(String feedType, String forumIconUrl, String authorIconUrl, boolean isHomeCard, String authorId, String tapatalkForumId) {
        boolean useForumIcon = !isHomeCard && ("trending".equals(feedType) || "trend_tags".equals(feedType));
        final int placeHolder;
        String iconUrl;
        if (useForumIcon) {
            placeHolder = isLightTheme ? R.drawable.tapatalk_icon_gray : R.drawable.tapatalk_icon_gray_dark;
            iconUrl = forumIconUrl;
        } else {
            placeHolder = isLightTheme ? R.drawable.default_square_avatar : R.drawable.default_square_avatar_dark;
            iconUrl = authorIconUrl;
        }
        showAvatar = ThemeSettings.isShowAvatar(context);
        // Re-enabled on every bind because a recycled holder may have been disabled by the guest
        // branch below.
        avatarView.setEnabled(true);
        if (showAvatar) {
            avatarView.setVisibility(View.VISIBLE);
            // Looks up the conversation for the forum id parsed from the string, defaulting to 0
            // when it does not parse; if that forum is known and the author id is a guest id, a
            // fixed guest avatar is shown and the avatar stops taking clicks.
            if (ConversationManager.getInstance().get(ForumIdParser.parseInt(tapatalkForumId, 0)) != null
                    && UserStatusHelper.isTtgGuestId(ConversationManager.getInstance()
                    .get(ForumIdParser.parseInt(tapatalkForumId, 0)).tapatalkForum, authorId)) {
                avatarView.setImageResource(R.drawable.guest_avatar);
                avatarView.setEnabled(false);
            } else if (isHomeCard&&!showAvatar)
                avatarView.setImageResource(placeHolder);
            else {
                avatarView.setOval(true);
                AvatarLoader.loadAvatar(ForumIdParser.parseInt(tapatalkForumId, 0), authorId, iconUrl, avatarView, placeHolder);
            }
        } else {
            avatarView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the screen width minus both horizontal margins, or 0 if the margins exceed the
     * width; for example 1080 px with 32 px margins gives 1016.
     */
    private static int getContentWidth(Context context) {
        float width = context.getResources().getDisplayMetrics().widthPixels -
                (2 * context.getResources().getDimension(R.dimen.activity_lone_horizontal_margin));
        return width >= 0 ? (int) width : 0;
    }

    /**
     * The content preview is hidden when the setting is off or the topic has no short content. The
     * built Spanned is stored on the topic, so later binds of the same topic reuse it instead of
     * parsing HTML again.
     */
    private void bindContent(Topic topic) {
        showContent = ThemeSettings.isShowContentPreview(context);
        if (showContent) {
            if (!StringUtils.isEmpty(topic.getShortContent())) {
                contentView.setVisibility(View.VISIBLE);
                Spanned spanned = topic.getTextSpanned();
                if (spanned != null) {
                    contentView.setText(spanned);
                } else {
                    HtmlImageGetter htmlImageGetter = new HtmlImageGetter(context);
                    // Replaces the topic's short content with the formatted text before wrapping
                    // it, so after the first bind the topic holds formatted rather than raw
                    // content.
                    topic.setShortContent(ContentFormatter.format(topic.getShortContent().replaceAll("&quot;", "\""), topic));
                    // Wraps the content in a font tag whose gray color depends on the theme, then
                    // parses it with an image getter and a custom tag handler.
                    final String text = "<font size = 14 color = #" + (isLightTheme ? "6e6e6e" : "cccccc") + ">" + topic.getShortContent() + "</font>";
                    Spanned span = Html.fromHtml(text, htmlImageGetter, new HtmlTagHandler());
                    topic.setTextSpanned(span);
                    contentView.setText(span);
                }
            } else {
                contentView.setVisibility(View.GONE);
            }
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    private void bindTitle(Topic topic) {
        TopicTitleBinder.bindTitle(titleView, topic);
    }

    /**
     * Picks whose avatar to show: the following user for like or thank feeds, the first reply's
     * author when replies exist, otherwise the topic author.
     */
    private void bindAvatar(Topic topic) {
        String authorIconUrl;
        String authorId;

        if ("like_post".equals(topic.getFeedType()) || "thank_post".equals(topic.getFeedType())) {
            authorIconUrl = topic.getFollowUserAvatar();
            authorId = topic.getFollowUserId();
        } else if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
            authorIconUrl = topic.getReplyList().get(0).getUserIconUrl();
            authorId = topic.getReplyList().get(0).getUserId();
        } else {
            authorIconUrl = topic.getIconUrl();
            authorId = topic.getAuthorId();
        }
        setAvatar(topic.getFeedType(),
                topic.getForumLogoUrl(),
                authorIconUrl,
                topic.isHomeCard(),
                authorId,
                topic.getTapatalkForumId());
    }

    /**
     * Reuses the Spanned header cached on the topic when present, so a header built once is not
     * rebuilt even if preferences or strings change later.
     */
    private void bindHeader(Topic topic) {
        Spanned header;
        String headerSuffix = "";
        String feedType = topic.getFeedType();
        header = topic.getHeaderTitle();
        if (header != null) {
            nameView.setText(header);
            return;
        }

        // The name part follows the same rule as bindAvatar so that the name matches the avatar:
        // following user, first reply's author, or the topic's display name.
        String headerPrefix;
        if ("like_post".equals(feedType) || "thank_post".equals(feedType)) {
            headerPrefix = topic.getFollowUserName();
        } else if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
            headerPrefix = topic.getReplyList().get(0).getUserName();
        } else {
            headerPrefix = topic.getDisplayUsername();
        }

        // The suffix depends on the feed type: a liked-this-post text for like and thank feeds;
        // for followed topics and feeds a post-in forum text when replies exist or a
        // started-a-new-topic text otherwise; post-in for forum subscriptions; replied text for
        // topic subscriptions. Post-in is dropped in lite mode, and unlisted feed types get an
        // empty suffix.
        if ("like_post".equals(feedType) || "thank_post".equals(feedType)) {
            headerSuffix = " " + context.getString(R.string.liked_this_post);
        } else if ("follows_tt_topic".equals(feedType) || "follows_feed".equals(feedType)) {
            if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
                if (!topic.isLiteMode()) {
                    headerSuffix = context.getString(R.string.post_in) + topic.getSubforumNameOrTapatalkForumName();
                }
            } else {
                headerSuffix = " " + context.getString(R.string.started_a_new_topic).toLowerCase();
            }
        } else if ("subscribe_forum".equals(feedType)) {
            if (!topic.isLiteMode()) {
                headerSuffix = context.getString(R.string.post_in) + topic.getSubforumNameOrTapatalkForumName();
            }
        } else if ("subscribe_topic".equals(feedType)) {
            headerSuffix = " " + context.getString(R.string.replied_to_a_post);
        }

        // The name is styled with the bold flag and the suffix without it, each colored per theme,
        // then joined and parsed as HTML.
        header = Html.fromHtml(ThemeUtil.getColoredText(context, headerPrefix, R.color.text_black_3b, R.color.text_white, true)
                + ThemeUtil.getColoredText(context, headerSuffix, R.color.text_black_3b, R.color.text_white, false));
        topic.setHeaderTitle(header);
        nameView.setText(header);
    }

    /**
     * Uses the topic's numeric timestamp when nonzero; otherwise it converts the last-reply-time
     * string, and shows an empty time when that string is null. The relative or absolute format
     * follows the display setting.
     */
    private void bindTime(Topic topic) {
        String time = "";
        if (topic.getTimeStamp() != 0) {
            if (DisplaySettings.isRelativeTime(context)) {
                time = FormatUtils.formatRelativeTime(context, topic.getTimeStamp());
            } else {
                time = FormatUtils.formatDate(context, topic.getTimeStamp());
            }
        } else {
            if (topic.getLastReplyTime() == null) {
                time = "";
            } else {
                if (DisplaySettings.isRelativeTime(context)) {
                    time = FormatUtils.formatRelativeTime(context, StringUtils.toTimestamp(topic.getLastReplyTime()));
                } else {
                    time = FormatUtils.formatDate(context, StringUtils.toTimestamp(topic.getLastReplyTime()));
                }
            }
        }
        timeView.setText(time);
    }

    /**
     * Lite-mode topics on holders without a header get the unread bar, the stats row and a title
     * style from the deleted and new-post flags. Other topics only get the forum name line, when
     * the view exists.
     */
    public void bind(Topic topic, int viewType) {
        bindAvatar(topic);
        bindHeader(topic);
        bindTime(topic);
        if (topic.isLiteMode() && !showHeader) {
            updateUnreadIndicator(topic);
            bindStats(topic);
            titleView.setTitleStyle(topic.isDeleted(), topic.getNewPost());
        } else {
            if (forumNameView != null) {
                String name;
                // Followed topics show the subforum name on navigation view types and the forum
                // name elsewhere; trending topics prefix the forum name with a trending-in label.
                if ("follows_tt_topic".equals(topic.getFeedType()) || "follows_feed".equals(topic.getFeedType())) {
                    if (FeedAdapter.isNavType(viewType)) {
                        name = topic.getSubforumNameOrTapatalkForumName();
                    }
                    else {
                        name = topic.getTapatalkForumName();
                    }
                } else if ("trending".equals(topic.getFeedType())) {
                    name = context.getString(R.string.trending_in) + " " + topic.getTapatalkForumName();
                } else {
                    name = topic.getTapatalkForumName();
                }
                forumNameView.setText(name);
            }
        }

        bindTitle(topic);
        // User-feed topics are cut to two content lines; nothing here raises the limit again for a
        // later topic bound to the same holder.
        if (topic.isUserFeedTopic()) {
            contentView.setMaxLines(2);
        }
        // When replies exist the first reply's short content is shown as plain text, bypassing
        // bindContent and its preview setting and HTML handling.
        if (!StringUtils.isEmpty(topic.getReplyList())) {
            TopicReplyInfoBean reply = topic.getReplyList().get(0);
            contentView.setText(reply.getShortContent());
        } else {
            bindContent(topic);
        }
        // With preview images enabled, a preview bean goes through sized loading and otherwise the
        // topic image URL loads at the minimum height.
        if (ThemeSettings.isShowPreviewImage(context)) {
            if (topic.getPreview() != null) loadPreviewImage(topic.getPreview());
            else loadPhoto(topic.getTopicImgUrl());
        } else photoView.setVisibility(View.GONE);
    }

    /**
     * Writes only to views from the home-card header layout, so it requires a holder built with
     * the header flag false.
     */
    private void bindStats(Topic topic) {

        // The dot before the prefix is hidden when the subforum name is hidden, while the prefix
        // text itself still shows.
        if (!StringUtils.isEmpty(topic.getPrefix())) {
            if (topic.shouldHideSubforum())
                prefixPointIcon.setVisibility(View.GONE);
            else prefixPointIcon.setVisibility(View.VISIBLE);
            prefixView.setVisibility(View.VISIBLE);
            prefixView.setText(topic.getPrefix());
        } else {
            prefixPointIcon.setVisibility(View.GONE);
            prefixView.setVisibility(View.GONE);
        }

        // views
        boolean shouldShowPoint = false;
        // The view and reply groups show only for counts above zero, and the text comes from the
        // display-number getters rather than the raw counts.
        if (topic.getViewCount() > 0) {
            viewPointIcon.setVisibility(View.VISIBLE);
            viewIcon.setVisibility(View.VISIBLE);
            viewNumberView.setVisibility(View.VISIBLE);
            viewNumberView.setText(String.valueOf(topic.getDisplayViewNumber()));
        } else {
            viewPointIcon.setVisibility(View.GONE);
            viewIcon.setVisibility(View.GONE);
            viewNumberView.setVisibility(View.GONE);
        }

        // replies
        if (topic.getReplyCount() > 0) {
            replyPointIcon.setVisibility(View.VISIBLE);
            replyIcon.setVisibility(View.VISIBLE);
            replyNumberView.setVisibility(View.VISIBLE);
            replyNumberView.setText(String.valueOf(topic.getDisplayReplyNumber()));
        } else {
            replyPointIcon.setVisibility(View.GONE);
            replyIcon.setVisibility(View.GONE);
            replyNumberView.setVisibility(View.GONE);
        }

        if (topic.shouldHideSubforum()) {
            subforumNameView.setVisibility(View.GONE);
        } else {
            subforumNameView.setVisibility(View.VISIBLE);
            subforumNameView.setText(topic.getSubforumNameOrTapatalkForumName());
        }

        // Each status icon that shows also sets shouldShowPoint, so the status dot appears when at
        // least one of followed, closed, unapproved, redirect or sticky applies.
        if (topic.isSubscribe()) {
            followIcon.setVisibility(View.VISIBLE);
            shouldShowPoint = true;
        } else {
            followIcon.setVisibility(View.GONE);
        }

        if (topic.isClosed()) {
            lockIcon.setVisibility(View.VISIBLE);
            shouldShowPoint = true;
        } else {
            lockIcon.setVisibility(View.GONE);
        }

        if (!topic.isApproved()) {
            waitIcon.setVisibility(View.VISIBLE);
            shouldShowPoint = true;
        } else {
            waitIcon.setVisibility(View.GONE);
        }

        if (topic.isRedirect()) {
            redirectIcon.setVisibility(View.VISIBLE);
            shouldShowPoint = true;
        } else {
            redirectIcon.setVisibility(View.GONE);
        }

        if (topic.isSticked()) {
            stickIcon.setVisibility(View.VISIBLE);
            shouldShowPoint = true;
        } else {
            stickIcon.setVisibility(View.GONE);
        }
        statusPointIcon.setVisibility(shouldShowPoint ? View.VISIBLE : View.GONE);


    }

    /**
     * Blog entries with a positive auid use the avatar and name from the directory user account;
     * others use the forum user's avatar and name.
     */
    public void bindBlog(BlogListItem blog, int viewType) {
        String authorIconUrl;
        if (blog.getAuid() > 0) {
            authorIconUrl = blog.getTtUserAvatar();
        } else authorIconUrl = blog.getAvatar();
        setAvatar(blog.getFeedType(), blog.getForumLogo(), authorIconUrl, blog.isHomeCard(), blog.getUserId(), blog.getTapatalkForumId());
        String name;
        Spanned header = blog.getHeaderTitle();
        // The header is built once and cached on the blog item; see-more blog feeds get no suffix
        // after the name.
        if (header == null) {
            if (blog.getAuid() > 0) {
                name = blog.getTtUserName();
            } else name = blog.getUserName();
            String tail = " " + context.getString(R.string.post_a_newarticle);
            if ("seemore_blog".equals(blog.getFeedType())) tail = "";
            header = Html.fromHtml(ThemeUtil.getColoredText(context, name, R.color.text_black_3b, R.color.text_white, true)
                    + ThemeUtil.getColoredText(context, tail, R.color.text_black_3b, R.color.text_white, false));
            blog.setHeaderTitle(header);
        }
        nameView.setText(header);

        String time = "";
        // A timestamp stored as the literal text "null" is treated like an empty one; any other
        // value is parsed as an integer, and a non-numeric string throws NumberFormatException.
        if (!StringUtils.isEmpty(blog.getTimeStamp()) && !blog.getTimeStamp().equals("null")) {
            if (DisplaySettings.isRelativeTime(context)) {
                time = FormatUtils.formatRelativeTime(context, Integer.parseInt(blog.getTimeStamp()));
            } else {
                time = FormatUtils.formatDate(context, Integer.parseInt(blog.getTimeStamp()));
            }
        }
        timeView.setText(time);
        forumNameView.setText(blog.getForumName());
        name = blog.getBlogTitle();
        titleView.setText(name);
        name = blog.getContentPreview();
        contentView.setText(name);
        // Preview images are loaded only for card view types; for other types the photo views are
        // left as they are.
        if (FeedAdapter.isCardType(viewType)) {
            if (ThemeSettings.isShowPreviewImage(context)) {
                if (blog.getPreviewInfoBean() != null)
                    loadPreviewImage(blog.getPreviewInfoBean());
                else
                    loadPhoto(blog.getPreviewImage());
            } else photoView.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates with addTopMargin false, so the card gets only a bottom margin.
     */
    public void bindWithTopSpacing(final Topic topic, int viewType, boolean markRead) {
        bindWithSpacing(topic, viewType, false, markRead);
    }

    public void bindWithSpacing(final Topic topic, int viewType, boolean addTopMargin, boolean markRead) {
        bindFull(topic, viewType, addTopMargin, true, markRead);
    }

    /**
     * Replaces the content layout's params on each bind with full width, wrapped height and
     * optional 12-dimen top and bottom margins. It uses markReadIcon and the stats views, so it
     * needs a holder built without a header.
     */
    public void bindFull(final Topic topic, int viewType, boolean addTopMargin, boolean addBottomMargin, boolean markRead) {
        int margin = (int) context.getResources().getDimension(R.dimen.dimen_12);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, addTopMargin ? margin : 0, 0, addBottomMargin ? margin : 0);
        contentLayout.setLayoutParams(params);


        bindAvatar(topic);
        // With markRead true the icon shows only for topics with new posts; with markRead false
        // its visibility is left from the previous bind.
        if (markRead) {
            if (topic.getNewPost()) markReadIcon.setVisibility(View.VISIBLE);
            else markReadIcon.setVisibility(View.GONE);
        }
        bindHeader(topic);
        bindTime(topic);
        // Unlike bind, the content always comes from bindContent here, even when the topic has
        // replies.
        bindTitle(topic);
        bindContent(topic);
        updateUnreadIndicator(topic);
        bindStats(topic);
        titleView.setTitleStyle(topic.isDeleted(), topic.getNewPost());

        // Photo loading applies only to card view types and follows the same preview-bean or
        // topic-image order as bind.
        if (FeedAdapter.isCardType(viewType)) {
            if (ThemeSettings.isShowPreviewImage(context)) {
                if (topic.getPreview() != null) {
                    loadPreviewImage(topic.getPreview());
                } else
                    loadPhoto(topic.getTopicImgUrl());
            } else {
                photoView.setVisibility(View.GONE);
            }
        }
    }
}
