/*
 * Builds the entry animation: the view starts 250 dp below its place, e.g. 750 px at density 3,
 * and rises to it while alpha goes from 0 to 1, both over DialogAnimator's 300 ms. The overshoot
 * interpolator carries it slightly past its place before it settles.
 */
package com.dalterio.framework.view.dialog.BounceEnter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.dalterio.framework.view.dialog.DialogAnimator;

/** Rises from below and fades in, with a small bounce. */
public class BounceBottomEnter extends DialogAnimator {

    @Override
    protected Animator create(View view) {
        float from = view.getResources().getDisplayMetrics().density * 250;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", from, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        set.setInterpolator(new OvershootInterpolator());
        return set;
    }
}
