/*
 * Lets the user choose an image through the system chooser without showing a layout of its own,
 * checks in the background that the file decodes, then opens ActivityImageCrop with the file path
 * and closes. Control runs from pickFromGallery to onActivityResult, loadAsync and DownloadAsync,
 * and ends in startCrop. On API 23 and up the chooser is launched only once storage write
 * permission is granted. For that reason the same pickFromGallery and INITIALIZE pair is called
 * either from onCreate or from onRequestPermissionsResult. A refused permission, a cancelled
 * chooser, a load error, a cancelled progress dialog or a back press each report false through
 * listenerImageCrop.OnResponseImageCrop and finish the screen.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;

import com.naver.android.helloyako.imagecrop.util.BitmapLoadUtils;

import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;

public class ActivitySelectImageWhitOutUi extends ActivityEnhance {
    /**
     * index id for request taking image from gallery
     */
    private static final int ACTION_REQUEST_GALLERY = 99;
    /**
     * Width and height bounds handed to BitmapLoadUtils.decode. The decoded bitmap is only checked
     * for null, because the crop screen receives the URI, not the bitmap.
     */
    final int imageWidth = 1000;
    final int imageHeight = 1000;
    /**
     * Request code for the storage permission prompt. onRequestPermissionsResult does not compare
     * requestCode and acts on the first grant result alone.
     */
    private static final int MAIN_ACTIVITY_REQUEST_STORAGE = 1;
    public static final String TAG = "ActivitySelectImageWhitOutUi";
    /**
     * Set to this in onCreate so that DownloadAsync can use it as the dialog context and to finish
     * the screen.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity= this;
        // On API 23 and above, the picker opens here only if storage write permission is already
        // granted; otherwise the permission is requested and onRequestPermissionsResult opens it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED)) {
                pickFromGallery();
                INITIALIZE();
            } else
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MAIN_ACTIVITY_REQUEST_STORAGE);
        } else{
            pickFromGallery();
            INITIALIZE();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted opens the picker as onCreate would; refused reports false and closes this screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickFromGallery();
            INITIALIZE();
        } else {
            listenerImageCrop.OnResponseImageCrop(false, null);
            activity.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as backing out of the chooser, reports false and
        // closes the screen. A RESULT_OK with another request code falls through the switch and
        // does nothing.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case ACTION_REQUEST_GALLERY: {
                    try {
                        // Null data or a null URI makes a later step throw. The catch turns that
                        // into a false report, a finish and an error toast.
                        Uri uri = data.getData();

                             // The chosen content URI is resolved to a file path and parsed back
                             // into a Uri, so both decode and the crop screen get a path string
                             // rather than a content URI.
                             String filePath = BitmapLoadUtils.getPathFromUri(this, uri);
                             uri = Uri.parse(filePath);
                            loadAsync(uri);
                    }catch (Exception e) {
                        e.printStackTrace();
                        listenerImageCrop.OnResponseImageCrop(false, null);
                        activity.finish();
                        G.mToast("متاسفانه خطایی رخ داده است لطفا مجدد تلاش فرمایید!",G.SHORTTIME);
                    }
                }
                break;
            }
        } else{
            listenerImageCrop.OnResponseImageCrop(false, null);
            activity.finish();
        }

    }


    /**
     * select image from gallery
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        Intent wrapperIntent = Intent.createChooser(intent, "Choose a Picture");
        startActivityForResult(wrapperIntent, ACTION_REQUEST_GALLERY);
    }


    /**
     * start crop activity
     */
    private void startCrop(Uri uri) {
        // The path URI travels as the intent data. No result is reported here, and finishing keeps
        // this invisible screen out of the back stack.
        Intent intent = new Intent(activity, ActivityImageCrop.class);
        intent.setData(uri);
        startActivity(intent);
        activity.finish();
    }

    private void loadAsync(Uri uri) {
        Log.i(TAG, "loadAsync: " + uri);
        // A new task is created per call, because an AsyncTask instance can execute only once.
        DownloadAsync async = new DownloadAsync();
        async.execute(uri);
    }

    class DownloadAsync extends AsyncTask<Uri, Void, Bitmap> implements DialogInterface.OnCancelListener  {
        /**
         * Stored in doInBackground so that onPostExecute can pass the same URI to startCrop.
         */
        private Uri mUri;

        ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(activity);
            mProgress.setIndeterminate(true);
            // Cancelable, so back cancels the dialog, and onCancel turns that into a task cancel.
            mProgress.setCancelable(true);
            mProgress.setMessage("در حال بارگذاری تصویر...");
            mProgress.setOnCancelListener(this);
            mProgress.show();
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            mUri = params[0];

            // Runs off the main thread. A null result, for example from an undecodable file, sends
            // onPostExecute to the error branch.
            Bitmap bitmap = BitmapLoadUtils.decode(mUri.toString(), imageWidth, imageHeight, true);
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // Dismisses the dialog only while it still has a window.
            if (mProgress.getWindow() != null) {
                mProgress.dismiss();
            }

            if (result != null) {
                startCrop(mUri);
            } else {
                G.mToast("خطا در بارگذاری تصویر! لطفا مجدد تلاش فرمایید!",G.SHORTTIME);
                listenerImageCrop.OnResponseImageCrop(false, null);
                activity.finish();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            Log.i(TAG, "onProgressCancel");
            // Cancelling the dialog cancels the task, so onCancelled runs instead of onPostExecute
            // and the crop screen never starts; onCancelled reports false and closes this screen.
            cancel(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.i(TAG, "onCancelled");
            listenerImageCrop.OnResponseImageCrop(false, null);
            activity.finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is handled here; repeats from a held key fall
        // through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            activity.finish();
            listenerImageCrop.OnResponseImageCrop(false, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the main menu resource but hides the shopping bag and search items.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }



}
