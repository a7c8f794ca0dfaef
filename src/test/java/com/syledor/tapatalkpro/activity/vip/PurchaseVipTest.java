/*
 * Tests the VIP purchase screen against the backend's purchase validation, with the purchases the
 * store reports set through IabHelper.setPurchasesForTest. Each test builds a fresh
 * PurchaseVipActivity, clicks one button and idles the main looper. It then checks the dialog or
 * toast shown, the session's VIP flag and the backend account's vipTime. A restored purchase leads
 * to VIP only when its third field is the signed-in account's id and the backend has been told to
 * allow its token.
 */
package com.syledor.tapatalkpro.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.j;
import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.UserSession;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import localserver.Backend;
import localserver.LocalServer;

/** Buying and restoring VIP on the VIP screen: the store stand-in answers unpaid, the backend validates. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseVipTest {

    private LocalServer server;
    private Application app;
    private Backend.Account me;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        me = TestSupport.signIn(app, server, "buyer");
        // The reported purchases are cleared in both setUp and tearDown because they are set
        // through a static method and so outlive any one activity.
        IabHelper.setPurchasesForTest();
    }

    @After
    public void tearDown() {
        IabHelper.setPurchasesForTest();
        server.stop();
    }

    /**
     * Builds a new activity for every click, so two clicks in one test use separate screens;
     * idling the main looper runs work the click posted before the caller checks dialogs or
     * toasts.
     */
    private PurchaseVipActivity click(int buttonId) {
        PurchaseVipActivity activity = Robolectric.buildActivity(PurchaseVipActivity.class,
                new Intent(app, PurchaseVipActivity.class)).setup().get();
        activity.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Assumes the latest dialog is a support AlertDialog with a standard message view; otherwise
     * the cast or the getText call throws.
     */
    private String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Does not assert: if no toast appears within 8000 ms it returns anyway, and the caller's
     * toast-text assertion then fails.
     */
    private void waitForToast() throws InterruptedException {
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return ShadowToast.getLatestToast() != null;
            }
        }, 8000);
    }

    @Test
    public void buyingEndsUnpaidAndTheAccountStaysNonVip() throws Exception {
        // Buying yearly ends without a payment, so the screen must stay open showing the
        // description and the products, with no toast, and vipTime stays 0 on the backend.
        PurchaseVipActivity activity = click(R.id.vip_yearly_button);
        assertFalse(UserSession.getInstance().isVip());
        assertEquals(0, me.vipTime);
        assertEquals(app.getString(R.string.vip_description), ((TextView) activity.findViewById(R.id.vip_status_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_products_layout).getVisibility());
        assertEquals(null, ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void restoreWithoutAPurchaseSaysSo() throws Exception {
        click(R.id.vip_restore_button);
        // With no purchases reported, restore shows the empty-purchase toast straight away, so
        // idling the looper in click is enough and no wait is needed.
        assertEquals(app.getString(R.string.empty_purchase), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoredPurchaseOfThisAccountIsValidatedAndMakesItVip() throws Exception {
        // The purchase carries this account's id and its token is allowed, so restore validates
        // it: the already-VIP toast, a positive vipTime, and the screen finishing.
        IabHelper.setPurchasesForTest(new j(ProductIds.lifetimeProductId, "token-own", String.valueOf(me.auId)));
        server.backend().allowPurchase("token-own");
        PurchaseVipActivity activity = click(R.id.vip_restore_button);
        waitForToast();
        assertEquals(app.getString(R.string.already_vip_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(UserSession.getInstance().isVip());
        assertTrue(me.vipTime > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoreOfSeveralPurchasesValidatesTheOnePickedInTheChooser() throws Exception {
        // Two purchases, one owned by account 999 and one by this account; the screen asks which
        // to restore, with the yearly product at list position 1.
        IabHelper.setPurchasesForTest(new j(ProductIds.monthlyProductId, "token-m", "999"),
                new j(ProductIds.yearlyProductId, "token-y", String.valueOf(me.auId)));
        server.backend().allowPurchase("token-y");
        click(R.id.vip_restore_button);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.yearly_vip), chooser.getListView().getAdapter().getItem(1).toString());
        // Only token-y is allowed on the backend, so picking position 1 must make the session VIP
        // once validation returns.
        chooser.getListView().performItemClick(null, 1, 1);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return UserSession.getInstance().isVip();
            }
        }, 8000));
        assertTrue(me.vipTime > 0);
    }

    @Test
    public void purchaseTheBackendDoesNotValidateLeavesTheAccountNonVip() throws Exception {
        // The token was never allowed on the backend, so validation fails: the failure toast, no
        // VIP, vipTime still 0 and the screen left open.
        IabHelper.setPurchasesForTest(new j(ProductIds.monthlyProductId, "token-unknown", String.valueOf(me.auId)));
        PurchaseVipActivity activity = click(R.id.vip_restore_button);
        waitForToast();
        assertEquals(app.getString(R.string.upgrade_vip_status_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isVip());
        assertEquals(0, me.vipTime);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void purchaseOfAnotherAccountIsNeitherRestoredNorValidated() throws Exception {
        // The token is allowed, but the purchase belongs to account 999, so restore refuses with
        // the not-own message; a monthly purchase then warns that 999 already holds a
        // subscription, naming both account ids.
        server.backend().allowPurchase("token-other");
        IabHelper.setPurchasesForTest(new j(ProductIds.monthlyProductId, "token-other", "999"));
        click(R.id.vip_restore_button);
        assertEquals(app.getString(R.string.not_own_purchase_tip, "999"), dialogMessage());
        click(R.id.vip_monthly_button);
        assertEquals(app.getString(R.string.already_subscribed_vip_for_another_account_tip, "999", String.valueOf(me.auId)),
                dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming that warning and running the posted work must still leave the session non-VIP
        // and vipTime at 0.
        ShadowLooper.idleMainLooper();
        assertFalse(UserSession.getInstance().isVip());
        assertEquals(0, me.vipTime);
    }
}
