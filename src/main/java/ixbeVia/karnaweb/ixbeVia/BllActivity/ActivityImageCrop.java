/*
 * Lets the user crop an image whose URI arrives as Intent data. The image is shown in an
 * ImageCropView, and five ratio buttons each switch the aspect ratio and move a highlight border.
 * Submit takes the cropped bitmap, writes it to a JPEG file, reads it back through loadBitmap
 * (which deletes the file), and passes the result to listenerImageCrop before finishing. Every
 * failure in that chain goes through CropFaild, which restores the submit button and clears
 * BitmapLoadSuccess so no result is sent. Back and the Up button both go through BACK.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.CustomClass.BestUiHelper;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The result goes back through listenerImageCrop, not through setResult.
 */
public class ActivityImageCrop extends ActivityEnhance {

    /**
     * CropFaild clears this during a submit. It is checked after both the file write and the
     * read-back, so a failure in either step blocks the result.
     */
    private boolean BitmapLoadSuccess=true;
    /**
     * Message shown by msgCanNotCrop when a ratio is rejected.
     */
    String canNotCrop="\u0642\u0627\u0628\u0644 \u0627\u062c\u0631\u0627 \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u062a\u0635\u0648\u06cc\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f!";
    public static final String TAG="ActivityImageCrop";
    /**
     * Snapshot taken by onClickSaveButton and applied by onClickRestoreButton; it is null until
     * the first save.
     */
    private float[] positionInfo;
    Activity activity;
    String suffix;
    ViewObject viewObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        setupActionBar();

        // Built from the decor view so that parseUi receives the whole window content.
        viewObject=new ViewObject(getWindow().getDecorView());

        activity=this;

        Intent i= getIntent();
        // getData() must be non-null, because uri.toString() below dereferences it.
        Uri uri =i.getData();

        String imgaddress=uri.toString();

        // The suffix includes the dot, so ".../photo.png" gives ".png". A URI without '.' gives
        // an empty suffix.
        int start=imgaddress.lastIndexOf(".");
        suffix=start < 0 ? "" : imgaddress.substring(start);



        viewObject.imgCrop.setImageFilePath(uri.toString());
        // The view starts at 1:1, but no ratio button is highlighted until one is clicked.
        viewObject.imgCrop.setAspectRatio(1, 1);

        // All five ratio buttons follow the same pattern: check the loaded bitmap with
        // isPossibleCrop, then either set the ratio and move the highlight, or show the snack bar.
        viewObject.btnRatio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click 1 : 1");

                if (isPossibleCrop(1,1)) {
                    viewObject.imgCrop.setAspectRatio(1, 1);
                    setSelectionBordertoButton(viewObject.btnRatio11);
                }
                else {
                    msgCanNotCrop();
                }

            }
        });

        viewObject.btnRatio34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click 3 : 4");


                if (isPossibleCrop(3,4)) {
                    viewObject.imgCrop.setAspectRatio(3, 4);
                    setSelectionBordertoButton(viewObject.btnRatio34);
                }
                else {
                    msgCanNotCrop();
                }

            }
        });
        viewObject.btnRatio43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click 4 : 3");


                if (isPossibleCrop(4,3)) {
                    viewObject.imgCrop.setAspectRatio(4, 3);
                    setSelectionBordertoButton(viewObject.btnRatio43);
                }
                else {
                    msgCanNotCrop();
                }

            }
        });
        viewObject.btnRatio169.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click 16 : 9");


                if (isPossibleCrop(16,9)) {
                    viewObject.imgCrop.setAspectRatio(16, 9);
                    setSelectionBordertoButton(viewObject.btnRatio169);
                }
                else {
                    msgCanNotCrop();
                }
            }
        });
        viewObject.btnRatio916.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click 9 : 16");


                if (isPossibleCrop(9,16)) {
                    viewObject.imgCrop.setAspectRatio(9, 16);
                    setSelectionBordertoButton(viewObject.btnRatio916);
                }
                else {
                    msgCanNotCrop();
                }
            }
        });
        viewObject.txtSubmitImageCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the crop view is still scaling, so no crop is taken in
                // the middle of a gesture.
                if (!viewObject.imgCrop.isChangingScale()) {
                    // Swaps the submit text for the loading indicator; CropFaild swaps them back
                    // on failure.
                    viewObject.txtSubmitImageCrop.setVisibility(View.GONE);
                    viewObject.aviImageCrop.setVisibility(View.VISIBLE);
                    // Reset before each attempt, because an earlier failure left it false.
                    BitmapLoadSuccess=true;
                    Bitmap b = viewObject.imgCrop.getCroppedImage();

                    // Round trip: the cropped bitmap is written to a JPEG file, its file: URI
                    // string is read back by loadBitmap, and loadBitmap then deletes that file.
                    Bitmap bitmap=loadBitmap(Uri.fromFile(bitmapConvertToFile(b)).toString());
                    // On failure the activity stays open, with the submit button already restored
                    // by CropFaild.
                    if (BitmapLoadSuccess){
                        listenerImageCrop.OnResponseImageCrop(true,bitmap);
                        activity.finish();
                    }
                }
            }
        });
    }

    private boolean isPossibleCrop (int number1,int number2){
        int loadBitmapWidth=viewObject.imgCrop.getViewBitmap().getWidth();
        int loadBitmapHeight=viewObject.imgCrop.getViewBitmap().getHeight();
        if (loadBitmapWidth>=number1 || loadBitmapHeight>=number2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the bitmap at JPEG quality 100 to IMG_CROP.jpg in the public "image_crop_sample"
     * directory, overwriting any earlier file, and asks the media scanner to index it. It returns
     * the File if the failure happened after the File was created, and null if the failure came
     * before.
     */
    public File bitmapConvertToFile(Bitmap bitmap)
    {
        File file = null;
        FileOutputStream out = null;
        try {
            File dir = new File( Environment.getExternalStoragePublicDirectory ( "image_crop_sample" ), "" );
            // mkdir creates only this last directory level, so the public storage parent must
            // already exist.
            if (!dir.exists())
                dir.mkdir();
            file=new File(dir, "IMG_CROP.jpg");
            out = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            // Both scan callbacks are empty; the scan only adds the file to the media store.
            MediaScannerConnection.scanFile(this,
                    new String[] { file.getAbsolutePath() }, null,
                    new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {
                        }
                        public void onScanCompleted(String path, Uri uri) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    });

        } catch (Exception e)
        {
            e.printStackTrace();
            CropFaild();
        }
        finally {
            // Flush and close run even if compress threw. A failure here is also reported through
            // CropFaild, which turns BitmapLoadSuccess false.
            if (out != null)
            {
                try
                {
                    out.flush();
                    out.close();
                }
                catch (Exception ex)
                {
                    CropFaild();
                }
            }
        }
        return file;
    }

    /**
     * Stores the crop view's current position so restore can return to it, and enables the view
     * with id restore_btn.
     */
    public void onClickSaveButton(View v) {
        positionInfo = viewObject.imgCrop.getPositionInfo();
        View restoreButton = findViewById(R.id.restore_btn);

        if (!restoreButton.isEnabled()) {
            restoreButton.setEnabled(true);
        }
    }

    /**
     * Applies whatever the last save stored; before any save, positionInfo is null.
     */
    public void onClickRestoreButton(View v) {
        viewObject.imgCrop.applyPositionInfo(positionInfo);
    }

    /**
     * Resets all five ratio buttons to the plain border before giving the chosen button the
     * selected border. This leaves exactly one button highlighted, even when the same button is
     * clicked again.
     */
    private void setSelectionBordertoButton(Button button)
    {
        viewObject.btnRatio11.setBackground(activity.getDrawable(R.drawable.rcv_border));
        viewObject.btnRatio34.setBackground(activity.getDrawable(R.drawable.rcv_border));
        viewObject.btnRatio43.setBackground(activity.getDrawable(R.drawable.rcv_border));
        viewObject.btnRatio916.setBackground(activity.getDrawable(R.drawable.rcv_border));
        viewObject.btnRatio169.setBackground(activity.getDrawable(R.drawable.rcv_border));

        button.setBackground(activity.getDrawable(R.drawable.rcv_select_border));



    }

    /**
     * Holds the crop screen's views. The constructor hands the root view to parseUi from
     * BestUiHelper, and onCreate reads these fields right after construction.
     */
    public class ViewObject extends BestUiHelper {
        public ViewObject(View view) {
            parseUi(view,true);
        }

        public ImageCropView imgCrop;
        public Button btnRatio11;
        public Button btnRatio34;
        public Button btnRatio43;
        public Button btnRatio169;
        public Button btnRatio916;
        public TextView txtSubmitImageCrop;
        public AVLoadingIndicatorView aviImageCrop;
    }

    private void msgCanNotCrop()
    {
        showSnackBar(canNotCrop,G.SHORTTIME);
    }

    /**
     * Opens the file: URI string through URLConnection, wraps the stream with an 8192-byte buffer,
     * decodes it with BitmapFactory, then deletes the file. It returns null when opening or
     * reading throws.
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.connect();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is, 8192);
            bm = BitmapFactory.decodeStream(bis);
            // url is a file: URI, so take its path to remove the temporary file
            File file =new File(Uri.parse(url).getPath());
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            CropFaild();
        } finally {
            // Each stream is closed on its own; a close failure is logged and also reported
            // through CropFaild.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    CropFaild();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    CropFaild();
                }
            }
        }
        return bm;
    }

    /**
     * Restores the submit button, hides the indicator and marks the attempt as failed. It can run
     * more than once for one submit, for example on a write error and then again on the close, and
     * shows the snack bar each time.
     */
    private void CropFaild(){
        viewObject.txtSubmitImageCrop.setVisibility(View.VISIBLE);
        viewObject.aviImageCrop.setVisibility(View.GONE);
        BitmapLoadSuccess=false;
        showSnackBar("\u0628\u0631\u0634 \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f! \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f \u062a\u0644\u0627\u0634 \u0641\u0631\u0645\u0627\u06cc\u06cc\u062f!",G.SHORTTIME);
    }

    /**
     * Replaces the title with the custom view from setActionBarTitle and enables the Up button,
     * which onOptionsItemSelected sends to BACK.
     */
    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // Set a custom title on ActionBar
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.ActivityImageCrop)));
            // Show the Up button in the action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns true for every item, so no item reaches the default handling.
        switch (id) {
            case android.R.id.home:
                BACK();
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            BACK();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);

        // Reuses the shared activity_main menu but hides its search and shopping bag items on this
        // screen.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);

        return true;

    }
    /**
     * When G.canback is true, it finishes, pops the last circleViews entry and reports a cancelled
     * crop (false, null) to the listener. The report is sent even if the pop throws on an empty
     * list. When G.canback is false, it dismisses dialog and sets G.canback, so the next back
     * press leaves the screen.
     */
    private void BACK() {

        if (G.canback) {
            try {
                activity.finish();
                circleViews.remove(circleViews.size()-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            listenerImageCrop.OnResponseImageCrop(false,null);
        } else {
            try {
                dialog.dismiss();
                G.canback = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
