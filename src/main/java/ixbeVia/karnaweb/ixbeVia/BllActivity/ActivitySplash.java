/*
 * Starts the Pushe push service, paints the status bar white where the API allows it, and runs the
 * splash fade before handing control to canLogin on G.handler. canLogin reads the saved
 * credentials into G and sends them as a JSON body to the Login endpoint through WebRequestCore.
 * It handles the reply on G.handler, where a Result of "true" sets isLogin before ActivityMain is
 * opened.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.ronash.pushe.Pushe;

import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fades in the splash image, then tries to log in after 3 seconds with the stored credentials.
 * ActivityMain opens whatever the login result is, also when the response does not parse; only
 * no answer at all (G.DISCONECTED) keeps the splash under the connection dialog.
 */
public class ActivitySplash extends ActivityEnhance {
    Activity activity;
    ImageView imgSplash;
    RelativeLayout lnSplash;
    /**
     * Holds the Result field of the login reply. Only the exact string "true" marks the user as
     * logged in.
     */
    String result="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        activity= this;

        try {
            // A failing push setup is only logged, so the splash and the login still run.
            Pushe.initialize(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         // finally change the color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setStatusBarColor exists only from Lollipop on, hence the inner check. On KitKat
                // only the window flags change.
                window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
            }
        }
        lnSplash=(RelativeLayout)findViewById(R.id.ln_splash);
        imgSplash=(ImageView)findViewById(R.id.img_splash);
        animator.fadeInSplash(imgSplash);

        // The login request starts 3000 ms after onCreate, while the fade-in is running.
        G.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                    canLogin();
            }
        }, 3000);
    }

    public void canLogin(){
        // Fills G.USEREMAIL and G.USERPASSWORD, which the next lines read.
        G.getUserPassFromPrefrences();
        String qeryMap = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Username", G.USEREMAIL);
            jsonObject.put("Password", G.USERPASSWORD);
            // If building the JSON fails, qeryMap stays empty and the request is still sent.
            qeryMap = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new WebRequestCore(G.POST, "Login", qeryMap,
                new WebRequestCore.OnResponse() {
                    @Override
                    public void onResponse(final String response) {
                        Log.i("Login",response);
                        // The reply is handed to G.handler before any view is animated or activity
                        // started.
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject1 = null;
                                try {
                                    jsonObject1 = new JSONObject(response);
                                    // A reply without a Result field throws here and goes to the
                                    // catch. The catch still opens ActivityMain unless the reply
                                    // equals G.DISCONECTED.
                                    result = jsonObject1.getString("Result");
                                    INITIALIZE();
                                    // The braces cover only isLogin. The fade, the ActivityMain
                                    // start and the finish run for any parsed reply, so a Result
                                    // of "false" opens the main screen logged out.
                                    if (result.equals("true")){
                                        isLogin = true;}
                                        animator.fadeOut(lnSplash);
                                        intent = new Intent(activity, ActivityMain.class);
                                        startActivity(intent);
                                        activity.finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // An unreadable answer goes on without login too.
                                    if (!response.equals(G.DISCONECTED)) {
                                        INITIALIZE();
                                        intent = new Intent(activity, ActivityMain.class);
                                        startActivity(intent);
                                        activity.finish();
                                    }
                                }
                            }
                        });

                    }
                }
        ).RequestToServer();


    }


}
