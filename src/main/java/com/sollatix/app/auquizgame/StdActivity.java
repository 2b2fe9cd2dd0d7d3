/*
 * Gives every screen the app's shared objects. onCreate copies the database and the player and
 * audio managers from the QzApplication instance, and takes the image loader, the ads manager and
 * the system vibrator. Subclasses can use these protected fields once super.onCreate has returned.
 */
package com.sollatix.app.auquizgame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollatix.app.auquizgame.db.QzDatabase;
import com.sollatix.app.auquizgame.util.QzAudioManager;
import com.sollatix.app.auquizgame.util.QzPlayerManager;
import com.sollatix.app.auquizgame.util.pay.QzAdsManager;

/**
 * Base of every activity: hands on the managers and the database that QzApplication created.
 */
public class StdActivity extends Activity {
    protected QzDatabase mDb;
    protected QzPlayerManager playerManager;
    protected QzAudioManager audioManager;
    protected ImageLoader mImageLoader;
    protected QzAdsManager mQzAdsManager;
    protected Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The QzApplication instance must be set before any activity is created. These fields
        // refer to the application's own objects, so coins and answers changed on one screen show
        // on the next.
        mDb = QzApplication.instance.mDb;
        playerManager = QzApplication.instance.playerManager;
        audioManager = QzApplication.instance.audioManager;
        mImageLoader = ImageLoader.getInstance();
        mQzAdsManager = QzAdsManager.getInstance(this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }
}
