/*
 * Holds a channel's id, name, image url and subscription status.
 */
package com.galvedex.haokan.vo;

import java.io.Serializable;

/**
 * A channel that can be subscribed: status 1 subscribed, 0 not.
 */
public class SubItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String imgUrl;
    private int status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The only mutator. AddTopicsAdapter flips it between 0 and 1, and getAdd collects the ids
     * whose status is 1.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
