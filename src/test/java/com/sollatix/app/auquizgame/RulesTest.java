/*
 * Tests the player rules held by the player manager and the app: passed questions per level, coin
 * rewards, paid unlocking, shuffled answer letters and the next unanswered question. State is
 * changed through player() and read back through getters; the first test also builds and inits a
 * new QzPlayerManager to show that the state was saved.
 */
package com.sollatix.app.auquizgame;

import static org.junit.Assert.*;

import com.sollatix.app.auquizgame.model.GameLettersVo;
import com.sollatix.app.auquizgame.util.QzPlayerManager;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class RulesTest extends AppTest {

    @Test
    public void passJoinsSeqsOnceAndRewardsOnlyWhenAsked() {
        player().setCurLevel(2);
        player().passQuestion(3, false);
        player().passQuestion(13, true);
        player().passQuestion(3, false);
        player().passQuestion(1, false);
        // Seq 3, passed twice, is kept once, in pass order; only the call with true pays, so 100
        // plus 10 gives 110.
        assertEquals("3 13 1", player().getCurLevelQuestionState());
        assertEquals("", player().getLevelQuestionState(1));
        assertEquals(110, player().getTotalCoins());

        QzPlayerManager restarted = new QzPlayerManager(app());
        restarted.init();
        assertEquals("3 13 1", restarted.getLevelQuestionState(2));
        assertEquals(110, restarted.getTotalCoins());
    }

    @Test
    public void unlockingChargesThePriceAndUnlockAllOpensEveryLevel() {
        assertTrue(player().isLevelUnlocked(0));
        assertFalse(player().canUnlockLevel());
        player().addCoins(100);
        // The 100 starting coins fall short of the 200 price; after adding 100, the unlock spends
        // all 200.
        assertTrue(player().canUnlockLevel());
        player().unlockLevel(1);
        assertEquals(0, player().getTotalCoins());
        assertTrue(player().isLevelUnlocked(1));
        assertFalse(player().isLevelUnlocked(2));
        player().unlockAllLevels();
        assertTrue(player().isLevelUnlocked(2));
    }

    @Test
    public void seedIndexesPointAtTheAnswerLetters() {
        GameLettersVo letters = player().getShuffledLetters("DARK SEA GREEN");
        assertSame(letters, player().getGameLetters());
        assertEquals(20, letters.getShuffledLetters().size());
        String answer = "DARKSEAGREEN";
        Set<Integer> used = new HashSet<Integer>();
        for (int i = 0; i < answer.length(); i++) {
            int seed = letters.getSeedIndexs()[i];
            assertTrue(used.add(seed));
            // The 12 letters of DARKSEAGREEN sit among 20 shuffled ones, and each seed index names
            // a distinct slot holding the answer letter at that position.
            assertEquals(answer.substring(i, i + 1), letters.getShuffledLetters().get(seed));
        }
        assertEquals(answer.length(), letters.getSeedIndexs().length);
    }

    @Test
    public void nextStarSkipsAnsweredSeqsAndWrapsPast20() {
        player().setCurLevel(2);
        player().passQuestion(3, false);
        player().passQuestion(20, false);
        // With 3 and 20 answered, the search after 19 skips 20 and wraps to 1; after 2 it skips 3
        // and gives 4, staying in category 2.
        assertEquals(1, app().getNextStar(star(2, 19)).getSeq());
        assertEquals(4, app().getNextStar(star(2, 2)).getSeq());
        assertEquals(2, app().getNextStar(star(2, 2)).getCategory_id());
    }
}
