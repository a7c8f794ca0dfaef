/*
 * Converts emoji in two directions. For outgoing text, format(ForumStatus, String) sends the text
 * through convertEmoji unless the forum declines emoji. For incoming text, format(String) finds
 * decimal or hex references and restores only those that name a supplementary code point; the
 * Topic overloads take this same path. normalizeHtml strips BBCode tags from previews. Null input
 * always gives "", never null.
 */
package com.syledor.tapatalkpro.util.tk;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji and markup in post texts. Many forum databases can't store characters outside the basic
 * plane (most emoji), so outgoing text carries them as HTML character references ("&#128512;"),
 * and incoming text has those references turned back into characters for display.
 */
public final class ContentFormatter {

    /**
     * Matches decimal references of 5 to 7 digits or hex references of 5 or 6 digits, wide enough
     * for every supplementary code point (10000 to 10FFFF in hex). Shorter references such as
     * &#38; are never matched.
     */
    private static final Pattern CHARACTER_REFERENCE = Pattern.compile("&#(?:(\\d{5,7})|[xX]([0-9a-fA-F]{5,6}));");
    /**
     * Matches opening and closing tags such as [b], [/quote], [*] and [url=...]; the text between
     * tags is left untouched.
     */
    private static final Pattern BBCODE_TAG = Pattern.compile("\\[/?[a-zA-Z*]+(?:=[^\\]]*)?\\]");

    private ContentFormatter() {
    }

    /** Writes every character outside the basic plane as an HTML character reference. */
    public static String convertEmoji(ForumStatus forumStatus, String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            // 😀, code point 128512, becomes "&#128512;".
            if (Character.isSupplementaryCodePoint(codePoint)) {
                out.append("&#").append(codePoint).append(';');
            } else {
                out.append((char) codePoint);
            }
            // Steps two chars past a surrogate pair. A lone surrogate is not supplementary and is
            // copied as it is.
            i += Character.charCount(codePoint);
        }
        return out.toString();
    }

    /** Text to post to the forum: emoji as references when the forum takes them so. */
    public static String format(ForumStatus forumStatus, String text) {
        // A null status counts as supporting emoji, so conversion still happens; only a forum that
        // reports no emoji support skips it.
        if (forumStatus != null && !forumStatus.isSupportEmoji()) {
            return text == null ? "" : text;
        }
        return convertEmoji(forumStatus, text);
    }

    /** Text from the forum for display: emoji references become the characters again. */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = CHARACTER_REFERENCE.matcher(text);
        StringBuffer out = new StringBuffer(text.length());
        while (matcher.find()) {
            int codePoint;
            try {
                codePoint = matcher.group(1) != null ? Integer.parseInt(matcher.group(1))
                        : Integer.parseInt(matcher.group(2), 16);
            } catch (NumberFormatException e) {
                codePoint = -1;
            }
            // Only supplementary code points are replaced: &#128512; becomes the emoji, while a
            // value beyond 10FFFF or the -1 from a parse failure keeps the reference as written.
            String replacement = Character.isSupplementaryCodePoint(codePoint)
                    ? new String(Character.toChars(codePoint)) : matcher.group();
            // quoteReplacement keeps any $ or \ in the replacement from being read as a group
            // reference.
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** A topic's preview text for display. */
    public static String format(String text, Topic topic) {
        return format(text);
    }

    public static String formatContent(String text, Topic topic) {
        return format(text);
    }

    /** Preview HTML without BBCode tags (their text stays). */
    public static String normalizeHtml(String html) {
        if (html == null) {
            return "";
        }
        return BBCODE_TAG.matcher(html).replaceAll("");
    }
}
