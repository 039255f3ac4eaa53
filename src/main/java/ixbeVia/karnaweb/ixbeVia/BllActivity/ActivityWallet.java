/*
 * Shows the wallet balance and its list of entries. onCreate sets a custom action bar title, wires
 * the charge button to ActivityChargeWallet and asks YaraghService.getWallet for the data with
 * getQueryMapInfo(). The reply is applied on G.handler. A failed reply only hides the loading
 * indicator. A successful one shows the total, styles the charge button and fills either the empty
 * message or the list. Up and back share one rule driven by the shared G.canback flag: true closes
 * the screen and pops the last circleViews entry, while false closes the open dialog and sets the
 * flag back to true.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterWallet;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureItemWallet;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureWallet;

import java.util.ArrayList;

public class ActivityWallet extends ActivityEnhance {
    Activity activity;
    TextView txtNoWallet;
    RecyclerView rcvWallet;
    AVLoadingIndicatorView aviWallet;
    LinearLayout lnWalletAllPrice,lnChargeWallet;
    String QeryMap = "";
    AdapterWallet adapter;
    LinearLayoutManager linearLayoutManager;
    TextView txtWalletAllPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        activity = this;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_wallet)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        txtNoWallet = (TextView) findViewById(R.id.txt_no_wallet);
        rcvWallet=(RecyclerView)findViewById(R.id.rcv_wallet);
        aviWallet = (AVLoadingIndicatorView) findViewById(R.id.avi_wallet);
        lnWalletAllPrice =(LinearLayout)findViewById(R.id.ln_wallet_all_price);
        lnChargeWallet = (LinearLayout)findViewById(R.id.ln_charge_wallet);
        txtWalletAllPrice = (TextView)findViewById(R.id.txt_wallet_all_price);

        // Opens the charge screen on top without finishing this one.
        lnChargeWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(activity,ActivityChargeWallet.class);
                startActivity(intent);
            }
        });

        YaraghService.getWallet(getQueryMapInfo(), new YaraghService.OnResponseWallet() {
            @Override
            public void OnResponseWallet(final boolean response, final boolean isEmpety, final StructureWallet result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loader hides for every reply, successful or not.
                        aviWallet.setVisibility(View.GONE);
                        if (response) {
                            lnWalletAllPrice.setVisibility(View.VISIBLE);
                            // The total and the bordered charge button appear only after a
                            // successful reply.
                            setBorder2View(2,10,R.color.colorWhite,R.color.color_BS_Success_Dark2,lnChargeWallet);
                            if (isEmpety) {
                                // An empty wallet shows a zero total and the no-wallet text. No
                                // adapter is set, so the list stays blank.
                                txtWalletAllPrice.setText("0 "+getString(R.string.currency));
                                txtNoWallet.setVisibility(View.VISIBLE);
                            } else {
                                // The getRemainder_Str value is shown as given, followed by the
                                // currency string, and the entries go to the list.
                                txtWalletAllPrice.setText(result.getRemainder_Str()+" "+getString(R.string.currency));
                                setAdapter(result.getStructureWallets());
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * Creates a new vertical LinearLayoutManager and AdapterWallet on each call, replacing any
     * earlier list.
     */
    public void setAdapter (ArrayList<StructureItemWallet> result){
        linearLayoutManager = new LinearLayoutManager(this);
        rcvWallet.setLayoutManager(linearLayoutManager);
        adapter = new AdapterWallet(activity,result);
        rcvWallet.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // G.canback is shared across screens. False means a dialog is open and going back
                // is blocked.
                if (G.canback){
                    try {
                activity.finish();
                // finish runs before the pop, so a throwing pop, such as index -1 on an empty
                // circleViews, is caught and the screen still closes.
                circleViews.remove((circleViews.size()-1));
            } catch (Exception e) {
                e.printStackTrace();
            }
                } else{
                    try {
                        // If dismiss throws, the catch skips the next line and G.canback stays
                        // false.
                        dialog.dismiss();
                        G.canback = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        // Every item counts as handled, so super never sees a menu selection.
        return true;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While going back is blocked, back closes the open dialog instead
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (G.canback){
                try {
                activity.finish();
                circleViews.remove((circleViews.size()-1));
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

        } else
            return super.onKeyDown(keyCode, event);
        // Each first back press is consumed here, whichever branch ran.
        return true;
    }

}
