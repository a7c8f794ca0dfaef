/*
 * Handles the server's answer to a VIP purchase validation started by PurchaseValidateAction. When
 * validation succeeds with a positive VIP status, it stores that status in the user session and
 * posts a purchase event on the EventBus. When validation does not succeed, the purchase token and
 * product type are saved to preferences and marked unvalidated. The owning action's listener, if
 * one is set, receives the boolean result and a message string.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.Logger;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.JsonReader;
import com.tapatalk.fiatforumcom.R;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

final class PurchaseValidateAction$1 extends HttpCallback {
    final PurchaseValidateAction.VipProductType productType;
    final String purchaseToken;
    final PurchaseValidateAction action;

    PurchaseValidateAction$1(PurchaseValidateAction purchaseValidateAction, PurchaseValidateAction.VipProductType vipProductType, String str) {
        this.action = purchaseValidateAction;
        this.productType = vipProductType;
        this.purchaseToken = str;
    }

    @Override
    public final void onResponse(Object obj) {
        // The message starts as the server-hangs-on text and is replaced only when the response
        // parses but reports failure.
        String description = this.action.context.getString(R.string.vip_server_hangs_on);
        boolean result = false;
        Logger.log("VIP-Tracking", "validate finished");
        JsonResponse response = JsonResponse.parse(obj);
        // Without a parsed response, result stays false, so the purchase is saved as unvalidated
        // further down.
        if (obj != null && response != null) {
            if (!response.isSuccess()) {
                description = this.action.context.getString(R.string.upgrade_vip_status_failed);
            }
            JSONObject json = response.getData();
            JsonReader mJsonReader = new JsonReader(json);
            result = mJsonReader.getBoolean("validate_success");
            int status = mJsonReader.getInt("vip_status");
            // Both conditions must hold. For example, status 2 with validate_success true is
            // stored and announced, while status 0 is not, even when validate_success is true.
            if (status > 0 && result) {
                UserSession.getInstance().putInt("vip_status", status);
                EventMessage event = new EventMessage("purchase_vip_sucess");
                EventBus.getDefault().post(event);
            }
            Logger.log("VIP-Tracking", "validate finished-description:" + json.optString("description", ""));
        }
        Logger.log("VIP-Tracking", "validate finished:-" + result);
        if (!result) {
            Logger.log("VIP-Tracking", "validate finished purchase type:-" + this.productType.getValue());
            // Only whether the token is present is logged, never its value.
            Logger.log("VIP-Tracking", "validate finished purchase token:-" + (this.purchaseToken == null ? "null" : "[hidden]"));
        }
        // Keeps the token, product id and unvalidated mark in preferences beyond this response.
        if (!result) {
            PreferenceUtil.savePurchaseToken(this.action.context, this.purchaseToken);
            PreferenceUtil.savePurchaseType(this.action.context, this.productType.getValue());
            PreferenceUtil.markPurchaseUnvalidated(this.action.context);
        }
        if (this.action.callback != null) {
            this.action.callback.onResult(result, description);
        }
    }

    /**
     * On a request failure, the listener receives false with the server-hangs-on message, and the
     * same purchase details as in onResponse are written to preferences.
     */
    @Override
    public final void onFailure(Call call, Exception e) {
        Logger.log("VIP-Tracking", "action error back");
        if (e != null) {
            Logger.log("VIP-Tracking", "Exception:\n" + e.toString());
        }
        Logger.log("VIP-Tracking", "validate finished purchase type:-" + this.productType.getValue());
        Logger.log("VIP-Tracking", "validate finished purchase token:-" + (this.purchaseToken == null ? "null" : "[hidden]"));
        if (this.action.callback != null) {
            this.action.callback.onResult(false, this.action.context.getString(R.string.vip_server_hangs_on));
            PreferenceUtil.savePurchaseToken(this.action.context, this.purchaseToken);
            PreferenceUtil.savePurchaseType(this.action.context, this.productType.getValue());
            PreferenceUtil.markPurchaseUnvalidated(this.action.context);
        }
    }
}
