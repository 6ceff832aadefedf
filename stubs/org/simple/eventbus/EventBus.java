/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves: a small real bus.
 * post(event, tag) calls each registered object's @Subscriber methods of that tag whose one
 * parameter takes the event, in the thread their mode names.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event, String tag) {
        for (final Object target : subscribers) {
            // Subscriber methods are found by reflection over the class and each superclass on
            // every post, where the real library looks them up once when the object is registered.
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (final Method m : c.getDeclaredMethods()) {
                    Subscriber s = m.getAnnotation(Subscriber.class);
                    if (s == null || !s.tag().equals(tag) || m.getParameterTypes().length != 1
                            || !accepts(m.getParameterTypes()[0], event)) {
                        continue;
                    }
                    m.setAccessible(true);
                    final Object arg = event;
                    Runnable call = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                m.invoke(target, arg);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    };
                    if (s.mode() == ThreadMode.ASYNC) {
                        new Thread(call).start();
                    } else if (s.mode() == ThreadMode.MAIN) {
                        new Handler(Looper.getMainLooper()).post(call);
                    } else {
                        call.run();
                    }
                }
            }
        }
    }

    private static boolean accepts(Class<?> type, Object event) {
        if (type == boolean.class) {
            return event instanceof Boolean;
        }
        return event == null || type.isInstance(event);
    }
}
