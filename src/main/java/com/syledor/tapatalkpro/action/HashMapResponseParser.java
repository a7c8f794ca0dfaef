/*
 * Passes a response through only when it is a HashMap; any other type, or null, yields null.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tools.net.net.okhttp.ResponseParser;

import java.util.HashMap;

final class HashMapResponseParser implements ResponseParser {

    @Override
    public final Object parse(Object response) {
        if (!(response instanceof HashMap)) {
            return null;
        }

        return (HashMap<?, ?>) response;
    }
}
