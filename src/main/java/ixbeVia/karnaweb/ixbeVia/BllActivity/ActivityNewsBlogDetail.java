/*
 * Shows one news or blog item. onCreate reads the endpoint, title and id from the launching
 * intent, sets a custom action-bar title, binds the views and requests the item through
 * YaraghService.getNewsBlogDetail. The callback posts a Runnable to G.handler that hides the
 * loading indicator. Only when the request succeeded does it reveal the info and text layouts and
 * fill in the image, summary, HTML description, date, visit count and tinted icons. Up and the
 * first Back press both finish the activity and drop the last entry of the inherited circleViews
 * list.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureNewsBlogDetail;

public class ActivityNewsBlogDetail extends ActivityEnhance {
    String EndPoint, Title;
    /**
     * Item id from the G.ID extra. It is -1 when the intent carries none, and it is passed to the
     * request unchanged.
     */
    int Id;
    Activity activity;

    AVLoadingIndicatorView aviNewsBlogDetail;
    ImageLoader imageLoader;
    ImageView imgNewsBlogDetail, imgNewsBlogDetailDate, imgNewsBlogDetailVisit;
    /**
     * Scratch drawable reused for both info icons. It holds only the icon currently being tinted.
     */
    Drawable img;

    TextView txtNewsBlogDetailDate, txtNewsBlogDetailVisit, txtNewsBlogDetailSumery, txtNewsBlogDetailText;
    LinearLayout lnNewsBlogDetailInfo, lnNewsBlogDetailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_blog_detail);

        activity = this;
        EndPoint = getIntent().getStringExtra(G.Endpoint);
        Title = getIntent().getStringExtra(G.TITLE);
        Id = getIntent().getIntExtra(G.ID, -1);

        // DISPLAY_SHOW_CUSTOM makes the bar show the view returned by setActionBarTitle in place
        // of the default title text.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        imgNewsBlogDetail = (ImageView) findViewById(R.id.img_news_blog_detail);
        imgNewsBlogDetailDate = (ImageView) findViewById(R.id.img_news_blog_detail_date);
        imgNewsBlogDetailVisit = (ImageView) findViewById(R.id.img_news_blog_detail_visit);

        txtNewsBlogDetailDate = (TextView) findViewById(R.id.txt_news_blog_detail_date);
        txtNewsBlogDetailVisit = (TextView) findViewById(R.id.txt_news_blog_detail_visit);
        txtNewsBlogDetailSumery = (TextView) findViewById(R.id.txt_news_blog_detail_sumery);
        txtNewsBlogDetailText = (TextView) findViewById(R.id.txt_news_blog_detail_text);

        lnNewsBlogDetailInfo = (LinearLayout) findViewById(R.id.ln_news_blog_detail_info);
        lnNewsBlogDetailText = (LinearLayout) findViewById(R.id.ln_news_blog_detail_text);

        aviNewsBlogDetail = (AVLoadingIndicatorView) findViewById(R.id.avi_news_blog_detail);

        YaraghService.getNewsBlogDetail(EndPoint, Id, new YaraghService.OnResponseNewsBlogDetail() {
            @Override
            public void OnResponseNewsBlogDetail(final boolean response, final StructureNewsBlogDetail result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        aviNewsBlogDetail.hide();
                        // On failure only the indicator is hidden, and the info and text layouts
                        // keep the visibility they have in the layout file.
                        if (response) {
                            lnNewsBlogDetailInfo.setVisibility(View.VISIBLE);
                            lnNewsBlogDetailText.setVisibility(View.VISIBLE);
                            imageLoader = ImageLoader.getInstance();
                            // The shared ImageLoader instance is initialised with the default
                            // configuration before displayImage, on each successful response.
                            imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));

                            imageLoader.displayImage(result.getImage_Big(), imgNewsBlogDetail);

                            txtNewsBlogDetailSumery.setText(result.getSummery());
                            // The description goes through the inherited setHtmlText rather than
                            // setText, unlike the plain summary and date fields.
                            setHtmlText(txtNewsBlogDetailText, result.getDescription(), activity);
                            txtNewsBlogDetailDate.setText(result.getDate());
                            // For an int count such as 42, appending "" hands setText the text
                            // "42". setText(int) would instead look 42 up as a string resource id.
                            txtNewsBlogDetailVisit.setText(result.getVisitCount() + "");

                            img = activity.getResources().getDrawable(R.drawable.ic_date);
                            // SRC_ATOP keeps the icon's shape and alpha and paints it in the
                            // subtitle colour. The eye icon below gets the same tint.
                            img.setColorFilter(activity.getResources().getColor(R.color.color_txt_SubTitle), PorterDuff.Mode.SRC_ATOP);
                            imgNewsBlogDetailDate.setImageDrawable(img);


                            img = activity.getResources().getDrawable(R.drawable.ic_eye);
                            img.setColorFilter(activity.getResources().getColor(R.color.color_txt_SubTitle), PorterDuff.Mode.SRC_ATOP);
                            imgNewsBlogDetailVisit.setImageDrawable(img);

                        }

                    }
                });
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    activity.finish();
                    // finish() runs first, so the activity closes even when the removal fails.
                    // With an empty list the index is -1, and the exception is caught and printed.
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // true is returned for every item, so no selection reaches the superclass. Only Up has an
        // action.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is handled here. Repeats of a held key (repeat count above 0)
        // and all other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            try {
                activity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
