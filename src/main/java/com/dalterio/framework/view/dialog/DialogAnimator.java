/*
 * Subclasses build the animator in create; start fixes its duration at 300 ms, runs it, and calls
 * onEnd when it finishes if one is given. BaseDialog uses that callback to close the dialog only
 * after a dismiss animation.
 */
package com.dalterio.framework.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** A show or dismiss animation played on a dialog's content view. */
public abstract class DialogAnimator {
    private static final long DURATION = 300;

    protected abstract Animator create(View view);

    public void start(View view, final Runnable onEnd) {
        Animator animator = create(view);
        animator.setDuration(DURATION);
        if (onEnd != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        animator.start();
    }
}
