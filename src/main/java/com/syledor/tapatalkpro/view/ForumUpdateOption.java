/*
 * A settings row that shows an icon, a title and a description. The title and description come
 * from styled attributes at construction and can be replaced later. A tap on the bar view is
 * passed to OptionItemClickListener with this row as the argument. loadIcon shows a local icon for
 * an empty URL and otherwise hands the URL to the app's ImageLoader. Before that, it can drop
 * Universal Image Loader's disk and memory cache entries for the URL.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.io.File;

public class ForumUpdateOption extends RelativeLayout {
    private ViewGroup barView;
    private String description;
    private TextView descriptionView;
    private CheckBox enableCheckBox;
    private ImageView iconView;
    /**
     * Package-visible. While it is null, taps on the bar are ignored.
     */
    OptionItemClickListener optionClickListener;
    private String title;
    private TextView titleView;

    public ForumUpdateOption(Context context) {
        this(context, null);
    }

    public ForumUpdateOption(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForumUpdateOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableAttrs.ForumUpdateOption);
        if (styledAttrs != null) {
            // Index 1 holds the title and index 0 the description. If the attributes are absent,
            // both fields stay null.
            this.title = styledAttrs.getString(1);
            this.description = styledAttrs.getString(0);
            styledAttrs.recycle();
        }
        // Attached to this layout, so the findViewById calls below search the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_forum_update_option, this, true);
        this.iconView = (ImageView) findViewById(R.id.content_icon);
        this.titleView = (TextView) findViewById(R.id.title);
        this.descriptionView = (TextView) findViewById(R.id.content_description);
        this.barView = (ViewGroup) findViewById(R.id.bar);
        this.enableCheckBox = (CheckBox) findViewById(R.id.update_welcome_message_enable);
        // Only the bar view takes clicks, not the whole row.
        this.barView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ForumUpdateOption.this.optionClickListener != null) {
                    ForumUpdateOption.this.optionClickListener.onOptionItemClick(ForumUpdateOption.this);
                }
            }
        });
        this.titleView.setText(this.title);
        this.descriptionView.setText(this.description);
    }

    /**
     * When forceReload is true, the disk and memory cache entries for this URL are removed first, so the
     * icon is loaded again.
     */
    public final void loadIcon(String url, boolean forceReload) {
        // Each call makes the icon visible and resets its background to the border drawable,
        // replacing any color set by setIconBackgroundColor.
        this.iconView.setVisibility(View.VISIBLE);
        this.iconView.setBackgroundResource(R.drawable.image_trans_border);
        if (forceReload) {
            // drop the cached copies so the icon is fetched again
            File file = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(url);
            // The result of delete is not checked, and a missing file is simply skipped.
            if (file != null && file.exists()) {
                file.delete();
            }
            MemoryCacheUtils.removeFromCache(url, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache());
        }
        // The cache eviction above runs before this check, so it also happens for an empty URL.
        if (StringUtils.isEmpty(url)) {
            this.iconView.setImageResource(R.drawable.tapatalk_icon_gray_grid);
        } else {
            ImageLoader.displayImage(url, this.iconView, R.drawable.tapatalk_icon_gray_grid);
        }
    }

    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String newDescription) {
        // For null or empty input, only the field becomes ""; the text already shown in
        // descriptionView stays as it is.
        if (newDescription == null || newDescription.length() <= 0) {
            this.description = "";
            return;
        }
        this.description = newDescription;
        this.descriptionView.setText(newDescription);
    }

    /**
     * Never evicts the cache. Use loadIcon(url, true) to force a reload.
     */
    public void setIcon(String url) {
        loadIcon(url, false);
    }

    public void setIconBackgroundColor(@ColorInt int color) {
        // Also makes the icon visible. A later loadIcon call replaces this color with the border
        // drawable.
        this.iconView.setVisibility(View.VISIBLE);
        this.iconView.setBackgroundColor(color);
    }

    public void setOnOptionItemClick(OptionItemClickListener optionItemClickListener) {
        this.optionClickListener = optionItemClickListener;
    }

    public void setTitle(String newTitle) {
        // A null or empty title is ignored, so both the field and the shown text keep their
        // previous value.
        if (newTitle != null && newTitle.length() > 0) {
            this.title = newTitle;
            this.titleView.setText(newTitle);
        }
    }

    public void setTitleColor(@ColorInt int color) {
        this.titleView.setTextColor(color);
    }
}
