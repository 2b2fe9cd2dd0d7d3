/*
 * Store screen that sells coin packs, ad removal and a full level unlock through IabHelper in-app
 * billing. onCreate binds the views, applies the font and click listener, then starts billing
 * setup. Once setup succeeds, the inventory is queried and owned coin purchases are consumed. A
 * button click launches the purchase flow with a fixed payload. The result comes back through
 * onActivityResult into the helper, which calls mPurchaseFinishedListener to check the payload,
 * consume coin packs and apply the reward through the player manager or the ads manager. onDestroy
 * disposes the helper and nulls it, and the async callbacks check for that null to stop.
 */
package com.sollatix.app.auquizgame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sollatix.app.auquizgame.util.Log;
import com.sollatix.app.auquizgame.util.pay.IabHelper;
import com.sollatix.app.auquizgame.util.pay.IabResult;
import com.sollatix.app.auquizgame.util.pay.Inventory;
import com.sollatix.app.auquizgame.util.pay.Purchase;
import com.sollatix.app.auquizgame.util.pay.QzAdsManager;

import java.util.List;

public class StoreActivity extends StdActivity implements View.OnClickListener {

    /**
     * Product ids sent to the billing service. SKU_REMOVE_ADS and SKU_UNLOCK_ALL_LEVELS are kept
     * once owned, while the coin SKUs are consumed so they can be bought again.
     */
    private static final String SKU_ADD_200 = "sku_add_200";
    private static final String SKU_ADD_500 = "sku_add_500";
    private static final String SKU_ADD_1000 = "sku_add_1000";
    private static final String SKU_UNLOCK_ALL_LEVELS = "sku_unlock_all_levels";
    private static final String SKU_REMOVE_ADS = "sku_remove_ads";

    private static final String BASE_ENCODED_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Sent with every purchase by payForSku and compared in verifyDeveloperPayload. A purchase
     * whose payload differs gets no reward.
     */
    private static final String PAYLOAD = "payload";
    /**
     * launchPurchaseFlow uses this request code, and handleActivityResult looks for it to route
     * the result back to mPurchaseFinishedListener.
     */
    private static final int RC_REQUEST = 10001; // request code for the purchase flow

    /**
     * Becomes null after onDestroy. Callbacks arriving later test for null and return.
     */
    private IabHelper mIabHelper;

    // UI
    private TextView mTxtTitle;
    private TextView mTxtCoins;
    private TextView mTxtCoins200;
    private TextView mTxtCoins500;
    private TextView mTxtCoins1000;
    private TextView mTxtUnlock;
    private TextView mTxtNoAds;

    private Button mBtnCoins200;
    private Button mBtnCoins500;
    private Button mBtnCoins1000;
    private Button mBtnUnlock;
    private Button mBtnNoAds;
    private ImageButton mBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        mTxtTitle = (TextView)findViewById(R.id.txtTitle);
        mTxtCoins = (TextView)findViewById(R.id.txtCoins);
        mTxtCoins200 = (TextView)findViewById(R.id.txtCoins200);
        mBtnCoins200 = (Button)findViewById(R.id.btnCoins200);
        mTxtCoins500 = (TextView)findViewById(R.id.txtCoins500);
        mBtnCoins500 = (Button)findViewById(R.id.btnCoins500);
        mTxtCoins1000 = (TextView)findViewById(R.id.txtCoins1000);
        mBtnCoins1000 = (Button)findViewById(R.id.btnCoins1000);
        mTxtUnlock = (TextView)findViewById(R.id.txtUnlock);
        mBtnUnlock = (Button)findViewById(R.id.btnUnlock);
        mTxtNoAds = (TextView)findViewById(R.id.txtNoAds);
        mBtnNoAds = (Button)findViewById(R.id.btnNoAds);
        mBtnBack = (ImageButton)findViewById(R.id.btnBack);

        initView();
        initPay();
    }

    @Override
    public void onDestroy() {
        // The helper is disposed and set to null before super.onDestroy, so billing callbacks
        // still in flight see null and exit.
        if (mIabHelper != null) {
            mIabHelper.dispose();
            mIabHelper = null;
        }

        super.onDestroy();
    }

    private void initView() {
        mTxtTitle.setTypeface(QzApplication.komikAxis);
        mTxtCoins.setTypeface(QzApplication.komikAxis);
        mTxtCoins200.setTypeface(QzApplication.komikAxis);
        mBtnCoins200.setTypeface(QzApplication.komikAxis);
        mTxtCoins500.setTypeface(QzApplication.komikAxis);
        mBtnCoins500.setTypeface(QzApplication.komikAxis);
        mTxtCoins1000.setTypeface(QzApplication.komikAxis);
        mBtnCoins1000.setTypeface(QzApplication.komikAxis);
        mTxtUnlock.setTypeface(QzApplication.komikAxis);
        mBtnUnlock.setTypeface(QzApplication.komikAxis);
        mTxtNoAds.setTypeface(QzApplication.komikAxis);
        mBtnNoAds.setTypeface(QzApplication.komikAxis);

        mBtnBack.setOnClickListener(this);
        mBtnCoins200.setOnClickListener(this);
        mBtnCoins500.setOnClickListener(this);
        mBtnCoins1000.setOnClickListener(this);
        mBtnUnlock.setOnClickListener(this);
        mBtnNoAds.setOnClickListener(this);
    }

    /**
     * Setup runs asynchronously. Purchases made before it finishes depend on the helper having
     * completed setup.
     */
    private void initPay() {
        // GOOGLE PAY START
        // IabHelper
        mIabHelper = new IabHelper(this, BASE_ENCODED_KEY);
        // debug logging disabled
        mIabHelper.enableDebugLogging(false);

        /* Init Iab Helper in background */
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(final IabResult result) {
                Log.d("Setup finished.");

                // On setup failure the inventory is never queried, so leftover coin purchases stay
                // unconsumed until the next successful setup.
                if (!result.isSuccess()) {
                    Log.e("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mIabHelper == null) {
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of products purchased
                // by this user.
                Log.d("Setup successful. Querying inventory.");
                // mGotInventoryListener receives the owned purchases once the query finishes.
                mIabHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
        // GOOGLE PAY END
    }

    // GOOGLE PAY START
    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("Query inventory finished.");

            // Consume every owned purchase except the permanent unlocks
            List<Purchase> purchaseList = inventory.getAllPurchases();
            Purchase purchase = null;
            // Example: owning sku_add_200 and sku_remove_ads consumes sku_add_200 and leaves
            // sku_remove_ads owned.
            for (int i = 0, size = purchaseList.size(); i < size; i++) {
                purchase = purchaseList.get(i);

                if (purchase.getSku().equals(SKU_REMOVE_ADS) || purchase.getSku().equals(SKU_UNLOCK_ALL_LEVELS)) {
                    continue;
                }

                mIabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        Log.d("Consume finished of " + purchase.getSku());
                    }
                });
            }
        }
    };

    // Called when a purchase finishes
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mIabHelper == null) return;

            if (result.isFailure()) {
                Log.d("Error purchasing: " + result);
                return;
            }
            // A purchase whose payload does not match PAYLOAD is dropped before any consumption or
            // reward.
            if (!verifyDeveloperPayload(purchase)) {
                Log.d("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d("Purchase successful with SKU = " + purchase.getSku());

            // unlock purchases are kept, everything else is consumed
            if (!purchase.getSku().equals(SKU_REMOVE_ADS) && !purchase.getSku().equals(SKU_UNLOCK_ALL_LEVELS)) {
                // Consumption is asynchronous and not awaited. The reward below is applied
                // immediately, whatever the consume result turns out to be.
                mIabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        Log.d("Consume finished of " + purchase.getSku());
                    }
                });
            }

            // Coin SKUs add their amount and refresh the total label, for example 200 more coins
            // on sku_add_200. The two unlock SKUs change player or ad state without updating the
            // label.
            if (purchase.getSku().equals(SKU_ADD_200)) {
                // bought 200 Coins - give the user 200 coins
                playerManager.addCoins(200);
                mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));
            }
            else if (purchase.getSku().equals(SKU_ADD_500)) {
                // bought 500 Coins - give the user 500 coins
                playerManager.addCoins(500);
                mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));
            }
            else if (purchase.getSku().equals(SKU_ADD_1000)) {
                // bought 1000 Coins - give the user 1000 coins
                playerManager.addCoins(1000);
                mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));
            }
            else if (purchase.getSku().equals(SKU_REMOVE_ADS)) {
                // remove all ads
                QzAdsManager.getInstance(StoreActivity.this).setNeedShowAds(false);
            }
            else if (purchase.getSku().equals(SKU_UNLOCK_ALL_LEVELS)) {
                // unlock all levels
                playerManager.unlockAllLevels();
            }
        }
    };

    // Verifies the developer payload of a purchase.
    private boolean verifyDeveloperPayload(Purchase p) {
        // Returns true only when the purchase carries exactly the PAYLOAD string that payForSku
        // sent.
        String payload = p.getDeveloperPayload();
        Log.d("payload: " + payload);

        return payload.equals(PAYLOAD);
    }
    // GOOGLE PAY END

    @Override
    public void onClick(View v) {
        // The press sound plays for every click, Back included, before the action is dispatched.
        audioManager.playPressed();

        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnNoAds:
                payForSku(SKU_REMOVE_ADS);
                break;
            case R.id.btnCoins200:
                payForSku(SKU_ADD_200);
                break;
            case R.id.btnCoins500:
                payForSku(SKU_ADD_500);
                break;
            case R.id.btnCoins1000:
                payForSku(SKU_ADD_1000);
                break;
            case R.id.btnUnlock:
                payForSku(SKU_UNLOCK_ALL_LEVELS);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // After onDestroy the helper is null, and the result is dropped without reaching super.
        if (mIabHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the coin label each time the screen becomes visible, so coins changed on other
        // screens show up here.
        super.onResume();

        mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));
    }

    private void payForSku(String sku) {
        // The purchase screen opens over this activity. Its outcome returns through
        // onActivityResult with RC_REQUEST, carrying PAYLOAD for verification.
        mIabHelper.launchPurchaseFlow(this, sku, RC_REQUEST, mPurchaseFinishedListener, PAYLOAD);
    }
}
