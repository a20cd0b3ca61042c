package com.dalterio.msdk.platform;

import android.os.Bundle;

import com.dalterio.framework.h.e_2;
import com.dalterio.msdk.platform.api.PlatformCore;

public class SJoyPlatform extends PlatformCore {


    /**
     * Only logs the bundle through e_2.d, and no other action is taken.
     */
    @Override
    public void mCallExtendsAPI(Bundle bundle) {
        e_2.d(mContext, "mCallExtendsAPI bundle --> " + bundle.toString());
    }
}
