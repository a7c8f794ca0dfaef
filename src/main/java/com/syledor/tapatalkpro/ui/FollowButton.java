/*
 * A follow toggle that inflates a small or large layout, chosen from styled attributes at
 * construction. The following flag drives the icon and text through updateView, and toggleFollow
 * and setFollow change the flag and redraw. setOffline, also used by disable, swaps in an offline
 * look without changing the flag, so the next updateView restores the normal look. Custom labels
 * from setInitText and setDoneText are stored and shown whenever their state is current.
 */
package com.syledor.tapatalkpro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

public class FollowButton extends FrameLayout {

    private boolean large = false;
    private boolean following = false;
    private boolean showIcon;

    private View rootView = null;
    private ImageView icon = null;
    private TextView text = null;
    private Drawable backgroundDrawable = null;

    private String initText, doneText;

    private View background;

    public FollowButton(Context context) {
        this(context, null, 0);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attribute 0 selects the layout (1 means large) and attribute 1 defaults to showing the
        // icon. Without attrs the constructor skips this block, so showIcon keeps its false
        // default and the icon is hidden.
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                    StyleableAttrs.FollowButton, 0, 0);
            int type = attributes.getInt(0, 0);
            if (type == 1) {
                large = true;
            }

            showIcon = attributes.getBoolean(1, true);
            attributes.recycle();
        }

        // The layout is picked only here, so a button cannot switch between large and small later.
        int resId = large ? R.layout.follow_btn_large : R.layout.follow_btn_small;
        rootView = LayoutInflater.from(getContext()).inflate(resId, this);
        icon = (ImageView) rootView.findViewById(R.id.follow_btn_icon);
        text = (TextView) rootView.findViewById(R.id.follow_btn_text);
        background = rootView.findViewById(R.id.bg);
        // These default labels stay until setDoneText or setInitText replaces them.
        doneText = "FOLLOWING";
        initText = "FOLLOW";

        updateView();

    }


    @SuppressLint("SetTextI18n")
    private void updateView() {

        // The default background is fetched once and cached for later redraws.
        if (backgroundDrawable == null) {
            StringUtils.init();
            backgroundDrawable = ThemeUtil.getDefaultBackground(getContext());
        }

        // Inside a forum activity a new rounded background is built from ForumColors on every
        // redraw; anywhere else the cached default background is used.
        if (getContext() instanceof BaseForumActivity) {
            BaseForumActivity activity = (BaseForumActivity) getContext();
            GradientDrawable drawable = ForumColors.getInstance().createRoundedBackground(activity);
            background.setBackground(drawable);
        } else {
            StringUtils.setBackground(background, backgroundDrawable);
        }

        if (following) {
            icon.setImageResource(R.drawable.follow_added_icon);
            text.setText(doneText);
        } else {
            icon.setImageResource(R.drawable.follow_add_icon);
            text.setText(initText);
        }
        // updateView only ever hides the icon; it never makes it visible again.
        if (!showIcon) {
            icon.setVisibility(GONE);
        }

    }

    public final void hideIcon(boolean hidden) {
        showIcon = false;
        icon.setVisibility(showIcon ? VISIBLE : GONE);
    }

    /**
     * Returns the new state: a button that was not following returns true after the toggle.
     */
    public final boolean toggleFollow() {
        following = !following;

        updateView();

        return following;
    }

    public final boolean isFollowing() {
        return following;
    }

    /**
     * isChecked and isFollow both just return isFollowing().
     */
    public final boolean isChecked() { return isFollowing(); }

    public final boolean isFollow() { return isFollowing(); }

    /** Shows the offline look and stops taking taps. */
    public final void disable() {
        setOffline();
        setEnabled(false);
    }

    @SuppressLint("SetTextI18n")
    public final void setOffline() {
        background.setBackground(ActivityCompat.getDrawable(getContext(), R.drawable.offline_bg));
        icon.setImageResource(R.drawable.edittext_error_icon);
        text.setText("OFFLINE");
    }
    /**
     * If not following, the text is only stored and appears on the next redraw in the following
     * state.
     */
    public void setDoneText(String doneText) {
        this.doneText = doneText;
        if (following)
        text.setText(doneText);
    }

    /**
     * If following, the text is only stored and appears once the button returns to the
     * not-following state.
     */
    public void setInitText(String initText){
        this.initText = initText;
        if (!following)
        text.setText(initText);
    }

    public void setFollow(boolean follow) {
        following = follow;
        updateView();
    }

}
