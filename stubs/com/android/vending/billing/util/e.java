// Stand-in for the billing helper's purchase-finished callback (obfuscated name kept; not served by any registry).
package com.android.vending.billing.util;

public interface e {
    /** The purchase made, or null when the flow ended without one. */
    void a(j purchase);
}
