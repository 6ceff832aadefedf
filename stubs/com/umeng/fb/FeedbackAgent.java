/* Stand-in for the Umeng SDK, which no registry serves: feedback sync does nothing. */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }
}
