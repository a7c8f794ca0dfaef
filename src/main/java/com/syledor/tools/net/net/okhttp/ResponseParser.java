/*
 * Turns raw response data into a typed result K.
 */
package com.syledor.tools.net.net.okhttp;

public interface ResponseParser<K> {
    K parse(Object data);
}
