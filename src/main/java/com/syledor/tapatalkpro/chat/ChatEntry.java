/*
 * Plain holder pairing a key and label with a kind and index; every field is package-visible and
 * mutable.
 */
package com.syledor.tapatalkpro.chat;

public final class ChatEntry {

    String key;
    int kind;
    int index;
    String label;

    public ChatEntry(String key, String label, int kind, int index) {
        this.key = key;
        this.kind = kind;
        this.index = index;
        this.label = label;
    }
}
