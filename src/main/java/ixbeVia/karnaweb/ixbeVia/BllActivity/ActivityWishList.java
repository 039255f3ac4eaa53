/*
 * Shows the user's wish list in the shared product-list layout as a single-column grid, with the
 * filter bar and the update spinner hidden. onCreate binds the views and calls setAdapter with
 * getQueryMapInfo(). setAdapter shows the loader and asks YaraghService.getWishList from an
 * AsyncTask; its callback either shows the no-data text or installs a new AdapterProductLists.
 * When a screen started with request code 1 returns RESULT_OK with an ItemPosition extra, that row
 * is removed from the adapter and a snackbar confirms it. Up and back both finish the screen and
 * pop the last circleViews entry.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterProductLists;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.CustomClass.GridLayoutManagerWithSmoothScroller;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductList;

import java.util.ArrayList;

public class ActivityWishList extends ActivityEnhance {
    AVLoadingIndicatorView  aviProductLists, aviProductListsUpdate;
    RecyclerView rcvProductLists;
    String Title;
    GridLayoutManagerWithSmoothScroller gridLayoutManager;
    AdapterProductLists adapterProductLists;
    ImageView imgMoveUp;
    Activity activity;
    TextView txtNoData;
    LinearLayout lnMainFilter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_wish_list)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        activity= this;

        rcvProductLists=(RecyclerView)findViewById(R.id.rcv_product_lists);
        aviProductLists=(AVLoadingIndicatorView)findViewById(R.id.avi_product_lists);
        aviProductListsUpdate=(AVLoadingIndicatorView)findViewById(R.id.avi_product_lists_update);
        imgMoveUp=(ImageView)findViewById(R.id.img_move_up);
        lnMainFilter = (LinearLayout)findViewById(R.id.ln_main_filter);
        txtNoData = (TextView)findViewById(R.id.txt_no_data);

        // Both indicators and the filter bar start hidden. setAdapter's onPreExecute shows the
        // main indicator again while the list loads.
        aviProductLists.setVisibility(View.GONE);
        aviProductListsUpdate.setVisibility(View.GONE);
        lnMainFilter.setVisibility(View.GONE);



        // One span in vertical orientation lays the items out as a single column.
        gridLayoutManager = new GridLayoutManagerWithSmoothScroller(1, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.

                setReverseLayout(false);
        rcvProductLists.

                setLayoutManager(gridLayoutManager);

        rcvProductLists.

                smoothScrollToPosition(2);

        // Scrolls back to the top and hides the button; this class never sets it visible again.
        imgMoveUp.

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rcvProductLists.smoothScrollToPosition(0);
                        imgMoveUp.setVisibility(View.GONE);
                    }
                });

        setAdapter(rcvProductLists, getQueryMapInfo());

    }

    /**
     * The parameters are final because the anonymous task and its callback read them.
     */
    public void setAdapter (final RecyclerView recyclerView, final String QeryMap){
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    aviProductLists.setVisibility(View.VISIBLE);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // doInBackground returns right after this call and the task has no
                    // onPostExecute, so hiding the loader is left to the callback.
                    YaraghService.getWishList(QeryMap,new YaraghService.OnResponseWishList() {
                        @Override
                        public void OnResponseWishList(final boolean response, final boolean isEmpety, final ArrayList<StructureProductList> result) {
                            // A failed reply leaves the list and the no-data text untouched and
                            // only hides the loader.
                            if (response) {

                                if (isEmpety){
                                    txtNoData.setVisibility(View.VISIBLE);
                                } else {
                                    // A new adapter is built for each reply, replacing the
                                    // previous one.
                                    adapterProductLists = new AdapterProductLists(result, activity);
                                    recyclerView.setAdapter(adapterProductLists);
                                }
                            }
                            aviProductLists.setVisibility(View.GONE);
                        }

                    });
                    return null;
                }
            }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish runs first, so a failing pop of circleViews, such as index -1 when it is
                // empty, is caught and the screen still closes.
                try {
                    activity.finish();
                    circleViews.remove((circleViews.size()-1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Every menu item counts as handled, whether or not it is the up button.
        return true;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeats from a held key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                activity.finish();
                circleViews.remove((circleViews.size()-1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Adapter position of the product to drop, or -1 when the extra is absent.
            int result = data.getIntExtra("ItemPosition",-1);
            adapterProductLists.removeAt(result);
            // The snackbar is posted to G.handler, so it shows after removeAt has already run.
            G.handler.post(new Runnable() {
                @Override
                public void run() {
                    showSnackBar("کالای مورد نظر از لیست علاقه مندی ها حذف گردید.",G.SHORTTIME);
                }
            });
        }
    }
}
