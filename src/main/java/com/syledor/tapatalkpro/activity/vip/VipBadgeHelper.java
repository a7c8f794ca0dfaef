/*
 * Drives the store flow for one BaseActivity and styles VIP badge views. show, buy and restore all
 * enter startBilling, which reuses the activity's billingHelper or creates and sets up a new one,
 * then queries the inventory. The store's answers come back through the static access$ methods:
 * access$3100 checks that a purchase carries the signed-in account's id as payload, access$2800
 * sends a purchase to the backend, access$2900 buys the named product or opens the VIP screen, and
 * access$2000 only hides progress. The badge methods are static and share no state with the flow.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.j;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.directory.PurchaseValidateAction;
import com.syledor.tapatalkpro.ads.AdManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tools.Logger;
import com.tapatalk.fiatforumcom.R;

/**
 * Runs the store side of VIP for one screen (buy, restore, the silent check of an owned purchase)
 * and draws the VIP badges shown beside user names.
 *
 * A purchase is made with the current app account's id as its payload; only a purchase whose
 * payload is that id counts as this account's, and only the backend's validation
 * (PurchaseValidateAction) makes the account VIP. The store's answers arrive in
 * PurchaseFinishedListener (set-up), InventoryQueryListener (owned products) and
 * SubscriptionPurchaseListener (a purchase made).
 */
public final class VipBadgeHelper {

    /** Request code of the store's purchase screen, handed back to BaseActivity.billingHelper. */
    static final int PURCHASE_REQUEST_CODE = 10001;

    /**
     * The store's licence key is not part of this build, so no purchase signature can be checked
     * against it on the device.
     */
    private static final String STORE_PUBLIC_KEY = "";

    /**
     * Checked for null by the flow entry points and by the access$ methods before use.
     */
    BaseActivity activity;

    public VipBadgeHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The VIP prompt: the store is asked first whether this account already owns VIP (then it is
     * only validated); without a purchase of its own the VIP screen opens.
     */
    public void show(boolean showProgress) {
        // No product is named, so a null source makes access$2900 open the VIP screen rather than
        // buy.
        startBilling(showProgress, false, null);
    }

    /** Buys one of the products of ProductIds, unless the store already holds one of this account. */
    public void buy(String productId) {
        // productId becomes the source that access$2900 buys; any id other than the three
        // ProductIds opens the VIP screen instead.
        startBilling(true, false, productId);
    }

    /** Looks for VIP products owned by the store account and validates the one the user picks. */
    public void restore() {
        startBilling(true, true, null);
    }

    /**
     * Sets the store up once per screen; the inventory is queried when set-up has finished. source
     * is the product to buy when no owned purchase turns up, or null for the VIP screen.
     */
    private void startBilling(boolean showProgress, boolean restore, String source) {
        // A missing or finishing activity starts nothing, so no store screen or toast appears over
        // a closing screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A helper already on the activity for which a() returns false is reused and set-up is
        // skipped; otherwise a new one replaces it.
        if (activity.billingHelper != null && !activity.billingHelper.a()) {
            queryInventory(showProgress, restore, source);
            return;
        }
        try {
            // Stored on the activity before startSetup, so queryInventory and the activity's
            // onDestroy reach this same helper.
            activity.billingHelper = new IabHelper(activity, STORE_PUBLIC_KEY);
            activity.billingHelper.startSetup(new PurchaseFinishedListener(this, showProgress, restore, source));
        } catch (RuntimeException e) {
            Logger.log("VIP-Tracking", "store set-up failed: " + e);
            Toast.makeText(activity, R.string.connect_play_store_failed, Toast.LENGTH_SHORT).show();
        }
    }

    void queryInventory(boolean showProgress, boolean restore, String source) {
        try {
            // The answer goes to an InventoryQueryListener carrying the same three flags, so the
            // flow knows afterwards whether it is a restore and what to buy.
            activity.billingHelper.queryInventoryAsync(new InventoryQueryListener(this, showProgress, restore, source));
        } catch (RuntimeException e) {
            // The store is not set up yet, or was disposed of.
            activity.hideProgress();
            Toast.makeText(activity, R.string.connect_play_store_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Sends the purchase token to the backend; the verdict arrives in ValidationResultListener. */
    void validatePurchase(j purchase, boolean isPurchaseFlow, PurchaseValidateAction.VipProductType productType, String productId) {
        // The listener receives isPurchaseFlow and productId; access$2800 passes its showProgress
        // flag as isPurchaseFlow.
        new PurchaseValidateAction(activity, new ValidationResultListener(this, isPurchaseFlow, productId))
                .validatePurchase(purchase.getToken(), productType);
    }

    /** Opens the store's purchase screen for the product, paid for by the current account. */
    private void launchPurchase(String productId) {
        // Lifetime is a one-off "inapp" item; monthly, yearly and any other id go as "subs".
        String itemType = ProductIds.lifetimeProductId.equals(productId) ? "inapp" : "subs";
        // The payload is the auid in decimal, e.g. auid 42 gives "42", the text access$3100 later
        // compares.
        String payload = String.valueOf(UserSession.getInstance().getAuid());
        try {
            // The result is routed to a SubscriptionPurchaseListener for this productId; a
            // RuntimeException drops the progress and shows the store-failure toast.
            activity.billingHelper.launchPurchaseFlow(activity, productId, itemType, PURCHASE_REQUEST_CODE,
                    new SubscriptionPurchaseListener(this, productId), payload);
        } catch (RuntimeException e) {
            activity.hideProgress();
            Toast.makeText(activity, R.string.connect_play_store_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void openVipScreen() {
        if (activity instanceof PurchaseVipActivity) {
            return;
        }
        Intent intent = new Intent(activity, PurchaseVipActivity.class);
        // CLEAR_TOP closes any screens above an existing VIP screen in the task instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Yearly and lifetime ids map to their own types; null, the monthly id or any unknown id maps
     * to Monthly.
     */
    private static PurchaseValidateAction.VipProductType productTypeOf(String productId) {
        if (ProductIds.yearlyProductId.equals(productId)) {
            return PurchaseValidateAction.VipProductType.Yearly;
        }
        if (ProductIds.lifetimeProductId.equals(productId)) {
            return PurchaseValidateAction.VipProductType.LifeTime;
        }
        return PurchaseValidateAction.VipProductType.Monthly;
    }

    /** A store flow ended without a purchase outside the VIP screen: only the progress goes. */
    static void access$2000(BaseActivity activity) {
        activity.hideProgress();
    }

    /** Validates an owned purchase picked for restore; productId is its product. */
    static void access$2800(VipBadgeHelper helper, j purchase, boolean showProgress, String productId) {
        if (helper == null || helper.activity == null) {
            return;
        }
        helper.validatePurchase(purchase, showProgress, productTypeOf(productId), productId);
    }

    /**
     * No purchase of this account is in the way: a named product is bought, otherwise the VIP
     * screen opens.
     */
    static void access$2900(VipBadgeHelper helper, String source) {
        if (helper == null || helper.activity == null || helper.activity.isFinishing()) {
            return;
        }
        // source must equal one of the three ids exactly; anything else, e.g. the null passed by
        // show, opens the VIP screen.
        if (ProductIds.monthlyProductId.equals(source) || ProductIds.yearlyProductId.equals(source)
                || ProductIds.lifetimeProductId.equals(source)) {
            helper.launchPurchase(source);
        } else {
            helper.openVipScreen();
        }
    }

    /** True when the purchase was made by the signed-in app account. */
    static boolean access$3100(j purchase) {
        // A non-positive auid never matches; auid 42 matches payload "42" only, not "042" or "
        // 42".
        int auid = UserSession.getInstance().getAuid();
        return purchase != null && auid > 0 && String.valueOf(auid).equals(purchase.getDeveloperPayload());
    }

    /** The app account id the purchase was made for. */
    static String access$3200(j purchase) {
        return purchase == null ? "" : purchase.getDeveloperPayload();
    }

    /**
     * The "why ads / remove ads" card of a forum's feed: for a signed-in account that is shown ads
     * on this forum (so never for VIP accounts).
     */
    public static boolean shouldShowVipAds(ForumStatus forumStatus) {
        // All three must hold: a forum, a signed-in session and AdManager.canShowAds for that
        // forum.
        return forumStatus != null && UserSession.getInstance().isLoggedIn() && AdManager.canShowAds(forumStatus);
    }

    /** Makes a VIP badge open the VIP screen for an account that is not VIP yet. */
    public static void setupVipBadge(Context context, View badge) {
        if (badge != null) {
            // A fresh stateless listener per badge; the session is read at tap time, so a badge
            // bound earlier stops opening the screen once the account is VIP.
            badge.setOnClickListener(new OpenVipScreenListener());
        }
    }

    public static void setupVipIcon(Activity activity, View badge) { setupVipBadge(activity, badge); }

    /** Shows the VIP badge image, which opens the VIP screen when tapped. */
    public static void applyVipStyle(Context context, ImageView badge) {
        if (badge != null) {
            badge.setImageResource(R.drawable.ic_vip);
            setupVipBadge(context, badge);
        }
    }

    /**
     * The cast picks the Context overload; without it this call would select itself and recurse.
     */
    public static void applyVipStyle(Activity activity, ImageView badge) { applyVipStyle((Context) activity, badge); }

    /**
     * Casting to Context goes straight to the overload that does the work.
     */
    public static void bindVipBadge(BaseActivity activity, ImageView badge) { applyVipStyle((Context) activity, badge); }

    public static void showVipBadge(Context context, ImageView badge) { applyVipStyle(context, badge); }

    public static void showVipIcon(Context context, ImageView badge) { applyVipStyle(context, badge); }

    /** The view shows something else now: tapping it no longer opens the VIP screen. */
    public static void clearVipStyle(ImageView badge) {
        if (badge != null) {
            // setOnClickListener makes a view clickable even when given null, so clickable is
            // reset after it.
            badge.setOnClickListener(null);
            badge.setClickable(false);
        }
    }

    /** Opens the VIP screen from a badge, for a signed-in account that is not VIP. */
    static final class OpenVipScreenListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            UserSession session = UserSession.getInstance();
            // VIP or signed-out accounts get no screen from a tap.
            if (session.isVip() || !session.isLoggedIn()) {
                return;
            }
            Context context = view.getContext();
            Intent intent = new Intent(context, PurchaseVipActivity.class);
            // A non-Activity context, such as the application's, needs NEW_TASK to start an
            // activity; an Activity context only clears the top.
            intent.addFlags(context instanceof Activity ? Intent.FLAG_ACTIVITY_CLEAR_TOP
                    : Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
