/*
 * Returns the response unchanged when it is a HashMap, and null for any other type.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tools.net.net.okhttp.ResponseParser;

import java.util.HashMap;

final class HashMapParser implements ResponseParser {

    @Override
    public final Object parse(Object json) {
        if (json instanceof HashMap) {
            return (HashMap<String, Object>) json;
        }
        return null;
    }
}
