/*
 * Holds the board list read from the JSON key cls and the ad list from hes; either list stays null
 * when its key is absent, because neither field has a default.
 */
package com.galvedex.haokan.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IndexData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("cls")
    private List<BoardItem> boards;

    public List<BoardItem> getBoards() {
        return boards;
    }

    public void setBoards(List<BoardItem> boards) {
        this.boards = boards;
    }
    @SerializedName("hes")
    private List<Ad> ad;

    public List<Ad> getAd() {
        return ad;
    }

    public void setAd(List<Ad> ad) {
        this.ad = ad;
    }

}
