/*
 * Runs fade and slide animations on views handed in by the screens. The alpha fades are built in
 * code through one helper with their own durations; fadeInFast and slideInFromRight load XML
 * animations, which is why the activity is kept. Each method sets the view's visibility first and
 * then starts the animation on it.
 */
package ixbeVia.karnaweb.ixbeVia.CustomClass;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import ixbeVia.karnaweb.ixbeVia.R;

/**
 * The screens' fade and slide animations. fadeIn* leave the view VISIBLE and fadeOut* leave it
 * GONE at once, so the visibility is right even before the animation has run.
 */
public class Animator {
    /**
     * Needed only as the Context for AnimationUtils.loadAnimation.
     */
    Activity activity;

    public Animator(Activity activity) {
        this.activity = activity;
    }

    public void fadeIn(View view) {
        // Durations are in milliseconds: 500 here and in fadeOut, 2000 for the splash, 200 for
        // fadeOutFast.
        alpha(view, 0f, 1f, 500, View.VISIBLE);
    }

    public void fadeInFast(View view) {
        // The duration and alpha range come from the fade_in_fast resource, not from code.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in_fast));
    }

    public void fadeInSplash(View view) {
        alpha(view, 0f, 1f, 2000, View.VISIBLE);
    }

    public void fadeOut(View view) {
        alpha(view, 1f, 0f, 500, View.GONE);
    }

    public void fadeOutFast(View view) {
        alpha(view, 1f, 0f, 200, View.GONE);
    }

    public void slideInFromDown(View view) {
        // With RELATIVE_TO_SELF, a fromY of 1f starts the view one full height of itself below its
        // place, and 0f ends it there; a 100 px tall view moves up 100 px over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    public void slideInFromRight(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_right));
    }

    /**
     * from and to are alpha values between 0 and 1; the final visibility is applied before the
     * animation starts.
     */
    private void alpha(View view, float from, float to, long duration, int visibility) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        view.setVisibility(visibility);
        view.startAnimation(animation);
    }
}
