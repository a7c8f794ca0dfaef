// Stand-in for the Firebase Realtime Database client (not served by any registry): the in-process database of one host, its listeners and the connection state.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One database per host ("https://chat-backend.example" and "https://chat-store.example" are two
 * databases, as two database URLs are in the real service). Everything lives in this process:
 * writes change the tree at once and every listener whose view changed gets its events, posted
 * to the Android main looper in the order the writes happened (the real client calls listeners
 * on the main thread too).
 *
 * Server values ({".sv": "timestamp"}) become this process's clock in milliseconds. The
 * connection state is shared by all databases: offline, writes still apply locally but their
 * completion listeners wait until the client goes online again; ".info/connected" of every
 * database holds the state.
 */
final class Repo {
    static final int VALUE = 0;
    static final int VALUE_PLAIN = 1;
    static final int CHILD = 2;

    private static final Object LOCK = new Object();
    private static final Map<String, Repo> REPOS = new HashMap<String, Repo>();
    private static final List<Runnable> WAITING_FOR_CONNECTION = new ArrayList<Runnable>();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int[] lastRandomChars = new int[12];
    private static long lastPushTime;
    /**
     * Starts true here; in the real client ".info/connected" is false until it has connected.
     */
    private static boolean online = true;
    private static Handler mainHandler;

    final String baseUrl;
    private Node root = Node.EMPTY;
    private final List<Registration> registrations = new ArrayList<Registration>();

    private Repo(String baseUrl) {
        this.baseUrl = baseUrl;
        this.root = root.withNodeAt(Collections.singletonList(".info"), 0,
                Node.EMPTY.withChild("connected", Node.fromJava(Boolean.valueOf(online), 0L)));
    }

    /** The reference for a full URL ("https://host/a/b"); a bare path refers to a "localhost" database. */
    static d reference(String url) {
        String scheme = "https";
        String rest = url;
        int schemeEnd = url.indexOf("://");
        if (schemeEnd >= 0) {
            scheme = url.substring(0, schemeEnd).toLowerCase();
            rest = url.substring(schemeEnd + 3);
        } else {
            rest = "localhost/" + url;
        }
        int slash = rest.indexOf('/');
        String host = (slash < 0 ? rest : rest.substring(0, slash)).toLowerCase();
        String pathPart = slash < 0 ? "" : rest.substring(slash + 1);
        List<String> path = new ArrayList<String>();
        for (String segment : segments(pathPart)) {
            path.add(decode(segment));
        }
        Repo repo;
        synchronized (LOCK) {
            String baseUrl = scheme + "://" + host;
            repo = REPOS.get(baseUrl);
            if (repo == null) {
                repo = new Repo(baseUrl);
                REPOS.put(baseUrl, repo);
            }
        }
        return new d(repo, path);
    }

    /** The keys of a path ("a/b"); empty ones (a leading, trailing or doubled '/') are skipped. */
    static List<String> segments(String path) {
        // Keys are not checked here; the real client throws for keys holding characters such as
        // '#', '$', '[' or ']'.
        List<String> segments = new ArrayList<String>();
        for (String segment : path.split("/")) {
            if (segment.length() > 0) {
                segments.add(segment);
            }
        }
        return segments;
    }

    String url(List<String> path) {
        StringBuilder url = new StringBuilder(baseUrl);
        for (String segment : path) {
            url.append('/').append(encode(segment));
        }
        return url.toString();
    }

    /** A new child key: 8 characters of time then 12 random ones, so keys sort by creation. */
    static String pushKey() {
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            boolean sameTime = now == lastPushTime;
            lastPushTime = now;
            char[] timeChars = new char[8];
            for (int i = 7; i >= 0; i--) {
                timeChars[i] = PUSH_CHARS.charAt((int) (now % 64));
                now = now / 64;
            }
            if (!sameTime) {
                for (int i = 0; i < 12; i++) {
                    lastRandomChars[i] = RANDOM.nextInt(64);
                }
            } else {
                // Same millisecond: count up so the new key still sorts after the previous one.
                int i = 11;
                while (i >= 0 && lastRandomChars[i] == 63) {
                    lastRandomChars[i] = 0;
                    i--;
                }
                if (i >= 0) {
                    lastRandomChars[i]++;
                }
            }
            StringBuilder key = new StringBuilder(new String(timeChars));
            for (int i = 0; i < 12; i++) {
                key.append(PUSH_CHARS.charAt(lastRandomChars[i]));
            }
            return key.toString();
        }
    }

    // ---- writes ----

    void set(List<String> path, Object value, boolean withPriority, Object priority, e listener, d ref) {
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            // A set without priority leaves the location without one, as in the real client.
            Node node = Node.fromJava(value, now).withPriority(withPriority ? Node.toPriority(priority, now) : null);
            root = root.withNodeAt(path, 0, node);
            raiseEvents();
            complete(listener, ref);
        }
    }

    void update(List<String> path, Map<String, Object> values) {
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            Node updated = root;
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                List<String> childPath = new ArrayList<String>(path);
                childPath.addAll(segments(entry.getKey()));
                // There is no check for one key's path lying within another's here; the real
                // updateChildren throws for such overlapping paths.
                updated = updated.withNodeAt(childPath, 0, Node.fromJava(entry.getValue(), now));
            }
            root = updated;
            raiseEvents();
        }
    }

    private void complete(final e listener, final d ref) {
        if (listener == null) {
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, ref);
            }
        };
        // The listener is called as soon as the write applies here; the real client waits for the
        // server to acknowledge the write.
        if (online) {
            post(call);
        } else {
            WAITING_FOR_CONNECTION.add(call);
        }
    }

    static void setOnline(boolean connected) {
        synchronized (LOCK) {
            if (online == connected) {
                return;
            }
            online = connected;
            // One shared state drives every database here, while in the real client each database
            // connects on its own.
            for (Repo repo : REPOS.values()) {
                repo.root = repo.root.withNodeAt(java.util.Arrays.asList(".info", "connected"), 0,
                        Node.fromJava(Boolean.valueOf(connected), 0L));
                repo.raiseEvents();
            }
            if (connected) {
                for (Runnable call : WAITING_FOR_CONNECTION) {
                    post(call);
                }
                WAITING_FOR_CONNECTION.clear();
            }
        }
    }

    // ---- reads and listeners ----

    DataSnapshot read(Query query) {
        synchronized (LOCK) {
            return snapshot(query, root);
        }
    }

    void addListener(Query query, Object listener, int kind, boolean once) {
        synchronized (LOCK) {
            Registration registration = new Registration(query, listener, kind, once);
            registrations.add(registration);
            registration.update(root);
        }
    }

    /** Removes the listener from every query at path (the real client does the same for a reference). */
    void removeListener(List<String> path, Object listener) {
        synchronized (LOCK) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration registration = registrations.get(i);
                if (registration.listener == listener && registration.query.path.equals(path)) {
                    registration.active = false;
                    registrations.remove(i);
                }
            }
        }
    }

    private void raiseEvents() {
        for (Registration registration : new ArrayList<Registration>(registrations)) {
            if (!registration.once) {
                registration.update(root);
            }
        }
    }

    private static DataSnapshot snapshot(Query query, Node root) {
        Node node = root.at(query.path);
        String key = query.path.isEmpty() ? null : query.path.get(query.path.size() - 1);
        if (query.ordering.selectsAll() || node.value != null) {
            return new DataSnapshot(key, node, query.ordering.select(node));
        }
        List<String> selected = query.ordering.select(node);
        Node view = Node.EMPTY;
        for (String childKey : selected) {
            view = view.withChild(childKey, node.child(childKey));
        }
        return new DataSnapshot(key, view, selected);
    }

    private static void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private static String encode(String segment) {
        try {
            return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String segment) {
        try {
            return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return segment;
        }
    }

    /** One listener on one query, with the view it was last told about. */
    private final class Registration {
        final Query query;
        final Object listener;
        final int kind;
        final boolean once;
        volatile boolean active = true;
        private DataSnapshot last;

        Registration(Query query, Object listener, int kind, boolean once) {
            this.query = query;
            this.listener = listener;
            this.kind = kind;
            this.once = once;
        }

        /** Compares the query's view in root with the last one and posts what changed. */
        void update(Node newRoot) {
            DataSnapshot now = snapshot(query, newRoot);
            DataSnapshot before = last;
            last = now;
            if (kind == CHILD) {
                postChildEvents(before, now);
            } else if (before == null || !before.node.equals(now.node) || !before.order.equals(now.order)) {
                postValue(now);
            }
        }

        private void postValue(final DataSnapshot snapshot) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!active) {
                        return;
                    }
                    if (once) {
                        removeListener(query.path, listener);
                    }
                    if (kind == VALUE_PLAIN) {
                        ((ValueEventListener) listener).onDataChange(snapshot);
                    } else {
                        ((s) listener).onDataChange(snapshot);
                    }
                }
            });
        }

        private void postChildEvents(DataSnapshot before, DataSnapshot now) {
            final a_2 childListener = (a_2) listener;
            Set<String> oldKeys = before == null ? Collections.<String>emptySet() : new HashSet<String>(before.order);
            Set<String> newKeys = new HashSet<String>(now.order);
            if (before != null) {
                for (String key : before.order) {
                    if (!newKeys.contains(key)) {
                        final DataSnapshot removed = before.a(key);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (active) {
                                    childListener.a(removed);
                                }
                            }
                        });
                    }
                }
            }
            String previous = null;
            for (String key : now.order) {
                final DataSnapshot child = now.a(key);
                final String previousKey = previous;
                previous = key;
                if (!oldKeys.contains(key)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (active) {
                                childListener.a(child, previousKey);
                            }
                        }
                    });
                } else {
                    if (!before.node.child(key).equals(now.node.child(key))) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (active) {
                                    childListener.b(child, previousKey);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
