/*
 * Serializable holder for one background entry: seven string or primitive long fields plus three
 * boxed Long fields. Each field has a plain getter and setter that store values as given, with no
 * checks. The string fields start as "" rather than null.
 */
package com.solrevel.christmasphotogajrup.photoeditor.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BackgroundModel implements Serializable {
    private String align = "";
    private String id = "";
    /**
     * mode starts at 2 and png at 0; being primitive, they can never be null.
     */
    private long mode = 2;
    private long png = 0;
    private String size = "";
    private String turl = "";
    private String url = "";
    /**
     * isads, isedit and color start at 1, 1 and 2 but are boxed, so their setters accept null, and
     * a caller that unboxes a getter result after that gets a NullPointerException.
     */
    private Long isads = 1L;
    private Long isedit = 1L;
    private Long color = 2L;

    public String getAlign() {
        return align;
    }

    public Long getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public Long getIsads() {
        return isads;
    }

    public Long getIsedit() {
        return isedit;
    }

    public long getMode() {
        return mode;
    }

    public long getPng() {
        return png;
    }


    public String getSize() {
        return size;
    }

    public String getTurl() {
        return turl;
    }

    public String getUrl() {
        return url;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setColor(Long color) {
        this.color = color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsads(Long isads) {
        this.isads = isads;
    }

    public void setIsedit(Long isedit) {
        this.isedit = isedit;
    }

    public void setMode(long mode) {
        this.mode = mode;
    }

    public void setPng(long png) {
        this.png = png;
    }


    public void setSize(String size) {
        this.size = size;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
