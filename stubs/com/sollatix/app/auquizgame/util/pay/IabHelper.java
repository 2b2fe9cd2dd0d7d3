// Stand-in for the billing service's helper (the billing service cannot be had here). It answers
// unpaid: a purchase flow fails and grants nothing, unless a test's own call to
// setNextPurchasePaid() lets the next one go through. What it sells stays owned, recorded in this
// app's preferences, until it is consumed.
package com.sollatix.app.auquizgame.util.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static boolean sNextPurchasePaid = false;

    private SharedPreferences mOwned;
    private boolean mDisposed = false;
    private int mRequestCode = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
        mOwned = context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    /** Called by a test only: the next purchase flow is paid. */
    public static void setNextPurchasePaid() {
        sNextPurchasePaid = true;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // Setup reports success at once here, without binding to any billing service.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (Map.Entry<String, ?> owned : mOwned.getAll().entrySet()) {
            purchases.add(new Purchase(owned.getKey(), (String) owned.getValue()));
        }
        // The listener runs synchronously on the caller's thread here, whereas the billing service
        // answers asynchronously.
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                new Inventory(purchases));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        mRequestCode = requestCode;
        if (!sNextPurchasePaid) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"), null);
            return;
        }
        sNextPurchasePaid = false;
        mOwned.edit().putString(sku, extraData).commit();
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, extraData));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkNotDisposed();
        mOwned.edit().remove(purchase.getSku()).commit();
        // Consuming removes the SKU and reports success even when it was not owned, unlike the
        // billing service, which reports an error for an item not owned.
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    /** True when requestCode is the one that the last purchase flow was launched with. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == mRequestCode;
    }

    public void dispose() {
        mDisposed = true;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of");
        }
    }
}
