/*
 * Exercises the search screen's querying, paging and empty state against the test server's
 * products. open sets the two fields every helper reads, so it comes first in each test. query
 * submits text through the search view as if the user had entered it, and count reads the
 * adapter's item count. scrollToEnd and rowsOnScreen measure and lay out at fixed phone sizes, so
 * the list has rows to scroll past and count.
 */
package ixbeVia.karnaweb.ixbeVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivitySearch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Search: a query's results paging while scrolling; a query under 3 characters is refused. */
public class SearchTest extends AppTestBase {

    private ActivitySearch search;
    private RecyclerView rcv;

    private void open() {
        search = start(ActivitySearch.class, null);
        rcv = search.findViewById(R.id.rcv_product_lists);
    }

    private int count() {
        // Zero before the first answer, while the list has no adapter yet.
        return rcv.getAdapter() == null ? 0 : rcv.getAdapter().getItemCount();
    }

    /**
     * Passing true submits the text, so the screen searches as it would on the search key,
     * applying its own length check.
     */
    private void query(String text) {
        ((MaterialSearchView) search.findViewById(R.id.search_view)).setQuery(text, true);
    }

    /** Scrolls to the end as a finger would and waits for the page asked for to arrive. */
    private void scrollToEnd() throws Exception {
        // The list is laid out at a fixed size so scrollBy has rows to move past. 100000 pixels is
        // far beyond ten rows, so the scroll lands on the last one.
        rcv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rcv.layout(0, 0, 1080, 1200);
        rcv.scrollBy(0, 100000);
        View update = search.findViewById(R.id.avi_product_lists_update);
        // Idling inside the condition lets the main looper deliver the answer between checks. The
        // wait ends when the paging indicator hides.
        waitFor(() -> {
            idleFor(50);
            return update.getVisibility() == View.GONE;
        });
    }

    /** The rows that the screen's own window lays out at a phone's size. */
    private int rowsOnScreen() {
        View d = search.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
        // Counts only the rows the RecyclerView laid out as children, not adapter items.
        return rcv.getChildCount();
    }

    @Test
    public void queryPagesWhileScrollingAndShortQueryIsRefused() throws Exception {
        open();
        query("قاب");
        // The first page holds ten rows, and for this query the next page adds one, for 11.
        waitFor(() -> count() == 10);
        assertEquals("قاب گوشی سامسونگ A54 سیلیکونی", rowTexts(rcv, R.id.txt_product_list_title).get(0));
        assertEquals("قاب", ((TextView) search.getSupportActionBar().getCustomView()).getText().toString());
        scrollToEnd();
        assertEquals(11, count());
        assertEquals("قاب گوشی نوکیا ۱۰۵ چرمی", rowTexts(rcv, R.id.txt_product_list_title).get(10));

        query("قا");
        idleFor(100);
        assertEquals(search.getString(R.string.searchTextLenError), ShadowToast.getTextOfLatestToast());
        // A two-character query is refused with a toast, and the 11 rows already shown stay.
        assertEquals(11, count());
    }

    @Test
    public void aNewQueryPagesAgainAfterTheLastOneReachedItsEnd() throws Exception {
        open();
        query("قاب");
        waitFor(() -> count() == 10);
        scrollToEnd();
        scrollToEnd();
        // A second scroll after the last page adds no rows.
        assertEquals(11, count());
        assertTrue(rowsOnScreen() > 0);

        query("گوشی");
        waitFor(() -> count() == 10);
        assertTrue(rowsOnScreen() > 0);
        assertEquals("گوشی سامسونگ گلکسی A54", rowTexts(rcv, R.id.txt_product_list_title).get(0));
        scrollToEnd();
        // A new query starts again at ten rows and pages again, to 14, even though the previous
        // query had reached its end.
        assertEquals(14, count());

        query("iphone");
        waitFor(() -> search.findViewById(R.id.ln_search_state).getVisibility() == View.VISIBLE);
        // A query with no results shows the search-state view and lays out no rows.
        assertEquals(0, rowsOnScreen());
    }

    @Test
    public void aFurtherPageIsToldToTheListAsInsertedRows() throws Exception {
        open();
        query("گوشی");
        waitFor(() -> count() == 10);
        List<String> told = new ArrayList<>();
        // The observer is registered after the first page, so only the second page's notifications
        // are recorded.
        rcv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int n) {
                told.add("inserted " + start + " " + n);
            }

            @Override
            public void onItemRangeChanged(int start, int n) {
                told.add("changed " + start + " " + n);
            }
        });
        scrollToEnd();
        // The second page's four rows must be reported as a single insertion at position 10, with
        // no change notification.
        assertEquals(List.of("inserted 10 4"), told);

        // the next query empties the shown list at once: scrolling it meanwhile binds no missing row
        query("قاب");
        // The scroll comes straight after submitting, before the new answer arrives.
        rcv.scrollBy(0, -100000);
        waitFor(() -> count() == 10);
        assertTrue(rowsOnScreen() > 0);
    }
}
