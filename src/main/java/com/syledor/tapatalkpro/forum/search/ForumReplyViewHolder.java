/*
 * Binds one search-result reply row. The constructor looks up the row's views, picks the themed
 * default avatar and wires the click handlers. bind then fills the avatar, name, time and
 * highlighted content from a TopicReplyInfoBean. Clicks on the row and on the avatar are
 * forwarded, with the holder's current adapter position and an action name, to the handler passed
 * in; ForumSearchAdapter passes itself as that handler.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.TkDividerView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.tapatalk.fiatforumcom.R;

public final class ForumReplyViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private RoundedImageView userIcon;
    private TextView userName;
    private TextView content;
    private TextView replyTime;
    private RelativeLayout container;
    private TkDividerView divider;
    @DrawableRes
    private int defaultAvatarRes;
    private boolean lightTheme;
    private SearchHighlighter contentFormatter;

    public ForumReplyViewHolder(View view, boolean lightTheme, String keyword, final FeedActionHandler actionHandler) {
        super(view);
        this.context = view.getContext();
        this.lightTheme = lightTheme;
        // The highlighter is built once with the keyword given here, so a holder keeps this
        // keyword for its whole life even if the adapter's keyword changes later.
        this.contentFormatter = new SearchHighlighter(this.context, keyword);
        this.container = (RelativeLayout) view.findViewById(R.id.card_reply_layout);
        this.userIcon = (RoundedImageView) view.findViewById(R.id.card_reply_layout_usericon);
        this.userName = (TextView) view.findViewById(R.id.card_reply_layout_username);
        this.content = (TextView) view.findViewById(R.id.card_reply_layout_content);
        this.replyTime = (TextView) view.findViewById(R.id.post_reply_time);
        this.divider = (TkDividerView) view.findViewById(R.id.card_reply_layout_divider);
        this.userIcon.setOval(true);
        // Chosen once at construction and passed to ImageLoader.loadImage with the icon URL on
        // every bind.
        this.defaultAvatarRes = lightTheme ? R.drawable.default_square_avatar : R.drawable.default_square_avatar_dark;
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // getAdapterPosition is read at click time, not bind time, so the position
                // reflects later inserts or removals; ForumSearchAdapter.dispatchCardAction treats
                // it as a flat row index across headers and replies.
                StringUtils.notifyCardAction(actionHandler, getAdapterPosition(), CardActionName.DiscussionCard_ReplyArea_ClickAction);
            }
        });
        this.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringUtils.notifyCardAction(actionHandler, getAdapterPosition(), CardActionName.DiscussionCard_ReplyArea_OpenProfileAction);
            }
        });
        this.divider.setColors(R.color.background_gray_l, R.color.white_12);
    }

    public void bind(TopicReplyInfoBean bean) {
        // A null bean returns early and leaves whatever a recycled holder showed before.
        if (bean == null) {
            return;
        }
        String iconUrl = bean.getDispalyIcon();
        String displayName = bean.getDisplayName();
        String sortContent = bean.getShortContent();
        ImageLoader.loadImage(iconUrl, this.userIcon, this.defaultAvatarRes);
        this.userName.setText(displayName);
        // A reply time of 0 is treated as unknown and hides the time view instead of being
        // formatted.
        if (bean.getReplyTime() != 0) {
            this.replyTime.setText(StringUtils.formatTime(this.context, bean.getReplyTime()));
        } else this.replyTime.setVisibility(View.GONE);
        // The content text is not set directly here; the short content and the view go to the
        // highlighter built with the keyword.
        this.contentFormatter.highlightMatches(this.content, sortContent);
    }
}
