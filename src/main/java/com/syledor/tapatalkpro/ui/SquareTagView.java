/*
 * Shows one interest tag as a square tile with a title, an image and a selection overlay. Every
 * constructor ends in the three-argument one, which inflates the tile layout into this view and
 * caches its children. bindTag stores the tag and draws it, and setSelect redraws the same tag in
 * a new selection state. setSelect therefore needs a tag already bound, since applyState reads it.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

public class SquareTagView extends TagView {
    private InterestTag interestTag;
    private TextView titleView;
    private ImageView imageView;
    private Context context;
    private View rootView;
    private View maskView;
    private View checkMark;

    private boolean obStyle = false;

    private boolean bound = false;

    public SquareTagView(Context context) {
        this(context, null);
    }

    public SquareTagView(Context context, boolean isObStyle) {
        this(context, null);
        obStyle = false;

    }

    public SquareTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.ob_tag_item_layout, this);
        titleView = (TextView) rootView.findViewById(R.id.ob_tag_item_text);
        imageView = (ImageView) rootView.findViewById(R.id.ob_tag_item_image);
        maskView = rootView.findViewById(R.id.ob_tag_item_mask);
        checkMark = rootView.findViewById(R.id.ob_tag_item_check_mark);

    }

    /**
     * Redraws every part from the stored tag: the title text each time, then colours, mask and
     * check mark by selection. A selected tile shows white text on the blue bar with both overlays
     * visible; an unselected one shows dark text on gray with both overlays gone.
     */
    private void applyState(boolean isSelected) {
        titleView.setText(interestTag.getTagDisplay());

        if (isSelected) {
            titleView.setTextColor(getResources().getColor(R.color.all_white));
            titleView.setBackgroundResource(R.color.trendingtopic_logocolor_blue);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.text_black_222222));
            titleView.setBackgroundResource(R.color.background_gray_f0);
        }
        if (isSelected) {
            maskView.setVisibility(View.VISIBLE);
            checkMark.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
            checkMark.setVisibility(View.GONE);
        }

        // An empty URL clears the image with resource 0 instead of loading, so the tile does not
        // go on showing a previous tag's picture.
        if (!StringUtils.isEmpty(interestTag.getImgUrl())) {
            // A non-empty URL goes to the loader with 0 as the default image resource.
            ImageLoader.displayImage(interestTag.getImgUrl(), imageView, 0);
        } else {
            imageView.setImageResource(0);
        }
    }

    public final void bindTag(InterestTag interestTag, boolean isSelected) {
        this.interestTag = interestTag;
        bound = true;
        // The tile is drawn in the given selection state; call setSelect afterwards to change it.
        applyState(isSelected);
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    public void setIsObStyle(boolean isObStyle) {
        this.obStyle = isObStyle;
    }

    /**
     * Reapplies the whole state from the tag given to bindTag, including text and image, not only
     * the selection styling.
     */
    public void setSelect(boolean isSelected) {
        applyState(isSelected);
    }
}
