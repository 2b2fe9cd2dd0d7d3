/*
 * Sends debug and error messages to the Android log under the tag NYQuiz, which the tests filter
 * on.
 */
package com.sollatix.app.auquizgame.util;

/**
 * The app's log, under one tag.
 */
public class Log {
    private static final String TAG = "NYQuiz";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
