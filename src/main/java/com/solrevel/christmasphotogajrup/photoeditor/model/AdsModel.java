/*
 * Mutable holder for three strings, name, turl and url, all null until set.
 */
package com.solrevel.christmasphotogajrup.photoeditor.model;

import androidx.annotation.Keep;

@Keep
public class AdsModel {
    /**
     * The fields are public and also have accessors, so direct writes and setter calls change the
     * same value.
     */
    public String name;
    public String turl;
    public String url;

    public String getName() {
        return this.name;
    }

    public String getTurl() {
        return this.turl;
    }

    public String getUrl() {
        return this.url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
