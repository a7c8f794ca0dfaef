/*
 * Resolves colours and drawables for the current light or dark theme and for a forum's own colour.
 * In getForumColor, parseForumColor turns the forum's colour string into an int, falling back to
 * the gray f8 resource. isLightForumBackground and isForumColorLight then classify that colour by
 * its channel average, and darkenColor dims the light ones. The drawable helpers wrap a resource
 * with DrawableCompat and tint it, and the forum-activity helpers read ForumColors only when the
 * context is a BaseForumActivity.
 */
package com.syledor.tapatalkpro.util.tk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.tapatalk.fiatforumcom.R;

public final class ThemeUtil {

    /**
     * Returns the resolved colour int, not the resource id, and picks the light or dark resource
     * from ThemeSettings.
     */
    @ColorInt
    public static int getColorByTheme(Context context, @ColorRes int lightColor, @ColorRes int darkColor) {
        if (ThemeSettings.isLightTheme(context)) {
            return ActivityCompat.getColor(context, lightColor);
        } else {
            return ActivityCompat.getColor(context, darkColor);
        }
    }

    @ColorInt
    public static int getForumColor(Context context, @NonNull TapatalkForum tapatalkForum) {
        // In the light theme, a near-white forum colour becomes the gray f8 background, a light
        // one is dimmed by 10% and a dark one is used as is. An unparseable colour falls back to
        // gray f8, so it lands in the first branch.
        if (ThemeSettings.isLightTheme(context)) {
            if (isLightForumBackground(context, tapatalkForum))
                return ActivityCompat.getColor(context, R.color.background_gray_f8);
            else if (isForumColorLight(context, tapatalkForum))
                return ThemeUtil.darkenColor(parseForumColor(context, tapatalkForum));
            else
                return parseForumColor(context, tapatalkForum);
        } else {
            // The dark theme differs only in this first branch, where a near-white forum colour is
            // replaced by the text_black colour.
            if (isLightForumBackground(context, tapatalkForum))
                return ActivityCompat.getColor(context, R.color.text_black);
            else if (isForumColorLight(context, tapatalkForum))
                return ThemeUtil.darkenColor(parseForumColor(context, tapatalkForum));
            else
                return parseForumColor(context, tapatalkForum);
        }
    }

    private static boolean isLightForumBackground(Context context, @NonNull TapatalkForum tapatalkForum) {
        // Compares the parsed colour with three fixed resources, and also accepts any colour whose
        // channel average is above 187. The string is parsed again for each test.
        return parseForumColor(context, tapatalkForum) == ActivityCompat.getColor(context, R.color.background_gray_f8) ||
                parseForumColor(context, tapatalkForum) == ActivityCompat.getColor(context, R.color.create_color1) ||
                parseForumColor(context, tapatalkForum) == ActivityCompat.getColor(context, R.color.all_white) ||
                isVeryLightColor(parseForumColor(context, tapatalkForum));
    }

    private static boolean isForumColorLight(Context context, @NonNull TapatalkForum tapatalkForum) {
        return isLightColor(parseForumColor(context, tapatalkForum));
    }

    @ColorInt
    private static int parseForumColor(Context context, @NonNull TapatalkForum tapatalkForum) {
        String color = tapatalkForum.getColor();
        try {
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException on anything else, which the catch turns into the gray f8
            // fallback.
            return Color.parseColor(color);
        } catch (Exception e) {
            return ActivityCompat.getColor(context, R.color.background_gray_f8);
        }
    }

    // Scales each RGB channel down to 90%.
    public static int darkenColor(int color) {
        // Each scaled channel is floored. For example, 0xFF8040 gives red 229 (from 229.5), green
        // 115 (from 115.2) and blue 57 (from 57.6). Color.rgb makes the result fully opaque, so
        // any alpha in the input is dropped.
        int red = (int) Math.floor(((color >> 16) & 0xFF) * 0.9);
        int green = (int) Math.floor(((color >> 8) & 0xFF) * 0.9);
        int blue = (int) Math.floor((color & 0xFF) * 0.9);
        return Color.rgb(red, green, blue);
    }

    public static boolean isLightColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Integer division averages the channels: (200 + 100 + 80) / 3 = 126, which counts as
        // light. The cut-off of 125 is inclusive.
        return ((red + green + blue) / 3) >= 125;
    }

    public static boolean isVeryLightColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // This is stricter than isLightColor because the average must exceed 187. So (190 + 190 +
        // 185) / 3 = 188 counts as very light, but an average of exactly 187 does not.
        return ((red + green + blue) / 3) > 187;
    }

    public static Drawable getBlackTintedDrawable(Activity context, @DrawableRes int icon) {
        // Wrapping lets the tint apply through DrawableCompat on the API levels the support
        // library covers.
        Drawable wrappedDrawable = DrawableCompat.wrap(ActivityCompat.getDrawable(context, icon));
        DrawableCompat.setTint(wrappedDrawable, ActivityCompat.getColor(context, R.color.all_black));
        return wrappedDrawable;
    }

    public static Drawable getTintedDrawableWithColor(Context context, @DrawableRes int icon, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(ActivityCompat.getDrawable(context, icon));
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    public static Drawable getWhiteTintedDrawable(Activity context, @DrawableRes int icon) {
        Drawable wrappedDrawable = DrawableCompat.wrap(ActivityCompat.getDrawable(context, icon));
        DrawableCompat.setTint(wrappedDrawable, ActivityCompat.getColor(context, R.color.all_white));
        return wrappedDrawable;
    }

    /**
     * Gives black icons in the light theme and white icons in the dark theme.
     */
    public static Drawable getThemedDrawable(Activity context, @DrawableRes int icon) {
        Drawable wrappedDrawable;
        if (ThemeSettings.isLightTheme(context))
            wrappedDrawable = getBlackTintedDrawable(context, icon);
        else
            wrappedDrawable = getWhiteTintedDrawable(context, icon);
        return wrappedDrawable;
    }

    public static GradientDrawable createBadgeDrawable(Activity context, int fillColor, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        // The radius is in pixels; GradientDrawable clamps a radius larger than half the badge's
        // height, giving fully rounded ends.
        gradientDrawable.setCornerRadius(50);
        // getDimension returns pixels as a float, which is truncated here because setStroke takes
        // an int width.
        int strokeWidth = (int) context.getResources().getDimension(R.dimen.account_tab_bage_stroke_width);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    public static void setForumBackgroundColor(Context context, View view) {
        // Non-forum contexts and a null view are ignored, so the current background stays.
        if (context instanceof BaseForumActivity && view != null) {
            view.setBackgroundColor(ForumColors.getInstance().getAccentColor(((BaseForumActivity) context)));
        }
    }

    public static void setForumTextColor(Context context, TextView textView) {
        // Uses the same guard as setForumBackgroundColor, but the text takes the forum's link
        // colour rather than its accent colour.
        if (context instanceof BaseForumActivity && textView != null) {
            textView.setTextColor(ForumColors.getInstance().getLinkColor(((BaseForumActivity) context)));
        }
    }

    /**
     * Gives an action text (such as a "view all" button) the colour of the forum it is shown in.
     */
    public static void applyTheme(Context context, TextView textView) {
        setForumTextColor(context, textView);
    }

    public static  int selectByTheme(Context context, int light, int dark) {
        // Returns one of the two given ints without resolving it, so it works for resource ids and
        // plain values alike.
        return ThemeSettings.isLightTheme(context) ? light : dark;
    }

    public static Drawable getDrawableByTheme(Context context, int light, int dark) {
        // The chosen id is resolved through ActivityCompat, unlike selectByTheme, which returns it
        // as is.
        return ActivityCompat.getDrawable(context, ThemeSettings.isLightTheme(context) ? light : dark);
    }

}
