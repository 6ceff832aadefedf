/*
 * Keeps open activities in a stack so they can be closed together: clear() calls finish() on every
 * held activity, then empties the stack, while remove() only forgets one.
 */
package com.galvedex.haokan.util;

import android.app.Activity;

import java.util.Stack;

public final class ActivityStack {

    private Stack<Activity> inner;

    public ActivityStack(Activity first) {
        this();
        inner.add(first);
    }

    public ActivityStack() {
        inner = new Stack<Activity>();
    }

    public void add(Activity activity) {
        inner.add(activity);
    }

    public void remove(Activity activity) {
        inner.remove(activity);
    }

    public void clear() {
        for (Activity activity : inner) {
            activity.finish();
        }
        inner.clear();
    }
}
