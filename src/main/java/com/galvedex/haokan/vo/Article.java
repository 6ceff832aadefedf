/*
 * Holds an article's id, title, image, link, keyword, publish time, source and layout size as
 * strings, plus an ad flag. Only store and pracis can be changed after construction. isVertical
 * turns the height and width strings into an aspect test.
 */
package com.galvedex.haokan.vo;

import java.io.Serializable;

/**
 * One news article as the server sends it; every field is a string.
 */
public class Article implements Serializable {
    private static final long serialVersionUID = 1L;
    private String newsid;
    private String title;
    private String img;
    private String url;
    private String keyword;
    private String pubtime;
    private String source;
    private String store;
    private String pracis;
    private String subsumary;
    private String height;
    private String width;
    /**
     * The one field that is not a string.
     */
    private boolean ad;

    public String getNewsid() {
        return newsid;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPubtime() {
        return pubtime;
    }

    public String getSource() {
        return source;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getPracis() {
        return pracis;
    }

    public void setPracis(String pracis) {
        this.pracis = pracis;
    }

    public String getSubsumary() {
        return subsumary;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }

    public boolean isAd() {
        return ad;
    }

    /**
     * 竖图: height/width of at least 1.2, the same rule ArticleListActivity.group pairs by.
     */
    public boolean isVertical() {
        // Both strings are parsed as floats. Height "600" and width "400" give 1.5, which is
        // vertical; "480" and "400" give exactly 1.2, which is also vertical. A null or
        // non-numeric value throws. A width of "0" gives Infinity (vertical), unless the height is
        // also "0", which gives NaN (not vertical).
        return Float.valueOf(height) / Float.valueOf(width) >= 1.2f;
    }
}
