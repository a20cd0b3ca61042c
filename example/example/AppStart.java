/*
 * Runs the app's start-up under Robolectric against a local PlatformServer and prints what passed
 * between them. The server is built from the manifest's app key, and its remote config and report
 * URL are written into UrlConfig before any activity is built. Then the splash activity runs, the
 * main looper is advanced two seconds, and the intent the splash started opens LaunchActivity.
 * Host.runUntil, with a limit of 20000, waits for the expected requests and replies. The outcome
 * is printed rather than asserted.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalterio.framework.config.SdkInfoHelper;
import com.dalterio.framework.config.UrlConfig;
import com.dalterio.msdk.platform.SplashActivity;
import com.llyx.xxsgz.rastar_egret.LaunchActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stub.server.Host;
import stub.server.PlatformServer;

/**
 * Starts the app as a phone would, with Robolectric as the host and the stand-in platform server on
 * this machine: splash, game, init, channel login, server verification, enter game, online connect
 * and channel verification. Every log line goes to standard output. Run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The app key read from the manifest is the one SdkHttp signs every request with.
        PlatformServer server = new PlatformServer(SdkInfoHelper.getAppKey(app));
        // Set before any activity is built, so the URLs the SDK reads are already the server's.
        UrlConfig.applyRemoteConfig(server.remoteConfig());
        UrlConfig.responseReportUrl = server.url("/report");
        // Granted up front so DeviceInfo.getImei passes its permission check instead of returning
        // an empty string.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs tasks posted to the main looper within the next two seconds, so the splash can
        // start its next activity before that intent is read below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The intent the splash passed to startActivity, so LaunchActivity starts with the same
        // extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<LaunchActivity> game = Robolectric.buildActivity(LaunchActivity.class, next).setup();

        // True once some request text contains get_channel_fcm_info and the server has sent at
        // least two messages; the result is only printed at the end.
        boolean verified = Host.runUntil(() -> server.received.stream()
                .anyMatch(text -> text.contains("get_channel_fcm_info")) && server.sent.size() >= 2, 20000);
        // Runs callbacks that SdkHttp and WebSocketClient posted to the main looper meanwhile,
        // since listeners are reached only through it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== tokens issued by the server: " + server.tokens);
        System.out.println("== access token kept by the SDK: " + SdkInfoHelper.getAccessToken(app));
        System.out.println("== server sent: " + server.sent);
        System.out.println("== client sent: " + server.received);
        System.out.println(verified ? "== the whole flow ran" : "== the flow stopped early");
        // Takes the game activity through its teardown before the server socket closes.
        game.pause().stop().destroy();
        server.closeSocket();
        // Gives background threads a moment after the socket closes before the test returns.
        Thread.sleep(200);
    }
}
