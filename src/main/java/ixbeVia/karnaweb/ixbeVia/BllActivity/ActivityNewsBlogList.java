/*
 * Lists news or blog entries for the endpoint passed in the intent. onCreate sets the custom
 * title, binds the list, loading indicator and state text, and calls
 * YaraghService.getNewsBlogLists. The callback posts a Runnable to G.handler that fades out the
 * indicator and then either builds the list through setAdapter or shows the state text. Up and the
 * first Back press finish the activity and drop the last circleViews entry.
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

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterNewsBlogLists;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureNewsBlog;

import java.util.ArrayList;

public class ActivityNewsBlogList extends ActivityEnhance {
    /**
     * EndPoint comes from the G.Endpoint extra and is used both for the request and by the
     * adapter.
     */
    String Title, EndPoint;
    Activity activity;
    RecyclerView rcvNewsBlogLists;
    LinearLayoutManager linearLayoutManager;
    AdapterNewsBlogLists adapterNewsBlogLists;
    AVLoadingIndicatorView aviNewsBlogLists;
    TextView txtNewsBlogListsState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_blog_list);

        activity = this;
        EndPoint = getIntent().getStringExtra(G.Endpoint);
        Title = getIntent().getStringExtra(G.TITLE);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rcvNewsBlogLists = (RecyclerView) findViewById(R.id.rcv_news_blog_list);
        aviNewsBlogLists = (AVLoadingIndicatorView) findViewById(R.id.avi_news_blog_list);
        txtNewsBlogListsState = (TextView) findViewById(R.id.txt_news_blog_lists_state);
        YaraghService.getNewsBlogLists(EndPoint, new YaraghService.OnResponseNewsBlogLists() {
            @Override
            public void OnResponseNewsBlogLists(final boolean response, final String msg, final ArrayList<StructureNewsBlog> result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        animator.fadeOutFast(aviNewsBlogLists);
                        // Success fills and shows the list and hides the state text.
                        if (response) {
                            setAdapter(result);
                            rcvNewsBlogLists.setVisibility(View.VISIBLE);
                            txtNewsBlogListsState.setVisibility(View.GONE);
                        } else {
                            // A failure whose message equals the wrong_to_get_data string leaves
                            // both views as they were. Any other failure message hides the list
                            // and shows the state text.
                            if (!msg.equals(getString(R.string.wrong_to_get_data))) {
                                rcvNewsBlogLists.setVisibility(View.GONE);
                                txtNewsBlogListsState.setVisibility(View.VISIBLE);
                            }
                        }
                        // hide() runs on every outcome, after the fade-out has been started.
                        aviNewsBlogLists.hide();
                    }
                });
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
        }
        // true is returned for every item, so the superclass never handles a selection here.
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            try {
                activity.finish();
                // The removal runs after finish(). An exception from it, such as index -1 on an
                // empty list, is caught and printed, and the activity still closes.
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Each call builds a new layout manager and a new adapter over the given list. Turning reverse
     * layout off keeps the first entry at the top.
     */
    public void setAdapter(ArrayList<StructureNewsBlog> structureNewseBlogs) {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(false);
        rcvNewsBlogLists.setLayoutManager(linearLayoutManager);

        // The adapter receives the activity and EndPoint along with the entries.
        adapterNewsBlogLists = new AdapterNewsBlogLists(activity, EndPoint, structureNewseBlogs);
        rcvNewsBlogLists.setAdapter(adapterNewsBlogLists);
    }
}
