/*
 * Changes how a staggered grid scrolls to an item on request. smoothScrollToPosition builds a
 * LinearSmoothScroller whose vertical snap preference is the start, so the target's top edge ends
 * at the list's top edge instead of stopping as soon as the item becomes visible.
 */
package ixbeVia.karnaweb.ixbeVia.CustomClass;

import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * A StaggeredGridLayoutManager whose smoothScrollToPosition scrolls until the target item sits at
 * the top of the list.
 */
public class GridLayoutManagerWithSmoothScroller extends StaggeredGridLayoutManager {

    /**
     * spanCount and orientation go straight to StaggeredGridLayoutManager.
     */
    public GridLayoutManagerWithSmoothScroller(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Only the vertical snap preference is overridden, so a horizontal grid keeps the default
        // snapping.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
