/*
 * Lets subclasses supply their content in onCreateView and chain showAnim, dismissAnim and
 * dimEnabled, which return the subclass type through the self-typed parameter T. The content view
 * exists only after onCreate, which Dialog runs on the first show, so show() starts the animation
 * after super.show(). dismiss() waits for the dismiss animation to end before the real dismissal,
 * and ignores repeat calls meanwhile.
 */
package com.dalterio.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** A dialog that plays its show animation on show() and its dismiss animation before it goes. */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    private DialogAnimator showAnim;
    private DialogAnimator dismissAnim;
    private View contentView;
    private boolean dismissing;

    public BaseDialog(Context context) {
        super(context);
        // Must come before setContentView, which onCreate calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract View onCreateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = onCreateView();
        setContentView(contentView);
    }

    public T showAnim(DialogAnimator anim) {
        showAnim = anim;
        return self();
    }

    public T dismissAnim(DialogAnimator anim) {
        dismissAnim = anim;
        return self();
    }

    public T dimEnabled(boolean enabled) {
        if (enabled) {
            // A Dialog has its window from construction, so this can be chained before show().
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return self();
    }

    @Override
    public void show() {
        super.show();
        if (showAnim != null) {
            showAnim.start(contentView, null);
        }
    }

    @Override
    public void dismiss() {
        // With no animation, or before the view was ever created, it closes at once.
        if (dismissAnim == null || contentView == null) {
            super.dismiss();
            return;
        }
        // A second dismiss while the animation runs is dropped, so the real dismissal happens
        // once.
        if (dismissing) {
            return;
        }
        dismissing = true;
        dismissAnim.start(contentView, () -> {
            dismissing = false;
            // BaseDialog.super calls Dialog's dismiss, not this override, which would start the
            // animation again.
            BaseDialog.super.dismiss();
        });
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
