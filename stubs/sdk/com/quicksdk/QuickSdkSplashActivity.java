/* Stand-in for the QuickSDK channel SDK (not served by any registry): just what this project calls. */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Shows the background colour, then ends the splash after a short delay. */
public abstract class QuickSdkSplashActivity extends Activity {
    private static final long SPLASH_TIME = 1500;

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(this::onSplashStop, SPLASH_TIME);
    }
}
