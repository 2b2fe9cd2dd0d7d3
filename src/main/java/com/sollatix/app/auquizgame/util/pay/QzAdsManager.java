/*
 * Reads and writes the ads flag in the "ads" SharedPreferences file. The flag defaults to true, so
 * ads show until false is stored.
 */
package com.sollatix.app.auquizgame.util.pay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether ads are shown: true until "remove ads" is bought. Kept in preferences.
 */
public class QzAdsManager {
    private static final String PREFS = "ads";
    private static final String KEY_NEED_SHOW_ADS = "needShowAds";

    private SharedPreferences mPrefs;

    private QzAdsManager(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The flag lives in preferences, so every instance reads and writes the same state.
     */
    public static QzAdsManager getInstance(Context context) {
        return new QzAdsManager(context);
    }

    public boolean isNeedShowAds() {
        return mPrefs.getBoolean(KEY_NEED_SHOW_ADS, true);
    }

    public void setNeedShowAds(boolean needShowAds) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // isNeedShowAds sees the new value straight away.
        mPrefs.edit().putBoolean(KEY_NEED_SHOW_ADS, needShowAds).apply();
    }
}
