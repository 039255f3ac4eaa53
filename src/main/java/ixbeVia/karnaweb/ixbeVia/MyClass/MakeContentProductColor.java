package ixbeVia.karnaweb.ixbeVia.MyClass;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixbeVia.karnaweb.ixbeVia.FragMent.ProductColorFragment;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureAddProduct;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductColorAndSize;

import java.util.ArrayList;

/**
 * Adds to a container the colour (or size) choices of the product page: a title, one tab per group
 * and a frame showing the chosen group's ProductColorFragment. All fragments are added at once and
 * only the chosen one is shown; changing the tab unchecks the previous group, so its prices leave
 * the total through the listener and only the shown group's checked sub-products are added.
 */
public class MakeContentProductColor {
    ArrayList<ProductColorFragment> productColorFragments = new ArrayList<>();
    ArrayList<Button> tabs = new ArrayList<>();
    FragmentManager fragmentManager;
    int selected = 0;

    /**
     * ColorCode is read with Color.parseColor (e.g. "#FF0000") only when isColor is true.
     */
    public void Start(FragmentManager fragmentManager, ArrayList<StructureProductColorAndSize> structureProductColorAndSizes, boolean userLogin, LinearLayout container, boolean isColor, int title, final PriceListener priceListener) {
        this.fragmentManager = fragmentManager;
        Context context = container.getContext();
        TextView txtTitle = new TextView(context);
        txtTitle.setText(title);
        txtTitle.setPadding(16, 16, 16, 8);
        container.addView(txtTitle);

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        LinearLayout lnTabs = new LinearLayout(context);
        scrollView.addView(lnTabs);
        container.addView(scrollView);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(View.generateViewId());
        container.addView(frameLayout);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < structureProductColorAndSizes.size(); i++) {
            final int position = i;
            Button button = new Button(context);
            button.setText(structureProductColorAndSizes.get(i).getTitle());
            if (isColor) {
                int color = Color.parseColor(structureProductColorAndSizes.get(i).getColorCode());
                ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color));
                // The label is written on the colour itself: dark on light colours, white on dark ones.
                button.setTextColor(ColorUtils.calculateLuminance(color) > 0.18 ? Color.BLACK : Color.WHITE);
            }
            button.setAlpha(i == selected ? 1f : 0.5f);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(position);
                }
            });
            lnTabs.addView(button);
            tabs.add(button);

            ProductColorFragment productColorFragment = new ProductColorFragment(structureProductColorAndSizes.get(i).getStructureProductColor(), userLogin, new ProductColorFragment.PriceListener() {
                @Override
                public void PriceListener(long mprice, boolean plass) {
                    priceListener.PriceListener(mprice, plass);
                }
            });
            productColorFragments.add(productColorFragment);
            transaction.add(frameLayout.getId(), productColorFragment);
            if (i != selected) {
                transaction.hide(productColorFragment);
            }
        }
        transaction.commit();
    }

    private void selectTab(int position) {
        if (position == selected) {
            return;
        }
        productColorFragments.get(selected).resetAdapter();
        tabs.get(selected).setAlpha(0.5f);
        tabs.get(position).setAlpha(1f);
        fragmentManager.beginTransaction()
                .hide(productColorFragments.get(selected))
                .show(productColorFragments.get(position))
                .commit();
        selected = position;
    }

    /**
     * The checked sub-products of every group; after a tab change only the shown group has any.
     */
    public ArrayList<StructureAddProduct> getIDs() {
        ArrayList<StructureAddProduct> IDs = new ArrayList<>();
        for (int i = 0; i < productColorFragments.size(); i++) {
            IDs.addAll(productColorFragments.get(i).getIDS());
        }
        return IDs;
    }

    public interface PriceListener {
        void PriceListener(long mprice, boolean plass);
    }
}
