/* Stand-in for the Sohu Cyan comment SDK, a sign-in and comment service that is not rebuilt: keeps the account that is logged in, and drops it on logOut. */
package com.sohu.cyan.android.sdk.api;

import android.content.Context;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;

public class CyanSdk {
    private static final CyanSdk INSTANCE = new CyanSdk();
    private AccountInfo account;

    public static void register(Context context, String appId, String appKey, String redirectUrl, Config config)
            throws CyanException {
    }

    public static CyanSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void setAccountInfo(AccountInfo accountInfo, CallBack callBack) {
        account = accountInfo;
        // This always succeeds at once, while the real SDK signs in remotely and may call error.
        callBack.success();
    }

    public void logOut() throws CyanException {
        account = null;
    }
}
