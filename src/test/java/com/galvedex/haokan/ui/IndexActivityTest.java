/*
 * Robolectric tests that start IndexActivity against the local server from Waits.server() and
 * check its behaviour. They cover how the subscribed boards fill the pager's grids and how clicks
 * open other screens. They also check that a board order changed by dragging is saved and
 * reloaded, how failed and offline loads are reported, when the boards reload, and that two back
 * presses finish open activities. start() runs before each test and leaves a live activity whose
 * pager already holds two grids. The helpers find those grids, read their board names, build touch
 * events and pop the intents the activity started.
 */
package com.galvedex.haokan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;
import com.galvedex.haokan.Waits;
import com.galvedex.haokan.vo.BoardItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    /**
     * Kept alongside the activity so a test can drive its lifecycle, as the pause and resume that
     * trigger a reload.
     */
    private ActivityController<IndexActivity> controller;
    private IndexActivity index;

    @Before
    public void start() throws Exception {
        // The server is started before setup(), because the test then waits for boards to appear
        // without doing anything else.
        Waits.server();
        controller = Robolectric.buildActivity(IndexActivity.class).setup();
        index = controller.get();
        // With the ten boards of the first test, a first page of six leaves four for a second
        // grid, so two grids mean the first load has finished.
        Waits.until(() -> grids().size() == 2);
    }

    @Test
    public void boardsFillSixThenEightAPageAndOpenTheirScreens() {
        assertEquals(List.of("要闻", "郑州", "国内", "国际", "财经", "汽车"), names(grids().get(0)));
        assertEquals(List.of("房产", "美食", "体育", "娱乐"), names(grids().get(1)));

        DynamicGridView first = grids().get(0);
        // Position 1 is "郑州", whose id the server gives as "2".
        first.performItemClick(first.getChildAt(1), 1, 1);
        assertEquals("2", next(ArticleListActivity.class).getStringExtra("id"));
        // next() pops started intents in order, so each click must be followed by exactly one
        // next() for the checks to line up.
        index.findViewById(R.id.home).performClick();
        assertEquals("http://hk.dahe.cn/news/101.html", next(NewsDetailActivity.class).getStringExtra("url"));
        index.findViewById(R.id.search).performClick();
        next(SearchActivity.class);
        index.findViewById(R.id.saved).performClick();
        next(FavListActivity.class);
        index.findViewById(R.id.setting).performClick();
        next(SettingActivity.class);
    }

    @Test
    public void aDroppedBoardOrderIsSavedAndLoadedBack() throws Exception {
        DynamicGridView first = grids().get(0);
        // A long click on position 0 picks up the first board, then a move and release over the
        // centre of child 1 drop it there, swapping the first two boards.
        first.getOnItemLongClickListener().onItemLongClick(first, first.getChildAt(0), 0, 0);
        View target = first.getChildAt(1);
        first.onTouchEvent(touch(MotionEvent.ACTION_MOVE, target));
        first.onTouchEvent(touch(MotionEvent.ACTION_UP, target));
        assertTrue(index.tosave);
        // A tag of 1 on the search button goes with tosave, and it makes the next click at 79 save
        // the order instead of opening search.
        assertEquals(1, index.findViewById(R.id.search).getTag());

        index.findViewById(R.id.search).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved order is checked on the server rather than in the adapter, so the test proves
        // the sort call arrived.
        Waits.until(() -> {
            String boards = Waits.post("/channel/listByUser", "");
            return boards.indexOf("郑州") < boards.indexOf("要闻");
        });
        // Refreshing reloads from the server, so "郑州" leading afterwards shows the order came back
        // from the server.
        index.findViewById(R.id.refresh).performClick();
        Waits.until(() -> names(grids().get(0)).get(0).equals("郑州"));
        assertEquals("要闻", names(grids().get(0)).get(1));
    }

    @Test
    public void aMovedBoardOpensItsOwnArticles() {
        DynamicGridView other = grids().get(1);
        // The same drag, in the second grid, swaps its first two boards.
        other.getOnItemLongClickListener().onItemLongClick(other, other.getChildAt(0), 0, 0);
        other.onTouchEvent(touch(MotionEvent.ACTION_MOVE, other.getChildAt(1)));
        other.onTouchEvent(touch(MotionEvent.ACTION_UP, other.getChildAt(1)));
        // Position 0 now holds the board that was second, so id "8" shows the click follows the
        // adapter's current order, not the order first loaded.
        other.performItemClick(other.getChildAt(0), 0, 0);
        assertEquals("8", next(ArticleListActivity.class).getStringExtra("id"));
    }

    @Test
    public void aFailedLoadSaysSoAndOfflineTheLastGoodLoadComesBack() throws Exception {
        TextView tip = (TextView) index.findViewById(R.id.tip);
        // Inside Waits.failing the refresh cannot reach the server, and the tip must show the fail
        // string.
        Waits.failing(() -> {
            index.findViewById(R.id.refresh).performClick();
            Waits.until(() -> index.getString(R.string.fail).equals(tip.getText().toString()));
        });

        ConnectivityManager cm = (ConnectivityManager) index.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity reports being offline instead of making a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        Waits.post("/channel/subscriptByOne/2", "cid=1");
        index.findViewById(R.id.refresh).performClick();
        assertEquals("无法连接到网络", tip.getText().toString());
        Waits.until(() -> grids().size() == 2);
        assertEquals("要闻", names(grids().get(0)).get(0));
    }

    @Test
    public void addingChannelsOrALogoutLoadsTheBoardsAgain() throws Exception {
        // Unsubscribes channel 1 on the server, so the reload after the add screen returns must
        // start with "郑州".
        Waits.post("/channel/subscriptByOne/2", "cid=1");
        index.findViewById(R.id.add).performClick();
        Intent add = next(AddTopicsActivity.class);
        // Delivers RESULT_OK as if AddTopicsActivity had finished, which is what makes the
        // activity load again.
        shadowOf(index).receiveResult(add, Activity.RESULT_OK, null);
        Waits.until(() -> names(grids().get(0)).get(0).equals("郑州"));

        Waits.post("/channel/subscriptByOne/2", "cid=2");
        AppApplication.isIndexRefresh = true;
        controller.pause().resume();
        Waits.until(() -> names(grids().get(0)).get(0).equals("国内"));
        assertEquals(false, AppApplication.isIndexRefresh);
    }

    @Test
    public void backTwiceClosesEveryScreen() {
        // A second live activity, so the test can show that the second back press finishes it as
        // well as the index.
        Activity other = Robolectric.buildActivity(SettingActivity.class).setup().get();
        index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!index.isFinishing());
        index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(index.isFinishing());
        assertTrue(other.isFinishing());
    }

    private Intent next(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the started
        // screens in order.
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static MotionEvent touch(int action, View over) {
        long now = SystemClock.uptimeMillis();
        // Places the event at the view's centre in its parent's coordinates, with down and event
        // time equal and no meta keys.
        return MotionEvent.obtain(now, now, action, over.getLeft() + over.getWidth() / 2f, over.getTop() + over.getHeight() / 2f, 0);
    }

    private List<DynamicGridView> grids() {
        List<DynamicGridView> found = new ArrayList<>();
        // The pager's whole view tree is walked, so the grids on both pages are found.
        collect(index.findViewById(R.id.pager), found);
        // the first page's grid sits beside the banner
        found.sort(Comparator.comparing(grid -> ((View) grid.getParent()).findViewById(R.id.home) == null));
        return found;
    }

    private static void collect(View view, List<DynamicGridView> into) {
        // A grid is collected without descending into it, since only the grids themselves are
        // wanted.
        if (view instanceof DynamicGridView) {
            into.add((DynamicGridView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<String> names(DynamicGridView grid) {
        List<String> names = new ArrayList<>();
        // Reads the adapter, not child views, so boards not laid out on screen are counted too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((BoardItem) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
