/*
 * Provides a single form for registering a new account and for editing an existing profile, chosen
 * by the boolean "Register" intent extra, which defaults to register. onCreate loads the province
 * list through setAdapterlocation, and choosing a province reloads the city spinner the same way.
 * In edit mode the canSetData flag makes the first successful location load call
 * getDataAndSetToView, which fetches the stored profile and fills the views through
 * setDataToFilds. On submit, invalidate checks the fields and turns spinner positions into server
 * IDs in intProvinceid, cityid and bSex. A JSON body is then posted to the "Register" or
 * "UpdateProfile" endpoint, and on success the credentials are saved and the user returns to the
 * activity named by the ACTIVITYCOMEFROM extra.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGroup;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProfile;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegisterOrUpdateProfile extends ActivityEnhance {
    Activity activity;
    private Button btnRegisterOrUpdateProfile;
    private Spinner spRegisterSex, spRegisterProvince, spRegisterCity;
    private CheckBox chkRegesterNewsletters, chkRegesterRegulation;
    private EditText edtRegisterEmail, edtRegisterName, edtRegisterLastName, edtRegisterPassword, edtRegisterPasswordReturn,
            edtRegisterPhoneNumber, edtRegisterTelNumber, edtRegisterAddres, edtRegisterPhonePoBox;
    /**
     * Province titles for the province spinner; index 0 is the placeholder entry, so list index
     * equals spinner position, kept parallel to provinceid.
     */
    ArrayList<String> province = new ArrayList<>();
    /**
     * Server IDs parallel to province, with 0 stored at index 0 for the placeholder, so
     * provinceid.get(position) gives the ID of the selected spinner row.
     */
    ArrayList<Integer> provinceid = new ArrayList<>();
    /**
     * City titles for the city spinner; cleared and refilled on each city load, with the
     * placeholder at index 0.
     */
    ArrayList<String> city = new ArrayList<>();
    /**
     * Sex spinner entries; position 0 is rejected by invalidate, the label at position 1 maps bSex
     * to false and any other selection to true, matching setDataToFilds, which selects position 2
     * when the profile's isSex() is true.
     */
    String[] sex = new String[]{"تعین جنسیت", "مرد", "زن"};
    /**
     * These change meaning over time: after a selection or profile load they hold a spinner
     * position (intProvinceid) or a city server ID (cityid), and after invalidate succeeds both
     * hold the server IDs that are sent.
     */
    int intProvinceid, cityid;
    /**
     * Last group lists returned by getGroup; city entry k sits at spinner position k + 1 because
     * of the placeholder.
     */
    ArrayList<StructureGroup> structureProvince = new ArrayList<>();
    ArrayList<StructureGroup> structureCity = new ArrayList<>();
    /**
     * Fully qualified class name built from G.ACTIVITYPAKAGENAME plus the caller's extra; compared
     * against the basket view to decide whether to restart the caller or just finish.
     */
    String activityComFrom = "";
    private boolean bSex;
    boolean isRegistery = true;
    /**
     * Resolved from activityComFrom in onCreate; if the lookup throws, the error is only logged
     * and this stays null.
     */
    Class myClass;
    private LinearLayout lnRegulation;
    private TextView txtCity;

    AVLoadingIndicatorView aviRegister;
    AVLoadingIndicatorView aviRegesterOrUpdateProfile;
    LinearLayout lnRegesterOrUpdateProfileMain;

    private TextView txtRegisterRegulation;
    private TextView txtRegesterOrUpdateLicense;
    private TextView txtLicenseStatus;
    private LinearLayout lnRegesterOrUpdateLicense;
    /**
     * Base64 of the last cropped licence image; stays empty until the user picks one and is sent
     * as Javaz_Img on every submit.
     */
    private String JavazImgBase64 = "";
    private boolean JavazStatus = false;
    ImageView imgLicense;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Spinner position selected after a city load when no city ID matches; reset to 0 right after
     * a match, so later loads land on the placeholder.
     */
    private static int cityIdPosition = 0;
    private static StructureProfile structureProfile = new StructureProfile();
    /**
     * Display texts for the licence status badge and for the licence button label, chosen in
     * checkLicenseStatuse and chechHaveLicensePicture.
     */
    final String SUCCESS = "تایید شده";
    final String WARNING = "در انتظار تایید";
    final String REGESTERLICENSE = "ثبت تصویر جواز کار";
    final String UPDATELICENSE = "تغییر تصویر جواز کار";
    /**
     * Set only in edit mode and cleared on the first successful location load, so the profile is
     * fetched exactly once per activity creation.
     */
    private boolean canSetData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_or_update_profile);
        activity = this;
        // A missing extra counts as registration.
        isRegistery = getIntent().getBooleanExtra("Register", true);
        activityComFrom = G.ACTIVITYPAKAGENAME + getIntent().getStringExtra(G.ACTIVITYCOMEFROM);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        if (isRegistery) {
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_register)));
        } else
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_edite_profile)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Failure to resolve the caller class is only logged; navigation later uses whatever
        // myClass holds.
        try {
            myClass = Class.forName(activityComFrom);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Caches images in memory and on disk and shows the placeholder drawable for an empty URI
        // or a failed load; used only when showing the licence image.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder).build();
        imageLoader = ImageLoader.getInstance();
        // The shared ImageLoader must be initialised before displayImage is called in
        // chechHaveLicensePicture.
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));

        lnRegesterOrUpdateProfileMain = (LinearLayout) findViewById(R.id.ln_regester_or_update_profile_main);
        aviRegesterOrUpdateProfile = (AVLoadingIndicatorView) findViewById(R.id.avi_regester_or_update_profile);
        edtRegisterEmail = (EditText) findViewById(R.id.edt_register_email);
        edtRegisterName = (EditText) findViewById(R.id.edt_register_name);
        edtRegisterLastName = (EditText) findViewById(R.id.edt_register_last_name);
        edtRegisterPassword = (EditText) findViewById(R.id.edt_register_password);
        edtRegisterPasswordReturn = (EditText) findViewById(R.id.edt_register_password_return);
        edtRegisterPhoneNumber = (EditText) findViewById(R.id.edt_register_phone_number);
        edtRegisterTelNumber = (EditText) findViewById(R.id.edt_register_tel_number);
        edtRegisterAddres = (EditText) findViewById(R.id.edt_register_addres);
        edtRegisterPhonePoBox = (EditText) findViewById(R.id.edt_register_pobox);
        spRegisterSex = (Spinner) findViewById(R.id.sp_register_sex);
        spRegisterProvince = (Spinner) findViewById(R.id.sp_register_province);
        spRegisterCity = (Spinner) findViewById(R.id.sp_register_city);
        chkRegesterNewsletters = (CheckBox) findViewById(R.id.chk_regester_newsletters);
        chkRegesterRegulation = (CheckBox) findViewById(R.id.chk_regester_regulation);
        txtRegisterRegulation = (TextView) findViewById(R.id.txt_register_regulation);
        btnRegisterOrUpdateProfile = (Button) findViewById(R.id.btn_register_or_update_profile);
        aviRegister = (AVLoadingIndicatorView) findViewById(R.id.avi_register);
        lnRegulation = (LinearLayout) findViewById(R.id.ln_regulation);
        txtCity = (TextView) findViewById(R.id.txt_city);
        txtLicenseStatus = (TextView) findViewById(R.id.txt_license_status);
        txtRegesterOrUpdateLicense = (TextView) findViewById(R.id.txt_regester_or_update_license);
        lnRegesterOrUpdateLicense = (LinearLayout) findViewById(R.id.ln_regester_or_update_license);
        imgLicense = (ImageView) findViewById(R.id.img_license);
        // The submit spinner stays hidden until a request is sent.
        aviRegister.setVisibility(View.GONE);
        // Loads the top-level list with subgroup false, so the result fills the province spinner;
        // the id is passed unchanged to YaraghService.getGroup and -1 means no city to preselect.
        setAdapterlocation(88, false, -1);

        // Registration shows the form immediately; edit mode keeps the loader visible and the form
        // hidden until setDataToFilds reveals it.
        if (isRegistery) {
            aviRegesterOrUpdateProfile.setVisibility(View.GONE);
            lnRegesterOrUpdateProfileMain.setVisibility(View.VISIBLE);
        } else {
            canSetData = true;
        }
        // Opens ActivityContent with a fixed title and endpoint value to show the rules text.
        txtRegisterRegulation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityContent.class);
                intent.putExtra("Title", "قوانین و مقررات");
                intent.putExtra(G.Endpoint, "121");
                startActivity(intent);
            }
        });
        // The crop callback is stored in listenerImageCrop before the picker activity starts, so
        // the result has a receiver when it arrives.
        lnRegesterOrUpdateLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listenerImageCrop = new OnResponseImageCrop() {
                    @Override
                    public void OnResponseImageCrop(boolean response, Bitmap bitmap) {
                        if (response) {
                            Drawable d = new BitmapDrawable(getResources(), bitmap);
                            imgLicense.setImageDrawable(d);
                            // Only a successful crop replaces the stored image; a failed one
                            // leaves the previous Base64 and preview unchanged.
                            JavazImgBase64 = convertBitmap2Base64(bitmap);
                            Log.i("image2base64", convertBitmap2Base64(bitmap));

                        }
                    }
                };
                // Uses the intent field declared outside this class rather than a local variable.
                intent = new Intent(activity, ActivitySelectImageWhitOutUi.class);
                startActivity(intent);
            }

        });

        // Reloads cities for the chosen province and passes the current cityid as the city to
        // preselect, which is how edit mode restores the profile's city; cityid is then reset to
        // 0. Selecting the placeholder, position 0, requests the group with ID 0.
        spRegisterProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setAdapterlocation(provinceid.get(position), true, cityid);
                intProvinceid = position;
                cityid = 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The submit button is shown only while the rules box is checked; INVISIBLE keeps its
        // layout space.
        chkRegesterRegulation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (chkRegesterRegulation.isChecked())
                    btnRegisterOrUpdateProfile.setVisibility(View.VISIBLE);
                else
                    btnRegisterOrUpdateProfile.setVisibility(View.INVISIBLE);
            }
        });
        // Binds the fixed sex entries with the same row layouts as the location spinners.
        ArrayAdapter<String> adaptersex = new ArrayAdapter<String>(activity, R.layout.spinner_text, sex);
        adaptersex.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spRegisterSex.setAdapter(adaptersex);

        btnRegisterOrUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Beyond validating, invalidate rewrites intProvinceid, cityid and bSex into the
                // values sent below, so it must run before the parameters are built.
                final boolean canregester = invalidate();

                // A one-element array lets the anonymous response handler write the message, since
                // captured locals must be effectively final.
                final String[] Message = {""};
                if (canregester) {
                    // Hiding the button and locking the checkbox stops a second submission from
                    // starting while this request is pending; both are restored on failure.
                    aviRegister.setVisibility(View.VISIBLE);
                    btnRegisterOrUpdateProfile.setVisibility(View.GONE);
                    chkRegesterRegulation.setClickable(false);
                    String Enpoint = "";
                    JSONObject jsHeaderUser = new JSONObject();
                    JSONObject jsHeaderData = new JSONObject();
                    JSONObject paramsData = new JSONObject();
                    JSONObject paramsUser = new JSONObject();
                    String qeryMap = "";
                    try {
                        // Prefixing with an empty string makes each value a String.
                        paramsData.put("Username", "" + edtRegisterEmail.getText().toString());
                        paramsData.put("Password", "" + edtRegisterPassword.getText().toString());
                        paramsData.put("Mobile", "" + edtRegisterPhoneNumber.getText().toString());
                        paramsData.put("Tel", "" + edtRegisterTelNumber.getText().toString());
                        paramsData.put("POBox", "" + edtRegisterPhonePoBox.getText().toString());
                        // After a successful invalidate these are server IDs, not spinner
                        // positions.
                        paramsData.put("Province", intProvinceid);
                        paramsData.put("City", cityid);
                        paramsData.put("Sex", bSex);
                        paramsData.put("Name", "" + edtRegisterName.getText().toString());
                        paramsData.put("LastName", "" + edtRegisterLastName.getText().toString());
                        paramsData.put("Address", "" + edtRegisterAddres.getText().toString());
                        paramsData.put("Javaz_Img", JavazImgBase64);
                        paramsData.put("Javaz_Status", JavazStatus);
                        // Registration sends the flat profile object as the whole body.
                        if (isRegistery) {
                            qeryMap = paramsData.toString();
                            Enpoint = "Register";
                        } else {
                            // Updates send the profile under "Profile" and the stored credentials
                            // under "UserInfo" in one object.
                            jsHeaderData.put("Profile", paramsData);
                            paramsUser.put("Username", G.USEREMAIL);
                            paramsUser.put("Password", G.USERPASSWORD);
                            jsHeaderUser.put("UserInfo", paramsUser);
                            String HeaderUser = jsHeaderUser.toString();
                            String HeaderData = jsHeaderData.toString();
                            // merge both objects into a single JSON object
                            qeryMap = "{" + HeaderData.substring(1, HeaderData.length() - 1) + "," + HeaderUser.substring(1, HeaderUser.length() - 1) + "}";
                            Enpoint = "UpdateProfile";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new WebRequestCore(G.POST, Enpoint, qeryMap, new WebRequestCore.OnResponse() {
                        @Override
                        public void onResponse(final String response) {
                            // The response is handled through G.handler before any view is
                            // touched.
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    boolean result = false;
                                    aviRegister.setVisibility(View.GONE);
                                    try {
                                        Log.i("response", response);
                                        // Keys are read in order: Name, Result, YF, Message; a
                                        // missing key throws, leaves result false and the later
                                        // keys unread, so the failure branch below also runs after
                                        // the catch block.
                                        JSONObject jsonObject = new JSONObject(response);
                                        G.USERNAME = jsonObject.getString("Name");
                                        result = jsonObject.getBoolean("Result");
                                        G.USERYF = jsonObject.getBoolean("YF");
                                        Message[0] = jsonObject.getString("Message") + "";
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ActivityEnhance.showSnackBar(activity.getString(R.string.toast_data_faild), G.SHORTTIME);
                                        btnRegisterOrUpdateProfile.setVisibility(View.VISIBLE);
                                        chkRegesterRegulation.setClickable(true);
                                    }

                                    if (result) {
                                        // Success marks the user logged in and saves the email and
                                        // password typed in the form; G.getUserPassFromPrefrences
                                        // then reloads G's credential fields from preferences.
                                        ActivityEnhance.isLogin = true;
                                        G.mToast(activity.getString(R.string.toast_rigester_true), G.LONGTIME);
                                        G.setUserPassToPrefrences(edtRegisterEmail.getText().toString(), edtRegisterPassword.getText().toString(), G.USERNAME, G.USERYF);
                                        G.getUserPassFromPrefrences();
                                        // When the caller was the basket view, finishing alone
                                        // returns to it; any other caller is started again from
                                        // myClass before finishing.
                                        if (activityComFrom.equals(G.ACTIVITYPAKAGENAME + "ActivityBasketViewPost"))
                                            activity.finish();
                                        else {
                                            intent = new Intent(activity, myClass);
                                            startActivity(intent);
                                            activity.finish();
                                        }
                                    } else {
                                        // Failure shows the server's Message, or an empty text if
                                        // parsing failed, and re-enables the button and checkbox.
                                        ActivityEnhance.isLogin = false;
                                        Log.i("regoredit", response);
                                        ActivityEnhance.showSnackBar(Message[0], G.SHORTTIME);
                                        btnRegisterOrUpdateProfile.setVisibility(View.VISIBLE);
                                        chkRegesterRegulation.setClickable(true);
                                    }
                                }
                            });

                        }
                    }).RequestToServer();
                }


            }
        });

    }

    /**
     * Fetches a group list on an AsyncTask background thread and applies it through G.handler.
     * With subgroup true the result fills the city spinner and, when PrivateCityId > 0, selects
     * the city with that ID; with subgroup false it fills the province spinner. A failed fetch
     * hides the city spinner and its label.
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
                                        // The city list is shared across loads, so it is cleared
                                        // before each refill.
                                        if (city != null)
                                            city.clear();
                                        spRegisterCity.setVisibility(View.VISIBLE);
                                        txtCity.setVisibility(View.VISIBLE);
                                        // The placeholder goes first, so entry i of the result
                                        // lands at spinner position i + 1.
                                        city.add("انتخاب شهر");
                                        structureCity = result;
                                        for (int i = 0; i < result.size(); i++) {
                                            try {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            city.add(result.get(i).getTitle().toString());
                                        }
                                        ArrayAdapter<String> adaptercity = new ArrayAdapter<String>(activity, R.layout.spinner_text, city);
                                        adaptercity.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                                        spRegisterCity.setAdapter(adaptercity);
                                        // Example: PrivateCityId 57 found at structureCity index 3
                                        // selects position 4. The early return also skips the
                                        // canSetData check below.
                                        if (PrivateCityId > 0) {
                                            for (int k = 0; k < structureCity.size(); k++) {
                                                if (structureCity.get(k).getID() == PrivateCityId) {
                                                    cityIdPosition = k + 1;
                                                    spRegisterCity.setSelection(cityIdPosition);
                                                    // Reset so the next load without a match selects the
                                                    // placeholder.
                                                    cityIdPosition = 0;
                                                    return;
                                                }
                                            }
                                        }
                                        // With no match, or PrivateCityId of 0 or less,
                                        // cityIdPosition selects the placeholder.
                                        spRegisterCity.setSelection(cityIdPosition);
                                    } else {
                                        // The placeholder title and ID 0 are added together so the
                                        // two lists stay aligned.
                                        province.add("انتخاب استان");
                                        provinceid.add(0);
                                        structureProvince = result;
                                        for (int i = 0; i < result.size(); i++) {
                                            try {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            province.add(result.get(i).getTitle().toString());
                                            provinceid.add(result.get(i).getID());
                                        }
                                        ArrayAdapter<String> adapterProvice = new ArrayAdapter<String>(activity, R.layout.spinner_text, province);
                                        adapterProvice.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                                        spRegisterProvince.setAdapter(adapterProvice);
                                    }
                                    // Cleared before the call so the profile is fetched only once;
                                    // setDataToFilds relies on provinceid being filled when the
                                    // profile arrives.
                                    if (canSetData) {
                                        canSetData = false;
                                        getDataAndSetToView();
                                    }
                                } else {
                                    // On a failed fetch the city spinner and its label are hidden.
                                    spRegisterCity.setVisibility(View.GONE);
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
     * Switches the form to edit mode, then requests the stored profile with the saved credentials.
     * The email is locked, the password and rules rows are hidden, and the button is shown without
     * the checkbox. On success the profile goes to setDataToFilds; on failure the loader stays
     * visible and the form stays hidden.
     */
    private void getDataAndSetToView() {
        btnRegisterOrUpdateProfile.setText("تایید");
        edtRegisterEmail.setEnabled(false);
        edtRegisterEmail.setFocusable(false);
        // The hidden password fields are still filled in setDataToFilds, so invalidate's match
        // check passes in edit mode.
        edtRegisterPassword.setVisibility(View.GONE);
        edtRegisterPasswordReturn.setVisibility(View.GONE);
        lnRegulation.setVisibility(View.GONE);
        btnRegisterOrUpdateProfile.setVisibility(View.VISIBLE);
        // Refreshes G.USEREMAIL and G.USERPASSWORD from preferences before building the request.
        G.getUserPassFromPrefrences();
        JSONObject params = new JSONObject();
        String QeryMap = "";
        try {
            params.put("Username", G.USEREMAIL);
            params.put("Password", G.USERPASSWORD);
            QeryMap = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YaraghService.getProfileData(QeryMap, new YaraghService.OnResponseProfile() {
            @Override
            public void OnResponseProfile(final boolean response, final StructureProfile result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response) {
                            setDataToFilds(result);
                        }


                    }
                });

            }
        });


    }

    /**
     * Copies a fetched profile into the views and reveals the form. The parameter hides the static
     * field of the same name, so only the argument is read.
     */
    public void setDataToFilds(StructureProfile structureProfile) {
        Log.i("Atras2", "structureProfile =" + structureProfile.getProvince());
        // Both password fields get the stored password, so the match check in invalidate passes
        // and the same password is sent back.
        edtRegisterPassword.setText(G.USERPASSWORD);
        edtRegisterPasswordReturn.setText(G.USERPASSWORD);
        edtRegisterEmail.setText(structureProfile.getUsername());
        edtRegisterName.setText(structureProfile.getName());
        edtRegisterLastName.setText(structureProfile.getLastName());
        edtRegisterPhoneNumber.setText(structureProfile.getMobile());
        edtRegisterTelNumber.setText(structureProfile.getTel());
        edtRegisterPhonePoBox.setText(structureProfile.getPOBox());
        edtRegisterAddres.setText(structureProfile.getAddress());

        // indexOf turns the province server ID into a spinner position, since both lists hold the
        // placeholder at index 0; for example, provinceid [0, 5, 9] and province 9 give position
        // 2. A missing ID gives -1.
        intProvinceid = provinceid.indexOf(structureProfile.getProvince());
        // cityid holds the city's server ID here; when the province selection fires the listener,
        // it is passed as PrivateCityId to preselect the city, then reset to 0.
        cityid = structureProfile.getCity();

        spRegisterProvince.setSelection(intProvinceid);

        // Matches the mapping in invalidate: true selects position 2 and false selects position 1.
        if (structureProfile.isSex())
            spRegisterSex.setSelection(2);
        else
            spRegisterSex.setSelection(1);

        // Sets the licence button label, status badge and image from the stored URL and approval
        // flag.
        chechHaveLicensePicture(structureProfile.getJavaz_Img(), structureProfile.isJavaz_Status());
        // The form becomes visible only here, after the fields are filled.
        lnRegesterOrUpdateProfileMain.setVisibility(View.VISIBLE);
        aviRegesterOrUpdateProfile.setVisibility(View.GONE);
    }

    /**
     * The home button behaves like back: it restarts the caller unless it was the basket view,
     * finishes, and drops the last circleViews entry. Any exception, including removal from an
     * empty list, is only logged. Returns true for every menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                if (!activityComFrom.equals(G.ACTIVITYPAKAGENAME + "ActivityBasketViewPost")) {
                    intent = new Intent(activity, myClass);
                    startActivity(intent);
                }
                try {
                    activity.finish();
                    // Removal is inside the try block, so an empty list cannot stop the finish
                    // that already ran.
                    circleViews.remove((circleViews.size() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return true;
    }

    /**
     * Handles only the first back press event; key repeats and other keys fall through to the
     * default handling. The navigation mirrors the home button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (!activityComFrom.equals(G.ACTIVITYPAKAGENAME + "ActivityBasketViewPost")) {
                intent = new Intent(activity, myClass);
                startActivity(intent);
            }
            try {
                activity.finish();
                circleViews.remove((circleViews.size() - 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks the form, marks each bad field with setError and shows one snackbar. On success it
     * also converts the selections: cityid becomes the city's server ID, intProvinceid the
     * province's ID, and bSex is set from the sex spinner. Returns whether submission may proceed.
     */
    public boolean invalidate() {
        boolean canregester = true;

        // The field checks run only for a valid email; otherwise only the email error is set.
        if (G.isEmailValid(edtRegisterEmail.getText().toString())) {
            canregester = true;
            // The name check replaces the earlier value, and &= runs every later check instead of
            // stopping at the first failure, so every bad field gets its own error.
            canregester = textLenvalidate(edtRegisterName, "نام", 3);
            canregester &= textLenvalidate(edtRegisterLastName, "نام خانوادگی", 3);
            // The mobile and telephone checks run only when the two password entries match.
            if (!edtRegisterPassword.getText().toString().equals(edtRegisterPasswordReturn.getText().toString())) {
                edtRegisterPasswordReturn.setError("لطفا رمز را درست تکرار کنید!");
                canregester = false;
            } else {
                // The mobile number must be 10 to 13 characters long, for example 11 digits
                // passes.
                if (edtRegisterPhoneNumber.getText().length() < 10 || edtRegisterPhoneNumber.getText().length() > 13) {
                    edtRegisterPhoneNumber.setError("طول شماره تماس نامعتبر است!");
                    canregester = false;
                }

                if (!G.isPhonenumberValid(edtRegisterPhoneNumber.getText().toString())) {
                    edtRegisterPhoneNumber.setError("شماره تماس نا معتبر است!");
                    canregester = false;
                }

                if (edtRegisterTelNumber.getText().length() < 4) {
                    edtRegisterTelNumber.setError("طول شماره تماس نامعتبر است!");
                    canregester = false;
                }
                if (G.isPhonenumberValid(edtRegisterTelNumber.getText().toString())) {
                    edtRegisterTelNumber.setError("شماره تماس نا معتبر است!");
                    canregester = false;
                }
            }
            // The postal code must be exactly 10 characters, and the address at least 10.
            if (edtRegisterPhonePoBox.getText().length() != 10) {
                edtRegisterPhonePoBox.setError("کد پستی باید 10 رقم باشد!");
                canregester = false;
            }
            if (edtRegisterAddres.getText().length() < 10) {
                edtRegisterAddres.setError("طول آدرس باید بیش از 10 رقم باشد!");
                canregester = false;
            }
        } else {
            edtRegisterEmail.setError("ایمیل نا معتبر است!");
            canregester = false;
        }

        // A specific snackbar for province, city or sex replaces the generic one; only the first
        // failing spinner in that order is reported.
        boolean showSnack = true;

        // A null selection or the placeholder at position 0 counts as no choice.
        if (spRegisterProvince.getSelectedItem() == null || spRegisterProvince.getSelectedItem().toString().equals(spRegisterProvince.getItemAtPosition(0).toString())) {
            showSnackBar("لطفا استان خود را انتخاب کنید", G.SHORTTIME);
            canregester = false;
            showSnack = false;
        } else {
            if (spRegisterCity.getSelectedItem() == null || spRegisterCity.getSelectedItem().toString().equals(spRegisterCity.getItemAtPosition(0).toString())) {
                showSnackBar("لطفا شهر خود را انتخاب کنید", G.SHORTTIME);
                canregester = false;
                showSnack = false;
            } else {
                if (spRegisterSex.getSelectedItem().toString().equals(spRegisterSex.getItemAtPosition(0).toString()) || spRegisterSex.getSelectedItem().toString().equals(null)) {
                    showSnackBar("لطفا جنسیت خود را مشخص کنید", G.SHORTTIME);
                    canregester = false;
                    showSnack = false;
                }
            }
        }

        if (showSnack)
            if (!canregester)
                showSnackBar("لطفا مشخصات خود را صحیح وارد کنید!", G.SHORTTIME);


        // Conversions run only after full validation; any exception is logged and may leave
        // partial values.
        if (canregester) {
            try {
                // spinner position 0 is the placeholder entry
                cityid = spRegisterCity.getSelectedItemPosition();
                // Position minus one skips the placeholder: city position 4 reads structureCity
                // index 3 and stores its ID.
                cityid = structureCity.get(cityid - 1).getID();
                intProvinceid=0;
                intProvinceid = spRegisterProvince.getSelectedItemPosition();
                if(intProvinceid==provinceid.size())
                    intProvinceid =provinceid.get(provinceid.size()-1);
                else
                    intProvinceid=provinceid.get(intProvinceid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when validation fails; only the label at position 1 yields false.
        if(spRegisterSex.getSelectedItem().toString().equals("مرد"))
            bSex=false;
        else
            bSex=true;
        return canregester;
    }

    /**
     * A non-empty image URL shows the approval badge, labels the button for changing the image and
     * loads the image with the shared options; an empty URL hides the badge and labels the button
     * for first upload. The URL must not be null, since length() is called on it.
     */
    private void chechHaveLicensePicture(String javaz_img, boolean javazStatus) {
        if (javaz_img.length() > 0) {
            checkLicenseStatuse(javazStatus);
            txtRegesterOrUpdateLicense.setText(UPDATELICENSE);
            imageLoader.displayImage(javaz_img, imgLicense, options);
        } else {
            txtLicenseStatus.setVisibility(View.GONE);
            txtRegesterOrUpdateLicense.setText(REGESTERLICENSE);
        }
    }

    /**
     * Approved licences get the success colour and text, and others get the warning colour and the
     * pending text, both drawn through ActivityEnhance.setBorder2View.
     */
    private void checkLicenseStatuse(boolean javazStatus) {
        if (javazStatus) {
            ActivityEnhance.setBorder2View(2, 10, R.color.colorWhite, R.color.color_BS_Success, txtLicenseStatus);
            txtLicenseStatus.setText(SUCCESS);
        } else {
            ActivityEnhance.setBorder2View(2, 10, R.color.colorWhite, R.color.color_BS_Warning, txtLicenseStatus);
            txtLicenseStatus.setText(WARNING);
        }
    }
}
