/*
 * The first test starts the server, lets the splash's timers run, and checks that IndexActivity
 * comes next. It then builds that screen from the same intent and polls until the window holds at
 * least one board title. The second test closes the splash before its wait ends and checks that
 * nothing else is started. Board names come from a recursive walk that collects the text of each
 * TextView with id title.
 */
package com.galvedex.haokan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvedex.haokan.ui.AppStartActivity;
import com.galvedex.haokan.ui.IndexActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone's launcher does, with the replacement server running: the splash, then
 * the index with the boards from the server. Prints the board names and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void startsOnTheIndexWithTheBoards() throws Exception {
        // Must run before the splash, so that the index's requests find the server up.
        Waits.server();
        AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // Advances the main looper by three seconds, running whatever the splash posted with a
        // delay within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the splash sent, so that IndexActivity receives the same extras.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        View decor = index.getWindow().getDecorView();
        List<String> boards = new ArrayList<>();
        // Polls up to 200 times at 50 ms, idling the looper each time. boardNames clears the list
        // first, so it holds only the latest walk.
        Waits.until(() -> !boardNames(decor, boards).isEmpty());
        System.out.println("Boards on screen: " + boards);
        assertFalse(boards.isEmpty());

        // The decor has a size because setup ran layout; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void backOnTheSplashOpensNothing() {
        ActivityController<AppStartActivity> splash = Robolectric.buildActivity(AppStartActivity.class).setup();
        // Finishes and destroys the splash before its delay ends. Idling afterwards then checks
        // that no pending start still fires.
        splash.get().finish();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static List<String> boardNames(View view, List<String> into) {
        into.clear();
        collect(view, into);
        return into;
    }

    private static void collect(View view, List<String> into) {
        // Any TextView with id title counts, wherever it sits in the tree.
        if (view.getId() == R.id.title && view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }
}
