/*
 * Receives a selection made of two strings.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

public interface PairCallback {
    void onSelected(String firstObject, String secondObject);
}
