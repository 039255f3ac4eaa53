/*
 * Shows the shopping basket: each resume asks YaraghService for the basket product list, then
 * builds or refreshes AdapterBasketProductList and fills the invoice totals. The adapter is
 * created on the first successful response, and later responses swap its data. Row state handed
 * back by the system goes straight into the adapter, or waits in savedRowStates until the adapter
 * exists. A failed response closes the screen unless the server-access dialog is showing. The
 * next-step button passes the post price and weight strings kept by setInvoiceData on to
 * ActivityBasketViewPost.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterBasketProductList;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureBasketProductList;

import java.util.ArrayList;
import java.util.List;

public class ActivityBasketProductList extends ActivityEnhance {
    Activity activity;
    AVLoadingIndicatorView aviBasketProductList;
    LinearLayout lnBasketProductList;
    LinearLayout lnSteper;
    TextView txtNextStep;
    TextView txtPriceAllProduct;
    private TextView txtPriceAll;
    private TextView txtPricePost;
    private TextView txtDiscountAllProduct;
    private TextView txtPayment;
    private TextView txtWeight;
    /**
     * weight and postPrice stay null until setInvoiceData sees an invoice ID above zero; the
     * next-step click passes them on unchanged, null included.
     */
    String weight;
    String postPrice;
    private RecyclerView recyclerView;
    private AdapterBasketProductList adapter;
    /**
     * Holds a restored bundle only while the adapter does not exist yet; setupList applies it when
     * it first creates the adapter.
     */
    private Bundle savedRowStates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket_product_list);
        activity = this;
        // Registered as G.currentActivity because the payment branch of onResume finishes whatever
        // G.currentActivity holds.
        G.currentActivity = this;
        lnSteper = findViewById(R.id.ln_step1);
        lnBasketProductList = findViewById(R.id.ln_basket_product_list);
        txtNextStep = findViewById(R.id.txt_next_step);
        aviBasketProductList = findViewById(R.id.avi_basket_product_list);
        txtPriceAllProduct = findViewById(R.id.txt_price_all_product);
        txtPriceAll = findViewById(R.id.txt_price_all);
        txtDiscountAllProduct = findViewById(R.id.txt_discount_all_product);
        txtPricePost = findViewById(R.id.txt_price_post);
        txtPayment = findViewById(R.id.txt_payment);
        txtWeight = findViewById(R.id.txt_weight);
        setBorder2View(2, 10, R.color.colorWhite, R.color.color_BS_Success, txtNextStep);
        lnSteper.setVisibility(View.VISIBLE);
        setupActionBar();
        txtNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // intent is not declared in this class, so it must be an inherited field that each
                // click overwrites.
                intent = new Intent(activity, ActivityBasketViewPost.class);
                intent.putExtra("postPrice", postPrice);
                intent.putExtra("weight", weight);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The adapter exists only after the first successful load. Before that, no row state is
        // saved; a restored state waits in savedRowStates until the load builds the adapter.
        if (adapter != null) {
            adapter.saveStates(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A restore can arrive before the asynchronous load has created the adapter, so the bundle
        // is kept for setupList instead of being lost.
        if (adapter != null) {
            adapter.restoreStates(savedInstanceState);
        } else {
            savedRowStates = savedInstanceState;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a finished payment, open the invoice detail instead of reloading the basket
        if (EndPayment) {
            try {
                // Only a payment made outside the basket flow navigates here. InvoiceId is reset
                // to -1 and EndPayment is cleared so a later resume reloads the basket instead of
                // reopening the invoice. Removing the last circleViews entry keeps that list in
                // step with the closed screen. Any exception is printed and ignored.
                if (!isBasket) {
                    Intent intent = new Intent(activity, ActivityInvoiceDetail.class);
                    intent.putExtra(G.ID, InvoiceId);
                    startActivity(intent);
                    InvoiceId = -1;
                    EndPayment = false;
                    G.currentActivity.finish();
                    circleViews.remove(circleViews.size() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reloading on every resume rather than in onCreate lets the list and basket count
            // pick up changes made on other screens.
            setupList();
            BasketCount();
        }

    }

    private void setupList() {
        // The response is handled in a Runnable posted to G.handler, and every view change below
        // happens inside that Runnable.
        YaraghService.getBasketProductList(getQueryMapInfo(), new YaraghService.OnResponseBasketProductList() {
            @Override
            public void OnResponseBasketProductList(final boolean response, final StructureBasketProductList result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response) {
                            // Reusing the existing adapter through updateSwap keeps its per-row
                            // state across reloads; a new adapter is built only on the first
                            // success.
                            if (adapter != null) {

                                adapter.updateSwap(result.getStructureOrderLists());

                            } else {
                                recyclerView = findViewById(R.id.recyclerView);
                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                adapter = new AdapterBasketProductList(ActivityBasketProductList.this
                                        , result.getStructureOrderLists(), false
                                        , new AdapterBasketProductList.UpdateInvoice() {
                                    @Override
                                    public void UpdateInvoice(StructureBasketProductList result) {
                                        try {
                                            setupList();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Pending row states are applied before setAdapter so the first
                                // binding already sees them.
                                if (savedRowStates != null) {
                                    adapter.restoreStates(savedRowStates);
                                }
                                recyclerView.setAdapter(adapter);
                            }

                            // Totals are refreshed on every success, whether the adapter was
                            // created or swapped.
                            setInvoiceData(result);

                            aviBasketProductList.setVisibility(View.GONE);
                            lnBasketProductList.setVisibility(View.VISIBLE);

                        } else {
                            // When the server-access dialog is showing, the screen stays open with
                            // the loading indicator; otherwise the user sees a toast, the last
                            // circleViews entry is removed and the screen finishes.
                            if (!G.isDialogAccessServerShow) {
                                G.mToast("سبد خرید شما خالی است!", G.LONGTIME);
                                circleViews.remove(circleViews.size() - 1);
                                activity.finish();
                            }
                        }
                    }
                });
            }
        });
    }

    private List<String> createList(int size) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            result.add("View " + i);
        }
        return result;
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.basket1)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With G.canback true the screen closes and pops circleViews; otherwise the open
                // dialog is dismissed and the flag reset, so only the next press closes the
                // screen.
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
        boolean onKeyDown = true;

        // A repeat count of zero ignores auto-repeat while the key is held. The back key always
        // returns true, so it never reaches the default handling, and every other key goes to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }

        return onKeyDown;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The shared main menu is reused with its search item hidden, leaving only the home button
        // from setupActionBar.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        itemSearch.setVisible(false);
        return true;
    }

    public void setInvoiceData(StructureBasketProductList result) {
        // An invoice ID of zero or below leaves every total and the stored weight and postPrice
        // unchanged. For example, a post sum of 20000 shows as "20000" followed by a space and the
        // currency string, and the weight gets the unit label appended in the same way.
        if (result.getInvoiceID() > 0) {
            String Curency = " " + getString(R.string.currency);
            txtPriceAllProduct.setText(result.getSum_1_Products() + Curency);
            txtDiscountAllProduct.setText(result.getSum_2_Discount() + Curency);
            txtPriceAll.setText(result.getSum_3_AfterDiscount() + Curency);
            txtWeight.setText(result.getSum_4_Weight() + " گرم");
            txtPricePost.setText(result.getSum_5_Post() + Curency);
            txtPayment.setText(result.getSum_6_Payment() + Curency);
            weight = result.getSum_4_Weight() + " گرم";
            postPrice = result.getSum_5_Post() + Curency;
        }
    }
}
