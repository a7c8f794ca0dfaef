/*
 * Splits the text on the break marker, escapes each piece with TextUtils.htmlEncode and joins the
 * pieces with the marker again, so breaks are the only markup that survives.
 */
package com.syledor.tapatalkpro.util.tk;

import android.text.TextUtils;

/**
 * Makes a chat message's text safe to render as HTML: the text is plain, so its characters are
 * escaped, while the line breaks ("<br/>") put in for display stay breaks.
 */
public final class ChatHtmlFormatter {
    private static final String BREAK = "<br/>";

    private ChatHtmlFormatter() {
    }

    public static String format(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        // Limit -1 keeps empty trailing pieces, so "a<br/>" still ends with a break.
        String[] lines = text.split(BREAK, -1);
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                html.append(BREAK);
            }
            html.append(TextUtils.htmlEncode(lines[i]));
        }
        return html.toString();
    }
}
