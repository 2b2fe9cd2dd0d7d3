/*
 * Counts the app's started activities and reports a count of zero as QzApplication's isBackground
 * flag. The other callbacks do nothing.
 */
package com.sollatix.app.auquizgame.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sollatix.app.auquizgame.QzApplication;

/**
 * Keeps QzApplication.instance.isBackground true while no activity of the app is started.
 */
public class StdActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private int startedCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        QzApplication.instance.isBackground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Android starts the next activity before it stops the previous one, so moving between
        // screens counts 1, 2, 1 and never reports the background.
        QzApplication.instance.isBackground = startedCount == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
