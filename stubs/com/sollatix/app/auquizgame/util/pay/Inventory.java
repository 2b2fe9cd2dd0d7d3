// Stand-in for the billing service's inventory (the billing service cannot be had here): the
// purchases that the stand-in store records as owned.
package com.sollatix.app.auquizgame.util.pay;

import java.util.List;

public class Inventory {
    private List<Purchase> mPurchases;

    Inventory(List<Purchase> purchases) {
        mPurchases = purchases;
    }

    public List<Purchase> getAllPurchases() {
        return mPurchases;
    }
}
