package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tapatalk.fiatforumcom.R;

/**
 * Display util.
 */
public final class DisplayUtils {
    /**
     * Gets a dimension as a pixel offset.
     *
     * @param context the context
     * @param id      the id
     * @return the dimension pixel offset
     */
    public static int getDimensionPixelOffset2(@NonNull Context context, @DimenRes int id) {
        // getDimensionPixelOffset truncates the scaled value toward zero.
        return context.getResources().getDimensionPixelOffset(id);
    }

    /**
     * Scale from dp to px
     * @param context context.
     * @param dp dp.
     * @return px.
     */
    public static int dpToPx(Context context, float dp) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 rounds to the nearest pixel; at density 2.625, 10dp gives 26.25 + 0.5, which
        // becomes 26.
        return (int)(dp * metrics.density + 0.5f);
    }

    public static int dp2px(Context context, float dp) { return dpToPx(context, dp); }

    public static int getDimensionPixelOffset(Context context, int id) { return getDimensionPixelOffset2(context, id); }

    /**
     * Device's screen size.
     * @param context context.
     * @return screen size. Format: [width, height]
     */
    public static int[] getScreenSize(@NonNull Context context) {
        // Real metrics include system bars. If there is no window manager, both values stay 0.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics size = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(size);
        }
        int width = size.widthPixels;
        int height = size.heightPixels;
        return new int[]{width, height};
    }

    /**
     * Get a card size on gallery.
     * @param context  context.
     * @return card size. Format: [width, height]
     */
    public static int[] getGalleryCardSize(Context context) {
        // Subtracts the side padding, one column gap per gap between columns and two borders per
        // card from the screen, then divides by the number of columns.
        final int spanCount = 2;
        int[] screenSize = getScreenSize(context);
        final int padding = getDimensionPixelOffset2(context, R.dimen.gallery_card_padding_start) +
                getDimensionPixelOffset2(context, R.dimen.gallery_card_padding_end) +
                getDimensionPixelOffset2(context, R.dimen.gallery_card_column_spacing) * (spanCount - 1) +
                getDimensionPixelOffset2(context, R.dimen.gallery_card_item_border_width) * 2 * spanCount;
        // Using the shorter side for width and the longer for height keeps the size the same in
        // either orientation. With a 1080 by 2340 screen and 40px of padding, the card is 520 by
        // 1150.
        final int width = (Math.min(screenSize[0], screenSize[1]) - padding)/spanCount;
        final int height = (Math.max(screenSize[0], screenSize[1]) - padding)/spanCount;
        return new int[]{width, height};
    }
}
