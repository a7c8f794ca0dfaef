/*
 * Wraps a fixed header title, which is whatever object the caller passes and cannot change
 * afterwards.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A section header row of a member list.
 */
public class SectionItem {
    private final Object title;

    public SectionItem(Object title) {
        this.title = title;
    }

    public Object getTitle() {
        return title;
    }
}
