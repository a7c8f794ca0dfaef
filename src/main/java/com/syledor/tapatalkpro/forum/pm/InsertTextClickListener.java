/*
 * Click handler that merges the fragment's content into the message body, between the prefix text
 * and the existing editor text. It clears and hides the quote layout, then focuses the editor with
 * the cursor at the end.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.os.Build;
import android.view.View;

final class InsertTextClickListener implements View.OnClickListener {
    private final CreateMessageActivity activity;
    private final SearchListFragmentBase fragment;

    InsertTextClickListener(CreateMessageActivity activity, SearchListFragmentBase fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String prePart = this.activity.prefixText.getText().toString();
        String fragmentPart = fragment.getContent();
        String postPart = this.activity.contentEdit.getText().toString();
        // The texts are read before the layout is cleared, and access$3700 is called with true.
        CreateMessageActivity.access$3700(this.activity, true);
        this.activity.quoteLayout.removeAllViews();
        this.activity.quoteLayout.setVisibility(View.GONE);
        // With prefix "A", fragment "B" and body "C", the result is "A\n\nB\nC".
        this.activity.contentEdit.setText(prePart + "\n" + "\n" + fragmentPart + "\n" + postPart);
        this.activity.contentEdit.requestFocus();
        this.activity.contentEdit.setSelection(this.activity.contentEdit.getText().toString().length());
        // On API level 26 and above, the editor is switched to a software layer after the text is
        // set.
        if (Build.VERSION.SDK_INT >= 26) {
            this.activity.contentEdit.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
