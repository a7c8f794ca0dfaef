// Stand-in for the billing helper's inventory (obfuscated name kept; not served by any registry): the owned purchases by product id.
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no SKU details, unlike the library's inventory.
 */
public final class i {

    private final Map<String, j> purchases = new HashMap<>();

    i() {
    }

    void add(j purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** The purchase of the given product id, or null when it is not owned. */
    public j a(String sku) {
        return purchases.get(sku);
    }
}
