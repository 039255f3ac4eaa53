/*
 * Loads the invoice list through YaraghService.getInvoice, using the query map from the inherited
 * getQueryMapInfo, and shows it in a RecyclerView. A loading indicator stays up until the callback
 * arrives. The callback then shows either an empty-state text or an AdapterInvoice over the
 * results. The up button and the hardware back key share one rule driven by G.canback: either
 * close the current activity and drop the last circleViews entry, or dismiss an open dialog and
 * allow going back again.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterInvoice;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureInvoice;

import java.util.ArrayList;

public class ActivityInvoice extends ActivityEnhance {
    Activity activity;
    AVLoadingIndicatorView aviInvoice;
    RecyclerView rcvInvoice;
    TextView txtNoInvoice;

    LinearLayoutManager linearLayoutManager;


    AdapterInvoice adapter;
    String QeryMap = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        activity = this;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_invoice)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        txtNoInvoice = (TextView) findViewById(R.id.txt_no_invoice);
        rcvInvoice = (RecyclerView) findViewById(R.id.rcv_invoice);
        aviInvoice = (AVLoadingIndicatorView) findViewById(R.id.avi_invoice);


        // The indicator is hidden on every callback, but the other views change only when response
        // is true; a failed call leaves the screen with neither a list nor the empty-state text.
        YaraghService.getInvoice(getQueryMapInfo(), new YaraghService.OnResponseInvoice() {
            @Override
            public void OnResponseInvoice(boolean response, boolean isEmpety, ArrayList<StructureInvoice> result) {
                aviInvoice.setVisibility(View.GONE);
                if (response) {
                    if (isEmpety) {
                        txtNoInvoice.setVisibility(View.VISIBLE);
                    } else {
                        setAdapter(result);
                    }
                }
            }
        });

    }

    /**
     * Builds a fresh layout manager and adapter on each call, replacing whatever the list showed
     * before; result goes to AdapterInvoice as it is.
     */
    public void setAdapter(ArrayList<StructureInvoice> result) {
        linearLayoutManager = new LinearLayoutManager(this);
        rcvInvoice.setLayoutManager(linearLayoutManager);
        adapter = new AdapterInvoice(activity, result);
        rcvInvoice.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When G.canback is false, the first press only dismisses the dialog and sets
                // G.canback back to true; a later press closes the screen.
                if (G.canback) {
                    try {
                        G.currentActivity.finish();
                        // Runs after finish(); if circleViews is empty, index -1 throws, which the
                        // catch below only logs after the activity has already been told to
                        // finish.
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
        // Only the first event of a held back key is handled here; repeats and other keys go
        // straight to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (G.canback) {
                try {
                    G.currentActivity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    dialog.dismiss();
                    G.canback = true;
                    // The event is consumed even when dismiss fails, so the superclass never sees
                    // this back press.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
