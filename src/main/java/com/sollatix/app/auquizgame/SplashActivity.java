package com.sollatix.app.auquizgame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * This is Splash Activity, show logo of your game, when game is starting
 */
public class SplashActivity extends StdActivity {

    // Constants
    private static final int SPLASH_DISPLAY_LENGTH = 3000; // Duration of 3 seconds

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set layout
        setContentView(R.layout.activity_splash);

        // post delayed to start main activity
        postStartActivity();
    }

    /**
     * The Handler is created on the main thread, so doStartActivity runs on the UI thread after
     * 3000 ms, unless the splash is destroyed first (Back).
     */
    private void postStartActivity() {
        // Launch the MainMenuActivity based on SPLASH_DISPLAY_LENGTH
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doStartActivity();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Finishing removes the splash from the back stack, so Back from the main menu does not return
     * here. The transition call must follow startActivity and finish to apply to this switch.
     */
    private void doStartActivity() {
        /* start Main Menu Activity */
        Intent mainIntent = new Intent(SplashActivity.this, MainMenuActivity.class);
        startActivity(mainIntent);

        /* close Splash Activity */
        this.finish();

        /* do transition when close */
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
