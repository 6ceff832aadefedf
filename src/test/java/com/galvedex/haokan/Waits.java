package com.galvedex.haokan;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import cn.dahe.hk.HkServer;

import org.robolectric.util.ReflectionHelpers;

/**
 * The server for every test, and a bounded wait for what android-async-http delivers on the main looper.
 */
public class Waits {

    public static void server() throws Exception {
        // HkServer is started, then reset, so each test begins from the server's initial data.
        HkServer.start();
        HkServer.reset();
    }

    /** A form post to the replacement server, as the app's anonymous reader; gives the answer's text. */
    public static String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://hk.dahe.cn" + path).openConnection();
            // Writing a body makes this request a POST.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                // The "\A" delimiter reads the whole body as one token. An empty body throws
                // NoSuchElementException.
                return in.useDelimiter("\\A").next();
            }
        } catch (java.io.IOException e) {
            // Wrapped in an unchecked exception, so test lambdas can call this without declaring
            // IOException.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the action while every call gets 503 and a page that is not JSON, as from a failing server. */
    public static void failing(ThrowingRunnable action) throws Exception {
        answering(503, "<html>503</html>", action);
    }

    /** Runs the action while every call gets this status and body in place of the server's answer. */
    public static void answering(int status, String body, ThrowingRunnable action) throws Exception {
        HkServer.stop();
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        down.createContext("/", exchange -> {
            // A length of 0 means the body is sent chunked, with no declared length.
            exchange.sendResponseHeaders(status, 0);
            exchange.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        down.start();
        try {
            action.run();
        } finally {
            down.stop(0);
            HkServer.start();
        }
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** Draws the window for a second of frames, as the display would, so that view animations run to their end. */
    public static void drawFrames(View view) {
        Object attachInfo = ReflectionHelpers.getField(view.getRootView(), "mAttachInfo");
        // An offscreen 480 by 800 canvas is used, because only the drawing passes matter, not the
        // pixels.
        Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 60 frames of 17 ms add up to about a second of animation time.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            // Views read the animation clock from the drawing time stored here. Without the update
            // the animations would not move forward between frames.
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            view.getRootView().draw(screen);
        }
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        // At most 200 tries 50 ms apart, about ten seconds in all. The sleep lets the HTTP threads
        // finish, and idle then runs the callbacks they posted.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
