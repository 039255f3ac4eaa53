/*
 * Shows one invoice whose id comes from the launching intent under G.ID. The invoice is fetched
 * with YaraghService.getInvoiceDetail and fills a layout whose views are gathered in the inner
 * ViewObject. The callback posts all view work to G.handler, reveals the detail container, then
 * chooses the sections to show from the invoice's status, type, wallet and card amounts and
 * payment type. Optional rows go through checkDataIsEmpetyAndSetData, which hides a row whose text
 * is empty. Order lines are listed by setupList. Back handling uses the shared G.canback flag and
 * G.currentActivity, which this screen sets to itself.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterBasketProductList;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.CustomClass.BestUiHelper;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureBasketProductList;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureInvoiceDetail;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureOrderList;

import java.util.ArrayList;

public class ActivityInvoiceDetail extends ActivityEnhance {
    /**
     * Invoice id from the intent extra G.ID; it is -1 when the extra is missing, and that value is
     * still used in the title and the request.
     */
    int Id;
    Activity activity;
    private AdapterBasketProductList adapter;
    ViewObject viewObject;
    String[] TYPE = {"خرید", "شارژ کیف پول"};
    /**
     * Values compared with result.getType(): 0 takes the purchase branch, and any other type gets
     * the purchase price rows hidden.
     */
    int BUY = 0, WALLETCHARGE = 1;

    /**
     * Status labels indexed directly by result.getStatus(); index 0 holds an empty label.
     */
    String[] STATUS = {"", "در حال بررسی", "پرداخت نشده", "پرداخت شده", "لغو شده"};
    /**
     * Color resources parallel to STATUS, so both arrays must keep the same length and order; with
     * five entries, statuses 0 to 4 have a label and color, and index 0 holds -1 instead of a
     * resource id.
     */
    int[] STATUSCOLOR = {-1, R.color.color_BS_Info, R.color.color_BS_Danger, R.color.color_BS_Success, R.color.color_BS_Warning};

    /**
     * Payment type codes matched in the switch of onCreate; only 1 and 2 have a case there, so 10
     * adds no payment detail panel.
     */
    private final int PamentTypeCard2Card = 1;
    private final int PamentTypeOnline = 2;
    private final int PamentTypeSendHome = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);
        viewObject = new ViewObject(getWindow().getDecorView());
        Id = getIntent().getIntExtra(G.ID, -1);
        activity = this;
        // Makes this screen G.currentActivity, so code that finishes G.currentActivity, as
        // ActivityInvoice's back handling does, acts on this instance.
        G.currentActivity = activity;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The id is appended after a space; for example, id 42 gives the title string followed by
        // " 42".
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_invoice_detail) + " " + Id));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        YaraghService.getInvoiceDetail(getQueryMapInfoWhithId(Id), new YaraghService.OnResponseInvoiceDetail() {
            @Override
            public void OnResponseInvoiceDetail(boolean response, StructureInvoiceDetail result) {
                // View changes are posted to G.handler instead of being made inside the callback;
                // if response is false, nothing in run() changes the views, so the loading
                // indicator stays visible.
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response) {
                            viewObject.ln_invoice_detail.setVisibility(View.VISIBLE);
                            viewObject.avi_invoice_detail.setVisibility(View.GONE);
                            // A negative status hides the whole status row; otherwise the status
                            // picks both the label and the border color, for example status 3 uses
                            // STATUS[3] with STATUSCOLOR[3].
                            if (result.getStatus() >= 0) {
                                setBorder2View(2, 10, R.color.colorWhite, STATUSCOLOR[result.getStatus()], viewObject.txt_invoice_detail_status);
                                viewObject.txt_invoice_detail_status.setText(STATUS[result.getStatus()]);
                            } else {
                                viewObject.ln_invoice_detail_status.setVisibility(View.GONE);
                            }

                            if (result.getType() == BUY) {
                                // The order list, postal code, phone numbers and address are
                                // filled only when the purchase has at least one order line;
                                // otherwise the post view keeps its layout visibility.
                                if (result.getStructureOrderLists().size() > 0) {
                                    setupList(result.getStructureOrderLists());
                                    viewObject.txt_invoice_detail_post_code.setText(result.getPost_4_POBox());
                                    viewObject.txt_invoice_detail_tell_number.setText(result.getPost_1_Tel());
                                    viewObject.txt_invoice_detail_phone_number.setText(result.getPost_2_Mobile());
                                    viewObject.txt_invoice_detail_send_address.setText(result.getPost_3_Address());
                                    viewObject.ln_invoice_detail_view_post.setVisibility(View.VISIBLE);
                                }
                                // Main price and discount get the currency suffix before the
                                // check, so their text is never empty and the helper never hides
                                // these rows; the shipping price has no suffix and is hidden when
                                // empty.
                                checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_main_price, viewObject.ln_invoice_detail_main_price, result.getPrice_1_Main() + " " + getString(R.string.currency));
                                checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_discount, viewObject.ln_invoice_detail_discount, result.getPrice_2_Discount() + " " + getString(R.string.currency));
                                checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_send_price, viewObject.ln_invoice_detail_send_price, result.getPrice_3_Post());
                                // A positive wallet amount opens the payment section with the
                                // wallet row and the card share of the split; this is done only
                                // for purchases.
                                if (result.getStructureFromWallet().getWallet_Long() > 0) {
                                    viewObject.ln_invoice_detail_pament.setVisibility(View.VISIBLE);
                                    viewObject.ln_invoice_detail_pament_wallet.setVisibility(View.VISIBLE);
                                    viewObject.txt_pament_wallet_price.setText(result.getStructureFromWallet().getWallet_Str() + " " + getString(R.string.currency));
                                    checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_pament_card_price, viewObject.ln_invoice_detail_pament_card_price,
                                            result.getStructureFromWallet().getCard_Str() + " " + getString(R.string.currency));
                                }
                            } else {
                                // Any non-purchase type, such as a wallet charge, hides the three
                                // purchase price rows.
                                viewObject.ln_invoice_detail_main_price.setVisibility(View.GONE);
                                viewObject.ln_invoice_detail_discount.setVisibility(View.GONE);
                                viewObject.ln_invoice_detail_send_price.setVisibility(View.GONE);
                            }
                            // Checked for every type after the type branch: a positive card amount
                            // shows the payment section and card price row, then the payment type
                            // picks either the online transaction or the card-to-card details.
                            if (result.getStructureFromWallet().getCard_Long() > 0) {
                                viewObject.ln_invoice_detail_pament.setVisibility(View.VISIBLE);
                                viewObject.ln_invoice_detail_pament_card_price.setVisibility(View.VISIBLE);

                                switch (result.getPaymentType()) {
                                    case PamentTypeOnline:
                                        viewObject.ln_invoice_detail_pament_card_online.setVisibility(View.VISIBLE);
                                        viewObject.txt_invoice_detail_pament_card_online.setText(result.getStructurePaymentOnline().getTransaction());
                                        break;
                                    case PamentTypeCard2Card:
                                        viewObject.ln_invoice_detail_pament_card.setVisibility(View.VISIBLE);
                                        // Each card-to-card field row is hidden on its own when
                                        // its string is empty.
                                        checkDataIsEmpetyAndSetData(viewObject.txt_pament_card_bank_name, viewObject.ln_pament_card_bank_name, result.getStructurePaymentCard().getBankName());
                                        checkDataIsEmpetyAndSetData(viewObject.txt_pament_card_date, viewObject.ln_pament_card_date, result.getStructurePaymentCard().getDate());
                                        checkDataIsEmpetyAndSetData(viewObject.txt_pament_card_description, viewObject.ln_pament_card_description, result.getStructurePaymentCard().getDescription());
                                        checkDataIsEmpetyAndSetData(viewObject.txt_pament_card_number, viewObject.ln_pament_card_number, result.getStructurePaymentCard().getCardNo());
                                        checkDataIsEmpetyAndSetData(viewObject.txt_pament_card_payed_to, viewObject.ln_pament_card_payed_to, result.getStructurePaymentCard().getPayedTo());
                                        checkDataIsEmpetyAndSetData(viewObject.txt_pament_card_tracking_code, viewObject.ln_pament_card_tracking_code, result.getStructurePaymentCard().getTrackingCode());
                                        break;
                                }
                            }
                            // Final price, date and description are set for every type; date and
                            // description have no suffix, so an empty one hides its row.
                            checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_all_price, viewObject.ln_invoice_detail_all_price, result.getPrice_4_Final() + " " + getString(R.string.currency));
                            checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_date, viewObject.ln_invoice_detail_date, result.getDate());
                            checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_description, viewObject.ln_invoice_detail_description, "" + result.getDescription());
                        }
                    }
                });
            }
        });
    }


    /**
     * Sets the text when result is non-empty and otherwise hides linearLayout; it never makes a
     * row visible again, and a null result throws on length().
     */
    public void checkDataIsEmpetyAndSetData(TextView textView, LinearLayout linearLayout, String result) {
        if (result.length() > 0) {
            textView.setText(result + "");
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Uses the same G.canback rule as the back key below, but the up button always
                // returns true, so the menu event is consumed in both branches.
                if (G.canback) {
                    try {
                        // Finishes this instance through the activity field, then pops the last
                        // circleViews entry; an empty list throws after the finish, and the
                        // exception is only logged.
                        activity.finish();
                        circleViews.remove(circleViews.size() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        dialog.dismiss();
                        G.canback = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event; after finishing, the press still falls through to
        // super.onKeyDown, while the dialog branch consumes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (G.canback) {
                try {
                    activity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    dialog.dismiss();
                    G.canback = true;
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the detail screen's views as public fields filled by the inherited parseUi; onCreate
     * builds it right after setContentView, from the window's decor view.
     */
    public class ViewObject extends BestUiHelper {
        public TextView txt_invoice_detail_post_code;
        public TextView txt_invoice_detail_tell_number;
        public TextView txt_invoice_detail_phone_number;
        public TextView txt_invoice_detail_send_address;
        public TextView txt_invoice_detail_all_price;
        public TextView txt_invoice_detail_date;
        public TextView txt_invoice_detail_description;
        public TextView txt_invoice_detail_status;
        public TextView txt_invoice_detail_main_price;
        public TextView txt_invoice_detail_discount;
        public TextView txt_invoice_detail_send_price;
        public TextView txt_invoice_detail_pament_card_price;
        public TextView txt_pament_wallet_price;

        public TextView txt_pament_card_bank_name;
        public TextView txt_pament_card_date;
        public TextView txt_pament_card_description;
        public TextView txt_pament_card_number;
        public TextView txt_pament_card_payed_to;
        public TextView txt_pament_card_tracking_code;
        public TextView txt_invoice_detail_pament_card_online;

        public RecyclerView rcv_invoice_detail;
        public AVLoadingIndicatorView avi_invoice_detail;
        public LinearLayout ln_invoice_detail_all_price;
        public LinearLayout ln_invoice_detail_date;
        public LinearLayout ln_invoice_detail;
        public LinearLayout ln_invoice_detail_description;
        public LinearLayout ln_invoice_detail_view_post;
        public LinearLayout ln_invoice_detail_status;
        public LinearLayout ln_invoice_detail_main_price;
        public LinearLayout ln_invoice_detail_discount;
        public LinearLayout ln_invoice_detail_send_price;
        public LinearLayout ln_invoice_detail_pament_card_price;
        public LinearLayout ln_invoice_detail_pament_wallet;

        public LinearLayout ln_invoice_detail_pament;

        public LinearLayout ln_pament_card_bank_name;
        public LinearLayout ln_pament_card_date;
        public LinearLayout ln_pament_card_description;
        public LinearLayout ln_pament_card_number;
        public LinearLayout ln_pament_card_payed_to;
        public LinearLayout ln_pament_card_tracking_code;
        public LinearLayout ln_invoice_detail_pament_card;
        public LinearLayout ln_invoice_detail_pament_card_online;
        public LinearLayout ln_pament_wallet_price;


        public ViewObject(View view) {
            parseUi(view, false);
        }
    }

    /**
     * Posts list setup to G.handler; nested scrolling is turned off so the RecyclerView takes no
     * part in nested scrolling with a scrolling parent.
     */
    private void setupList(ArrayList<StructureOrderList> result) {
        G.handler.post(new Runnable() {
            @Override
            public void run() {
                viewObject.rcv_invoice_detail.setNestedScrollingEnabled(false);
                viewObject.rcv_invoice_detail.setLayoutManager(new LinearLayoutManager(activity));
                // The UpdateInvoice callback does nothing here, so item updates reported by the
                // adapter have no effect on this screen.
                adapter = new AdapterBasketProductList(activity, result, true, new AdapterBasketProductList.UpdateInvoice() {
                    @Override
                    public void UpdateInvoice(StructureBasketProductList result) {
                    }
                });
                viewObject.rcv_invoice_detail.setAdapter(adapter);

            }
        });
    }
}
