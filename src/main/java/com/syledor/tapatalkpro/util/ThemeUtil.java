/*
 * Gives screens their light or dark look. Most theme choices end in getResIdByTheme, which hands
 * the light and dark pair to util.tk.ThemeUtil.selectByTheme, and the many methods with the same
 * signature are aliases of it. Inside a forum screen, meaning a BaseForumActivity, accent colours
 * come from ForumColors; elsewhere they come from the BrandingLauncher brand colour. Drawables are
 * built in code from one colour, and util.tk.ThemeUtil.darkenColor supplies the shade for pressed
 * states, bottom lines and the status bar. The activity style must be set with
 * applyTheme(Activity) before super.onCreate, while the bar styling works on the support action
 * bar and the window.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.byo.BrandingLauncher;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.tapatalk.fiatforumcom.R;

/**
 * Light/dark theme helpers of the screens: picking a resource by theme, theme colours, coloured
 * HTML text, themed backgrounds and the activity and action bar themes. The shared colour and
 * drawable operations are those of util.tk.ThemeUtil.
 */
public final class ThemeUtil {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private ThemeUtil() {
    }

    // ---- picking by theme: light value or dark value ----

    /**
     * The light value in the light theme, the dark value otherwise (resource ids or plain values).
     */
    public static int getResIdByTheme(Context context, int light, int dark) {
        // The choice itself is made by util.tk.ThemeUtil.selectByTheme, so every alias below
        // follows that one theme test; changing how the theme is detected means changing it there.
        return com.syledor.tapatalkpro.util.tk.ThemeUtil.selectByTheme(context, light, dark);
    }

    /**
     * Same name as the util.tk.ThemeUtil method, but this one goes through getResIdByTheme first;
     * the result is the same.
     */
    public static int selectByTheme(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    /**
     * Like every method of this signature down to getThemedDrawable, this is a plain alias whose
     * result is exactly what getResIdByTheme returns.
     */
    public static int getThemedResource(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    public static int getDrawableRes(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    public static int getThemeDrawable(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    public static int pickResource(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    public static int getResByTheme(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    public static int getThemeResId(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    public static int getResourceIdByTheme(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    public static int getThemedResId(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    public static int getThemeIcon(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    public static int getThemeResource(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    public static int getThemeValue(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    public static int getThemedDrawable(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    public static int getDrawableByTheme(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    /**
     * Despite the name, this goes through getResIdByTheme and not getColorByTheme, so it gives the
     * same pick as the aliases above. Only getColorByTheme resolves a pair of colour resources to
     * a colour; the one-argument getThemeColor below is the brand colour.
     */
    public static int getThemeColor(Context context, int light, int dark) {
        return getResIdByTheme(context, light, dark);
    }

    public static Integer getColorRes(Context context, int light, int dark) {
        // Boxes the pick; the int always exists, so the result is never null.
        return Integer.valueOf(getResIdByTheme(context, light, dark));
    }

    // ---- colours ----

    /**
     * The colour of one of two colour resources, by theme.
     */
    public static int getColorByTheme(Context context, int lightColor, int darkColor) {
        // Both arguments are colour resources, per the comment above, and the result is a colour
        // value ready for setTextColor or a drawable.
        return com.syledor.tapatalkpro.util.tk.ThemeUtil.getColorByTheme(context, lightColor, darkColor);
    }

    /**
     * The app's own colour (the brand colour of this build).
     */
    public static int getThemeColor(Context context) {
        // Every accent in this class that is used outside a forum traces back to this value:
        // highlight text in the light theme, check boxes, default buttons and the light action
        // bar.
        return BrandingLauncher.getBrandColor(context);
    }

    /**
     * Colours of the pull-to-refresh spinner, as colour resources.
     */
    public static int[] getRefreshColors() {
        // These are resource ids, not colour values, so callers must pass them where colour
        // resource ids are expected. A new array is built on each call, so a caller can change it
        // without affecting others.
        return new int[]{R.color.blue_12b5d9, R.color.orange_f0642c};
    }

    public static int[] getRefreshColorSchemes() {
        return getRefreshColors();
    }

    public static int[] getSwipeColors() {
        return getRefreshColors();
    }

    // ---- coloured HTML text ----

    /**
     * HTML for the text in the given colour, bold when asked; null text gives "".
     */
    public static String colorText(String text, int color, boolean bold) {
        // Returning early keeps the text "null" out of the result, which String.format's %s would
        // otherwise insert.
        if (text == null) {
            return "";
        }
        // The mask drops the alpha byte, so the colour is always six hex digits: 0xFF3B3B3B gives
        // <font color="#3B3B3B">. The text is inserted as given, without escaping, so any markup
        // in it stays markup.
        String html = String.format("<font color=\"#%06X\">%s</font>", color & 0xFFFFFF, text);
        // Bold wraps the whole font element: <b><font ...>text</font></b>.
        return bold ? "<b>" + html + "</b>" : html;
    }

    /**
     * HTML for the text in the light or dark colour resource, by theme.
     */
    public static String getColoredText(Context context, String text, int lightColor, int darkColor, boolean bold) {
        return colorText(text, getColorByTheme(context, lightColor, darkColor), bold);
    }

    public static String colorizeHtml(Context context, String text, int lightColor, int darkColor, boolean bold) {
        return getColoredText(context, text, lightColor, darkColor, bold);
    }

    // ---- text views and views ----

    /**
     * Marks the selected tab label: the forum's link colour in a forum, otherwise the app colour in
     * the light theme and white in the dark one.
     */
    public static void setHighlightTextColor(Context context, TextView textView, boolean lightTheme) {
        // A missing view is ignored, so an optional view can be passed straight in.
        if (textView == null) {
            return;
        }
        int color;
        // The forum check comes first, so on a forum screen the lightTheme flag has no effect.
        if (context instanceof BaseForumActivity) {
            color = ForumColors.getInstance().getLinkColor((BaseForumActivity) context);
        } else if (lightTheme) {
            color = getThemeColor(context);
        } else {
            color = ContextCompat.getColor(context, R.color.all_white);
        }
        textView.setTextColor(color);
    }

    /**
     * Primary text colour: dark grey in the light theme, white in the dark one.
     */
    public static void setTextColorByTheme(Context context, TextView textView, boolean lightTheme) {
        if (textView != null) {
            textView.setTextColor(ContextCompat.getColor(context, lightTheme ? R.color.text_black_3b : R.color.all_white));
        }
    }

    public static void applyTextStyle(Context context, TextView textView) {
        // Reads the stored theme setting on each call instead of taking a flag from the caller.
        setTextColorByTheme(context, textView, ThemeSettings.isLightTheme(context));
    }

    public static void setViewBackground(View view, int lightRes, int darkRes) {
        if (view != null) {
            // The pick uses the view's own context, and either id must be something
            // setBackgroundResource accepts.
            view.setBackgroundResource(getResIdByTheme(view.getContext(), lightRes, darkRes));
        }
    }

    public static void setForumTextColor(Context context, TextView textView) {
        // Handled entirely by util.tk.ThemeUtil; ForumColorUtil and ForumThemeUtil reach
        // setForumBackgroundColor through the same call.
        com.syledor.tapatalkpro.util.tk.ThemeUtil.setForumTextColor(context, textView);
    }

    public static void setForumBackgroundColor(Context context, View view) {
        com.syledor.tapatalkpro.util.tk.ThemeUtil.setForumBackgroundColor(context, view);
    }

    /**
     * Tints a check box with the forum's checked colour in a forum, otherwise the app colour.
     */
    public static void setCheckBoxStyle(Context context, CheckBox checkBox) {
        if (checkBox == null) {
            return;
        }
        // A forum screen's colour wins here too. There is no dark-theme branch, so outside a forum
        // the brand colour is used in both themes.
        int color = context instanceof BaseForumActivity
                ? ForumColors.getInstance().getCheckedColor((BaseForumActivity) context)
                : getThemeColor(context);
        // A single-colour list tints the box the same in every state, checked or unchecked.
        CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(color));
    }

    public static void applyCheckBoxStyle(Context context, CheckBox checkBox) {
        setCheckBoxStyle(context, checkBox);
    }

    // ---- drawables ----

    /**
     * A plain fill in the colour; with a bottom line, a 1dp darker line along the bottom edge.
     */
    public static Drawable createBackgroundDrawable(Context context, int color, boolean bottomLine) {
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(color);
        if (!bottomLine) {
            return fill;
        }
        // The line is drawn by a full-size darker layer placed under the fill. The fill is then
        // inset from the bottom edge, so only a strip of the darker layer shows.
        GradientDrawable line = new GradientDrawable();
        line.setColor(com.syledor.tapatalkpro.util.tk.ThemeUtil.darkenColor(color));
        LayerDrawable layers = new LayerDrawable(new Drawable[]{line, fill});
        // The strip is one dp converted to pixels, rounded and kept at least 1px: density 2.625
        // gives 3px, and density 0.4 would round to 0, so it is raised to 1.
        int lineHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        // Layers draw in array order, so index 1 is the fill on top; insetting it rather than the
        // line is what uncovers the strip.
        layers.setLayerInset(1, 0, 0, 0, lineHeight);
        return layers;
    }

    public static Drawable createRoundedDrawable(Context context, int colorRes, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        // Unlike the other builders, this takes a colour resource and resolves it here. The radius
        // is used in pixels as given.
        drawable.setColor(ContextCompat.getColor(context, colorRes));
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Rounded button background in the colour, a darker shade while pressed.
     */
    public static StateListDrawable createSelectorDrawable(Context context, int color) {
        // The radius is read in pixels from the dimension resource and shared by both states, so
        // the shape does not change when pressed.
        float radius = context.getResources().getDimension(R.dimen.rounded_corner_radius_small);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(color);
        normal.setCornerRadius(radius);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(com.syledor.tapatalkpro.util.tk.ThemeUtil.darkenColor(color));
        pressed.setCornerRadius(radius);
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, and the empty set matches
        // every state, so the pressed entry must be added first or it would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static Drawable getButtonBackground(Context context, int color) {
        return createSelectorDrawable(context, color);
    }

    /**
     * Background of a follow button outside a forum: a rounded button in the app colour.
     */
    public static Drawable getDefaultBackground(Context context) {
        return createSelectorDrawable(context, getThemeColor(context));
    }

    // ---- activity theme and action bar ----

    /**
     * Sets the light or dark app theme; called before super.onCreate.
     */
    public static void applyTheme(Activity activity) {
        // The style has to be in place before views are inflated, which is why it comes before
        // super.onCreate; views already inflated keep their old look.
        activity.setTheme(ThemeSettings.isLightTheme(activity) ? R.style.TkLightStyle : R.style.TkDarkStyle);
    }

    /**
     * Translucent status bar over the app theme, for screens drawn under it; called before
     * super.onCreate.
     */
    public static void applyTranslucentTheme(Activity activity) {
        applyTheme(activity);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, so older devices keep an opaque status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * With transparent true, the action bar and the status bar let the screen's background image
     * show (onboarding pages); with false they get the app colours again.
     */
    public static void applyTheme(AppCompatActivity activity, boolean transparent) {
        if (activity == null) {
            return;
        }
        // With false, the normal colours come back through setActionBarStyle and the transparent
        // setup is skipped.
        if (!transparent) {
            setActionBarStyle(activity);
            return;
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Elevation zero removes the bar's shadow, which would otherwise draw over the
            // background image.
            actionBar.setElevation(0);
        }
        // setStatusBarColor exists only from Lollipop; below that, the status bar keeps its
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void setupTheme(AppCompatActivity activity, boolean transparent) {
        applyTheme(activity, transparent);
    }

    public static void setTheme(AppCompatActivity activity, boolean transparent) {
        applyTheme(activity, transparent);
    }

    /**
     * Despite the name, this only calls applyTheme(activity, transparent) and sets no status bar
     * icon flags.
     */
    public static void setStatusBarLight(AppCompatActivity activity, boolean transparent) {
        applyTheme(activity, transparent);
    }

    /**
     * Colours the action bar (and the status bar, a shade darker): the app colour in the light
     * theme, the dark bar colour in the dark one.
     */
    public static void setActionBarStyle(AppCompatActivity activity) {
        // Uses the same rule as the highlight text but without the forum case, so this method
        // never consults ForumColors.
        int color = ThemeSettings.isLightTheme(activity) ? getThemeColor(activity)
                : ContextCompat.getColor(activity, R.color.black_2c2e);
        ActionBar actionBar = activity.getSupportActionBar();
        // Without a support action bar, the status bar below is still coloured.
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar gets the darkened shade, so it stands apart from the action bar.
            activity.getWindow().setStatusBarColor(com.syledor.tapatalkpro.util.tk.ThemeUtil.darkenColor(color));
        }
    }

    public static void setHomeAsUpEnabled(AppCompatActivity activity, boolean enabled) {
        // Unlike applyTheme(AppCompatActivity, boolean), this has no null check, so the activity
        // must not be null.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
            // Both calls are made, so the up arrow shows and the home area is enabled together.
            actionBar.setHomeButtonEnabled(enabled);
        }
    }
}
