/*
 * Robolectric tests for the screen where the user ticks channels grouped under department rows and
 * saves them as subscriptions. Each test starts from Waits.server, drives the activity through
 * views looked up by id and row position, and checks the outcome in three places: the toasts, the
 * activity's finish and result code, and the channel list read back from the server with
 * Waits.post. open() has to come first in every case, because tick() can only reach department
 * rows that the list view has already built.
 */
package com.galvedex.haokan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.haokan.R;
import com.galvedex.haokan.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddTopicsActivityTest {

    @Before
    public void server() throws Exception {
        Waits.server();
    }

    /**
     * Builds and sets up the activity, then holds until the list view has three child rows, one
     * per department, so the callers can reach departments by row index.
     */
    private static AddTopicsActivity open() throws Exception {
        AddTopicsActivity add = Robolectric.buildActivity(AddTopicsActivity.class).setup().get();
        ListView list = (ListView) add.findViewById(R.id.topiclistview);
        Waits.until(() -> list.getChildCount() == 3);
        return add;
    }

    /** The tick of a channel, by department row and place in it. */
    private static CheckBox tick(AddTopicsActivity add, int department, int channel) {
        ListView list = (ListView) add.findViewById(R.id.topiclistview);
        // Channels sit as children of the row's linear container, so a channel is found by its
        // position there, not by its name.
        LinearLayout channels = (LinearLayout) list.getChildAt(department).findViewById(R.id.linear);
        return (CheckBox) channels.getChildAt(channel).findViewById(R.id.addbtn);
    }

    private static void back(AddTopicsActivity add) {
        // Sends the back key straight to onKeyDown, so the activity's own back handling runs.
        add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void departmentsShowTheirChannelsAndTheTicksAreSaved() throws Exception {
        AddTopicsActivity add = open();
        ListView list = (ListView) add.findViewById(R.id.topiclistview);
        assertEquals("新闻", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The tip stays hidden after a list loads without trouble.
        assertEquals(View.GONE, add.findViewById(R.id.tip).getVisibility());
        // At the start, channel 0 of department 0 is ticked and channel 3 of department 2 is not,
        // as the server's subscriptions give them.
        assertTrue(tick(add, 0, 0).isChecked());
        assertFalse(tick(add, 2, 3).isChecked());

        add.findViewById(R.id.btn_save).performClick();
        assertEquals("无需要保存的栏目", ShadowToast.getTextOfLatestToast());

        // The two clicks flip both ticks. After the save, the user's list holds the newly ticked
        // channel and no longer has an entry whose name is the unticked one.
        tick(add, 0, 0).performClick();
        tick(add, 2, 3).performClick();
        add.findViewById(R.id.btn_save).performClick();
        Waits.until(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        String boards = Waits.post("/channel/listByUser", "");
        assertTrue(boards.contains("旅游") && !boards.contains("\"name\":\"要闻\""));

        // After a save with no later changes, back finishes at once with RESULT_OK.
        back(add);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void backWithUnsavedTicksAsksToSaveOrNot() throws Exception {
        AddTopicsActivity add = open();
        // Ticking a channel without saving leaves a change pending, so back opens a dialog instead
        // of finishing.
        tick(add, 1, 0).performClick();
        back(add);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertFalse(add.isFinishing());
        // Choosing cancel closes the screen with RESULT_OK, and the ticked channel is on the
        // server afterwards.
        ask.findViewById(R.id.cancel).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(Waits.post("/channel/listByUser", "").contains("财经"));

        AddTopicsActivity again = open();
        // The same box is now ticked from the step above, so this click unticks it. The title
        // bar's back button leads to the same dialog, and after ok the channel is gone from the
        // server.
        tick(again, 1, 0).performClick();
        again.findViewById(R.id.btn_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(again.isFinishing());
        Waits.until(() -> !Waits.post("/channel/listByUser", "").contains("财经"));

        AddTopicsActivity unchanged = open();
        // With no tick changed, back finishes without a dialog and reports RESULT_CANCELED.
        back(unchanged);
        assertTrue(unchanged.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());
    }

    @Test
    public void aFailedLoadSaysSoAndOfflineTheLastListComesBack() throws Exception {
        // One load while online, so that a last list exists for the offline activity further down.
        open();
        // The block runs inside Waits.failing, and the tip of the activity built there must come
        // to show the fail string.
        Waits.failing(() -> {
            AddTopicsActivity failed = Robolectric.buildActivity(AddTopicsActivity.class).setup().get();
            TextView tip = (TextView) failed.findViewById(R.id.tip);
            Waits.until(() -> failed.getString(R.string.fail).equals(tip.getText().toString()));
        });
        AddTopicsActivity online = open();
        ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network on the ConnectivityManager shadow makes the activity built
        // next see no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        AddTopicsActivity offline = Robolectric.buildActivity(AddTopicsActivity.class).setup().get();
        // Offline, the tip gets the nonet text but stays hidden, and the adapter shows the three
        // departments loaded earlier.
        assertEquals(offline.getString(R.string.nonet), ((TextView) offline.findViewById(R.id.tip)).getText().toString());
        assertEquals(View.GONE, offline.findViewById(R.id.tip).getVisibility());
        assertEquals(3, ((ListView) offline.findViewById(R.id.topiclistview)).getAdapter().getCount());
    }
}
