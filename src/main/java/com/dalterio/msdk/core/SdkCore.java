/*
 * Reads the platform class name from the manifest meta-data key dalterio_platform and builds it
 * through its no-argument constructor. It then hands over the game's callback before calling
 * mInit. Other code reads the public static mPlatform, so init must run first.
 */
package com.dalterio.msdk.core;

import android.app.Activity;

import com.dalterio.framework.config.SdkInfoHelper;
import com.dalterio.msdk.platform.api.PlatformCallBack;
import com.dalterio.msdk.platform.api.PlatformCore;

/** The game's entry: makes the platform class that the manifest names and starts it. */
public class SdkCore {

    public static PlatformCore mPlatform;

    public static void init(Activity activity, PlatformCallBack callBack) {
        String className = SdkInfoHelper.getMetaData(activity, "dalterio_platform");
        try {
            mPlatform = (PlatformCore) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Class not found, no usable no-argument constructor, or a constructor that throws:
            // each becomes an unchecked IllegalStateException that names the class.
            throw new IllegalStateException("platform class " + className, e);
        }
        // The callback is set before mInit, so it is already in place while mInit runs.
        mPlatform.setPlatformCallBack(callBack);
        mPlatform.mInit(activity);
    }
}
