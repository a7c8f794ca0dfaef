/*
 * Fills one topic card in the search results: author avatar and name, post time, view and reply
 * counts, highlighted title and content, an unread marker and a follow marker. The constructor
 * inflates the card's two stubs, caches the child views, and wires the more icon, the avatar and
 * the whole card to listeners that pass the holder's adapter position and the FeedActionHandler
 * along at click time. bind can run many times on one holder, so each optional element is set
 * shown or gone on every call that has a topic.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.HtmlTagHandler;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.util.HtmlImageGetter;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ContentFormatter;
import com.syledor.tapatalkpro.util.tk.ForumThemeUtil;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tools.AvatarLoader;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.tapatalk.fiatforumcom.R;

public final class TopicCardHolder extends RecyclerView.ViewHolder {
    private boolean relativeTime;
    @DrawableRes
    private int defaultAvatarRes;
    private Context context;
    private boolean nightMode;
    private ViewStub headerStub;
    private RoundedImageView avatarView;
    private SearchHighlighter highlighter;
    private TextView nameView;
    private TextView timeView;
    private ImageView moreIcon;
    private ImageView viewPoint;
    private ImageView replyPoint;
    private TextView viewNumber;
    private TextView replyNumber;
    private ImageView viewIcon;
    private ImageView replyIcon;
    private View unreadView;
    private ImageView followIcon;
    private ImageView statusPoint;
    private ViewStub titleContentStub;
    private NewTitleTextView titleView;
    private TextView contentView;

    public TopicCardHolder(final View view, final boolean nightMode, final String keyword, final FeedActionHandler feedActionHandler) {
        super(view);
        this.context = view.getContext();
        this.nightMode = nightMode;
        this.relativeTime = DisplaySettings.isRelativeTime(this.context);
        // Built once with the keyword given at creation, so every bind highlights against that
        // same keyword.
        this.highlighter = new SearchHighlighter(this.context, keyword);
        this.headerStub = (ViewStub)view.findViewById(R.id.card_layout_header_homecard_viewstub);
        // Inflating the header stub puts its layout into the card, and the header view lookups
        // that follow depend on it being done first.
        this.headerStub.inflate();
        this.avatarView = (RoundedImageView)view.findViewById(R.id.home_card_header_layout_icon);
        this.nameView = (TextView)view.findViewById(R.id.home_card_header_layout_name);
        this.timeView = (TextView)view.findViewById(R.id.home_card_header_layout_time);
        this.moreIcon = (ImageView)view.findViewById(R.id.home_card_header_layout_moreicon);
        this.viewPoint = (ImageView)view.findViewById(R.id.home_card_header_layout_viewpoint);
        this.replyPoint = (ImageView)view.findViewById(R.id.home_card_header_layout_replypoint);
        this.viewNumber = (TextView)view.findViewById(R.id.home_card_header_layout_viewnumber);
        this.replyNumber = (TextView)view.findViewById(R.id.home_card_header_layout_reyplynumber);
        this.viewIcon = (ImageView)view.findViewById(R.id.home_card_header_layout_viewicon);
        this.replyIcon = (ImageView)view.findViewById(R.id.home_card_header_layout_replyicon);
        this.unreadView = view.findViewById(R.id.card_title_content_layout_unreadview);
        this.followIcon = (ImageView)view.findViewById(R.id.home_card_header_layout_followicon);
        this.statusPoint = (ImageView)view.findViewById(R.id.home_card_header_layout_statuspoint);
        this.titleContentStub = (ViewStub)view.findViewById(R.id.card_layout_title_content_viewstub);
        // Likewise, this stub must be inflated before the title and content views are looked up.
        this.titleContentStub.inflate();
        this.titleView = (NewTitleTextView)view.findViewById(R.id.card_title_content_layout_titleview);
        this.contentView = (TextView)view.findViewById(R.id.card_title_content_layout_contentview);
        // Night mode takes default_square_avatar and day mode default_square_avatar_dark as the
        // fallback avatar.
        this.defaultAvatarRes = (this.nightMode ? R.drawable.default_square_avatar : R.drawable.default_square_avatar_dark);
        // Style 1 is Typeface.BOLD, keeping the current family but bolding the author name.
        this.nameView.setTypeface(this.nameView.getTypeface(), 1);
        // Listeners are set once here rather than in bind; they read the adapter position at click
        // time, so they stay correct after the holder is recycled.
        this.moreIcon.setOnClickListener(new CardMoreClickListener(this, feedActionHandler));
        this.avatarView.setOnClickListener(new CardUserIconClickListener(this, feedActionHandler));
        view.setOnClickListener(new CardItemClickListener(this, feedActionHandler));
    }

    public final void bind(final Topic topic, final ForumStatus forumStatus) {
        // A null topic leaves every view showing whatever it last bound.
        if (topic == null) {
            return;
        }
        // Any failure to parse the forum id, such as a non-numeric id, falls back to 0 before the
        // avatar is loaded.
        int forumId = 0;
        try {
            forumId = Integer.valueOf(topic.getTapatalkForumId());
        }
        catch (Exception ex) {
            forumId = 0;
        }
        AvatarLoader.loadAvatar(forumId, topic.getAuthorId(), topic.getIconUrl(), this.avatarView, this.defaultAvatarRes);
        // Author name wins; the display name is used only when the name is null.
        this.nameView.setText((topic.getAuthorName() != null) ? topic.getAuthorName() : topic.getAuthorDisplayName());
        // A non-zero timestamp is used first; otherwise the last reply time string goes through
        // StringUtils.toTimeStamp, and with neither the text is empty. The relative or absolute
        // format follows the setting read at construction.
        this.timeView.setText((topic.getTimeStamp() != 0) ? (this.relativeTime ? FormatUtils.formatRelativeTime(this.context, topic.getTimeStamp()) : FormatUtils.formatAbsoluteTime(this.context, topic.getTimeStamp())) : ((topic.getLastReplyTime() == null) ? "" : (this.relativeTime ? FormatUtils.formatRelativeTime(this.context, StringUtils.toTimeStamp(topic.getLastReplyTime())) : FormatUtils.formatAbsoluteTime(this.context, StringUtils.toTimeStamp(topic.getLastReplyTime())))));
        // Counts of 0 or less hide the point, icon and number together; both branches are needed
        // because a recycled card may still show an earlier topic's count.
        if (topic.getViewCount() > 0) {
            this.viewPoint.setVisibility(View.VISIBLE);
            this.viewIcon.setVisibility(View.VISIBLE);
            this.viewNumber.setVisibility(View.VISIBLE);
            this.viewNumber.setText(String.valueOf(topic.getViewCount()));
        }
        else {
            this.viewPoint.setVisibility(View.GONE);
            this.viewIcon.setVisibility(View.GONE);
            this.viewNumber.setVisibility(View.GONE);
        }
        if (topic.getReplyCount() > 0) {
            this.replyPoint.setVisibility(View.VISIBLE);
            this.replyIcon.setVisibility(View.VISIBLE);
            this.replyNumber.setVisibility(View.VISIBLE);
            this.replyNumber.setText(String.valueOf(topic.getReplyCount()));
        }
        else {
            this.replyPoint.setVisibility(View.GONE);
            this.replyIcon.setVisibility(View.GONE);
            this.replyNumber.setVisibility(View.GONE);
        }
        final SearchHighlighter highlighter = this.highlighter;
        final TextView contentView = this.contentView;
        Spanned fromHtml;
        // A cached Spanned on the topic is used as is; only without one is the short content
        // formatted, which needs getShortContent to be non-null.
        if ((fromHtml = topic.getTextSpanned()) == null) {
            final HtmlImageGetter htmlImageGetter = new HtmlImageGetter(this.context);
            final Topic contentTopic = topic;
            final String shortContent = topic.getShortContent();
            // Overwrites the topic's short content with the formatted text, so it is formatted on
            // each bind that has no Spanned; &quot; is unescaped before formatting.
            contentTopic.setShortContent(ContentFormatter.formatContent(shortContent.replaceAll("&quot;", "\""), topic));
            final String formattedContent = topic.getShortContent();
            // The formatted content is wrapped in a font tag whose colour is 6e6e6e at night and
            // cccccc by day, then parsed by Html.fromHtml with the image getter and tag handler.
            fromHtml = Html.fromHtml("<font size = 14 color = #" + (this.nightMode ? "6e6e6e" : "cccccc") + ">" + formattedContent + "</font>", htmlImageGetter, new HtmlTagHandler());
        }
        highlighter.highlightMatches(contentView, fromHtml);
        this.highlighter.highlightMatches(this.titleView, topic.getTitle());
        // The unread marker shows only for a logged-in forum status, a topic with new posts for it
        // and a card not from a post search; a null status hides it.
        if (forumStatus != null && forumStatus.isLogin() && topic.getNewPost(forumStatus) && !topic.isPostSearchCard()) {
            ForumThemeUtil.setForumBackgroundColor(this.itemView.getContext(), this.unreadView);
            this.unreadView.setVisibility(View.VISIBLE);
        }
        else {
            this.unreadView.setVisibility(View.GONE);
        }
        // Subscribed topics show the status point and follow icon; others hide both, again
        // clearing state left by a recycled card.
        if (topic.isSubscribe()) {
            this.statusPoint.setVisibility(View.VISIBLE);
            this.followIcon.setVisibility(View.VISIBLE);
        }
        else {
            this.statusPoint.setVisibility(View.GONE);
            this.followIcon.setVisibility(View.GONE);
        }
    }
}
