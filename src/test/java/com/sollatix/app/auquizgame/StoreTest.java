/*
 * Tests the store screen through the billing helper: a purchase goes through only after
 * IabHelper.setNextPurchasePaid(), and coin packs are granted and consumed, while remove-ads and
 * unlock-all stay owned and act on the game and menu screens. owned() and buyWithoutConsuming()
 * open their own helper on the same preferences to read or seed what the store sees.
 */
package com.sollatix.app.auquizgame;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollatix.app.auquizgame.util.pay.IabHelper;
import com.sollatix.app.auquizgame.util.pay.IabResult;
import com.sollatix.app.auquizgame.util.pay.Inventory;
import com.sollatix.app.auquizgame.util.pay.Purchase;
import com.sollatix.app.auquizgame.util.pay.QzAdsManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StoreTest extends AppTest {

    /** The SKUs that the stand-in store records as owned. */
    private static List<String> owned() {
        final List<String> skus = new ArrayList<String>();
        // The listener runs before queryInventoryAsync returns, so the list is full when it is
        // handed back.
        new IabHelper(app(), "key").queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                for (Purchase purchase : inventory.getAllPurchases()) {
                    skus.add(purchase.getSku());
                }
            }
        });
        return skus;
    }

    private static void buyWithoutConsuming(String sku) {
        IabHelper.setNextPurchasePaid();
        // The flow runs directly, with no screen to consume the result, so the SKU stays owned.
        new IabHelper(app(), "key").launchPurchaseFlow(null, sku, 1, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            }
        }, "payload");
    }

    @Test
    public void unpaidPurchaseGrantsNothing() {
        StoreActivity store = start(StoreActivity.class, null, null);
        for (String id : new String[]{"btnCoins200", "btnCoins1000", "btnUnlock", "btnNoAds"}) {
            click(store, id);
        }
        // Without the paid flag every flow fails, so nothing changes and nothing is owned.
        assertEquals(100, player().getTotalCoins());
        assertFalse(player().isLevelUnlocked(1));
        assertTrue(QzAdsManager.getInstance(app()).isNeedShowAds());
        assertTrue(owned().isEmpty());
    }

    @Test
    public void paidCoinPackAddsItsCoinsAndIsConsumed() {
        StoreActivity store = start(StoreActivity.class, null, null);
        IabHelper.setNextPurchasePaid();
        click(store, "btnCoins500");
        // The 500 pack lifts the starting 100 to 600 and is consumed; the flag is then spent, so
        // the 200 click after it adds nothing.
        assertEquals(600, player().getTotalCoins());
        assertEquals("600", ((TextView) view(store, "txtCoins")).getText().toString());
        assertTrue(owned().isEmpty());
        click(store, "btnCoins200");
        assertEquals(600, player().getTotalCoins());
    }

    @Test
    public void removeAdsAndUnlockAllAreKeptAndTakeEffect() {
        StoreActivity store = start(StoreActivity.class, null, null);
        IabHelper.setNextPurchasePaid();
        click(store, "btnNoAds");
        IabHelper.setNextPurchasePaid();
        click(store, "btnUnlock");
        assertEquals(2, owned().size());

        // With ads off the game screen hides its ads button, and unlock-all opens row 1 without
        // coins, so the row shows 0/20.
        assertFalse(QzAdsManager.getInstance(app()).isNeedShowAds());
        player().setCurLevel(1);
        assertEquals(View.GONE, view(start(GameActivity.class, "I_STAR", star(1, 1)), "btnAds").getVisibility());
        ListView list = view(start(MainMenuActivity.class, null, null), "listView");
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("0/20", ((TextView) row.findViewById(R.id.txtPassCount)).getText().toString());
    }

    @Test
    public void inventoryQueryConsumesOwnedCoinPacksOnly() {
        buyWithoutConsuming("sku_add_200");
        buyWithoutConsuming("sku_remove_ads");
        buyWithoutConsuming("sku_unlock_all_levels");
        // The store's inventory query at start-up consumes the owned coin pack and keeps the other
        // two SKUs.
        start(StoreActivity.class, null, null);
        List<String> owned = owned();
        assertEquals(2, owned.size());
        assertFalse(owned.contains("sku_add_200"));
    }

    @Test
    public void backClosesTheStore() {
        StoreActivity store = start(StoreActivity.class, null, null);
        click(store, "btnBack");
        assertTrue(store.isFinishing());
    }
}
