package com.dalterio.msdk.platform.api;

import android.content.Context;

import com.dalterio.framework.config.SdkInfoHelper;

/** The channel's own settings from the manifest's meta-data. */
public class PlatformConfig {
    private final Context context;

    public PlatformConfig(Context context) {
        this.context = context;
    }

    /** The channel SDK's product code. */
    public String getProductCode() {
        return SdkInfoHelper.getMetaData(context, "quicksdk_product_code");
    }

    /** The channel SDK's product key. */
    public String getProductKey() {
        return SdkInfoHelper.getMetaData(context, "quicksdk_product_key");
    }
}
