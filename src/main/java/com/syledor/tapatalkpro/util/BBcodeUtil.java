package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the BBCode of a post, message or blog article into the pieces a post view shows one after
 * the other: runs of text (with the inline codes turned into HTML), images, video links, quotes,
 * code and spoiler blocks, and attachments.
 */
public class BBcodeUtil {

    /** One piece of a post. */
    public static class BBElement {
        public static final String TEXT = "TEXT";
        public static final String IMAGE = "IMAGE";
        /** A video link, shown as its thumbnail; the value is the video's URL. */
        public static final String IMAGELINK = "IMAGELINK";
        public static final String QUOTE = "QUOTE";
        public static final String CODE = "CODE";
        public static final String SPOILER = "SPOILER";
        public static final String ATTACH = "ATTACH";

        private final String type;
        private final String value;
        private final String description;
        private final String youtubeThumbnail;

        public BBElement(String type, String value, String description, String youtubeThumbnail) {
            this.type = type;
            this.value = value;
            this.description = description;
            this.youtubeThumbnail = youtubeThumbnail;
        }

        /** One of the type constants. */
        public String getType() {
            return type;
        }

        /**
         * HTML for text, the URL of an image or video, the BBCode inside a quote or spoiler, the
         * code of a code block, the id of an attachment.
         */
        public String getValue() {
            return value;
        }

        /** The quoted author, the spoiler title, or the link an image sits in; may be null. */
        public String getDescription() {
            return description;
        }

        /** The thumbnail of a video link; null for other pieces. */
        public String getYoutubeThumbnail() {
            return youtubeThumbnail;
        }
    }

    private static final Pattern BLOCK = Pattern.compile(
            "\\[url=([^\\]]+)\\]\\s*\\[img[^\\]]*\\](.*?)\\[/img\\]\\s*\\[/url\\]"
                    + "|\\[img[^\\]]*\\](.*?)\\[/img\\]"
                    + "|\\[(youtube|video|media)[^\\]]*\\](.*?)\\[/\\4\\]"
                    + "|\\[code[^\\]]*\\](.*?)\\[/code\\]"
                    + "|\\[spoiler(?:=([^\\]]*))?\\](.*?)\\[/spoiler\\]"
                    + "|\\[attach[^\\]]*\\](.*?)\\[/attach\\]",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** [quote], [quote=name], [quote="name"] and [quote name="name" post=1] (the form get_quote_post gives). */
    private static final Pattern QUOTE_OPEN = Pattern.compile("\\[quote(?:[= ]([^\\]]*))?\\]",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern QUOTE_NAME = Pattern.compile("(?:^|\\s)name=(\"[^\"]*\"|'[^']*'|\\S+)",
            Pattern.CASE_INSENSITIVE);
    private static final String QUOTE_CLOSE = "[/quote]";

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([A-Za-z0-9_-]{6,})");

    private static final String[][] INLINE = {
            {"(?is)\\[b\\](.*?)\\[/b\\]", "<b>$1</b>"},
            {"(?is)\\[i\\](.*?)\\[/i\\]", "<i>$1</i>"},
            {"(?is)\\[u\\](.*?)\\[/u\\]", "<u>$1</u>"},
            {"(?is)\\[s\\](.*?)\\[/s\\]", "<strike>$1</strike>"},
            {"(?is)\\[color=([^\\]]+)\\](.*?)\\[/color\\]", "<font color=\"$1\">$2</font>"},
            {"(?is)\\[size=[^\\]]+\\](.*?)\\[/size\\]", "$1"},
            {"(?is)\\[font=[^\\]]+\\](.*?)\\[/font\\]", "$1"},
            {"(?is)\\[url=([^\\]]+)\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>"},
            {"(?is)\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>"},
            {"(?is)\\[email=([^\\]]+)\\](.*?)\\[/email\\]", "<a href=\"mailto:$1\">$2</a>"},
            {"(?is)\\[email\\](.*?)\\[/email\\]", "<a href=\"mailto:$1\">$1</a>"},
            {"(?is)\\[\\*\\]", "<br/>&#8226; "},
            {"(?is)\\[/?list[^\\]]*\\]", "<br/>"},
            {"(?is)\\[/?(?:center|left|right|indent|highlight)[^\\]]*\\]", ""},
    };

    public BBcodeUtil() {
    }

    /**
     * Splits the content into pieces. With supportBBCode false the content is HTML already and
     * is kept as one text piece. preview and quoteLevel describe where the content is shown; the
     * owner (a post, message or article) is the object the pieces belong to.
     */
    public List<BBElement> process(String content, ForumStatus forumStatus, boolean allowSmilies,
            boolean supportBBCode, boolean preview, int quoteLevel, Object owner) {
        ArrayList<BBElement> elements = new ArrayList<BBElement>();
        if (content == null || content.length() == 0) {
            return elements;
        }
        if (!supportBBCode) {
            elements.add(new BBElement(BBElement.TEXT, content, null, null));
            return elements;
        }
        Matcher matcher = BLOCK.matcher(content);
        Matcher quote = QUOTE_OPEN.matcher(content);
        int start = 0;
        while (start < content.length()) {
            boolean block = matcher.find(start);
            boolean quoted = quote.find(start);
            if (quoted && (!block || quote.start() < matcher.start())) {
                int end = quoteEnd(content, quote.end());
                if (end < 0) {
                    break;
                }
                addText(elements, content.substring(start, quote.start()));
                elements.add(new BBElement(BBElement.QUOTE, content.substring(quote.end(), end),
                        unquote(quote.group(1)), null));
                start = end + QUOTE_CLOSE.length();
            } else if (block) {
                addText(elements, content.substring(start, matcher.start()));
                elements.add(blockOf(matcher));
                start = matcher.end();
            } else {
                break;
            }
        }
        addText(elements, content.substring(start));
        return elements;
    }

    /** Where the [/quote] closing a quote whose body starts at from is, nested quotes skipped. */
    private static int quoteEnd(String content, int from) {
        int depth = 1;
        int position = from;
        while (depth > 0) {
            int open = indexOfIgnoreCase(content, "[quote", position);
            int close = indexOfIgnoreCase(content, QUOTE_CLOSE, position);
            if (close < 0) {
                return -1;
            }
            if (open >= 0 && open < close) {
                depth++;
                position = open + 6;
            } else {
                depth--;
                position = close + QUOTE_CLOSE.length();
                if (depth == 0) {
                    return close;
                }
            }
        }
        return -1;
    }

    /** Where needle first occurs in text at or after from, letter case ignored; -1 if nowhere. */
    private static int indexOfIgnoreCase(String text, String needle, int from) {
        for (int i = Math.max(from, 0); i + needle.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, needle, 0, needle.length())) {
                return i;
            }
        }
        return -1;
    }

    /** A blog article: its content is processed as a post's. */
    public List<BBElement> process(String content, ForumStatus forumStatus, boolean allowSmilies,
            boolean supportBBCode, boolean preview, int quoteLevel, Object owner, boolean article) {
        return process(content, forumStatus, allowSmilies, supportBBCode, preview, quoteLevel, owner);
    }

    private static BBElement blockOf(Matcher m) {
        if (m.group(1) != null) {
            return imageOrVideo(m.group(2).trim(), m.group(1).trim());
        }
        if (m.group(3) != null) {
            return imageOrVideo(m.group(3).trim(), null);
        }
        if (m.group(4) != null) {
            String url = m.group(5).trim();
            String id = youtubeId(url);
            if (id == null && url.matches("[A-Za-z0-9_-]{6,}")) {
                id = url;
                url = "https://www.youtube.com/watch?v=" + id;
            }
            return new BBElement(BBElement.IMAGELINK, url, null, id == null ? null : thumbnailOf(id));
        }
        if (m.group(6) != null) {
            return new BBElement(BBElement.CODE, m.group(6), null, null);
        }
        if (m.group(8) != null) {
            return new BBElement(BBElement.SPOILER, m.group(8), unquote(m.group(7)), null);
        }
        return new BBElement(BBElement.ATTACH, m.group(9).trim(), null, null);
    }

    /** An image, or a video link when the URL is a video's. link is where the image points. */
    private static BBElement imageOrVideo(String url, String link) {
        String id = youtubeId(link != null ? link : url);
        if (id != null) {
            return new BBElement(BBElement.IMAGELINK, link != null ? link : url, link, thumbnailOf(id));
        }
        return new BBElement(BBElement.IMAGE, url, link, null);
    }

    private static String youtubeId(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String thumbnailOf(String youtubeId) {
        return "https://img.youtube.com/vi/" + youtubeId + "/0.jpg";
    }

    private static String unquote(String text) {
        if (text == null) {
            return null;
        }
        Matcher named = QUOTE_NAME.matcher(text);
        String value = (named.find() ? named.group(1) : text).trim();
        if (value.length() >= 2 && (value.startsWith("\"") || value.startsWith("'"))
                && value.charAt(value.length() - 1) == value.charAt(0)) {
            value = value.substring(1, value.length() - 1);
        }
        // An author may carry a post reference: "name;12345" or "name, post: 12345".
        int cut = value.indexOf(';');
        if (cut < 0) {
            cut = value.indexOf(", post:");
        }
        return cut > 0 ? value.substring(0, cut) : value;
    }

    private static void addText(List<BBElement> elements, String text) {
        if (text.trim().length() == 0) {
            return;
        }
        String html = text.replace("\r\n", "\n").replace("\n", "<br/>");
        for (String[] rule : INLINE) {
            html = html.replaceAll(rule[0], rule[1]);
        }
        elements.add(new BBElement(BBElement.TEXT, html.trim(), null, null));
    }
}
