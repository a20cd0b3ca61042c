/*
 * Drives the MiaoLe2SDK platform through SdkCore under Robolectric, against the QuickSDK channel
 * classes and a local PlatformServer, and compares the callbacks a TestPlatform.Recorder writes
 * down as text. Before each test, setUp resets the server and the SDK state and builds a fresh
 * activity. The init helper grants permissions, starts the core and clears the recorded init, so
 * each test sees only its own calls. Server answers are awaited by polling with Host.runUntil, and
 * delayed main-looper work is advanced with the shadow looper. Channel answers can also be fired
 * straight through the notifiers that QuickSDK holds.
 */
package com.dalterio.msdk.platform;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dalterio.framework.config.SdkInfoHelper;
import com.dalterio.module.online.OnLineClient;
import com.dalterio.msdk.core.SdkCore;
import com.dalterio.msdk.platform.api.PlatformCore;
import com.llyx.xxsgz.rastar_egret.LaunchActivity;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stub.server.Host;
import stub.server.PlatformServer;
import support.TestPlatform;

@RunWith(RobolectricTestRunner.class)
public class MiaoLe2SDKTest {
    /**
     * Reset for each test by TestPlatform.reset; its received and tokens lists show what the SDK
     * sent to the server and what the server issued.
     */
    private PlatformServer server;
    private Activity act;
    /**
     * JUnit builds a new test object for each test method, so every test starts with an empty
     * Recorder.
     */
    private final TestPlatform.Recorder rec = new TestPlatform.Recorder();

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.reset();
        act = TestPlatform.activity();
    }

    /**
     * Grants both runtime permissions first so that SdkCore.init inits at once instead of
     * requesting them. It then drops the onInitSuccess this records, so later assertions see only
     * the test's own calls. The platform returned is the one the manifest's metadata makes SdkCore
     * choose, a MiaoLe2SDK.
     */
    private PlatformCore init() {
        TestPlatform.grantPermissions();
        SdkCore.init(act, rec);
        rec.calls.clear();
        return SdkCore.mPlatform;
    }

    /**
     * Changes the application's metadata in place through Robolectric's package manager.
     * emptyProductCodeOnlyLogs sets a key before init, while loginBranches changes the app key
     * after init and before a login.
     */
    private void meta(String key, String value) {
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    private List<String> calls(int n) {
        // Waits until at least n callbacks are recorded or Host.runUntil gives up at its 5000
        // limit, and returns the live list either way. A timeout therefore shows up as a failed
        // comparison in the caller rather than here.
        Host.runUntil(() -> rec.calls.size() >= n, 5000);
        return rec.calls;
    }

    private void online() {
        // Passes once the server has received any request whose text contains channel_fcm, which
        // these tests take as the sign that the SDK went online.
        assertTrue(Host.runUntil(() -> server.received.stream().anyMatch(t -> t.contains("channel_fcm")), 5000));
    }

    private static String uid() {
        // The uid expected in callbacks is the signed-in channel account's UID with a u_ prefix,
        // e.g. u_qk1. It throws if no account is signed in, so it is only called after a channel
        // login.
        return "u_" + User.getInstance().getSignedIn().getUID();
    }

    private static List<String> logs(String tag) {
        // Message texts of the log lines under the tag, in order, since the test began or since
        // the last ShadowLog.clear().
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String role(GameRoleInfo r) {
        // Joins the role fields in a fixed order with pipes so a whole role is compared in one
        // assertion; sampleRole gives 1|S1|10001|Hero|1|0|0|Guild.
        return Stream.of("ServerID", "ServerName", "GameRoleID", "GameRoleName", "GameUserLevel", "VipLevel",
                "GameBalance", "PartyName").map(r::get).collect(Collectors.joining("|"));
    }

    /**
     * Builds the pay map the game passes to mUserPay: order o1, amount 6.5, server 2 and role
     * 20002 at level 5. Only order_cch_data varies; it carries the goods JSON, or in payBranches
     * text that is not JSON.
     */
    private static HashMap<String, String> order(String cch) {
        HashMap<String, String> m = new HashMap<>();
        // Keys and values alternate, so the loop steps by two; an odd length would make kv[i + 1]
        // throw.
        String[] kv = {"order_no_m", "o1", "money", "6.5", "order_ext", "ext", "order_cch_data", cch, "server_id", "2",
                "server_name", "S2", "role_id", "20002", "role_name", "Lord", "role_level", "5"};
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** With the permissions the manifest's platform inits at once and reports onInitSuccess. */
    @Test
    public void initWithPermissions() {
        TestPlatform.grantPermissions();
        SdkCore.init(act, rec);
        assertTrue(SdkCore.mPlatform instanceof MiaoLe2SDK);
        // No request is made, because both permissions were granted before init.
        assertNull(shadowOf(act).getLastRequestedPermission());
        assertEquals(asList("onInitSuccess"), rec.calls);
    }

    /** Without them both are requested and init follows the result, denied, granted or interrupted; another request's result does not init. */
    @Test
    public void initWaitsForPermissionResult() {
        // Nothing is granted here, so init asks for both permissions instead of initialising.
        SdkCore.init(act, rec);
        PermissionsRequest req = shadowOf(act).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, req.requestedPermissions);
        assertTrue(rec.calls.isEmpty());
        SdkCore.mPlatform.onRequestPermissionsResult(req.requestCode + 1, req.requestedPermissions, new int[]{0, 0});
        assertTrue(rec.calls.isEmpty());
        // Three matching results give three onInitSuccess calls: the platform inits again on each
        // matching result instead of acting on the first one only.
        SdkCore.mPlatform.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{-1, -1});
        SdkCore.mPlatform.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{0, 0});
        SdkCore.mPlatform.onRequestPermissionsResult(req.requestCode, new String[0], new int[0]);
        assertEquals(asList("onInitSuccess", "onInitSuccess", "onInitSuccess"), rec.calls);
    }

    /** An empty product code fails the channel init, which reaches only the log. */
    @Test
    public void emptyProductCodeOnlyLogs() {
        // This is set before init because Sdk.init checks the product code then, and fails on an
        // empty one.
        meta("quicksdk_product_code", "");
        init();
        assertTrue(rec.calls.isEmpty());
        // The failure text comes from the channel's init notifier; it is logged under PlatformCore
        // and no callback reaches the game.
        assertTrue(logs("PlatformCore").stream().anyMatch(m -> m.contains("product code or key is empty")));
    }

    /** The channel's uid and token are verified by the server, whose uid and token reach onLoginSuccess and are kept. */
    @Test
    public void login() {
        init().mUserLogin(act);
        assertEquals(asList("onLoginSuccess " + uid()), calls(1));
        // The first SdkHttp log line is the verify request, and it must carry the channel
        // account's token.
        assertTrue(logs("SdkHttp").get(0).contains("token=" + User.getInstance().getSignedIn().getToken()));
        assertEquals(server.tokens.get(0), rec.lastBundle.getString("token"));
        assertEquals(server.tokens.get(0), SdkInfoHelper.getAccessToken(act));
    }

    /** A cancel gives onLogoutSuccess, a channel failure a new channel login, a server refusal onLoginFail. */
    @Test
    public void loginBranches() {
        PlatformCore p = init();
        // Notifiers are fired directly, as the channel would after its own screen. The onFailed
        // below makes the platform start a fresh channel login, and the server then verifies that
        // login.
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        QuickSDK.getInstance().getLoginNotifier().onFailed("busy", "");
        // calls(2) waits for the server to verify the retried login.
        assertEquals(asList("onLogoutSuccess", "onLoginSuccess " + uid()), calls(2));
        // The server was built with the manifest's app key in TestPlatform.reset, so a request
        // signed with this other key is refused with sign error, which arrives as the third call.
        meta("dalterio_app_key", "wrong");
        p.mUserLogin(act);
        assertEquals("onLoginFail sign error", calls(3).get(2));
    }

    /** Signed in, a switch logs the channel out, onLogoutSuccess follows 500 ms later and the next login is a switch. */
    @Test
    public void switchWhenSignedIn() {
        PlatformCore p = init();
        p.mUserLogin(act);
        // Waits for the login callback, then empties the list so that only the switch's callbacks
        // remain.
        calls(1).clear();
        p.mUserSwitch(act);
        // The channel logout happens at once, inside mUserSwitch.
        assertNull(User.getInstance().getSignedIn());
        // Advancing 499 ms and then 1 ms pins the delayed onLogoutSuccess to exactly 500 ms; a
        // shorter or longer delay fails one of the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(rec.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(asList("onLogoutSuccess"), rec.calls);
        // No account is signed in, so the channel answers through its login notifier. The platform
        // still reports it as onSwitchAccountSuccess, the second call after onLogoutSuccess.
        User.getInstance().login(act);
        assertEquals("onSwitchAccountSuccess " + uid(), calls(2).get(1));
    }

    /** Not signed in, a switch opens the channel login; a failed switch gives onLogoutSuccess. */
    @Test
    public void switchWhenSignedOutAndFailed() {
        // No account is signed in, so the switch leads to a channel login, reported as a switch
        // once the server verifies it.
        init().mUserSwitch(act);
        // Waits for that verified switch before the failure is fired.
        calls(1);
        // The failure is reported as onLogoutSuccess, not as onSwitchAccountFail.
        QuickSDK.getInstance().getSwitchAccountNotifier().onFailed("net", "");
        assertEquals(asList("onSwitchAccountSuccess " + uid(), "onLogoutSuccess"), rec.calls);
    }

    /** Order and role reach the channel's pay, and its unpaid answer reaches onPayFail. */
    @Test
    public void pay() {
        PlatformCore p = init();
        p.mRoleCreate(LaunchActivity.sampleRole());
        p.mUserPay(act, order("{\"count\":\"10\",\"goodsID\":\"g1\",\"goodsName\":\"Gems\"}"));
        OrderInfo o = Payment.getInstance().getLastOrder();
        // Order number, amount and extras come from the order map. Count, goods id and name come
        // from the JSON in order_cch_data, with count "10" parsed to 10.
        assertEquals("o1 6.5 ext 10 g1 Gems", String.join(" ", o.getCpOrderID(), "" + o.getAmount(),
                o.getExtrasParams(), "" + o.getCount(), o.getGoodsID(), o.getGoodsName()));
        // Server, role id, name and level come from the order map (2, S2, 20002, Lord, 5), while
        // vip, balance and party (0, 0, Guild) come from the role given to mRoleCreate.
        assertEquals("2|S2|20002|Lord|5|0|0|Guild", role(Payment.getInstance().getLastRole()));
        // Payment answers unpaid unless setPaidForTest(true) was called; TestPlatform.reset turns
        // that off again before each test.
        assertEquals(asList("onPayFail unpaid"), rec.calls);
    }

    /** A paid answer gives onPaySuccess, count "ten" gives 1, a role with no guild goes with the order; order_cch_data missing or not JSON gives onPayFail and no pay. */
    @Test
    public void payBranches() {
        PlatformCore p = init();
        HashMap<String, String> r = LaunchActivity.sampleRole();
        r.put("partyName", "");
        p.mRoleCreate(r);
        Payment.getInstance().setPaidForTest(true);
        p.mUserPay(act, order("{\"count\":\"ten\",\"goodsID\":\"g1\",\"goodsName\":\"Gems\"}"));
        assertEquals(1, Payment.getInstance().getLastOrder().getCount());
        // The empty partyName is passed on as it is, giving an empty last field.
        assertEquals("2|S2|20002|Lord|5|0|0|", role(Payment.getInstance().getLastRole()));
        p.mUserPay(act, order("ten gems"));
        HashMap<String, String> missing = order("");
        missing.remove("order_cch_data");
        p.mUserPay(act, missing);
        // Neither bad order reached the channel: the last order is still the g1 one from the first
        // pay, and each bad order gave onPayFail with the parse-failure message.
        assertEquals("g1", Payment.getInstance().getLastOrder().getGoodsID());
        assertEquals(asList("onPaySuccess", "onPayFail 渠道支付参数解析失败", "onPayFail 渠道支付参数解析失败"), rec.calls);
    }

    /** Create, upgrade and enter reach setGameRoleInfo (isCreate only for create) and save the role; enter goes online. */
    @Test
    public void roles() {
        PlatformCore p = init();
        HashMap<String, String> r = LaunchActivity.sampleRole();
        p.mRoleCreate(r);
        assertEquals("1|S1|10001|Hero|1|0|0|Guild", role(User.getInstance().getLastRole()));
        assertTrue(User.getInstance().isLastRoleCreate());
        // SdkInfoHelper keeps the role's name and level for the SDK, and they are read back here.
        assertEquals("Hero", SdkInfoHelper.getRoleName(act));
        // The same map is changed and sent again, so only the level differs between the three
        // calls.
        r.put("roleLevel", "2");
        p.mRoleUpgrade(r);
        assertFalse(User.getInstance().isLastRoleCreate());
        assertEquals("2", SdkInfoHelper.getRoleLevel(act));
        r.put("roleLevel", "3");
        p.mRoleEnterGame(r);
        assertFalse(User.getInstance().isLastRoleCreate());
        assertEquals("3", User.getInstance().getLastRole().get("GameUserLevel"));
        assertEquals("3", SdkInfoHelper.getRoleLevel(act));
        // After enter, the online client's channel_fcm request must reach the server.
        online();
    }

    /** The exit dialog's Cancel does nothing, its OK exits through the channel to onExitGameSuccess. */
    @Test
    public void exit() {
        PlatformCore p = init();
        // Negative first, then positive, each on a fresh dialog; idle runs any main-looper work
        // the click posted before the next round.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            p.mExitGame(act);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one call: Cancel reported nothing at all, not even onExitGameFail.
        assertEquals(asList("onExitGameSuccess"), rec.calls);
    }

    /** Lifecycle calls reach the channel, and onDestroy also disposes the online client. */
    @Test
    public void lifecycle() {
        PlatformCore p = init();
        // Enters the game first so that an online client exists for onDestroy to dispose.
        p.mRoleEnterGame(LaunchActivity.sampleRole());
        online();
        // Drops the earlier QuickSDK log lines, such as init and setGameRoleInfo, so only the
        // lifecycle calls are compared.
        ShadowLog.clear();
        p.mOnStart();
        p.mOnRestart();
        p.mOnResume();
        p.mOnPause();
        p.mOnStop();
        p.mOnNewIntent(new Intent());
        // Request code 7 and result -1 (Activity.RESULT_OK) must pass through unchanged, as the
        // log line shows.
        p.onActivityResult(7, -1, null);
        p.mOnDestroy();
        assertEquals(asList("onStart", "onRestart", "onResume", "onPause", "onStop", "onNewIntent",
                "onActivityResult 7 -1", "onDestroy"), logs("QuickSDK"));
        // sendPing returning false is taken as the sign that the client was disposed.
        assertFalse(OnLineClient.getInstance().sendPing());
    }

    /** The official platform logs the bundle given to mCallExtendsAPI. */
    @Test
    public void officialPlatformLogsExtendsBundle() {
        // SJoyPlatform is built and inited directly, because SdkCore would choose MiaoLe2SDK from
        // the manifest.
        SJoyPlatform p = new SJoyPlatform();
        p.mInit(act);
        Bundle b = new Bundle();
        b.putString("k", "v");
        p.mCallExtendsAPI(b);
        // The expected text relies on Bundle.toString giving Bundle[{k=v}].
        assertTrue(logs("PlatformCore").contains("mCallExtendsAPI bundle --> Bundle[{k=v}]"));
    }
}
