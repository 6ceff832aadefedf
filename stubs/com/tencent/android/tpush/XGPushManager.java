/* Stand-in for Tencent XG push, a service that is not rebuilt: records that the app registered. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    private static boolean registered;

    public static void registerPush(Context context) {
        registered = true;
    }
}
