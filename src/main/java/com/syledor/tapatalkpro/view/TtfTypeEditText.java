/*
 * The constructor replaces the theme typeface with a system sans-serif family. The overridden add
 * and remove methods mirror every text watcher into a private list, and removeTextChangedListeners
 * uses that list to detach them all, including any added during construction.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit text in the app's typeface that remembers its text watchers, so they can all be removed
 * at once while the text is set from code.
 */
public class TtfTypeEditText extends AppCompatEditText {
    private List<TextWatcher> watchers;

    public TtfTypeEditText(Context context) {
        this(context, null);
    }

    public TtfTypeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public TtfTypeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypefaceUtil.loadTypeface(context);
        // A bold style from the attributes maps to sans-serif-medium and anything else to
        // sans-serif. The new typeface is always created with NORMAL style, so weight comes from
        // the family alone.
        int style = getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle();
        setTypeface(Typeface.create(style == Typeface.BOLD ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL));
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        // Called by the super constructor too, before the field initialisers ran.
        if (watchers == null) {
            watchers = new ArrayList<TextWatcher>();
        }
        watchers.add(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
        if (watchers != null) {
            watchers.remove(watcher);
        }
    }

    public void removeTextChangedListeners() {
        if (watchers == null) {
            return;
        }
        // Calls the super method directly so the override does not edit the list inside the loop;
        // the list is then cleared in one step.
        for (TextWatcher watcher : new ArrayList<TextWatcher>(watchers)) {
            super.removeTextChangedListener(watcher);
        }
        watchers.clear();
    }
}
