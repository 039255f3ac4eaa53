/*
 * Runs a payment page in a WebView and reports its outcome. onCreate loads the URL from the "Url"
 * extra with JavaScript and DOM storage enabled, and a WebViewClient keeps every navigation inside
 * the view. When a finished page's URL contains the QUERY path, ReviewPayment sends the G.ID extra
 * with the "GetBankPaymentResult" request. From its answer it sets the inherited isBasket and
 * EndPayment flags, finishes G.currentActivity and shows a success or failure toast.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;

public class ActivityPayment extends ActivityEnhance {
    Activity activity;
    WebViewClient mWebClient;
    AVLoadingIndicatorView avi;
    int ID;

    /**
     * Static, so the most recently loaded URL is shared by every instance of this class.
     */
    static String Url = "";
    /**
     * Compared after lowercasing both sides, so this path in any casing, anywhere in the URL,
     * counts as a match.
     */
    String QUERY = "/Payment/Payment_M.aspx?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupActionBar runs before setContentView and skips its work when there is no action
        // bar.
        setupActionBar();
        activity = this;
        setContentView(R.layout.activity_payment);

        Url = getIntent().getStringExtra("Url");
        Log.i("payment", Url) ;
        ID = getIntent().getIntExtra(G.ID, -1);

        WebView webView = (WebView) findViewById(R.id.webView);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL in the same view keeps every link inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                avi.setVisibility(View.GONE);

                String strMain = url.toString();
                // Every finished load whose URL contains QUERY triggers a result check with the
                // intent's id.
                if (strMain.toLowerCase().contains(QUERY.toLowerCase())) {
                    ReviewPayment(ID);
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors only show the WebView's description in a short toast, and the
                // activity stays open.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // The load is cancelled on any SSL error, so a page with a certificate problem is
                // not shown.
                handler.cancel();
            }

        });
        webView.loadUrl(Url);
        Log.i("Url= ", Url);
        Log.i("Uri.encode(Url)= ", Uri.encode(Url));
    }

    private void ReviewPayment(int id) {
        new WebRequestCore(G.POST, "GetBankPaymentResult", getQueryMapInfoWhithId(id), new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String response) {
                // Only the exact string "true" counts as success. Any other reply, including an
                // empty one, takes the failure branch.
                if (response.equals("true")) {
                    isBasket = false;
                    EndPayment = true;
                    G.currentActivity.finish();
                    G.mToast(getString(R.string.Payment_Success), G.LONGTIME);
                } else {
                    isBasket = true;
                    EndPayment = false;
                    G.currentActivity.finish();
                    G.mToast(getString(R.string.Payment_Faled), G.LONGTIME);
                }

            }
        }).RequestToServer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // The shared main menu is inflated with its search, shopping bag and home items hidden.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_home).setVisible(false);
        return true;
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(setActionBarTitle("پرداخت"));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

}
