/* Stand-in for the QuickSDK channel SDK (not served by any registry): just what this project calls. */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/** Init, exit and the activity lifecycle; lifecycle calls are only logged. */
public class Sdk {
    static final String TAG = "QuickSDK";
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** Succeeds when the product code and key are both given. */
    public void init(Activity activity, String productCode, String productKey) {
        Log.d(TAG, "init " + productCode);
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
            QuickSDK.getInstance().getInitNotifier().onFailed("product code or key is empty", "");
        } else {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    public void exit(Activity activity) {
        Log.d(TAG, "exit");
        QuickSDK.getInstance().getExitNotifier().onSuccess();
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
