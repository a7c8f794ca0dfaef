/*
 * Sets a topic title on a TextView, prefixing poll topics with the poll icon, which is built from
 * HTML and then re-spanned so it draws through CenteredImageSpan.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Topic;
import com.tapatalk.fiatforumcom.R;

@SuppressWarnings("deprecation")
public final class TopicTitleBinder {

    public static void bindTitle(TextView view, Topic item) {
        if (item.isHasPoll()) {
            // The img src is the drawable resource id, which TitleImageGetter parses back; two
            // non-breaking spaces separate it from the HTML-escaped title, and a null title
            // becomes the text null.
            String s = String.format("<img src='%1$s'>&#160;&#160;%2$s", R.drawable.poll,
                    TextUtils.htmlEncode(String.valueOf(item.getTitle())));
            Spanned span = Html.fromHtml(s, new TitleImageGetter(view, view.getTextSize()), null);
            // Only a SpannableStringBuilder is edited in place; any other result is shown with its
            // default image spans.
            if (span instanceof SpannableStringBuilder) {
                ImageSpan[] spans = span.getSpans(0, span.length(), ImageSpan.class);
                for (ImageSpan imageSpan: spans) {
                    int start = span.getSpanStart(imageSpan);
                    int end = span.getSpanEnd(imageSpan);

                    Drawable drawable = imageSpan.getDrawable();
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

                    SpannableStringBuilder builder = (SpannableStringBuilder) span;
                    builder.setSpan(centeredImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    // Removing the original leaves the centered span as the only one drawing the
                    // icon.
                    builder.removeSpan(imageSpan);
                }
            }
            view.setText(span);
        } else {
            view.setText(item.getTitle());
        }
    }
}
