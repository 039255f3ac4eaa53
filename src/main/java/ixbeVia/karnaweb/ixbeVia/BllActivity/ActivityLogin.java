/*
 * Signs a user in with an email and password, then returns to the screen that opened it. onCreate
 * clears the stored credentials, turns the calling screen's name from an intent extra into a
 * Class, and wires up the form. The login button validates the input, posts a JSON body to the
 * server's Login endpoint and handles the reply through G.handler. A successful login, the Up
 * button and the Back key all end the same way: start the caller, finish this screen and drop the
 * last entry of circleViews. The inputs stay disabled from the moment a request is sent until a
 * reply arrives.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;

import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends ActivityEnhance {

    private EditText edtPassword, edtUserName;
    private TextView txtFogotPassword, txtRegister;
    private ActionProcessButton apbtnLogin;

    Activity activity;
    Class myClass;

    /**
     * Holds the last JSON body built for the Login request; it is replaced only when building a
     * new body succeeds.
     */
    String qeryMap = "";
    /**
     * Fully qualified class name of the calling screen, made from G.ACTIVITYPAKAGENAME plus the
     * simple name passed in the G.ACTIVITYCOMEFROM extra; myClass holds the Class resolved from
     * it.
     */
    String activityComFrom = "";

    Drawable myIcon;
    String title;

    @Override
    protected void onResume() {
        super.onResume();
        G.currentActivity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Overwrites any stored credentials with the values "-1" and false as soon as the screen
        // opens, so earlier saved login data is replaced before a new attempt.
        G.setUserPassToPrefrences("-1","-1","-1",false);
        G.setStatusBarColored(this);

        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_login)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        isLogin = false;
        activity=this;
        activityComFrom = G.ACTIVITYPAKAGENAME + getIntent().getStringExtra(G.ACTIVITYCOMEFROM);

        // If the built name matches no class, Class.forName throws, the trace is printed and
        // myClass stays null.
        try {
            myClass = Class.forName(activityComFrom);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        edtPassword = (EditText) findViewById(R.id.edt_password);
        edtUserName = (EditText) findViewById(R.id.edt_user_name);

        txtFogotPassword = (TextView) findViewById(R.id.txt_forgot_password);
        txtRegister = (TextView) findViewById(R.id.txt_registery);

        apbtnLogin = (ActionProcessButton) findViewById(R.id.apbtn_login);

        myIcon = getResources().getDrawable(R.drawable.ic_person);
        myIcon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        // The bounds are set by hand because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable without bounds;
        // here the icon is 60 by 60 pixels.
        myIcon.setBounds(0, 0, 60, 60);
        edtUserName.setCompoundDrawables(myIcon, null, null, null);

        myIcon = getResources().getDrawable(R.drawable.ic_lock_close);
        myIcon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        myIcon.setBounds(0, 0, 60, 60);
        edtPassword.setCompoundDrawables(myIcon, null, null, null);

        // In ENDLESS mode any progress from 1 to 99 shows a looping animation instead of a filled
        // fraction, so the single setProgress(1) below is enough while waiting.
        apbtnLogin.setMode(ActionProcessButton.Mode.ENDLESS);

        txtFogotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(activity, ActivityForgotPassword.class);
                // CLEAR_TOP reuses an existing forgot-password screen in the task by clearing the
                // screens above it; this screen is not finished, so Back from there can return
                // here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(activity, ActivityRegisterOrUpdateProfile.class);
                intent.putExtra("Register", true);
                intent.putExtra(G.ACTIVITYCOMEFROM, activityName);
                activity.startActivity(intent);
                // Unlike the forgot-password link, the registration link replaces this screen, and
                // the caller name in activityName is passed on to the registration screen.
                activity.finish();
            }
        });

        apbtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The checks run in order and only the first failure is shown. For example, a
                // valid email with the password "abc" stops at the length check (3 < 5) and never
                // reaches isPasswordValid.
                if (!G.isEmailValid(edtUserName.getText().toString())) {

                    edtUserName.setError(getString(R.string.edt_email_not_invalid));

                } else if (edtPassword.length() < 5) {
                    edtPassword.setError(getString(R.string.edt_password_not_invalid_lengh));
                } else if (!G.isPasswordValid(edtPassword.getText().toString())) {
                    edtPassword.setError(getString(R.string.edt_password_not_invalid));
                } else {

                    JSONObject params = new JSONObject();
                    try {
                        params.put("Username", edtUserName.getText().toString());
                        params.put("Password", edtPassword.getText().toString());
                        qeryMap = params.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Locks the form before the request so a second tap or an edit cannot change
                    // what was sent; every reply branch below except success enables it again.
                    apbtnLogin.setProgress(1);
                    apbtnLogin.setText("در حال بررسی");
                    apbtnLogin.setEnabled(false);
                    edtPassword.setEnabled(false);
                    edtUserName.setEnabled(false);

                    new WebRequestCore(G.POST, "Login", qeryMap, new WebRequestCore.OnResponse() {
                        @Override
                        public void onResponse(final String response) {


                            // The reply is handled inside a Runnable posted to G.handler, so all
                            // view changes below go through that handler rather than the request
                            // callback.
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {


                                    Log.i("response", response);
                                    String result = "";

                                    // Fields are read in the order Result, Name, YF, and a JSON
                                    // error stops at the failing field. A reply with Result "true"
                                    // but no Name still counts as success, while G.USERNAME and
                                    // G.USERYF keep their old values; text that cannot be parsed
                                    // leaves result empty.
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        result = jsonObject.getString("Result");
                                        G.USERNAME = jsonObject.getString("Name");
                                        G.USERYF = jsonObject.getBoolean("YF");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The label is restored before branching, so every outcome
                                    // shows the normal button text again.
                                    apbtnLogin.setText("ورود");
                                    if (result.equals("true")) {
                                        apbtnLogin.setProgress(100);
                                        isLogin=true;
                                        // Only a successful reply stores credentials, replacing
                                        // the "-1" values written in onCreate.
                                        G.setUserPassToPrefrences(edtUserName.getText().toString(),edtPassword.getText().toString(),G.USERNAME,G.USERYF);
                                        intent = new Intent(activity, myClass);
                                        startActivity(intent);
                                        try {
                                            activity.finish();
                                            // The try also covers circleViews.remove: on an empty
                                            // list size() - 1 is -1 and remove throws, which is
                                            // caught after finish has already run.
                                            circleViews.remove(circleViews.size() - 1);
                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }
                                    } else if (response.equals(G.DISCONECTED) || result.equals("")) {
                                        // No answer, or one without a readable Result: the server
                                        // failed, not the credentials. The form is usable again.
                                        apbtnLogin.setProgress(0);
                                        apbtnLogin.setEnabled(true);
                                        edtPassword.setEnabled(true);
                                        edtUserName.setEnabled(true);
                                        isLogin=false;
                                        G.showDialogConnectionTimeOut();


                                    } else {
                                        // Progress -1 puts the button in its error state. The
                                        // server answered with a result other than "true", so both
                                        // fields are flagged as a wrong username or password.
                                        apbtnLogin.setProgress(-1);
                                        apbtnLogin.setEnabled(true);
                                        edtPassword.setEnabled(true);
                                        edtUserName.setEnabled(true);
                                        isLogin=false;
                                        edtUserName.setError(getString(R.string.user_pass_is_wrong));
                                        edtPassword.setError(getString(R.string.user_pass_is_wrong));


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
        // Returns true for every item, so items other than home are consumed without reaching the
        // superclass.
        switch (item.getItemId()) {

            // Up starts the caller fresh, the same path as a successful login but without saving
            // credentials.
            case (android.R.id.home):


                intent = new Intent(activity, myClass);
                startActivity(intent);
                try {
                    activity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;

        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here; repeats from a held key go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            intent = new Intent(activity, myClass);
            startActivity(intent);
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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);

        // Reuses the main menu, with home, search and the shopping bag hidden on this screen.
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);

        return true;
    }

}
