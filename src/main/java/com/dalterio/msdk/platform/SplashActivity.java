/*
 * Shows the QuickSDK splash on a white background; when it ends, starts LaunchActivity and closes
 * itself.
 */
package com.dalterio.msdk.platform;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.llyx.xxsgz.rastar_egret.LaunchActivity;
import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {
    @Override
    public int getBackgroundColor() {

        // Only logs under the tag sjoys.
        Log.i("sjoys", "getBackgroundColor()");

        return Color.WHITE;
    }

    /**
     * 闪屏结束时的回调方法
     *
     */
    @Override
    public void onSplashStop() {
        Log.i("sjoys", "onSplashStop()");
        // A plain Intent with no extras or flags.
        Intent intent = new Intent(this,LaunchActivity.class);
        startActivity(intent);
        finish(); //注意需要手动关闭闪屏页面
    }
}
