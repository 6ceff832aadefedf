/*
 * Holds a board's id, display name and image url. It is serializable with a fixed serialVersionUID
 * so cached copies stay readable.
 */
package com.galvedex.haokan.vo;

import java.io.Serializable;

/**
 * A channel board on the index.
 */
public class BoardItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String imgUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
