/*
 * Shows a checklist card of six setup steps for a forum, each step a ForumUpdateView found by id.
 * The constructor wires every step and the more button to this holder's click handler, and applies
 * the forum link color when the context is a BaseForumActivity. bind decides for each step whether
 * it is visible and whether it is done, using the ForumStatus and stored preferences. A click
 * turns the view id into a CardActionName and hands it, with the card's adapter position, to the
 * FeedActionHandler through StringUtils.handleCardAction.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.ForumUpdateView;
import com.tapatalk.fiatforumcom.R;

public final class ForumUpdateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    /**
     * Order here sets the order of updateViews; bind and onClick dispatch on these same ids.
     */
    private static final int[] FORUM_UPDATE_IDS = {R.id.forum_update_logo, R.id.forum_update_cover, R.id.forum_update_add_short_desc, R.id.forum_update_welcome_message, R.id.forum_update_start_first_topic, R.id.forum_update_share_to_contacts};
    private Context context;
    private TextView titleView;
    private FeedActionHandler feedAdapter;
    /**
     * One slot per id, filled in the constructor.
     */
    private ForumUpdateView[] updateViews = new ForumUpdateView[FORUM_UPDATE_IDS.length];
    private ImageView moreButton;

    public ForumUpdateViewHolder(View itemView, @NonNull FeedActionHandler feedAdapter) {
        super(itemView);
        context = itemView.getContext();
        titleView = (TextView) itemView.findViewById(R.id.google_trending_group_title);
        titleView.setText(R.string.perfect_group_setting);
        this.feedAdapter = feedAdapter;
        moreButton = (ImageView) itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        moreButton.setOnClickListener(this);
        for (int i = 0; i < FORUM_UPDATE_IDS.length; i++) {
            updateViews[i] = (ForumUpdateView) itemView.findViewById(FORUM_UPDATE_IDS[i]);
            // Outside a BaseForumActivity the views keep their default highlight color.
            if (context instanceof BaseForumActivity) {
                updateViews[i].setHighlightColor(ForumColors.getInstance().getLinkColor((BaseForumActivity) context));
            }
            updateViews[i].setOnClickListener(this);
        }
    }

    /**
     * Hides with GONE so hidden steps take no space; the link color is reapplied only for
     * completed steps, and completed is passed on either way.
     */
    private void bindUpdateView(ForumUpdateView forumUpdateView, boolean show, boolean completed) {
        forumUpdateView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (completed && context instanceof BaseForumActivity) {
            forumUpdateView.setHighlightColor(ForumColors.getInstance().getLinkColor((BaseForumActivity) context));
        }
        forumUpdateView.setCompleted(completed);
    }

    public final void bind(ForumStatus forum) {
        for (ForumUpdateView updateView : updateViews) {
            // These defaults are overwritten by each case below; an id with no case skips binding
            // through continue.
            boolean show = true;
            boolean completed = true;
            switch (updateView.getId()) {
                case R.id.forum_update_logo:
                    show = true;
                    // A logo counts as done only if an icon URL exists and it is not the default
                    // icon.
                    completed = StringUtils.notEmpty(forum.tapatalkForum.getIconUrl()) && !forum.tapatalkForum.isDefaultIcon();
                    break;
                case R.id.forum_update_cover:
                    show = true;
                    completed = StringUtils.notEmpty(forum.tapatalkForum.getHeaderImgUrl());
                    break;
                case R.id.forum_update_add_short_desc:
                    show = true;
                    completed = StringUtils.notEmpty(forum.tapatalkForum.getDescription());
                    break;
                case R.id.forum_update_welcome_message:
                    // Shown only when the forum enables welcome messages; completion still depends
                    // on the message text.
                    show = forum.tapatalkForum.enableWelcomeMessage();
                    completed = StringUtils.notEmpty(forum.tapatalkForum.getWelcomeMessage());
                    break;
                case R.id.forum_update_start_first_topic:
                    // The first-topic and share steps appear only for forums where isTtg() is
                    // true.
                    show = forum.tapatalkForum.isTtg();
                    // Done if the stored flag is set or the forum has more than one post; with
                    // exactly one post and no flag, the step stays open.
                    completed = PreferenceUtil.hasStartedFirstTopic(itemView.getContext(), forum.getForumId()) ||
                            forum.tapatalkForum.getPostCount() > 1;
                    break;
                case R.id.forum_update_share_to_contacts:
                    show = forum.tapatalkForum.isTtg();
                    completed = PreferenceUtil.hasSharedToContacts(itemView.getContext(), forum.getForumId());
                    break;
                default:
                    continue;
            }
            bindUpdateView(updateView, show, completed);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_update_logo:
                // getAdapterPosition is read at click time, so it reflects the card's current
                // place, or a negative value if it is no longer bound.
                StringUtils.handleCardAction(feedAdapter, getAdapterPosition(), CardActionName.ForumFeedNextStep_AddLogo);
                break;
            case R.id.forum_update_cover:
                StringUtils.handleCardAction(feedAdapter, getAdapterPosition(), CardActionName.ForumFeedNextStep_AddCover);
                break;
            case R.id.forum_update_add_short_desc:
                StringUtils.handleCardAction(feedAdapter, getAdapterPosition(), CardActionName.ForumFeedNextStep_AddDescp);
                break;
            case R.id.forum_update_welcome_message:
                StringUtils.handleCardAction(feedAdapter, getAdapterPosition(), CardActionName.ForumFeedNextStep_AddWelcome);
                break;
            case R.id.forum_update_start_first_topic:
                StringUtils.handleCardAction(feedAdapter, getAdapterPosition(), CardActionName.ForumFeedNextStep_NewTopic);
                break;
            case R.id.forum_update_share_to_contacts:
                StringUtils.handleCardAction(feedAdapter, getAdapterPosition(), CardActionName.ForumFeedNextStep_ShareContacts);
                break;
            case R.id.google_trending_group_moreaction_icon:
                StringUtils.handleCardAction(feedAdapter, getAdapterPosition(), CardActionName.ForumFeedForumUpdateCard_MoreAction);
                // Clicks from any other id fall through with no action.
                break;
        }
    }
}
