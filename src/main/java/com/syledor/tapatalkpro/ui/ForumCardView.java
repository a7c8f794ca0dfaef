/*
 * A card view that shows one TapatalkForum: its icon, optional colour bar, name, short URL,
 * description, recommended subforum tags, cover image and a follow/join button. The constructor
 * inflates the layout and applies theme colours once. bindForum then fills every part from the
 * forum object and can be called again on the same card. The flags set by enableColorBar,
 * hideSubforums and setOnBoarding are read inside bindForum, so they must be set before it runs.
 * Cover loading hands this card to a CoverImageListener, and applyCoverStyle and resetCoverStyle
 * switch the text and tag styling between the cover and plain looks.
 */
package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.ColorUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.view.FlowLayout;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

public class ForumCardView extends FrameLayout {
    private ImageView forumIcon;
    private FollowButton followButton;
    TextView forumName;
    TextView forumUrl;
    TextView forumDescription;
    ImageView coverImage;
    ViewGroup subforumContainer;
    ImageView closeIcon;
    View colorBar;
    /**
     * Read once in the constructor, so a later theme change does not affect an existing card.
     */
    private boolean lightTheme;
    /**
     * Once set by hideSubforums, nothing shown here clears it again.
     */
    boolean subforumsHidden;
    /**
     * Defaults to false, so the colour bar stays hidden unless enableColorBar(true) is called.
     */
    private boolean showColorBar;

    private int defaultIconRes;
    /**
     * Decides whether subforum tags get click listeners and whether the follow button is handed to
     * followManager.
     */
    private boolean onBoarding;

    private ForumManager followManager;

    public ForumCardView(@NonNull Context context) {
        this(context, null);
    }

    public ForumCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this frame and looks up the child views. The follow button gets the
     * forum-coloured background only when the context is a BaseForumActivity; otherwise it keeps
     * the layout's background.
     */
    public ForumCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_item_search_forum, this);

        forumIcon = findViewById(R.id.forum_icon);
        followButton = findViewById(R.id.follow_icon);
        forumName = findViewById(R.id.forum_name);
        forumUrl = findViewById(R.id.forum_url);
        forumDescription = findViewById(R.id.forum_description);
        coverImage = findViewById(R.id.cover);
        subforumContainer = findViewById(R.id.subforum_contianer);
        closeIcon = findViewById(R.id.close_icon);
        colorBar = findViewById(R.id.forum_color_bar);
        closeIcon.setImageResource(
                ThemeUtil.getThemedDrawable(getContext(), R.drawable.tip_close, R.drawable.tip_close_dark));

        lightTheme = ThemeSettings.isLightTheme(context);
        defaultIconRes =
                lightTheme ? R.drawable.tapatalk_icon_gray : R.drawable.tapatalk_icon_gray_dark;
        // getContext() returns the context passed to super, which is the same context used for the
        // theme lookup.
        if (getContext() instanceof BaseForumActivity) {
            followButton.setBackground(
                    ForumColors.getInstance().getFollowButtonBackground((BaseForumActivity) getContext()));
        }
        forumDescription.setTextColor(
                ColorUtil.getThemedColor(getContext(), R.color.text_all_black, R.color.all_white));
        setBackgroundColor(ColorUtil.getThemedColor(context, R.color.text_white, R.color.color_383b3e));
        followManager = new ForumManager();
    }

    // Styles the card for display over its cover image.
    final void applyCoverStyle() {
        coverImage.setVisibility(View.VISIBLE);
        forumName.setTextColor(ActivityCompat.getColor(getContext(), R.color.all_white));
        forumDescription.setTextColor(ActivityCompat.getColor(getContext(), R.color.all_white));
        forumUrl.setTextColor(ActivityCompat.getColor(getContext(), R.color.all_white));
        closeIcon.setImageResource(R.drawable.tip_close_dark);
        // The colour bar is hidden while a cover is shown; the next bindForum decides it again.
        colorBar.setVisibility(View.GONE);
        if (subforumsHidden) {
            return;
        }
        // Expects the FlowLayout that bindForum adds as the container's only child. An empty
        // container or any other first child leaves the tags untouched.
        if (subforumContainer.getChildCount() == 0) return;
        if (!(subforumContainer.getChildAt(0) instanceof FlowLayout)) return;
        FlowLayout flowLayout = (FlowLayout) subforumContainer.getChildAt(0);
        if (flowLayout.getChildCount() == 0) return;
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            View childView = flowLayout.getChildAt(i);
            if (childView instanceof SubforumTagView) {
                ((SubforumTagView) childView).applyStrokeStyle();
            }
        }
    }

    // Hides the cover image and restores the default text and tag styling.
    final void resetCoverStyle() {
        // Only the description and URL colours are reset here. bindForum has already set the name
        // colour and the colour bar before it calls this.
        coverImage.setVisibility(View.GONE);
        forumDescription.setTextColor(
                ColorUtil.getThemedColor(getContext(), R.color.text_all_black, R.color.all_white));
        forumUrl.setTextColor(ActivityCompat.getColor(getContext(), R.color.text_gray_a8));
        if (subforumsHidden) {
            return;
        }
        if (subforumContainer.getChildCount() == 0) return;
        if (!(subforumContainer.getChildAt(0) instanceof FlowLayout)) return;
        FlowLayout flowLayout = (FlowLayout) subforumContainer.getChildAt(0);
        if (flowLayout.getChildCount() == 0) return;
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            View childView = flowLayout.getChildAt(i);
            if (childView instanceof SubforumTagView) {
                ((SubforumTagView) childView).applyDefaultStyle();
            }
        }
    }

    public final void hideFollowButton() {
        followButton.setVisibility(GONE);
    }

    public FollowButton getFollowForumButton() {
        return this.followButton;
    }

    /**
     * Changes only what the button shows; it does not go through followManager.
     */
    public void setFollowingForUI(boolean follow) {
        this.followButton.setFollow(follow);
    }

    public void setOnBoarding(boolean onBoarding) {
        this.onBoarding = onBoarding;
    }

    public void setOnClickListenerForCloseIcon(OnClickListener listener) {
        this.closeIcon.setOnClickListener(listener);
    }

    public void setOnClickListenerForFollowButton(OnClickListener listener) {
        this.followButton.setOnClickListener(listener);
    }

    /**
     * Fills the card from the forum. It clears views that a recycled card might still hold from
     * the previous forum before adding new ones.
     */
    public final void bindForum(final TapatalkForum forum) {
        // The card's tag is the forum id, matching the tag later put on the follow button.
        setTag(forum.getId());
        ImageLoader.loadImage(forum.getIconUrl(), forumIcon, defaultIconRes);
        // The colour bar needs both the enableColorBar flag and a non-empty forum colour.
        if (showColorBar && StringUtils.isNotEmpty(forum.getColor())) {
            colorBar.setVisibility(VISIBLE);
            colorBar.setBackgroundColor(ColorUtil.getForumColor(getContext(), forum));
        } else {
            colorBar.setVisibility(GONE);
        }
        if (forum.isDeleted() || forum.isUnpublished()) {
            forumName.setTextColor(
                    ActivityCompat.getColor(getContext(), R.color.text_gray_a0));
        } else {
            if (lightTheme) {
                forumName.setTextColor(ActivityCompat.getColor(getContext(), R.color.text_black));
            } else {
                forumName.setTextColor(ActivityCompat.getColor(getContext(), R.color.text_white));
            }
        }
        forumName.setText(forum.getName());
        forumUrl.setText(forum.getShortUrl());
        if (!StringUtils.isEmpty(forum.getDescription())) {
            forumDescription.setVisibility(VISIBLE);
            forumDescription.setText(forum.getDescription());
        } else {
            forumDescription.setVisibility(GONE);
        }
        // Tags are shown only for a non-lite forum with at least one recommended subforum, and
        // only when hideSubforums has not been called.
        if (!forum.isLiteMode() && !StringUtils.isEmptyCollection(forum.getRecommendSubforums()) && !subforumsHidden) {
            // Removes the previous forum's tag layout when the card is rebound.
            subforumContainer.removeAllViews();
            // The FlowLayout is cached on the forum object and built only once. The onBoarding
            // value at the first build therefore decides for good whether its tags are clickable.
            if (forum.getRecommenedSubforumTagViews() == null) {
                FlowLayout recommendSubforums = new FlowLayout(getContext());
                recommendSubforums.setChildSpacing(DisplayUtils.dpToPx(getContext(), 10.0F));
                recommendSubforums.setRowSpacing(DisplayUtils.dpToPx(getContext(), 10.0F));
                for (Subforum subforum : forum.getRecommendSubforums()) {
                    // Subforums with an empty name get no tag.
                    if (!StringUtils.isEmpty(subforum.getName())) {
                        SubforumTagView tagView = new SubforumTagView(getContext());
                        tagView.setSubforum(subforum);
                        recommendSubforums.addView(tagView);
                        if (!onBoarding) {
                            tagView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (view instanceof SubforumTagView) {
                                        SubforumTagView tagView = (SubforumTagView) view;
                                        if (tagView.getSubforum() != null) {
                                            if (getContext() instanceof TKSearchContainerActivity) {
                                                TapatalkTracker.getInstance()
                                                        .trackExploreGroupClick("SubForum");
                                            }
                                            Subforum subforum = tagView.getSubforum();
                                            // Fills in a missing forum id from the parent forum,
                                            // changing the Subforum object itself before the
                                            // activity starts. For example, a subforum with an
                                            // empty id under forum 42 gets "42".
                                            if (StringUtils.isEmpty(subforum.getTapatalkForumId()) && forum.getId() != null) {
                                                subforum.setTapatalkForumId(String.valueOf(forum.getId()));
                                            }
                                            // Casts the context to Activity, so the card needs an
                                            // Activity context whenever tags are clickable.
                                            SubForumActivity.start((Activity) getContext(), forum, subforum.getSubforumId());
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                forum.setRecommenedSubforumTagViews(recommendSubforums);
            }
            // A view can have only one parent, and addView throws if the cached layout is still
            // attached to another card. It is detached first.
            if (forum.getRecommenedSubforumTagViews().getParent() != null) {
                ((ViewGroup) forum.getRecommenedSubforumTagViews().getParent()).removeView(forum.getRecommenedSubforumTagViews());
            }
            subforumContainer.addView(forum.getRecommenedSubforumTagViews());
            subforumContainer.setVisibility(VISIBLE);
        } else {
            subforumContainer.setVisibility(GONE);
        }
        // Stores the cover URL being loaded on the image view, or an empty string when there is
        // none.
        coverImage.setTag(forum.getHeaderImgUrl() == null ? "" : forum.getHeaderImgUrl());
        // Resets the look first so a recycled card drops the previous forum's cover style. With no
        // header URL the cover stays hidden.
        resetCoverStyle();
        if (StringUtils.isNotEmpty(forum.getHeaderImgUrl())) {
            ImageLoader.loadImageWithListener(forum.getHeaderImgUrl(), coverImage, new CoverImageListener(this));
        }
        // Forums in the ttg stage 2 state use join wording; all others use follow wording.
        if (forum.isTtgStage2()) {
            followButton.setDoneText("JOINED");
            followButton.setInitText("JOIN");
        } else {
            followButton.setDoneText("FOLLOWING");
            followButton.setInitText("FOLLOW");
        }
        // Deleted or unpublished forums get a disabled button, matching the grey name set above.
        if (forum.isDeleted() || forum.isUnpublished()) {
            followButton.disable();
        } else {
            followButton.setEnabled(true);
        }

        boolean isLogin = UserSession.getInstance().isLoggedIn();
        // A guest during onboarding sees only the forum's local favourite flag. The button gets no
        // tag and is not bound through followManager.
        if (onBoarding && !isLogin) {
            followButton.setFollow(forum.isFavorite());
            return;
        }
        followButton.setTag(forum.getId());
        // Hands the button and forum id to ForumManager, which drives the button's follow state
        // from then on.
        followManager.bindFollowButton(forum.getId(), followButton);
    }

    public final void hideSubforums() {
        // Also makes applyCoverStyle and resetCoverStyle skip tag styling, and stops later
        // bindForum calls from showing tags.
        subforumsHidden = true;
        subforumContainer.setVisibility(GONE);
    }

    /**
     * Takes effect only at the next bindForum; the current bar is left as it is.
     */
    public final void enableColorBar(boolean showColorBar) {
        this.showColorBar = showColorBar;
    }

    public final void showCloseIcon() {
        closeIcon.setVisibility(VISIBLE);
    }
}
