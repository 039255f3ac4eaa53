/*
 * Shows a vertical list of StructureSubProduct items through AdapterSubProduct and relays each
 * price change from the adapter to the PriceListener given at construction. The list, login flag
 * and listener come only through the three-argument constructor. The view and adapter are built in
 * onCreateView, so resetAdapter and getIDS need the view to exist first.
 */
package ixbeVia.karnaweb.ixbeVia.FragMent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterSubProduct;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureAddProduct;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureSubProduct;

import java.util.ArrayList;

/**
 * Lint check suppressed because the data arrives through a non-default constructor, not an
 * arguments Bundle. The system recreates the fragment through the empty constructor, without data.
 */
@SuppressLint("ValidFragment")
public class ProductColorFragment extends Fragment {

    boolean usereLogin = false;
    /**
     * Starts empty, so a fragment made with the empty constructor shows an empty list.
     */
    ArrayList<StructureSubProduct> structureSubProducts = new ArrayList<>();
    private String title;
    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private AdapterSubProduct adapterSubProduct;

    /**
     * Set only by the three-argument constructor; null after the empty one.
     */
    PriceListener priceListener;

    /**
     * Leaves the list empty and priceListener null.
     */
    public ProductColorFragment() {
    }

    public ProductColorFragment(ArrayList<StructureSubProduct> structureSubProducts, boolean usereLogin, PriceListener priceListener) {
        this.structureSubProducts = structureSubProducts;
        this.priceListener = priceListener;
        this.usereLogin = usereLogin;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so container supplies only layout parameters and the fragment
        // manager attaches the view.
        view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        setRecyclerView();
        return view;
    }

    private void setRecyclerView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_recycler_view_layout);
        // Built from G.currentActivity, not from the fragment's own context.
        linearLayoutManager = new LinearLayoutManager(G.currentActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Disabled so an enclosing scrolling parent handles the scroll.
        recyclerView.setNestedScrollingEnabled(false);
        adapterSubProduct = new AdapterSubProduct(G.currentActivity, structureSubProducts,usereLogin, false, false, new AdapterSubProduct.PriceListener() {
            @Override
            public void PriceListener(long mprice, boolean plass) {
                // Both branches forward mprice with the same plass value, so the callback is a
                // straight relay.
                if (plass) {
                    priceListener.PriceListener(mprice, true);
                } else {
                    priceListener.PriceListener(mprice, false);
                }
            }
        });
        recyclerView.setAdapter(adapterSubProduct);
    }

    /**
     * adapterSubProduct is null until onCreateView has run.
     */
    public void resetAdapter() {
        adapterSubProduct.resetAdapter();
    }

    /**
     * Returns the adapter's list of StructureAddProduct; the same onCreateView precondition holds.
     */
    public ArrayList<StructureAddProduct> getIDS() {
        return adapterSubProduct.getIDs();
    }


    /**
     * Implemented by the host to receive prices relayed from AdapterSubProduct.PriceListener.
     */
    public interface PriceListener {
        public void PriceListener(long mprice, boolean plass);
    }
}
