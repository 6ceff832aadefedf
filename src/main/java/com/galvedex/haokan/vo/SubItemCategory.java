/*
 * One category of sub items as parsed by Gson: a name read from the JSON key depname and a list of
 * SubItem read from ctos.
 */
package com.galvedex.haokan.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubItemCategory implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("depname")
    private String depname;

    public List<SubItem> getChannel() {
        return channel;
    }

    public void setChannel(List<SubItem> channel) {
        this.channel = channel;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    /**
     * Defaults to an empty list, so getChannel() is not null when ctos is absent from the JSON.
     */
    @SerializedName("ctos")
    private List<SubItem> channel = new ArrayList<SubItem>();

}
