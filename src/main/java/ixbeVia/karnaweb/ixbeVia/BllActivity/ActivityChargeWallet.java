/*
 * Lets the user top up a wallet in one of two ways chosen by tapping a panel: a path that sends
 * only the amount through the inherited DoPaymentOnline, or a card-to-card record that also needs
 * a bank name, card number, tracking code, picked date and destination account. onCreate binds the
 * widgets through ViewObject, loads the destination accounts into the spinner, and wires the date
 * picker, the two panels and the payment button. PaymentAction stores the chosen panel in
 * AllCard2Card. CheckActionPayment reads it on each button tap to run PaymentJustCard or
 * PaymentJustCard2Card. The card-to-card path is checked by invalidate and sent by DoPayment,
 * whose integer reply picks a snackbar or, on success, closes the screen.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import ixbeVia.karnaweb.ixbeVia.CustomClass.BestUiHelper;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGroup;
import ixbeVia.karnaweb.ixbeVia.Structure.StructurePaymentCard;

import java.util.ArrayList;

public class ActivityChargeWallet extends ActivityEnhance implements DatePickerDialog.OnDateSetListener {

    Activity activity;
    ViewObject viewObject;
    ArrayList<StructureGroup> structurePaymentTo = new ArrayList<>();
    ArrayList<String> strPaymentTo = new ArrayList<>();
    /**
     * Panel codes that the two panel click listeners pass to PaymentAction.
     */
    private final int MELLATCARD = 0, CARD2CARD = 1;
    /**
     * Result codes that DoPayment matches the server reply against; Error also covers any reply
     * that is not a bare integer.
     */
    final int WrongData = 0, Error = 1, WalletNotEnough = 2, Success = 3;
    /**
     * Stays empty until onDateSet fills it as year/month/day, and invalidate rejects the
     * card-to-card form while it is still empty.
     */
    String Date = "";
    /**
     * Starts true, so the payment button runs the card-to-card path until the other panel is
     * tapped.
     */
    private boolean AllCard2Card = true;
    private static final String DATEPICKER = "DatePickerDialog";


    @Override
    protected void onResume() {
        super.onResume();
        // isBrowserOpen and InvoiceId are inherited; while the flag is set, each resume calls
        // ReviewPayment with the loading indicator and the main layout.
        if (isBrowserOpen)
            ReviewPayment(InvoiceId, viewObject.aviChargeWallet, viewObject.lnMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_wallet);
        viewObject = new ViewObject(getWindow().getDecorView());
        activity = this;
        setupActionBar();
        // The group id 1012 is passed as it stands, and the titles it returns fill the
        // destination-account spinner.
        setAdapterspPaymentTo(1012);
        viewObject.txtBasketInvoiceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's Persian calendar date, and its result comes back
                // through onDateSet because this activity is passed as the listener.
                PersianCalendar now = new PersianCalendar();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        ActivityChargeWallet.this,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay()
                );
                dpd.show(getFragmentManager(), DATEPICKER);
            }
        });
        viewObject.txtPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckActionPayment();
            }
        });
        viewObject.lnBasketInvoiceMellatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentAction(MELLATCARD);
            }
        });
        viewObject.lnBasketInvoiceCard2card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentAction(CARD2CARD);
            }
        });
    }

    /**
     * doInBackground only starts the request and returns null at once; the groups arrive in the
     * callback and are applied through a Runnable posted via G.handler.
     */
    public void setAdapterspPaymentTo(final int ID) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                YaraghService.getGroup(ID, new YaraghService.OnResponseGetGroup() {
                    @Override
                    public void OnResponseGetGroup(boolean response, final ArrayList<StructureGroup> result) {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response) {
                                    structurePaymentTo = result;
                                    // Titles are appended to strPaymentTo without clearing it
                                    // first, so spinner positions line up with structurePaymentTo
                                    // only while this load runs once, as it does from onCreate.
                                    for (int i = 0; i < result.size(); i++) {
                                        strPaymentTo.add(result.get(i).getTitle().toString());
                                    }
                                    // The spinner adapter is created only on success; otherwise
                                    // the spinner has no items, getSelectedItem() returns null and
                                    // invalidate blocks the card-to-card payment.
                                    ArrayAdapter<String> adapterDeposit = new ArrayAdapter<String>(activity, R.layout.spinner_text, strPaymentTo);
                                    adapterDeposit.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                                    viewObject.spBasketInvoiceDeposit.setAdapter(adapterDeposit);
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
     * The amount needs more than 3 characters and must parse to at least 1000. "999" fails on
     * length, "0999" passes length but parses to 999 and fails, "1000" is sent. The amount is read
     * as a long, so sums above Integer.MAX_VALUE (2147483647) are sent too.
     */
    private void PaymentJustCard() {
        if (viewObject.edtChargeWalletPrice.getText().length() > 3) {
            if (Long.parseLong(viewObject.edtChargeWalletPrice.getText().toString()) < 1000) {
                viewObject.edtChargeWalletPrice.setError("\u062d\u062f\u0627\u0642\u0644 \u0645\u0628\u0644\u063a \u0645\u062c\u0627\u0632 1,000 \u0631\u06cc\u0627\u0644 \u0645\u06cc \u0628\u0627\u0634\u062f!");
                return;
            }
            // The amount goes as the last argument with zeros for the others, and this path goes
            // through the inherited DoPaymentOnline instead of this class's DoPayment.
            long pice = Long.parseLong(viewObject.edtChargeWalletPrice.getText().toString());
            DoPaymentOnline(getQueryMapPaymentBank(0, 0L, 0L, pice), viewObject.aviChargeWallet, viewObject.lnMain);
        } else {
            viewObject.edtChargeWalletPrice.setError("\u062d\u062f\u0627\u0642\u0644 \u0645\u0628\u0644\u063a \u0645\u062c\u0627\u0632 1,000 \u0631\u06cc\u0627\u0644 \u0645\u06cc \u0628\u0627\u0634\u062f!");
        }
    }

    private void PaymentJustCard2Card() {
        if (invalidate()) {
            // By this point invalidate has required a selected spinner item and an amount that
            // parses to at least 1000, so getSelectedItem() and parseLong below act on checked
            // input.
            StructurePaymentCard structurePaymentCard = new StructurePaymentCard();
            structurePaymentCard.setTrackingCode(viewObject.edtBasketInvoiceIssueTracking.getText().toString());
            structurePaymentCard.setBankName(viewObject.edtBasketInvoiceBankName.getText().toString());
            structurePaymentCard.setDate(Date);
            structurePaymentCard.setDescription("" + viewObject.edtBasketInvoiceDescription.getText().toString());
            structurePaymentCard.setCardNo(viewObject.edtBasketInvoiceCardNumber.getText().toString());
            // The account is sent as the spinner's title text, not as the StructureGroup stored at
            // that position.
            structurePaymentCard.setPayedTo(viewObject.spBasketInvoiceDeposit.getSelectedItem().toString());
            long pice = Long.parseLong(viewObject.edtChargeWalletPrice.getText().toString());
            // The "Payment_Card2Card" endpoint and the built query string go to DoPayment, which
            // handles the integer reply.
            DoPayment("Payment_Card2Card", getQueryMapPaymentCard2Card(0, 0L, 0L, pice, structurePaymentCard));
        }
    }

    /**
     * Hides the payment button and shows the loading indicator while the request runs; the posted
     * Runnable restores both before acting on the code. A response body that is not a bare integer
     * counts as Error.
     */
    private void DoPayment(String Endpoint, String QueryMap) {
        closeKeboard();
        viewObject.txtPayment.setVisibility(View.GONE);
        viewObject.aviChargeWallet.setVisibility(View.VISIBLE);
        new WebRequestCore(G.POST, Endpoint, QueryMap, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(final String response) {
                // The \d{1,9} pattern allows at most nine digits, so parseInt cannot overflow. For
                // example, "3" gives Success, "-1" or "OK" fail the pattern and become Error, and
                // "7" matches no case below, so only the button and the indicator are restored.
                final int result = response.matches("\\d{1,9}") ? Integer.parseInt(response) : Error;
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("Payment response= ", response);
                        Log.i("Payment result= ", result + "");
                        // isBasket is inherited and is set on every reply, whatever the result
                        // code.
                        isBasket = true;
                        viewObject.txtPayment.setVisibility(View.VISIBLE);
                        viewObject.aviChargeWallet.setVisibility(View.GONE);
                        switch (result) {
                            case WrongData:
                                showSnackBar(getString(R.string.Payment_WrongData), G.SHORTTIME);
                                break;
                            case Error:
                                showSnackBar(getString(R.string.Payment_Error), G.SHORTTIME);
                                break;
                            case WalletNotEnough:
                                showSnackBar(getString(R.string.Payment_WalletNotEnough), G.SHORTTIME);
                                break;
                            case Success:
                                // On Success the last circleViews entry is removed and the screen
                                // is finished, the same pair of steps the back handlers take, and
                                // a long toast reports the result.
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
     * Runs every check instead of stopping at the first failure, so all invalid fields show their
     * errors together. Rules: bank name at least 3 characters, card number at most 16 (an empty
     * one passes), tracking code at least 3, a date picked, an account to pay to loaded, and the
     * amount as in PaymentJustCard.
     */
    public boolean invalidate() {
        boolean canregester = true;
        if (viewObject.edtBasketInvoiceBankName.getText().length() < 3) {
            viewObject.edtBasketInvoiceBankName.setError("\u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u06a9\u062a\u0631 \u0647\u0627\u06cc \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0628\u0627\u06cc\u062f \u0628\u06cc\u0634 \u0627\u0632 3 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f!");
            canregester = false;
        }
        // Only the card number's length is checked; its characters are not.
        if (viewObject.edtBasketInvoiceCardNumber.getText().toString().length() > 16) {
            viewObject.edtBasketInvoiceCardNumber.setError("\u0634\u0645\u0627\u0631\u0647 \u06a9\u0627\u0631\u062a \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a!");
            canregester = false;
        }
        if (viewObject.edtBasketInvoiceIssueTracking.getText().toString().length() < 3) {
            viewObject.edtBasketInvoiceIssueTracking.setError("\u062f\u0627\u062f\u0647 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a!");
            canregester = false;
        }
        if (Date.equals("")) {
            showSnackBar("\u0644\u0637\u0641\u0627 \u062a\u0627\u0631\u06cc\u062e \u067e\u0631\u062f\u0627\u062e\u062a \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f!", G.SHORTTIME);
            canregester = false;
        }
        // getSelectedItem() is null while the account list has not loaded or came back empty.
        if (viewObject.spBasketInvoiceDeposit.getSelectedItem() == null) {
            showSnackBar("\u0644\u0637\u0641\u0627 \u062d\u0633\u0627\u0628 \u0648\u0627\u0631\u06cc\u0632 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f!", G.SHORTTIME);
            canregester = false;
        }
        if (viewObject.edtChargeWalletPrice.getText().length() > 3) {
            if (Long.parseLong(viewObject.edtChargeWalletPrice.getText().toString()) < 1000) {
                viewObject.edtChargeWalletPrice.setError("\u062d\u062f\u0627\u0642\u0644 \u0645\u0628\u0644\u063a \u0645\u062c\u0627\u0632 1,000 \u0631\u06cc\u0627\u0644 \u0645\u06cc \u0628\u0627\u0634\u062f!");
                canregester = false;
            }
        } else {
            viewObject.edtChargeWalletPrice.setError("\u062d\u062f\u0627\u0642\u0644 \u0645\u0628\u0644\u063a \u0645\u062c\u0627\u0632 1,000 \u0631\u06cc\u0627\u0644 \u0645\u06cc \u0628\u0627\u0634\u062f!");
            canregester = false;
        }
        return canregester;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void PaymentAction(int action) {
        // The payment button is shown for either choice. Each case marks its own panel with the
        // selected border, resets the other panel, and shows the card-to-card fields only for
        // CARD2CARD.
        viewObject.txtPayment.setVisibility(View.VISIBLE);
        switch (action) {
            case MELLATCARD:
                AllCard2Card = false;
                viewObject.lnBasketInvoiceMellatCard.setBackground(activity.getDrawable(R.drawable.rcv_select_border));
                viewObject.lnBasketInvoiceCard2card.setBackground(activity.getDrawable(R.drawable.rcv_border));
                viewObject.lnBasketInvoiceContentCard2card.setVisibility(View.GONE);
                break;
            case CARD2CARD:
                AllCard2Card = true;
                viewObject.lnBasketInvoiceCard2card.setBackground(activity.getDrawable(R.drawable.rcv_select_border));
                viewObject.lnBasketInvoiceMellatCard.setBackground(activity.getDrawable(R.drawable.rcv_border));
                viewObject.lnBasketInvoiceContentCard2card.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void CheckActionPayment() {
        if (AllCard2Card) {
            PaymentJustCard2Card();
        } else {
            PaymentJustCard();
        }
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.WalletCharge)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's monthOfYear is zero-based, hence the + 1. Each part is then padded by
        // invalidDate, so month index 2 becomes "03" and day 9 becomes "09" in the stored and
        // displayed Date.
        String mYear = invalidDate("" + year);
        String mMonthOfYear = invalidDate("" + (monthOfYear + 1));
        String mDayOfMonth = invalidDate("" + dayOfMonth);
        Date = (mYear + "/" + mMonthOfYear + "/" + mDayOfMonth);
        viewObject.txtBasketInvoiceDate.setText(Date);
    }

    private String invalidDate(String partOfDate) {
        // Only one-character strings gain a leading zero: "5" becomes "05", while "12" and a
        // four-digit year stay as they are.
        return partOfDate.length() < 2 ? "0" + partOfDate : partOfDate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When G.canback is false, home dismisses the inherited dialog and sets the flag
                // back to true instead of closing the screen; the catch only prints any exception
                // from either branch.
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
        // Does the same as the home button, but only for the first back event; repeated events go
        // to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * All widget fields are assigned by the inherited parseUi call in the constructor, and nothing
     * else in this class assigns them.
     */
    public class ViewObject extends BestUiHelper {
        public TextView txtBasketInvoiceDate, txtPayment;

        public LinearLayout lnMain;
        public LinearLayout lnBasketInvoiceContentCard2card, lnBasketInvoiceMellatCard, lnBasketInvoiceCard2card;

        public AVLoadingIndicatorView aviChargeWallet;
        public EditText edtBasketInvoiceBankName, edtBasketInvoiceIssueTracking, edtChargeWalletPrice, edtBasketInvoiceCardNumber, edtBasketInvoiceDescription;
        public Spinner spBasketInvoiceDeposit;

        public ViewObject(View decorView) {
            parseUi(decorView, true);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // The shared main menu is inflated, and its search item is hidden on this screen.
        menu.findItem(R.id.action_search).setVisible(false);
        // Returning true consumes the shopping-bag click, so it does nothing here and never
        // reaches onOptionsItemSelected.
        menu.findItem(R.id.action_shopping_bag).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return true;
            }
        });
        return true;
    }
}
