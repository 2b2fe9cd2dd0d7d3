/*
 * Plays GameActivity through its buttons, with stars from categories 1 and 2 and two made-up
 * four-word names. Each test checks slots, choices, coins, saved answers and dialogs. Choice
 * buttons are found from the seed indexes that QzPlayerManager keeps, so the tests can spell the
 * answer without knowing the shuffle. Each test starts from 100 coins and passes the game's delays
 * with idle.
 */
package com.sollatix.app.auquizgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollatix.app.auquizgame.model.StarVo;
import com.sollatix.app.auquizgame.ui.LetterButton;
import com.sollatix.app.auquizgame.util.pay.QzAdsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GameTest extends AppTest {

    private static GameActivity game(StarVo star) {
        // Set first, because answers are saved under the current level.
        player().setCurLevel(star.getCategory_id());
        return start(GameActivity.class, "I_STAR", star);
    }

    private static int[] seeds() {
        return player().getGameLetters().getSeedIndexs();
    }

    private static LetterButton choice(GameActivity game, int index) {
        // The choices are two rows of ten buttons: index 13 gives btnCR2Q4.
        return view(game, "btnCR" + (index / 10 + 1) + "Q" + (index % 10 + 1));
    }

    private static int notSeed() {
        // Returns the smallest choice index that does not hold an answer letter. The seeds are
        // distinct, so for a name under twenty letters the loop stops below 20.
        int i = 0;
        while (contains(seeds(), i)) {
            i++;
        }
        return i;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    private static void spell(GameActivity game) {
        // Clicking the seeds in order puts each answer letter in the next slot, which spells the
        // name.
        for (int index : seeds()) {
            choice(game, index).performClick();
        }
    }

    private static String slot(GameActivity game, String id) {
        LetterButton slot = view(game, id);
        return slot.getLetter() == null ? null : slot.getLetter().getLetter();
    }

    private static int visibility(GameActivity game, String id) {
        return view(game, id).getVisibility();
    }

    private static void hint(GameActivity game, String button, int text) {
        click(game, button);
        assertEquals(game.getString(text), dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void rightAnswerIsRecordedWithItsRewardAndTheNextStarFollows() {
        player().setCurLevel(1);
        CategoryActivity category = start(CategoryActivity.class, "I_CATEGORY", app().mDb.queryAllCategories().get(0));
        click(category, "imgStar1");
        GameActivity game = follow(category, GameActivity.class);
        spell(game);
        assertEquals("Correct! +10 coins", dialogText());
        // The delay lets the game save the pass and move on to the next star.
        idle(2000);
        assertEquals("1", player().getCurLevelQuestionState());
        // 100 starting coins plus the 10-coin reward.
        assertEquals("110", ((TextView) view(game, "txtCoins")).getText().toString());
        // GREEN follows RED: its five slots are back
        assertEquals(View.VISIBLE, visibility(game, "btnR1Q5"));
        assertEquals(View.GONE, visibility(game, "btnR1Q6"));
        // GREEN has five letters, so the new seeds have five entries.
        assertEquals(5, seeds().length);
    }

    @Test
    public void leavingBeforeTheNextStarKeepsThePassAndLaysOutNothing() {
        player().setCurLevel(1);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class,
                new Intent(app(), GameActivity.class).putExtra("I_STAR", star(1, 1))).setup();
        spell(game.get());
        // The screen closes while the correct-answer delay is still pending, and the dialog goes
        // with it.
        game.pause().stop().destroy();
        assertFalse(dialog().isShowing());
        idle(2000);
        assertEquals("1", player().getCurLevelQuestionState());
        // The reward was credited before the screen closed: 100 + 10.
        assertEquals(110, player().getTotalCoins());
        // RED's letters stay: GREEN was not laid out on the closed screen
        assertEquals(3, seeds().length);
    }

    @Test
    public void lastStarClosesTheScreen() {
        player().setCurLevel(1);
        // Seqs 1 to 19 are answered, so star 20 is the last open one in category 1.
        for (int seq = 1; seq < 20; seq++) {
            player().passQuestion(seq, false);
        }
        GameActivity game = game(star(1, 20));
        assertEquals(View.VISIBLE, visibility(game, "boxR3"));
        spell(game);
        idle(2000);
        // With no star left, the screen finishes instead of loading another.
        assertTrue(game.isFinishing());
    }

    @Test
    public void lettersGoBackToTheirChoiceAndAWrongAnswerGivesBackTheLast() {
        GameActivity game = game(star(1, 1));
        int[] seeds = seeds();
        // seeds[0] holds the R of RED: tapping it fills the first slot and empties the choice.
        choice(game, seeds[0]).performClick();
        assertEquals("R", slot(game, "btnR1Q1"));
        assertNull(choice(game, seeds[0]).getLetter());
        // Tapping a filled slot sends its letter back to the choice it came from.
        view(game, "btnR1Q1").performClick();
        assertNull(slot(game, "btnR1Q1"));
        assertEquals("R", choice(game, seeds[0]).getLetter().getLetter());

        // E, R, D fills the three slots with the wrong word ERD.
        choice(game, seeds[1]).performClick();
        choice(game, seeds[0]).performClick();
        choice(game, seeds[2]).performClick();
        assertEquals("D", slot(game, "btnR1Q3"));
        // After the delay the last letter goes back to its choice, the phone vibrates for 300 ms
        // and no dialog appears.
        idle(1000);
        assertNull(slot(game, "btnR1Q3"));
        assertEquals("D", choice(game, seeds[2]).getLetter().getLetter());
        assertEquals(300, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertNull(dialog());
    }

    @Test
    public void answeredStarShowsItsName() {
        StarVo star = star(1, 1);
        // A checked star counts as answered, so the game shows the name instead of the letters.
        star.setChecked(true);
        GameActivity game = game(star);
        assertEquals("RED", ((TextView) view(game, "txtAnswer")).getText().toString());
        assertEquals(View.VISIBLE, visibility(game, "boxAnswer"));
        assertEquals(View.GONE, visibility(game, "boxQuestion"));
    }

    @Test
    public void uncoverReplacesAWrongLetterAndFillsTheNextSlot() {
        GameActivity game = game(star(1, 2));
        // A wrong letter sits in slot one before the hint.
        choice(game, notSeed()).performClick();
        hint(game, "btnUncoverLetter", R.string.show_uncover_letter);
        // 100 minus the 30-coin uncover price.
        assertEquals(70, player().getTotalCoins());
        assertEquals("G", slot(game, "btnR1Q1"));

        // GRE with the second E's choice: the first E's choice fills slot four
        choice(game, seeds()[1]).performClick();
        choice(game, seeds()[3]).performClick();
        hint(game, "btnUncoverLetter", R.string.show_uncover_letter);
        assertEquals("E", slot(game, "btnR1Q4"));
    }

    @Test
    public void killTakesOnlyLettersOutsideTheAnswer() {
        // 400 coins pay for 17 kills at 20 each, leaving 60.
        player().addCoins(300);
        GameActivity game = game(star(1, 1));
        // RED uses 3 of the 20 choices, so 17 letters can be killed.
        for (int i = 0; i < 17; i++) {
            hint(game, "btnKillLetter", R.string.show_kill_letter);
        }
        assertEquals(60, player().getTotalCoins());
        for (int i = 0; i < 20; i++) {
            assertEquals(contains(seeds(), i), choice(game, i).getLetter() != null);
        }
        // An eighteenth kill finds nothing to take, shows the message and costs nothing.
        click(game, "btnKillLetter");
        assertEquals("you don't have any more letters to kill.", dialogText());
        assertEquals(60, player().getTotalCoins());
    }

    @Test
    public void solveClearsAndSpellsTheAnswerWithoutReward() {
        GameActivity game = game(star(1, 1));
        choice(game, notSeed()).performClick();
        // Solve costs 80 of the 100 coins and saves the pass at once.
        hint(game, "btnSolveQuestion", R.string.show_solve_question);
        assertEquals(20, player().getTotalCoins());
        assertEquals("1", player().getCurLevelQuestionState());
        idle(1500);
        // The correct-answer dialog after a solve carries no reward text.
        assertEquals("Correct!", dialogText());
        idle(2000);
        assertEquals("1", player().getCurLevelQuestionState());
        // No reward was added when the game moved on to GREEN.
        assertEquals(20, player().getTotalCoins());
        assertEquals(5, seeds().length);
    }

    @Test
    public void hintsShortOfCoinsShowTheStoreDialog() {
        // With zero coins, every hint is too expensive.
        player().addCoins(-100);
        GameActivity game = game(star(1, 1));
        for (String button : new String[]{"btnUncoverLetter", "btnKillLetter", "btnSolveQuestion"}) {
            click(game, button);
            assertEquals(game.getString(R.string.show_store_page_dialog), dialogText());
        }
        assertEquals(0, player().getTotalCoins());
        assertNull(slot(game, "btnR1Q1"));
    }

    @Test
    public void adsButtonCreditsCoinsUntilAdsAreRemoved() {
        // The ads button credits WATCH_ADS_REWARD: 100 + 20.
        click(game(star(1, 1)), "btnAds");
        assertEquals(120, player().getTotalCoins());
        QzAdsManager.getInstance(app()).setNeedShowAds(false);
        // A new game screen reads the flag and hides the button.
        assertEquals(View.GONE, visibility(game(star(1, 1)), "btnAds"));
    }

    @Test
    public void pictureOpensALargerPreview() throws InterruptedException {
        click(game(star(2, 3)), "imgPicture");
        ImageView picture = (ImageView) shadowOf(dialog()).getView();
        // The image loader decodes on its own thread, so the test waits up to five seconds,
        // running the main looper every 50 ms so the image can be set.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(dialog().isShowing());
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void nameLayoutsFollowTheWords() {
        GameActivity game = game(star(1, 1));
        // RED needs a single row of three slots.
        assertEquals(View.GONE, visibility(game, "boxR2"));
        assertEquals(View.GONE, visibility(game, "boxR3"));
        assertEquals(View.GONE, visibility(game, "btnR1Q4"));

        // four words: the first two share row one around a blank slot
        game = game(new StarVo(1, 1, "AB CD EFG HIJ", "", "stars/colours_01.png"));
        assertTrue(((LetterButton) view(game, "btnR1Q3")).isBlank());
        assertEquals(View.GONE, visibility(game, "btnR1Q6"));
        assertEquals(View.GONE, visibility(game, "btnR2Q4"));
        assertEquals(View.VISIBLE, visibility(game, "boxR3"));
        spell(game);
        // Spelling skips the blank slot: the ten letters fill the slots around it.
        assertEquals("AB CD", slot(game, "btnR1Q1") + slot(game, "btnR1Q2") + " " + slot(game, "btnR1Q4") + slot(game, "btnR1Q5"));
        assertEquals("Correct! +10 coins", dialogText());
    }

    @Test
    public void hintsPassOverTheBlankOfAFourWordName() {
        // 200 coins pay for an uncover (30) and a solve (80).
        player().addCoins(100);
        player().setCurLevel(1);
        // With seqs 2 to 18 answered and this star's seq 1 solved below, only seqs 19 and 20 stay
        // open.
        for (int seq = 2; seq <= 18; seq++) {
            player().passQuestion(seq, false);
        }
        GameActivity game = game(new StarVo(1, 1, "AB CD EFG HIJ", "", "stars/colours_01.png"));
        choice(game, seeds()[0]).performClick();
        choice(game, seeds()[1]).performClick();
        hint(game, "btnUncoverLetter", R.string.show_uncover_letter);
        // After A and B the next slot is Q3, the blank, so the uncovered C goes to Q4.
        assertEquals("C", slot(game, "btnR1Q4"));

        hint(game, "btnSolveQuestion", R.string.show_solve_question);
        // Seven seconds cover the solve's delays and the move to the next star.
        idle(7000);
        // the solve stopped with the last letter: LIGHT SKY BLUE, next, is left to the player
        assertEquals(12, seeds().length);
        // The new question starts with empty slots.
        assertNull(slot(game, "btnR1Q1"));
    }
}
