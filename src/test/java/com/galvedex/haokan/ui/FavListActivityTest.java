/*
 * Robolectric tests for the saved-articles screen, which pages the user's saved articles through a
 * ViewPager. It starts with one article on a page, then two, and loads more as the last page comes
 * into view. open() saves the given ids on the server before building the activity, and pages()
 * reads the article ids of the pager's child views. Because those children are not kept in page
 * order, pages() sorts them, putting the page with the highest first id first. The tests cover
 * opening an article, loading more, closing the loading dialog when a load fails, removing one or
 * all saved articles, and the empty view.
 */
package com.galvedex.haokan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.galvedex.haokan.R;
import com.galvedex.haokan.Waits;
import com.galvedex.haokan.vo.Article;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavListActivityTest {

    @Before
    public void server() throws Exception {
        Waits.server();
    }

    /**
     * Each id is saved before the activity is built, so its first load already sees them. Calling
     * it with no ids leaves nothing saved.
     */
    private static FavListActivity open(String... saved) {
        for (String id : saved) {
            Waits.post("/news/store/1/" + id, "");
        }
        return Robolectric.buildActivity(FavListActivity.class).setup().get();
    }

    private static ViewPager pager(FavListActivity fav) {
        return (ViewPager) fav.findViewById(R.id.favpager);
    }

    /** The article ids on the pages the pager holds now. */
    private static List<List<String>> pages(ViewPager pager) {
        List<List<String>> pages = new ArrayList<>();
        // Only the children the pager holds now are read. Sorting by the first id, newest first,
        // gives a stable order whatever the order of the children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.viewpager_listview);
            List<String> ids = new ArrayList<>();
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                ids.add(((Article) list.getAdapter().getItem(j)).getNewsid());
            }
            pages.add(ids);
        }
        pages.sort((a, b) -> b.get(0).compareTo(a.get(0)));
        return pages;
    }

    @Test
    public void savedArticlesShowOneThenTwoAPageAndTheNextPageLoads() throws Exception {
        FavListActivity fav = open("101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "111", "112");
        ViewPager pager = pager(fav);
        // With twelve saved, the first load gives six pages: 112 stands alone, then 111 and 110
        // share a page.
        Waits.until(() -> pager.getAdapter().getCount() == 6);
        assertEquals(List.of(List.of("112"), List.of("111", "110")), pages(pager).subList(0, 2));
        // The container, the empty view, stays hidden while saved articles exist.
        assertFalse(fav.findViewById(R.id.container).getVisibility() == View.VISIBLE);

        ((ListView) pager.getChildAt(0).findViewById(R.id.viewpager_listview)).getChildAt(0).performClick();
        assertEquals(NewsDetailActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());

        // Moving to the last page loads the next articles, which add two pages.
        pager.setCurrentItem(5);
        Waits.until(() -> pager.getAdapter().getCount() == 8);
    }

    @Test
    public void theNextPageLoadsAfterARemoval() throws Exception {
        FavListActivity fav = open("101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "111", "112");
        ViewPager pager = pager(fav);
        Waits.until(() -> pager.getAdapter().getCount() == 6);
        // The children are not in page order, so the page is picked by its first id. Removing 112
        // drops a page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView page = (ListView) pager.getChildAt(i).findViewById(R.id.viewpager_listview);
            if (((Article) page.getAdapter().getItem(0)).getNewsid().equals("112")) {
                page.getChildAt(0).findViewById(R.id.del).performClick();
            }
        }
        Waits.until(() -> pager.getAdapter().getCount() == 5);
        // Moving to the new last page loads more, and the page with the lowest first id then holds
        // 101 alone.
        pager.setCurrentItem(4);
        Waits.until(() -> pager.getAdapter().getCount() == 6);
        List<List<String>> held = pages(pager);
        assertEquals(List.of("101"), held.get(held.size() - 1));
    }

    @Test
    public void aFailedNextPageClosesItsDialog() throws Exception {
        FavListActivity fav = open("101", "102", "103");
        ViewPager pager = pager(fav);
        Waits.until(() -> pager.getAdapter().getCount() == 2);
        // Inside Waits.failing, the next-page load shows its dialog at once, and the dialog must
        // close after the load fails.
        Waits.failing(() -> {
            pager.setCurrentItem(1);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void removingOneOrAllTellsTheServerAndLeavesTheEmptyView() throws Exception {
        FavListActivity fav = open("101", "102", "103");
        ViewPager pager = pager(fav);
        Waits.until(() -> pager.getAdapter().getCount() == 2);
        // With three saved, 103 stands alone and 102 and 101 share the second page.
        assertEquals(List.of(List.of("103"), List.of("102", "101")), pages(pager));

        // Picks whichever child list holds two articles, which is the page that starts with 102.
        ListView second = (ListView) pager.getChildAt(0).findViewById(R.id.viewpager_listview);
        if (second.getAdapter().getCount() == 1) {
            second = (ListView) pager.getChildAt(1).findViewById(R.id.viewpager_listview);
        }
        // Removing 102 takes it off the server. Its page then holds only 101, and there are still
        // two pages.
        second.getChildAt(0).findViewById(R.id.del).performClick();
        Waits.until(() -> pager.getAdapter().getCount() == 2 && pages(pager).get(1).equals(List.of("101")));
        assertFalse(Waits.post("/news/mystore/1", "").contains("\"newsid\":\"102\""));

        // Delete-all is clicked on each page that shows it. Afterwards the empty view shows, the
        // pager is empty and the server lists no saved article.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View delete = pager.getChildAt(i).findViewById(R.id.deleteall);
            if (delete.getVisibility() == View.VISIBLE) {
                delete.performClick();
            }
        }
        Waits.until(() -> fav.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        assertEquals(0, pager.getAdapter().getCount());
        assertFalse(Waits.post("/news/mystore/1", "").contains("newsid"));

        // With nothing saved the empty view appears, and back finishes the screen with the
        // roll_down exit animation.
        FavListActivity none = open();
        Waits.until(() -> none.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        none.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(none.isFinishing());
        assertEquals(R.anim.roll_down, shadowOf(none).getPendingTransitionExitAnimationResourceId());
        // Runs whatever the main looper still has queued before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
