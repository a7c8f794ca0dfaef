/*
 * Fills a compact topic row for search results with only the highlighted title, post time, view
 * and reply counts and an unread marker, with no avatar, content, follow marker or click
 * listeners. No stubs are inflated, so the view handed to the constructor must already contain
 * these views, and the keyword and time-format setting are fixed at creation.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ForumThemeUtil;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.tapatalk.fiatforumcom.R;

public final class TopicSearchHolder extends RecyclerView.ViewHolder {
    private Context context;
    private SearchHighlighter highlighter;
    private boolean relativeTime;
    private View unreadView;
    private TextView titleView;
    private TextView timeView;
    private ImageView replyPoint;
    private ImageView viewPoint;
    private TextView viewNumber;
    private TextView replyNumber;
    private ImageView viewIcon;
    private ImageView replyIcon;

    public TopicSearchHolder(final View view, final String keyword) {
        super(view);
        this.context = view.getContext();
        // The highlighter keeps the keyword given here, so a holder bound after a keyword change
        // still highlights the old one.
        this.highlighter = new SearchHighlighter(this.context, keyword);
        this.relativeTime = DisplaySettings.isRelativeTime(this.context);
        this.titleView = (NewTitleTextView)view.findViewById(R.id.card_title_content_layout_titleview);
        this.timeView = (TextView)view.findViewById(R.id.home_card_header_layout_time);
        this.viewPoint = (ImageView)view.findViewById(R.id.home_card_header_layout_viewpoint);
        this.replyPoint = (ImageView)view.findViewById(R.id.home_card_header_layout_replypoint);
        this.viewNumber = (TextView)view.findViewById(R.id.home_card_header_layout_viewnumber);
        this.replyNumber = (TextView)view.findViewById(R.id.home_card_header_layout_reyplynumber);
        this.viewIcon = (ImageView)view.findViewById(R.id.home_card_header_layout_viewicon);
        this.replyIcon = (ImageView)view.findViewById(R.id.home_card_header_layout_replyicon);
        this.unreadView = view.findViewById(R.id.card_title_content_layout_unreadview);
    }

    public final void bind(final Topic topic, final ForumStatus forumStatus) {
        // A null topic returns early and leaves the row as it was last bound.
        if (topic == null) {
            return;
        }
        // Timestamp first, then the converted last reply time, else empty text; relative or
        // absolute formatting follows the setting read in the constructor.
        this.timeView.setText((topic.getTimeStamp() != 0) ? (this.relativeTime ? FormatUtils.formatRelativeTime(this.context, topic.getTimeStamp()) : FormatUtils.formatAbsoluteTime(this.context, topic.getTimeStamp())) : ((topic.getLastReplyTime() == null) ? "" : (this.relativeTime ? FormatUtils.formatRelativeTime(this.context, StringUtils.toTimeStamp(topic.getLastReplyTime())) : FormatUtils.formatAbsoluteTime(this.context, StringUtils.toTimeStamp(topic.getLastReplyTime())))));
        // Both branches run on each bind so a recycled row drops counts from its previous topic;
        // zero or negative counts hide the point, icon and number.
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
        // Only the title is highlighted, since this holder has no content view.
        this.highlighter.highlightMatches(this.titleView, topic.getTitle());
        // Same unread rule as the full card: shown only for a non-null, logged-in status, a topic
        // with new posts and a card not from a post search.
        if (forumStatus != null && forumStatus.isLogin() && topic.getNewPost(forumStatus) && !topic.isPostSearchCard()) {
            ForumThemeUtil.setForumBackgroundColor(this.itemView.getContext(), this.unreadView);
            this.unreadView.setVisibility(View.VISIBLE);
        }
        else {
            this.unreadView.setVisibility(View.GONE);
        }
    }
}
