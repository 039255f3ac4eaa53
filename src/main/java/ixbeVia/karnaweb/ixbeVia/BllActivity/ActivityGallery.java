/*
 * Shows a full-screen gallery of the StructureGallery list passed in the launching Intent, opening
 * at the passed position. A large pager (right-to-left on API 17+) and a thumbnail strip pager
 * (left-to-right) are built over the same list. Each pager's page-selected listener moves the
 * other pager to the same index and re-borders the thumbnail at that index and its direct
 * neighbours. ViewPager does not fire onPageSelected again when it is set to the page it already
 * shows, so the two listeners settle instead of calling each other forever. The close button and
 * the back key both finish G.currentActivity and pop the last entry of circleViews.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterImageSliderWithViewPager;
import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterImagesSliderWithViewPager;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGallery;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Expects a serializable extra "StructureGallery" and an int extra "Position"; the fields hold
 * both pagers and the list that both adapters are built from.
 */
public class ActivityGallery extends ActivityEnhance {

    LinearLayout lnImageSlider, lnImagesSlider;
    PhotoViewAttacher mAttacher, mAttacher2;
    ViewPager slideImageViewPager, slidesImageViewPager;
    /**
     * Replaced in onCreate by the Intent's list. Its size bounds the neighbour checks in both
     * listeners, so it must be the same list the adapters were given.
     */
    ArrayList<StructureGallery> structureGalleries = new ArrayList<>();
    private boolean visibility = true;
    ArrayList<String> imagesPath = new ArrayList<>();
    int lastpos = 0, pos = 0;
    ImageView imgGalleryClose;
    int position = 0;
    RelativeLayout rlGallery;
    boolean canZoom = false;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Throws if the Intent carries no extras. The unchecked cast relies on the sender putting
        // an ArrayList<StructureGallery> under this key.
        structureGalleries = (ArrayList<StructureGallery>) getIntent().getExtras().getSerializable("StructureGallery");
        position = getIntent().getIntExtra("Position",0);

        // Kept so the anonymous listeners below can pass this activity as a Context.
        activity=this;

        slideImageViewPager = (ViewPager) findViewById(R.id.slide_image_view_pager);
        slidesImageViewPager = (ViewPager) findViewById(R.id.slides_image_view_pager);
        lnImageSlider = (LinearLayout) findViewById(R.id.ln_image_slider);
        lnImagesSlider = (LinearLayout) findViewById(R.id.ln_images_slider);
        imgGalleryClose = (ImageView) findViewById(R.id.img_gallery_close);

        rlGallery = (RelativeLayout) findViewById(R.id.rl_gallery);

        ChengeDrawableColorAndSetToImageView(imgGalleryClose,R.drawable.ic_close,R.color.color_txt_Title);


        imagesPath = getIntent().getStringArrayListExtra("ImagePath");
        position = getIntent().getIntExtra("Position", 0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, false);


        /***************************** ImageLoader *******************************************/
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
        /*************************************************************************************/


        slideImageViewPager.setAdapter(new AdapterImageSliderWithViewPager(activity,structureGalleries, lnImagesSlider));
        // Set after the adapter so the index refers to real pages. ViewPager clamps an
        // out-of-range Position to the first or last page.
        slideImageViewPager.setCurrentItem(position);

        // Puts a 50 px gap between full-size pages; the strip below uses none.
        slideImageViewPager.setPageMargin(50);

        // Layout direction needs API 17 (JELLY_BEAN_MR1); older devices keep the default
        // direction.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            slideImageViewPager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }


        slidesImageViewPager.setAdapter(new AdapterImagesSliderWithViewPager(activity,structureGalleries, slidesImageViewPager, slideImageViewPager));

        slidesImageViewPager.setPageMargin(0);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            slidesImageViewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // Swiping the large pager makes the strip follow with smooth scrolling. Example: moving
        // from page 2 to 3 borders thumbnail 3 as selected and thumbnails 2 and 4 as not selected.
        slideImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onPageSelected(int position) {

                try {
                    slidesImageViewPager.setCurrentItem(position,true);
                    // Only the selected thumbnail and its two direct neighbours get their border
                    // reset. A thumbnail is found by the position its adapter tags it with, since
                    // the strip's child order is not page order; findViewWithTag returns null for
                    // a page not loaded, and the resulting exception is caught below.
                    slidesImageViewPager.findViewWithTag(position).setBackground(ContextCompat.getDrawable(activity,R.drawable.select_border));
                    // The guards keep neighbour tags within 0..size-1. On the last page only the
                    // previous thumbnail is reset, and on page 0 only the next one.
                    if (position > 0) {
                        slidesImageViewPager.findViewWithTag(position - 1).setBackground(ContextCompat.getDrawable(activity,R.drawable.non_select_border));
                    }
                    if (position < structureGalleries.size() - 1) {
                        slidesImageViewPager.findViewWithTag(position + 1).setBackground(ContextCompat.getDrawable(activity,R.drawable.non_select_border));
                    }
                }
                catch (Exception e)
                {
                    // If a lookup fails, the border updates after it are skipped for this
                    // selection, and the large pager has already moved.
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Selecting a thumbnail jumps the large pager without animation, then applies the same
        // border rule as the listener above.
        slidesImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                try {
                    slideImageViewPager.setCurrentItem(position, false);
                    slidesImageViewPager.findViewWithTag(position).setBackground(ContextCompat.getDrawable(activity,R.drawable.select_border));
                    if (position > 0) {
                        slidesImageViewPager.findViewWithTag(position - 1).setBackground(ContextCompat.getDrawable(activity,R.drawable.non_select_border));
                    }
                    if (position < structureGalleries.size() - 1) {
                        slidesImageViewPager.findViewWithTag(position + 1).setBackground(ContextCompat.getDrawable(activity,R.drawable.non_select_border));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        imgGalleryClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Finish runs first. If circleViews is empty, remove(-1) throws and the
                    // exception is only logged, but the activity is still finishing.
                    G.currentActivity.finish();
                    circleViews.remove(circleViews.size()-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event (repeat count 0) is handled, in the same way as the close
        // button, and it is consumed. Repeated back events and other keys go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            try {
                G.currentActivity.finish();
                circleViews.remove(circleViews.size()-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
