// Stand-in for the billing helper's set-up-finished callback (obfuscated name kept; not served by any registry).
package com.android.vending.billing.util;

public interface f {
    void a(h result);
}
