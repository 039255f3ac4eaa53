// Small working replacement for ImageCropView (com.naver.android.helloyako.imagecrop) written for this app: shows an image file with a centred crop frame of a fixed aspect ratio and returns that crop.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image cannot be moved or zoomed here: the crop is always the largest rectangle of the
 * chosen aspect ratio centred in the bitmap.
 */
public class ImageCropView extends ImageView {
    private Bitmap bitmap;
    private int aspectX = 1, aspectY = 1;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageFilePath(String path) {
        bitmap = BitmapFactory.decodeFile(path);
        setImageBitmap(bitmap);
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        invalidate();
    }

    /** Always false: this view has no pinch zoom. */
    public boolean isChangingScale() {
        return false;
    }

    public Bitmap getViewBitmap() {
        return bitmap;
    }

    public Bitmap getCroppedImage() {
        Rect crop = cropRect();
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    /** The crop state: the aspect ratio {x, y}. */
    public float[] getPositionInfo() {
        return new float[]{aspectX, aspectY};
    }

    public void applyPositionInfo(float[] info) {
        setAspectRatio((int) info[0], (int) info[1]);
    }

    /** The largest aspectX:aspectY rectangle centred in the bitmap, in bitmap pixels. */
    private Rect cropRect() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cw, ch;
        if ((long) w * aspectY >= (long) h * aspectX) {
            ch = h;
            cw = Math.max(1, (int) ((long) h * aspectX / aspectY));
        } else {
            cw = w;
            ch = Math.max(1, (int) ((long) w * aspectY / aspectX));
        }
        int left = (w - cw) / 2, top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null)
            return;
        RectF frame = new RectF(cropRect());
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(frame, framePaint);
    }
}
