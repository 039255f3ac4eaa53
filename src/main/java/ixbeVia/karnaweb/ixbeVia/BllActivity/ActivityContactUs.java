/*
 * Shows the contact details from the server as an image and HTML text, and offers a form that
 * posts a message as JSON. onCreate wires everything: the YaraghService.getContactUs callback
 * fills the image and text, the spinner sets titlespRelationship, and the send button validates
 * the fields and then posts to "ContactUsPost" through WebRequestCore. Both network callbacks go
 * through G.handler before they touch any view. The static activity and imgMap fields are shared
 * with the static setImageMapSize, so onCreate must run before it. Home and back both finish the
 * screen and drop the last entry of circleViews.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGetContactUS;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ActivityContactUs extends ActivityEnhance{
    /**
     * Static, so the value outlives any one instance; onCreate and onConfigurationChanged store 2
     * (PORTMOD) for landscape and 4 (LANDMOD) for portrait, and any other orientation keeps the
     * previous value.
     */
    private static int mod = 0;
    private int LANDMOD = 4;
    private int PORTMOD = 2;
    /**
     * Static handles to the most recently created instance and its map image, read by the static
     * setImageMapSize; they stay null until onCreate runs.
     */
    private static Activity activity;
    private static ImageView imgMap;
    private TextView txtContactUs;
    private PhotoViewAttacher photoViewAttacher;
    /**
     * Image size in the request to getContactUs.
     */
    private final int WIDTH = 640, HEIGHT = 250;
    private StructureGetContactUS structureGetContactUS;
    private EditText edtContactUsName, edtContactUsEmail, edtContactUsSubject, edtContactUsPhoneNumber, edtContactUsMassege;
    private Button btnSendMassege;
    private Spinner spRelationship;
    private AVLoadingIndicatorView prgSendMassege;
    /**
     * Spinner labels; onItemSelected indexes this same array with the adapter position, so the
     * adapter and the lookup must keep using one array.
     */
    private String[] relationship = new String[]{"مدیریت", "روابط عمومی", "فروش", "پشتیبانی"};
    /**
     * Sent as ContactType; it stays null until the spinner reports a selection.
     */
    private String titlespRelationship;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        activity = this;

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_contact_us)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getWindow().getDecorView().clearFocus();
        txtContactUs = (TextView) findViewById(R.id.txt_contact_us);
        imgMap = (ImageView) findViewById(R.id.img_map);
        edtContactUsName = (EditText) findViewById(R.id.edt_contact_us_name);
        edtContactUsEmail = (EditText) findViewById(R.id.edt_contact_us_email);
        edtContactUsSubject = (EditText) findViewById(R.id.edt_contact_us_subject);
        edtContactUsPhoneNumber = (EditText) findViewById(R.id.edt_contact_us_fone_number);
        edtContactUsMassege = (EditText) findViewById(R.id.edt_contact_us_massege);
        btnSendMassege = (Button) findViewById(R.id.btn_send_massege);
        spRelationship = (Spinner) findViewById(R.id.sp_relationship);
        prgSendMassege = (AVLoadingIndicatorView) findViewById(R.id.avi_send_massege);
        prgSendMassege.hide();


        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mod = PORTMOD;
        }
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mod = LANDMOD;
        }
        // Empty placeholder, replaced by the server result on success.
        structureGetContactUS = new StructureGetContactUS();
        // The reply is handed to G.handler before any view is updated; on failure the image and
        // text stay empty and the connection timeout dialog is shown.
        YaraghService.getContactUs(WIDTH, HEIGHT, new YaraghService.OnResponseContactUs() {
            @Override
            public void OnResponseContactUs(final boolean response, final StructureGetContactUS result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response) {
                            structureGetContactUS = result;
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
                            imageLoader.displayImage(result.getImage().toString(), imgMap);
                            String contactUsText = result.getDescrption().toString();
                            // The description is rendered as HTML into txtContactUs by the shared
                            // helper in ActivityEnhance.
                            ActivityEnhance.setHtmlText(txtContactUs, "" + contactUsText, activity);
                        } else {
                            G.showDialogConnectionTimeOut();
                        }
                    }
                });
            }
        });
        ArrayAdapter<CharSequence> langAdapter
                = new ArrayAdapter<>(activity, R.layout.spinner_text, relationship);
        langAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spRelationship.setAdapter(langAdapter);
        spRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into relationship, e.g. position 2 gives the third
                // label.
                titlespRelationship = relationship[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSendMassege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks record failures instead of returning early, so every invalid field gets
                // its error in a single tap.
                Boolean cansend = true;
                // The email gates the rest: with an invalid email only the email error is shown
                // and the other fields are not checked.
                if (G.isEmailValid(edtContactUsEmail.getText().toString())) {
                    // A length of 3 passes, e.g. "abc" is accepted and "ab" is rejected.
                    if (edtContactUsName.getText().toString().length() < 3) {
                        edtContactUsName.setError("نام کاربری باید بیشتر از 3 حرف باشد!");
                        cansend = false;
                    }
                    if (edtContactUsSubject.getText().toString().length() < 3) {
                        edtContactUsSubject.setError("موضوع باید بیشتر از 3 حرف باشد!");
                        cansend = false;
                    }
                    // the phone number is optional and only checked when entered
                    if (!edtContactUsPhoneNumber.getText().toString().isEmpty()) {
                        // Accepted lengths are 10 to 13 inclusive; if the length check and
                        // G.isPhonenumberValid both fail, the second setError replaces the first
                        // message.
                        if (edtContactUsPhoneNumber.getText().length() < 10 || edtContactUsPhoneNumber.getText().length() > 13) {
                            edtContactUsPhoneNumber.setError("طول شماره تماس نامعتبر است!");
                            cansend = false;
                        }
                        if (!G.isPhonenumberValid(edtContactUsPhoneNumber.getText().toString())) {
                            edtContactUsPhoneNumber.setError("شماره تماس نا معتبر است!");
                            cansend = false;
                        }
                    }
                } else {
                    edtContactUsEmail.setError("ایمیل نا معتبر است!");
                    cansend = false;
                }
                // The message body itself has no check and may be empty.
                if (cansend) {
                    // Hiding the button stops a second send while the request is pending; it comes
                    // back only in the failure branch.
                    prgSendMassege.show();
                    btnSendMassege.setVisibility(View.GONE);
                    JSONObject params = new JSONObject();
                    // Stays "" if building the JSON throws, and that empty body is still posted.
                    String queryMap = "";
                    try {
                        // The "" + prefix turns a null into the text "null", e.g. when
                        // titlespRelationship was never set.
                        params.put("ContactType", "" + titlespRelationship);
                        params.put("Name", "" + edtContactUsName.getText().toString());
                        params.put("Email", "" + edtContactUsEmail.getText().toString());
                        params.put("Subject", "" + edtContactUsSubject.getText().toString());
                        params.put("Tel", "" + edtContactUsPhoneNumber.getText().toString());
                        params.put("Text", "" + edtContactUsMassege.getText().toString());
                        queryMap = params.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Nothing is sent until RequestToServer is called on the new request.
                    new WebRequestCore("POST", "ContactUsPost", queryMap, new WebRequestCore.OnResponse() {
                        @Override
                        public void onResponse(final String response) {
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the exact reply "true" counts as success; any other
                                    // text goes to the failure branch.
                                    if (response.equals("true")) {

                                        prgSendMassege.hide();
                                        G.mToast(getString(R.string.toast_rigester_true), G.LONGTIME);
                                        // On success the screen closes, so the hidden button is
                                        // not restored.
                                        activity.finish();
                                    } else {

                                        // Failure shows a snackbar and brings the button back so
                                        // the user can retry.
                                        ActivityEnhance.showSnackBar(getString(R.string.toast_rigester_false), G.SHORTTIME);
                                        prgSendMassege.hide();
                                        btnSendMassege.setVisibility(View.VISIBLE);
                                    }

                                }
                            });

                        }
                    }).RequestToServer();
                }
            }
        });
    }

    Matrix matrix = new Matrix();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mod = PORTMOD;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mod = LANDMOD;
        }
        // notifyAll may only be called while holding the object's monitor, otherwise it throws
        // IllegalMonitorStateException.
        synchronized (imgMap) {
            imgMap.notifyAll();
        }
    }

    /**
     * Uses the static activity and imgMap set by the latest onCreate, so calling it earlier throws
     * a NullPointerException. The resize is posted to G.handler and waiters are notified right
     * after posting, which can be before the posted runnable has run.
     */
    public static void setImageMapSize() {

        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        G.handler.post(new Runnable() {
            @Override
            public void run() {
                // Setting the minimum and maximum to the same 100 pixels pins the image height.
                imgMap.setMinimumHeight(100);
                imgMap.setMaxHeight(100);
                Log.i("resize", "sdfds");
            }
        });
        synchronized (imgMap) {
            imgMap.notifyAll();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    activity.finish();
                    // Any exception from finishing or from the removal is printed and ignored, so
                    // the method still returns true.
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            try {
                activity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
