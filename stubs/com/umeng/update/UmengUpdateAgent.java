/* Stand-in for the Umeng SDK, which no registry serves: there is never an update to offer. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
    }
}
