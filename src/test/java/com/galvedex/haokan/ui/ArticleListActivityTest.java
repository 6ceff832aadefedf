/*
 * Robolectric tests for the channel screen, which lays a channel's articles out over ViewPager
 * pages, one ListView per page, each tagged with its position. Every test starts with
 * Waits.server, opens the activity with a channel id, and reads what is shown through pages(),
 * which turns the pages the pager holds into lists of article ids. Server state set beforehand
 * with Waits.post decides how rows come out: saved, liked or disliked. The tests cover paging,
 * loading further articles, refresh, offline reloads, the actions on each row, the reuse of row
 * views and the ad row's banner.
 */
package com.galvedex.haokan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.haokan.R;
import com.galvedex.haokan.Waits;
import com.galvedex.haokan.vo.Article;
import com.qq.e.ads.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest {

    @Before
    public void server() throws Exception {
        Waits.server();
    }

    /**
     * The channel id goes in as the "id" extra. The activity is returned straight after setup, so
     * callers must wait for its pages themselves.
     */
    static ArticleListActivity open(String id) {
        Intent intent = new Intent().putExtra("id", id);
        return Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
    }

    static ViewPager pager(ArticleListActivity list) {
        return (ViewPager) list.findViewById(R.id.pager);
    }

    /** Shows the loaded channel's third page and gives its rows. */
    static ListView thirdPage(ArticleListActivity list) throws InterruptedException {
        ViewPager pager = pager(list);
        // Page 2 exists only once the first articles have loaded, so the switch waits for any
        // pages at all.
        Waits.until(() -> pager.getAdapter().getCount() > 0);
        pager.setCurrentItem(2);
        // Running the main looper lets the pager build page 2's view before findViewWithTag looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) pager.findViewWithTag(2);
    }

    /** The articles of the pages that the pager holds now, by page. */
    static List<List<String>> pages(ViewPager pager) {
        // One id list per pager position. A position whose view isn't built gives a null list and
        // so an empty entry, so only the pages the pager holds now show ids.
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            ListView list = (ListView) pager.findViewWithTag(i);
            List<String> ids = new ArrayList<>();
            for (int j = 0; list != null && j < list.getAdapter().getCount(); j++) {
                ids.add(((Article) list.getAdapter().getItem(j)).getNewsid());
            }
            pages.add(ids);
        }
        return pages;
    }

    @Test
    public void aChannelShowsItsArticlesInPagesAndLoadsTheNextOnes() throws Exception {
        ArticleListActivity list = open("1");
        ViewPager pager = pager(list);
        Waits.until(() -> pager.getAdapter().getCount() > 0);
        // 20 articles: every third is tall and stands alone, the wide ones go in pairs
        assertEquals(13, pager.getAdapter().getCount());
        assertEquals(List.of("101", "102"), pages(pager).get(0));
        assertEquals(List.of("103"), pages(pager).get(1));
        View row = ((ListView) pager.findViewWithTag(0)).getChildAt(0);
        assertEquals("要闻新闻第1条", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("要闻", ((TextView) row.findViewById(R.id.cat_name)).getText().toString());
        assertEquals("大河网", ((TextView) row.findViewById(R.id.source)).getText().toString());
        // The publish time is shown as MM/dd in the default time zone, so the expected text is
        // built with the same format.
        assertEquals(new java.text.SimpleDateFormat("MM/dd").format(new java.util.Date(1764996340000L)),
                ((TextView) row.findViewById(R.id.pubtime)).getText().toString());
        // a refresh shows what changed since on the pages already built
        Waits.post("/news/store/1/101", "");
        // The refresh must rebind the pages already built, so the first article of page 0 shows
        // the save just made on the server.
        list.findViewById(R.id.refresh).performClick();
        Waits.until(() -> "1".equals(((Article) ((ListView) pager.findViewWithTag(0)).getAdapter().getItem(0)).getStore()));

        // Going near the last page loads the next articles. With ids up to 125, 121 stands alone
        // on page 13, 122 and 123 share page 14, 124 stands alone on page 15, and 125, left over,
        // stands alone on page 16, which makes 17 pages.
        pager.setCurrentItem(11);
        Waits.until(() -> pager.getAdapter().getCount() == 17);
        // The jump is made without smooth scrolling, and the looper is run so that page 16's view
        // gets built.
        pager.setCurrentItem(16, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("125"), pages(pager).get(16));

        // A second refresh drops the pages loaded later, going back to 13 pages and to page 0.
        list.findViewById(R.id.refresh).performClick();
        Waits.until(() -> pager.getAdapter().getCount() == 13 && pager.getCurrentItem() == 0);
        // going back before the next ones arrive drops the last page
        pager.setCurrentItem(11);
        pager.setCurrentItem(0, false);
        Waits.until(() -> pager.getAdapter().getCount() == 17);
    }

    @Test
    public void offlineTheLastPagesComeBackAndAnEmptyChannelSaysSo() throws Exception {
        ArticleListActivity online = open("2");
        // Channel 2 loads once while online, which leaves its pages to come back offline.
        Waits.until(() -> pager(online).getAdapter().getCount() == 13);
        ArticleListActivity empty = open("100");
        TextView tip = (TextView) empty.findViewById(R.id.tip);
        // Channel 100 has no articles, so the tip becomes visible with that text, spaces included.
        Waits.until(() -> tip.getVisibility() == View.VISIBLE && " 暂无数据 ".equals(tip.getText().toString()));

        ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is gone for every activity built after this point.
        shadowOf(cm).setActiveNetworkInfo(null);
        ArticleListActivity offline = open("2");
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, channel 2 comes back with the same 13 pages and the same first pair.
        assertEquals(13, pager(offline).getAdapter().getCount());
        assertEquals(List.of("201", "202"), pages(pager(offline)).get(0));
        // Channel 3 was never loaded while online, so there is nothing to bring back and the tip
        // shows the no-data text.
        ArticleListActivity nothing = open("3");
        assertEquals(" 暂无数据 ", ((TextView) nothing.findViewById(R.id.tip)).getText().toString());
    }

    @Test
    public void aRefreshThatCannotBeReadKeepsThePagesShown() throws Exception {
        ArticleListActivity list = open("1");
        ViewPager pager = pager(list);
        Waits.until(() -> pager.getAdapter().getCount() == 13);
        // Waits.answering makes the server reply 200 with a body whose status object is empty. The
        // refresh dialog must close, and the 13 pages must stay as they were.
        Waits.answering(200, "{\"status\":{}}", () -> {
            list.findViewById(R.id.refresh).performClick();
            Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertEquals(13, pager.getAdapter().getCount());
        assertEquals(List.of("101", "102"), pages(pager).get(0));
    }

    @Test
    public void eachArticleCanBeLikedSavedSharedAndOpened() throws Exception {
        ArticleListActivity list = open("1");
        ViewPager pager = pager(list);
        Waits.until(() -> pager.getAdapter().getCount() > 0);
        View row = ((ListView) pager.findViewWithTag(0)).getChildAt(0);
        // The test keeps the adapter's Article object and reads its fields, to see the row's
        // clicks change that same object.
        Article article = (Article) ((ListView) pager.findViewWithTag(0)).getAdapter().getItem(0);

        // Like sets pracis to "1" and lights the like icon. Dislike then sets it to "2", darkens
        // the like icon and lights the dislike icon.
        row.findViewById(R.id.zan_img).performClick();
        Waits.until(() -> "1".equals(article.getPracis()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.action_like_active, drawn(row, R.id.zan_img));
        row.findViewById(R.id.unzan_img).performClick();
        Waits.until(() -> "2".equals(article.getPracis()));
        assertEquals(R.drawable.action_like_dark, drawn(row, R.id.zan_img));
        assertEquals(R.drawable.action_dislike_active, drawn(row, R.id.unzan_img));

        // The save icon flips store between "1" and "0". In between, the server's latest article
        // for channel 1 must carry both the save and the dislike.
        row.findViewById(R.id.collect_img).performClick();
        Waits.until(() -> "1".equals(article.getStore()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.action_saved, drawn(row, R.id.collect_img));
        String lastNews = Waits.post("/news/last", "cid=1&nid=0&len=1");
        assertTrue(lastNews, lastNews.contains("\"store\":\"1\",\"pracis\":\"2\""));
        row.findViewById(R.id.collect_img).performClick();
        Waits.until(() -> "0".equals(article.getStore()));
        assertEquals(R.drawable.action_save_dark, drawn(row, R.id.collect_img));

        // Share starts an intent, which is used here to build ShareActivity. That activity starts
        // a chooser wrapping an ACTION_SEND whose text holds the article's link, and then finishes
        // itself.
        row.findViewById(R.id.share_img).performClick();
        Intent share = shadowOf(list).getNextStartedActivity();
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        Intent chooser = shadowOf(sheet).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://hk.dahe.cn/news/101.html"));
        assertTrue(sheet.isFinishing());

        // A row click starts NewsDetailActivity, which shows the title and loads the article's
        // link into its web view.
        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        assertEquals("要闻新闻第1条", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("http://hk.dahe.cn/news/101.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // A long click shows the row's share mask. Clicking the mask hides it once frames are
        // drawn, and it stays hidden after the adapter rebinds the row.
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mask = ((ListView) pager.findViewWithTag(0)).getChildAt(0).findViewById(R.id.share_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        mask.performClick();
        Waits.drawFrames(mask);
        assertEquals(View.GONE, mask.getVisibility());
        ((BaseAdapter) ((ListView) pager.findViewWithTag(0)).getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ((ListView) pager.findViewWithTag(0)).getChildAt(0).findViewById(R.id.share_mask).getVisibility());
    }

    @Test
    public void aReusedRowShowsOnlyItsNewArticle() throws Exception {
        // Server state set before loading: 104 is saved and marked with type 2, and 105 is marked
        // with type 1.
        Waits.post("/news/store/1/104", "");
        Waits.post("/news/zc", "nid=104&type=2");
        Waits.post("/news/zc", "nid=105&type=1");
        ListView rows = thirdPage(open("1"));
        // 104 is saved, disliked and has no keyword; 105 is an ad, liked, with a keyword
        View row = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        assertEquals(R.drawable.action_save_dark, drawn(row, R.id.collect_img));
        assertEquals(R.drawable.action_like_active, drawn(row, R.id.zan_img));
        assertEquals(R.drawable.action_dislike_dark, drawn(row, R.id.unzan_img));
        assertEquals(View.VISIBLE, row.findViewById(R.id.cat_name).getVisibility());
        // Binding 104 back into the view that showed the ad row must leave no BannerView among its
        // children.
        row = rows.getAdapter().getView(0, rows.getAdapter().getView(1, row, rows), rows);
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            assertFalse(((ViewGroup) row).getChildAt(i) instanceof BannerView);
        }
    }

    @Test
    public void anAdArticleCarriesTheBannerAndBackRollsDown() throws Exception {
        ArticleListActivity list = open("1");
        // 105 is an ad: the second wide pair is 104 and 105
        ListView rows = thirdPage(list);
        assertEquals(List.of("104", "105"), pages(pager(list)).get(2));
        // 104 has no keyword: its tag is hidden
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.cat_name).getVisibility());
        // The ad row holds a BannerView as its last child.
        assertTrue(((ViewGroup) rows.getChildAt(1)).getChildAt(((ViewGroup) rows.getChildAt(1)).getChildCount() - 1) instanceof BannerView);

        // Search starts SearchActivity. Back then finishes the screen with the roll_down exit
        // animation.
        list.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(list.isFinishing());
        assertEquals(R.anim.roll_down, shadowOf(list).getPendingTransitionExitAnimationResourceId());
    }

    /**
     * Returns the resource id that the ImageView's drawable was created from, so icons are
     * compared by resource.
     */
    static int drawn(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
