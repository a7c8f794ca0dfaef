/*
 * Derives the colors and backgrounds of forum screens from the forum's color string on a
 * BaseForumActivity. getForumColor parses that string and isLightBackground classifies the result.
 * Most other getters branch on that classification, some also on ThemeSettings.isLightTheme: a
 * light background gets fixed resource colors, while a colored one gets white or a shade taken
 * from the forum color itself. The drawable builders, highlightTextView and applyTabColors apply
 * those getters to views. No state is kept, so each call recomputes from the activity.
 */
package com.syledor.tapatalkpro.forum;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.ColorUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class ForumColors {

    // Static singleton holder class instance
    public static ForumColors getInstance() {
        // ForumColorsHolder is initialized only when this line first touches it, so the instance
        // is created lazily, and the JVM's class initialization makes that single creation thread
        // safe.
        return ForumColorsHolder.instance;
    }

    /**
     * Falls back to background_gray_f8 when there is no forum, its color string is empty, or
     * Color.parseColor rejects it. For example, "#ff0000" yields 0xFFFF0000, while "ff0000"
     * without the hash throws and takes the fallback.
     */
    @ColorInt
    public static int getForumColor(BaseForumActivity activity) {
        if (activity.forum == null || StringUtils.isEmpty(activity.forum.getColor())) {
            int color = ActivityCompat.getColor(activity, R.color.background_gray_f8);
            return color;
        }
        String stringColor = activity.forum.getColor();
        try {
            return Color.parseColor(stringColor);
        } catch (Exception e) {
            return ActivityCompat.getColor(activity, R.color.background_gray_f8);
        }
    }

    /**
     * Returns the stored string unparsed, so it can hold a value getForumColor would reject; the
     * missing case returns "#cccccc" rather than a resource color.
     */
    public static String getForumColorString(BaseForumActivity activity) {
        if (activity.forum == null || StringUtils.isEmpty(activity.forum.getColor())) {
            return "#cccccc";
        } else {
            return activity.forum.getColor();
        }
    }

    /**
     * True when the forum color equals one of three resource colors or ColorUtil rates it very
     * light. Because getForumColor falls back to background_gray_f8, a forum with no color or an
     * unparseable one always counts as light.
     */
    public final boolean isLightBackground(BaseForumActivity activity) {
        return getForumColor(activity) ==
                ActivityCompat.getColor(activity, R.color.background_gray_f8)
                || getForumColor(activity) ==
                ActivityCompat.getColor(activity, R.color.create_color1)
                || getForumColor(activity) ==
                ActivityCompat.getColor(activity, R.color.all_white)
                || ColorUtil.isVeryLightColor(getForumColor(activity));
    }

    @ColorInt
    public final int getIconColor(BaseForumActivity activity) {
        if (!isLightBackground(activity)) {
            return ActivityCompat.getColor(activity, R.color.all_white);
        } else {
            return ActivityCompat.getColor(activity, R.color.orange_e064);
        }
    }

    /**
     * On a background that is not light, both theme branches do the same thing: they return the
     * forum color, darkened first when ColorUtil.isLightColor accepts it. So a color that is light
     * but not very light ends up darker.
     */
    @ColorInt
    public final int getPrimaryTextColor(BaseForumActivity activity) {
        if (ThemeSettings.isLightTheme(activity)) {
            if (isLightBackground(activity)) {
                return ActivityCompat.getColor(activity, R.color.background_gray_f8);
            } else {
                if (ColorUtil.isLightColor(ForumColors.getForumColor(activity))) {
                    return ColorUtil.darkenColor(ForumColors.getForumColor(activity));
                } else
                    return ForumColors.getForumColor(activity);
            }
        } else {
            if (isLightBackground(activity)) {
                return ActivityCompat.getColor(activity, R.color.text_black);
            } else {
                if (ColorUtil.isLightColor(ForumColors.getForumColor(activity))) {
                    return ColorUtil.darkenColor(ForumColors.getForumColor(activity));
                } else
                    return ForumColors.getForumColor(activity);
            }
        }
    }

    @ColorInt
    public final int getSubtleTextColor(BaseForumActivity activity) {
        if (!isLightBackground(activity)) {

            // White at 60% opacity, composited over the primary text color.
            int translucentWhite = 0x99FFFFFF;

            // Over an opaque black primary color, each channel becomes 0.6 × 255 + 0.4 × 0 = 153,
            // giving 0xFF999999.
            return ColorUtils.compositeColors(translucentWhite, getPrimaryTextColor(activity));
        } else {
            return ActivityCompat.getColor(activity, R.color.text_gray_a8);
        }
    }

    @ColorInt
    public final int getTitleColor(BaseForumActivity activity) {
        if (!isLightBackground(activity)) {
            return ActivityCompat.getColor(activity, R.color.all_white);
        } else {
            if (ThemeSettings.isLightTheme(activity)) {
                return ActivityCompat.getColor(activity, R.color.all_black);
            } else {
                return ActivityCompat.getColor(activity, R.color.all_white);
            }
        }
    }

    @ColorInt
    public final int getHighlightColor(BaseForumActivity activity) {
        if (!isLightBackground(activity)) {
            return getPrimaryTextColor(activity);
        } else {
            return ActivityCompat.getColor(activity, R.color.orange_e064);
        }
    }

    @ColorInt
    public final int getPressedColor(BaseForumActivity activity) {
        if (!isLightBackground(activity)) {
            return getPrimaryTextColor(activity);
        } else {
            return StringUtils.blendColors(Color.TRANSPARENT, ActivityCompat.getColor(activity, R.color.orange_e064), 0.7f);
        }
    }

    @ColorInt
    public final int getCheckedColor(BaseForumActivity activity) {
        if (!isLightBackground(activity)) {
            return getPrimaryTextColor(activity);
        } else {
            return ActivityCompat.getColor(activity, R.color.text_blue_14B6DA);
        }
    }

    @ColorInt
    public final int getTabTextColor(BaseForumActivity activity) {
        if (isLightBackground(activity)) {
            return ActivityCompat.getColor(activity, R.color.text_gray_99);
        } else {
            return ActivityCompat.getColor(activity, R.color.text_tab_unselect_color);
        }
    }

    @ColorInt
    public final int getSelectedTabColor(BaseForumActivity activity) {
        if (isLightBackground(activity)) {
            return ActivityCompat.getColor(activity, R.color.orange_e064);
        } else {
            return ActivityCompat.getColor(activity, R.color.all_white);
        }
    }

    /**
     * Black tint is used only for a light background under the light theme; every other
     * combination tints white.
     */
    public final Drawable getTabDrawable(BaseForumActivity activity, @DrawableRes int resid) {
        if (isLightBackground(activity)) {
            if (ThemeSettings.isLightTheme(activity)) {
                return ColorUtil.getBlackTintedDrawable(activity, resid);
            } else {
                return ColorUtil.getWhiteTintedDrawable(activity, resid);
            }
        } else {
            return ColorUtil.getWhiteTintedDrawable(activity, resid);
        }
    }

    /**
     * On a light background, links use the blue resource, darkened by ColorUtil when the light
     * theme is off; on a colored background they take the primary text color.
     */
    @ColorInt
    public final int getLinkColor(BaseForumActivity activity) {

        if (!isLightBackground(activity)) {
            return getPrimaryTextColor(activity);
        } else {
            if (ThemeSettings.isLightTheme(activity)) {
                return ActivityCompat.getColor(activity,
                        R.color.text_blue_14B6DA);
            } else {
                return ColorUtil.darkenColor(ActivityCompat.getColor(activity,
                        R.color.text_blue_14B6DA));
            }

        }
    }

    /**
     * Matches getLinkColor on a light background. On a colored one, the light theme uses the
     * primary text color and any other theme uses plain white.
     */
    @ColorInt
    public final int getAccentColor(BaseForumActivity activity) {
        if (!isLightBackground(activity)) {
            if (ThemeSettings.isLightTheme(activity)) {
                return getPrimaryTextColor(activity);
            } else {
                return ActivityCompat.getColor(activity,
                        R.color.all_white);
            }
        } else {
            if (ThemeSettings.isLightTheme(activity)) {
                return ActivityCompat.getColor(activity,
                        R.color.text_blue_14B6DA);
            } else {
                return ColorUtil.darkenColor(ActivityCompat.getColor(activity,
                        R.color.text_blue_14B6DA));
            }
        }
    }

    /**
     * The id is emitted after a 50 ms delay, which RxJava runs on its computation scheduler, so
     * observeOn(mainThread) is needed before any view is touched. bindToLifecycle ties the
     * subscription to the activity.
     */
    public final void highlightTextView(final BaseForumActivity activity, final int viewId) {
        Observable.just(viewId)
                .delay(50,
                        TimeUnit.MILLISECONDS)
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public final void call(Object o) {
                        // Nothing happens if the toolbar is absent or the id resolves to a view
                        // that is not a TextView.
                        if (activity.getToolbar() != null) {
                            View view = activity.getToolbar().findViewById(viewId);
                            if (view instanceof TextView) {
                                // Black text only for a light background under the light theme;
                                // otherwise text_white.
                                if (isLightBackground(activity)
                                        && ThemeSettings.isLightTheme(activity))
                                    ((TextView) view).setTextColor(
                                            ActivityCompat.getColor(activity, R.color.all_black));
                                else
                                    ((TextView) view).setTextColor(
                                            ActivityCompat.getColor(activity, R.color.text_white));
                            }
                        }
                    }
                });
    }

    /**
     * Fills with getCheckedColor and rounds the corners by the small radius dimension, which
     * resources return in pixels. Each call builds a new drawable, including calls through
     * getFollowButtonBackground.
     */
    public final GradientDrawable createRoundedBackground(BaseForumActivity activity) {
        int color = getCheckedColor(activity);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float dimension = activity.getResources().getDimension(R.dimen.rounded_corner_radius_small);
        drawable.setCornerRadius(dimension);
        return drawable;
    }

    public final GradientDrawable getFollowButtonBackground(BaseForumActivity activity) { return createRoundedBackground(activity); }

    public final StateListDrawable getDefaultStateDrawable(BaseForumActivity activity) {
        return createStateListDrawable(activity, false);
    }

    /**
     * The default fill is getHighlightColor; the pressed and disabled fills are blends of it made
     * by StringUtils.blendColors at ratios 0.7 and 0.4.
     */
    public final StateListDrawable createStateListDrawable(BaseForumActivity activity, boolean hasBottomLine) {
        int defaultColor = getHighlightColor(activity);
        int pressedColor = StringUtils.blendColors(Color.TRANSPARENT, defaultColor, .7f);
        int disabledColor = StringUtils.blendColors(0xFFFFFF, defaultColor, .4f);

        Drawable defaultDrawable = ThemeUtil.createBackgroundDrawable(activity, defaultColor, hasBottomLine);
        Drawable pressedDrawable = ThemeUtil.createBackgroundDrawable(activity, pressedColor, hasBottomLine);
        Drawable disabledDrawable = ThemeUtil.createBackgroundDrawable(activity, disabledColor, hasBottomLine);

        StateListDrawable drawable = new StateListDrawable();
        // A negative attribute id requires that state to be absent. So the three specs cover
        // enabled-unpressed, enabled-pressed and disabled, and every state set matches exactly one
        // entry.
        drawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed},
                defaultDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                pressedDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled},
                disabledDrawable);
        return drawable;
    }

    /**
     * A null tabLayout is ignored; otherwise unselected tabs get getTabTextColor and the selected
     * tab gets getSelectedTabColor.
     */
    public final void applyTabColors(
            BaseForumActivity activity,
            TabLayout tabLayout) {
        if (tabLayout != null) {
            tabLayout.setTabTextColors(getTabTextColor(activity),
                    getSelectedTabColor(activity)
            );
        }
    }
}
