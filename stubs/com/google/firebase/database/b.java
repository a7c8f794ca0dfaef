// Stand-in for the Firebase Realtime Database client (not served by any registry): DataSnapshot under the name the chat code calls (b).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * An immutable copy of the data at one location (or the part a query selected), as handed to
 * listeners. Every snapshot made is a DataSnapshot; this class holds the members the chat code
 * calls by their short names.
 */
public abstract class b {
    final String key;
    final Node node;
    final List<String> order;

    b(String key, Node node, List<String> order) {
        this.key = key;
        this.node = node;
        this.order = order;
    }

    /** Whether there is data here. */
    public boolean a() {
        return !node.isEmpty();
    }

    /** The snapshot of a child location; the path may hold several keys ("a/b"). */
    public DataSnapshot a(String path) {
        Node child = node;
        String childKey = key;
        for (String segment : Repo.segments(path)) {
            child = child.child(segment);
            childKey = segment;
        }
        return new DataSnapshot(childKey, child, child.defaultOrder());
    }

    /** The value: String, Long, Double, Boolean, a HashMap of child values, or null. */
    public Object b() {
        // Objects always come back as a HashMap here; the real getValue gives a List when the keys
        // look like array indexes.
        return node.toJava();
    }

    /** The number of children. */
    public long c() {
        return order.size();
    }

    /** The key of this location (null at the root). */
    public String e() {
        return key;
    }

    /** The children in the query's order. */
    @SuppressWarnings("unchecked")
    public <T extends b> Iterable<T> f() {
        return (Iterable<T>) (Iterable<?>) children();
    }

    final List<DataSnapshot> children() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        for (String childKey : order) {
            Node child = node.child(childKey);
            children.add(new DataSnapshot(childKey, child, child.defaultOrder()));
        }
        return children;
    }
}
