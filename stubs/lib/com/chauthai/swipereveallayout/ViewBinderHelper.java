// Small working replacement for SwipeRevealLayout's ViewBinderHelper (com.chauthai.swipereveallayout) written for this app: remembers which rows are open, by row id, across binds and saved state.
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.HashMap;

public class ViewBinderHelper {
    private static final String BUNDLE_KEY = "ViewBinderHelper_states";
    private final HashMap<String, Boolean> openStates = new HashMap<>();

    /** Gives the (possibly recycled) layout the open state saved for id and records its later changes under id. */
    public void bind(SwipeRevealLayout layout, final String id) {
        layout.stateChangeListener = null;
        Boolean open = openStates.get(id);
        if (open != null && open)
            layout.open(false);
        else
            layout.close(false);
        layout.stateChangeListener = new SwipeRevealLayout.OnStateChangeListener() {
            @Override
            public void onStateChange(SwipeRevealLayout layout, boolean opened) {
                openStates.put(id, opened);
            }
        };
    }

    public void saveStates(Bundle outState) {
        Bundle states = new Bundle();
        for (String id : openStates.keySet())
            states.putBoolean(id, openStates.get(id));
        outState.putBundle(BUNDLE_KEY, states);
    }

    public void restoreStates(Bundle inState) {
        Bundle states = inState.getBundle(BUNDLE_KEY);
        if (states == null)
            return;
        openStates.clear();
        for (String id : states.keySet())
            openStates.put(id, states.getBoolean(id));
    }
}
