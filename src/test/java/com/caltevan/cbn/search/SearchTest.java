/*
 * Tests the search screen opened from the footer: the popular keyword grid, searches sent with the
 * enter key and their results list, and the history kept through SearchDBHelper. It also covers
 * the empty and no-match cases and searches started by tapping a keyword or a history entry.
 * pendingSearches keeps only the entries pending reports whose URL contains /api/search?. The
 * tests use it to assert how many searches a key press sent and to wait until none are left.
 */
package com.caltevan.cbn.search;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.caltevan.cbn.AppTestCase;
import com.caltevan.cbn.R;
import com.caltevan.cbn.db.SearchDBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Job 11, the footer's search: first the job (popular keywords, a search sent with enter, its
 * history, cancel), then the history in CBNSearch.db, a search never sent, no results, a keyword.
 */
public class SearchTest extends AppTestCase {

    @Test
    public void searchFromTheFooter() {
        Activity search = SearchScreen.open().get();
        AdapterView<?> keywords = search.findViewById(R.id.gv_popluar_searches);
        // Eight popular keywords are expected before going on, and the history block is hidden
        // while nothing has been searched.
        waitFor(() -> keywords.getAdapter().getCount() == 8);
        assertEquals("Stocks", SearchScreen.shown(keywords, 0));
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_history).getVisibility());

        SearchScreen.submit(search, "trade");
        RecyclerView results = search.findViewById(R.id.lv_searches_list);
        // Three matches are expected for trade, with at least one row laid out before it is read.
        waitFor(() -> results.getAdapter().getItemCount() == 3 && results.getChildCount() > 0);
        assertEquals("Free trade zone opens new office",
                ((TextView) results.getChildAt(0).findViewById(R.id.tv_video_name)).getText().toString());
        // The sent text becomes the first history entry.
        assertEquals("trade", SearchScreen.shown(search.findViewById(R.id.lv_search_history), 0));

        // Cancel clears the field and finishes the activity.
        search.findViewById(R.id.bt_cancel).performClick();
        assertEquals("", SearchScreen.typed(search));
        assertTrue(search.isFinishing());
    }

    @Test
    public void historyIsStoredOnceAndShownWholeOnReturn() {
        Activity search = SearchScreen.open().get();
        SearchScreen.submit(search, "trade");
        SearchScreen.submit(search, "gold");
        SearchScreen.submit(search, "trade");
        // Waits until no search request is left before reading the database.
        waitFor(() -> pendingSearches() == 0);
        // The repeated trade is stored once, and entries keep the order in which they were first
        // stored.
        assertEquals(List.of("trade", "gold"), new SearchDBHelper(search).getAllSearchedItems());
        search.findViewById(R.id.bt_cancel).performClick();

        var again = SearchScreen.open();
        search = again.get();
        AdapterView<?> history = search.findViewById(R.id.lv_search_history);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_history).getVisibility());
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("trade", SearchScreen.shown(history, 0));
        // A pause and resume must not add the history entries a second time.
        again.pause().resume();
        assertEquals(2, history.getAdapter().getCount());

        // Tapping the second history entry puts gold in the field and searches it, which finds one
        // result.
        history.performItemClick(null, 1, 1);
        assertEquals("gold", SearchScreen.typed(search));
        RecyclerView found = search.findViewById(R.id.lv_searches_list);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
    }

    @Test
    public void emptyTextIsNotSentAndNoMatchToasts() {
        Activity search = SearchScreen.open().get();
        // Empty text sends no request at all.
        SearchScreen.submit(search, "");
        assertEquals(0, pendingSearches());
        SearchScreen.submit(search, "zzz");
        assertEquals("one press of enter sends one search", 1, pendingSearches());
        // A search with no match shows this toast, and the results list stays visible but empty.
        waitFor(() -> "没有找到相关结果".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> pendingSearches() == 0);
        RecyclerView results = search.findViewById(R.id.lv_searches_list);
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, results.getVisibility());

        AdapterView<?> keywords = search.findViewById(R.id.gv_popluar_searches);
        waitFor(() -> keywords.getAdapter().getCount() == 8);
        // Tapping the eighth keyword, Gold, types it into the field and searches it.
        keywords.performItemClick(null, 7, 7);
        assertEquals("Gold", SearchScreen.typed(search));
        waitFor(() -> results.getAdapter().getItemCount() == 1);
    }

    private static long pendingSearches() {
        return pending(url -> url.contains("/api/search?"));
    }
}
