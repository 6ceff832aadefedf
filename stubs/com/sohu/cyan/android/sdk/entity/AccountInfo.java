/* Stand-in for the Sohu Cyan comment SDK, a sign-in and comment service that is not rebuilt: the account the app logs in. */
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
    public String isv_refer_id;
    public String nickname;
}
