/*
 * Builds SplashActivity through its full start-up and checks that its first content child shows a
 * white background. It then advances the main looper two seconds and checks that the splash has
 * started LaunchActivity and is finishing.
 */
package com.dalterio.msdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.llyx.xxsgz.rastar_egret.LaunchActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashShowsItsColourThenOpensTheGameAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // This cast holds only while the splash background is a plain colour drawable.
        ColorDrawable background = (ColorDrawable) content.getChildAt(0).getBackground();
        assertEquals(Color.WHITE, background.getColor());

        // idleFor runs every main-looper task that falls due within these two seconds, including
        // the delayed end of the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
