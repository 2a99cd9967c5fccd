/*
 * Plain holder for a category name and two long flags, isads and ispro, with getters and setters
 * that store values unchanged; both flags start at 1 and cat_name starts null.
 */
package com.solrevel.christmasphotogajrup.photoeditor.filteronline;

import androidx.annotation.Keep;

@Keep
public class FilterModel {
    private String cat_name;
    private long isads = 1;
    private long ispro = 1;

    public String getCat_name() {
        return this.cat_name;
    }

    public long getIsads() {
        return this.isads;
    }

    public long getIspro() {
        return this.ispro;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setIsads(long isads) {
        this.isads = isads;
    }

    public void setIspro(long ispro) {
        this.ispro = ispro;
    }
}
