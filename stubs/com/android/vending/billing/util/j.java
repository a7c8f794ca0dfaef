// Stand-in for the billing helper's purchase (obfuscated name kept; not served by any registry): product id, purchase token, developer payload.
package com.android.vending.billing.util;

public final class j {

    private final String sku;
    private final String token;
    private final String developerPayload;

    /**
     * Unlike the library's purchase, this stub keeps no JSON, signature or order state.
     */
    public j(String sku, String token, String developerPayload) {
        this.sku = sku;
        this.token = token;
        this.developerPayload = developerPayload;
    }

    /** The product id. */
    public String a() {
        return getSku();
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
