/*
 * Tests the whole basket flow: the product page, then step 1 (lines), step 2 (address and post
 * type), step 3 (invoice and payment), and the online payment screen. Each test fills the stub
 * server's basket over HTTP, starts the screens under Robolectric, taps their views, and checks
 * both the screen text and the server's state for baskets, users and invoices. The tests share
 * static flags in ActivityEnhance and G, so the setup before each test resets the ones these
 * screens read. Several tests pause and resume controllers by hand so the screens see the same
 * lifecycle as a real back stack.
 */
package ixbeVia.karnaweb.ixbeVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityBasketInvoice;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityBasketProductList;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityBasketViewPost;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityInvoiceDetail;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityPayment;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityProductDetail;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityRegisterOrUpdateProfile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Add to basket from the product page and the three basket steps with their payments. */
public class BasketTest extends AppTestBase {

    /**
     * Runs before every test. InvoiceId is reset to -1 so the id recorded by an earlier paid
     * invoice cannot satisfy the InvoiceId check in the wallet test.
     */
    @Before
    public void loggedIn() {
        loggedInOverHome();
        ActivityEnhance.InvoiceId = -1;
    }

    /** Logged in, with the home screen's badge below, as when the basket is opened from the app. */
    static void loggedInOverHome() {
        // The same username is the key that basket() and user() read in the server state, and that
        // basketWith sends as UserInfo.
        storeLogin("ali@shop.com", "12345", "علی");
        ActivityEnhance.isLogin = true;
        // The list is cleared and given exactly one TextView because the add-to-basket test reads
        // the count from the last entry and expects "2".
        ActivityEnhance.circleViews.clear();
        ActivityEnhance.circleViews.add(new TextView(RuntimeEnvironment.getApplication()));
        // Reset because the online-payment test waits for this flag to be false again after the
        // bank page returns.
        ActivityEnhance.isBrowserOpen = false;
    }

    // ------------------------------------------------------------------ helpers

    /** Puts these sub-products into ali's open basket through the server, as an earlier add would. */
    static void basketWith(int... subs) throws Exception {
        // Builds {"Products":[{"ProductID":s},...],"UserInfo":{...}}. For example,
        // basketWith(10301, 10501) gives two basket lines; with no arguments the Products array is
        // empty.
        JSONArray products = new JSONArray();
        for (int s : subs) products.put(new JSONObject().put("ProductID", s));
        post("Basket_Add", new JSONObject().put("Products", products)
                .put("UserInfo", new JSONObject().put("Username", "ali@shop.com").put("Password", "12345")).toString());
    }

    /**
     * A raw POST to the stub server that bypasses the app, with a UTF-8 body. basketWith ignores
     * the response text it returns. If the server answers with an error status, getInputStream
     * throws, and the test errors there.
     */
    static String post(String endpoint, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Closing the stream ends the request body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * optJSONObject returns null when ali has no basket, which is how the payment tests see that
     * the basket was removed.
     */
    static JSONObject basket() throws Exception {
        return server.state().getJSONObject("baskets").optJSONObject("ali@shop.com");
    }

    static JSONObject user() throws Exception {
        return server.state().getJSONObject("users").getJSONObject("ali@shop.com");
    }

    /**
     * Sub-product ids in the server's line order. For example, the product-page test expects
     * "[10501, 10503]".
     */
    static ArrayList<Integer> lineSubs() throws Exception {
        ArrayList<Integer> subs = new ArrayList<>();
        JSONArray lines = basket().getJSONArray("Lines");
        for (int i = 0; i < lines.length(); i++) subs.add(lines.getJSONObject(i).getInt("SubID"));
        return subs;
    }

    /** Lays the screen out tall enough for every row of its lists to be bound. */
    static void layout(Activity a) {
        // The width is fixed at 1080 and the height may grow to 20000, so every RecyclerView row
        // is created and bound, not only the rows a phone-sized screen would show.
        View root = a.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    /** The row (child of a RecyclerView) holding a TextView with this id and text. */
    static View row(View root, int id, String text) {
        // A match needs all three: the id, the exact text, and a TextView. From the match, the
        // loop climbs to the ancestor whose parent is the RecyclerView, which is the whole row.
        if (root.getId() == id && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            View v = root;
            while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            return v;
        }
        // Depth-first in child order: the first matching row wins, and null is returned when
        // nothing under root matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The laid-out row of a list holding a TextView with this id and text. */
    static View rowIn(RecyclerView list, int id, String text) {
        // rowTexts is called only for its effect and its result is dropped; per the doc comment,
        // the list is laid out before row searches it.
        rowTexts(list, id);
        return row(list, id, text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void addChosenColourAndSizeFromProductPageOpensBasket() throws Exception {
        Intent i = new Intent().putExtra(G.ID, 105).putExtra(G.TITLE, "تی‌شرت");
        ActivityProductDetail page = start(ActivityProductDetail.class, i);
        waitFor(() -> shown(page, R.id.ln_product_detail));
        ProductTest.awaitSlider(page);
        layout(page);
        View root = page.findViewById(android.R.id.content);
        // The first choice is from the colour block.
        row(root, R.id.txt_sub_product_code, "TS-W").findViewById(R.id.animchk_sub_product).performClick();
        // the second block: sizes
        row(root, R.id.txt_sub_product_code, "TS-M").findViewById(R.id.animchk_sub_product).performClick();
        // The add button is expected to be visible once a sub-product from each block is chosen.
        assertTrue(shown(page, R.id.ln_add_to_basket));
        page.findViewById(R.id.ln_add_to_basket).performClick();
        // The click adds to the basket over the network, so the test waits until the next screen
        // has been started before reading the server.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("[10501, 10503]", lineSubs().toString());

        ActivityBasketProductList basket = next(page, ActivityBasketProductList.class);
        waitFor(() -> shown(basket, R.id.ln_basket_product_list));
        ArrayList<String> titles = rowTexts(basket.findViewById(R.id.recyclerView), R.id.txt_product_basket_title);
        assertEquals(2, titles.size());
        // The badge should end up showing the basket's line count of 2.
        waitFor(() -> ActivityEnhance.circleViews.size() > 0 && "2".equals(ActivityEnhance.circleViews.get(ActivityEnhance.circleViews.size() - 1).getText().toString()));
    }

    @Test
    public void step1ShowsLinesChangesCountRemovesLineAndGoesOn() throws Exception {
        // From these totals the prices are phone 1,200,000 and shirt 350,000: 1,200,000 + 350,000
        // = 1,550,000, and adding the 150,000 post gives 1,700,000.
        basketWith(10301, 10501);
        ActivityController<ActivityBasketProductList> c = Robolectric.buildActivity(ActivityBasketProductList.class, new Intent()).setup();
        ActivityBasketProductList step1 = c.get();
        waitFor(() -> shown(step1, R.id.ln_basket_product_list));
        RecyclerView list = step1.findViewById(R.id.recyclerView);
        assertEquals(2, rowTexts(list, R.id.txt_product_basket_title).size());
        assertEquals("1,550,000 " + step1.getString(R.string.currency), text(step1, R.id.txt_price_all_product));
        assertEquals("1,700,000 " + step1.getString(R.string.currency), text(step1, R.id.txt_payment));

        // count of the phone line: 1 -> 3
        View phone = rowIn(list, R.id.txt_product_basket_code, "10301");
        ((android.widget.Spinner) phone.findViewById(R.id.sp_product_basket)).setSelection(2);
        // Spinner position 2 is the third entry, a count of 3, and the test waits until the
        // server's first line has Count 3.
        waitFor(() -> basket().getJSONArray("Lines").getJSONObject(0).getInt("Count") == 3);
        // Three phones and one shirt: 3 × 1,200,000 + 350,000 = 3,950,000.
        waitFor(() -> text(step1, R.id.txt_price_all_product).startsWith("3,950,000"));

        // the T-shirt's row reveals its delete button
        View shirt = rowIn(list, R.id.txt_product_basket_code, "10501");
        ((com.chauthai.swipereveallayout.SwipeRevealLayout) shirt.findViewById(R.id.swipe_layout)).open(false);
        // The delete layout is tapped only after the swipe layout is opened without animation,
        // which reveals it.
        shirt.findViewById(R.id.delete_layout).performClick();
        waitFor(() -> basket().getJSONArray("Lines").length() == 1);
        // the screen is made again with what is left
        waitFor(() -> G.currentActivity != step1 && G.currentActivity instanceof ActivityBasketProductList
                && shown(G.currentActivity, R.id.ln_basket_product_list));
        // A new instance of the screen, picked up through G.currentActivity because step1 itself
        // is no longer the current activity.
        Activity again = G.currentActivity;
        assertEquals("[گوشی نوکیا ۱۰۵ - دو سیم‌کارت]", rowTexts(again.findViewById(R.id.recyclerView), R.id.txt_product_basket_title).toString());

        // Next hands step 2 the weight and post price as intent extras, the same extras step2()
        // supplies by hand.
        again.findViewById(R.id.txt_next_step).performClick();
        Intent toStep2 = shadowOf(again).getNextStartedActivity();
        assertEquals(ActivityBasketViewPost.class.getName(), toStep2.getComponent().getClassName());
        assertEquals("219 گرم", toStep2.getStringExtra("weight"));
        assertEquals("150,000 " + again.getString(R.string.currency), toStep2.getStringExtra("postPrice"));
    }

    @Test
    public void emptyBasketSaysSoAndCloses() throws Exception {
        // No basketWith call here, so there is nothing to list: the screen shows the toast "Your
        // shopping basket is empty!" and finishes itself.
        ActivityBasketProductList step1 = start(ActivityBasketProductList.class, null);
        waitFor(() -> step1.isFinishing());
        assertEquals("سبد خرید شما خالی است!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts step 2 with the extras step 1 would send. The weight is checked on screen exactly as
     * passed in.
     */
    static ActivityBasketViewPost step2() throws Exception {
        Intent i = new Intent().putExtra("weight", "73 گرم").putExtra("postPrice", "150,000");
        ActivityBasketViewPost step2 = start(ActivityBasketViewPost.class, i);
        waitFor(() -> shown(step2, R.id.ln_basket_view_post));
        return step2;
    }

    @Test
    public void step2EditsAddressChoosesPostTypeAndGoesOn() throws Exception {
        basketWith(10301);
        ActivityBasketViewPost step2 = step2();
        // The address shown comes from the user record on the server.
        assertEquals(user().getString("Address"), text(step2, R.id.txt_basket_view_post_address));
        assertEquals("73 گرم", text(step2, R.id.txt_weight));
        RecyclerView types = step2.findViewById(R.id.rcv_post_type);
        assertEquals(3, rowTexts(types, R.id.txt_post_type_title).size());

        // Opens the address dialog, whose view is held in ActivityEnhance.dialog.
        step2.findViewById(R.id.ln_update_address).performClick();
        View form = ActivityEnhance.dialog.getHolderView();
        Spinner province = form.findViewById(R.id.sp_update_address_province);
        // The province list is loaded from the server, so the test waits for its 4 entries.
        // Position 2 is later saved as Province 802.
        waitFor(() -> province.getCount() == 4);
        province.setSelection(2);
        Spinner city = form.findViewById(R.id.sp_update_address_city);
        // Choosing a province loads its cities. Position 1 of the 3 is saved as City 8021.
        waitFor(() -> city.getCount() == 3);
        city.setSelection(1);
        // Lets the selection handlers run before the text fields are filled.
        idleFor(100);
        ((EditText) form.findViewById(R.id.edt_update_address)).setText("اصفهان، خیابان چهارباغ، پلاک ۷");
        EditText poBox = form.findViewById(R.id.edt_update_address_pobox);
        // A five-digit postal code is refused: the field gets an error and nothing reaches the
        // server.
        poBox.setText("81466");
        form.findViewById(R.id.btn_update_address).performClick();
        idleFor(500);
        assertTrue(poBox.getError() != null);
        assertFalse(basket().has("Address"));

        // Ten digits are accepted. The wait also needs G.canback, so it only ends once the screen
        // allows going back again.
        poBox.setText("8146612345");
        form.findViewById(R.id.btn_update_address).performClick();
        waitFor(() -> basket().has("Address") && G.canback);
        assertEquals(802, basket().getInt("Province"));
        assertEquals(8021, basket().getInt("City"));
        assertEquals("8146612345", basket().getString("POBox"));
        waitFor(() -> text(step2, R.id.txt_basket_view_post_post_code).equals("8146612345"));

        // Choosing this post type saves PostTypeID 2 and changes the post price to 90,000.
        rowIn(types, R.id.txt_post_type_title, "پست سفارشی").performClick();
        waitFor(() -> basket().getInt("PostTypeID") == 2);
        assertEquals("90,000 " + step2.getString(R.string.currency), text(step2, R.id.txt_post_price));

        step2.findViewById(R.id.txt_next_step).performClick();
        assertEquals(ActivityBasketInvoice.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void step2WithoutValidAddressHasNoWayOn() throws Exception {
        // With a blank POBox in the user record, step 2 keeps the next button hidden.
        user().put("POBox", "");
        basketWith(10301);
        ActivityBasketViewPost step2 = step2();
        assertFalse(shown(step2, R.id.txt_next_step));
    }

    @Test
    public void step2AddressDialogRefusesUpdateBeforeProvincesAndListsThemOnceWhenOpenedAgain() throws Exception {
        basketWith(10301);
        ActivityBasketViewPost step2 = step2();
        step2.findViewById(R.id.ln_update_address).performClick();
        View form = ActivityEnhance.dialog.getHolderView();
        // pressed before the province list has come
        form.findViewById(R.id.btn_update_address).performClick();
        Spinner province = form.findViewById(R.id.sp_update_address_province);
        waitFor(() -> province.getCount() == 4);
        assertFalse(basket().has("Address"));

        // The back key closes the dialog and leaves G.canback true.
        step2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(G.canback);
        step2.findViewById(R.id.ln_update_address).performClick();
        Spinner again = ActivityEnhance.dialog.getHolderView().findViewById(R.id.sp_update_address_province);
        // The wait only needs more than 1 entry, so the check for exactly 4 catches provinces
        // being added a second time on reopen.
        waitFor(() -> again.getCount() > 1);
        assertEquals(4, again.getCount());
    }

    /** The view showing exactly this text, under root. */
    static View withText(View root, String text) {
        // Any TextView matches, including buttons, so snackbar actions are found too; the search
        // is depth-first and the first match wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Next on step 2 with a name in Latin letters: the snackbar's edit action opens the profile. */
    static ActivityRegisterOrUpdateProfile editProfileFrom(ActivityController<ActivityBasketViewPost> c) throws Exception {
        // With a Latin-letter name, next does not move on; it shows a snackbar whose "ویرایش"
        // (edit) action leads to the profile screen.
        ActivityBasketViewPost step2 = c.get();
        step2.findViewById(R.id.txt_next_step).performClick();
        View decor = step2.getWindow().getDecorView();
        waitFor(() -> withText(decor, "ویرایش") != null);
        withText(decor, "ویرایش").performClick();
        Intent i = shadowOf(step2).getNextStartedActivity();
        assertEquals(ActivityRegisterOrUpdateProfile.class.getName(), i.getComponent().getClassName());
        // Pauses step 2 as if the profile screen now covered it; the caller resumes it after the
        // profile closes.
        c.pause();
        return start(ActivityRegisterOrUpdateProfile.class, i);
    }

    @Test
    public void nameCheckSendsToProfileAndSavingOrBackReturnsToStep2() throws Exception {
        // The Latin name is set both in the stored login and in the server's user record so the
        // name check sees it.
        storeLogin("ali@shop.com", "12345", "Ali");
        user().put("Name", "Ali");
        basketWith(10301);
        ActivityController<ActivityBasketViewPost> c = Robolectric.buildActivity(ActivityBasketViewPost.class, new Intent()).setup();
        ActivityBasketViewPost step2 = c.get();
        waitFor(() -> shown(step2, R.id.ln_basket_view_post));

        ActivityRegisterOrUpdateProfile profile = editProfileFrom(c);
        // Back finishes the profile without starting any screen, and step 2 stays alive
        // underneath.
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(profile.isFinishing());
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
        assertFalse(step2.isFinishing());
        c.resume();

        ActivityRegisterOrUpdateProfile again = editProfileFrom(c);
        EditText name = again.findViewById(R.id.edt_register_name);
        Spinner city = again.findViewById(R.id.sp_register_city);
        // Waits until the form shows the current name and the cities have loaded, so setting the
        // fields is not undone by the load.
        waitFor(() -> name.getText().toString().equals("Ali") && city.getCount() > 1);
        idleFor(200);
        city.setSelection(1);
        name.setText("علی");
        again.findViewById(R.id.btn_register_or_update_profile).performClick();
        waitFor(() -> again.isFinishing());
        // Saving with the Persian name updates the server record, after which next on step 2 goes
        // to step 3.
        assertEquals("علی", user().getString("Name"));
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        assertFalse(step2.isFinishing());
        c.resume();
        step2.findViewById(R.id.txt_next_step).performClick();
        assertEquals(ActivityBasketInvoice.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Waits for the main layout because the invoice is loaded from the server before it is shown.
     */
    static ActivityBasketInvoice step3(ActivityController<ActivityBasketInvoice> c) throws Exception {
        ActivityBasketInvoice step3 = c.get();
        waitFor(() -> shown(step3, R.id.ln_basket_invoice_main));
        return step3;
    }

    /**
     * The newest invoice is the last element; an empty list makes getJSONObject(-1) throw.
     */
    static JSONObject lastInvoice() throws Exception {
        JSONArray all = server.state().getJSONArray("invoices");
        return all.getJSONObject(all.length() - 1);
    }

    @Test
    public void step3PaysAllFromWalletWhenItCoversThePrice() throws Exception {
        basketWith(10301);
        // Read before paying, because the whole basket is removed once the payment succeeds.
        int invoiceId = basket().getInt("InvoiceID");
        ActivityBasketInvoice step3 = step3(Robolectric.buildActivity(ActivityBasketInvoice.class, new Intent()).setup());
        String currency = " " + step3.getString(R.string.currency);
        // 1,200,000 for the phone plus 150,000 post gives 1,350,000, against a wallet of
        // 2,000,000.
        assertEquals("1,350,000" + currency, text(step3, R.id.txt_basket_invoice_finall_price_main));
        assertEquals("2,000,000" + currency, text(step3, R.id.txt_basket_invoice_wallet_price_main));

        // Choosing the wallet shows the pay button, since the wallet covers the whole price here.
        step3.findViewById(R.id.ln_basket_invoice_payment_wallet).performClick();
        assertTrue(shown(step3, R.id.txt_payment));
        step3.findViewById(R.id.txt_payment).performClick();
        waitFor(() -> step3.isFinishing());
        assertEquals(null, basket());
        assertEquals(invoiceId, lastInvoice().getInt("ID"));
        assertEquals(3, lastInvoice().getInt("Status"));
        // 2,000,000 − 1,350,000 = 650,000 left in the wallet.
        assertEquals(650000, user().getLong("Wallet"));
        JSONArray history = user().getJSONArray("History");
        // The history entry stores the invoice id as a string, hence the string concatenation.
        assertEquals("" + invoiceId, history.getJSONObject(history.length() - 1).getString("InvoiceID"));
        assertTrue(ActivityEnhance.EndPayment);
        assertEquals(invoiceId, ActivityEnhance.InvoiceId);
    }

    @Test
    public void step3ReportsCardToCardForTheRestAfterTheWallet() throws Exception {
        // The price of 10101 is more than the wallet, so the whole 2,000,000 is taken from the
        // wallet and the rest is reported as a card-to-card payment.
        basketWith(10101);
        ActivityBasketInvoice step3 = step3(Robolectric.buildActivity(ActivityBasketInvoice.class, new Intent()).setup());
        step3.findViewById(R.id.ln_basket_invoice_payment_wallet).performClick();
        step3.findViewById(R.id.ln_basket_invoice_card2card).performClick();
        Spinner accounts = step3.findViewById(R.id.sp_basket_invoice_deposit);
        // The deposit accounts come from the server; position 1 is later expected as PayedTo.
        waitFor(() -> accounts.getCount() == 3);
        accounts.setSelection(1);
        ((EditText) step3.findViewById(R.id.edt_basket_invoice_bank_name)).setText("ملی");
        ((EditText) step3.findViewById(R.id.edt_basket_invoice_card_number)).setText("6037991122334455");
        ((EditText) step3.findViewById(R.id.edt_basket_invoice_issue_tracking)).setText("778899");
        step3.findViewById(R.id.txt_basket_invoice_date).performClick();
        idleFor(100);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button accepts the picker's default date, which must then read as
        // 14dd/dd/dd.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        String date = text(step3, R.id.txt_basket_invoice_date);
        assertTrue(date, date.matches("14\\d\\d/\\d\\d/\\d\\d"));

        step3.findViewById(R.id.txt_payment).performClick();
        waitFor(() -> step3.isFinishing());
        JSONObject card = lastInvoice().getJSONObject("Payment_Card");
        assertEquals("ملی", card.getString("BankName"));
        assertEquals("778899", card.getString("TrackingCode"));
        assertEquals("6037991122334455", card.getString("CardNo"));
        assertEquals(date, card.getString("Date"));
        assertEquals(accounts.getItemAtPosition(1), card.getString("PayedTo"));
        assertEquals(1, lastInvoice().getInt("Status"));
        assertEquals(2000000, lastInvoice().getJSONObject("FromWallet").getLong("Wallet_Long"));
        assertEquals(0, user().getLong("Wallet"));
    }

    @Test
    public void step3PaymentAnswerThatIsNoNumberBringsThePayButtonBack() throws Exception {
        basketWith(10301);
        ActivityBasketInvoice step3 = step3(Robolectric.buildActivity(ActivityBasketInvoice.class, new Intent()).setup());
        step3.findViewById(R.id.ln_basket_invoice_payment_wallet).performClick();
        // The stub's answers are made unreadable only while the pay click runs, matching the
        // test's case of a non-numeric answer.
        withUnreadableAnswers(() -> step3.findViewById(R.id.txt_payment).performClick());
        // The progress view hides and the pay button returns, while the basket's line stays on the
        // server.
        waitFor(() -> shown(step3, R.id.txt_payment) && !shown(step3, R.id.avi_basket_invoice_payment));
        assertTrue(withText(step3.getWindow().getDecorView(), step3.getString(R.string.Payment_Error)) != null);
        assertFalse(step3.isFinishing());
        assertEquals(1, basket().getJSONArray("Lines").length());
    }

    /** Pays online from step 3 and lets the bank page return; the payment screen asks the server. */
    static ActivityPayment payOnline(ActivityController<ActivityBasketInvoice> c) throws Exception {
        ActivityBasketInvoice step3 = c.get();
        // Pays by card through the mellat option. The started intent must carry the bank URL built
        // from the invoice id.
        step3.findViewById(R.id.ln_basket_invoice_payment_card).performClick();
        step3.findViewById(R.id.ln_basket_invoice_mellat_card).performClick();
        step3.findViewById(R.id.txt_payment).performClick();
        waitFor(() -> shadowOf(step3).peekNextStartedActivity() != null);
        Intent i = shadowOf(step3).getNextStartedActivity();
        assertEquals(ActivityPayment.class.getName(), i.getComponent().getClassName());
        assertEquals(server.baseUrl() + "Bank/" + i.getIntExtra(G.ID, -1), i.getStringExtra("Url"));
        // Step 3 is paused while the payment screen is in front and resumed after it finishes,
        // which makes step 3 check the invoice again.
        c.pause();
        ActivityPayment payment = start(ActivityPayment.class, i);
        WebView web = payment.findViewById(R.id.webView);
        // Stands in for the bank page redirecting back: the finished page's URL carries the
        // invoice id, and the payment screen then asks the server.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.baseUrl() + "Payment/Payment_M.aspx?InvoiceID=" + i.getIntExtra(G.ID, -1));
        waitFor(() -> payment.isFinishing());
        c.resume();
        return payment;
    }

    @Test
    public void onlinePaymentUnpaidIsReportedPaidOpensInvoiceAndNextCheckoutStartsAfresh() throws Exception {
        basketWith(10301);
        int invoiceId = basket().getInt("InvoiceID");
        // Steps 1 and 2 are built and paused first, so they sit behind step 3 as on a real back
        // stack.
        ActivityController<ActivityBasketProductList> c1 = Robolectric.buildActivity(ActivityBasketProductList.class, new Intent()).setup();
        waitFor(() -> shown(c1.get(), R.id.ln_basket_product_list));
        c1.pause();
        ActivityController<ActivityBasketViewPost> c2 = Robolectric.buildActivity(ActivityBasketViewPost.class, new Intent()).setup();
        waitFor(() -> shown(c2.get(), R.id.ln_basket_view_post));
        c2.pause();
        ActivityController<ActivityBasketInvoice> c3 = Robolectric.buildActivity(ActivityBasketInvoice.class, new Intent()).setup();
        step3(c3);

        payOnline(c3);
        // back on step 3 the screen asks again; its answer shows the screen again
        waitFor(() -> !ActivityEnhance.isBrowserOpen && shown(c3.get(), R.id.ln_basket_invoice_main));
        // The first payOnline runs before server.bank is set, and it is reported as failed: the
        // basket keeps the same invoice.
        assertEquals(c3.get().getString(R.string.Payment_Faled), ShadowToast.getTextOfLatestToast());
        assertFalse(c3.get().isFinishing());
        assertEquals(invoiceId, basket().getInt("InvoiceID"));

        // From here on, the stub's bank reports only this invoice as paid.
        server.bank = id -> id == invoiceId;
        payOnline(c3);
        waitFor(() -> c3.get().isFinishing());
        assertEquals(null, basket());
        assertEquals(invoiceId, lastInvoice().getInt("ID"));
        // The stub records the transaction as "TR-" plus the invoice id.
        assertEquals("TR-" + invoiceId, lastInvoice().getJSONObject("Payment_Online").getString("Transaction"));
        c2.resume();
        // Resuming step 2 after the paid checkout makes it finish itself.
        assertTrue(c2.get().isFinishing());
        c1.resume();
        // Resuming step 1 opens the invoice detail instead.
        ActivityInvoiceDetail detail = next(c1.get(), ActivityInvoiceDetail.class);
        waitFor(() -> shown(detail, R.id.ln_invoice_detail));

        // A fresh basket gets a larger invoice id, and step 2 stays open, so the end of the last
        // checkout does not close the new one.
        basketWith(10501);
        ActivityBasketViewPost step2 = step2();
        assertFalse(step2.isFinishing());
        assertTrue(basket().getInt("InvoiceID") > invoiceId);
    }
}
