/* Stand-in for the Sohu Cyan comment SDK, a sign-in and comment service that is not rebuilt. */
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {
    void success();

    void error(CyanException e);
}
