/*
 * Shows gallery thumbnails as a strip of pages, each 0.3 of the strip's width, that drives a
 * second, main ViewPager. Each thumbnail gets a placeholder, then its small image, and a selected
 * or unselected border. Tapping one moves the main pager to that position and redraws the borders
 * of the strip's loaded children, matching them by the position stored in each view's tag.
 */
package ixbeVia.karnaweb.ixbeVia.Adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ixbeVia.karnaweb.ixbeVia.CustomClass.Animator;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGallery;

import java.util.ArrayList;

public class AdapterImagesSliderWithViewPager extends PagerAdapter {
    private ArrayList<StructureGallery> itemImage = new ArrayList<>();
    private Activity activity;
    Animator animator;
    /**
     * Main pager that a tap moves; its current item also picks the border when a thumbnail is
     * created.
     */
    ViewPager viewPager;
    /**
     * Strip pager whose loaded children get their borders redrawn on a tap.
     */
    ViewPager curentViewPager;
    /**
     * Scale applied to each thumbnail when it is created.
     */
    private final float MIN_SCALE = 0.7f;
    private final float MAX_SCALE = 1f;

    public AdapterImagesSliderWithViewPager(Activity activity, ArrayList<StructureGallery> itemImage, ViewPager curentViewPager, ViewPager viewPager) {
        this.itemImage = itemImage;
        this.activity = activity;
        this.curentViewPager = curentViewPager;
        this.viewPager = viewPager;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(activity);
        // Sizes and padding are in pixels; the 4-pixel padding leaves the border background
        // visible around the image.
        imageView.setMinimumWidth(100);
        imageView.setMinimumHeight(100);
        imageView.setPadding(4, 4, 4, 4);
        // The border is chosen once, at creation, from the main pager's current item; for example,
        // with item 2 current, the thumbnail at position 2 gets the selected border.
        imageView.setBackground(ContextCompat.getDrawable(activity, position == viewPager.getCurrentItem() ? R.drawable.select_border : R.drawable.non_select_border));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(ContextCompat.getDrawable(G.currentActivity, R.drawable.placeholder));
        synchronized (imageView) {
            imageView.notifyAll();
        }
        G.imageLoader.displayImage(itemImage.get(position).getImage_Small(), imageView, G.options);
        // The tag is the boxed position that the tap handler compares against.
        imageView.setTag(position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    viewPager.setCurrentItem(position);
                    // Each child of the pager carries its page position as its tag: the tapped
                    // thumbnail gets the selected border and every other one the unselected
                    // border. Any exception here is caught and only printed.
                    for (int i = 0; i < curentViewPager.getChildCount(); i++) {
                        View child = curentViewPager.getChildAt(i);
                        // equals compares Integer values, so a child whose tag is null or not an
                        // Integer gets the unselected border.
                        child.setBackground(ContextCompat.getDrawable(activity, Integer.valueOf(position).equals(child.getTag()) ? R.drawable.select_border : R.drawable.non_select_border));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Scales the thumbnail to 70 percent about its center, so it is drawn smaller than its
        // page slot.
        imageView.setScaleX(MIN_SCALE);
        imageView.setScaleY(MIN_SCALE);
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
        return itemImage == null ? 0 : itemImage.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 0.3 of the strip's width, so about three thumbnails fit on screen at
        // once.
        return 0.3f;
    }
}
