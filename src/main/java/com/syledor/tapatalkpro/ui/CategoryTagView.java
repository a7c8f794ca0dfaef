/*
 * Shows an InterestTag as a chip, inflating its own layout into itself. The tag is set either
 * directly or by looking it up from an index string through InterestTag.getTag. Every setter
 * reruns applyStyle, which rewrites the text and picks the background and text colour from the
 * selected and lightStyle flags.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.tapatalk.fiatforumcom.R;

public class CategoryTagView extends TagView {

    private InterestTag interestTag;
    private Context context;
    private View contentView;
    private boolean selected;
    private View tagLayout;
    private TextView textView;
    private boolean lightStyle = false;

    public CategoryTagView(Context context) {
        this(context, null);
    }

    public CategoryTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.category_tag_item_layout, this);
        tagLayout = contentView.findViewById(R.id.ob_tag_item_layout);
        textView = (TextView)contentView.findViewById(R.id.ob_tag_item_text);
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    /**
     * Both tag setters and setLightStyle call applyStyle(false), so they also clear any selection.
     */
    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        applyStyle(false);
    }

    public void setInterestTag(String tagIndex) {
        this.interestTag = InterestTag.getTag(context, tagIndex);
        applyStyle(false);
    }

    public void setLightStyle(boolean lightStyle) {
        this.lightStyle = lightStyle;
        applyStyle(false);
    }

    public void setSelect(boolean select) {
        applyStyle(select);
    }

    /**
     * interestTag is dereferenced here, so a tag must be set before setLightStyle or setSelect is
     * called.
     */
    private void applyStyle(boolean selected) {
        textView.setText(interestTag.getTagDisplay());
        this.selected = selected;
        // The selected look changes only the background; the text keeps the colour set by the last
        // unselected style.
        if (selected) {
            tagLayout.setBackgroundResource(R.color.trendingtopic_logocolor_blue);
        } else {
            if (lightStyle) {
                tagLayout.setBackgroundResource(R.drawable.bg_rectangle_frame_gray);
                textView.setTextColor(getResources().getColor(R.color.text_gray_a8));
            } else {
                tagLayout.setBackgroundResource(R.drawable.bg_rectangle_frame);
                textView.setTextColor(getResources().getColor(R.color.text_white));
            }
        }
    }

}
