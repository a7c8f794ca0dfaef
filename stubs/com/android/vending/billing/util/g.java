// Stand-in for the billing helper's inventory-query callback (obfuscated name kept; not served by any registry).
package com.android.vending.billing.util;

public interface g {
    void a(h result, i inventory);
}
