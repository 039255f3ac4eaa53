// Small working replacement for SwipeRevealLayout (com.chauthai.swipereveallayout) written for this app: a row whose main view slides left to reveal the view behind it.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds two children: the first is the secondary view (e.g. a delete button), laid out at the right
 * edge; the second is the main view, laid over it. Dragging the main view to the left by more than
 * half the secondary view's width opens the row; a shorter drag closes it again. No custom XML
 * attributes.
 */
public class SwipeRevealLayout extends ViewGroup {
    private boolean opened;
    private boolean lockDrag;
    private int mainOffset;
    private float downX, downY;
    private int downOffset;
    private boolean dragging;
    private final int touchSlop;
    OnStateChangeListener stateChangeListener;

    interface OnStateChangeListener {
        void onStateChange(SwipeRevealLayout layout, boolean opened);
    }

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View secondaryView() {
        return getChildAt(0);
    }

    private View mainView() {
        return getChildAt(1);
    }

    /**
     * The animation argument is ignored in this stub, which jumps straight to the open position;
     * the library slides the row open when animation is true.
     */
    public void open(boolean animation) {
        setOpened(true);
    }

    /**
     * As with open, the stub closes at once even when animation is true, where the library
     * animates.
     */
    public void close(boolean animation) {
        setOpened(false);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public boolean isDragLocked() {
        return lockDrag;
    }

    private void setOpened(boolean open) {
        mainOffset = open ? -secondaryView().getMeasuredWidth() : 0;
        placeMainView();
        if (opened != open) {
            opened = open;
            if (stateChangeListener != null)
                stateChangeListener.onStateChange(this, open);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        // Children that match the parent take the row's final size.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            if (lp.width == LayoutParams.MATCH_PARENT || lp.height == LayoutParams.MATCH_PARENT) {
                int w = lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY);
                int h = lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
                child.measure(w, h);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View secondary = secondaryView();
        int width = r - l;
        secondary.layout(width - secondary.getMeasuredWidth(), 0, width, secondary.getMeasuredHeight());
        if (opened)
            mainOffset = -secondary.getMeasuredWidth();
        placeMainView();
    }

    private void placeMainView() {
        View main = mainView();
        if (main != null)
            main.layout(mainOffset, 0, mainOffset + main.getMeasuredWidth(), main.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (lockDrag)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                int secondaryWidth = secondaryView().getMeasuredWidth();
                mainOffset = Math.max(-secondaryWidth, Math.min(0, downOffset + (int) (event.getX() - downX)));
                placeMainView();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setOpened(-mainOffset > secondaryView().getMeasuredWidth() / 2);
                return true;
        }
        return true;
    }

    private void startDrag(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downOffset = mainOffset;
        dragging = false;
    }
}
