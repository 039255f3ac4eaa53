/*
 * Fetches the "RelatedProducts" list for one ID from YaraghService and shows it as a horizontal
 * row in a RecyclerView that the caller supplies. It follows the same steps as the "NewProducts"
 * loader but has no loading indicator, so nothing visible changes while the request is pending.
 * setAdapter prepares the layout manager in onPreExecute and issues the request in doInBackground.
 * The callback then posts its view update to G.handler.
 */
package ixbeVia.karnaweb.ixbeVia.MyClass;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterHorizantallProductList;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductList;

import java.util.ArrayList;

public class RelativeProductList extends ActivityEnhance {

    AdapterHorizantallProductList adapterHorizantallProductList;
    Activity activity;
    int ID;
    /**
     * Revealed only when a successful, non-empty list arrives; the code never hides it, so it
     * keeps whatever visibility the caller set.
     */
    View view;
    RecyclerView recyclerView;

    public RelativeProductList(Activity activity, int ID, RecyclerView recyclerView, View view) {
        this.ID = ID;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.view = view;
    }

    /**
     * Has to be called after construction, because the constructor only stores references. Calling
     * it again sends a new request and swaps in a new adapter.
     */
    public void setAdapter() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Horizontal layout, not reversed, so items run from the start edge in the order
                // the result lists them.
                LinearLayoutManager mng = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                mng.setReverseLayout(false);
                recyclerView.setLayoutManager(mng);
                recyclerView.setNestedScrollingEnabled(false);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The first argument selects the related-products list for ID. The two -1
                // arguments are passed through unchanged.
                YaraghService.getProductLists("RelatedProducts", ID, -1, -1, new YaraghService.OnResponseProductList() {
                    @Override
                    public void OnResponseProductList(final boolean response, final boolean isEmpety, final ArrayList<StructureProductList> result) {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On a failed or empty response there is no adapter and the
                                // container stays unchanged, so the row just does not appear.
                                if (response && !isEmpety) {
                                    view.setVisibility(View.VISIBLE);
                                    Log.i("boz", "result.getStructureGetProductLists ()" + result);
                                    adapterHorizantallProductList = new AdapterHorizantallProductList(result, activity);
                                    recyclerView.setAdapter(adapterHorizantallProductList);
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
