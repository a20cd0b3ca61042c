/*
 * Builds its layout in code when BaseDialog's onCreate asks for it: the title, the tips and a
 * button whose click goes through BaseDialog's dismiss, so any dismiss animation plays. Tips may
 * be set before or after the view exists. setTips keeps the text for onCreateView and also updates
 * the view once it is built. RealNameDialog reuses it with another title through the protected
 * constructor.
 */
package com.dalterio.module.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterio.framework.view.dialog.BaseDialog;

/** Tells a minor that play time is over: a title, the server's tips and one button that dismisses. */
public class MinorsDialog extends BaseDialog<MinorsDialog> {
    private final String title;
    private String tips = "";
    private TextView tipsView;

    public MinorsDialog(Context context) {
        // This dialog's default title; subclasses pass their own through the protected
        // constructor.
        this(context, "防沉迷提示");
    }

    protected MinorsDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    public MinorsDialog setTips(String tips) {
        this.tips = tips;
        if (tipsView != null) {
            tipsView.setText(tips);
        }
        return this;
    }

    @Override
    protected View onCreateView() {
        // 16 dp in pixels, e.g. 48 at density 3, used for the outer padding and above and below
        // the tips.
        int pad = (int) (getContext().getResources().getDisplayMetrics().density * 16);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        // In sp, TextView's default unit.
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        tipsView = new TextView(getContext());
        tipsView.setText(tips);
        tipsView.setTextColor(Color.DKGRAY);
        tipsView.setPadding(0, pad, 0, pad);
        Button ok = new Button(getContext());
        ok.setText("确定");
        ok.setOnClickListener(v -> dismiss());
        layout.addView(titleView);
        layout.addView(tipsView);
        layout.addView(ok);
        return layout;
    }
}
