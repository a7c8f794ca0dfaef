/*
 * Holds one subforum row in a RecyclerView. The constructor looks up the row's views and styles
 * them for the current theme, and bind fills them from a Subforum and its ForumStatus. Two flags,
 * set through setUseParentForumName and setShowChildCount, change what bind writes into the
 * description and count lines, so they must be set before bind to affect that row. The unread
 * marker follows ForumStatus.checkNewPost, except for BB forums and link subforums, where it stays
 * hidden.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

public final class SubforumViewHolder2 extends RecyclerView.ViewHolder {
    public ImageView icon;
    public FollowButton followButton;
    private BaseActivity activity;
    private View unreadView;
    private TextView nameText;
    private TextView descriptionText;
    private TextView countText;
    private View divider;
    private RelativeLayout itemLayout;
    private boolean useParentForumName;
    private boolean showChildCount;

    /**
     * The four thumbnail views are looked up by these ids in order; the layout must contain all
     * four, since each one gets a background colour at construction.
     */
    private final static int[] IMAGE_IDS = new int[]{R.id.image1, R.id.image2, R.id.image3, R.id.image4};
    private ImageView[] images = new ImageView[4];
    private View imagesLayout;
    private int backgroundRes;
    private boolean showUnreadMarkers;

    public SubforumViewHolder2(View itemView) {
        // Defaults: no follow button, and unread markers allowed.
        this(itemView, false, true);
    }

    public SubforumViewHolder2(View itemView, boolean hasFollowBt) {
        this(itemView, hasFollowBt, true);
    }

    /**
     * The item view's context is cast to BaseActivity, so the holder only works inside such an
     * activity. hasFollowBt shows or hides the follow button, and useUnreadMarkers is combined
     * with the user's unread-marker setting.
     */
    public SubforumViewHolder2(View itemView, boolean hasFollowBt, boolean useUnreadMarkers) {
        super(itemView);
        activity = (BaseActivity) itemView.getContext();
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.subforum_item_layout);
        boolean isLight = ThemeSettings.isLightTheme(activity);
        unreadView = itemView.findViewById(R.id.unreadview);
        icon = (ImageView) itemView.findViewById(R.id.subforum_icon);
        nameText = (TextView) itemView.findViewById(R.id.subforum_name);
        nameText.setTextColor(ThemeUtil.getColorByTheme(activity, R.color.black_2c2e, R.color.text_white));
        countText = (TextView) itemView.findViewById(R.id.subforum_count);
        descriptionText = (TextView) itemView.findViewById(R.id.subforum_des);
        imagesLayout = itemView.findViewById(R.id.images_layout);
        divider = itemView.findViewById(R.id.divider);
        icon.setBackground(new ColorDrawable(ActivityCompat.getColor(activity, R.color.text_gray_99)));
        divider.setBackground(ThemeUtil.getDrawableByTheme(activity, R.drawable.forum_item_diver, R.drawable.forum_item_diver_dark));
        followButton = (FollowButton) itemView.findViewById(R.id.follow_icon);

        followButton.setVisibility(hasFollowBt ? View.VISIBLE : View.GONE);
        for (int i = 0; i < IMAGE_IDS.length; i++) {
            images[i] = (ImageView) itemView.findViewById(IMAGE_IDS[i]);
            images[i].setBackgroundColor(ThemeUtil.getColorByTheme(activity, R.color.background_topic_img_l, R.color.background_topic_img_d));
        }
        backgroundRes = isLight ? R.color.background_topic_img_l : R.color.background_topic_img_d;
        showUnreadMarkers = ThemeSettings.isShowUnreadMarkers(activity) && useUnreadMarkers;
    }


    /**
     * BB forums report no new posts whatever the ForumStatus holds; other forums ask checkNewPost
     * with the subforum id.
     */
    private static boolean hasNewPost(Subforum subForum, ForumStatus forumStatus) {
        if (forumStatus.isBB()) {
            return false;
        } else {
            return forumStatus.checkNewPost(subForum.getSubforumId());
        }
    }

    public void bind(final ForumStatus forumStatus, final Subforum sub) {
        // If either argument is null, the row keeps whatever it showed from its last bind, since
        // nothing is reset.
        if (forumStatus == null || sub == null) {
            return;
        }
        String fId = String.valueOf(forumStatus.getId());
        nameText.setText(sub.getName());

        String des = null;
        followButton.setFollow(sub.isSubscribe());
        // The description line shows either the parent forum name or the subforum's own
        // description, and is hidden when that text is empty.
        if (useParentForumName) {
            des = sub.getParentForumName();
        } else {
            des = sub.getDescription();
        }

        if (!StringUtils.isEmpty(des)) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(des);
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        // With three children the line reads "3 " plus the plural string; with one child it uses
        // the singular string. With the flag off or no children, the line is hidden.
        if (showChildCount && StringUtils.isNotEmpty(sub.getChildForumList()))
        {
            String childs = sub.getChildForumList().size() + " " +
                    (sub.getChildForumList().size() == 1 ? activity.getString(R.string.upper_forum) : activity.getString(R.string.upper_forums));
            countText.setVisibility(View.VISIBLE);
            countText.setText(childs);
        }
        else
        {
            countText.setVisibility(View.GONE);
        }

        StringUtils.isTablet();
        // The thumbnail grid is hidden on every bind.
        imagesLayout.setVisibility(View.GONE);

        followButton.setFollow(sub.isSubscribe());
        // Link subforums get the web icon and never an unread marker. Other subforums choose their
        // icon by subscription, then show the marker when hasNewPost is true.
        if (sub.isLinkSubforum()) {
            unreadView.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.web_subforum_w);
        } else {
            if (sub.isSubscribe()) {
                icon.setImageResource(R.drawable.subforum_subscribed);
                if (hasNewPost(sub, forumStatus)) {
                    // Inside a BaseForumActivity the marker is first tinted with the forum's
                    // colour; elsewhere it keeps its existing background.
                    if (activity instanceof BaseForumActivity){
                        ThemeUtil.setForumBackgroundColor(activity, unreadView);
                        unreadView.setVisibility(View.VISIBLE);
                    }else{
                        unreadView.setVisibility(View.VISIBLE);
                    }
                } else {
                    unreadView.setVisibility(View.GONE);
                }

            } else {
                icon.setImageResource(R.drawable.subforums_w);
                if (hasNewPost(sub, forumStatus)) {
                    if (activity instanceof BaseForumActivity) {
                        ThemeUtil.setForumBackgroundColor(activity, unreadView);
                        unreadView.setVisibility(View.VISIBLE);
                    } else {
                        unreadView.setVisibility(View.VISIBLE);
                    }
                } else {
                    unreadView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Takes effect on the next bind call.
     */
    public void setUseParentForumName(boolean use) {
        this.useParentForumName = use;
    }

    /**
     * Takes effect on the next bind call; off by default, so the count line stays hidden.
     */
    public void setShowChildCount(boolean showChildCount)
    {
        this.showChildCount = showChildCount;
    }
}
