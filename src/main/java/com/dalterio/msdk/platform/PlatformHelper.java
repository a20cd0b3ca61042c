package com.dalterio.msdk.platform;

import android.content.Context;

import com.dalterio.msdk.core.SdkCore;

public class PlatformHelper {

    /** True when the platform in use is the official one, false for a channel. */
    public static boolean isRaStarPlatform(Context context) {
        return SdkCore.mPlatform instanceof SJoyPlatform;
    }
}
