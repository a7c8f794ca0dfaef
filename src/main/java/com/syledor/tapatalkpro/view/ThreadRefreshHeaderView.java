/*
 * Makes the loading view serve as the refresh package's b, with both a callbacks left empty, so
 * its look comes only from the parent class.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

public class ThreadRefreshHeaderView extends TapaTalkLoading implements com.dinuscxj.refresh.b {
    public ThreadRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(float f) {
    }
}
