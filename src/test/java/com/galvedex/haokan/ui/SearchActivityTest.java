/*
 * Robolectric tests of SearchActivity against the local server. A keyword fills a horizontal list
 * of matching channels and a pager of matching news, and each container is shown only when it has
 * results. The tests check subscribing from a channel's checkbox, opening a channel, and the like,
 * save, share, open and long-press actions on a news page. Before each test a fresh activity is
 * built and its two result views are kept. find() types a keyword and presses the search button,
 * and shown() reads a view's visibility.
 */
package com.galvedex.haokan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galvedex.haokan.R;
import com.galvedex.haokan.Waits;
import com.galvedex.haokan.widget.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity search;
    private HorizontalListView category;
    private ViewPager news;

    @Before
    public void start() throws Exception {
        // The server must be running before the activity is built, since every search goes to it.
        Waits.server();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        category = (HorizontalListView) search.findViewById(R.id.category);
        news = (ViewPager) search.findViewById(R.id.news);
    }

    private void find(String keyword) {
        ((EditText) search.findViewById(R.id.content)).setText(keyword);
        // The click searches with whatever text the field holds at that moment.
        search.findViewById(R.id.search).performClick();
    }

    private boolean shown(int id) {
        return search.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aKeywordFindsChannelsAndNewsAndSubscribesFromThem() throws Exception {
        find("郑州");
        // The server matches channels by name and news by title or keyword, so "郑州" gives one
        // channel and 25 news items.
        Waits.until(() -> category.getChildCount() == 1 && news.getAdapter().getCount() == 25);
        assertTrue(shown(R.id.category_container) && shown(R.id.news_container));
        View channel = category.getChildAt(0);
        assertEquals("郑州", ((TextView) channel.findViewById(R.id.cat_name)).getText().toString());
        CheckBox subscribed = (CheckBox) channel.findViewById(R.id.addbtn);
        // Starts checked because a new reader on the server is subscribed to the first ten
        // channels in its data.
        assertTrue(subscribed.isChecked());

        // Each click is checked against the server's channel list, first for the removal and then
        // for the new subscription.
        subscribed.performClick();
        Waits.until(() -> !Waits.post("/channel/listByUser", "").contains("郑州"));
        subscribed.performClick();
        Waits.until(() -> Waits.post("/channel/listByUser", "").contains("郑州"));

        long now = SystemClock.uptimeMillis();
        float x = channel.getLeft() + 5, y = channel.getTop() + 5;
        // A 50 ms tap 5 px inside the channel's top-left corner, sent through the list's own touch
        // handling instead of a click helper.
        category.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        category.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("id"));

        // News pages are found by a tag equal to their position, so tag 0 is the first result.
        View page = news.findViewWithTag(0);
        assertEquals("郑州新闻第1条", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("郑州", ((TextView) page.findViewById(R.id.cat_name)).getText().toString());
        assertEquals("大河网", ((TextView) page.findViewById(R.id.source)).getText().toString());

        ((EditText) search.findViewById(R.id.content)).setText("国际");
        ((EditText) search.findViewById(R.id.content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard's search action runs the same search as the button, and its results replace
        // the earlier channel and news lists.
        Waits.until(() -> category.getChildCount() == 1
                && "国际".equals(((TextView) category.getChildAt(0).findViewById(R.id.cat_name)).getText().toString()));
        Waits.until(() -> "国际新闻第1条".equals(((TextView) news.findViewWithTag(0).findViewById(R.id.title)).getText().toString()));
    }

    @Test
    public void emptyContainersStayHiddenAndNothingGoesOutForNoKeyword() throws Exception {
        assertFalse(shown(R.id.category_container) || shown(R.id.news_container));
        find("");
        // Running every task queued on the main looper makes sure nothing was posted for the empty
        // keyword before the containers are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(R.id.category_container) || shown(R.id.news_container));

        // "新闻" matches news but no channel name, so only the news container appears.
        find("新闻");
        Waits.until(() -> shown(R.id.news_container));
        assertFalse(shown(R.id.category_container));
        // A failed search hides the news container left from the previous search, and the channel
        // container stays hidden.
        Waits.failing(() -> {
            find("要闻");
            Waits.until(() -> !shown(R.id.news_container));
        });
        assertFalse(shown(R.id.category_container));

        search.findViewById(R.id.back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aNewsPageOffersTheArticleActions() throws Exception {
        // The full title matches exactly one news item, so the pager holds a single page.
        find("旅游新闻第1条");
        Waits.until(() -> news.getAdapter().getCount() == 1);
        View page = news.findViewWithTag(0);

        page.findViewById(R.id.zan_img).performClick();
        Waits.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // Each icon must switch to its active drawable once the server confirms the action.
        assertEquals(R.drawable.action_like_active, ArticleListActivityTest.drawn(page, R.id.zan_img));
        page.findViewById(R.id.collect_img).performClick();
        Waits.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.action_saved, ArticleListActivityTest.drawn(page, R.id.collect_img));
        // Page 1 of the saved list shows the favourite was recorded on the server.
        assertTrue(Waits.post("/news/mystore/1", "").contains("\"newsid\":\"1201\""));
        // With nid 0 the list starts at the newest item of channel 12, and pracis "1" is the like
        // just recorded.
        assertTrue(Waits.post("/news/last", "cid=12&nid=0&len=1").contains("\"pracis\":\"1\""));

        page.findViewById(R.id.share_img).performClick();
        // Share starts an activity carrying the article's title, and a plain click opens the
        // article's url.
        assertEquals("旅游新闻第1条", shadowOf(search).getNextStartedActivity().getStringExtra("title"));
        page.performClick();
        assertEquals("http://hk.dahe.cn/news/1201.html", shadowOf(search).getNextStartedActivity().getStringExtra("url"));

        View mask = page.findViewById(R.id.share_mask);
        // A long press shows the share mask, and clicking the mask hides it again.
        page.performLongClick();
        assertEquals(View.VISIBLE, mask.getVisibility());
        mask.performClick();
        // Frames are drawn before the check, so that the mask has finished hiding and is GONE.
        Waits.drawFrames(mask);
        assertEquals(View.GONE, mask.getVisibility());
    }
}
