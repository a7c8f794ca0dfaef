/*
 * Immutable holder of one quote's text, set once and only read after; a null text is kept as an
 * empty string, so getContent never returns null.
 */
package com.syledor.tapatalkpro.forum.pm;

/**
 * A quote offered on the compose screen (the quoted message of a reply or forward): its text is
 * put into the message body when the user taps it.
 */
public class SearchListFragmentBase {
    private final String content;

    public SearchListFragmentBase(String content) {
        this.content = content == null ? "" : content;
    }

    public String getContent() {
        return content;
    }
}
