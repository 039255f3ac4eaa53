/*
 * Adds pinch zoom and one-finger panning to an ImageView. Every touch event goes first to a
 * ScaleGestureDetector and a GestureDetector, then onTouchEvent pans with the shared matrix.
 * ScaleListener switches the view to a MATRIX scale type when a zoom starts at scale 1 and
 * restores the saved type when the scale returns to 1. saveScale is the state that decides both
 * panning and whether the parent may steal the touch.
 */
package ixbeVia.karnaweb.ixbeVia.CustomClass;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers (up to MAX_SCALE) and pans while zoomed. A tap still
 * performs the click. While not zoomed the parent (a ViewPager) may take the drag and page; while
 * zoomed or pinching the drag stays here. Zooming back to 1 restores the scale type set before.
 */
public class TouchImageView extends ImageView {
    static final float MAX_SCALE = 4f;
    Matrix matrix = new Matrix();
    /**
     * The current zoom relative to the laid-out image; onScale keeps it between 1 and MAX_SCALE,
     * and exactly 1 means not zoomed.
     */
    float saveScale = 1f;
    /**
     * The last pointer position, used to turn each move into a pan delta.
     */
    PointF last = new PointF();
    /**
     * The scale type in use before zooming, restored by onScaleEnd.
     */
    ScaleType scaleType;
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the pan logic, so pinch state and taps are current
        // when the switch below runs.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        boolean zoomed = saveScale > 1f;
        // Two fingers count even before the scale changes, so the first pinch movement is not
        // taken by the parent.
        if ((zoomed || event.getPointerCount() > 1) && getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs a zoom, one finger and no pinch in progress, so lifting one finger
                // after a pinch does not jerk the image.
                if (zoomed && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                }
                // Updated on every move, even without panning, so the next pan delta starts from
                // the latest finger position.
                last.set(event.getX(), event.getY());
                break;
        }
        // All events are consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Only a zoom that starts from 1 copies the matrix the current scale type produced, so
            // zooming begins from what is on screen.
            if (saveScale == 1f) {
                scaleType = getScaleType();
                matrix.set(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The step is clamped and then turned into a relative factor: at 3x with a detector
            // factor of 1.5, newScale is min(4, 4.5) = 4 and the matrix is scaled by 4/3.
            float newScale = Math.max(1f, Math.min(MAX_SCALE, saveScale * detector.getScaleFactor()));
            float factor = newScale / saveScale;
            saveScale = newScale;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(matrix);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Because Math.max returns exactly 1f at the lower clamp, the exact comparison detects
            // a full zoom-out; any pan offset is dropped when the old scale type lays the image
            // out again.
            if (saveScale == 1f)
                setScaleType(scaleType);
        }
    }
}
