/*
 * Exercises the shop's browsing screens against ShopServer: the splash-to-home start, category
 * detail, a group's paged product list, the sort dialog and the filter screen. Screens are built
 * with start. Whatever a tap starts is read from the shadow's queue with started, which checks the
 * target class and the G.ID extra; that intent is often started in turn to follow the path. The
 * filter screen is opened for a result with request code 2, and apply feeds its result back into
 * the list with receiveResult, so apply must be given the request that openFilter recorded. Static
 * state in G and ActivityEnhance carries between screens and is read directly: the login flag, the
 * last dialog, the sort number, the chosen brands and filters, and the load flag.
 */
package ixbeVia.karnaweb.ixbeVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.SliderAdapter;
import com.github.lguipeng.library.animcheckbox.AnimCheckBox;
import com.daimajia.slider.library.SliderLayout;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityCategoryDetail;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityMain;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityProductDetail;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityProductFilter;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityProductLists;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivitySplash;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import shopstub.ShopServer;

/** Home, category detail, a category's product list, its sort and its filter. */
public class HomeCatalogueTest extends AppTestBase {

    // Titles from the stub's catalogue (stubs/server/data/shop-data.json).
    static final String S23 = "گوشی سامسونگ گلکسی S23", A54 = "گوشی سامسونگ گلکسی A54";
    /**
     * Each CASE_ title is the row expected first under one sort. CASE_NEWEST is also first in the
     * default order, so ending a run of sorts on newest returns the list to where it began.
     */
    static final String CASE_NEWEST = "قاب گوشی نوکیا ۱۰۵ چرمی", CASE_POPULAR = "قاب گوشی شیائومی نوت ۱۲ سیلیکونی",
            CASE_BEST_SELLER = "قاب گوشی شیائومی ردمی ۱۰ سیلیکونی", CASE_DEAREST = "قاب تبلت لنوو M10 چرمی",
            CASE_CHEAPEST = "قاب گوشی نوکیا ۱۰۵ سیلیکونی";

    // ------------------------------------------------------------------ helpers

    private static void post(String endpoint, String body) throws Exception {
        // Sends a raw POST to ShopServer from outside the app, to set server state such as a
        // basket before any screen asks for it.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test here; the input stream is then closed to end
        // the exchange.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** waitFor that also lets the clock run, for the screens' delayed posts. */
    private static void await(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // Each poll first advances the clock by 50 ms, so delayed posts get to run between
            // checks.
            idleFor(50);
            return condition.call();
        });
    }

    private static SliderAdapter slides(SliderLayout slider) {
        // SliderLayout keeps its adapter in this private field; the reflection fails if the field
        // is renamed.
        return ReflectionHelpers.getField(slider, "mSliderAdapter");
    }

    /** Taps slide i as its own view in the pager would be tapped. */
    private static void tapSlide(SliderLayout slider, int i) {
        // getSliderView(i).getView() is the slide's own view, so its click listener fires as a tap
        // would.
        slides(slider).getSliderView(i).getView().performClick();
    }

    private static void tapRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row with no bound view, and the
        // click would then throw. rowTexts is called first with its result dropped, as the
        // category and new-list taps below also do.
        rowTexts(list, R.id.txt_product_list_title);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so wait conditions can poll before the
        // screen sets one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The started intent, checked for its target and G.ID. */
    private static Intent started(Activity from, Class<?> cls, int id) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call checks the
        // next start rather than the same one twice.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, i != null);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // With -99 as the default, a missing G.ID fails as a mismatch instead of passing on zero.
        assertEquals(id, i.getIntExtra(G.ID, -99));
        return i;
    }

    private static Intent listOf(int groupId) {
        // G.ID picks the group, and G.TITLE is given any text.
        return new Intent().putExtra(G.ID, groupId).putExtra(G.TITLE, "فهرست");
    }

    /** A product list shown with its first page. */
    private static ActivityProductLists productList(int groupId) throws Exception {
        ActivityProductLists list = start(ActivityProductLists.class, listOf(groupId));
        RecyclerView rcv = list.findViewById(R.id.rcv_product_lists);
        waitFor(() -> count(rcv) > 0);
        return list;
    }

    /** Scrolls a list in a window of phone height to its end, as a finger would. */
    private static void scrollToEnd(RecyclerView list) {
        // An exact 1080 by 1200 size gives the list a window to lay its rows into; without measure
        // and layout it has no height to scroll through.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        // The offset far exceeds any content, so the list stops at its last row, as a fling to the
        // end would.
        list.scrollBy(0, 100000);
    }

    private static ArrayList<String> titles(Activity list) {
        return rowTexts(list.findViewById(R.id.rcv_product_lists), R.id.txt_product_list_title);
    }

    /** Scrolls until the list holds n rows. */
    private static void pageTo(Activity list, int n) throws Exception {
        RecyclerView rcv = list.findViewById(R.id.rcv_product_lists);
        scrollToEnd(rcv);
        // Both the row count n and G.loaded are required, so the wait cannot end while a page is
        // still loading. For example, group 13 first shows 10 rows, and pageTo(list, 11) waits for
        // the single row of page two.
        await(() -> count(rcv) == n && G.loaded);
    }

    // ------------------------------------------------------------------ home

    @Test
    public void homeShowsTheShopAndOpensWhatIsTapped() throws Exception {
        // Clearing structureSocialNetwork means the wait below can pass only once the splash has
        // fetched it again.
        ActivityEnhance.isLogin = false;
        ActivityEnhance.structureSocialNetwork = null;
        storeLogin("ali@shop.com", "12345", "علی");
        // Two products go into the saved user's basket before start, so the drawer badge must read
        // 2.
        post("Basket_Add", "{\"Products\":[{\"ProductID\":10101},{\"ProductID\":10301}],"
                + "\"UserInfo\":{\"Username\":\"ali@shop.com\",\"Password\":\"12345\"}}");
        ActivitySplash splash = start(ActivitySplash.class, null);
        // Runs the splash's delay before waiting for it to start the home screen.
        idleFor(3000);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && ActivityEnhance.structureSocialNetwork != null);
        ActivityMain main = next(splash, ActivityMain.class);

        SliderLayout slider = main.findViewById(R.id.slider_layout);
        RecyclerView categories = main.findViewById(R.id.rcv_category);
        RecyclerView newList = main.findViewById(R.id.rcv_main_new_list);
        TextView basket = main.navigationView.getMenu().getItem(1).getActionView().findViewById(R.id.nav_circle_text_view);
        // Slider, categories, new products and basket badge load separately, so all four are
        // waited for together.
        waitFor(() -> slides(slider).getCount() == 3 && count(categories) == 3 && count(newList) == 10
                && basket.getText().toString().equals("2"));

        assertEquals(Arrays.asList("کالای دیجیتال", "لوازم خانگی", "پوشاک"),
                rowTexts(categories, R.id.txt_category_and_category_detail_title));
        assertEquals(S23, rowTexts(newList, R.id.txt_relative_product_title).get(0));
        assertEquals("علی", ((TextView) main.headerLayout.findViewById(R.id.txt_nav_header_name)).getText().toString());

        // Slides: a product, then a group with the slide's filter.
        tapSlide(slider, 0);
        started(main, ActivityProductDetail.class, 102);
        tapSlide(slider, 1);
        Intent filtered = started(main, ActivityProductLists.class, 111);
        // Starting the intent that slide 1 built shows a single title, so the slide's filter
        // travels in the intent and narrows the list.
        ActivityProductLists list = start(ActivityProductLists.class, filtered);
        RecyclerView rcv = list.findViewById(R.id.rcv_product_lists);
        waitFor(() -> count(rcv) > 0);
        assertEquals(Collections.singletonList(S23), titles(list));

        // The category grid and the new-products strip.
        rowTexts(categories, R.id.txt_category_and_category_detail_title);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        started(main, ActivityCategoryDetail.class, 10);
        rowTexts(newList, R.id.txt_relative_product_title);
        newList.findViewHolderForAdapterPosition(0).itemView.performClick();
        started(main, ActivityProductDetail.class, 109);

        // Social links (Google+ has none, so its icon is hidden) and the developer link.
        View social = main.navigationView.getMenu().getItem(14).getActionView();
        // Menu items are found by position, 14 for the social row and 15 for the developer link,
        // so reordering the drawer menu breaks these lookups.
        assertEquals(View.GONE, social.findViewById(R.id.img_google_plus).getVisibility());
        social.findViewById(R.id.img_telegram).performClick();
        // Each icon starts an intent whose data string is its link. The queue is read after every
        // tap, so each link is checked against its own icon.
        assertEquals("https://t.me/shop_example", shadowOf(main).getNextStartedActivity().getDataString());
        social.findViewById(R.id.img_instagram).performClick();
        assertEquals("https://instagram.com/shop_example", shadowOf(main).getNextStartedActivity().getDataString());
        social.findViewById(R.id.img_aparat).performClick();
        assertEquals("https://aparat.com/shop_example", shadowOf(main).getNextStartedActivity().getDataString());
        main.navigationView.getMenu().getItem(15).getActionView().findViewById(R.id.txt_karnaweb).performClick();
        Intent developer = shadowOf(main).getNextStartedActivity();
        // The developer link must be an ACTION_VIEW intent carrying its address as data.
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertEquals("https://www.studio.example/", developer.getDataString());

        // Back leaves the app.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void guestDrawerHidesTheAccountItems() throws Exception {
        ActivityEnhance.isLogin = false;
        ActivityMain main = start(ActivityMain.class, null);
        TextView basket = main.navigationView.getMenu().getItem(1).getActionView().findViewById(R.id.nav_circle_text_view);
        // As a guest the badge settles at 0; it is polled because the count arrives by load.
        waitFor(() -> basket.getText().toString().equals("0"));
        assertEquals("کاربر مهمان", ((TextView) main.headerLayout.findViewById(R.id.txt_nav_header_name)).getText().toString());
        for (int id : new int[]{R.id.nav_profile, R.id.nav_change_password, R.id.nav_wallet, R.id.nav_invoice, R.id.nav_wish_list})
            assertTrue(!main.navigationView.getMenu().findItem(id).isVisible());
        assertTrue(main.navigationView.getMenu().findItem(R.id.nav_basket).isVisible());
    }

    @Test
    public void homeTurnsBeforeItsCategoriesArrive() throws Exception {
        ActivityController<ActivityMain> home = Robolectric.buildActivity(ActivityMain.class);
        // Holding ShopServer's monitor keeps it from answering, so setup and the rotation both
        // happen before any category arrives.
        synchronized (server) { // the stub answers nothing meanwhile
            home.setup();
            Configuration turned = new Configuration(home.get().getResources().getConfiguration());
            // A copy of the current configuration set to landscape stands for turning the phone.
            turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
            home.configurationChange(turned);
        }
        // home.get() is read after the change, so the check runs on whatever instance the
        // controller now holds, and the three categories must still arrive there.
        RecyclerView categories = home.get().findViewById(R.id.rcv_category);
        waitFor(() -> count(categories) == 3);
    }

    // ------------------------------------------------------------------ category detail

    @Test
    public void categoryShowsItsSliderNewProductsAndSubCategories() throws Exception {
        ActivityCategoryDetail digital = start(ActivityCategoryDetail.class, listOf(10));
        SliderLayout slider = digital.findViewById(R.id.slider_layout);
        RecyclerView subs = digital.findViewById(R.id.rcv_category_detail);
        RecyclerView newList = digital.findViewById(R.id.rcv_category_detail_new_list);
        // Two slides, three sub-groups and ten new products load separately and are waited for
        // together.
        waitFor(() -> slides(slider).getCount() == 2 && count(subs) == 3 && count(newList) == 10);
        assertEquals(Arrays.asList("گوشی موبایل", "تبلت", "لوازم جانبی"), rowTexts(subs, R.id.txt_category_and_category_detail_title));
        assertEquals(S23, rowTexts(newList, R.id.txt_relative_product_title).get(0));
        tapSlide(slider, 0);
        started(digital, ActivityProductDetail.class, 101);

        // Mobile has children: it opens deeper; a leaf opens its product list.
        subs.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first sub-group has children, so its tap starts another category detail, which is
        // then started with that intent.
        ActivityCategoryDetail mobile = start(ActivityCategoryDetail.class, started(digital, ActivityCategoryDetail.class, 11));
        // the parent's own intent still names the parent, for when it is made again
        assertEquals(10, digital.getIntent().getIntExtra(G.ID, -1));
        RecyclerView mobileSubs = mobile.findViewById(R.id.rcv_category_detail);
        waitFor(() -> count(mobileSubs) == 2);
        assertEquals(Arrays.asList("گوشی هوشمند", "گوشی ساده"), rowTexts(mobileSubs, R.id.txt_category_and_category_detail_title));
        // The second child is a leaf, so its tap starts a product list instead.
        mobileSubs.findViewHolderForAdapterPosition(1).itemView.performClick();
        started(mobile, ActivityProductLists.class, 112);
    }

    // ------------------------------------------------------------------ product list

    @Test
    public void productListPagesByTenTogglesColumnsAndOpensAProduct() throws Exception {
        ActivityProductLists list = productList(13);
        RecyclerView rcv = list.findViewById(R.id.rcv_product_lists);
        // The first page holds ten rows; the eleventh arrives only after scrolling to the end.
        assertEquals(10, count(rcv));
        assertEquals(CASE_NEWEST, titles(list).get(0));
        pageTo(list, 11);
        assertEquals("قاب گوشی سامسونگ A54 سیلیکونی", titles(list).get(10));

        // ln_style_layput switches the span count between 1 and 2. The eleven loaded rows survive
        // the switch, and a second tap restores one column.
        list.findViewById(R.id.ln_style_layput).performClick();
        assertEquals(2, ((StaggeredGridLayoutManager) rcv.getLayoutManager()).getSpanCount());
        assertEquals(11, titles(list).size());
        list.findViewById(R.id.ln_style_layput).performClick();
        assertEquals(1, ((StaggeredGridLayoutManager) rcv.getLayoutManager()).getSpanCount());

        // Position 10 is the row that came with the second page; the intent carries its title as
        // well as its id.
        tapRow(rcv, 10);
        Intent product = started(list, ActivityProductDetail.class, 131);
        assertEquals("قاب گوشی سامسونگ A54 سیلیکونی", product.getStringExtra(G.TITLE));
    }

    // ------------------------------------------------------------------ sort

    private static void sort(Activity list, int radio, String first) throws Exception {
        list.findViewById(R.id.ln_product_sort).performClick();
        // ActivityEnhance.dialog holds the sort dialog just shown, and tapping a radio in it
        // reorders the list.
        ActivityEnhance.dialog.getHolderView().findViewById(radio).performClick();
        // The size check keeps get(0) from throwing while the list is empty during the reload.
        waitFor(() -> titles(list).size() > 0 && titles(list).get(0).equals(first));
    }

    @Test
    public void sortDialogOrdersTheListFiveWays() throws Exception {
        ActivityProductLists list = productList(13);
        sort(list, R.id.rb_sort_popular, CASE_POPULAR);
        sort(list, R.id.rb_sort_more_sell, CASE_BEST_SELLER);
        sort(list, R.id.rb_sort_price_descending, CASE_DEAREST);
        sort(list, R.id.rb_sort_price_additive, CASE_CHEAPEST);
        sort(list, R.id.rb_sort_new, CASE_NEWEST);
        // Each sort brings back only the first page, so ten rows remain; ending on newest leaves
        // G.SortNumber at 1.
        assertEquals(10, titles(list).size());
        assertEquals(1, G.SortNumber);
    }

    @Test
    public void afterASortTheNextPageContinuesTheSortedOrder() throws Exception {
        ActivityProductLists list = productList(13);
        pageTo(list, 11);
        // Sorting after paging replaces the eleven rows with the sorted first ten.
        sort(list, R.id.rb_sort_price_additive, CASE_CHEAPEST);
        assertEquals(10, titles(list).size());
        pageTo(list, 11);
        // The next page keeps the cheapest-first order, so its one row is CASE_DEAREST, the last
        // in that order.
        assertEquals(CASE_DEAREST, titles(list).get(10));
    }

    // ------------------------------------------------------------------ filter

    private static ArrayList<TextView> tabs(Activity filter) {
        ViewGroup bar = filter.findViewById(R.id.ln_btn_filter);
        ArrayList<TextView> tabs = new ArrayList<>();
        // Each tab is its title and its badge; the screen renumbers their ids.
        for (int i = 0; i < bar.getChildCount(); i++) tabs.add((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(0));
        return tabs;
    }

    private static TextView badge(Activity filter, int tab) {
        // Child 1 of a tab's group is its badge, which shows the tab's check count or is hidden
        // when there are none.
        return (TextView) ((ViewGroup) ((ViewGroup) filter.findViewById(R.id.ln_btn_filter)).getChildAt(tab)).getChildAt(1);
    }

    private static RecyclerView tabList(Activity filter, int tab) {
        // Tab i's item list is child i of ln_rcv_filter, matching the order of the tab bar.
        return (RecyclerView) ((ViewGroup) filter.findViewById(R.id.ln_rcv_filter)).getChildAt(tab);
    }

    /** Taps the check box of the item with this title in the shown tab. */
    private static void check(Activity filter, int tab, String item) {
        // The tab is tapped first so that its list is the one shown.
        tabs(filter).get(tab).performClick();
        RecyclerView rcv = tabList(filter, tab);
        List<String> items = rowTexts(rcv, R.id.txt_filter_tilte);
        // A title missing from the tab gives indexOf -1; getChildAt then returns null and the
        // click throws, failing the test.
        rcv.getChildAt(items.indexOf(item)).findViewById(R.id.animchk_filter).performClick();
    }

    private static ActivityProductFilter openFilter(ActivityProductLists list, ShadowActivity.IntentForResult[] request) throws Exception {
        list.findViewById(R.id.ln_product_filter).performClick();
        // The list asks for the filter screen with request code 2, and that same intent starts the
        // filter here.
        request[0] = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(2, request[0].requestCode);
        ActivityProductFilter filter = start(ActivityProductFilter.class, request[0].intent);
        // The screen is ready once its tabs are built and ln_filter is shown, with the clock
        // advanced between checks.
        await(() -> tabs(filter).size() > 0 && filter.findViewById(R.id.ln_filter).getVisibility() == View.VISIBLE);
        return filter;
    }

    private static void apply(ActivityProductLists list, ActivityProductFilter filter, ShadowActivity.IntentForResult request) throws Exception {
        filter.findViewById(R.id.btn_set_filter).performClick();
        waitFor(filter::isFinishing);
        // Only RESULT_OK counts. receiveResult then delivers the filter's result intent to the
        // list under the original request.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(list).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void filterScreenNarrowsTheListByBrandItemsAndStock() throws Exception {
        ActivityProductLists list = productList(111);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ActivityProductFilter filter = openFilter(list, request);
        ArrayList<String> tabTitles = new ArrayList<>();
        for (TextView t : tabs(filter)) tabTitles.add(t.getText().toString());
        assertEquals(Arrays.asList("برند", "حافظه داخلی", "شبکه"), tabTitles);

        check(filter, 0, "سامسونگ");
        check(filter, 2, "5G");
        TextView networkBadge = badge(filter, 2);
        // One check in the network tab shows 1 on its badge.
        assertEquals("1", networkBadge.getText().toString());
        // Clearing while the network tab is shown hides its badge, yet the brand check made
        // earlier still narrows the result below.
        filter.findViewById(R.id.ln_filter_clear).performClick();
        assertEquals(View.GONE, networkBadge.getVisibility());
        filter.findViewById(R.id.jtb_filter).performClick();
        apply(list, filter, request[0]);

        // Samsung, in stock, no network choice left: A54 only (S23 is out of stock).
        assertEquals(Collections.singletonList(A54), titles(list));
    }

    @Test
    public void itemsOfDifferentTabsNarrowTheListAndAnEmptyListSaysSo() throws Exception {
        ActivityProductLists list = productList(111);
        View noData = list.findViewById(R.id.txt_no_data);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ActivityProductFilter filter = openFilter(list, request);
        // 256 GB is the S23's alone, 4G the A54's and the Redmi's: no phone has both
        check(filter, 1, "۲۵۶ گیگابایت");
        check(filter, 2, "4G");
        apply(list, filter, request[0]);
        // Checks in different tabs must all hold, so 256 GB together with 4G leaves no rows and
        // txt_no_data shows.
        assertEquals(0, titles(list).size());
        assertEquals(View.VISIBLE, noData.getVisibility());

        // back on the list, a sort's own answer says so too
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        // The list is resumed as it would be when the filter closes, and txt_no_data is hidden by
        // hand so that only the sort's own empty answer can show it again.
        noData.setVisibility(View.GONE);
        list.findViewById(R.id.ln_product_sort).performClick();
        ActivityEnhance.dialog.getHolderView().findViewById(R.id.rb_sort_price_additive).performClick();
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, titles(list).size());
    }

    @Test
    public void applyingAgainAfterAFailedApplySendsTheChecksOnce() throws Exception {
        ActivityProductLists list = productList(111);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ActivityProductFilter filter = openFilter(list, request);
        check(filter, 0, "سامسونگ");
        // the first apply finds no server; the screen comes back for another try
        ShopServer gone = ShopServer.start();
        // Starting and then stopping a second server yields an address nothing listens on;
        // pointedAt sends the app's requests there only inside its block.
        gone.stop();
        pointedAt(gone.baseUrl(), () -> {
            filter.findViewById(R.id.btn_set_filter).performClick();
            // The failed apply raises the connection dialog over the filter screen and keeps the
            // filter layout showing.
            await(() -> ContentTest.connectionDialogOn(filter) && filter.findViewById(R.id.ln_filter).getVisibility() == View.VISIBLE);
        });
        // Refresh in the dialog retries once the app points at the live server again, and the
        // dialog then closes.
        G.dialogAccessServer.getHolderView().findViewById(R.id.img_refresh).performClick();
        waitFor(() -> !ContentTest.connectionDialogOn(filter));
        apply(list, filter, request[0]);
        // G.Brands holds a single id, so the brand checked before the failed apply was sent once,
        // not twice.
        assertEquals("201", G.Brands);
        assertEquals(Arrays.asList(S23, A54), titles(list));
        // opened again, the screen counts the kept check once
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        // Reopened, the screen counts the one kept check, so the brand badge reads 1.
        assertEquals("1", badge(openFilter(list, request), 0).getText().toString());
    }

    @Test
    public void aSlidesFilterIsCheckedOnTheFilterScreenAndKeptAfterApplying() throws Exception {
        ActivityCategoryDetail digital = start(ActivityCategoryDetail.class, listOf(10));
        SliderLayout slider = digital.findViewById(R.id.slider_layout);
        waitFor(() -> slides(slider).getCount() == 2);
        tapSlide(slider, 1);
        // Slide 1 of this category opens a product list for group 12, filtered down to a single
        // row.
        ActivityProductLists list = start(ActivityProductLists.class, started(digital, ActivityProductLists.class, 12));
        waitFor(() -> count(list.findViewById(R.id.rcv_product_lists)) == 1);

        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // Two rounds: the first shows the slide's filter checked on arrival, and the second shows
        // it still checked after an apply.
        for (int round = 0; round < 2; round++) {
            ActivityProductFilter filter = openFilter(list, request);
            // The slide's filter sits in tab 1, whose badge reads 1, while tab 0 shows no badge.
            assertEquals(View.GONE, badge(filter, 0).getVisibility());
            assertEquals("1", badge(filter, 1).getText().toString());
            tabs(filter).get(1).performClick();
            RecyclerView sizes = tabList(filter, 1);
            List<String> items = rowTexts(sizes, R.id.txt_filter_tilte);
            AnimCheckBox tenInch = sizes.getChildAt(items.indexOf("۱۰ اینچ")).findViewById(R.id.animchk_filter);
            assertTrue(tenInch.isChecked());
            apply(list, filter, request[0]);
            // G.Filters must hold the same value after each round, so applying neither drops nor
            // repeats the slide's filter.
            assertEquals("332", G.Filters);
        }
    }
}
