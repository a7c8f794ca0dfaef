/*
 * Extends Html.fromHtml rendering. On an opening strike tag, it drops a zero-length mark at the
 * current end of the output. On the closing tag, it turns the text since that mark into a
 * strike-through span. li tags are turned into bullet lines directly in the output.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Handles the tags Html.fromHtml leaves out in post previews: strike-through (strike, s, del)
 * and list items (li, shown as bullet lines).
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Tag names are lowercased, so "DEL" or "LI" match too; all other tags fall through
        // untouched.
        String name = tag.toLowerCase(java.util.Locale.US);
        if ("strike".equals(name) || "s".equals(name) || "del".equals(name)) {
            if (opening) {
                // SPAN_MARK_MARK keeps the mark at its start position while text is appended after
                // it.
                output.setSpan(new StrikeMark(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
            } else {
                StrikeMark mark = lastMark(output);
                if (mark != null) {
                    int start = output.getSpanStart(mark);
                    output.removeSpan(mark);
                    // A strike tag with no text inside leaves no span, only the removed mark. A
                    // closing tag with no open mark does nothing.
                    if (start < output.length()) {
                        output.setSpan(new StrikethroughSpan(), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } else if ("li".equals(name)) {
            if (opening) {
                // A new line is started before the bullet unless the output is empty or already
                // ends in one. For example, "ab" followed by li gives "ab\n• ".
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append('\n');
                }
                output.append("\u2022 ");
            } else if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
        }
    }

    private static StrikeMark lastMark(Editable output) {
        StrikeMark[] marks = output.getSpans(0, output.length(), StrikeMark.class);
        return marks.length == 0 ? null : marks[marks.length - 1];
    }

    /** Marks where an open strike-through tag began. */
    private static final class StrikeMark {
    }
}
