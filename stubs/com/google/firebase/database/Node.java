// Stand-in for the Firebase Realtime Database client (not served by any registry): one immutable node of the in-process data tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A node is either a leaf (String, Long, Double or Boolean) or an object of named children, and
 * may carry a priority. Nodes never change: a write builds new nodes along the written path, so a
 * snapshot can keep a node without copying it. An object without children and a leaf without a
 * value do not exist (EMPTY), as in the real database.
 */
final class Node {
    static final Node EMPTY = new Node(null, Collections.<String, Node>emptyMap(), null);

    final Object value;
    final Map<String, Node> children;
    final Object priority;

    private Node(Object value, Map<String, Node> children, Object priority) {
        this.value = value;
        this.children = children;
        this.priority = priority;
    }

    boolean isEmpty() {
        return value == null && children.isEmpty();
    }

    Node child(String key) {
        Node child = children.get(key);
        return child == null ? EMPTY : child;
    }

    Node at(List<String> path) {
        Node node = this;
        for (int i = 0; i < path.size() && !node.isEmpty(); i++) {
            node = node.child(path.get(i));
        }
        return node;
    }

    /** This node with the child at key replaced (an empty child removes the key). */
    Node withChild(String key, Node child) {
        Map<String, Node> map = new TreeMap<String, Node>(children);
        if (child.isEmpty()) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        if (map.isEmpty()) {
            return EMPTY;
        }
        // A leaf that gets a child becomes an object; its old value goes.
        return new Node(null, Collections.unmodifiableMap(map), priority);
    }

    /** This node with the node at path (relative, from index from) replaced. */
    Node withNodeAt(List<String> path, int from, Node node) {
        if (from == path.size()) {
            return node;
        }
        String key = path.get(from);
        return withChild(key, child(key).withNodeAt(path, from + 1, node));
    }

    Node withPriority(Object newPriority) {
        if (isEmpty()) {
            return EMPTY;
        }
        return new Node(value, children, newPriority);
    }

    /** The Java form callers read: the leaf value, or a HashMap of the children. */
    Object toJava() {
        if (value != null) {
            return value;
        }
        if (children.isEmpty()) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<String, Node> entry : children.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toJava());
        }
        return map;
    }

    /** Children keys in the database's default order: by priority, then by key. */
    List<String> defaultOrder() {
        List<String> keys = new ArrayList<String>(children.keySet());
        Collections.sort(keys, new Ordering(Ordering.DEFAULT, null).keyComparator(this));
        return keys;
    }

    /**
     * Builds a node from a value written by a caller. Maps become objects (a map of one ".sv"
     * entry is a server value), lists become objects keyed "0", "1", ...; whole numbers are kept
     * as Long and other numbers as Double.
     */
    static Node fromJava(Object value, long serverTime) {
        if (value == null) {
            return EMPTY;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && map.containsKey(".sv")) {
                return leaf(resolveServerValue(map.get(".sv"), serverTime));
            }
            Node node = EMPTY;
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Any key type is turned into a string here; the real client throws for maps whose
                // keys are not strings.
                node = node.withChild(String.valueOf(entry.getKey()), fromJava(entry.getValue(), serverTime));
            }
            return node;
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            Node node = EMPTY;
            for (int i = 0; i < list.size(); i++) {
                node = node.withChild(String.valueOf(i), fromJava(list.get(i), serverTime));
            }
            return node;
        }
        return leaf(toLeafValue(value));
    }

    static Object toPriority(Object priority, long serverTime) {
        if (priority == null) {
            return null;
        }
        if (priority instanceof Map && ((Map<?, ?>) priority).containsKey(".sv")) {
            return resolveServerValue(((Map<?, ?>) priority).get(".sv"), serverTime);
        }
        Object leaf = toLeafValue(priority);
        if (leaf instanceof Boolean) {
            throw new IllegalArgumentException("Invalid priority: " + priority);
        }
        return leaf;
    }

    private static Node leaf(Object value) {
        return new Node(value, Collections.<String, Node>emptyMap(), null);
    }

    private static Object resolveServerValue(Object kind, long serverTime) {
        if ("timestamp".equals(kind)) {
            return Long.valueOf(serverTime);
        }
        throw new IllegalArgumentException("Unknown server value: " + kind);
    }

    private static Object toLeafValue(Object value) {
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character) {
            return String.valueOf(value);
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return Long.valueOf(((Number) value).longValue());
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0E18) {
                return Long.valueOf((long) d);
            }
            return Double.valueOf(d);
        }
        // Any other class is refused here, while the real client writes an object of another class
        // through its bean fields.
        throw new IllegalArgumentException("Cannot store a value of " + value.getClass().getName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Node)) {
            return false;
        }
        Node other = (Node) o;
        return same(value, other.value) && same(priority, other.priority) && children.equals(other.children);
    }

    @Override
    public int hashCode() {
        return (value == null ? 0 : value.hashCode()) * 31 + children.hashCode();
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
