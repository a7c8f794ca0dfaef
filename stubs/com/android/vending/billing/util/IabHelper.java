// Stand-in for the in-app billing helper (not served by any registry): set-up succeeds, the inventory holds no purchase, a purchase flow ends unpaid.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * No store is reachable here. Every answer is posted on the main looper, as the store's answers
 * would arrive. The inventory is empty unless a test has put purchases into it with
 * {@link #setPurchasesForTest}; nothing in the app calls that.
 */
public final class IabHelper {

    private static final List<j> testPurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;

    /**
     * The key is ignored here, unlike in the library, which keeps it to check purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * TEST HOOK ONLY: replaces the purchases the inventory reports (no argument empties it).
     * Only test code may call this; the app never does, so it always sees no purchase.
     */
    public static void setPurchasesForTest(j... purchases) {
        synchronized (testPurchases) {
            testPurchases.clear();
            testPurchases.addAll(Arrays.asList(purchases));
        }
    }

    /**
     * No billing service is bound, and a second call does not throw as the library's does.
     */
    public void startSetup(final f listener) {
        checkNotDisposed();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                if (listener != null) listener.a(new h(h.RESPONSE_OK, "Setup successful."));
            }
        });
    }

    /** True once the helper has been disposed of and can no longer be used. */
    public boolean a() {
        return disposed;
    }

    /** Disposes of the helper. */
    public void c() {
        disposed = true;
        setupDone = false;
    }

    /**
     * The library queries on a background thread and answers on the calling thread's looper. Here
     * nothing is queried, and the answer comes on the main looper.
     */
    public void queryInventoryAsync(final g listener) {
        checkSetupDone();
        final i inventory = new i();
        synchronized (testPurchases) {
            for (j purchase : testPurchases) inventory.add(purchase);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && listener != null) listener.a(new h(h.RESPONSE_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /** The user never pays here: the flow ends as a cancelled one, with no purchase. */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   final e listener, String developerPayload) {
        checkSetupDone();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && listener != null) listener.a(null);
            }
        });
    }

    /** No store screen is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of");
    }

    private void checkSetupDone() {
        checkNotDisposed();
        if (!setupDone) throw new IllegalStateException("IabHelper is not set up");
    }
}
