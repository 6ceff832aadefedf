/* Stand-in for Tencent XG push, a service that is not rebuilt. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean debug) {
    }
}
