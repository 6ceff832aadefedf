/*
 * Holds a banner's id, type, target url, image url and news title. It has getters only, so the
 * values come from however the object is built, for example by deserialization.
 */
package com.galvedex.haokan.vo;

import java.io.Serializable;

/**
 * The index banner; type "2" opens a news page.
 */
public class Ad implements Serializable {
    /**
     * A fixed serialVersionUID keeps copies written by Java serialization readable after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String type;
    private String url;
    private String imgurl;
    private String newsTitle;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getNewsTitle() {
        return newsTitle;
    }
}
