/*
 * Runs the last basket step: it loads the invoice, lets the user split the payment between wallet
 * and card, and sends the chosen payment to the server. onCreate binds the views, starts two
 * background loads (the invoice totals and the payment-to spinner entries), and wires the click
 * listeners. PaymentLayoutGenerate (wallet or card as the source) and PaymentAction (online card
 * or card-to-card) set the shared flags Wallet, Bank, AllCard2Card and WalletPrice, and change
 * what is visible. The pay button calls CheckActionPayment, which turns those flags into one
 * Payment type and sends it through DoPayment or DoPaymentOnline.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureBasketInvoice;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGroup;
import ixbeVia.karnaweb.ixbeVia.Structure.StructurePaymentCard;

import java.util.ArrayList;

public class ActivityBasketInvoice extends ActivityEnhance implements DatePickerDialog.OnDateSetListener {

    private static final String DATEPICKER = "DatePickerDialog";

    Activity activity;
    AVLoadingIndicatorView aviBasketInvoice, aviBasketInvoicePayment;
    LinearLayout lnSteper, lnPaymentValue, lnWalletPriceMain, lnMellatCard, lnCardToCard, lnContentCardToCard, lnPaymentWallet, lnPaymentCard, lnBasketInvoiceMain;
    TextView txtCardPrice, txtWalletPrice, txtWalletPriceMain, txtFinallPriceMain, txtPayment;
    TextView txtBasketInvoiceDate;
    EditText edtBasketIinvoiceDescription, edt_basketInvoiceIssueTracking, edtBasketIinvoiceBankName, edtBasketIinvoiceCardNumber;
    Spinner spPaymentTo;
    /**
     * Replaced by the server result in getBasketInvoice. Until that arrives, the click handlers
     * read this freshly built instance, so their prices come from its defaults.
     */
    StructureBasketInvoice structureBasketInvoice = new StructureBasketInvoice();
    ArrayList<StructureGroup> structurePaymentTo = new ArrayList<>();
    ArrayList<String> strPaymentTo = new ArrayList<>();
    /**
     * These are two separate code sets that reuse the same numbers: MELLATCARD, CARD2CARD and
     * RESETVIEW go to PaymentAction, and the PAYMENT* values go to PaymentLayoutGenerate and
     * Payment. PAYMENTCARD and MELLATCARD are both 0, so passing PAYMENTCARD to PaymentAction
     * takes the MELLATCARD branch.
     */
    private final int MELLATCARD = 0, CARD2CARD = 1, PAYMENTCARD = 0, PAYMENAllWALLET = 1, PAYMENTCard2CardAndWALLET = 2, PAYMENTCardAndWALLET = 3, PAYMENTCARD2Card = 4, RESETVIEW = -1;
    /**
     * Stays empty until onDateSet fills it with a zero-padded year/month/day string. invalidate
     * treats the empty string as "no date picked".
     */
    String Date = "";
    View paymentLayout;
    /**
     * Set to false only when the loaded invoice reports a wallet balance of zero or less.
     */
    boolean WalletHasMony = true;
    /**
     * Holds the wallet share chosen in PaymentLayoutGenerate: the whole wallet balance, the whole
     * final price, or 0 for card-only payment.
     */
    long WalletPrice = 0;
    /**
     * Stays true unless the wallet balance is strictly greater than the final price. With equal
     * amounts it stays true, so the mixed card-and-wallet path runs with a card share of 0.
     */
    boolean FinallPriceTheBigerWalletPrice = true;
    /**
     * Integer codes that DoPayment expects as the server's response body.
     */
    final int WrongData = 0, Error = 1, WalletNotEnough = 2, Success = 3;
    /**
     * Wallet records that the wallet is part of the payment, and Bank records that the online card
     * option was chosen over card-to-card. AllCard2Card starts true, so card-only payment defaults
     * to card-to-card until PaymentAction picks MELLATCARD or RESETVIEW.
     */
    private boolean Wallet = false, AllCard2Card = true, Bank = false;
    /**
     * Assigned only here and passed unchanged into every bank and card-to-card query map.
     */
    long wc = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // The isBrowserOpen flag is checked on each resume, so a payment started outside the app
        // can be reviewed for InvoiceId when the user returns.
        if (isBrowserOpen)
            ReviewPayment(InvoiceId, aviBasketInvoice, lnBasketInvoiceMain);
        BasketCount();

        // When isBasket is false, the current activity is finished and the last circleViews entry
        // is dropped. The try block keeps any exception from these calls, such as one from an
        // empty list, out of onResume.
        try {
            if (!isBasket) {
                G.currentActivity.finish();
                circleViews.remove(circleViews.size() - 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket_invoice);
        activity = this;
        setupActionBar();
        setUpViewIds();
        getBasketInvoice();
        // Fills the payment-to spinner in the background, so the spinner can still be empty when
        // the user first reaches the card-to-card form.
        setAdapterspPaymentTo(1012);
        // The card-to-card form, the amounts panel and the payment layout stay hidden until the
        // user chooses a payment source.
        lnSteper.setVisibility(View.VISIBLE);
        lnContentCardToCard.setVisibility(View.GONE);
        lnPaymentValue.setVisibility(View.GONE);
        paymentLayout.setVisibility(View.GONE);
        txtBasketInvoiceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's Persian calendar date. Its result comes back through
                // onDateSet, because this activity is the listener.
                PersianCalendar now = new PersianCalendar();
                DatePickerDialog dpd = DatePickerDialog.newInstance(ActivityBasketInvoice.this, now.getPersianYear(),
                        now.getPersianMonth(), now.getPersianDay());
                dpd.show(getFragmentManager(), DATEPICKER);
            }
        });
        lnMellatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bank=true makes CheckActionPayment pick the online gateway when part of the
                // price is paid from the wallet.
                Bank = true;
                if (!Wallet) {
                    txtCardPrice.setText(structureBasketInvoice.getFinalPrice_Str() + " " + activity.getString(R.string.currency));
                    txtWalletPrice.setText(0 + " " + activity.getString(R.string.currency));
                } else {
                    // Card share is the final price minus the wallet balance. For example, a final
                    // price of 50000 and a wallet of 20000 show 30000 on card and 20000 from the
                    // wallet.
                    long price = structureBasketInvoice.getFinalPrice_Long() - structureBasketInvoice.getWallet_Long();
                    txtCardPrice.setText(price + " " + activity.getString(R.string.currency));
                    txtWalletPrice.setText(structureBasketInvoice.getWallet_Str()
                            + " " + activity.getString(R.string.currency));
                }
                lnPaymentValue.setVisibility(View.VISIBLE);
                // Passing PAYMENTCARD (0) runs the MELLATCARD case of PaymentAction, which sets
                // AllCard2Card to false.
                PaymentAction(PAYMENTCARD);
            }
        });
        lnCardToCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bank=false sends a mixed wallet payment through the card-to-card endpoint
                // instead of the online gateway.
                Bank = false;
                if (!Wallet) {
                    txtCardPrice.setText(structureBasketInvoice.getFinalPrice_Str() + " " + activity.getString(R.string.currency));
                    txtWalletPrice.setText(0 + " " + activity.getString(R.string.currency));
                } else {
                    long price = structureBasketInvoice.getFinalPrice_Long() - structureBasketInvoice.getWallet_Long();
                    txtCardPrice.setText(price + " " + activity.getString(R.string.currency));
                    txtWalletPrice.setText(structureBasketInvoice.getWallet_Str()
                            + " " + activity.getString(R.string.currency));
                }

                lnPaymentValue.setVisibility(View.VISIBLE);
                // The CARD2CARD case sets AllCard2Card and shows the form that invalidate checks.
                PaymentAction(CARD2CARD);
            }
        });
        lnPaymentCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Choosing card as the source hides the amounts until a card method is picked.
                lnPaymentValue.setVisibility(View.GONE);
                PaymentLayoutGenerate(PAYMENTCARD);
            }
        });
        lnPaymentWallet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The wallet option is visible only when getBasketInvoice found a positive wallet
                // balance.
                PaymentLayoutGenerate(PAYMENAllWALLET);
            }
        });
        txtPayment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CheckActionPayment();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void PaymentAction(int actionType) {
        txtPayment.setVisibility(View.VISIBLE);
        switch (actionType) {
            case MELLATCARD:
                AllCard2Card = false;
                lnMellatCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_select_border));
                lnCardToCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
                lnContentCardToCard.setVisibility(View.GONE);
                lnPaymentValue.setVisibility(View.VISIBLE);
                break;
            case CARD2CARD:
                // Showing the card-to-card form here makes its fields available for invalidate
                // before payment.
                AllCard2Card = true;
                lnCardToCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_select_border));
                lnMellatCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
                lnContentCardToCard.setVisibility(View.VISIBLE);
                lnPaymentValue.setVisibility(View.VISIBLE);
                break;
            // Clears both highlights and hides the card-to-card form, leaving the pay button
            // visible.
            case RESETVIEW:
                AllCard2Card = false;
                lnCardToCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
                lnMellatCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
                lnContentCardToCard.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Changes the payment source. It first hides the pay button and clears both card-method
     * highlights, so after switching source the user must pick a card method again. The one
     * exception is the wallet-covers-all case, which shows the button itself.
     */
    private void PaymentLayoutGenerate(int actiontype) {
        txtPayment.setVisibility(View.GONE);
        lnContentCardToCard.setVisibility(View.GONE);
        lnCardToCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
        lnMellatCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
        switch (actiontype) {
            case PAYMENAllWALLET:
                Wallet = true;
                lnPaymentWallet.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_select_border));
                lnPaymentCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
                // The wallet does not cover the price here, so the card-method choice is shown for
                // the remainder, and WalletPrice is the full wallet balance.
                if (FinallPriceTheBigerWalletPrice) {
                    WalletPrice = structureBasketInvoice.getWallet_Long();
                    paymentLayout.setVisibility(View.VISIBLE);
                    lnPaymentValue.setVisibility(View.VISIBLE);
                    long price = structureBasketInvoice.getFinalPrice_Long() - structureBasketInvoice.getWallet_Long();
                    txtCardPrice.setText(price + " " + activity.getString(R.string.currency));
                    txtWalletPrice.setText(structureBasketInvoice.getWallet_Str()
                            + " " + activity.getString(R.string.currency));
                } else {
                    // The wallet balance exceeds the price: the whole final price is charged to
                    // the wallet, no card method is needed, and the pay button is shown at once.
                    WalletPrice = structureBasketInvoice.getFinalPrice_Long();
                    txtWalletPrice.setText(structureBasketInvoice.getFinalPrice_Str() + " " + activity.getString(R.string.currency));
                    txtCardPrice.setText(0 + " " + activity.getString(R.string.currency));
                    paymentLayout.setVisibility(View.GONE);
                    lnPaymentValue.setVisibility(View.VISIBLE);
                    txtPayment.setVisibility(View.VISIBLE);
                }
                break;
            case PAYMENTCARD:
                // Card-only payment: the wallet share is reset to 0 and the Wallet flag is
                // cleared.
                WalletPrice = 0;
                Wallet = false;
                lnPaymentCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_select_border));
                lnPaymentWallet.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
                paymentLayout.setVisibility(View.VISIBLE);
                lnPaymentValue.setVisibility(View.GONE);
                break;
        }
    }

    private void getBasketInvoice() {
        // The callback posts its work through G.handler before it touches any views. If the
        // response is false, nothing changes and the loading indicator stays visible.
        YaraghService.getBasketInvoice(getQueryMapInfo(), new YaraghService.OnResponseBasketInvoice() {
            @Override
            public void OnResponseBasketInvoice(final boolean response, final StructureBasketInvoice result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response) {
                            lnBasketInvoiceMain.setVisibility(View.VISIBLE);
                            aviBasketInvoice.setVisibility(View.GONE);
                            structureBasketInvoice = result;
                            // A zero or negative balance hides the wallet row and the wallet
                            // payment option entirely.
                            if (result.getWallet_Long() <= 0) {
                                lnWalletPriceMain.setVisibility(View.GONE);
                                WalletHasMony = false;
                                lnPaymentWallet.setVisibility(View.GONE);
                            } else {
                                lnPaymentWallet.setVisibility(View.VISIBLE);
                                // Strictly greater only. For example, a wallet of 60000 against a
                                // final price of 50000 turns FinallPriceTheBigerWalletPrice off,
                                // so CheckActionPayment later chooses the all-wallet payment.
                                if (result.getWallet_Long() > result.getFinalPrice_Long()){
                                    FinallPriceTheBigerWalletPrice = false;
                                }
                            }
                            txtFinallPriceMain.setText(result.getFinalPrice_Str() + " " + activity.getString(R.string.currency));
                            txtWalletPriceMain.setText(result.getWallet_Str() + " " + activity.getString(R.string.currency));
                            // Until the user picks a split, the amount labels show the full final
                            // price and the whole wallet balance.
                            txtCardPrice.setText(result.getFinalPrice_Str() + " " + activity.getString(R.string.currency));
                            txtWalletPrice.setText(result.getWallet_Str()
                                    + " " + activity.getString(R.string.currency));
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps the current flags to one Payment type. With the wallet, a price above the balance gives
     * card plus wallet (Bank) or card-to-card plus wallet; a balance above the price gives
     * all-wallet. Without the wallet, AllCard2Card chooses card-to-card over the online card.
     */
    private void CheckActionPayment() {
        if (Wallet) {
            if (FinallPriceTheBigerWalletPrice) {
                if (Bank)
                    Payment(PAYMENTCardAndWALLET);
                else
                    Payment(PAYMENTCard2CardAndWALLET);
            } else
                Payment(PAYMENAllWALLET);
        } else {
            if (AllCard2Card)
                Payment(PAYMENTCARD2Card);
            else
                Payment(PAYMENTCARD);
        }

    }

    /**
     * Any type code other than the five handled cases does nothing.
     */
    private void Payment(int pamentType) {
        switch (pamentType) {
            case PAYMENTCARD:
                PaymentJustCard();
                break;
            case PAYMENAllWALLET:
                PaymentJustWallet();
                break;
            case PAYMENTCard2CardAndWALLET:
                PaymentWithCard2CardAndWallet();
                break;
            case PAYMENTCardAndWALLET:
                PaymentWithCardAndWallet();
                break;
            case PAYMENTCARD2Card:
                PaymentJustCard2Card();
                break;
        }

    }

    private void PaymentJustWallet() {
        // Only the invoice ID is sent, so the amount comes from the server's record of that
        // invoice.
        DoPayment("Payment_AllFromWallet", getQueryMapInfoWhithId(structureBasketInvoice.getInvoiceID()), false);
    }

    private void PaymentJustCard() {
        // Wallet share 0 and card share equal to the full final price, sent through
        // DoPaymentOnline with the loading indicator and main layout it is given.
        DoPaymentOnline(getQueryMapPaymentBank(structureBasketInvoice.getInvoiceID(), 0, structureBasketInvoice.getFinalPrice_Long(), wc), aviBasketInvoice, lnBasketInvoiceMain);
    }

    private void PaymentJustCard2Card() {
        // A request is sent only when every form check passes; invalidate marks the fields that
        // fail.
        if (invalidate()) {
            StructurePaymentCard structurePaymentCard = new StructurePaymentCard();
            structurePaymentCard.setTrackingCode(edt_basketInvoiceIssueTracking.getText().toString());
            structurePaymentCard.setBankName(edtBasketIinvoiceBankName.getText().toString());
            structurePaymentCard.setDate(Date);
            structurePaymentCard.setDescription(edtBasketIinvoiceDescription.getText().toString() + "");
            structurePaymentCard.setCardNo(edtBasketIinvoiceCardNumber.getText().toString());
            structurePaymentCard.setPayedTo(spPaymentTo.getSelectedItem().toString());
            // Wallet share 0 and card share equal to the full final price.
            DoPayment("Payment_Card2Card", getQueryMapPaymentCard2Card(structureBasketInvoice.getInvoiceID(), 0, structureBasketInvoice.getFinalPrice_Long(), wc, structurePaymentCard), false);
        }
        // The toast comes after the if, so it shows whether or not validation passed.
        G.mToast("پرداخت کارت به کارت", G.LONGTIME);
    }

    private void PaymentWithCard2CardAndWallet() {
        if (invalidate()) {
            StructurePaymentCard structurePaymentCard = new StructurePaymentCard();
            structurePaymentCard.setTrackingCode(edt_basketInvoiceIssueTracking.getText().toString());
            structurePaymentCard.setBankName(edtBasketIinvoiceBankName.getText().toString());
            structurePaymentCard.setDate(Date);
            structurePaymentCard.setDescription(edtBasketIinvoiceDescription.getText().toString() + "");
            structurePaymentCard.setCardNo(edtBasketIinvoiceCardNumber.getText().toString());
            structurePaymentCard.setPayedTo(spPaymentTo.getSelectedItem().toString());
            // For example, a final price of 50000 and a wallet of 20000 send 20000 as the wallet
            // share and 30000 as the card share.
            long CardPrice = structureBasketInvoice.getFinalPrice_Long() - structureBasketInvoice.getWallet_Long();
            DoPayment("Payment_Card2Card", getQueryMapPaymentCard2Card(structureBasketInvoice.getInvoiceID(), structureBasketInvoice.getWallet_Long(), CardPrice, wc, structurePaymentCard), false);
        }
    }

    private void PaymentWithCardAndWallet() {
        // Same split as the card-to-card mixed payment, but sent to the online gateway through
        // DoPaymentOnline without form validation.
        long CardPrice = structureBasketInvoice.getFinalPrice_Long() - structureBasketInvoice.getWallet_Long();
        DoPaymentOnline(getQueryMapPaymentBank(structureBasketInvoice.getInvoiceID(), structureBasketInvoice.getWallet_Long(), CardPrice, wc), aviBasketInvoice, lnBasketInvoiceMain);
    }

    public void setAdapterspPaymentTo(final int ID) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Already on a background thread, so the group request is made directly. The
                // spinner is updated only inside the posted Runnable.
                YaraghService.getGroup(ID, new YaraghService.OnResponseGetGroup() {
                    @Override
                    public void OnResponseGetGroup(final boolean response, final ArrayList<StructureGroup> result) {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response) {
                                    // On the single call from onCreate, strPaymentTo starts empty,
                                    // so spinner position i matches index i of structurePaymentTo.
                                    structurePaymentTo = result;
                                    for (int i = 0; i < result.size(); i++) {
                                        strPaymentTo.add(result.get(i).getTitle().toString());
                                    }
                                    ArrayAdapter<String> adapterPaymentTo = new ArrayAdapter<>(activity, R.layout.spinner_text, strPaymentTo);
                                    adapterPaymentTo.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                                    spPaymentTo.setAdapter(adapterPaymentTo);
                                }
                            }
                        });
                    }
                });
                return null;
            }
        }.execute();
    }

    /**
     * Runs every check instead of stopping at the first, so all field errors show at once. Rules:
     * bank name at least 3 characters, card number at most 16 (empty passes), tracking code at
     * least 3, a date must have been picked, and an account to pay to must have loaded.
     */
    public boolean invalidate() {
        boolean canregester = true;
        if (edtBasketIinvoiceBankName.getText().length() < 3) {
            edtBasketIinvoiceBankName.setError("تعداد کارکتر های وارد شده باید بیش از 3 حرف باشد!");
            canregester = false;
        }
        if (edtBasketIinvoiceCardNumber.getText().toString().length() > 16) {
            edtBasketIinvoiceCardNumber.setError("شماره کارت وارد شده نامعتبر است!");
            canregester = false;
        }
        if (edt_basketInvoiceIssueTracking.getText().toString().length() < 3) {
            edt_basketInvoiceIssueTracking.setError("داده وارد شده نامعتبر است!");
            canregester = false;
        }
        // An empty Date means onDateSet has not run yet.
        if (Date.equals("")) {
            showSnackBar("لطفا تاریخ پرداخت را مشخص کنید!",G.SHORTTIME);
            canregester = false;
        }
        // The selected item is null when the group request failed or has not returned, because no
        // adapter or items have been set.
        if (spPaymentTo.getSelectedItem() == null) {
            showSnackBar("لطفا حساب واریز را انتخاب کنید!",G.SHORTTIME);
            canregester = false;
        }
        return canregester;
    }

    /**
     * Hides the pay button and shows the payment indicator until a response arrives, and the
     * response handler undoes both. The isOnline argument is not read in this method.
     */
    private void DoPayment(String Endpoint, String QueryMap, final boolean isOnline) {
        Log.i("pardakht", QueryMap);
        closeKeboard();
        txtPayment.setVisibility(View.GONE);
        aviBasketInvoicePayment.setVisibility(View.VISIBLE);
        new WebRequestCore(G.POST, Endpoint, QueryMap, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(final String response) {
                // The response body should be a bare integer; anything else, such as an error page,
                // counts as Error, so the UI update below still runs.
                final int result = response.matches("\\d{1,9}") ? Integer.parseInt(response) : Error;
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("Payment response= ", response);
                        Log.i("Payment result= ", "" + result);
                        // isBasket is set to true for every response and to false only on Success,
                        // which onResume checks after this activity closes.
                        isBasket = true;
                        txtPayment.setVisibility(View.VISIBLE);
                        aviBasketInvoicePayment.setVisibility(View.GONE);
                        // A body that matches as a number outside 0 to 3, such as "4", hits no
                        // case: the button comes back with no message shown.
                        switch (result) {
                            case WrongData:
                                showSnackBar(getString(R.string.Payment_WrongData),G.SHORTTIME);
                                break;
                            case Error:
                                showSnackBar(getString(R.string.Payment_Error),G.SHORTTIME);
                                break;
                            case WalletNotEnough:
                                showSnackBar(getString(R.string.Payment_WalletNotEnough),G.SHORTTIME);
                                break;
                            case Success:
                                isBasket = false;
                                // Success saves the invoice ID and sets EndPayment before
                                // finishing. It also drops the last circleViews entry to match the
                                // finished activity.
                                InvoiceId = structureBasketInvoice.getInvoiceID();
                                EndPayment = true;
                                circleViews.remove(circleViews.size() - 1);
                                activity.finish();
                                G.mToast(getString(R.string.Payment_Success), G.LONGTIME);
                                break;
                        }
                    }
                });

            }
        }).RequestToServer();
    }

    /**
     * Must run before anything that touches the fields, because every view field is null until it
     * is assigned here.
     */
    private void setUpViewIds() {
        lnSteper = (LinearLayout) findViewById(R.id.ln_step3);
        paymentLayout = findViewById(R.id.basket_invoice_pament_layout);
        lnPaymentValue = (LinearLayout) findViewById(R.id.ln_basket_invoice_payment_value);
        txtCardPrice = (TextView) findViewById(R.id.txt_basket_invoice_payment_card_price);
        txtWalletPrice = (TextView) findViewById(R.id.txt_basket_invoice_payment_wallet_price);
        txtWalletPriceMain = (TextView) findViewById(R.id.txt_basket_invoice_wallet_price_main);
        txtFinallPriceMain = (TextView) findViewById(R.id.txt_basket_invoice_finall_price_main);
        lnWalletPriceMain = (LinearLayout) findViewById(R.id.ln_basket_invoice_wallet_price_main);
        lnMellatCard = (LinearLayout) findViewById(R.id.ln_basket_invoice_mellat_card);
        lnCardToCard = (LinearLayout) findViewById(R.id.ln_basket_invoice_card2card);
        lnContentCardToCard = (LinearLayout) findViewById(R.id.ln_basket_invoice_content_card2card);
        txtBasketInvoiceDate = (TextView) findViewById(R.id.txt_basket_invoice_date);
        edtBasketIinvoiceDescription = (EditText) findViewById(R.id.edt_basket_invoice_description);
        edt_basketInvoiceIssueTracking = (EditText) findViewById(R.id.edt_basket_invoice_issue_tracking);
        edtBasketIinvoiceBankName = (EditText) findViewById(R.id.edt_basket_invoice_bank_name);
        edtBasketIinvoiceCardNumber = (EditText) findViewById(R.id.edt_basket_invoice_card_number);
        spPaymentTo = (Spinner) findViewById(R.id.sp_basket_invoice_deposit);
        lnPaymentWallet = (LinearLayout) findViewById(R.id.ln_basket_invoice_payment_wallet);
        lnPaymentCard = (LinearLayout) findViewById(R.id.ln_basket_invoice_payment_card);
        txtPayment = (TextView) findViewById(R.id.txt_payment);
        aviBasketInvoicePayment = (AVLoadingIndicatorView) findViewById(R.id.avi_basket_invoice_payment);
        aviBasketInvoice = (AVLoadingIndicatorView) findViewById(R.id.avi_basket_invoice);
        lnBasketInvoiceMain = (LinearLayout) findViewById(R.id.ln_basket_invoice_main);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String mYear = invalidDate(year + "");
        String mMonthOfYear = invalidDate(monthOfYear + 1 + "");
        String mDayOfMonth = invalidDate(dayOfMonth + "");
        Date = mYear + "/" + mMonthOfYear + "/" + mDayOfMonth;
        txtBasketInvoiceDate.setText(Date);
    }

    /**
     * Pads a one-character part with a leading zero, so "7" becomes "07". Longer parts, such as a
     * four-digit year, pass unchanged.
     */
    private String invalidDate(String partOfDate) {
        if (partOfDate.length() < 2)
            return "0" + partOfDate;
        else
            return partOfDate;
    }


    private void setupActionBar() {
        // The custom view replaces the default title, and the home button is shown as an up arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.basket3)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // While G.canback is false, pressing home only dismisses dialog and sets
                // G.canback, so a second press finishes the activity.
                if (G.canback) {
                    try {

                        activity.finish();
                        circleViews.remove(circleViews.size() - 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {

                        dialog.dismiss();
                        G.canback = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                break;
            default:
                break;
        }
        // Returns true for every item, so no menu selection reaches the superclass handler.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // Only the first back event is handled here. Repeated events from a held key have a repeat
        // count above zero and go to super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            if (G.canback) {
                try {
                    activity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {

                    dialog.dismiss();
                    G.canback = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The first back press is always consumed, so the default back handling never runs
            // alongside the code above.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Reuses the main menu but hides its search item on this screen.
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }
}
