/*
 * Shows a screen of product filters for the id passed in the intent. The server's filter groups
 * become a row of tab labels, and each label is paired with a checkable list driven by its own
 * AdapterFilter. Tabs, count badges, adapters and lists live in four parallel lists indexed by
 * group position, and only one group's list is visible at a time. Checked selections are kept
 * across visits in G.tabFilters, tied to G.LastProductIdForFilter, and are restored when the same
 * id is opened again. Applying joins the checked ids into brand and non-brand strings, stores them
 * with the in-stock toggle in G, and asks ActivityEnhance.getFilterProductList for results from
 * offset 0.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nightonke.jellytogglebutton.JellyToggleButton;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterFilter;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureFilter;
import ixbeVia.karnaweb.ixbeVia.Structure.TabFilter;

import java.util.ArrayList;

public class ActivityProductFilter extends ActivityEnhance {


    /**
     * Filter groups from the server, replaced wholesale by the response, so it stays empty until
     * makeFilterView runs.
     */
    ArrayList<StructureFilter> structureFilters=new ArrayList<>();
    public LinearLayout lnBtnFilter,lnRcvFilter;
    public Button btnSetFilter;
    public JellyToggleButton jtbFilter;
    public LinearLayout lnFilterClear,lnFilter;
    public AVLoadingIndicatorView aviFilter;
    /**
     * my_TextView, circleViews, adapterFilters and recyclerViews are parallel: entry i of each
     * belongs to filter group i, and the code looks them up by that same index.
     */
    final ArrayList<TextView> my_TextView = new ArrayList<>();
    final ArrayList<TextView> circleViews = new ArrayList<>();
    final ArrayList<AdapterFilter> adapterFilters = new ArrayList<>();
    final ArrayList<RecyclerView> recyclerViews = new ArrayList<>();
    /**
     * Rebuilt on each apply from the adapters, with brand groups going to filterBrand and every
     * other group to filterIds.
     */
    String filterIds = "";
    String filterBrand="";
    Activity activity;
    /**
     * Position of the group whose list is showing; it starts at 0 to match setViewVisible(0), and
     * the clear button acts on it.
     */
    int IndexItemVisible;
    /**
     * Read from the intent, -1 if absent; sent with the filter request and compared with
     * G.LastProductIdForFilter to decide whether saved selections apply.
     */
    int Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_filter);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle("فیلتر کردن محصول"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        Id = getIntent().getIntExtra(G.ID, -1);
        activity=this;
        lnBtnFilter=(LinearLayout)findViewById(R.id.ln_btn_filter);
        lnRcvFilter=(LinearLayout)findViewById(R.id.ln_rcv_filter);
        btnSetFilter=(Button)findViewById(R.id.btn_set_filter);
        jtbFilter=(JellyToggleButton)findViewById(R.id.jtb_filter);
        lnFilterClear=(LinearLayout)findViewById(R.id.ln_filter_clear);
        lnFilter=(LinearLayout)findViewById(R.id.ln_filter);
        aviFilter=(AVLoadingIndicatorView)findViewById(R.id.avi_filter);

        // Views are built only when response is true; on failure nothing is built and the loading
        // indicator is left as it is.
        YaraghService.getFilterList(Id, new YaraghService.OnResponseFilterList() {
            @Override
            public void OnResponseFilterList(final boolean response, final ArrayList<StructureFilter> result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response){
                            structureFilters=result;
                            Log.i("filter","filterResult= "+result.size());
                            makeFilterView();
                        }
                    }
                });
            }
        });

        lnFilterClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the visible group's checks; other groups keep theirs until the next
                // apply reads them.
                adapterFilters.get(IndexItemVisible).clearFilter();
            }
        });
        btnSetFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        aviFilter.setVisibility(View.VISIBLE);
                        lnFilter.setVisibility(View.GONE);
                        super.onPreExecute();
                    }
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // With G.SliderHaseFilter set, saved selections are discarded and one
                            // fresh TabFilter per group is appended in the loop, so entry i lines
                            // up with group i. Otherwise the existing entries are overwritten in
                            // place, which needs G.tabFilters to already hold one entry per group,
                            // as makeFilterView ensures for a new id.
                            if (G.SliderHaseFilter){
                                G.tabFilters.clear();
                            }
                            // Each apply builds both strings anew from the current checks.
                            filterBrand="";
                            filterIds="";
                             // Group i's adapter is adapterFilters.get(i), which relies on makeNew
                             // having appended adapters in group order.
                             for (int i=0;i<structureFilters.size();i++){
                                 Thread.sleep(10);
                                 if (structureFilters.get(i).isBrand()){
                                     filterBrand+=adapterFilters.get(i).getFilterId();

                                 }else {
                                     filterIds+=adapterFilters.get(i).getFilterId();
                                 }
                                 if (G.SliderHaseFilter){
                                     G.tabFilters.add(new TabFilter());
                                     G.tabFilters.get(i).setIDs(adapterFilters.get(i).getIDs());
                                 }else {
                                     G.tabFilters.get(i).setIDs(adapterFilters.get(i).getIDs());
                                 }

                            }
                            // Cleared once per-group entries exist, so later applies and restores
                            // take the in-place path.
                            G.SliderHaseFilter=false;

                            // drop the trailing separator
                            if (filterBrand.length()>1){
                                filterBrand=filterBrand.substring(0,filterBrand.length()-1);
                            }

                            if (filterIds.length()>1){
                                filterIds=filterIds.substring(0,filterIds.length()-1);
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void aVoid) {
                         // These globals are what the product request reads; the offset passed is
                         // 0, so results begin from the first page.
                         G.OnlyExisting=jtbFilter.isChecked();
                         G.Brands=filterBrand;
                         G.Filters=filterIds;
                         ActivityEnhance.getFilterProductList(Id,0,false,activity,true,null,null);
                        // The panel reappears after a fixed 500 ms, regardless of when the product
                        // request finishes.
                        G.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                aviFilter.setVisibility(View.GONE);
                                lnFilter.setVisibility(View.VISIBLE);
                            }
                        },500);
                        super.onPostExecute(aVoid);
                    }
                }.execute();
            }
        });
    }

    /**
     * Builds one tab and one list per group in order, then shows group 0 and either restores or
     * resets saved selections. It needs at least one group, because setViewVisible(0) reads index
     * 0. For an id different from last time, G.tabFilters is cleared and refilled with one empty
     * TabFilter per group.
     */
    public void makeFilterView(){

        if (Id!=G.LastProductIdForFilter) {
            G.tabFilters.clear();
        }
        for (int i=0;i<structureFilters.size();i++){
            final int Index=i;
            View view=getLayoutInflater().inflate(R.layout.item_btn_filter,null);
            TextView textView= (TextView)view.findViewById(R.id.txt_filter);
            TextView circleView= (TextView)view.findViewById(R.id.circle_view_filter_number);
            my_TextView.add(textView);
            // circleViews must hold this group's badge before makeNew runs, because makeNew hands
            // circleViews.get(Index) to the adapter.
            circleViews.add(circleView);
            circleViews.get(Index).setId(Index);
            my_TextView.get(Index).setText(structureFilters.get(Index).getTitle());
            my_TextView.get(Index).setId(Index);
            my_TextView.get(Index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (my_TextView.get(Index).getId()==((TextView)view).getId()) {
                        setViewVisible(Index);
                        IndexItemVisible=Index;
                    }
                }
            });
            lnBtnFilter.addView(view);
            // Appends the adapter and list at position Index, keeping the parallel lists aligned.
            new setAdapterFilters(Index).makeNew();

            if (Id!=G.LastProductIdForFilter) {
                G.tabFilters.add(new TabFilter());
            }
        }

        setViewVisible(0);

        // For the same id as the last visit, setFilterValue re-checks items and reveals the panel
        // after 100 ms. A new id is recorded as the last one, and the panel appears after 50 ms.
        if (Id==G.LastProductIdForFilter){
            setFilterValue();
        }else {
            G.LastProductIdForFilter=Id;
            G.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aviFilter.setVisibility(View.GONE);
                    lnFilter.setVisibility(View.VISIBLE);
                }
            },50);
        }


    }
    /**
     * Builds the adapter and RecyclerView for one group. makeNew must run once per index in
     * ascending order, because it appends and then reads recyclerViews.get(Index).
     */
    public class setAdapterFilters{
        int Index;
        public setAdapterFilters(int Index){
            this.Index=Index;
        }
        public void makeNew(){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            AdapterFilter adapterFilter = new AdapterFilter(activity, structureFilters.get(Index).getStructureItemFilters(), structureFilters.get(Index).isBrand(), circleViews.get(Index));
            adapterFilters.add(adapterFilter);
            RecyclerView recyclerView = (RecyclerView) getLayoutInflater().inflate(R.layout.item_rcv_filter, null, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapterFilter);
            recyclerViews.add(recyclerView);
            recyclerViews.get(Index).setId(Index);
            lnRcvFilter.addView(recyclerViews.get(Index));
        }
    }

    /**
     * Re-applies stored selections to the adapters. With G.SliderHaseFilter set, every adapter
     * receives the IDs of G.tabFilters entry 0; otherwise entry i goes to adapter i. Each call has
     * its own catch, so one failing group does not stop the rest, and an index past adapterFilters
     * lands in that catch.
     */
    private void setFilterValue(){

        if (G.SliderHaseFilter){
            for (int i=0;i<adapterFilters.size();i++){
                try {
                    adapterFilters.get(i).setItemCheck(G.tabFilters.get(0).getIDs());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            for (int i=0;i<G.tabFilters.size();i++){
                try {
                    adapterFilters.get(i).setItemCheck(G.tabFilters.get(i).getIDs());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Restores the in-stock toggle from the value saved on the last apply.
        jtbFilter.setChecked(G.OnlyExisting);
        G.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aviFilter.setVisibility(View.GONE);
                lnFilter.setVisibility(View.VISIBLE);
            }
        },100);
    }

    /**
     * Resets every tab to the unselected colours and hides every list, then gives the chosen tab
     * inverted colours and shows its list. Index must be below the number of groups.
     */
    public void setViewVisible(int Index){
        for (int i=0;i<structureFilters.size();i++){
            my_TextView.get(i).setBackgroundColor(ContextCompat.getColor(activity, R.color.color_txt_Title));
            my_TextView.get(i).setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
            recyclerViews.get(i).setVisibility(View.GONE);
        }
        my_TextView.get(Index).setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
        my_TextView.get(Index).setTextColor(ContextCompat.getColor(activity, R.color.color_txt_Title));
        recyclerViews.get(Index).setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press is handled; repeats fall through to super. While
        // G.canback is false, back closes dialog and re-enables leaving instead of finishing. In
        // both cases the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (G.canback) {
                activity.finish();
            } else {
                try {
                    dialog.dismiss();
                    G.canback = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home behaves as back does in onKeyDown; true is returned for every item, handled or
            // not.
            case android.R.id.home:
                if (G.canback) {
                    activity.finish();
                } else {
                    try {
                        dialog.dismiss();
                        G.canback = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the main menu but hides its shopping bag and search items on this screen.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        MenuItem menuItem=menu.findItem(R.id.action_shopping_bag);
        menuItem.setVisible(false);
        MenuItem menuItem1=menu.findItem(R.id.action_search);
        menuItem1.setVisible(false);
        return true;
    }
}
