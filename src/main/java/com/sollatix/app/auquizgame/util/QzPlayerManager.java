/*
 * Holds the player's progress in the "player" SharedPreferences file and builds the letter choices
 * for each question. init must run first, since every coin and level method reads mPrefs. Each
 * price has a can/do pair: callers check canX before calling X, because the do methods subtract
 * without checking. passQuestion writes under the level given to setCurLevel, and
 * getShuffledLetters keeps its result for getGameLetters.
 */
package com.sollatix.app.auquizgame.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollatix.app.auquizgame.model.GameLettersVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The player's coins, unlocked levels and answered stars, kept in preferences. Levels are
 * numbered by list position (0-based) for unlocking and by category id for answered stars, whose
 * state is the answered seqs separated by single spaces.
 */
public class QzPlayerManager {
    public static final int START_COINS = 100;
    public static final int UNLOCK_LEVEL_PRICE = 200;
    public static final int UNCOVER_LETTER_PRICE = 30;
    public static final int KILL_LETTER_PRICE = 20;
    public static final int SOLVE_QUESTION_PRICE = 80;
    public static final int PASS_QUESTION_REWARD = 10;
    public static final int WATCH_ADS_REWARD = 20;

    /**
     * The number of choice buttons; every question gets exactly this many letters.
     */
    private static final int CHOISE_COUNT = 20;
    private static final String PREFS = "player";
    private static final String KEY_COINS = "coins";
    private static final String KEY_ALL_UNLOCKED = "allLevelsUnlocked";
    private static final String KEY_UNLOCKED = "levelUnlocked_";
    private static final String KEY_STATE = "levelState_";

    private Context mContext;
    private SharedPreferences mPrefs;
    private int curLevel;
    private GameLettersVo gameLetters;
    private Random random = new Random();

    public QzPlayerManager(Context context) {
        mContext = context;
    }

    public void init() {
        mPrefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getTotalCoins() {
        // An unset value reads as START_COINS, so a new player has 100 coins without any write.
        return mPrefs.getInt(KEY_COINS, START_COINS);
    }

    public void addCoins(int coins) {
        // Read-modify-write: adding -30 to a stored 100 saves 70. The sum is stored as it is, even
        // below zero.
        mPrefs.edit().putInt(KEY_COINS, getTotalCoins() + coins).apply();
    }

    public boolean isLevelUnlocked(int level) {
        // Level 0 is always open, and the all-levels flag opens every level without its own key.
        return level == 0 || mPrefs.getBoolean(KEY_ALL_UNLOCKED, false)
                || mPrefs.getBoolean(KEY_UNLOCKED + level, false);
    }

    public boolean canUnlockLevel() {
        return getTotalCoins() >= UNLOCK_LEVEL_PRICE;
    }

    public void unlockLevel(int level) {
        // Charges the price without checking the balance; canUnlockLevel is the check.
        addCoins(-UNLOCK_LEVEL_PRICE);
        mPrefs.edit().putBoolean(KEY_UNLOCKED + level, true).apply();
    }

    public void unlockAllLevels() {
        mPrefs.edit().putBoolean(KEY_ALL_UNLOCKED, true).apply();
    }

    public void setCurLevel(int level) {
        curLevel = level;
    }

    public String getCurLevelQuestionState() {
        return getLevelQuestionState(curLevel);
    }

    public String getLevelQuestionState(int level) {
        return mPrefs.getString(KEY_STATE + level, "");
    }

    /**
     * Adds seq to the current level's state once, and credits the pass reward when asked.
     */
    public void passQuestion(int seq, boolean reward) {
        String state = getCurLevelQuestionState();
        // Whole seqs are compared, so seq 1 is not found inside "11". An empty state splits into
        // one empty string and matches nothing.
        if (!Arrays.asList(state.split(" ")).contains(String.valueOf(seq))) {
            // Example: state "3" with seq 5 gives "3 5", and state "" with seq 5 gives "5".
            state = state.length() == 0 ? String.valueOf(seq) : state + " " + seq;
            mPrefs.edit().putString(KEY_STATE + curLevel, state).apply();
        }
        // The reward is paid even when seq was already in the state.
        if (reward) {
            addCoins(PASS_QUESTION_REWARD);
        }
    }

    /**
     * The name's letters without spaces, topped up with random letters to twenty and shuffled.
     * The result is kept for getGameLetters.
     */
    public GameLettersVo getShuffledLetters(String name) {
        List<String> letters = new ArrayList<String>();
        // Spaces are removed so word gaps get no choice; every other character is kept as it is.
        for (char c : name.replace(" ", "").toCharArray()) {
            letters.add(String.valueOf(c));
        }
        // Sized before the filler letters are added, so there is one entry per answer letter.
        int[] seedIndexs = new int[letters.size()];
        while (letters.size() < CHOISE_COUNT) {
            // Filler letters are random capitals and may repeat answer letters.
            letters.add(String.valueOf((char) ('A' + random.nextInt(26))));
        }

        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < CHOISE_COUNT; i++) {
            order.add(i);
        }
        // order is a permutation of 0 to 19: letter i goes to choice order[i].
        Collections.shuffle(order, random);

        String[] shuffled = new String[CHOISE_COUNT];
        for (int i = 0; i < CHOISE_COUNT; i++) {
            // Example: name RED with order starting [7, 0, 12] puts R at choice 7, E at 0 and D at
            // 12, and the next loop makes seedIndexs [7, 0, 12]. A name with more than twenty
            // non-space characters makes order.get throw there.
            shuffled[order.get(i)] = letters.get(i);
        }
        for (int i = 0; i < seedIndexs.length; i++) {
            seedIndexs[i] = order.get(i);
        }
        // Arrays.asList gives a fixed-size list over shuffled: its entries can be set but not
        // added or removed.
        gameLetters = new GameLettersVo(Arrays.asList(shuffled), seedIndexs);
        return gameLetters;
    }

    public GameLettersVo getGameLetters() {
        return gameLetters;
    }

    public boolean canUncoverLetter() {
        return getTotalCoins() >= UNCOVER_LETTER_PRICE;
    }

    public void uncoverLetter() {
        addCoins(-UNCOVER_LETTER_PRICE);
    }

    public boolean canKillLetter() {
        return getTotalCoins() >= KILL_LETTER_PRICE;
    }

    public void killLetter() {
        addCoins(-KILL_LETTER_PRICE);
    }

    public boolean canSolveQuestion() {
        return getTotalCoins() >= SOLVE_QUESTION_PRICE;
    }

    public void solveQuestion() {
        addCoins(-SOLVE_QUESTION_PRICE);
    }

    public void watchAds() {
        addCoins(WATCH_ADS_REWARD);
    }
}
