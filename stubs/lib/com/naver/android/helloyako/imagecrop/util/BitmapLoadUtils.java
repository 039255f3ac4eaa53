// Small working replacement for ImageCropView's BitmapLoadUtils (com.naver.android.helloyako.imagecrop) written for this app: uri to file path, and sampled decoding.
package com.naver.android.helloyako.imagecrop.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class BitmapLoadUtils {

    /**
     * A content:// uri gives the MediaStore DATA column of its row (null when there is none);
     * any other uri (file:// or a bare path) gives its path.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst())
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                cursor.close();
            }
            return path;
        }
        return uri.getPath();
    }

    /**
     * Decodes the file at path. With fitInSize the image is sampled down by powers of two until it
     * fits in width x height. Returns null when the file cannot be decoded.
     */
    public static Bitmap decode(String path, int width, int height, boolean fitInSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (fitInSize) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            while (options.outWidth / options.inSampleSize > width || options.outHeight / options.inSampleSize > height)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
