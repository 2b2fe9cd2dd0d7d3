// Stand-in for the billing service's purchase (the billing service cannot be had here).
package com.sollatix.app.auquizgame.util.pay;

public class Purchase {
    private String mSku;
    private String mDeveloperPayload;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
