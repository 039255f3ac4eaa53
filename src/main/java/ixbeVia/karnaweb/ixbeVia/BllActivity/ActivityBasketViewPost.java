/*
 * Shows the postal-delivery step of the basket. It loads the basket's post data from the service,
 * lists the send types in a RecyclerView, and shows the saved address, phone numbers and postal
 * code next to the weight and post price passed in by the starting intent. A dialog lets the user
 * change the address: province and city spinners are filled from the group service, and the change
 * is posted before the screen reloads. While the dialog is open, the shared flag G.canback is
 * false, so back and Up close the dialog instead of the screen. Moving on opens the invoice screen
 * only when the user name passes G's check and the adapter reports a selected send type.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterBasketViewPost;
import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureBasketViewPost;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGroup;

import java.util.ArrayList;

public class ActivityBasketViewPost extends ActivityEnhance {
    Activity activity;
    /**
     * Intent extras shown as given on every load of the list; they are never parsed.
     */
    String postPrice;
    String weight;
    Button btnUpdateAddress;
    /**
     * lnUpdateAddress opens the address dialog; lnBasketViewPost stays hidden behind the loader
     * until the first successful load.
     */
    LinearLayout lnBasketViewPost,lnUpdateAddress;
    TextView txtBasketViewPostPostCode;
    TextView txtBasketViewPostPhoneNumber;
    TextView txtBasketViewPostMobileNumber;
    TextView txtBasketViewPostAddress;

    TextView txtNextStep, txtPostPrice, txtWeight;
    /**
     * These and the spinners, button and loader below are bound again each time the dialog is
     * built, so they always point at the views of the newest dialog.
     */
    EditText edtAddres, edtPhonePoBox;
    Spinner spProvince, spCity;
    AVLoadingIndicatorView aviBasketViewPost, aviUpdateAddress;
    LinearLayout lnSteper;
    TextView txtCity;
    /**
     * Holds a spinner position or a city ID depending on the step: the province listener reads it
     * as the city ID to preselect and then zeroes it, and invalidate() overwrites it with the
     * chosen city's ID.
     */
    int cityid;
    /**
     * Set to the province spinner position on selection, and replaced by invalidate() with the
     * province ID that the update request sends.
     */
    int intProvinceid;
    ArrayList<String> province = new ArrayList<>();
    ArrayList<Integer> provinceid = new ArrayList<>();
    /**
     * Spinner titles with a placeholder at index 0, so city title i + 1 belongs to structureCity
     * entry i.
     */
    ArrayList<String> city = new ArrayList<>();
    ArrayList<StructureGroup> structureProvince = new ArrayList<>();
    ArrayList<StructureGroup> structureCity = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this screen. It is the city position selected
     * after a load, and is put back to 0 once a match is used.
     */
    private static int cityIdPosition = 0;

    private RecyclerView recyclerView;
    private AdapterBasketViewPost adapter;
    public boolean haveAddress = false;

    @Override
    protected void onResume() {
        super.onResume();

        // BasketCount and isBasket come from ActivityEnhance. When isBasket is false, the screen
        // finishes and drops the last entry of circleViews. An empty list makes remove(-1) throw,
        // and the catch only prints it.
        BasketCount();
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

        setContentView(R.layout.activity_basket_view_post);
        activity=this;
        setupActionBar();
        setUpViewIds();
        // Read before setupList, whose callback shows these values.
        weight=getIntent().getStringExtra("weight");
        postPrice=getIntent().getStringExtra("postPrice");
        setupList();
        lnSteper.setVisibility(View.VISIBLE);
        lnUpdateAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMDialog(R.drawable.ic_edite_address);
            }
        });
        // Wraps the next-step view in a border. Its click handler below checks the user name first
        // and the send type second.
        setBorder2View(2, 10, R.color.colorWhite, R.color.color_BS_Success, txtNextStep);
        txtNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.isUserNameValid()) {

                    // The adapter is created only after a valid load, and the next-step view is
                    // visible only then.
                    if (adapter.checkTypeSelect()) {
                        Intent intent = new Intent(activity, ActivityBasketInvoice.class);
                        activity.startActivity(intent);
                    } else {
                        showSnackBar("نوع ارسال را انتخاب کنید!", G.SHORTTIME);
                    }

                } else {
                    // The snackbar stays until acted on. Its action opens the profile editor in
                    // update mode, passing this screen's simple class name as the origin; this
                    // screen stays open for the editor to return to.
                    Snackbar.make(G.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content), "نام و نام خانوادگی باید به زبان فارسی باشد!", Snackbar.LENGTH_INDEFINITE).setAction("ویرایش", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String mActivityName = activity.getClass().getSimpleName();
                            intent = new Intent(G.currentActivity, ActivityRegisterOrUpdateProfile.class);
                            intent.putExtra("Register", false);
                            intent.putExtra(G.ACTIVITYCOMEFROM, mActivityName);
                            G.currentActivity.startActivity(intent);
                        }

                    }).setActionTextColor(ContextCompat.getColor(G.currentActivity, R.color.color_BS_Info)).show();
                }

            }
        });
    }

    private void setUpViewIds() {
        lnUpdateAddress=(LinearLayout)findViewById(R.id.ln_update_address);
        lnBasketViewPost = (LinearLayout) findViewById(R.id.ln_basket_view_post);
        lnSteper = (LinearLayout) findViewById(R.id.ln_step2);
        txtBasketViewPostPostCode = (TextView) findViewById(R.id.txt_basket_view_post_post_code);
        txtBasketViewPostPhoneNumber = (TextView) this.findViewById(R.id.txt_basket_view_post_phone_number);
        txtBasketViewPostMobileNumber = (TextView) this.findViewById(R.id.txt_basket_view_post_mobile_number);
        txtBasketViewPostAddress = (TextView) this.findViewById(R.id.txt_basket_view_post_address);
        aviBasketViewPost = (AVLoadingIndicatorView) findViewById(R.id.avi_basket_view_post);
        txtNextStep = (TextView) findViewById(R.id.txt_next_step);
        txtPostPrice = (TextView) findViewById(R.id.txt_post_price);
        txtWeight = (TextView) findViewById(R.id.txt_weight);
    }


    private void setupList() {

        // getQueryMapInfo comes from ActivityEnhance. The service answers through a callback, and
        // the result is posted to G.handler before any view is touched.
        YaraghService.getBasketViewPost(getQueryMapInfo(), new YaraghService.OnResponseBasketViewPost() {
            @Override
            public void OnResponseBasketViewPost(final boolean response, final StructureBasketViewPost result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response) {
                            // A failed request or an invoice ID of 0 or less ends the screen
                            // through ErrorGetData. A valid invoice whose post data is not valid
                            // still shows the address but hides the next-step view.
                            if (result.getInvoiceID() > 0) {
                                if (result.isValid()) {
                                    txtNextStep.setVisibility(View.VISIBLE);

                                    // After an address update this method runs again, so the
                                    // adapter made on the first load gets the new post types
                                    // instead of being replaced.
                                    if (adapter != null) {
                                        adapter.updateSwap(result.getStructurePostTypes());

                                    } else {
                                        recyclerView = (RecyclerView) findViewById(R.id.rcv_post_type);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                        // The adapter is given the price view as well as the post
                                        // types.
                                        adapter = new AdapterBasketViewPost(activity, result.getStructurePostTypes(), txtPostPrice);
                                        recyclerView.setAdapter(adapter);
                                    }
                                } else
                                    txtNextStep.setVisibility(View.GONE);

                                txtWeight.setText(weight);
                                // Each reload resets the shown price to the value from the intent.
                                txtPostPrice.setText(postPrice);

                                setPostData(result);
                                aviBasketViewPost.setVisibility(View.GONE);
                                lnBasketViewPost.setVisibility(View.VISIBLE);
                            } else
                                ErrorGetData();

                        } else {
                            ErrorGetData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads groups for id. With subgroup false, the result fills the province spinner; with
     * subgroup true, it fills the city spinner and preselects PrivateCityId when it is above 0.
     * Only the service call sits inside doInBackground; all spinner work is posted back through
     * G.handler.
     */
    public void setAdapterlocation(final int id, final boolean subgroup, final int PrivateCityId) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                YaraghService.getGroup(id, new YaraghService.OnResponseGetGroup() {
                    @Override
                    public void OnResponseGetGroup(final boolean response, final ArrayList<StructureGroup> result) {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response) {
                                    if (subgroup) {
                                        // City titles are rebuilt from scratch on every province
                                        // change, so no cities stay behind from the last province.
                                        if (city != null) {
                                            city.clear();
                                        }
                                        spCity.setVisibility(View.VISIBLE);
                                        txtCity.setVisibility(View.VISIBLE);
                                        city.add("انتخاب شهر");
                                        structureCity = result;
                                        for (int i = 0; i < result.size(); i++) {
                                            city.add(result.get(i).getTitle().toString());
                                        }

                                        ArrayAdapter<String> adaptercity = new ArrayAdapter<>(activity, R.layout.spinner_text, city);
                                        adaptercity.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                                        spCity.setAdapter(adaptercity);

                                        // preselect the city that matches the given id
                                        if (PrivateCityId > 0) {
                                            for (int k = 0; k < structureCity.size(); k++) {
                                                if (structureCity.get(k).getID() == PrivateCityId) {
                                                    // The +1 skips the placeholder: for city IDs [5, 9,
                                                    // 12] and PrivateCityId 9, k is 1 and the spinner
                                                    // selects position 2.
                                                    cityIdPosition = k + 1;
                                                    spCity.setSelection(cityIdPosition);

                                                    // Put back to 0 before returning, so the next city
                                                    // load without a match selects the placeholder.
                                                    cityIdPosition = 0;
                                                    return;
                                                }
                                            }
                                        }
                                        // No match, or PrivateCityId of 0 or less: selects
                                        // cityIdPosition, which is 0 (the placeholder) unless set
                                        // elsewhere.
                                        spCity.setSelection(cityIdPosition);
                                    } else {
                                        // province and provinceid are filled in step, so the same
                                        // index gives a title and its ID. They are emptied first, as
                                        // each opening of the dialog loads them again.
                                        province.clear();
                                        provinceid.clear();
                                        province.add("انتخاب استان");
                                        provinceid.add(0);
                                        // The ID list starts with 0 for the placeholder, so
                                        // spinner position p maps to provinceid.get(p) with no
                                        // offset, unlike the city list.
                                        structureProvince = result;
                                        for (int i = 0; i < result.size(); i++) {
                                            province.add(result.get(i).getTitle().toString());
                                            provinceid.add(result.get(i).getID());
                                        }
                                        ArrayAdapter<String> adapterProvice = new ArrayAdapter<>(activity, R.layout.spinner_text, province);
                                        adapterProvice.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                                        spProvince.setAdapter(adapterProvice);

                                    }
                                } else {
                                    // A failed load of either kind hides the city spinner and its
                                    // label.
                                    spCity.setVisibility(View.GONE);
                                    txtCity.setVisibility(View.GONE);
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
     * Validates the dialog fields and, when they pass, turns the spinner positions into IDs for
     * the update request. Every failing text field gets its own error. The postal code must be
     * exactly 10 characters and the address at least 10; for example, a 9-character address fails.
     */
    public boolean invalidate() {
        boolean canregester = true;
        if (edtPhonePoBox.getText().length() != 10) {
            edtPhonePoBox.setError("کد پستی باید 10 رقم باشد!");
            canregester = false;
        }

        if (edtAddres.getText().length() < 10) {
            edtAddres.setError("طول آدرس باید بیش از 10 رقم باشد!");
            canregester = false;
        }
        // A selection counts as empty when there is none yet (the list has not loaded) or its text
        // equals the item at position 0. The city is only checked when the province passes, so at
        // most one snackbar shows.
        if (spProvince.getSelectedItem() == null || spProvince.getSelectedItem().toString().equals(spProvince.getItemAtPosition(0).toString())) {
            Snackbar.make(G.SnakBarContext, "لطفا استان خود را انتخاب کنید", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            canregester = false;
        } else if (spCity.getSelectedItem() == null || spCity.getSelectedItem().toString().equals(spCity.getItemAtPosition(0).toString())) {
            Snackbar.make(G.SnakBarContext, "لطفا شهر خود را انتخاب کنید", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            canregester = false;
        }
        if (canregester) {
            try {
                cityid = spCity.getSelectedItemPosition();//select city position
                // The city placeholder sits at position 0, so for position 3 the ID comes from
                // structureCity.get(2).
                cityid = (structureCity.get(cityid - 1).getID());// getId must be cityid -1

                intProvinceid = 0;
                intProvinceid = spProvince.getSelectedItemPosition();

                // Province position p is read from provinceid.get(p) directly, since provinceid
                // holds the placeholder's 0 at index 0.
                if (intProvinceid == provinceid.size()) {
                    intProvinceid = provinceid.get(provinceid.size() - 1);
                } else {
                    intProvinceid = provinceid.get(intProvinceid);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return canregester;
    }

    private void showMDialog(int Res) {
        // Marks the dialog as open, so back and Up dismiss it instead of finishing the screen. It
        // is set to true again on a successful update or on dismissal.
        G.canback = false;
        // The dialog is not cancelable, so back key presses reach onKeyDown, which dismisses it.
        dialog = DialogPlus.newDialog(G.currentActivity).setContentHolder(new ViewHolder(R.layout.item_update_address))
                .setHeader(R.layout.header).setGravity(Gravity.CENTER).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setCancelable(false)
                .create();
        View viewheder = dialog.getHeaderView();
        TextView dialogTitle = (TextView) viewheder.findViewById(R.id.txt_dialog_title);
        ImageView imgHeder = (ImageView) viewheder.findViewById(R.id.img_heder);
        dialogTitle.setText("تغییر آدرس");
        imgHeder.setImageResource(Res);

        View view = dialog.getHolderView();
        edtAddres = (EditText) view.findViewById(R.id.edt_update_address);
        edtPhonePoBox = (EditText) view.findViewById(R.id.edt_update_address_pobox);
        spProvince = (Spinner) view.findViewById(R.id.sp_update_address_province);
        spCity = (Spinner) view.findViewById(R.id.sp_update_address_city);
        btnUpdateAddress = (Button) view.findViewById(R.id.btn_update_address);
        aviUpdateAddress = (AVLoadingIndicatorView) view.findViewById(R.id.avi_update_address);
        txtCity = (TextView) view.findViewById(R.id.txt_city);
        aviUpdateAddress.setVisibility(View.GONE);
        // Loads the province list for group 88 with no city to preselect.
        setAdapterlocation(88, false, -1);

        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Loads the cities of the chosen province, passing the current cityid as the city
                // to preselect. It then keeps the position and zeroes cityid, so later province
                // changes start with no city selected.
                setAdapterlocation(provinceid.get(position), true, cityid);
                intProvinceid = position;
                cityid = 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnUpdateAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation passes, the loader replaces the button, which blocks repeated
                // taps until the server answers.
                if (invalidate()) {
                    aviUpdateAddress.setVisibility(View.VISIBLE);
                    btnUpdateAddress.setVisibility(View.GONE);
                    // getQueryMapBasketUpdateAddress comes from ActivityEnhance and builds the
                    // request from the IDs that invalidate() just resolved.
                    UpdateAddress(getQueryMapBasketUpdateAddress(intProvinceid, cityid, edtAddres.getText().toString(), edtPhonePoBox.getText().toString()));

                }

            }
        });

        dialog.show();
    }

    /**
     * Posts the address change. Only a body equal to "true" counts as success; any other text puts
     * the button back so the user can try again with the dialog still open.
     */
    private void UpdateAddress(String QueryMap) {
        new WebRequestCore(G.POST, "Basket_UpdateAddress", QueryMap, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(final String response) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.equals("true")) {

                            // Reloads the post data so the shown address and send types match the
                            // change before the dialog closes.
                            setupList();
                            dialog.dismiss();
                            G.canback = true;
                        } else {
                            aviUpdateAddress.setVisibility(View.GONE);
                            btnUpdateAddress.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).RequestToServer();
    }


    private void setupActionBar() {
        // The custom title view comes from ActivityEnhance's setActionBarTitle.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.basket2)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button

            case android.R.id.home:
                // Up acts like back: it finishes the screen and drops the last circleViews entry,
                // or, while the dialog is open, dismisses it and allows back again.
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

        }
        // Returns true for every item, including ones this switch does not handle.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only the first back event of a press is handled here. Repeats from a held key and all
        // other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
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
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        // A back press is always reported as handled, even when the try block fails.
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The shared main menu is inflated, and its search action is hidden on this screen.
        searchItem.setVisible(false);
        return true;
    }


    /**
     * Public, so it checks the invoice ID again itself. With an ID of 0 or less, nothing on the
     * screen changes.
     */
    public void setPostData(StructureBasketViewPost result) {

        if (result.getInvoiceID() > 0) {
            if (!result.isValid()) {
                // Invalid post data shows a snackbar and hides the next-step view, so the user has
                // to fix the address through the dialog first.
                showSnackBar("لطفا آدرس خود را به درستی وارد کنید!", G.SHORTTIME);
                txtNextStep.setVisibility(View.GONE);
            }
            txtBasketViewPostAddress.setText(result.getPost_Address());
            txtBasketViewPostMobileNumber.setText(result.getPost_Mobile());
            txtBasketViewPostPhoneNumber.setText(result.getPost_Tel());
            txtBasketViewPostPostCode.setText(result.getPost_POBox());
        }

    }

    /**
     * Shows a long error toast and closes the screen; setupList calls this when the request fails
     * or the invoice ID is not positive.
     */
    private void ErrorGetData() {
        G.mToast(activity.getString(R.string.wrong_to_get_data), G.LONGTIME);
        activity.finish();
    }
}
