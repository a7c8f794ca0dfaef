/*
 * Base RecyclerView holder for ad rows. Subclasses look up their views in their constructors and
 * implement bindAd, which either stores the AdController via setItem and calls applyMargins, or
 * hides the layout and registers a callback. applyMargins reads the stored item's destroyed and
 * visible flags to set the layout's vertical spacing. updateInstallButton picks the button colour
 * from the hosting context.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

public abstract class AdViewHolder extends RecyclerView.ViewHolder {

    /**
     * Assigned by subclass constructors; applyMargins and bindAd implementations toggle its
     * visibility.
     */
    View adLayout;
    Context context;
    TextView installButton, removeView;
    private AdController item;
    private int position;

    public AdViewHolder(View view) {
        super(view);
        context = view.getContext();
    }

    public final AdController getItem() {
        return item;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Null views and views without a context are left untouched; otherwise the view becomes
     * INVISIBLE, keeping its space.
     */
    final void hideView(View view){
        if(view != null){
            if(view.getContext() == null){
                return;
            }
            StringUtils.isBrandedApp();
            view.setVisibility(View.INVISIBLE);
        }
    }

    public final void setItem(AdController item) {
        this.item = item;
    }

    public abstract void bindAd(AdController ad, AdCallback callback);

    /**
     * Colour precedence: the forum's link colour when hosted in a BaseForumActivity, then a custom
     * theme colour, then a theme-dependent default resource. The chosen colour becomes the button
     * background. Does nothing for holders without an install button.
     */
    public final void updateInstallButton() {
        if (installButton == null) {
            return;
        }
        int color;
        if (context instanceof BaseForumActivity) {
            color = ForumColors.getInstance().getLinkColor((BaseForumActivity) context);
        } else {
            StringUtils.isBrandedApp();
            if (ThemeSettings.hasCustomColor(itemView.getContext())) {
                color = ThemeUtil.getThemeColor(itemView.getContext());
            } else {
                color = ContextCompat.getColor(context, ThemeUtil.getColorRes(context, R.color.text_blue_14B6DA, R.color.accent_dark));
            }
        }
        installButton.setBackground(ThemeUtil.getButtonBackground(context, color));
    }

    /**
     * Does nothing until an item is set, or for EmptyAdViewHolder. Margins are rewritten only when
     * they disagree with the flags: top is 0 exactly when destroyed, bottom is 0 exactly when
     * visible. For example, with destroyed false and visible true, the top margin becomes 12 dp in
     * pixels and the bottom becomes 0.
     */
    public final void applyMargins() {
        if (item == null) {
            return;
        }
        if (this instanceof EmptyAdViewHolder) {
            return;
        }
        if(itemView != null){
            itemView.setVisibility(View.VISIBLE);
        }
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
            // The cast requires the layout's parent to supply MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) adLayout.getLayoutParams();
            // Compares each flag with whether its margin is currently zero, skipping a relayout
            // when nothing changed.
            if (item.destroyed != (layoutParams.topMargin == 0) || item.visible != (layoutParams.bottomMargin == 0)) {
                boolean destroyed = item.destroyed;
                boolean visible = item.visible;
                int spacing = DisplayUtils.dpToPx(itemView.getContext(), 12.0f);
                layoutParams.topMargin = destroyed ? 0 : spacing;
                layoutParams.bottomMargin = visible ? 0 : spacing;
                adLayout.setLayoutParams(layoutParams);
            }
        }
    }
}
