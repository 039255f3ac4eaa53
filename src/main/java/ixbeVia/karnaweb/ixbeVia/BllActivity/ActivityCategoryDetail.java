/*
 * Shows one category's screen: a slider, a list of new products and a staggered grid of the
 * category's entries, all requested for the Id taken from the launching intent. onCreate starts
 * three independent loads: getSliderContent, NewProductList.setAdapter and
 * YaraghService.getCategoryOrCategoryDetail. The slider and grid callbacks apply their results
 * through a Runnable posted via G.handler. The slider data in structureSliders and the grid's
 * layoutManager and adapter are shared with onConfigurationChanged, which resizes the slider and
 * rebuilds the grid's columns. The home button and the first back-key event both finish the screen
 * and drop the last entry from the inherited circleViews list.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterCategoryDetail;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.MyClass.NewProductList;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureCategoryOrCategoryDetail;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureSlider;

import java.util.ArrayList;

public class ActivityCategoryDetail extends ActivityEnhance {
    private SliderLayout sliderLayout;
    /**
     * Stays empty until a successful slider response replaces it, and onConfigurationChanged uses
     * that emptiness to skip resizing a slider that has no content.
     */
    private ArrayList<StructureSlider> structureSliders = new ArrayList<>();
    private int Id;
    private String Title;
    Activity activity;
    StaggeredGridLayoutManager layoutManager;

    AdapterCategoryDetail adapterCategoryDetail;
    RecyclerView rcvCategoryDetail;
    AVLoadingIndicatorView aviCategoryDetail;


    RecyclerView rcvNewList;
    AVLoadingIndicatorView aviNewList;
    TextView txtNewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        // getIntExtra returns -1 when the intent carries no G.ID extra, and that -1 is then passed
        // as it stands to the slider, new-list and category requests below.
        Id = getIntent().getIntExtra(G.ID, -1);
        Title = getIntent().getStringExtra(G.TITLE);
        activity = this;
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom title view comes from the inherited setActionBarTitle; the
        // DISPLAY_SHOW_CUSTOM option set on the line before is what lets the action bar show it.
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        rcvCategoryDetail = (RecyclerView) findViewById(R.id.rcv_category_detail);
        aviCategoryDetail = (AVLoadingIndicatorView) findViewById(R.id.avi_category_detail);

        rcvNewList = (RecyclerView) findViewById(R.id.rcv_category_detail_new_list);
        aviNewList = (AVLoadingIndicatorView) findViewById(R.id.avi_category_detail_new_list);
        txtNewList = (TextView) findViewById(R.id.txt_category_detail_new_list);
        // slider
        sliderLayout = (SliderLayout) findViewById(R.id.slider_layout);
        // Returns at once, and the slider is filled later from the request's callback.
        getSliderContent(sliderLayout);
        // new list
        new NewProductList(activity, Id, rcvNewList, aviNewList, txtNewList).setAdapter();


        // category detail list
        layoutManager = new StaggeredGridLayoutManager(getWidthOrHeightColums(220, true), StaggeredGridLayoutManager.VERTICAL);
        // The column count comes from the inherited getWidthOrHeightColums(220, true);
        // onConfigurationChanged repeats the same call, so the two must be changed together.
        rcvCategoryDetail.setLayoutManager(layoutManager);
        // With nested scrolling off, the grid scrolls together with its parent instead of on its
        // own.
        rcvCategoryDetail.setNestedScrollingEnabled(false);
        // The loading indicator is hidden on any response, but the adapter is only created when
        // response is true, so a failed load leaves the grid without an adapter.
        YaraghService.getCategoryOrCategoryDetail(Id, new YaraghService.OnResponseCategory() {
            @Override
            public void OnResponseCategory(boolean response, final ArrayList<StructureCategoryOrCategoryDetail> result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        aviCategoryDetail.hide();
                        if (response) {
                            adapterCategoryDetail = new AdapterCategoryDetail(activity, result);
                            rcvCategoryDetail.setAdapter(adapterCategoryDetail);
                        }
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
                    // The last circleViews entry is removed after finish(); when the list is
                    // empty, size() - 1 is -1, remove throws, and the catch only prints the stack
                    // trace.
                    activity.finish();
                    circleViews.remove(circleViews.size() - 1);

                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
        }
        // Returns true for every item, including items the switch does not handle.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key closes the screen; events with a repeat count
        // above 0 go to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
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

    // refresh slider size and grid columns
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!structureSliders.isEmpty())
            setSliderSize(sliderLayout);

        G.handler.post(new Runnable() {
            @Override
            public void run() {
                // A new layout manager is built with a recomputed column count rather than
                // changing the old one; the existing adapter, if any, stays on the RecyclerView.
                layoutManager = new StaggeredGridLayoutManager(getWidthOrHeightColums(220, true), StaggeredGridLayoutManager.VERTICAL);
                rcvCategoryDetail.setLayoutManager(layoutManager);
                if (adapterCategoryDetail != null) {
                    synchronized (adapterCategoryDetail) {
                        adapterCategoryDetail.notifyAll();
                    }
                }
            }
        });

    }

    public void getSliderContent(final SliderLayout sliderLayout) {
        // doInBackground only starts the request and returns null right away, so the AsyncTask
        // finishes before the response, which arrives later in the callback below.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                YaraghService.getSliderContent(Id, new YaraghService.OnResponseSlider() {
                    @Override
                    public void OnResponseSlider(final boolean response, final ArrayList<StructureSlider> result) {
                        // This callback runs on the request's worker thread, so the field and the
                        // slider are written from a Runnable posted through G.handler.
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response) {
                                    // structureSliders is replaced only on success, and that is
                                    // what lets onConfigurationChanged resize the slider later.
                                    structureSliders = result;
                                    setSliderSize(sliderLayout);
                                    setContentToSlider(structureSliders, sliderLayout, result.size());
                                    synchronized (sliderLayout) {
                                        sliderLayout.notifyAll();
                                    }
                                }
                            }
                        });
                    }
                });
                return null;
            }
        }.execute();
    }
}
