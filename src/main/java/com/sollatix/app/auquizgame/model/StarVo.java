/*
 * Holds one star row read from QzDatabase, plus a checked flag that the table does not store.
 */
package com.sollatix.app.auquizgame.model;

import java.io.Serializable;

/**
 * One star (picture and name) of a category. Serializable so that it travels in an Intent.
 */
public class StarVo implements Serializable {
    private int category_id;
    private int seq;
    private String name;
    private String author;
    private String image;
    /**
     * False for every row read from the database. The category screen sets it for answered stars,
     * and a checked star opens the game showing its name instead of the letter puzzle.
     */
    private boolean checked;

    public StarVo(int category_id, int seq, String name, String author, String image) {
        this.category_id = category_id;
        this.seq = seq;
        this.name = name;
        this.author = author;
        this.image = image;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getSeq() {
        return seq;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage() {
        return image;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
