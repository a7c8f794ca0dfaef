/*
 * Fills a forum's cover card with its name, short URL, logo, description, action buttons, optional
 * header image, and text colors that follow the theme and login state. The constructor looks up
 * the child views once. It gives the login, register, follow, join and optional setting buttons a
 * CardActionName tag and one shared ForumCoverClickListener, which reports clicks to feedListener.
 * bindForum runs for each forum. Blog-only forums take a short path that returns early. Other
 * forums get a visitor, guest or logged-in state, which picks the layout, buttons, background and
 * colors. applyCoverLayout places the info block either centered or aligned to the start.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

public final class ForumCoverViewHolder extends RecyclerView.ViewHolder {
    /**
     * Read by ForumCoverClickListener on every click, which is why it is package-visible rather
     * than private.
     */
    FeedActionHandler feedListener;
    public ImageView backgroundImage;
    public View maskView;
    public LinearLayout infoLayout, textInfoLayout;
    public ImageView logoImage;
    public TextView nameText, hostText, descriptionText;

    public ViewGroup actionLayout;
    public TextView followButton;
    public TextView joinButton;
    public ViewGroup signLayout;
    public TextView loginButton, registerButton;

    /**
     * May be null when the layout has no setting icon; the constructor and bindForum check for
     * null before using it.
     */
    @Nullable
    public ImageView settingButton;

    /**
     * The member-only notice and its icon are optional in the layout; bindForum touches them only
     * when both were found.
     */
    @Nullable
    public View memberOnlyLayout;
    @Nullable
    public ImageView memberOnlyIcon;

    /**
     * The item view must contain the login, register, follow and join buttons, because they are
     * dereferenced right away without a null check.
     */
    public ForumCoverViewHolder(View itemView, FeedActionHandler feedActionHandler) {
        super(itemView);
        feedListener = feedActionHandler;
        backgroundImage = itemView.findViewById(R.id.forumfeed_bg);
        maskView = itemView.findViewById(R.id.forumfeed_bg_mask);
        infoLayout = itemView.findViewById(R.id.forumfeed_info_layout);
        textInfoLayout = itemView.findViewById(R.id.forumfeed_text_info_layout);
        logoImage = itemView.findViewById(R.id.forumfeed_logo);
        nameText = itemView.findViewById(R.id.forumfeed_name);
        hostText = itemView.findViewById(R.id.forumfeed_host);
        descriptionText = itemView.findViewById(R.id.forumfeed_description);

        actionLayout = itemView.findViewById(R.id.forumfeed_action_layout);
        followButton = itemView.findViewById(R.id.forumfeed_follow_btn);
        joinButton = itemView.findViewById(R.id.forumfeed_join_btn);
        signLayout = itemView.findViewById(R.id.forumfeed_sign_layout);
        loginButton = itemView.findViewById(R.id.forumfeed_login_btn);
        registerButton = itemView.findViewById(R.id.forumfeed_register_btn);

        settingButton = itemView.findViewById(R.id.forumfeed_setting_icon);
        memberOnlyLayout = itemView.findViewById(R.id.forumfeed_member_only_layout);
        memberOnlyIcon = itemView.findViewById(R.id.forumfeed_member_only_iv);

        // One listener serves all buttons; each button's tag tells it which action to dispatch.
        ForumCoverClickListener forumCoverClickListener = new ForumCoverClickListener(this);

        loginButton.setTag(CardActionName.ForumFeedCoverCard_LoginAction);
        loginButton.setOnClickListener(forumCoverClickListener);

        registerButton.setTag(CardActionName.ForumFeedCoverCard_RegisterAction);
        registerButton.setOnClickListener(forumCoverClickListener);

        followButton.setTag(CardActionName.ForumFeedCoverCard_FollowAction);
        followButton.setOnClickListener(forumCoverClickListener);

        joinButton.setTag(CardActionName.ForumFeedCoverCard_JoinAction);
        joinButton.setOnClickListener(forumCoverClickListener);

        // Wired only when the layout includes the setting icon.
        if (settingButton != null) {
            settingButton.setTag(CardActionName.ForumFeedCoverCard_editGroup);
            settingButton.setOnClickListener(forumCoverClickListener);
        }
    }

    /**
     * Arranges the info block in one of three ways. With isCenter the logo sits above the text,
     * everything is centered, the top padding is 28dp and there is an 8dp gap above the text.
     * Without isCenter the top padding is 20dp. Then contentHasIcon gives a start-aligned row with
     * the logo beside the text, and its absence gives a centered column. The description's
     * horizontal bias is 0.5 when centered and 0.0 when start-aligned.
     */
    private void applyCoverLayout(Context context, boolean isCenter, boolean contentHasIcon) {
        // The description must sit in a ConstraintLayout for this cast; the edited params are
        // written back at the end.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) descriptionText.getLayoutParams();
        if (isCenter) {
            infoLayout.setOrientation(LinearLayout.VERTICAL);
            infoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            infoLayout.setPaddingRelative(infoLayout.getPaddingStart(), DisplayUtils.dpToPx(context, 28),
                    infoLayout.getPaddingEnd(), infoLayout.getPaddingBottom());
            textInfoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            StringUtils.setTopMargin(textInfoLayout, DisplayUtils.dpToPx(context, 8));
            nameText.setGravity(Gravity.CENTER_HORIZONTAL);
            descriptionText.setGravity(Gravity.CENTER_HORIZONTAL);
            lp.horizontalBias = 0.5f;
        } else {
            infoLayout.setPaddingRelative(infoLayout.getPaddingStart(), DisplayUtils.dpToPx(context, 20),
                    infoLayout.getPaddingEnd(), infoLayout.getPaddingBottom());
            if (contentHasIcon) {
                infoLayout.setOrientation(LinearLayout.HORIZONTAL);
                infoLayout.setGravity(Gravity.CENTER_VERTICAL);
                textInfoLayout.setGravity(Gravity.START);
                // Clears the 8dp gap that a centered bind may have left on this reused view.
                StringUtils.setTopMargin(textInfoLayout, 0);
                nameText.setGravity(Gravity.START);
                descriptionText.setGravity(Gravity.START);
                lp.horizontalBias = 0.0f;
            } else {
                infoLayout.setOrientation(LinearLayout.VERTICAL);
                infoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                textInfoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                lp.horizontalBias = 0.5f;
            }
        }
        // Setting the params again makes the view lay itself out with the new bias.
        descriptionText.setLayoutParams(lp);
    }

    /**
     * Binds one forum; forumActivity supplies colors, dp conversion and the theme. Non-blog forums
     * go through these steps in order: state, layout, action buttons, background, logo, text
     * colors, setting icon and member-only notice. The background step reads visibilities that the
     * action-button step has just set.
     */
    public final void bindForum(BaseForumActivity forumActivity, ForumStatus forumStatus) {
        boolean isLogin, isInvisible;
        boolean hasHeaderImage, isLoginStageCover, isDarkBk;

        nameText.setText(forumStatus.tapatalkForum.getName());
        hostText.setText(forumStatus.tapatalkForum.getShortUrl());
        // The logo gets a rounded gray backdrop with 2dp corners before its image is requested.
        logoImage.setBackground(ThemeUtil.createRoundedDrawable(forumActivity, R.color.background_gray_f0, DisplayUtils.dpToPx(forumActivity, 2)));
        ImageLoader.loadWithPlaceholder(forumStatus.tapatalkForum.getIconUrl(), logoImage, R.drawable.tapatalk_icon_gray_grid);

        // Blog-only forums are never centered. The logo sits beside the text unless the forum uses
        // the default icon. There is no header image, and the only action offered is follow.
        if (forumStatus.tapatalkForum.isBlogOnly()) {
            applyCoverLayout(forumActivity, false, !forumStatus.tapatalkForum.isDefaultIcon());
            // A forum already saved as a favorite hides both the action row and the description.
            if (new ForumManager().isFavoriteForum(itemView.getContext(), forumStatus.getId())) {
                actionLayout.setVisibility(View.GONE);
                descriptionText.setVisibility(View.GONE);
            } else {
                actionLayout.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.VISIBLE);
                signLayout.setVisibility(View.GONE);
                joinButton.setVisibility(View.GONE);

                // The description is hidden when empty, but its text is still set so a reused view
                // does not keep the previous forum's text.
                descriptionText.setVisibility(StringUtils.isEmpty(forumStatus.tapatalkForum.getDescription()) ? View.GONE : View.VISIBLE);
                descriptionText.setText(forumStatus.tapatalkForum.getDescription());

                GradientDrawable gradientDrawable = ForumColors.getInstance().createRoundedBackground(forumActivity);
                followButton.setBackground(gradientDrawable);
            }
            // Under the light theme isDarkBk is true, which gives a white background with black
            // name and description; otherwise the background is dark gray with white text.
            isDarkBk = ThemeSettings.isLightTheme(forumActivity);
            backgroundImage.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            itemView.setBackgroundResource(isDarkBk ? R.color.all_white : R.color.background_gray_2c);
            if (isDarkBk) {
                nameText.setTextColor(ActivityCompat.getColor(forumActivity, R.color.text_black));
                descriptionText.setTextColor(ActivityCompat.getColor(forumActivity, R.color.text_black));
                hostText.setTextColor(ActivityCompat.getColor(forumActivity, R.color.text_gray_a8));
            } else {
                nameText.setTextColor(ActivityCompat.getColor(forumActivity, R.color.all_white));
                descriptionText.setTextColor(ActivityCompat.getColor(forumActivity, R.color.all_white));
                hostText.setTextColor(ActivityCompat.getColor(forumActivity, R.color.text_gray_cc));
            }
            // Returning here skips logo visibility, the setting icon and the member-only notice
            // for blog-only forums.
            return;
        }
        // Visitor: isLogin = false, isInvisible = true
        // Guest okay: isLogin = false, isInvisible = false
        isInvisible = !forumStatus.isGuestOkay() && !forumStatus.isLogin();
        // Login: isLogin = true, isInvisible = false
        isLogin = forumStatus.isLogin();

        // The header URL drives both the background image and the choice of layout below.
        String headerUrl = forumStatus.tapatalkForum.getHeaderImgUrl();

        // Example: a visitor on a forum that does not allow guests gets no header image, even when
        // a URL exists.
        hasHeaderImage = !StringUtils.isEmpty(headerUrl) && !isInvisible;
        // Centered when there is a header URL and the viewer is either not logged in or the forum
        // uses the default icon. A logged-in user on a forum with its own icon gets the
        // start-aligned row.
        isLoginStageCover = !StringUtils.isEmpty(headerUrl) && (!isLogin || forumStatus.tapatalkForum.isDefaultIcon());

        if (!isLoginStageCover) {
            forumStatus.isLogin();
        }
        // Visitors without guest access skip the layout step.
        if (!isInvisible) {
            applyCoverLayout(forumActivity, isLoginStageCover, !forumStatus.tapatalkForum.isDefaultIcon());
        }

        // Logged-in users see neither the description nor any action buttons.
        if (forumStatus.isLogin()) {
            descriptionText.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(forumStatus.tapatalkForum.getDescription());

            actionLayout.setVisibility(View.VISIBLE);
            // When isTtgStage2 is true, join is the only button offered.
            if (forumStatus.isTtgStage2()) {
                followButton.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
                joinButton.setVisibility(View.VISIBLE);
            } else {
                joinButton.setVisibility(View.GONE);

                // Example: a guest on an open forum they have not followed sees follow. After
                // following, or as a visitor without guest access, they see the login/register
                // pair instead.
                boolean hasFollowed = new ForumManager().isFavoriteForum(itemView.getContext(), forumStatus.getId());
                followButton.setVisibility(hasFollowed || isInvisible ? View.GONE : View.VISIBLE);
                signLayout.setVisibility(hasFollowed || isInvisible ? View.VISIBLE : View.GONE);
            }
        }

        // The selector is built only while the action row shows, and login, follow and join share
        // this single drawable instance.
        if (actionLayout.getVisibility() == View.VISIBLE) {
            int mainColor = ForumColors.getInstance().getForumColor(forumActivity);
            StateListDrawable stateListDrawable = ThemeUtil.createSelectorDrawable(forumActivity, mainColor);
            loginButton.setBackground(stateListDrawable);
            followButton.setBackground(stateListDrawable);
            joinButton.setBackground(stateListDrawable);
        }
        // With a header image the dark scheme is always used, so white text sits over the mask.
        // Without one, the light theme gives a white background and black text.
        isDarkBk = ThemeSettings.isLightTheme(forumActivity) && !hasHeaderImage;
        if (hasHeaderImage) {
            itemView.setBackgroundResource(R.color.grey_3d3f);
            ImageLoader.load(headerUrl, backgroundImage);
            maskView.setVisibility(View.VISIBLE);
            // Register is restyled only while its own visibility is VISIBLE. Over a header it gets
            // a white selector and text in the forum color.
            if (registerButton.getVisibility() == View.VISIBLE) {
                registerButton.setBackground(ThemeUtil.createSelectorDrawable(forumActivity, ActivityCompat.getColor(forumActivity, R.color.all_white)));
                registerButton.setTextColor(ForumColors.getInstance().getForumColor(forumActivity));
            }
        } else {
            // Clears a reused card's old header image and mask, except for visitors without guest
            // access.
            if (!isInvisible) {
                backgroundImage.setImageDrawable(null);
                maskView.setVisibility(View.GONE);
            }
            // Without a header, register gets a gray selector with white text.
            itemView.setBackgroundResource(isDarkBk ? R.color.all_white : R.color.background_gray_2c);
            if (registerButton.getVisibility() == View.VISIBLE) {
                registerButton.setBackground(ThemeUtil.createSelectorDrawable(forumActivity, ActivityCompat.getColor(forumActivity, R.color.text_gray_99)));
                registerButton.setTextColor(ActivityCompat.getColor(forumActivity, R.color.all_white));
            }
        }
        // Default-icon forums hide the logo and use 30dp top and bottom padding, replacing the top
        // padding set by applyCoverLayout.
        if (forumStatus.tapatalkForum.isDefaultIcon()) {
            logoImage.setVisibility(View.GONE);
            if (infoLayout != null) {
                infoLayout.setPaddingRelative(infoLayout.getPaddingStart(), DisplayUtils.dpToPx(forumActivity, 30),
                        infoLayout.getPaddingEnd(), DisplayUtils.dpToPx(forumActivity, 30));
            }
        } else {
            logoImage.setVisibility(View.VISIBLE);
        }
        // The icons follow the same choice as the text: the dark variants go with the dark
        // background.
        int settingImageRes;
        int memberOnlyIconRes;
        if (isDarkBk) {
            nameText.setTextColor(ActivityCompat.getColor(forumActivity, R.color.text_black));
            descriptionText.setTextColor(ActivityCompat.getColor(forumActivity, R.color.text_black));
            hostText.setTextColor(ActivityCompat.getColor(forumActivity, R.color.text_gray_a8));
            settingImageRes = R.drawable.group_setting_icon;
            memberOnlyIconRes = R.drawable.exclamation_mark;
        } else {
            nameText.setTextColor(ActivityCompat.getColor(forumActivity, R.color.all_white));
            descriptionText.setTextColor(ActivityCompat.getColor(forumActivity, R.color.all_white));
            hostText.setTextColor(ActivityCompat.getColor(forumActivity, R.color.text_gray_cc));
            settingImageRes = R.drawable.group_setting_icon_dark;
            memberOnlyIconRes = R.drawable.exclamation_mark_dark;
        }

        if (settingButton != null) {
            // The setting icon shows for the forum owner, for a logged-in user whose user type is
            // "admin", or when the session account type equals 9.
            if (forumStatus.tapatalkForum.isOwner() || (forumStatus.isLogin() && "admin".equals(forumStatus.getUserType())) || UserSession.getInstance().getAccountType() == 9) {
                settingButton.setVisibility(View.VISIBLE);
                settingButton.setImageResource(settingImageRes);
            } else {
                settingButton.setVisibility(View.GONE);
            }
        }

        // The member-only notice appears only for visitors on forums that do not allow guests.
        if (memberOnlyLayout != null && memberOnlyIcon != null) {
            if (isInvisible) {
                memberOnlyLayout.setVisibility(View.VISIBLE);
                memberOnlyIcon.setImageResource(memberOnlyIconRes);
            } else {
                memberOnlyLayout.setVisibility(View.GONE);
            }
        }
    }
}
