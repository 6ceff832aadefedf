package com.galvedex.haokan.vo;

import java.io.Serializable;

/**
 * An entry of FavVariable's "data" list.
 */
public class FavItem implements Serializable {
    /**
     * With no fields, only the type of an entry is kept.
     */
    private static final long serialVersionUID = 1L;
}
