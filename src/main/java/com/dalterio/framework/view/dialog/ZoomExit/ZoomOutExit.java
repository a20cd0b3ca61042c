/*
 * Builds the dismiss animation: scale on both axes and alpha all fall from 1 to 0 together over
 * DialogAnimator's 300 ms, about the view's pivot, by default its center.
 */
package com.dalterio.framework.view.dialog.ZoomExit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.dalterio.framework.view.dialog.DialogAnimator;

/** Shrinks to nothing and fades out. */
public class ZoomOutExit extends DialogAnimator {

    @Override
    protected Animator create(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1, 0),
                ObjectAnimator.ofFloat(view, "scaleY", 1, 0),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        return set;
    }
}
