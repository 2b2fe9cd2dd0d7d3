/*
 * Drives CategoryActivity after marking some stars as answered. It checks the check marks and the
 * title, the congratulation dialog of a finished category, and which star a tap hands to
 * GameActivity, with and without the interstitial ad.
 */
package com.sollatix.app.auquizgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.sollatix.app.auquizgame.model.CategoryVo;
import com.sollatix.app.auquizgame.model.StarVo;
import com.sollatix.app.auquizgame.util.pay.QzAdsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

public class CategoryTest extends AppTest {

    /**
     * Answers are written under the category id, the key the category screen reads. The category
     * is taken by list position id - 1, which holds because queryAllCategories orders by id and
     * the ids run from 1.
     */
    private static CategoryActivity open(int categoryId, int... passed) {
        player().setCurLevel(categoryId);
        for (int seq : passed) {
            player().passQuestion(seq, false);
        }
        CategoryVo category = app().mDb.queryAllCategories().get(categoryId - 1);
        return start(CategoryActivity.class, "I_CATEGORY", category);
    }

    @Test
    public void checkMarksAndTitleFollowTheAnsweredStars() {
        CategoryActivity category = open(2, 1, 11);
        assertEquals(View.VISIBLE, view(category, "imgCheck1").getVisibility());
        assertEquals(View.VISIBLE, view(category, "imgCheck11").getVisibility());
        assertEquals(View.INVISIBLE, view(category, "imgCheck2").getVisibility());
        // Two of the category's twenty stars are answered, hence 2/20.
        assertEquals("2/20", ((TextView) view(category, "txtTitle")).getText().toString());
        assertNull(dialog());
        click(category, "btnBack");
        assertTrue(category.isFinishing());
    }

    @Test
    public void finishedCategoryCongratulatesAndGoesBack() {
        CategoryActivity category = open(1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20);
        assertTrue(dialogText().startsWith("Congratulation"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(category.isFinishing());
    }

    private static StarVo tapStar(CategoryActivity category, String id) {
        click(category, id);
        // The test reads the Intent instead of starting the game, so it sees the star passed in
        // the I_STAR extra.
        Intent intent = shadowOf(category).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        return (StarVo) intent.getSerializableExtra("I_STAR");
    }

    @Test
    public void starTapOpensTheGameAndEveryFifthGoesThroughTheAd() throws Exception {
        CategoryActivity category = open(1, 3);
        assertEquals(2, tapStar(category, "imgStar2").getSeq());
        // open answered star 3, so the star handed to the game has checked set.
        assertTrue(tapStar(category, "imgStar3").isChecked());
        // countAD lives in the default preferences; a value of 4 makes this the fifth tap, the one
        // that goes through the ad.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("countAD", 4).commit();
        ShadowLog.clear();
        assertEquals(5, tapStar(category, "imgStar5").getSeq());
        // the ad's close opened the game: the direct branch's log line is missing
        assertTrue(ShadowLog.getLogsForTag("NYQuiz").isEmpty());
        // The tap raised the counter from 4 to 5.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app()).getInt("countAD", 0));

        // an ad that has not loaded yet (offline): the game opens at once
        Field ad = CategoryActivity.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        ad.set(category, new InterstitialAd(category));
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("countAD", 9).commit();
        // Seq 4 still comes back, although a counter of 9 makes this an ad tap.
        assertEquals(4, tapStar(category, "imgStar4").getSeq());
        ShadowLog.clear();

        // Ads are removed and the counter is set the same way, and the log line shows that the
        // direct branch ran.
        QzAdsManager.getInstance(app()).setNeedShowAds(false);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("countAD", 9).commit();
        category = open(1);
        tapStar(category, "imgStar1");
        assertFalse(ShadowLog.getLogsForTag("NYQuiz").isEmpty());
    }
}
