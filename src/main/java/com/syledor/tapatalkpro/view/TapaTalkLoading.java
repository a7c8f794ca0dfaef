/*
 * Builds a loading indicator in code, in one of four layouts: a small or big spinner, each
 * optionally with a "loading" label. The layout is fixed at construction, from an int argument or
 * from the first styled attribute. setupViews adds the children, the getters expose them, setState
 * toggles visibility, and setHeightInAbsListView fits the view into a list.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.tapatalk.fiatforumcom.R;

public class TapaTalkLoading extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * One of the four constants below; any other value makes setupViews add no children.
     */
    private int loadingType = 0;

    private static final int SMALL = 0;
    private static final int SMALL_WITH_TEXT = 1;

    private static final int BIG = 2;
    private static final int BIG_WITH_TEXT = 3;

    public TapaTalkLoading(Context context) {
        // Goes through the attribute constructor with null attrs, so it gets the attribute
        // default, SMALL_WITH_TEXT.
        this(context, null);
    }

    public TapaTalkLoading(Context context, int loadingType) {
        super(context);
        this.loadingType = loadingType;
        setupViews();

    }

    public TapaTalkLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapaTalkLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TapaTalkLoading);
        // Index 0 is the first entry of the styleable array. When the attribute is absent, the
        // small spinner with text is used.
        loadingType = a.getInt(0, SMALL_WITH_TEXT);
        // Recycling returns the TypedArray to a shared pool, so it must not be read after this.
        a.recycle();
        setupViews();
    }

    private void setupViews() {
        setGravity(Gravity.CENTER);

        // Only the two with-text layouts create textView, so getTextView returns null for SMALL
        // and BIG.
        switch (loadingType) {
            case SMALL:
                setPadding(0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top), 0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));
                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.small_loading_progress), getResources().getDimensionPixelSize(R.dimen.small_loading_progress)));
                addView(progressBar);
                break;
            // BIG sets no padding, while both small layouts pad top and bottom from dimension
            // resources.
            case BIG:
                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.big_loading_progress), getResources().getDimensionPixelSize(R.dimen.big_loading_progress)));
                addView(progressBar);
                break;
            case BIG_WITH_TEXT:
                // Vertical orientation puts the label under the big spinner. The small variant
                // keeps the horizontal default and places its label to the right.
                setOrientation(VERTICAL);
                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.big_loading_progress), getResources().getDimensionPixelSize(R.dimen.big_loading_progress)));
                textView = new TextView(getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setText(getContext().getString(R.string.loading));
                addView(progressBar);
                addView(textView);
                break;
            case SMALL_WITH_TEXT:
                setPadding(0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top), 0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));
                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.small_loading_progress), getResources().getDimensionPixelSize(R.dimen.small_loading_progress)));
                textView = new TextView(getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setText(getContext().getString(R.string.loading));
                addView(progressBar);
                // Left padding on the label spaces it from the spinner in the horizontal row.
                textView.setPadding(getResources().getDimensionPixelSize(R.dimen.small_loading_padding_between), 0, 0, 0);
                addView(textView);
                break;
        }
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * AbsListView params let the view sit directly in a list, for example as a footer, at full
     * width and the given pixel height, centered only horizontally.
     */
    public void setHeightInAbsListView(int height) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setState(int state) {
        switch (state) {
            // State 0 shows the spinner and resets the label to the loading string. States 1 and 2
            // both hide the whole view, and any other value changes nothing.
            case 0:
                progressBar.setVisibility(VISIBLE);
                textView.setText(getContext().getText(R.string.loading));
                setVisibility(VISIBLE);
                break;
            case 1:
                setVisibility(GONE);
                break;
            case 2:
                setVisibility(GONE);
        }
    }
}
