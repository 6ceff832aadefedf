/*
 * The status, message and success strings shared by responses. There are getters only, and callers
 * such as FavListAdapter compare success against "1".
 */
package com.galvedex.haokan.vo;

import java.io.Serializable;

/**
 * Fields every response carries: "status", "msg" and "success".
 */
public class BaseVariable implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status;
    private String msg;
    private String success;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSuccess() {
        return success;
    }
}
