/* Stand-in for the Umeng SDK, which no registry serves: analytics events go nowhere. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }
}
