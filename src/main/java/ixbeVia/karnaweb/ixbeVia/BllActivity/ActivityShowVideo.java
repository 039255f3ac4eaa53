/*
 * Shows a single video screen with a frame holding a centred VideoView, a custom action bar title
 * and an up arrow. onCreate builds the views, points the VideoView at the intent's URL and asks it
 * to play. Both the up arrow and the first back press go through close(), which finishes the
 * activity and trims the shared circleViews list inherited from ActivityEnhance.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import ixbeVia.karnaweb.ixbeVia.G;

/**
 * Plays the video at the intent's "Link" URL, with the G.TITLE extra as the action bar title.
 * Playback starts as soon as the video is ready; the media controller gives pause and seek.
 */
public class ActivityShowVideo extends ActivityEnhance {
    /**
     * Holds this activity so close() can call finish on it.
     */
    Activity activity;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        FrameLayout frameLayout = new FrameLayout(this);
        videoView = new VideoView(this);
        // WRAP_CONTENT height with Gravity.CENTER keeps the video vertically centred in the
        // full-screen frame, whatever its aspect ratio.
        frameLayout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frameLayout);
        // Only the custom view is shown, so the title comes from the view built by
        // setActionBarTitle and the default title text is hidden.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getIntent().getStringExtra(G.TITLE)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        MediaController mediaController = new MediaController(this);
        // The controller bar is laid out against the video view, so it appears over the video when
        // the user touches it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("Link")));
        videoView.requestFocus();
        // start() is called before the video is prepared; VideoView remembers the request and
        // begins playback once preparation finishes.
        videoView.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                close();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for repeat count 0 means holding back calls close() once, not once per key
        // repeat.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes and drops the last circleViews entry, as the other screens do on back.
     */
    private void close() {
        // finish() runs before the list removal, so the screen still closes if the removal throws,
        // for example on an empty list where the index is -1; the exception is only printed.
        try {
            activity.finish();
            circleViews.remove(circleViews.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
