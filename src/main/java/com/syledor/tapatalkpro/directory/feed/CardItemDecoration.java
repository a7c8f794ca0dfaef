package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;

import com.syledor.tapatalkpro.util.CardPositionStatus;

/**
 * The card gap of CardDividerDecoration, whose painting can be switched off: a disabled decoration
 * keeps the gaps but paints them transparent.
 */
public final class CardItemDecoration extends CardDividerDecoration {

    public CardItemDecoration(Context context, CardPositionStatus cardPosition) {
        super(context, cardPosition);
    }

    public void setEnabled(boolean enabled) {
        if (!enabled) {
            hideDividers(true);
        }
    }
}
