/*
 * Starts CommonWebActivity under Robolectric and calls its SdkWebBridge directly, as the page
 * would through the JavaScript interface. Before each test, open() launches the activity with
 * webUrl set, takes the WebView as the content view's first child and fetches the bridge
 * registered under JS_INTERFACE_NAME. Results are read from Robolectric shadows: started intents,
 * the latest toast, the clipboard and the main looper. Work the bridge posts only becomes visible
 * after idle() runs that looper. install() registers a launcher activity so package checks and
 * launches can find a package.
 */
package com.dalterio.framework.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.*;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.*;

import com.dalterio.framework.config.SdkInfoHelper;
import com.dalterio.framework.device.DeviceInfo;
import com.dalterio.module.common.CommonWebActivity;

import java.lang.reflect.*;
import java.util.HashMap;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /**
     * COPIED is the exact toast text expected after any successful copy.
     */
    private static final String PAGE = "https://p/", COPIED = "已复制内容到剪切板！";
    private final Application app = RuntimeEnvironment.getApplication();
    private WebView web;
    private SdkWebBridge bridge;

    @Before
    public void open() {
        Intent i = new Intent(app, CommonWebActivity.class).putExtra("webUrl", PAGE);
        // setup() runs create, start and resume, so the WebView already exists; the cast expects
        // it to be the content view's first child.
        web = (WebView) ((ViewGroup) Robolectric.buildActivity(CommonWebActivity.class, i).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The same object the activity registered for the page, so these calls reach exactly what
        // the page would.
        bridge = (SdkWebBridge) shadowOf(web).getJavascriptInterface(CommonWebActivity.JS_INTERFACE_NAME);
    }

    private Intent next() {
        // Robolectric pops the most recently started intent first and returns null once none are
        // left.
        return shadowOf(app).getNextStartedActivity();
    }

    private String clip() {
        // Expects text on the clipboard; with none, getText() is null and toString throws.
        return app.getSystemService(ClipboardManager.class).getText().toString();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String pkg) throws Exception {
        // An activity plus a MAIN/LAUNCHER filter is what a launch-intent lookup for the package
        // matches.
        var pm = shadowOf(app.getPackageManager());
        var c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        var f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(c, f);
    }

    /** The page loads webUrl with JavaScript on and can reach all public bridge calls. */
    @Test
    public void pageLoadsUrlWithBridge() {
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Every public method CommonWebBridge itself declares must carry @JavascriptInterface.
        // Inherited methods are not checked.
        for (Method m : CommonWebBridge.class.getDeclaredMethods())
            assertTrue(m.getName(), !Modifier.isPublic(m.getModifiers()) || m.isAnnotationPresent(JavascriptInterface.class));
    }

    /** SDK info gives manifest, token and role values while switched on, "null" while off. */
    @Test
    public void sdkInfoFollowsSwitch() throws Exception {
        SdkInfoHelper.setAccessToken(app, "tk9");
        var role = new HashMap<String, String>();
        String[] kv = {"roleId", "r1", "roleName", "Ann", "roleLevel", "7", "serverId", "s1", "serverName", "S1"};
        // Even indexes hold keys and the next entry holds the value, e.g. roleId maps to r1.
        for (int i = 0; i < 10; i += 2) role.put(kv[i], kv[i + 1]);
        SdkInfoHelper.setRole(app, role);
        String[] m = {"SDKVersion", "SDKDeviceID", "SDKAppID", "SDKCCHID", "SDKMDID", "SDKAccessToken",
                "RoleID", "RoleName", "RoleLevel", "ServerID", "ServerName", "OSType"};
        // want[i] pairs with m[i], and the getter called is "get" plus m[i]. For example,
        // getSDKAccessToken must return tk9, the token set above.
        String[] want = {"1.0.0", DeviceInfo.getInstance().getDeviceId(app), "10001", "2001", "3001", "tk9",
                "r1", "Ann", "7", "s1", "S1", "android"};
        for (int i = 0; i < m.length; i++) assertEquals(m[i], want[i], bridge.getClass().getMethod("get" + m[i]).invoke(bridge));
        bridge.setSdkInterfaceSwitch(false);
        // Switched off, every getter returns the four-letter string null, not a Java null.
        for (String n : m) assertEquals(n, "null", bridge.getClass().getMethod("get" + n).invoke(bridge));
    }

    /** Calls from the page's thread start intents when the bridge's looper runs. */
    @Test
    public void bridgeStartsIntentsOnItsLooper() throws Exception {
        install("g.app");
        // isAppInstalled answers with the strings true and false, not booleans.
        assertEquals("true", bridge.isAppInstalled("g.app"));
        assertEquals("false", bridge.isAppInstalled("g.none"));
        // The calls run on a worker thread, as calls from a page's JavaScript do, so the bridge
        // must hand intent starts to its looper.
        var t = new Thread(() -> {
            bridge.installApp("file:///a.apk");
            bridge.launchApp("g.app");
            bridge.joinQQGroup("K1");
            bridge.openPhone("10086");
            bridge.openTemplate("");
            bridge.openTemplate("https://t/");
            bridge.openBrowser("https://b/");
        });
        t.start();
        t.join();
        // Nothing has started yet, because the bridge only posted the work.
        assertNull(next());
        idle();
        String got = "";
        // Intents pop newest first, so prepending each one restores the order they were started.
        // openTemplate("") starts nothing, which leaves six lines for seven calls.
        for (Intent i; (i = next()) != null; ) got = i.toUri(0) + "\n" + got;
        // ~ stands for the new-task launch flag. Here every intent but the in-app template page
        // and the plain browser view carries it.
        assertEquals("""
        file:///a.apk#Intent;type=application/vnd.android.package-archive;~end
        #Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;~package=g.app;component=g.app/.Main;end
        mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DK1#Intent;~end
        tel:10086#Intent;action=android.intent.action.DIAL;~end
        #Intent;component=com.llyx.xxsgz.rastar_egret/com.dalterio.module.common.CommonWebActivity;S.webUrl=https%3A%2F%2Ft%2F;end
        https://b/
        """.replace("~", "launchFlags=0x10000000;"), got);
    }

    /** showToast and copyText toast; copyText fills the clipboard. */
    @Test
    public void toastAndCopy() {
        // Toasts are posted to the looper, so idle() must run before the latest toast is read.
        bridge.showToast("hi");
        idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        bridge.copyText("abc");
        idle();
        assertEquals("abc", clip());
        assertEquals(COPIED, ShadowToast.getTextOfLatestToast());
    }

    /** MAC from Wi-Fi; IMEI "" until READ_PHONE_STATE is granted; with the switch off both are "null" and installApp starts nothing. */
    @Test
    public void macAndImei() {
        // The WifiInfo gets its MAC first and is then installed as the Wi-Fi manager's connection
        // info that the bridge reads.
        var w = ShadowWifiInfo.newInstance();
        shadowOf(w).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(w);
        assertEquals("aa:bb:cc:dd:ee:ff", bridge.getMacAddress());
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234");
        // Without READ_PHONE_STATE the IMEI getter returns an empty string rather than throwing.
        assertEquals("", bridge.getDeviceIMEI());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("861234", bridge.getDeviceIMEI());
        bridge.setSdkInterfaceSwitch(false);
        // With the switch off, both getters give the string null, and installApp starts no intent
        // even after idling.
        assertEquals("null|null", bridge.getMacAddress() + "|" + bridge.getDeviceIMEI());
        bridge.installApp("file:///a.apk");
        idle();
        assertNull(next());
    }

    /** openQQ/openWechat copy the number, then open the app or say it is missing. */
    @Test
    public void openQqAndWechat() throws Exception {
        // Each row holds the bridge method, the package it opens, and the toast expected when that
        // package is missing.
        for (String[] c : new String[][]{{"openQQ", "com.tencent.mobileqq", "手机未安装QQ！"}, {"openWechat", "com.tencent.mm", "手机未安装微信！"}}) {
            var m = CommonWebBridge.class.getMethod(c[0], String.class);
            // First pass, with the package missing: the number is still copied, the missing-app
            // toast shows and no intent starts.
            m.invoke(bridge, "111");
            idle();
            assertEquals("111", clip());
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertNull(next());
            install(c[1]);
            // Once the package is installed, the copy toast shows and an intent for that package
            // starts.
            m.invoke(bridge, "222");
            idle();
            assertEquals("222", clip());
            assertEquals(COPIED, ShadowToast.getTextOfLatestToast());
            assertEquals(c[1], next().getComponent().getPackageName());
        }
    }
}
