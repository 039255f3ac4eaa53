/*
 * Lists products for the intent's id in pages of Count items and loads the next page as the user
 * scrolls near the end. onCreate resets the shared sort and filter state in G, keeping saved
 * filter selections only when the intent says a filter is active. It then hands an empty adapter
 * to getFilterProductList for the first page. Start holds the offset of the next page and is
 * advanced as soon as a request is made, not when it answers. Sorting and filtering replace the
 * adapter's content in place, after which paging resumes from offset 10.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterProductLists;
import ixbeVia.karnaweb.ixbeVia.CustomClass.GridLayoutManagerWithSmoothScroller;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductList;

import java.util.ArrayList;

public class ActivityProductLists extends ActivityEnhance {

    RecyclerView rcvProductLists;
    GridLayoutManagerWithSmoothScroller gridLayoutManager;
    AdapterProductLists adapterProductLists;
    /**
     * Backs the adapter at first; after a sort it is re-pointed to the adapter's own list.
     */
    ArrayList<StructureProductList> structureProductLists;
    AVLoadingIndicatorView aviProductLists,aviProductListsUpdate;
    ImageView imgMoveUp,imgStyleLayput;
    int visibleItemCount;
    int totalItemCount ;
    /**
     * Filled from findFirstVisibleItemPositions; only element 0 is read.
     */
    int[] pastVisiblesItems;
    /**
     * Offset of the next page to request: 0 before the first request and 10 after it.
     */
    private int Start=0;
    private int Count=10;
    LinearLayout lnStyleLayput;
    TextView txtNoData;
    /**
     * Whether the move-up button is showing, so its slide-in animation plays once per appearance.
     */
    private boolean isshow=false;
    /**
     * When true, the layout manager is built with 1 and shows the style_layout2 icon; when false,
     * it is built with 2 and shows style_layout1.
     */
    boolean styleLayout=true;
    boolean HaseFilter=false;
    Activity activity;
    int Id;
    String Title;
    LinearLayout lnProductFilter,lnProductSort;



    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        structureProductLists=new ArrayList<>();
        setContentView(R.layout.activity_product_list);
         Id = getIntent().getIntExtra(G.ID,-1);
         Title = getIntent().getStringExtra(G.TITLE);
         // Decides whether filter state from an earlier screen survives this visit.
         HaseFilter = getIntent().getBooleanExtra(G.HaseFilter,false);
         activity=this;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Each visit starts with sort 1, the in-stock flag off and no brand filter.
        G.SortNumber=1;
        G.OnlyExisting=false;
        G.Brands="";
        // Without an incoming filter, saved selections are dropped and LastProductIdForFilter
        // becomes -1, so ActivityProductFilter rebuilds its groups for any other id.
        if (!HaseFilter){
            G.Filters="";
            G.tabFilters.clear();
            G.LastProductIdForFilter=-1;
            G.SliderHaseFilter=false;
        }

        // Paging starts enabled: loaded true lets the scroll listener request a page, and
        // isEndData false means more pages may exist.
        G.isEndData=false;
        G.loaded=true;
        rcvProductLists=(RecyclerView)findViewById(R.id.rcv_product_lists);
        aviProductLists=(AVLoadingIndicatorView)findViewById(R.id.avi_product_lists);
        aviProductListsUpdate=(AVLoadingIndicatorView)findViewById(R.id.avi_product_lists_update);
        imgMoveUp=(ImageView)findViewById(R.id.img_move_up);
        lnProductFilter=(LinearLayout)findViewById(R.id.ln_product_filter);
        lnProductSort=(LinearLayout)findViewById(R.id.ln_product_sort);
        lnStyleLayput=(LinearLayout)findViewById(R.id.ln_style_layput);
        imgStyleLayput=(ImageView)findViewById(R.id.img_style_layput);
        txtNoData=(TextView)findViewById(R.id.txt_no_data);


        aviProductLists.setVisibility(View.GONE);
        aviProductListsUpdate.setVisibility(View.GONE);
        gridLayoutManager =new GridLayoutManagerWithSmoothScroller(1,StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setReverseLayout(false);
        rcvProductLists.setLayoutManager(gridLayoutManager);
        rcvProductLists.smoothScrollToPosition(2);

        imgMoveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rcvProductLists.smoothScrollToPosition(0);
                imgMoveUp.setVisibility(View.GONE);
            }
        });
        lnProductFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,ActivityProductFilter.class);
                intent.putExtra(G.ID,Id);
                // Request code 2 is the one onActivityResult accepts.
                activity.startActivityForResult(intent,2);
                G.currentActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });
        lnProductSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                G.showSortDialog(Id,adapterProductLists);
                // Set after the dialog is shown; the back and home handlers call it with true when
                // they close the dialog. On true, paging restarts at 10 and structureProductLists
                // follows the adapter's current list.
                G.listenerFilter = new G.OnResponseSort() {
                    @Override
                    public void OnResponseFilter(boolean response) {
                        if(response){
                            Start=10;
                          structureProductLists = adapterProductLists.getSrtucture();
                        }
                    }
                };
                Log.i("sort","false");
            }
        });
        lnStyleLayput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the style and builds a fresh layout manager into the same field the scroll
                // listener reads. The adapter is then re-set after UpdateLayout so its items are
                // bound again for the new layout.
                styleLayout=!styleLayout;
                animator.fadeInFast(rcvProductLists);
                Log.i("styleLayout= ","" + styleLayout);

                if (styleLayout){
                    gridLayoutManager =new GridLayoutManagerWithSmoothScroller(1,StaggeredGridLayoutManager.VERTICAL);
                    imgStyleLayput.setImageDrawable(ContextCompat.getDrawable(G.currentActivity, R.drawable.style_layout2));

                }else {
                    gridLayoutManager =new GridLayoutManagerWithSmoothScroller(2,StaggeredGridLayoutManager.VERTICAL);
                    imgStyleLayput.setImageDrawable(ContextCompat.getDrawable(G.currentActivity, R.drawable.style_layout1));
                }
                rcvProductLists.setLayoutManager(gridLayoutManager);
                adapterProductLists.UpdateLayout();
                rcvProductLists.setAdapter(adapterProductLists);
            }
        });
        rcvProductLists.addOnScrollListener(new RecyclerView.OnScrollListener() {
                   @Override
                   public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {

                           // Visible count plus first visible position approximates the position
                           // just past the last visible item, and both scroll checks use this sum.
                           visibleItemCount = gridLayoutManager.getChildCount();
                           pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPositions(null);

                           // On upward scroll the move-up button appears once the sum reaches 10
                           // and hides below it; for example, 4 visible with the first at 7 gives
                           // 11, which shows it.
                           if (dy<0){

                           if ( (visibleItemCount + pastVisiblesItems[0] )>=10 && !isshow ){
                               animator.slideInFromDown(imgMoveUp);
                               imgMoveUp.setVisibility(View.VISIBLE);
                               isshow=true;
                           }
                           else if((visibleItemCount + pastVisiblesItems[0] )<10 && isshow){
                               imgMoveUp.setVisibility(View.GONE);
                               isshow=false;
                           }
                           }
                       if (dy>0){

                           // For example, with 20 items, 4 visible and the first at 14, 4 + 14 =
                           // 18 reaches 20 - 2 and a page is requested.
                           totalItemCount = gridLayoutManager.getItemCount();
                           Log.i("scroll_loaded",""+G.loaded);
                           Log.i("scroll_isEndData",""+G.isEndData);
                           // load the next page when nearing the end of the list
                           if ( G.loaded && !G.isEndData && ( visibleItemCount + pastVisiblesItems[0] ) >= ( totalItemCount-2 ) )
                           {
                               aviProductListsUpdate.setVisibility(View.VISIBLE);

                               // Cleared before the request, so further scrolling starts no other
                               // request until loaded is set back to true outside this listener.
                               G.loaded = false;
                               Log.i("update","Last Item Wow !");
                               // The page request runs 100 ms later, after the bottom spinner is
                               // shown.
                               G.handler.postDelayed(new Runnable() {
                                   @Override
                                   public void run() {
                                       updateAdapter();
                                   }
                               },100);

                           }


                       }

                   }});


           rcvProductLists.getScrollState();
           setAdapter(rcvProductLists);
    }
    /**
     * Attaches a new adapter over structureProductLists and requests the page at Start (0 on first
     * use) with the main spinner. Start then moves to 10 whether or not the request succeeds.
     */
    public void setAdapter(RecyclerView recyclerView){
        adapterProductLists = new AdapterProductLists(structureProductLists,activity);
        recyclerView.setAdapter(adapterProductLists);
        getFilterProductList(Id,Start,true,G.currentActivity,false ,adapterProductLists,aviProductLists);
        Start+=Count;
    }
    /**
     * Requests the page at the current Start with the bottom spinner and advances Start by Count,
     * so successive calls ask for offsets 10, 20, 30 and so on.
     */
    public void updateAdapter(){
        getFilterProductList(Id,Start,true,G.currentActivity,false ,adapterProductLists,aviProductListsUpdate);
        Start+=Count;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // While G.canback is false, home closes dialog instead of leaving and reports true
                // to the sort listener so paging restarts after a sort. Otherwise the activity
                // finishes and the last circleViews entry is removed, and any exception is only
                // printed.
                if (G.canback) {
                    try {
                        activity.finish();
                        circleViews.remove(circleViews.size()-1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    try {
                        dialog.dismiss();
                        G.canback = true;
                        if (G.listenerFilter!=null) {
                            G.listenerFilter.OnResponseFilter(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors home: only the first key-down is handled, and the event is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (G.canback) {
                try {
                    activity.finish();
                    circleViews.remove(circleViews.size()-1);
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                try {
                    dialog.dismiss();
                    G.canback = true;
                    if (G.listenerFilter!=null){
                        G.listenerFilter.OnResponseFilter(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from ActivityProductFilter replace the list through swap with the FilterList
        // extra. The no-data text shows when the list is empty, and Start becomes 10, one Count
        // past the first page.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundleObject = data.getExtras();
                adapterProductLists.swap(((ArrayList<StructureProductList>) bundleObject.getSerializable("FilterList")));
                txtNoData.setVisibility(adapterProductLists.getItemCount() == 0 ? View.VISIBLE : View.GONE);
             Start=10;
            }
        }
    }
}
