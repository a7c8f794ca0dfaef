/*
 * Sorts forum lists and interest-tag lists in place through two comparators. The forum comparator
 * picks its field from an orderBy string: names compare case-insensitively, and visit counts,
 * last-visit times and list order compare with the larger value first. Tags compare by name
 * without regard to case. Null names count as "".
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the forum list and the interest tags as the app shows them.
 */
public final class ListSortUtil {

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private ListSortUtil() {
    }

    /**
     * Sorts forums in place by "name" (A to Z), "visited" (most visits first), "recent" (latest
     * visit first) or, for any other value, "list_order" (the user's order, highest first), as the
     * stored forum list is ordered.
     */
    public static void sort(List<TapatalkForum> forums, String orderBy) {
        // A null list, or one with fewer than 2 items, is already sorted and is left as is.
        if (forums == null || forums.size() < 2) {
            return;
        }
        // A null orderBy becomes "", which falls to the default list-order case rather than
        // failing in the String switch.
        Collections.sort(forums, new ForumOrder(orderBy == null ? "" : orderBy));
    }

    /** Sorts tags by name, ignoring case. */
    public static void sortList(List<InterestTag> tags) {
        // Null or single-item tag lists are returned untouched.
        if (tags == null || tags.size() < 2) {
            return;
        }
        // Collections.sort is stable, so tags whose names differ only in case keep their input
        // order.
        Collections.sort(tags, new TagOrder());
    }

    /**
     * Compares forums by the field orderBy names; forums that tie keep their original order
     * because the sort is stable.
     */
    private static final class ForumOrder implements Comparator<TapatalkForum> {
        private final String orderBy;

        ForumOrder(String orderBy) {
            this.orderBy = orderBy;
        }

        @Override
        public int compare(TapatalkForum a, TapatalkForum b) {
            // orderBy is never null here, because sort() replaces null with "".
            switch (orderBy) {
                case "name":
                    // text() turns a null name into "", so forums without a name sort first rather
                    // than failing.
                    return String.CASE_INSENSITIVE_ORDER.compare(text(a.getName()), text(b.getName()));
                case "visited":
                    // For visits of 5 and 9, compareDescending(5, 9) returns 1, so the forum with
                    // 9 visits comes first.
                    return compareDescending(a.getVisitCounts(), b.getVisitCounts());
                case "recent":
                    return compareDescending(a.getLastVisitTimestamp(), b.getLastVisitTimestamp());
                default:
                    // Any unknown orderBy lands here. Forums followed through ForumFollowRequest
                    // get the current time as list order, so the newest follow sorts first.
                    return compareDescending(a.getListOrder(), b.getListOrder());
            }
        }
    }

    private static final class TagOrder implements Comparator<InterestTag> {
        @Override
        public int compare(InterestTag a, InterestTag b) {
            // Names compare case-insensitively with null treated as "", so "apple" and "Banana"
            // sort as apple, then Banana.
            return String.CASE_INSENSITIVE_ORDER.compare(text(a.getTag()), text(b.getTag()));
        }
    }

    private static int compareDescending(long a, long b) {
        // Comparing instead of subtracting avoids overflow on large timestamps. The order is
        // reversed: a smaller first argument returns 1 and sorts after. For example (100, 200)
        // gives 1 and (200, 100) gives -1.
        return a < b ? 1 : (a == b ? 0 : -1);
    }

    private static String text(String value) {
        // Lets the comparators treat a missing name as "" instead of throwing.
        return value == null ? "" : value;
    }
}
