/*
 * Serializable data holder for one background category: a name, an id, an opacity, four long
 * fields (count, h, w and order) and twenty-five more string fields with two-letter names. Every
 * member is a plain getter or setter with no validation, so any value is stored exactly as given,
 * including null or a negative number. Nothing is derived or cached, so a getter always returns
 * the last value set or the field's starting value.
 */
package com.solrevel.christmasphotogajrup.photoeditor.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CategoryBackground implements Serializable {
    /**
     * Each two-letter string field from here down to zh starts as "", so its getter returns ""
     * rather than null on a fresh instance; only a setter that passes null changes that.
     */
    private String ar = "";
    /**
     * cat_name is the only string field with no initializer, so getCat_name returns null until
     * setCat_name is called.
     */
    private String cat_name;
    /**
     * count, h, order and w have no initializer and take Java's default of 0 until they are set.
     */
    private long count;
    private String da = "";
    private String de = "";
    private String el = "";
    private String en = "";
    private String es = "";
    private String fa = "";
    private String fr = "";
    private long h;
    private String hi = "";
    /**
     * id also starts as "", so an id that was never set looks the same as one set to "".
     */
    private String id = "";
    private String in = "";
    private String it = "";
    private String iw = "";
    private String ja = "";
    private String ko = "";
    private String ms = "";
    private String nl = "";
    /**
     * opacity is the only long field with a nonzero starting value, 100.
     */
    private long opacity = 100;
    private long order;
    private String pl = "";
    private String pt = "";
    private String ro = "";
    private String ru = "";
    private String sk = "";
    private String sv = "";
    private String th = "";
    private String tr = "";
    private long w;
    private String zh = "";

    public String getAr() {
        return this.ar;
    }

    /**
     * Callers should be ready for null here, unlike the other string getters on a fresh instance.
     */
    public String getCat_name() {
        return this.cat_name;
    }

    public long getCount() {
        return this.count;
    }

    public String getDa() {
        return this.da;
    }

    public String getDe() {
        return this.de;
    }

    public String getEl() {
        return this.el;
    }

    public String getEn() {
        return this.en;
    }

    public String getEs() {
        return this.es;
    }

    public String getFa() {
        return this.fa;
    }

    public String getFr() {
        return this.fr;
    }

    public long getH() {
        return this.h;
    }

    public String getHi() {
        return this.hi;
    }

    public String getId() {
        return this.id;
    }

    public String getIn() {
        return this.in;
    }

    public String getIt() {
        return this.it;
    }

    public String getIw() {
        return this.iw;
    }

    public String getJa() {
        return this.ja;
    }

    public String getKo() {
        return this.ko;
    }

    public String getMs() {
        return this.ms;
    }

    public String getNl() {
        return this.nl;
    }

    public long getOpacity() {
        return this.opacity;
    }

    public long getOrder() {
        return this.order;
    }

    public String getPl() {
        return this.pl;
    }

    public String getPt() {
        return this.pt;
    }

    public String getRo() {
        return this.ro;
    }

    public String getRu() {
        return this.ru;
    }

    public String getSk() {
        return this.sk;
    }

    public String getSv() {
        return this.sv;
    }

    public String getTh() {
        return this.th;
    }

    public String getTr() {
        return this.tr;
    }

    public long getW() {
        return this.w;
    }

    public String getZh() {
        return this.zh;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setDa(String da) {
        this.da = da;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public void setEl(String el) {
        this.el = el;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public void setFa(String fa) {
        this.fa = fa;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public void setH(long h) {
        this.h = h;
    }

    public void setHi(String hi) {
        this.hi = hi;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIn(String in) {
        this.in = in;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public void setIw(String iw) {
        this.iw = iw;
    }

    public void setJa(String ja) {
        this.ja = ja;
    }

    public void setKo(String ko) {
        this.ko = ko;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public void setNl(String nl) {
        this.nl = nl;
    }

    /**
     * Any long is accepted, so a value below 0 or above 100 is stored unchanged.
     */
    public void setOpacity(long opacity) {
        this.opacity = opacity;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setRo(String ro) {
        this.ro = ro;
    }

    public void setRu(String ru) {
        this.ru = ru;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public void setTh(String th) {
        this.th = th;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    /**
     * Like setH, this stores the value as given; nothing here keeps w or h positive.
     */
    public void setW(long w) {
        this.w = w;
    }

    /**
     * This is the last of the twenty-five two-letter string setters; like the others it can store
     * null, after which getZh returns null instead of the starting "".
     */
    public void setZh(String zh) {
        this.zh = zh;
    }
}
