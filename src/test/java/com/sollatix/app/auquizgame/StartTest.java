/*
 * Tests start-up: the manifest's launcher activity, the globals that application start-up leaves,
 * the splash delay before the main menu, and that back during the splash cancels the hand-off.
 */
package com.sollatix.app.auquizgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sollatix.app.auquizgame.model.CategoryVo;
import com.sollatix.app.auquizgame.util.BizHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsSplashThenMainMenuWithTheCategories() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launcher is read from the package manager rather than named, so the test follows
        // whichever activity the manifest marks; it must extend StdActivity.
        Class<? extends StdActivity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(StdActivity.class);
        ActivityController<? extends StdActivity> splash = Robolectric.buildActivity(launcher, launch).setup();

        // QzApplication.onCreate ran: database, fonts, letter map, menu, managers
        assertSame(app(), QzApplication.instance);
        assertNotNull(QzApplication.komikAxis);
        assertEquals(26, BizHelper.letterMap.size());
        assertEquals(100, player().getTotalCoins());
        assertSame(app().getAppTracker(), app().getAppTracker());
        assertFalse(app().isBackground);

        idle(2900);
        // Nothing has started after 2900 ms of idling, and 100 ms more leaves the splash
        // finishing, so its delay falls in that window.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        idle(100);
        assertTrue(splash.get().isFinishing());
        splash.pause().stop();
        assertTrue(app().isBackground);
        MainMenuActivity menu = follow(splash.get(), MainMenuActivity.class);

        ListView list = view(menu, "listView");
        // Two categories are expected; their names are printed for the test log only.
        assertEquals(2, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("Main menu row " + (i + 1) + ": " + ((CategoryVo) list.getItemAtPosition(i)).getName());
        }
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        idle(3000);
        // Back pressed before the delay ends means nothing starts, even once 3000 ms have passed.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
