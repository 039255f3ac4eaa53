/*
 * Drives the product page and the screens it opens through Robolectric against the test server,
 * checking both the views and what the server stored. logIn runs before each test, so the page
 * shows check boxes, the star and the bell; the guest test undoes it by hand. The helpers open a
 * product by id or by an incoming intent and return only when its content and slider are ready.
 * They also find views by exact text, climb from a sub-product title to its row, read the running
 * total, and pick buttons from the boom menu dialog. Server state is read back as JSON to check
 * the wish list, comments and notification requests.
 */
package ixbeVia.karnaweb.ixbeVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.lguipeng.library.animcheckbox.AnimCheckBox;
import com.sackcentury.shinebuttonlib.ShineButton;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityComment;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityGallery;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityMain;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityPriceChart;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityProductDetail;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityProductProperty;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityShowVideo;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityWishList;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGallery;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;

/** The product page, its price chart, gallery, video and comments, and the wish list. */
public class ProductTest extends AppTestBase {

    /**
     * ActivityEnhance.isLogin is a static field, so its value carries from one test to the next.
     * Setting it here, together with the stored credentials, puts every test in this class in the
     * logged-in state unless the test changes it itself.
     */
    @Before
    public void logIn() {
        storeLogin("ali@shop.com", "12345", "علی");
        ActivityEnhance.isLogin = true;
    }

    // ------------------------------------------------------------------ helpers

    private static ActivityProductDetail openProduct(Intent intent) throws Exception {
        // The page is returned only once its detail layout is visible and the slider is ready, so
        // callers can click sub-product rows at once. The short idle afterwards lets work the page
        // posted to the main looper run first.
        ActivityProductDetail a = start(ActivityProductDetail.class, intent);
        View content = a.findViewById(R.id.ln_product_detail);
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        awaitSlider(a);
        idleFor(100);
        return a;
    }

    /** The page fills its slider from a thread of its own: wait till that thread has set it up. */
    static void awaitSlider(ActivityProductDetail a) throws Exception {
        // The slider's private duration field is read by reflection, and the wait lasts until it
        // holds the value the page gives it. Tests that touch the slider, click a slide or
        // recreate the screen call this first.
        Object slider = a.findViewById(R.id.slider_layout);
        waitFor(() -> (long) ReflectionHelpers.getField(slider, "mSliderDuration") == 999999999L);
    }

    private static ActivityProductDetail openProduct(int id) throws Exception {
        // Builds the intent the page reads: the product id, a title of the form "کالا <id>", and a
        // badge id of 1. The title shows up again in the specs dialog header.
        return openProduct(new Intent().putExtra(G.ID, id).putExtra(G.TITLE, "کالا " + id).putExtra("BadgeID", 1));
    }

    /** Every view under root whose text is exactly this, in layout order. */
    private static List<View> withText(View root, String text) {
        // The walk is depth-first, each view before its children and children in index order,
        // which gives layout order. Matching is exact on the whole text, so an empty string
        // matches every TextView with no text.
        List<View> found = new ArrayList<>();
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
        }
        return found;
    }

    /** The sub-product row (item_sub_product) whose title is this. */
    private static View subRow(Activity a, String title) {
        List<View> t = withText(a.getWindow().getDecorView(), title);
        for (View v : t) {
            // The title view sits two levels below the row, so its grandparent is the whole row.
            // Text equal to the title under another id is skipped, and when the title occurs more
            // than once the first in layout order wins.
            if (v.getId() == R.id.txt_sub_product_title) return (View) v.getParent().getParent();
        }
        // An AssertionError makes a missing row fail the test the same way a failed assert does.
        throw new AssertionError("no sub-product row " + title);
    }

    private static String total(Activity a) {
        // Returns an empty string while the add-to-basket row is hidden; the guest test relies on
        // this to see that no total is shown.
        return a.findViewById(R.id.ln_add_to_basket).isShown() ? ((TextView) a.findViewById(R.id.txt_all_price)).getText().toString() : "";
    }

    private static String money(String amount) {
        // Prices are compared as the page shows them: thousands separators, then a space and the
        // currency word.
        return amount + " تومان";
    }

    /** Opens the boom menu and chooses the button with this title. */
    private static void boom(ActivityProductDetail a, int titleRes) {
        // The latest dialog is taken to be the menu this click opened.
        a.findViewById(R.id.bm_product_detail).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        List<View> rows = withText(menu.getWindow().getDecorView(), a.getString(titleRes));
        // The title must match exactly one view, so a wrong or duplicated title fails here instead
        // of clicking the wrong button. The click goes to the title's parent, which is the button.
        assertEquals(1, rows.size());
        ((View) rows.get(0).getParent()).performClick();
        idleFor(100);
    }

    private static int boomButtons(ActivityProductDetail a) {
        a.findViewById(R.id.bm_product_detail).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The chart button's title is used as an anchor, and its grandparent is taken as the list
        // of buttons, so its child count is the number of buttons offered. This needs the chart
        // button to be present, which it is for both products counted here. The menu is dismissed
        // so the next step starts with no dialog open.
        ViewGroup list = (ViewGroup) withText(menu.getWindow().getDecorView(), a.getString(R.string.bmb7)).get(0).getParent().getParent();
        menu.dismiss();
        return list.getChildCount();
    }

    private static JSONArray wishList() throws Exception {
        // Reads the logged-in user's wish list straight from the server state, so tests check what
        // the server stored rather than what the page shows.
        return server.state().getJSONObject("users").getJSONObject("ali@shop.com").getJSONArray("WishList");
    }

    private static JSONArray comments(String key) throws Exception {
        // Comments are stored under a key made of the comment type and the id, as in
        // "Product/101".
        return server.state().getJSONObject("comments").getJSONArray(key);
    }

    // ------------------------------------------------------------------ product page

    @Test
    public void productPageShowsTheProductAndKeepsTheRunningTotal() throws Exception {
        ActivityProductDetail a = openProduct(101);
        assertEquals("گوشی سامسونگ گلکسی A54", ((TextView) a.findViewById(R.id.txt_product_detail_product_name)).getText().toString());
        assertEquals("SM-A546", ((TextView) a.findViewById(R.id.txt_product_detail_product_id)).getText().toString());
        assertEquals("سامسونگ", ((TextView) a.findViewById(R.id.txt_product_detail_brand)).getText().toString());
        assertEquals(a.getString(R.string.product_is_available), ((TextView) a.findViewById(R.id.txt_product_detail_ribbon)).getText().toString());
        assertEquals(money("12,500,000"), ((TextView) subRow(a, "۱۲۸ گیگابایت").findViewById(R.id.txt_sub_product_price)).getText().toString());
        assertEquals(a.getString(R.string.product_not_available), ((TextView) subRow(a, "۲۵۶ گیگابایت").findViewById(R.id.txt_product_state)).getText().toString());
        // the mandatory warranty is chosen and locked: the total starts with its price
        AnimCheckBox warranty = subRow(a, "گارانتی ۱۸ ماهه").findViewById(R.id.animchk_sub_product);
        // Being checked and disabled together means the warranty is part of every total and cannot
        // be removed by the user.
        assertTrue(warranty.isChecked());
        assertFalse(warranty.isEnabled());
        assertEquals(money("500,000"), total(a));
        View model = subRow(a, "۱۲۸ گیگابایت").findViewById(R.id.animchk_sub_product);
        model.performClick();
        // The model's 12,500,000 plus the locked 500,000 warranty gives 13,000,000. The case then
        // adds 300,000 for 13,300,000. Unchecking the model takes 12,500,000 off again, leaving
        // 800,000 for the warranty and the case.
        assertEquals(money("13,000,000"), total(a));
        subRow(a, "قاب محافظ").findViewById(R.id.animchk_sub_product).performClick();
        assertEquals(money("13,300,000"), total(a));
        model.performClick();
        assertEquals(money("800,000"), total(a));
        // related and new products
        assertFalse(rowTexts(a.findViewById(R.id.rcv_relative_product_list), R.id.txt_relative_product_title).isEmpty());
        assertTrue(rowTexts(a.findViewById(R.id.rcv_product_detail_new_list), R.id.txt_relative_product_title).contains("گوشی سامسونگ گلکسی A54"));
    }

    @Test
    public void guestSeesNeitherCheckBoxesNorStarButIsAskedToLogIn() throws Exception {
        // Both the static flag and the stored credentials are reset, because logIn set both before
        // this test.
        ActivityEnhance.isLogin = false;
        G.setUserPassToPrefrences("-1", "-1", "", false);
        ActivityProductDetail a = openProduct(101);
        assertEquals(View.GONE, a.findViewById(R.id.sb_favorite).getVisibility());
        assertTrue(a.findViewById(R.id.ln_login).isShown());
        assertEquals(View.GONE, subRow(a, "۱۲۸ گیگابایت").findViewById(R.id.rl_chk).getVisibility());
        assertEquals(View.GONE, subRow(a, "گارانتی ۱۸ ماهه").findViewById(R.id.rl_chk).getVisibility());
        // total returns an empty string because the basket row stays hidden for a guest.
        assertEquals("", total(a));
    }

    @Test
    public void coloursAndSizesJoinTheTotalOneTabAtATime() throws Exception {
        ActivityProductDetail a = openProduct(105);
        View page = a.getWindow().getDecorView();
        // Product 105 has colour and size sub-products, and each group's heading must appear
        // exactly once.
        assertEquals(1, withText(page, a.getString(R.string.txtOtherColor)).size());
        assertEquals(1, withText(page, a.getString(R.string.txtOtherSize)).size());
        subRow(a, "سفید").findViewById(R.id.animchk_sub_product).performClick();
        assertEquals(money("350,000"), total(a));
        subRow(a, "سایز M").findViewById(R.id.animchk_sub_product).performClick();
        // White adds 350,000 and size M another 350,000, for 700,000.
        assertEquals(money("700,000"), total(a));
        // another colour tab drops the white one from the total
        withText(page, "مشکی").get(0).performClick();
        idleFor(100);
        // 700,000 less white's 350,000 leaves 350,000, the price of size M alone.
        assertEquals(money("350,000"), total(a));
        assertFalse(((AnimCheckBox) subRow(a, "سفید").findViewById(R.id.animchk_sub_product)).isChecked());
        // the XL size is out of stock: no check box, a bell instead
        withText(page, "XL").get(0).performClick();
        idleFor(100);
        View xl = subRow(a, "سایز XL");
        assertEquals(View.GONE, xl.findViewById(R.id.rl_chk).getVisibility());
        assertEquals(View.VISIBLE, xl.findViewById(R.id.sb_bell).getVisibility());
        // Moving to the XL tab drops size M just as the colour tab dropped white, so nothing is
        // chosen and the price reads 0. It is read straight from the price view, not through
        // total, so the check holds whether or not the basket row is shown.
        assertEquals(money("0"), ((TextView) a.findViewById(R.id.txt_all_price)).getText().toString());
    }

    @Test
    public void colourTabsComeBackAfterTheScreenIsRecreated() throws Exception {
        // A controller is used instead of start so that the same screen can be recreated. The
        // first load, slider included, finishes before recreate, so the rebuilt screen has to
        // bring its tabs back on its own.
        ActivityController<ActivityProductDetail> c = Robolectric.buildActivity(ActivityProductDetail.class,
                new Intent().putExtra(G.ID, 105).putExtra(G.TITLE, "کالا 105").putExtra("BadgeID", 1)).setup();
        waitFor(() -> withText(c.get().getWindow().getDecorView(), "سفید").size() > 0);
        awaitSlider(c.get());
        c.recreate();
        ActivityProductDetail a = c.get();
        waitFor(() -> withText(a.getWindow().getDecorView(), "سفید").size() > 0);
        awaitSlider(a);
        idleFor(100);
        // Exactly one colour heading after recreation means the tabs were neither lost nor added
        // twice, and a colour still joins the total.
        assertEquals(1, withText(a.getWindow().getDecorView(), a.getString(R.string.txtOtherColor)).size());
        subRow(a, "سفید").findViewById(R.id.animchk_sub_product).performClick();
        assertEquals(money("350,000"), total(a));
    }

    @Test
    public void starAddsAndRemovesTheProductFromTheWishList() throws Exception {
        ActivityProductDetail a = openProduct(101);
        ShineButton star = a.findViewById(R.id.sb_favorite);
        assertEquals(View.VISIBLE, star.getVisibility());
        // The star starts checked because product 101 is already on the user's wish list, which
        // also holds 105.
        assertTrue(star.isChecked());
        star.performClick();
        waitFor(() -> wishList().toString().equals("[105]"));
        star.performClick();
        // Adding again places 101 after 105, so the stored order is checked as well as the
        // contents.
        waitFor(() -> wishList().toString().equals("[105,101]"));
    }

    @Test
    public void bellAsksToBeToldWhenASubProductComesBack() throws Exception {
        ActivityProductDetail a = openProduct(101);
        // The screen-protector row has no bell, while the out-of-stock larger model has one.
        assertEquals(View.GONE, subRow(a, "محافظ صفحه").findViewById(R.id.sb_bell).getVisibility());
        View bell = subRow(a, "۲۵۶ گیگابایت").findViewById(R.id.sb_bell);
        assertEquals(View.VISIBLE, bell.getVisibility());
        bell.performClick();
        // The bell hides once the request is done. The server then holds it as the first notifyMe
        // entry, with the sub-product's id and the logged-in user's name.
        waitFor(() -> bell.getVisibility() == View.GONE);
        JSONObject asked = server.state().getJSONArray("notifyMe").getJSONObject(0);
        assertEquals(10102, asked.getInt("ProductID"));
        assertEquals("ali@shop.com", asked.getString("Username"));
    }

    @Test
    public void boomMenuOpensEachOfItsScreens() throws Exception {
        ActivityProductDetail a = openProduct(101);
        // Product 101 offers all six buttons. Each getNextStartedActivity below also takes its
        // intent off the queue, so every check sees only the screen just opened.
        assertEquals(6, boomButtons(a));

        boom(a, R.string.bmb7);
        Intent chart = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityPriceChart.class.getName(), chart.getComponent().getClassName());
        assertEquals(101, chart.getIntExtra(G.ID, 0));

        boom(a, R.string.bmb6);
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityComment.class.getName(), comments.getComponent().getClassName());
        assertEquals("Product", comments.getStringExtra(G.COMMENTTYPE));
        // The comment screen is told both the comment type and the login state through the intent.
        assertTrue(comments.getBooleanExtra(G.ISLOGIN, false));

        boom(a, R.string.bmb5);
        Intent catalogue = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, catalogue.getAction());
        // The catalogue is not opened in the app. It is handed out as an ACTION_VIEW intent for a
        // PDF on the server's images path.
        assertEquals(server.baseUrl() + "Images/catalogue101.pdf", catalogue.getDataString());

        boom(a, R.string.bmb4);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityShowVideo.class.getName(), video.getComponent().getClassName());
        // The video link is built from the server host, not from the base URL the catalogue uses.
        assertEquals(server.host() + "/videos/a54.mp4", video.getStringExtra("Link"));

        boom(a, R.string.bmb3);
        Intent properties = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityProductProperty.class.getName(), properties.getComponent().getClassName());
        // The property list travels as a serializable extra, and product 101 has two properties.
        assertEquals(2, ((List<?>) properties.getSerializableExtra("structureProductProperties")).size());
        ShadowDialog.getLatestDialog().dismiss(); // the menu opens again after the properties

        // tech specs open in a dialog over the page, which stays
        boom(a, R.string.bmb2);
        // The specs dialog is the static ActivityEnhance.dialog. Its header joins the button title
        // with the title passed in the intent.
        assertTrue(ActivityEnhance.dialog.isShowing());
        assertEquals(a.getString(R.string.bmb2) + " کالا 101", ((TextView) ActivityEnhance.dialog.getHeaderView().findViewById(R.id.txt_dialog_title)).getText().toString());
        assertFalse(a.isFinishing());
        // Back while the dialog is open closes only the dialog and leaves the page running; the
        // idle gives the dismissal time to finish.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleFor(1000);
        assertFalse(ActivityEnhance.dialog.isShowing());
        assertFalse(a.isFinishing());

        // a product without catalogue, video, properties and specs offers only the chart and comments
        assertEquals(2, boomButtons(openProduct(104)));
    }

    // ------------------------------------------------------------------ price chart

    private static ActivityPriceChart openChart(int product) throws Exception {
        ActivityProductDetail a = openProduct(product);
        boom(a, R.string.bmb7);
        // next returns the screen started by the chart button. The chart is read only after its
        // loading indicator is gone, once the answer has been applied.
        ActivityPriceChart chart = next(a, ActivityPriceChart.class);
        View avi = chart.findViewById(R.id.avi_price_chart);
        waitFor(() -> avi.getVisibility() == View.GONE);
        idleFor(100);
        return chart;
    }

    @Test
    public void priceChartDrawsTheProductsPriceHistory() throws Exception {
        ActivityPriceChart chart = openChart(101);
        LineChartView view = chart.findViewById(R.id.chart_top);
        Line line = view.getLineChartData().getLines().get(0);
        // Product 101 has five price points. The first is 13,500,000 and the last is 12,500,000,
        // the same as the price shown for the cheaper model on the page.
        assertEquals(5, line.getValues().size());
        assertEquals(13500000f, line.getValues().get(0).getY(), 0);
        assertEquals(12500000f, line.getValues().get(4).getY(), 0);
        assertEquals("1402/07", new String(view.getLineChartData().getAxisXBottom().getValues().get(0).getLabelAsChars()));
        assertEquals(View.GONE, chart.findViewById(R.id.txt_price_chart_no_data).getVisibility());
    }

    @Test
    public void priceChartWithoutHistorySaysThereIsNoData() throws Exception {
        ActivityPriceChart chart = openChart(104);
        assertEquals(View.VISIBLE, chart.findViewById(R.id.txt_price_chart_no_data).getVisibility());
        // Without history no chart view is added at all, not even an empty one.
        assertNull(chart.findViewById(R.id.chart_top));
    }

    @Test
    public void priceChartWithAnUnreadableAnswerSaysThereIsNoData() throws Exception {
        withUnreadableAnswers(() -> {
            // withUnreadableAnswers runs the block while the server's answers cannot be read. The
            // screen is started directly with only the id, and it must still hide its loading
            // indicator and show the no-data text.
            ActivityPriceChart chart = start(ActivityPriceChart.class, new Intent().putExtra(G.ID, 101));
            waitFor(() -> chart.findViewById(R.id.txt_price_chart_no_data).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, chart.findViewById(R.id.avi_price_chart).getVisibility());
        });
    }

    @Test
    public void priceChartIsDrawnOnceAfterTheScreenIsRecreated() throws Exception {
        ActivityController<ActivityPriceChart> c = Robolectric.buildActivity(ActivityPriceChart.class,
                new Intent().putExtra(G.ID, 101).putExtra(G.TITLE, "کالا")).setup();
        waitFor(() -> c.get().findViewById(R.id.chart_top) != null);
        c.recreate();
        View avi = c.get().findViewById(R.id.avi_price_chart);
        waitFor(() -> avi.getVisibility() == View.GONE);
        idleFor(100);
        // A single child in the container after recreation means the rebuilt screen draws one
        // chart, not one per load, and that chart keeps its five points.
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.container)).getChildCount());
        LineChartView view = c.get().findViewById(R.id.chart_top);
        assertEquals(5, view.getLineChartData().getLines().get(0).getValues().size());
    }

    // ------------------------------------------------------------------ gallery

    @Test
    public void galleryOfTheProductAndOfASubProduct() throws Exception {
        ActivityProductDetail a = openProduct(101);
        // Slides carry no text, so the first empty-text view inside the slider is taken and its
        // parents are climbed until one that handles clicks, which is the slide.
        View slide = withText(a.findViewById(R.id.slider_layout), "").get(0);
        while (!slide.hasOnClickListeners()) slide = (View) slide.getParent();
        slide.performClick();
        ActivityGallery gallery = next(a, ActivityGallery.class);
        ViewPager pager = gallery.findViewById(R.id.slide_image_view_pager);
        // Product 101 has three gallery images, and the gallery opens on the first.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // tapping the third thumbnail leaves it the only one selected
        ViewPager strip = gallery.findViewById(R.id.slides_image_view_pager);
        // Thumbnails are tagged with their position as an Integer, so findViewWithTag(2) finds the
        // third one and tag.equals(2) picks it out below.
        strip.findViewWithTag(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        for (int i = 0; i < strip.getChildCount(); i++) {
            View thumbnail = strip.getChildAt(i);
            // Each background is compared by the drawable resource it was created from:
            // select_border for the tapped thumbnail and non_select_border for every other one.
            assertEquals(thumbnail.getTag().equals(2) ? R.drawable.select_border : R.drawable.non_select_border, shadowOf(thumbnail.getBackground()).getCreatedFromResId());
        }

        subRow(a, "قاب محافظ").findViewById(R.id.img_sub_product).performClick();
        // The sub-product gallery is not started at once on the click, so the test waits for the
        // started intent before taking it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        ActivityGallery subGallery = next(a, ActivityGallery.class);
        assertEquals(2, ((ViewPager) subGallery.findViewById(R.id.slide_image_view_pager)).getAdapter().getCount());
    }

    @Test
    public void galleryStripBordersTheThumbnailOfTheShownImage() throws Exception {
        ArrayList<StructureGallery> images = new ArrayList<>();
        // Twelve images, each with big and small URLs on the test server, are passed straight to
        // the gallery without a product page.
        for (int i = 0; i < 12; i++) {
            StructureGallery image = new StructureGallery();
            image.setImage_Big(server.baseUrl() + "Images/big" + i + ".png");
            image.setImage_Small(server.baseUrl() + "Images/small" + i + ".png");
            images.add(image);
        }
        ActivityGallery gallery = start(ActivityGallery.class, new Intent().putExtra("StructureGallery", images));
        ViewPager pager = gallery.findViewById(R.id.slide_image_view_pager);
        ViewPager strip = gallery.findViewById(R.id.slides_image_view_pager);
        // swiped one image at a time to the last and back to the fourth
        for (int i = 1; i < 12; i++) {
            pager.setCurrentItem(i);
            idleFor(500);
        }
        for (int i = 10; i >= 3; i--) {
            pager.setCurrentItem(i);
            idleFor(500);
        }
        for (int i = 0; i < strip.getChildCount(); i++) {
            View thumbnail = strip.getChildAt(i);
            boolean bordered = shadowOf(thumbnail.getBackground()).getCreatedFromResId() == R.drawable.select_border;
            // The message names the thumbnail's tag, so a failure shows which one is wrong. Only
            // the thumbnail tagged 3 may carry select_border.
            assertEquals("thumbnail " + thumbnail.getTag(), thumbnail.getTag().equals(3), bordered);
        }
    }

    @Test
    public void subProductWithoutGallerySaysSoAndOpensNothing() throws Exception {
        ActivityProductDetail a = openProduct(101);
        View row = subRow(a, "گارانتی ۱۸ ماهه");
        row.findViewById(R.id.img_sub_product).performClick();
        // The warranty row has no gallery. Once the row's loading indicator hides, the page must
        // show the no-gallery message exactly once and start no screen.
        waitFor(() -> row.findViewById(R.id.avi).getVisibility() == View.GONE);
        idleFor(100);
        assertEquals(1, withText(a.getWindow().getDecorView(), "برای این محصول گالری ای وجود ندارد!").size());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ video

    @Test
    public void videoScreenPlaysTheProductVideo() throws Exception {
        ActivityProductDetail a = openProduct(101);
        boom(a, R.string.bmb4);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The intent the boom menu produced is started for real, so the video screen is checked
        // with exactly what the page sends it.
        ActivityShowVideo video = start(ActivityShowVideo.class, intent);
        assertEquals("ویدیو کالا 101", ((TextView) video.getSupportActionBar().getCustomView()).getText().toString());
        ViewGroup frame = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        VideoView view = (VideoView) frame.getChildAt(0);
        assertEquals(intent.getStringExtra("Link"), shadowOf(view).getVideoURIString());
        // A real HTTP request checks that the link the screen plays is served by the test server
        // as MP4.
        HttpURLConnection c = (HttpURLConnection) new URL(intent.getStringExtra("Link")).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("video/mp4", c.getContentType());
        assertTrue(view.isPlaying());
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(video.isFinishing());
    }

    // ------------------------------------------------------------------ comments

    private static ActivityComment openComments(ActivityProductDetail a) throws Exception {
        boom(a, R.string.bmb6);
        ActivityComment c = next(a, ActivityComment.class);
        View avi = c.findViewById(R.id.avi_comment);
        // Returns once the loading indicator hides. This also happens when the load fails and the
        // screen finishes, which the failing-load test relies on.
        waitFor(() -> avi.getVisibility() == View.GONE);
        return c;
    }

    @Test
    public void commentsShowTheirAnswersAndTakeANewOne() throws Exception {
        ActivityProductDetail a = openProduct(101);
        ActivityComment c = openComments(a);
        RecyclerView list = c.findViewById(R.id.rcv_coment);
        // Product 101 starts with two comments. Only the first has an answer, so the second row
        // hides its answer block.
        assertEquals(List.of("رضا محمدی", "مریم احمدی"), rowTexts(list, R.id.txt_owner_message_name));
        View first = list.getChildAt(0);
        assertEquals("از نظر شما سپاسگزاریم.", ((TextView) first.findViewById(R.id.txt_reply_text)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ln_coment_answer).getVisibility());

        EditText text = c.findViewById(R.id.edt_comment);
        text.setText("صفحه نمایش خیلی روشن است");
        c.findViewById(R.id.img_send_comment).performClick();
        // The field is cleared once the comment is sent, and the server then holds three comments
        // for the product.
        waitFor(() -> text.getText().length() == 0);
        assertEquals(3, comments("Product/101").length());

        // A fresh comment screen loads from the server again, so the new comment appears in its
        // list.
        ActivityComment again = openComments(a);
        assertTrue(rowTexts(again.findViewById(R.id.rcv_coment), R.id.txt_owner_message_text).contains("صفحه نمایش خیلی روشن است"));
    }

    @Test
    public void shortCommentIsRefusedAndFailedLoadClosesTheScreen() throws Exception {
        ActivityProductDetail a = openProduct(101);
        ActivityComment c = openComments(a);
        EditText text = c.findViewById(R.id.edt_comment);
        text.setText("خوب است!");
        c.findViewById(R.id.img_send_comment).performClick();
        idleFor(500);
        // The text is refused: the field shows an error and nothing reaches the server, which
        // still holds two comments.
        assertNotNull(text.getError());
        assertEquals(2, comments("Product/101").length());

        // the server sends a comment without its answers: the load fails and the screen closes
        comments("Product/101").getJSONObject(0).remove("Answers");
        ActivityComment failed = openComments(a);
        // openComments still returns here, because the loading indicator hides on failure as well.
        assertTrue(failed.isFinishing());
    }

    // ------------------------------------------------------------------ wish list

    @Test
    public void wishListDropsTheRowWhoseStarWasRemoved() throws Exception {
        ActivityMain main = start(ActivityMain.class, null);
        // ActivityMain is started with no intent, and the wish list is chosen from the drawer menu
        // as a user would choose it.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_wish_list));
        ActivityWishList wish = next(main, ActivityWishList.class);
        RecyclerView list = wish.findViewById(R.id.rcv_product_lists);
        waitFor(() -> list.getAdapter() != null);
        // Two rows, the first being product 101, the same product the star test removes.
        assertEquals(List.of("گوشی سامسونگ گلکسی A54", "تی‌شرت نخی مردانه"), rowTexts(list, R.id.txt_product_list_title));

        list.getChildAt(0).performClick();
        // The row opens the product for a result, so the intent is taken from the for-result
        // queue.
        Intent opened = shadowOf(wish).getNextStartedActivityForResult().intent;
        // The page is opened from that same intent, exactly as the wish list built it.
        ActivityProductDetail a = openProduct(opened);
        a.findViewById(R.id.sb_favorite).performClick();
        waitFor(() -> wishList().toString().equals("[105]"));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        // The page's result code and intent are handed back to the wish list here, and the list
        // then drops the row whose star was cleared.
        shadowOf(wish).receiveResult(opened, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        idleFor(100);
        assertEquals(List.of("تی‌شرت نخی مردانه"), rowTexts(list, R.id.txt_product_list_title));
    }
}
