// Stand-in for the Firebase Realtime Database client (not served by any registry): a query's order, bounds and limit.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * What a query selects from the children of its location, the way the database does it:
 * children are sorted (by priority then key, by priority, or by one child's value),
 * kept between the start and end bounds (inclusive), and the last N are taken.
 *
 * Bounds compare with the order's sort value. Under the default order a String bound compares
 * with the key and a number with the priority. A null bound means no bound.
 */
final class Ordering {
    static final int DEFAULT = 0;
    static final int PRIORITY = 1;
    static final int CHILD = 3;

    final int mode;
    final String childKey;
    final Object start;
    final Object end;
    final int limitLast;

    Ordering(int mode, String childKey) {
        this(mode, childKey, null, null, 0);
    }

    private Ordering(int mode, String childKey, Object start, Object end, int limitLast) {
        this.mode = mode;
        this.childKey = childKey;
        this.start = start;
        this.end = end;
        this.limitLast = limitLast;
    }

    boolean selectsAll() {
        return start == null && end == null && limitLast == 0;
    }

    Ordering orderBy(int newMode, String newChildKey) {
        // A second orderBy replaces the first here; the real client throws when an order is
        // already set.
        return new Ordering(newMode, newChildKey, start, end, limitLast);
    }

    Ordering startAt(Object value) {
        // A second start bound replaces the first here; the real client throws on a repeated
        // startAt.
        return new Ordering(mode, childKey, value, end, limitLast);
    }

    Ordering endAt(Object value) {
        return new Ordering(mode, childKey, start, value, limitLast);
    }

    Ordering limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer");
        }
        // A second limit replaces the first here; the real client throws when a limit is already
        // set.
        return new Ordering(mode, childKey, start, end, limit);
    }

    /** The keys of node's children that this query selects, in query order. */
    List<String> select(Node node) {
        List<String> keys = new ArrayList<String>(node.children.keySet());
        Collections.sort(keys, keyComparator(node));
        List<String> selected = new ArrayList<String>();
        for (String key : keys) {
            Node child = node.child(key);
            if (start != null && compareWithBound(key, child, start) < 0) {
                continue;
            }
            if (end != null && compareWithBound(key, child, end) > 0) {
                continue;
            }
            selected.add(key);
        }
        if (limitLast > 0 && selected.size() > limitLast) {
            selected = new ArrayList<String>(selected.subList(selected.size() - limitLast, selected.size()));
        }
        return selected;
    }

    Comparator<String> keyComparator(final Node parent) {
        return new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int result = 0;
                if (mode == DEFAULT || mode == PRIORITY) {
                    result = compareValues(parent.child(a).priority, parent.child(b).priority);
                } else if (mode == CHILD) {
                    result = compareValues(parent.child(a).child(childKey).toJava(), parent.child(b).child(childKey).toJava());
                }
                return result != 0 ? result : compareKeys(a, b);
            }
        };
    }

    private int compareWithBound(String key, Node child, Object bound) {
        if (mode == DEFAULT && bound instanceof String) {
            // Under the default order the real client compares a String bound with each child's
            // priority, not with its key.
            return compareKeys(key, String.valueOf(bound));
        }
        if (mode == CHILD) {
            return compareValues(child.child(childKey).toJava(), bound);
        }
        return compareValues(child.priority, bound);
    }

    /** Sort values: missing first, then false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (rankA == 3) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (rankA == 4) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (Boolean.FALSE.equals(value)) {
            return 1;
        }
        if (Boolean.TRUE.equals(value)) {
            return 2;
        }
        if (value instanceof Number) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        return 5;
    }

    /** Keys that read as 32-bit integers come first, in numeric order; the rest as strings. */
    static int compareKeys(String a, String b) {
        Integer intA = asInt(a);
        Integer intB = asInt(b);
        if (intA != null && intB != null) {
            return intA.compareTo(intB);
        }
        if (intA != null) {
            return -1;
        }
        if (intB != null) {
            return 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        if (key.length() == 0 || key.length() > 11) {
            return null;
        }
        if ((key.startsWith("0") && key.length() > 1) || key.startsWith("-0")) {
            return null;
        }
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
