/*
 * Fetches the "NewProducts" list for one ID from YaraghService and shows it as a horizontal row in
 * a RecyclerView that the caller supplies. The constructor only stores the views and the ID, so
 * nothing happens until setAdapter is called. onPreExecute shows the loading indicator and sets up
 * the layout manager on the calling thread, and doInBackground issues the service request. The
 * service callback posts its view changes to G.handler, which hides the indicator and attaches a
 * new adapter when the result is a non-empty success.
 */
package ixbeVia.karnaweb.ixbeVia.MyClass;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterHorizantallProductList;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductList;

import java.util.ArrayList;

public class NewProductList extends ActivityEnhance {

    /**
     * Container that is made visible only when a non-empty list arrives; nothing here hides it, so
     * its starting visibility is up to the caller.
     */
    View view;
    int ID;
    RecyclerView recyclerView;
    AdapterHorizantallProductList adapterHorizantallProductList;
    Activity activity;
    /**
     * Shown before the request is sent and hidden when any response comes back, whether or not it
     * succeeded.
     */
    AVLoadingIndicatorView avLoadingIndicatorView;

    public NewProductList(Activity activity, int ID, RecyclerView recyclerView, AVLoadingIndicatorView avLoadingIndicatorView, View view) {
        this.ID = ID;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.avLoadingIndicatorView = avLoadingIndicatorView;
        this.view = view;
    }

    /**
     * Each call starts a new AsyncTask and, on success, sets a new adapter that replaces whatever
     * the RecyclerView held before.
     */
    public void setAdapter() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
                // Horizontal and not reversed, so the first element of the result is laid out at
                // the start edge.
                LinearLayoutManager mng = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                mng.setReverseLayout(false);
                recyclerView.setLayoutManager(mng);
                // Turns nested scrolling off so the row does not pass its scroll to an enclosing
                // scrolling parent.
                recyclerView.setNestedScrollingEnabled(false);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                YaraghService.getProductLists("NewProducts", ID, -1, -1, new YaraghService.OnResponseProductList() {
                    @Override
                    public void OnResponseProductList(final boolean response, final boolean isEmpety, final ArrayList<StructureProductList> result) {
                        // The view changes are wrapped in a Runnable and handed to G.handler
                        // instead of running directly inside the callback.
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                avLoadingIndicatorView.setVisibility(View.GONE);
                                // A failed or empty response sets no adapter and leaves the
                                // container as it was; only the loader is hidden.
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
                // No onPostExecute is defined, so every result is handled in the callback above.
                return null;
            }
        }.execute();
    }
}
