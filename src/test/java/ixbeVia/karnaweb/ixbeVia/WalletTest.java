/*
 * Exercises the invoice list and detail, the wallet screen, and both ways of topping up the
 * wallet, against the stub server whose JSON state the assertions read. Before each test,
 * BasketTest.loggedInOverHome puts the app in a logged-in state. Each test then builds activities
 * with start or Robolectric, drives them with clicks, and polls with waitFor until asynchronous
 * loads land. The static helpers user and lastInvoice read the server's users and invoices, while
 * text, shown and row read views. Results are checked both on screen and in server.state(), so a
 * test verifies what reached the server as well as what was displayed.
 */
package ixbeVia.karnaweb.ixbeVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityChargeWallet;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityInvoice;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityInvoiceDetail;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityPayment;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityWallet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The invoice list and detail, the wallet, and charging the wallet. */
public class WalletTest extends AppTestBase {

    @Before
    public void loggedIn() {
        BasketTest.loggedInOverHome();
    }

    static JSONObject user() throws Exception {
        // Throws JSONException if the server holds no user under this key.
        return server.state().getJSONObject("users").getJSONObject("ali@shop.com");
    }

    static JSONObject lastInvoice() throws Exception {
        JSONArray all = server.state().getJSONArray("invoices");
        // The newest invoice is taken to be the last array element; on an empty array the index -1
        // makes getJSONObject throw.
        return all.getJSONObject(all.length() - 1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The laid-out row of a list whose TextView with this id shows this text. */
    static View row(RecyclerView list, int id, String text) {
        // The result of rowTexts is dropped; only the children present after that call are
        // scanned, so a row that is not among them gives null.
        rowTexts(list, id);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            // The first matching child wins when several rows show the same text.
            if (t != null && t.getText().toString().equals(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void invoicesListStatusesTrackingCodeAndOpenDetail() throws Exception {
        ActivityInvoice invoices = start(ActivityInvoice.class, null);
        RecyclerView list = invoices.findViewById(R.id.rcv_invoice);
        // Waits for exactly two invoices; the list shows the newer one, 1001, before 1000.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("[1001 #, 1000 #]", rowTexts(list, R.id.txt_invoice_number).toString());
        assertEquals("[پرداخت شده, پرداخت شده]", rowTexts(list, R.id.txt_invoice_status).toString());
        // Only the first row's send status is checked.
        assertEquals("[ارسال شده]", rowTexts(list, R.id.txt_invoice_send_status).subList(0, 1).toString());

        View purchase = row(list, R.id.txt_invoice_number, "1001 #");
        // Tapping the tracking-code label opens ActivityEnhance.dialog, whose holder view carries
        // the code and its close button.
        purchase.findViewById(R.id.txt_send_status_code).performClick();
        View code = ActivityEnhance.dialog.getHolderView();
        assertEquals("PST9876543210", ((TextView) code.findViewById(R.id.txt_description_detail)).getText().toString());
        code.findViewById(R.id.btn_description_detail_close).performClick();
        // Closing the code dialog must leave G.canback set to true.
        assertTrue(G.canback);

        // A tap on the row itself opens the invoice detail, which next picks up from the started
        // intent.
        purchase.performClick();
        ActivityInvoiceDetail detail = next(invoices, ActivityInvoiceDetail.class);
        waitFor(() -> shown(detail, R.id.ln_invoice_detail));
        assertEquals(user().getString("Address"), text(detail, R.id.txt_invoice_detail_send_address));
        assertEquals("1234567890", text(detail, R.id.txt_invoice_detail_post_code));
        // Amounts are compared by prefix, so any text after the grouped digits is not checked.
        assertTrue(text(detail, R.id.txt_invoice_detail_all_price).startsWith("5,650,000"));
        assertTrue(text(detail, R.id.txt_pament_wallet_price).startsWith("500,000"));
        assertEquals("556677", text(detail, R.id.txt_pament_card_tracking_code));
        assertEquals("[گوشی نوکیا ۱۰۵ - دو سیم‌کارت]", rowTexts(detail.findViewById(R.id.rcv_invoice_detail), R.id.txt_product_basket_title).toString());
    }

    @Test
    public void walletShowsBalanceAndHistoryOpensInvoiceAndTopUp() throws Exception {
        ActivityWallet wallet = start(ActivityWallet.class, null);
        waitFor(() -> shown(wallet, R.id.ln_wallet_all_price));
        // The balance on screen is the user's starting 2,000,000 in the stub server.
        assertTrue(text(wallet, R.id.txt_wallet_all_price).startsWith("2,000,000"));
        RecyclerView list = wallet.findViewById(R.id.rcv_wallet);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, rowTexts(list, R.id.txt_wallet_price).size());

        // The first history row belongs to invoice 1001, and its tap passes that id under G.ID.
        list.getChildAt(0).performClick();
        Intent i = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ActivityInvoiceDetail.class.getName(), i.getComponent().getClassName());
        assertEquals(1001, i.getIntExtra(G.ID, -1));

        wallet.findViewById(R.id.ln_charge_wallet).performClick();
        assertEquals(ActivityChargeWallet.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chargeOnlineThroughTheBankStandIn() throws Exception {
        // The controller is kept so the top-up screen can be paused and resumed around the payment
        // screen, as happens on a device.
        ActivityController<ActivityChargeWallet> c = Robolectric.buildActivity(ActivityChargeWallet.class, new Intent()).setup();
        ActivityChargeWallet charge = c.get();
        ((EditText) charge.findViewById(R.id.edt_charge_wallet_price)).setText("300000");
        // Picks the online card option before pressing pay; this creates an unpaid invoice and
        // starts the payment activity.
        charge.findViewById(R.id.ln_basket_invoice_mellat_card).performClick();
        charge.findViewById(R.id.txt_payment).performClick();
        waitFor(() -> shadowOf(charge).peekNextStartedActivity() != null);
        Intent i = shadowOf(charge).getNextStartedActivity();
        int id = i.getIntExtra(G.ID, -1);
        // The id in the intent is the invoice just created, of Type 1 and still in Status 2 until
        // the bank confirms it.
        assertEquals(id, lastInvoice().getInt("ID"));
        assertEquals(1, lastInvoice().getInt("Type"));
        assertEquals(2, lastInvoice().getInt("Status"));

        // The stub bank now confirms only this invoice id.
        server.bank = paid -> paid == id;
        c.pause();
        ActivityPayment payment = start(ActivityPayment.class, i);
        WebView web = payment.findViewById(R.id.webView);
        // Calls onPageFinished directly with the return URL, as the WebView would once the bank
        // page is done; that makes the payment screen verify the payment and finish.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.baseUrl() + "Payment/Payment_M.aspx?InvoiceID=" + id);
        waitFor(() -> payment.isFinishing());
        // Only after resuming does the top-up screen see the outcome and finish itself.
        c.resume();
        waitFor(() -> charge.isFinishing());
        assertEquals(3, lastInvoice().getInt("Status"));
        // The wallet is credited right away: 2,000,000 plus the 300,000 charged gives 2,300,000,
        // and the invoice moves to Status 3.
        assertEquals(2300000, user().getLong("Wallet"));
    }

    @Test
    public void chargeByCardToCardIsRecordedAndAnEmptyAmountRefused() throws Exception {
        ActivityChargeWallet charge = start(ActivityChargeWallet.class, null);
        int invoices = server.state().getJSONArray("invoices").length();
        charge.findViewById(R.id.ln_basket_invoice_card2card).performClick();
        Spinner accounts = charge.findViewById(R.id.sp_basket_invoice_deposit);
        // The server offers three deposit accounts; the form is filled only after they load.
        waitFor(() -> accounts.getCount() == 3);
        ((EditText) charge.findViewById(R.id.edt_basket_invoice_bank_name)).setText("ملت");
        ((EditText) charge.findViewById(R.id.edt_basket_invoice_issue_tracking)).setText("445566");
        charge.findViewById(R.id.txt_basket_invoice_date).performClick();
        idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);

        EditText amount = charge.findViewById(R.id.edt_charge_wallet_price);
        // The first press has no amount, so the field gets an error and no invoice is added
        // compared with the count taken before.
        charge.findViewById(R.id.txt_payment).performClick();
        idleFor(500);
        assertTrue(amount.getError() != null);
        assertEquals(invoices, server.state().getJSONArray("invoices").length());

        amount.setText("500000");
        charge.findViewById(R.id.txt_payment).performClick();
        waitFor(() -> charge.isFinishing());
        assertEquals(1, lastInvoice().getInt("Type"));
        // A card-to-card report is stored with Status 1 and leaves the wallet at 2,000,000, unlike
        // the online charge, which credits at once.
        assertEquals(1, lastInvoice().getInt("Status"));
        assertEquals(500000, lastInvoice().getLong("Final"));
        assertEquals("445566", lastInvoice().getJSONObject("Payment_Card").getString("TrackingCode"));
        // No account was picked, so the spinner's first entry is recorded as PayedTo.
        assertEquals(accounts.getItemAtPosition(0), lastInvoice().getJSONObject("Payment_Card").getString("PayedTo"));
        assertEquals(2000000, user().getLong("Wallet"));
    }

    /** Fills the card-to-card report of the top-up screen with a picked date and this amount. */
    static void fillCardToCard(ActivityChargeWallet charge, String amount) {
        // Card-to-card is selected first, then the bank, tracking code and amount are typed, and
        // the date is picked last.
        charge.findViewById(R.id.ln_basket_invoice_card2card).performClick();
        ((EditText) charge.findViewById(R.id.edt_basket_invoice_bank_name)).setText("ملت");
        ((EditText) charge.findViewById(R.id.edt_basket_invoice_issue_tracking)).setText("445566");
        ((EditText) charge.findViewById(R.id.edt_charge_wallet_price)).setText(amount);
        charge.findViewById(R.id.txt_basket_invoice_date).performClick();
        idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    @Test
    public void cardToCardWithoutAccountsIsRefusedAnUnreadableAnswerRetriedAndAnAmountAboveIntSent() throws Exception {
        int invoices = server.state().getJSONArray("invoices").length();
        // the account list does not load
        withUnreadableAnswers(() -> {
            ActivityChargeWallet charge = start(ActivityChargeWallet.class, null);
            fillCardToCard(charge, "500000");
            charge.findViewById(R.id.txt_payment).performClick();
            idleFor(500);
            assertFalse(charge.isFinishing());
            assertEquals(invoices, server.state().getJSONArray("invoices").length());
        });

        ActivityChargeWallet charge = start(ActivityChargeWallet.class, null);
        Spinner accounts = charge.findViewById(R.id.sp_basket_invoice_deposit);
        waitFor(() -> accounts.getCount() == 3);
        // 3,000,000,000 exceeds Integer.MAX_VALUE (2,147,483,647), so the amount only survives if
        // it is carried as a long; the check at the end reads it with getLong.
        fillCardToCard(charge, "3000000000");
        // an answer that is no number brings the pay button back
        withUnreadableAnswers(() -> charge.findViewById(R.id.txt_payment).performClick());
        // Waits for the pay button to reappear and the progress indicator to hide, which shows the
        // failed answer was handled.
        waitFor(() -> shown(charge, R.id.txt_payment) && !shown(charge, R.id.avi_charge_wallet));
        assertFalse(charge.isFinishing());

        // The retry runs with normal answers and goes through.
        charge.findViewById(R.id.txt_payment).performClick();
        waitFor(() -> charge.isFinishing());
        assertEquals(3000000000L, lastInvoice().getLong("Final"));
    }
}
