/*
 * Orders SpanRange values by start ascending, then by end descending, so the longest of the spans
 * sharing a start sorts first. Ranges with identical bounds compare as 0.
 */
package com.syledor.tapatalkpro.link;

import java.util.Comparator;

final class SpanOrderComparator implements Comparator {

    public final int compare(Object a, Object b) {

        int sa = ((SpanRange) a).start;
        int sb = ((SpanRange) b).start;

        if (sa < sb) return -1;
        if (sa > sb) return 1;

        // Same start: the longer span comes first.
        int ea = ((SpanRange) a).end;
        int eb = ((SpanRange) b).end;

        if (ea > eb) return -1;
        if (ea < eb) return 1;
        return 0;
    }

    public final boolean equals(Object o) {
        return false;
    }
}
