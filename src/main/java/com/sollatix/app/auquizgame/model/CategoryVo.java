/*
 * Holds one category row as read by QzDatabase.queryAllCategories: its id, its display name and an
 * image path. BizHelper.getCategoryCoverPath puts the assets prefix before that path.
 */
package com.sollatix.app.auquizgame.model;

import java.io.Serializable;

/**
 * One category row of the database. Serializable so that it travels in an Intent.
 */
public class CategoryVo implements Serializable {
    private int id;
    private String name;
    private String image;

    public CategoryVo(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
