/*
 * Adds no behaviour: the constructor passes the raw map straight to ResponseMap.
 */
package com.syledor.tools.net.net;

import java.util.HashMap;

/**
 * ResponseMap under the name some callers use.
 */
public class HashMapHelper extends ResponseMap {
    public HashMapHelper(HashMap params) {
        super(params);
    }
}
