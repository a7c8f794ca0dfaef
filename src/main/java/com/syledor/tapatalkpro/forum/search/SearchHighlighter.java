/*
 * Colors every case-insensitive occurrence of a search keyword in a text with the forum's
 * highlight color and puts the result into a TextView.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.forum.ForumColors;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchHighlighter {
    private Context context;
    private Pattern pattern;
    SearchHighlighter(Context context, String keyword) {
        this.context = context;
        // The keyword is matched as literal text, so characters like '.' or '(' match themselves.
        this.pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
    }

    final void highlightMatches(TextView textView, CharSequence content) {
        // Only a BaseForumActivity context can supply the color; with any other context the
        // TextView is left unchanged.
        if (this.context instanceof BaseForumActivity) {
            SpannableString span = new SpannableString(content);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Each match gets its own span object, because attaching one instance again would
                // just move it to the later range. For example, keyword "a.b" colors "A.B" in "x
                // A.B y" but nothing in "axb".
                span.setSpan(
                        new ForegroundColorSpan(ForumColors.getInstance().getHighlightColor((BaseForumActivity) context)),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
            textView.setText(span);
        }
    }
}
