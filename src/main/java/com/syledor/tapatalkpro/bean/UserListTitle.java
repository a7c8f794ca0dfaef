/*
 * Immutable: the title is set once by the constructor and never changes.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A title row of a user list.
 */
public class UserListTitle {
    private final String title;

    public UserListTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
