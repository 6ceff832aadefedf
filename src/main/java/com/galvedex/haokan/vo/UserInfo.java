/*
 * Holds the logged-in user's uid, user name and phone, read-only through getters.
 */
package com.galvedex.haokan.vo;

import java.io.Serializable;

/**
 * The logged-in user.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uid;
    private String username;
    private String phone;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }
}
