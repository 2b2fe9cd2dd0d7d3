/*
 * Test base that runs under Robolectric against the real QzApplication, with its player and
 * database. start and follow build activities through create, start and resume. click, press and
 * idle run the main looper so that posted and delayed work happens. dialog returns the most recent
 * AlertDialog, or null if none has been shown.
 */
package com.sollatix.app.auquizgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sollatix.app.auquizgame.model.StarVo;
import com.sollatix.app.auquizgame.util.QzPlayerManager;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;
import java.time.Duration;

/** What the screen tests share: the app as Android starts it, and ways to drive its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static QzApplication app() {
        return (QzApplication) RuntimeEnvironment.getApplication();
    }

    static QzPlayerManager player() {
        return app().playerManager;
    }

    static StarVo star(int categoryId, int seq) {
        return app().mDb.queryStarByCategoryIdAndSeq(categoryId, seq);
    }

    static <T extends Activity> T start(Class<T> type, String key, Serializable extra) {
        Intent intent = new Intent(app(), type);
        // A null key starts the activity without extras.
        if (key != null) {
            intent.putExtra(key, extra);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked for last. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the Intent that the activity passed to startActivity off Robolectric's queue, so
        // its extras reach the new screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void click(Activity activity, String id) {
        view(activity, id).performClick();
        // idle(0) runs what is already due on the main looper without moving the clock.
        idle(0);
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V view(Activity activity, String id) {
        // The id is looked up by name at run time, so a misspelled id finds no view and returns
        // null.
        return (V) activity.findViewById(activity.getResources().getIdentifier(id, "id", app().getPackageName()));
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due, such as the
        // game's delayed steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String dialogText() {
        return shadowOf(dialog()).getMessage().toString();
    }

    static void press(int which) {
        dialog().getButton(which).performClick();
        idle(0);
    }
}
