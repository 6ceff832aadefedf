package com.galvedex.haokan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import cn.dahe.hk.HkServer;

/**
 * The server for every test, and a bounded wait for what android-async-http delivers on the main looper.
 */
public class Waits {

    public static void server() throws Exception {
        HkServer.start();
        HkServer.reset();
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
