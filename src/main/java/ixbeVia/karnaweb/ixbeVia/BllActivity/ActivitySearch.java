/*
 * Searches products. A submitted query of at least three characters after trimming resets paging
 * and calls setAdapter. That method sends the query, with Start and Count, as JSON to
 * YaraghService and installs a fresh AdapterProductLists over the first page. Scrolling down near
 * the end calls updateAdapter, which requests the next page at the current Start and appends it to
 * the same list. Start, loading and isEndData are shared by both fetch paths and the scroll
 * listener: Start advances by Count after each non-empty page, loading lets one next-page request
 * start at a time, and isEndData stops requests once a page comes back empty.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterProductLists;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.CustomClass.GridLayoutManagerWithSmoothScroller;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearch extends ActivityEnhance {
    Activity activity;
    /**
     * Starts as a single space, so the bar shows no visible text until a query is submitted.
     */
    String Title = " ";
    GridLayoutManagerWithSmoothScroller gridLayoutManager;
    RecyclerView rcvProductLists;
    AdapterProductLists adapterProductLists;
    ArrayList<StructureProductList> structureProductLists = new ArrayList<>();
    AVLoadingIndicatorView aviProductLists,aviProductListsUpdate;
    ImageView imgMoveUp;
    /**
     * Filled with one first-visible position per span; the layout has one span, so only index 0 is
     * read.
     */
    int[] pastVisiblesItems;
    int visibleItemCount, totalItemCount;
    /**
     * True while a next-page fetch may begin; the scroll listener clears it when it triggers, and
     * updateAdapter sets it again only when a non-empty page arrives.
     */
    private boolean loading = true;
    LinearLayout lnMainFilter;
    String mQuery;
    /**
     * Offset of the next page to request, while Count below is the page size of 10.
     */
    private int Start=0;
    private int Count=10;
    LinearLayout lnSearchState;
    private boolean isshow = false;
    /**
     * Set when a next-page request returns empty, which stops further requests until a new query
     * is submitted.
     */
    boolean isEndData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Toolbar toolbar1 =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar1);
        activity = this;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        rcvProductLists = (RecyclerView) findViewById(R.id.rcv_product_lists);
        aviProductLists = findViewById(R.id.avi_product_lists);
        aviProductListsUpdate = findViewById(R.id.avi_product_lists_update);
        lnSearchState = findViewById(R.id.ln_search_state);
        imgMoveUp = findViewById(R.id.img_move_up);
        lnMainFilter = findViewById(R.id.ln_main_filter);
        // Both spinners and the filter bar start hidden; the spinners appear only while a request
        // is running.
        aviProductLists.setVisibility(View.GONE);
        aviProductListsUpdate.setVisibility(View.GONE);
        lnMainFilter.setVisibility(View.GONE);
        // One span in vertical orientation gives a single-column list.
        gridLayoutManager = new GridLayoutManagerWithSmoothScroller(1, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setReverseLayout(false);
        rcvProductLists.setLayoutManager(gridLayoutManager);
        rcvProductLists.smoothScrollToPosition(2);
        imgMoveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rcvProductLists.smoothScrollToPosition(1);
                imgMoveUp.setVisibility(View.GONE);
            }
        });
        rcvProductLists.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = gridLayoutManager.getChildCount();
                // A null argument lets the layout manager allocate the result array.
                pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPositions(null);
                if (dy < 0) {
                    // Shows the jump-up button once visible children plus the first visible
                    // position reach 10 while scrolling up; with first visible 7 and 4 children, 4
                    // + 7 = 11 shows it. isshow keeps the slide-in animation from replaying on
                    // every scroll event.
                    if (visibleItemCount + pastVisiblesItems[0] >= 10) {
                        if (!isshow) {
                            animator.slideInFromDown(imgMoveUp);
                            imgMoveUp.setVisibility(View.VISIBLE);
                            isshow = true;
                        }
                    } else {
                        if (visibleItemCount + pastVisiblesItems[0] < 10) {
                            if (isshow) {
                                imgMoveUp.setVisibility(View.GONE);
                                isshow = false;
                            }
                        }
                    }
                }
                if (dy > 0) {
                    totalItemCount = gridLayoutManager.getItemCount();

                    if (loading && !isEndData) {
                        // Triggers within two items of the end; with 10 items, first visible 5 and
                        // 3 children, 3 + 5 = 8 >= 10 - 2, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems[0]) >= (totalItemCount - 2)) {
                            aviProductListsUpdate.setVisibility(View.VISIBLE);
                            // Cleared before posting so later scroll events cannot queue a second
                            // request for the same page.
                            loading = false;
                            Log.i("...", "Last Item Wow !");
                            G.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // mQuery holds the raw query text; updateAdapter wraps it with
                                    // the current Start and Count.
                                    updateAdapter(mQuery);
                                }
                            }, 100);
                        }
                    }

                }
            }
        });
        // This listener replaces the one set earlier, so a tap scrolls to position 0 and hides the
        // button.
        imgMoveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rcvProductLists.smoothScrollToPosition(0);
                imgMoveUp.setVisibility(View.GONE);
            }
        });

        isActivitySearch = true;
        searchView = findViewById(R.id.search_view);
        searchView.setSuggestions(getResources().getStringArray(R.array.query_suggestions));
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setHint(getString(R.string.search_hint));
        searchView.setHintTextColor(ContextCompat.getColor(G.currentActivity, R.color.color_txt_SubTitle));
        searchView.showSearch(false);
        searchView.showVoice(true);
        searchView.clearAnimation();
        searchView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_fast));
        Drawable drawableSelect = ContextCompat.getDrawable(G.currentActivity, R.drawable.back_arrow_rtl);
        // Tints the back arrow with the title colour before it becomes the search view's back
        // icon.
        drawableSelect.setColorFilter(ContextCompat.getColor(G.currentActivity, R.color.color_txt_Title), PorterDuff.Mode.SRC_ATOP);
        searchView.setBackIcon(drawableSelect);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Trimmed text must be longer than two characters; "  ab " becomes "ab", length 2,
                // and only shows the length error toast.
                String search = query.trim();
                if (search.length() > 2) {
                    Title = search;
                    // A new query restarts paging at offset 0 and re-enables next-page loading,
                    // which an earlier empty page may have turned off.
                    Start=0;
                    isEndData=false;
                    loading=true;
                    try {
                        // Clearing and notifying empties the visible list at once, before the
                        // first page of the new query arrives.
                        if (structureProductLists.size() > 0) {
                            structureProductLists.clear();
                            adapterProductLists.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Shows the submitted query as the action bar title.
                    getSupportActionBar().setCustomView(setActionBarTitle(Title));
                    setAdapter(rcvProductLists, search);
                    // Stored after the first request is sent; later pages read it from the scroll
                    // listener.
                    mQuery = search;

                    searchView.closeSearch();
                } else
                    G.mToast(getString(R.string.searchTextLenError), G.SHORTTIME);

                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {

            }
        });

        searchView.setVoiceSearch(true);
    }

    public void setAdapter(final RecyclerView recyclerView, String QueryMap) {

            // The request body is JSON with Query, Start and Count; QueryMap is overwritten with
            // that JSON text, and if building it throws, the raw query text is sent instead.
            JSONObject params = new JSONObject();
            try {
                params.put("Query", QueryMap);
                params.put("Start", Start);
                params.put("Count", Count);
                QueryMap = params.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String finalQueryMap = QueryMap;
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    aviProductLists.setVisibility(View.VISIBLE);
                }

                @Override
                protected Void doInBackground(Void... arg0) {


                    // The callback posts its work to G.handler, so every view and list update goes
                    // through that handler's thread, whichever thread the service answers on.
                    YaraghService.getProductListsSearchResult(finalQueryMap, new YaraghService.OnResponseProductList() {
                        @Override
                        public void OnResponseProductList(boolean response, boolean isEmpety, ArrayList<StructureProductList> result) {
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    if (response) {

                                        // An empty first page shows the no-results layout and
                                        // leaves Start and the current list as they are.
                                        if (isEmpety) {
                                            lnSearchState.setVisibility(View.VISIBLE);

                                        } else {

                                            // Start moves past this page; after a first page at
                                            // offset 0 it becomes 10, so the next scroll fetch
                                            // asks from offset 10.
                                            Start=Start+Count;
                                            lnSearchState.setVisibility(View.GONE);
                                            // The old list is emptied, the field then switches to
                                            // the result list, and a new adapter is attached over
                                            // that result list.
                                            if (structureProductLists.size() > 0) {
                                                structureProductLists.clear();
                                            }
                                            structureProductLists = result;
                                            adapterProductLists = new AdapterProductLists(structureProductLists, activity);
                                            recyclerView.setAdapter(adapterProductLists);
                                        }

                                    }

                                    // The spinner is hidden whatever the outcome, including a
                                    // failed response.
                                    aviProductLists.setVisibility(View.GONE);
                                }
                            });
                        }
                    });

                    return null;
                }
            }.execute();

    }
    /**
     * Same request shape as setAdapter, but sent with the Start left by the previous page, and the
     * result is appended rather than replacing the list.
     */
    public void updateAdapter(String QueryMap) {
        JSONObject params = new JSONObject();
        try {
            params.put("Query", QueryMap);
            params.put("Start", Start);
            params.put("Count", Count);
            QueryMap = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String finalQueryMap = QueryMap;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                aviProductListsUpdate.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... arg0) {


                YaraghService.getProductListsSearchResult(finalQueryMap, new YaraghService.OnResponseProductList() {
                    @Override
                    public void OnResponseProductList(boolean response, boolean isEmpety, ArrayList<StructureProductList> result) {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (response) {
                                    if (isEmpety) {
                                        // An empty page ends paging; loading also stays false, so
                                        // the scroll listener makes no further requests.
                                        isEndData = true;
                                    } else {
                                        // Reopens the scroll trigger for the following page.
                                        loading = true;
                                        Log.i("update", "update result= " + result);
                                        Start=Start+Count;
                                        structureProductLists.addAll(result);
                                        Log.i("boz", "result.getStructureGetProductLists ()" + structureProductLists);
                                        // The RecyclerView's attached adapter wraps the same list
                                        // object that addAll just grew, and is told of the page's
                                        // rows as inserted. With 14 items after a second page of
                                        // 4, rows 14 - 4 = 10 to 13 are that page.
                                        rcvProductLists.getAdapter().notifyItemRangeInserted(structureProductLists.size() - result.size(), result.size());
                                    }
                                }
                                // The paging spinner is hidden whatever the outcome.
                                aviProductListsUpdate.setVisibility(View.GONE);
                            }
                        });
                    }
                });

                return null;
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_home).setVisible(false);
        MenuItem item = menu.findItem(R.id.action_search);
        // Binds the toolbar search item to searchView, so tapping the item opens the search view.
        searchView.setMenuItem(item);
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Clears the flag and closes the search view before finishing.
            isActivitySearch = false;
            searchView.closeSearch();
            activity.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.finish();
                break;
        }
        // Reports every item as handled, including ids other than home.
        return true;
    }
}
