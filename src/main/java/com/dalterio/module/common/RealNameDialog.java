package com.dalterio.module.common;

import android.content.Context;

/** Asks the player to verify a real name: the server's tips and one button that dismisses. */
public class RealNameDialog extends MinorsDialog {

    public RealNameDialog(Context context) {
        super(context, "实名认证提示");
    }
}
