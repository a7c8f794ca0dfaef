// Stand-in for the Firebase Realtime Database client (not served by any registry): DataSnapshot with the plain names some callers use.
package com.google.firebase.database;

import java.util.List;

public class DataSnapshot extends b {

    DataSnapshot(String key, Node node, List<String> order) {
        super(key, node, order);
    }

    public Iterable<DataSnapshot> getChildren() {
        return children();
    }

    public String getKey() {
        return e();
    }
}
