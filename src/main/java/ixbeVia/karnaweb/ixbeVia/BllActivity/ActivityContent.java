/*
 * Shows one piece of server content whose endpoint comes in the intent extra keyed by G.Endpoint.
 * onCreate starts the request through YaraghService.getContentEndpoint with a progress indicator
 * showing, and its callback, run through G.handler, fills the HTML text, replaces the placeholder
 * title with the server title, and either loads or hides the image. Home and back finish the
 * screen and drop the last entry of circleViews.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureContent;

public class ActivityContent extends ActivityEnhance {
    private TextView txtContent;
    ImageView imgContent;
    Activity activity;
    String Title;
    AVLoadingIndicatorView prgContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        activity = this;
        // Passed to the service exactly as read; it is null if the intent has no such extra.
        String Endpoint = getIntent().getStringExtra(G.Endpoint);
        // Placeholder title, shown until a successful reply sets the server's title.
        Title = getString(R.string.app_title_name);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        txtContent = (TextView) findViewById(R.id.txt_content);
        imgContent = (ImageView) findViewById(R.id.img_content);
        prgContent = (AVLoadingIndicatorView) findViewById(R.id.avi_content);
        // The indicator is hidden only on success; on failure it keeps showing behind the timeout
        // dialog.
        prgContent.show();
        YaraghService.getContentEndpoint(Endpoint, new YaraghService.OnResponseContent() {
            @Override
            public void OnResponseContent(final boolean response, final StructureContent result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response) {
                            ActivityEnhance.setHtmlText(txtContent, result.getDescrption(), activity);
                            getSupportActionBar().setCustomView(setActionBarTitle(result.getTitle()));
                            prgContent.hide();
                            // Image strings longer than 5 characters are loaded; 5 or fewer, e.g.
                            // an empty string, make the view GONE so it takes no space in the
                            // layout.
                            if (result.getImage().toString().length() > 5) {
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
                                imageLoader.displayImage(result.getImage().toString(), imgContent);
                            } else {
                                imgContent.setVisibility(View.GONE);
                            }
                        } else {
                            G.showDialogConnectionTimeOut();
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
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            try {
                activity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
