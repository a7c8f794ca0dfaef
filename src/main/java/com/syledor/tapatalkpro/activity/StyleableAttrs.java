package com.syledor.tapatalkpro.activity;

import com.tapatalk.fiatforumcom.R;

/**
 * Attribute sets of the app's custom views, for obtainStyledAttributes. The views read the values
 * by index, in the order the attributes are declared (res/values/attrs.xml).
 */
public final class StyleableAttrs {
    public static final int[] TextView = R.styleable.TextView;
    public static final int[] FollowButton = R.styleable.FollowButton;
    public static final int[] CustomTextInputLayout = R.styleable.CustomTextInputLayout;
    public static final int[] TapaTalkLoading = R.styleable.TapaTalkLoading;
    public static final int[] ForumUpdateOption = R.styleable.ForumUpdateOption;
    public static final int[] ForumUpdateView = R.styleable.ForumUpdateView;
    public static final int[] TkDividerView = R.styleable.TkDividerView;
    public static final int[] TapatalkSnackView = R.styleable.TapatalkSnackView;

    private StyleableAttrs() {
    }
}
