package com.syledor.tapatalkpro.link;

import android.app.Activity;
import android.support.v4.util.PatternsCompat;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.webkit.WebView;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.util.BrowserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Creates a link from a certain portion of text.
 */
public final class LinkifyHelper {

    public static final SpanFilter notAfterAtFilter = new NotAfterAtFilter();

    /**
     * Turns web addresses, e-mail addresses and map addresses in the text into click spans.
     */
    public static final Spannable linkify(Spannable text, BaseActivity activity, String url, int color) {

        // Old click spans are removed first so repeated calls do not stack spans.
        MyClickSpan[] spans = text.getSpans(0, text.length(), MyClickSpan.class);

        for (int i = spans.length - 1; i >= 0; i--) {
            text.removeSpan(spans[i]);
        }

        ArrayList<SpanRange> links = new ArrayList<>();

        // A link written as markup, whose address stands behind its own text, is resolved like one found in the text.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            SpanRange markup = new SpanRange();
            markup.url = span.getURL();
            markup.start = text.getSpanStart(span);
            markup.end = text.getSpanEnd(span);
            text.removeSpan(span);
            links.add(markup);
        }

        // Collection order matters: for identical ranges the earlier-collected match survives.
        collectMatches(links, text, Patterns.WEB_URL, new String[]{"http://", "https://",
            "rtsp://"}, notAfterAtFilter, null);

        collectMatches(links, text, PatternsCompat.EMAIL_ADDRESS, new String[]{
            "mailto:"}, null, null);

        findAddresses(links, text);

        removeOverlaps(links);

        for (SpanRange link : links) {

            String incoming = link.url;
            int start = link.start;
            int end = link.end;
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
            text.setSpan(new MyClickSpan(incoming, activity, url, color), start, end,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return text;
    }

    public static void openLink(Activity context, String s) {
        BrowserUtils.openUrl(context, s);
    }

    /**
     * Applies a {@link ClickableMovementMethod} to a TextView if its links are clickable.
     */
    public static final void setupLinkMovement(TextView view) {

        MovementMethod movementMethod = view.getMovementMethod();

        // Replaced only when links are clickable and no ClickableMovementMethod is set.
        if ((movementMethod == null || !(movementMethod instanceof ClickableMovementMethod)) && view
            .getLinksClickable()) {
            view.setMovementMethod(ClickableMovementMethod.getInstance());
        }
    }

    private static final void removeOverlaps(ArrayList<SpanRange> links) {

        // First build an optimal ordering as follows:
        //
        // 1. The best link is the one starting earliest.
        // 2. If two links start at the same point, the better one is the one
        //    ending later.
        // 3. If two links start and end at the same point, the better one
        //    appeared first in the pattern.

        Collections.sort(links, new SpanOrderComparator());

        // Now remove every link that overlaps a better link.

        int len = links.size();
        int i = 0;

        while (i < len - 1) {
            SpanRange a = links.get(i);
            SpanRange b = links.get(i + 1);
            int remove = -1;

            // Example: [0,5) and [3,10) overlap and the second is longer, so [0,5) is removed.
            // Partial overlaps of equal length keep both.
            if ((a.start <= b.start) && (a.end > b.start)) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if ((a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }

                if (remove != -1) {
                    links.remove(remove);
                    len--;

                    // The index stays put so the new neighbour is checked against the same link.
                    continue;
                }
            }

            i++;
        }
    }

    private static final void findAddresses(ArrayList<SpanRange> links, Spannable s) {
        // gets the input string
        String string = s.toString();
        int lastEnd = 0;
        while (true) {
            try {
                String address = WebView.findAddress(string);
                // if no address found, return
                if (address == null) {
                    return;
                }
                // The search runs on the unconsumed tail; lastEnd converts tail offsets back to
                // offsets in the full text.
                int start = string.indexOf(address);
                if (start < 0) {
                    break;
                }
                SpanRange spanRange = new SpanRange();
                int end = start + address.length();
                spanRange.start = lastEnd + start;
                lastEnd += end;
                spanRange.end = lastEnd;
                // trim the consumed address
                string = string.substring(end);
                String encodedAddress;
                try {
                    encodedAddress = URLEncoder.encode(address, "UTF-8");
                } catch (UnsupportedEncodingException unused) {
                    // The tail is already trimmed, so an address that fails to encode is skipped
                    // and the search moves on.
                    continue;
                }
                spanRange.url = "geo:0,0?q=" + encodedAddress;
                links.add(spanRange);
            } catch (UnsupportedOperationException unused2) {
                return;
            }
        }
    }

    private static final void collectMatches(
        ArrayList<SpanRange> links, Spannable s, Pattern pattern, String[] schemes, SpanFilter filter,
        TextSource source) {

        Matcher m = pattern.matcher(s);

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            // A null filter accepts every match.
            if (filter == null || filter.accept(s, start)) {
                SpanRange r = new SpanRange();
                String url = m.group(0);

                boolean hasPrefix = false;

                for (int i = 0; i < schemes.length; i++) {
                    if (url.regionMatches(true, 0, schemes[i], 0, schemes[i].length())) {
                        hasPrefix = true;

                        // Fix capitalization if necessary
                        if (!url.regionMatches(false, 0, schemes[i], 0, schemes[i].length())) {
                            url = schemes[i] + url.substring(schemes[i].length());
                        }
                        break;
                    }
                }

                if (!hasPrefix) {
                    url = schemes[0] + url;
                }
                r.url = url;
                r.start = start;
                r.end = end;

                links.add(r);
            }
        }
    }
}
