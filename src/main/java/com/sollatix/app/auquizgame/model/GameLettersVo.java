/*
 * Pairs the twenty shuffled choice letters built by QzPlayerManager.getShuffledLetters with where
 * each answer letter lies among them. With this the game can find the right choice for any slot,
 * in answer order.
 */
package com.sollatix.app.auquizgame.model;

import java.util.List;

/**
 * The twenty choice letters of one question. seedIndexs[i] is the choice index that holds letter i
 * of the answer.
 */
public class GameLettersVo {
    private List<String> shuffledLetters;
    private int[] seedIndexs;

    public GameLettersVo(List<String> shuffledLetters, int[] seedIndexs) {
        this.shuffledLetters = shuffledLetters;
        this.seedIndexs = seedIndexs;
    }

    public List<String> getShuffledLetters() {
        return shuffledLetters;
    }

    public int[] getSeedIndexs() {
        return seedIndexs;
    }
}
