/*
 * Holds one category record as the database delivers it, mapped through the public getters and
 * setters, and can be kept whole in serialized caches.
 */
package com.solrevel.christmasphotogajrup.photoeditor.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A sticker category as the database lists it: its id, title and icon, in "order". Serializable,
 * since the category lists are cached in AppPrefs.
 */
@Keep
public class CategoryModel implements Serializable {
    private String cat_id = "";
    private String title = "";
    private String image = "";
    private long order;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * order only has a setter, which the database mapping calls when it reads the record.
     */
    public void setOrder(long order) {
        this.order = order;
    }
}
