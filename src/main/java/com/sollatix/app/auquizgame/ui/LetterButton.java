/*
 * A button that shows one LetterVo and keeps the game's bookkeeping for it. It records whether it
 * is a blank gap, whether it is drawn gray, and the link between a slot and its choice. setLetter,
 * setBlank and setGray all repaint the background, so the last of them called decides the color.
 */
package com.sollatix.app.auquizgame.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.sollatix.app.auquizgame.R;
import com.sollatix.app.auquizgame.model.LetterVo;

/**
 * A question slot or a choice button of the game. A question slot remembers the choice index its
 * letter came from; a choice button remembers the slot its letter went to.
 */
public class LetterButton extends Button {
    private LetterVo letter;
    private boolean blank;
    private boolean gray;
    /**
     * Holds 0 until it is set, and 0 is also a valid choice index.
     */
    private int choise;
    private LetterButton otherButton;

    public LetterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the letter, or nothing for null. The button becomes a visible, non-blank slot.
     */
    public void setLetter(LetterVo letter) {
        this.letter = letter;
        blank = false;
        setText(letter == null ? "" : letter.getLetter());
        setVisibility(VISIBLE);
        setBackgroundResource(gray ? R.color.quiz_gray : R.color.quiz_white);
    }

    public LetterVo getLetter() {
        return letter;
    }

    /**
     * A blank slot is the gap between two words and never holds a letter.
     */
    public void setBlank(boolean blank) {
        // setLetter runs first because it clears the blank flag and paints the normal background.
        // The flag and the transparent background are applied after it, so setBlank(false) leaves
        // an empty, visible slot.
        setLetter(null);
        this.blank = blank;
        if (blank) {
            setBackgroundResource(android.R.color.transparent);
        }
    }

    public boolean isBlank() {
        return blank;
    }

    public void setGray(boolean gray) {
        this.gray = gray;
        setBackgroundResource(gray ? R.color.quiz_gray : R.color.quiz_white);
    }

    public void setChoise(int choise) {
        this.choise = choise;
    }

    public int getChoise() {
        return choise;
    }

    public void setOtherButton(LetterButton otherButton) {
        this.otherButton = otherButton;
    }

    public LetterButton getOtherButton() {
        return otherButton;
    }
}
