/*
 * A static utility: the private constructor prevents instances, and parseParams keeps no state
 * between calls.
 */
package com.syledor.tapatalkpro.link;

import java.util.HashMap;

/**
 * Reads the query parameters of a link.
 */
public final class LinkParser {

    private LinkParser() {
    }

    /**
     * The parameters of the link's query (between "?" and "#"), as given: "a.php?tid=5&view" gives
     * tid=5 and view="". A later repeat of a key wins; a link without a query gives an empty map.
     */
    public static HashMap<String, String> parseParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        // Only the first '?' starts the query; any later '?' stays inside a value.
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        // Searching from the '?' means only a '#' after it ends the query.
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        for (String pair : query.split("&")) {
            // Empty pieces from "&&" or a trailing '&' are skipped.
            if (pair.length() == 0) {
                continue;
            }
            // Splits at the first '=', so "a=b=c" gives a mapped to "b=c".
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
