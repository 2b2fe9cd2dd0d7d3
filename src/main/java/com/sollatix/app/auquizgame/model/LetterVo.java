/*
 * Wraps one letter string; BizHelper.letterMap shares a single instance for each capital letter.
 */
package com.sollatix.app.auquizgame.model;

/**
 * One letter that a letter button can hold.
 */
public class LetterVo {
    private String letter;

    public LetterVo(String letter) {
        this.letter = letter;
    }

    public String getLetter() {
        return letter;
    }
}
