// Stand-in for okhttputils' Exceptions (not served by any registry): throws argument errors.
package com.zhy.http.okhttp.utils;

public final class Exceptions {
    private Exceptions() {
    }

    public static void illegalArgument(String message, Object... args) {
        throw new IllegalArgumentException(String.format(message, args));
    }
}
