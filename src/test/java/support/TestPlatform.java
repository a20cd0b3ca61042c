/*
 * Gives every test one shared PlatformServer and puts the SDK back to a known state before each
 * test. URLs point at the server, any online client is disposed, the channel account is signed
 * out, paid orders are off and no platform is chosen. It also grants the two runtime permissions
 * and builds a plain activity. Recorder turns each PlatformCallBack call into one line of text for
 * the tests to compare.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.dalterio.framework.config.SdkInfoHelper;
import com.dalterio.framework.config.UrlConfig;
import com.dalterio.module.online.OnLineClient;
import com.dalterio.msdk.core.SdkCore;
import com.dalterio.msdk.platform.api.PlatformCallBack;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.PlatformServer;

/** One stand-in server for all tests, and a clean SDK state for each. */
public final class TestPlatform {
    /**
     * Built on the first reset and reused afterwards, with the app key read from the manifest at
     * that moment; a later change to the key therefore makes signatures disagree.
     */
    private static PlatformServer server;

    /** The stand-in server, reset, with the SDK's URLs pointed at it and a clean SDK state. */
    public static PlatformServer reset() throws Exception {
        if (server == null) {
            server = new PlatformServer(SdkInfoHelper.getAppKey(RuntimeEnvironment.getApplication()));
        }
        server.reset();
        // applyRemoteConfig points the SDK's URLs at the server; the report URL is set on its own
        // after it.
        UrlConfig.applyRemoteConfig(server.remoteConfig());
        UrlConfig.responseReportUrl = server.url("/report");
        // Disposes the previous test's online client and drops the shared instance.
        if (OnLineClient.instance != null) {
            OnLineClient.instance.dispose(null);
            OnLineClient.instance = null;
        }
        if (User.getInstance().getSignedIn() != null) {
            // The notifier is cleared so the previous test's platform hears nothing. logout then
            // throws calling the null notifier, but only after it has cleared signedIn, so the
            // catch below is expected.
            QuickSDK.getInstance().setLogoutNotifier(null);
            try {
                User.getInstance().logout(null);
            } catch (NullPointerException signedOutAlready) {
                // the stand-in signs out before it calls the notifier
            }
        }
        Payment.getInstance().setPaidForTest(false);
        // Forgets the platform that the previous test's SdkCore.init chose.
        SdkCore.mPlatform = null;
        return server;
    }

    /**
     * Must run before SdkCore.init; once init has run, the platform has already decided whether to
     * request the permissions.
     */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A plain activity for the game's window. */
    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A PlatformCallBack that writes down every call, e.g. "onLoginSuccess u_qk1" or "onPayFail unpaid". */
    public static class Recorder implements PlatformCallBack {
        /**
         * Copy-on-write so that calls(n) can poll the list while callbacks add to it.
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Bundle of the latest login or switch success; pay success bundles are not kept.
         */
        public Bundle lastBundle;

        public void onInitSuccess() { calls.add("onInitSuccess"); }
        /**
         * A bundle without uid records "onLoginSuccess null", and a null bundle throws.
         */
        public void onLoginSuccess(Bundle b) { lastBundle = b; calls.add("onLoginSuccess " + b.getString("uid")); }
        public void onLoginFail(String msg) { calls.add("onLoginFail " + msg); }
        public void onSwitchAccountSuccess(Bundle b) { lastBundle = b; calls.add("onSwitchAccountSuccess " + b.getString("uid")); }
        public void onSwitchAccountFail(String msg) { calls.add("onSwitchAccountFail " + msg); }
        public void onLogoutSuccess() { calls.add("onLogoutSuccess"); }
        public void onPaySuccess(Bundle b) { calls.add("onPaySuccess"); }
        public void onPayFail(String msg) { calls.add("onPayFail " + msg); }
        public void onExitGameSuccess() { calls.add("onExitGameSuccess"); }
        public void onExitGameFail() { calls.add("onExitGameFail"); }
    }
}
