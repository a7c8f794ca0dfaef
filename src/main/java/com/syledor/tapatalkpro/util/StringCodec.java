/*
 * Exposes Base64Coder's decoding in this package, so forum value parsers can turn Base64 text into
 * raw bytes with one call.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tools.net.xmlrpc.Base64Coder;

/**
 * Base64 text to bytes, for forum values that arrive Base64-encoded outside XML-RPC typing.
 */
public final class StringCodec {
    private StringCodec() {
    }

    public static byte[] decode(String text) {
        return Base64Coder.decode(text);
    }
}
