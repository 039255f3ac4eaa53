/*
 * Asks the server to send a forgotten password for an email address. The button checks the address
 * with G.isEmailValid, then posts JSON to "ForgetPassword" through WebRequestCore while a loading
 * indicator replaces the button. The reply, handled through G.handler, closes the screen on
 * "true", shows the connection dialog on G.DISCONECTED, and otherwise marks the field as wrong.
 * Home and back finish the screen and pop the last circleViews entry.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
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

public class ActivityForgotPassword extends ActivityEnhance {
    Activity activity;
    EditText edtForgotPassword;
    AVLoadingIndicatorView aviForgotPassword;
    Button btnForgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        activity = this;

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_forgot_password)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        edtForgotPassword = (EditText) findViewById(R.id.edt_forgot_password);
        btnForgotPassword = (Button) findViewById(R.id.btn_forgot_password);
        aviForgotPassword = (AVLoadingIndicatorView) findViewById(R.id.avi_forgot_password);
        aviForgotPassword.hide();
        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An invalid address only sets the field error and sends nothing.
                if (!G.isEmailValid(edtForgotPassword.getText().toString())) {
                    edtForgotPassword.setError(getString(R.string.edt_email_not_invalid));
                } else {
                    JSONObject params = new JSONObject();
                    String qeryMap = "";
                    try {
                        // The email typed in the form is the only value sent in the request.
                        params.put("Username", edtForgotPassword.getText().toString());
                        params.put("Password", "");
                        qeryMap = params.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The button is hidden before sending so it cannot be tapped again while the
                    // request is pending.
                    aviForgotPassword.show();
                    btnForgotPassword.setVisibility(View.GONE);

                    new WebRequestCore(G.POST, "ForgetPassword", qeryMap, new WebRequestCore.OnResponse() {
                        @Override
                        public void onResponse(final String response) {
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // The form is restored before the branch, so every reply
                                    // leaves it usable again.
                                    aviForgotPassword.hide();
                                    btnForgotPassword.setVisibility(View.VISIBLE);
                                    // Only the exact reply "true" counts as success; the
                                    // G.DISCONECTED value gets the connection dialog, and any
                                    // other text is shown as a wrong user name.
                                    if (response.equals("true")) {
                                        G.mToast("کلمه عبور برای شما ارسال شد!", G.LONGTIME);
                                        finish();
                                    } else if (response.equals(G.DISCONECTED)) {
                                        G.showDialogConnectionTimeOut();
                                    } else {
                                        edtForgotPassword.setError("نام کاربری اشتباه است!");
                                    }
                                }
                            });

                        }
                    }).RequestToServer();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    activity.finish();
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
