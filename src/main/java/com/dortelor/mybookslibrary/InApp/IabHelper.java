package com.dortelor.mybookslibrary.InApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import java.util.List;
import java.util.Map;

/**
 * Talks to the billing service: setup, the inventory of owned products, product prices and the
 * purchase flow. Each async call hands its result to its listener on the main thread. After
 * dispose(), calls throw IllegalStateException and results still pending are dropped.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSetupDone = false;
    private boolean mDisposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface QuerySkuDetailsFinishedListener {
        void onQuerySkuDetailsFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** The billing service needs no binding to a context, so the context is not kept. */
    public IabHelper(Context ctx) { }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        int response = BillingServiceStandIn.isBillingSupported();
        final IabResult result;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            mSetupDone = true;
            result = new IabResult(response, "Setup successful.");
        } else {
            result = new IabResult(response, "Error checking for billing support.");
        }
        mHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed && listener != null) listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkReady("queryInventory");
        final Inventory inv = new Inventory();
        for (Map.Entry<String, String> owned : BillingServiceStandIn.getOwnedPurchases().entrySet()) {
            inv.addPurchase(new Purchase(owned.getKey(), owned.getValue()));
        }
        final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        mHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed && listener != null) listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    public void querySkuDetailsAsync(List<String> skus, final QuerySkuDetailsFinishedListener listener) {
        checkReady("querySkuDetails");
        final Inventory inv = new Inventory();
        for (String sku : skus) {
            String price = BillingServiceStandIn.getPrice(sku);
            if (price != null) inv.addSkuDetails(new SkuDetails(sku, price));
        }
        final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Sku details query successful.");
        mHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed && listener != null) listener.onQuerySkuDetailsFinished(result, inv);
            }
        });
    }

    /**
     * The billing service answers the purchase at once, so the result goes straight to the
     * listener and no activity result is awaited afterwards.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String payload) {
        checkReady("launchPurchaseFlow");
        int response = BillingServiceStandIn.purchase(sku, payload);
        final IabResult result;
        final Purchase purchase;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Success");
            purchase = new Purchase(sku, payload);
        } else {
            result = new IabResult(response, response == BILLING_RESPONSE_RESULT_USER_CANCELED
                    ? "User canceled." : "Unable to buy item.");
            purchase = null;
        }
        mHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed && listener != null) listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /**
     * Returns whether the activity result belonged to a purchase flow. No flow waits for one (see
     * launchPurchaseFlow), so every result is left to the activity.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkReady(String operation) {
        checkNotDisposed();
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }
}
