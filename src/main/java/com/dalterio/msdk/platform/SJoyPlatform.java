package com.dalterio.msdk.platform;

import android.os.Bundle;

import com.dalterio.msdk.platform.api.PlatformCore;

public class SJoyPlatform extends PlatformCore {


    /**
     * Only logs the bundle through sendLog, and no other action is taken.
     */
    @Override
    public void mCallExtendsAPI(Bundle bundle) {
        sendLog("mCallExtendsAPI bundle --> " + bundle.toString());
    }
}
