/*
 * Runs OnLineClient end to end against the test PlatformServer. A role entering the game opens the
 * socket, and the tests check the connect URL, heartbeat, reconnect, dispose, pushes, notices, and
 * the real-name and minors polling that ends in dialogs. Timers advance only when idle() moves the
 * main looper's clock, while until() waits up to 5 seconds for effects on the network side.
 * flush() sends a unique marker and waits for the server to receive it, so counts over
 * server.received are settled. The platform in SdkCore.mPlatform picks the path: SJoyPlatform for
 * the official one, quiet(code) for a channel reporting that certification code.
 */
package com.dalterio.module.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterio.framework.callback.RSResultCallback;
import com.dalterio.framework.config.SdkInfoHelper;
import com.dalterio.framework.config.UrlConfig;
import com.dalterio.framework.device.DeviceInfo;
import com.dalterio.module.account.data.AccountData;
import com.dalterio.module.common.MinorsDialog;
import com.dalterio.module.common.RealNameDialog;
import com.dalterio.module.main.center.*;
import com.dalterio.module.main.notice.NoticeState;
import com.dalterio.module.online.chat.ChatManager;
import com.dalterio.module.online.level.LevelUpManager;
import com.dalterio.module.online.model.ChatMessage;
import com.dalterio.msdk.core.SdkCore;
import com.dalterio.msdk.platform.SJoyPlatform;
import com.dalterio.msdk.platform.api.PlatformCore;
import com.llyx.xxsgz.rastar_egret.LaunchActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stub.server.Host;
import stub.server.PlatformServer;
import support.TestPlatform;

@RunWith(RobolectricTestRunner.class)
public class OnLineClientTest {
    private PlatformServer server;
    private Activity act;
    private int told;

    @Before
    public void setUp() throws Exception {
        // Each test gets a reset server and a fresh activity. realNameCheckEnabled is static, so
        // it is set back to true here after officialNoRealName turns it off.
        server = TestPlatform.reset();
        TestPlatform.grantPermissions();
        act = TestPlatform.activity();
        AccountData.realNameCheckEnabled = true;
    }

    /**
     * Waits through Host.runUntil with a 5000 ms limit; callers assert its result.
     */
    private static boolean until(BooleanSupplier c) {
        return Host.runUntil(c, 5000);
    }

    private static void idle(int s) {
        // Moves the main looper's clock forward s seconds and runs every task due in that span;
        // this is how heartbeat and polling timers fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private static long n(List<String> l, String a) {
        // Matches only the compact form "action":"a". {"action":"ping"} counts for a=ping, but the
        // same text with a space after the colon would not.
        return l.stream().filter(t -> t.contains("\"action\":\"" + a + "\"")).count();
    }

    private static long log(String tag, String s) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(s)).count();
    }

    private static long handled(String a) {
        // Counts entries under the OnLine tag that contain text --> followed by JSON beginning
        // with action a.
        return log("OnLine", "text --> {\"action\":\"" + a + "\"");
    }

    private PlatformCore quiet(int code) {
        // A channel platform that differs from the base only in the certification code it reports,
        // such as 1 or 0.
        return new PlatformCore() {
            @Override
            public void mGetPlatformCertificationInfo(RSResultCallback cb) {
                Bundle b = new Bundle();
                b.putInt("rs_verify_code", code);
                cb.onSuccess(b);
            }
        };
    }

    private void enter(PlatformCore p) {
        if (p != null) {
            SdkCore.mPlatform = p;
            p.mInit(act);
        }
        // Enters with the sample role and waits until the connect reply is handled, so the socket
        // is up before the test goes on. With p null, the platform already in SdkCore.mPlatform is
        // used as is.
        SdkCore.mPlatform.mRoleEnterGame(LaunchActivity.sampleRole());
        assertTrue(until(() -> handled("connect") > 0));
    }

    private void flush() {
        // nanoTime makes the marker unique, so contains matches only this send.
        String m = "{\"action\":\"mark" + System.nanoTime() + "\"}";
        assertTrue(OnLineClient.getInstance().sendMessage(act, m));
        assertTrue(until(() -> server.received.contains(m)));
    }

    private static boolean has(View v, String s) {
        // Depth-first search of the view tree for a TextView whose text equals s exactly.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), s)) return true;
        }
        return false;
    }

    /**
     * Waits for the first poll of action, then has the server answer confirm_state 1 with tips. It
     * checks that the dialog of type shows only once the next poll falls due, and that polling for
     * action then stops.
     */
    private void pollsUntilDialog(String action, Class<?> type) throws Exception {
        assertTrue(until(() -> handled(action) > 0));
        server.setConfirmState(action, 1, "tips " + action);
        // One second short of the poll coming due, so no poll has sent the new state yet and no
        // dialog may show.
        idle(59);
        flush();
        assertNull(ShadowDialog.getLatestDialog());
        idle(1);
        assertTrue(until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.getClass() == type && d.isShowing() && has(d.getWindow().getDecorView(), "tips " + action);
        }));
        // The count must not grow across 120 s after the dialog, proving this polling stopped.
        long polls = n(server.received, action);
        idle(120);
        flush();
        assertEquals(polls, n(server.received, action));
    }

    /** Connect: signed URL with app, channel, device and role; 200 starts the 30 s heartbeat; a failed ping reconnects. */
    @Test
    public void connectHeartbeatAndReconnect() throws Exception {
        enter(quiet(1));
        // ws: becomes http: only so HttpUrl can parse the query; server.signed then checks the
        // signature over every query parameter.
        HttpUrl u = HttpUrl.parse(OnLineClient.getInstance().buildConnectUrl(act).replace("ws:", "http:"));
        HashMap<String, String> q = new HashMap<>();
        for (String k : u.queryParameterNames()) q.put(k, u.queryParameter(k));
        assertTrue(server.signed(q));
        assertEquals("/ws", u.encodedPath());
        assertEquals("10001|2001|3001|1|10001|Hero", String.join("|", q.get("app_id"), q.get("cch_id"),
                q.get("md_id"), q.get("server_id"), q.get("role_id"), q.get("role_name")));
        assertEquals(DeviceInfo.getInstance().getDeviceId(act), q.get("device_id"));
        // The server's first frame is the connect reply with code 200; 30 s later exactly one ping
        // has arrived.
        assertTrue(server.sent.get(0).contains("\"code\":200"));
        idle(30);
        flush();
        assertEquals(1, n(server.received, "ping"));

        // The server-side close is logged with code 1000. While the socket is down, sendMessage
        // returns false, and by 35 s after the close a second connect has been handled, with its
        // own heartbeat.
        server.closeSocket();
        assertTrue(until(() -> log("OnLine", "onClose --> code --> 1000 reason --> server close") > 0));
        idle(30);
        assertFalse(OnLineClient.getInstance().sendMessage(act, "{}"));
        idle(5);
        assertTrue(until(() -> handled("connect") == 2));
        assertEquals(2, n(server.sent, "connect"));
        idle(30);
        flush();
        assertEquals(2, n(server.received, "ping"));
    }

    /** dispose stops every timer and closes the socket; startForEnvironment(ctx, true) connects to the configured URL. */
    @Test
    public void disposeThenStartForEnvironment() {
        enter(quiet(0));
        assertTrue(until(() -> handled("get_channel_minors_info") > 0));
        OnLineClient.getInstance().dispose(act);
        // Once the server can no longer push, the socket is closed. The later counts, two minors
        // polls in all and no ping, show no timer fired during the 120 s of idling.
        assertTrue(until(() -> !server.push("{}")));
        idle(120);
        OnLineClient.getInstance().startForEnvironment(act, true);
        assertTrue(until(() -> handled("connect") == 2));
        flush();
        assertEquals(0, n(server.received, "ping"));
        assertEquals(2, n(server.received, "get_channel_minors_info"));
    }

    /** Pushes reach LevelUpManager and ChatManager, acks are logged, a code that is not a number is reported. */
    @Test
    public void pushes() {
        enter(quiet(1));
        // Each entry completes {"action":"…"}. Two are valid pushes with payloads, two are acks,
        // and two carry code "x" instead of a number, which the client reports, giving two
        // reports.
        for (String p : new String[]{"level_up\",\"code\":200,\"msg\":\"lv9", "chat\",\"code\":200,\"msg\":\"hi",
                "role_rename\",\"code\":200,\"msg\":\"", "real_name\",\"code\":200,\"msg\":\"",
                "level_up\",\"code\":\"x\",\"msg\":\"bad", "chat\",\"code\":\"x\",\"msg\":\"bad"}) {
            server.push("{\"action\":\"" + p + "\"}");
        }
        assertTrue(until(() -> server.reports.size() == 2));
        assertEquals("lv9", LevelUpManager.instance.getLatest());
        List<ChatMessage> chats = ChatManager.instance.getMessages();
        assertEquals("hi", chats.get(chats.size() - 1).getText());
        assertEquals(1, log("OnLine", "role_rename update report success!"));
        assertEquals(1, log("OnLine", "real_namereport success!"));
        for (Map<String, String> r : server.reports) assertEquals(UrlConfig.wsConnectUrl, r.get("url"));
    }

    /**
     * Pushes one notice with dtype d and a right or wrong sign, then waits for its receipt. It
     * checks the server accepts the signature over the fields gathered into m. told counts
     * ModuleCallback calls and must be nonzero exactly when the sign was right.
     */
    private void notice(String d, boolean sign) throws Exception {
        NoticeState.reset();
        told = 0;
        long r = n(server.received, "receive_notification");
        server.pushNotify("id" + d, d, sign);
        assertTrue(until(() -> n(server.received, "receive_notification") > r));
        JSONObject o = new JSONObject(server.received.get(server.received.size() - 1));
        JSONObject data = o.getJSONObject("data");
        HashMap<String, String> m = new HashMap<>();
        for (String k : new String[]{"action", "msg_id", "tm", "sign"}) m.put(k, o.getString(k));
        for (String k : new String[]{"code", "notify_msg_id", "receive_timestamp", "msg", "dtype"}) m.put(k, data.getString(k));
        assertTrue(server.signed(m));
        assertEquals("id" + d, m.get("notify_msg_id"));
        assertEquals(sign, told > 0);
    }

    /** Official notice: right sign sets its dtype's flags and tells the ModuleCallback; wrong sign sets nothing; both get a signed receipt; one without data is dropped. */
    @Test
    public void officialNotice() throws Exception {
        // Registers told++ as the ModuleCallback before the official platform connects. The push
        // without data must then be handled without breaking later notices.
        OnLineClient.getInstance(() -> told++);
        enter(new SJoyPlatform());
        server.push("{\"action\":\"notify\",\"notify_msg_id\":\"n0\"}");
        assertTrue(until(() -> handled("notify") > 0));
        // Both flags are static, so they are cleared before the wrong-sign case, which must leave
        // all three marquee flags false.
        NoticeFlags.marqueeUpdated = MarqueeView.needRefresh = false;
        notice("1", false);
        assertFalse(NoticeState.marqueeUpdated || NoticeFlags.marqueeUpdated || MarqueeView.needRefresh);
        // dtype 1, 2 and 3 set the marquee, board and popup flags, each in three places.
        notice("1", true);
        assertTrue(NoticeState.marqueeUpdated && NoticeFlags.marqueeUpdated && MarqueeView.needRefresh);
        notice("2", true);
        assertTrue(NoticeState.boardUpdated && NoticeFlags.boardUpdated && NoticeBoardView.needRefresh);
        notice("3", true);
        assertTrue(NoticeState.popupUpdated && NoticeFlags.popupUpdated && NoticePopupView.needRefresh);
    }

    /** Channel: a notice push is ignored, and certification code 1 starts no polling. */
    @Test
    public void channelVerifiedIgnoresNotice() throws Exception {
        // Channel with code 1: the notice is handled, yet no flag, receipt or channel poll follows
        // even after 61 s.
        enter(quiet(1));
        NoticeState.reset();
        server.pushNotify("c", "2", true);
        assertTrue(until(() -> handled("notify") > 0));
        idle(61);
        flush();
        assertFalse(NoticeState.hasNewNotice);
        assertEquals(0, n(server.received, "receive_notification"));
        assertFalse(server.received.toString().contains("get_channel"));
    }

    /** Official: an adult's age is reported; a minor's age starts minors polling until confirm_state 1 shows MinorsDialog. */
    @Test
    public void officialMinor() throws Exception {
        // The server maps each token to an age. Switching the saved token and restarting makes the
        // same role report as a minor.
        server.setAge("t20", 20);
        server.setAge("t16", 16);
        SdkInfoHelper.setAccessToken(act, "t20");
        enter(new SJoyPlatform());
        // Adult: one real_name report carrying age 20 and no minors polling.
        assertTrue(until(() -> n(server.received, "real_name") == 1));
        flush();
        assertTrue(server.received.toString().contains("\"age\":\"20\""));
        assertEquals(0, n(server.received, "get_minors_info"));
        SdkInfoHelper.setAccessToken(act, "t16");
        OnLineClient.getInstance().startForEnvironment(act, true);
        pollsUntilDialog("get_minors_info", MinorsDialog.class);
        assertTrue(server.received.toString().contains("\"age\":\"16\""));
    }

    /** Official without a real name: FCM polling only when enabled, until confirm_state 1 shows RealNameDialog. */
    @Test
    public void officialNoRealName() throws Exception {
        AccountData.realNameCheckEnabled = false;
        enter(new SJoyPlatform());
        // Waits until SdkHttp has logged the server's code 4003 reply; with the check disabled, no
        // FCM poll goes out in the next 61 s.
        assertTrue(until(() -> log("SdkHttp", "reply --> {\"code\":4003") > 0));
        idle(61);
        flush();
        assertEquals(0, n(server.received, "get_fcm_info"));
        AccountData.realNameCheckEnabled = true;
        OnLineClient.getInstance().startForEnvironment(act, true);
        pollsUntilDialog("get_fcm_info", RealNameDialog.class);
    }

    /** MiaoLe2SDK (code -1): channel FCM polling until confirm_state 1 shows RealNameDialog. */
    @Test
    public void channelUnknown() throws Exception {
        // SdkCore.init creates the platform the manifest names and calls mInit on it, so
        // enter(null) skips its own setup.
        SdkCore.init(act, new TestPlatform.Recorder());
        enter(null);
        pollsUntilDialog("get_channel_fcm_info", RealNameDialog.class);
    }

    /** Channel code 0: channel minors polling until confirm_state 1 shows RealNameDialog. */
    @Test
    public void channelMinor() throws Exception {
        // Unlike the official minor path, which shows MinorsDialog, a channel at code 0 ends in
        // RealNameDialog.
        enter(quiet(0));
        pollsUntilDialog("get_channel_minors_info", RealNameDialog.class);
    }
}
