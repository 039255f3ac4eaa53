/*
 * Lets the user change their password. A tap on the button checks the three fields in order and,
 * if they pass, builds one JSON body that holds the new password and the old credentials, then
 * POSTs it to the ChangePassword endpoint through WebRequestCore. The reply is handled on
 * G.handler. A reply of exactly "true" stores the new password in G and in preferences, then
 * closes the screen. The up button, the back key and a successful change all finish the activity
 * and remove the entry at index size() - 1 from the inherited circleViews.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChengePassword extends ActivityEnhance {
    /**
     * Holds this instance so the anonymous listeners and callbacks below can call finish on it.
     */
    Activity activity;
    EditText edtChengePasswordLastPassword, edtChengePasswordNewPassword, edtChengePasswordNewPasswordRepeat;
    Button btnChengePassword;
    AVLoadingIndicatorView aviChengePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chenge_password);
        activity = this;
        // Replaces the default action bar title with a custom view built from the screen title,
        // and enables the up arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_chenge_password)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        edtChengePasswordLastPassword = (EditText) findViewById(R.id.edt_chenge_password_last_password);
        edtChengePasswordNewPassword = (EditText) findViewById(R.id.edt_chenge_password_new_password);
        edtChengePasswordNewPasswordRepeat = (EditText) findViewById(R.id.edt_chenge_password_new_password_repeat);
        btnChengePassword=(Button)findViewById(R.id.btn_chenge_password);
        aviChengePassword=(AVLoadingIndicatorView)findViewById(R.id.avi_chenge_password);
        // The spinner stays hidden until a request is in flight.
        aviChengePassword.hide();

        btnChengePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canSend=true;
                // Only the first failing check shows an error, so a 3-character old password is
                // reported before the new-password fields are looked at.
                if (edtChengePasswordLastPassword.getText().length() < 4) {
                    edtChengePasswordLastPassword.setError(getString(R.string.edt_password_not_invalid_lengh));
                }else if (edtChengePasswordNewPassword.getText().length() < 4) {
                    edtChengePasswordNewPassword.setError(getString(R.string.edt_password_not_invalid_lengh));
                }else if (! edtChengePasswordNewPasswordRepeat.getText().toString().equals( edtChengePasswordNewPassword.getText().toString() )) {
                    edtChengePasswordNewPasswordRepeat.setError("لطفا رمز را درست تکرار کنید!");
                }else if (canSend) {
                    aviChengePassword.show();
                    // Hiding the button while the request runs stops a second tap from sending a
                    // duplicate request; the callback shows it again on either outcome.
                    btnChengePassword.setVisibility(View.GONE);
                    JSONObject paramsPassword = new JSONObject();
                    JSONObject paramdUserPassword = new JSONObject();
                    JSONObject paramdUserInfo = new JSONObject();
                    // Called before G.USEREMAIL is read as the Username below.
                    G.getUserPassFromPrefrences();
                    try {

                        paramdUserPassword.put("Password",edtChengePasswordLastPassword.getText().toString());
                        paramdUserPassword.put("Username", G.USEREMAIL);
                        paramdUserInfo.put("UserInfo", paramdUserPassword);
                        String stUserInfo=paramdUserInfo.toString();

                        paramsPassword.put("NewPassword", edtChengePasswordNewPassword.getText().toString());
                        // Both strings are serialized objects, so dropping their outer braces lets
                        // them be joined. For example {"NewPassword":"abcd"} and
                        // {"UserInfo":{"Password":"old1","Username":"u"}} become
                        // {"NewPassword":"abcd","UserInfo":{"Password":"old1","Username":"u"}}.
                        String stPassword= paramsPassword.toString();

                        // merge both JSON objects into a single request body
                        String qeryMap  = "{"+stPassword.substring(1,stPassword.length()-1) + ","+stUserInfo.substring(1,stUserInfo.length()-1)+"}";
                        new WebRequestCore(G.POST, "ChangePassword", qeryMap, new WebRequestCore.OnResponse() {
                            @Override
                            public void onResponse(final String response) {

                                // The view changes are posted through G.handler rather than made
                                // directly inside the network callback.
                                G.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        aviChengePassword.hide();
                                        btnChengePassword.setVisibility(View.VISIBLE);
                                        // Only a body equal to the literal "true" counts as
                                        // success; any other reply takes the failure branch and
                                        // leaves the screen open for another try.
                                        if (response.equals("true")) {
                                            G.USERPASSWORD=edtChengePasswordNewPassword.getText().toString();
                                            // Persists the new password together with the current
                                            // email, name and USERYF values, then reads them back
                                            // so G reflects the stored state.
                                            G.setUserPassToPrefrences(G.USEREMAIL,G.USERPASSWORD,G.USERNAME, G.USERYF);
                                            G.getUserPassFromPrefrences();
                                            G.mToast(getString(R.string.toast_rigester_true),G.LONGTIME);
                                            // This is outside any try block, unlike the same
                                            // removal in the up and back handlers.
                                            circleViews.remove(circleViews.size() - 1);
                                            activity.finish();
                                        } else {
                                            G.mToast(getString(R.string.toast_rigester_false),G.LONGTIME);

                                        }
                                    }
                                });
                            }
                        }).RequestToServer();



                    } catch (JSONException e) {e.printStackTrace();}
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    // The activity is finished first, so it still closes if removing from
                    // circleViews throws; that exception is only printed.
                    activity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
        }
        // Returns true for every menu item, not only home.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeats from a held key go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            try {
                activity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
