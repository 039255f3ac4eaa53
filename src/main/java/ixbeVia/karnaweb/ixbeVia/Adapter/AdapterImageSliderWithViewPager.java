/*
 * Pages full-size gallery images as zoomable TouchImageViews, one new view per page, each showing
 * a placeholder until its big image loads. Tapping any page toggles the overlay view passed to the
 * constructor, fading it out or back in. The single visibility flag is shared by all pages, so the
 * toggle state carries over when the user swipes.
 */
package ixbeVia.karnaweb.ixbeVia.Adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ixbeVia.karnaweb.ixbeVia.CustomClass.Animator;
import ixbeVia.karnaweb.ixbeVia.CustomClass.TouchImageView;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGallery;

import java.util.ArrayList;

public class AdapterImageSliderWithViewPager extends PagerAdapter {
    private ArrayList<StructureGallery> itemImage = new ArrayList<>();
    private Activity activity;
    Animator animator;
    View view;
    /**
     * True while the overlay counts as shown; starts true, so the first tap fades it out.
     */
    private boolean visibility = true;

    public AdapterImageSliderWithViewPager(Activity activity, ArrayList<StructureGallery> itemImage, View view) {
        this.itemImage = itemImage;
        this.activity = activity;
        this.animator = new Animator(activity);
        this.view = view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView imageView = new TouchImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The placeholder is set first so a page is not blank while the big image loads.
        imageView.setImageDrawable(ContextCompat.getDrawable(G.currentActivity, R.drawable.placeholder));
        G.imageLoader.displayImage(itemImage.get(position).getImage_Big(), imageView, G.options);
        imageView.setTag(position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visibility) {
                    animator.fadeOutFast(view);
                    visibility = false;
                } else {
                    animator.fadeInFast(view);
                    visibility = true;
                }

            }
        });
        // The view itself is the page key: isViewFromObject compares by identity and destroyItem
        // removes that same view.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return itemImage == null ? 0 : itemImage.size();
    }


}
