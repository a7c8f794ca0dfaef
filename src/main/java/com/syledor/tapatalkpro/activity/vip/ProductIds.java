/*
 * Holds the product ids of the monthly, yearly and lifetime VIP products, which the listeners use
 * to look up inventory entries and to choose the product type.
 */
package com.syledor.tapatalkpro.activity.vip;

public final class ProductIds {
    public static String monthlyProductId = "vip_99cents_per_month";
    public static String yearlyProductId = "vip_5dollars_per_year";
    public static String lifetimeProductId = "com.syledor.tapatalk.product.vip.15dollars";
}
