/*
 * Shows one interest tag as a compact feed chip. The constructor inflates the chip layout into
 * this view and caches its icon, frame and text children, and setInterestTag fills them in.
 * Colours and the icon placeholder follow the light or dark theme, read again on each bind. The
 * icon is shown only when image display is on, so setShowImage must be called before
 * setInterestTag to affect that bind.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

public class RecommendTagView extends TagView {

    private Context context;
    private InterestTag interestTag;

    /**
     * Zero means not yet computed; the 14dp size is converted to pixels on the first bind and kept
     * for later binds.
     */
    private int imageSize = 0;
    private ImageView iconView;
    private TextView textView;
    private View frameView;
    private boolean showImage = true;
    private View rootView;

    public RecommendTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.tag_item_for_feed, this);
        iconView = (ImageView) rootView.findViewById(R.id.ob_tag_icon);
        frameView = rootView.findViewById(R.id.ob_tag_item_frame);
        textView = (TextView) rootView.findViewById(R.id.ob_tag_item_text);
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    /**
     * Needs a non-null tag; text, colours and icon visibility are all set again on every call, so
     * rebinding a reused view keeps nothing of the previous tag's look.
     */
    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        textView.setText(this.interestTag.getTagDisplay());
        if (imageSize == 0) {
            imageSize = DisplayUtils.dpToPx(context, 14.0F);
        }
        if (ThemeSettings.isLightTheme(context)) {
            rootView.setBackgroundResource(R.color.all_white);
            frameView.setBackgroundResource(R.drawable.feed_trend_border);
            textView.setTextColor(getResources().getColor(R.color.text_gray_8e));
        } else {
            rootView.setBackgroundResource(R.color.background_gray_2c);
            frameView.setBackgroundResource(R.drawable.feed_trend_border_dark);
            textView.setTextColor(getResources().getColor(R.color.all_white));
        }

        if (showImage) {
            iconView.setVisibility(View.VISIBLE);
            // The default image passed to the loader is chosen by theme, like the colours above.
            int defaultImg = ThemeSettings.isLightTheme(context) ? R.drawable.feed_trend_default_icon : R.drawable.feed_trend_default_icon_dark;
            ImageLoader.displayIcon(this.interestTag.getImgUrl(), iconView, defaultImg);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the tag so getInterestTag returns it, leaving text, colours and icon as they were.
     */
    public void setInterestTagNOupdateUI(InterestTag interestTag) {
        this.interestTag = interestTag;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

}
