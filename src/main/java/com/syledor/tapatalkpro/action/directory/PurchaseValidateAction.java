/*
 * Sends a purchase token and a store product id to a remote validation endpoint and reports the
 * outcome through a ResultListener. The request runs asynchronously. Its response is handled by
 * PurchaseValidateAction$1, which reads this class's package-private context and callback fields
 * directly.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.activity.vip.ProductIds;
import com.syledor.tools.Logger;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpRequest;

public final class PurchaseValidateAction {
    Context context;
    ResultListener callback;

    public PurchaseValidateAction(Context context, ResultListener callback) {
        // Keeping the application context, rather than the caller's, means a pending request does
        // not hold an activity context.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public final void validatePurchase(String purchaseToken, VipProductType productType) {
        Logger.log("VIP-Tracking", "begin to validate");
        String product = productType.getValue();
        // The products value is the enum's store id; for example, Monthly sends
        // ProductIds.monthlyProductId.
        String url = UrlBuilder.buildUrl(this.context, "https://sso.forumapp.example/api/vip/purchase/validate/google") + "&purchase_token=" + purchaseToken + "&products=" + product;
        new HttpRequest(this.context).execute(url, new PurchaseValidateAction$1(this, productType, purchaseToken));
    }

    /**
     * The VIP products of the store; the value is the store's product id, sent for validation and
     * kept as the purchase type.
     */
    public enum VipProductType {
        Monthly(ProductIds.monthlyProductId),
        Yearly(ProductIds.yearlyProductId),
        LifeTime(ProductIds.lifetimeProductId);

        private final String value;

        VipProductType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
