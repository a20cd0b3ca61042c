/*
 * Keeps one long-lived WebSocket session to the SDK server and sends the connect request as a
 * signed URL built from channel, app, role and device values. Each incoming text frame is
 * dispatched by its "action" field. A "connect" reply starts a 30-second JSON ping loop and,
 * depending on the platform check, either asks the platform for certification results or fetches
 * real-name data over HTTP; those results start 60-second polling loops for fcm or minors info,
 * each on its own main-looper Handler. Minors replies with confirm_state 1 stop their loop and
 * show a dialog, fcm replies go to registered callbacks, and signed notify frames set shared
 * notice flags and are acknowledged. dispose clears every loop and closes the socket.
 */
package com.dalterio.module.online;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalterio.framework.callback.RSResultCallback;
import com.dalterio.framework.config.SdkInfoHelper;
import com.dalterio.framework.config.UrlConfig;
import com.dalterio.framework.device.DeviceInfo;
import com.dalterio.framework.log.LogUtil;
import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.RequestResult;
import com.dalterio.framework.net.SignUtils;
import com.dalterio.framework.utils.JsonUtils;
import com.dalterio.framework.view.dialog.BounceEnter.BounceBottomEnter;
import com.dalterio.framework.view.dialog.ZoomExit.ZoomOutExit;
import com.dalterio.module.account.data.AccountData;
import com.dalterio.module.common.MinorsDialog;
import com.dalterio.module.common.RealNameDialog;
import com.dalterio.module.main.ModuleCallback;
import com.dalterio.module.main.center.CenterApi;
import com.dalterio.module.main.center.MarqueeView;
import com.dalterio.module.main.center.NoticeBoardView;
import com.dalterio.module.main.center.NoticeFlags;
import com.dalterio.module.main.center.NoticePopupView;
import com.dalterio.module.main.notice.NoticeState;
import com.dalterio.module.online.chat.ChatManager;
import com.dalterio.module.online.level.LevelUpManager;
import com.dalterio.module.online.listener.OnLineListenerHub;
import com.dalterio.module.online.model.ChatMessage;
import com.dalterio.module.online.model.NotifyMessage;
import com.dalterio.module.online.model.OnLineResponse;
import com.dalterio.module.report.WsErrorReporter;
import com.dalterio.msdk.core.SdkCore;
import com.dalterio.msdk.platform.PlatformHelper;
import com.dalterio.open.common.AppUtils;
import com.dalterio.open.common.DeviceUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton through the getInstance variants; both constructors are
 * private.
 */
public class OnLineClient {
    private static final String LOG_TAG = "OnLine";
    /**
     * Action values are both sent in outgoing requests and matched against the "action" field of
     * incoming frames in onMessage.
     */
    private static final String ACTION_CONNECT = "connect";
    private static final String ACTION_NOTIFY = "notify";
    private static final String ACTION_LEVEL_UP = "level_up";
    private static final String ACTION_CHAT = "chat";
    private static final String ACTION_ROLE_RENAME = "role_rename";
    private static final String ACTION_GET_FCM_INFO = "get_fcm_info";
    private static final String ACTION_GET_CHANNEL_FCM_INFO = "get_channel_fcm_info";
    private static final String ACTION_GET_MINORS_INFO = "get_minors_info";
    private static final String ACTION_GET_CHANNEL_MINORS_INFO = "get_channel_minors_info";
    private static final String ACTION_REAL_NAME = "real_name";
    /**
     * Sent as a text frame by sendPing, separate from the transport-level ping configured on the
     * OkHttp client in start.
     */
    private static final String PING_MESSAGE = "{\"action\":\"ping\"}";
    /**
     * 30 000 ms between application pings; each successful send reposts pingTask after this delay.
     */
    private static final long PING_INTERVAL = 30 * 1000;
    /**
     * 60 000 ms between repeated info requests in each of the four polling loops.
     */
    private static final long POLL_INTERVAL = 60 * 1000;

    /**
     * Replaced on every start and set to null by dispose; sendMessage and sendPing check it for
     * null before sending.
     */
    private WebSocketClient webSocketClient;

    /**
     * Application context from start, used for SDK info lookups and for reading the app key when
     * signing.
     */
    private Context context;
    /**
     * The Context given to start, cast to Activity; start throws ClassCastException if it is not
     * one. It owns the minors dialogs.
     */
    private Activity activity;
    /**
     * Last parsed reply for connect, level_up, chat and role_rename frames; reset to null at the
     * start of every text frame.
     */
    private OnLineResponse response;

    private ChannelFcmCallback channelFcmCallback;
    private DataCallback dataCallback;
    /**
     * Static base URL for the connect request; startForEnvironment may overwrite it before start
     * builds the URL, and the value stays for later starts.
     */
    private static String serverUrl = UrlConfig.wsConnectUrl;

    /**
     * 心跳发送处理器
     */
    private Handler pingHandler = new Handler(Looper.getMainLooper());
    /**
     * One Handler per loop lets each loop be cleared with removeCallbacksAndMessages(null) without
     * touching the others; all run their tasks on the main thread.
     */
    private Handler channelFcmHandler = new Handler(Looper.getMainLooper());
    private Handler fcmHandler = new Handler(Looper.getMainLooper());
    private Handler minorsHandler = new Handler(Looper.getMainLooper());
    private Handler channelMinorsHandler = new Handler(Looper.getMainLooper());

    /**
     * 渠道实名在线轮询任务
     */
    private Runnable channelFcmPollTask = new Runnable() {
        @Override
        public void run() {
            // A failed send marks the client lost, clears this loop's queue and asks for a
            // reconnect, so the loop ends until a start path posts it again. On success the queue
            // is cleared before reposting, which leaves exactly one pending run of this task.
            if (!sendMessage(context, buildChannelFcmInfoRequest())) {
                webSocketClient.setCurrentStatus(WebSocketClient.STATUS_LOST);
                channelFcmHandler.removeCallbacksAndMessages(null);
                webSocketClient.reconnect();
            } else {
                channelFcmHandler.removeCallbacksAndMessages(null);
                channelFcmHandler.postDelayed(channelFcmPollTask, POLL_INTERVAL);
            }
        }
    };

    /**
     * 实名在线轮询任务
     */
    private Runnable fcmPollTask = new Runnable() {
        @Override
        public void run() {
            // Same send, then reconnect-or-repost cycle as the channel fcm loop, for get_fcm_info.
            if (!sendMessage(context, buildFcmInfoRequest())) {
                webSocketClient.setCurrentStatus(WebSocketClient.STATUS_LOST);
                fcmHandler.removeCallbacksAndMessages(null);
                webSocketClient.reconnect();
            } else {
                fcmHandler.removeCallbacksAndMessages(null);
                fcmHandler.postDelayed(fcmPollTask, POLL_INTERVAL);
            }
        }
    };

    /**
     * 防沉迷轮询任务
     */
    private Runnable minorsPollTask = new Runnable() {
        @Override
        public void run() {
            // Same cycle for get_minors_info; a confirm_state 1 reply stops it through
            // stopMinorsPolling.
            if (!sendMessage(context, buildMinorsInfoRequest())) {
                webSocketClient.setCurrentStatus(WebSocketClient.STATUS_LOST);
                minorsHandler.removeCallbacksAndMessages(null);
                webSocketClient.reconnect();
            } else {
                minorsHandler.removeCallbacksAndMessages(null);
                minorsHandler.postDelayed(minorsPollTask, POLL_INTERVAL);
            }
        }
    };

    /**
     * Channel minors loop with the same cycle; a confirm_state 1 reply to get_channel_minors_info
     * stops it through stopChannelMinorsPolling.
     */
    private Runnable channelMinorsPollTask = new Runnable() {
        @Override
        public void run() {
            if (!sendMessage(context, buildChannelMinorsInfoRequest())) {
                webSocketClient.setCurrentStatus(WebSocketClient.STATUS_LOST);
                channelMinorsHandler.removeCallbacksAndMessages(null);
                webSocketClient.reconnect();
            } else {
                channelMinorsHandler.removeCallbacksAndMessages(null);
                channelMinorsHandler.postDelayed(channelMinorsPollTask, POLL_INTERVAL);
            }
        }
    };

    private Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.d(LOG_TAG, "心跳监测{\"action\":\"ping\"}");
            // A failed ping is treated as a lost connection and the ping loop is not reposted;
            // startPing, called from a connect reply with code 200, is what posts it again.
            if (!sendPing()) {
                webSocketClient.setCurrentStatus(WebSocketClient.STATUS_LOST);
                pingHandler.removeCallbacksAndMessages(null);
                webSocketClient.reconnect();
            } else {
                pingHandler.removeCallbacksAndMessages(null);
                pingHandler.postDelayed(pingTask, PING_INTERVAL);
            }
        }
    };

    /**
     * Never returns null: when the last frame produced no parsed reply, an empty OnLineResponse is
     * returned instead.
     */
    public OnLineResponse getResponse() {
        return response != null ? response : new OnLineResponse();
    }

    /**
     * Last notify frame parsed; its id and dtype also feed the receipt sent back to the server.
     */
    private NotifyMessage notifyMessage;
    /**
     * Receives frames and status events from webSocketClient; only text frames change state, the
     * other callbacks just log or do nothing.
     */
    private WebSocketListener webSocketListener = new WebSocketListener() {
        @Override
        public void onMessage(String text) {
            LogUtil.d(LOG_TAG, "onMessage --> text --> " + text);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            try {
                // Cleared first so that a frame with any other action leaves getResponse returning
                // an empty object rather than a stale reply.
                response = null;
                JSONObject obj = new JSONObject(text);
                String action = JsonUtils.getString(obj, "action");
                // Each return inside this switch leaves onMessage at once, so the onNoticeChanged
                // check after the switch runs only for frames that reach a break, the default case
                // or the JSONException catch.
                switch (action) {
                    case ACTION_CONNECT:
                        response = parseResponse(text);
                        // Only the ping start depends on code 200; the verification branches below
                        // run for every connect frame.
                        if (response != null && response.getCode() == 200) {
                            //连接成功后启动心跳包保持连接
                            startPing();
                        }
                        // Exactly one branch runs: when the platform check is false the platform
                        // SDK is asked for certification, when it is true real-name info is
                        // fetched over HTTP.
                        if (!PlatformHelper.isRaStarPlatform(context)) {
                            startPlatformVerification();
                        }
                        // 官方平台启动实名检测
                        if (PlatformHelper.isRaStarPlatform(context)) {
                            startRealNameCheck();
                        }
                        break;
                    case ACTION_LEVEL_UP:
                        response = parseResponse(text);
                        if (response != null && response.getCode() == 200) {
                            // The raw msg string is handed to LevelUpManager only for code 200.
                            LevelUpManager.instance.onLevelUp(response.getMsg());
                        }
                        break;
                    case ACTION_CHAT:
                        response = parseResponse(text);
                        if (response != null && response.getCode() == 200) {
                            ChatManager.instance.onChatMessage(response.getMsg());
                        }
                        break;
                    case ACTION_ROLE_RENAME:
                        response = parseResponse(text);
                        if (response != null && response.getCode() == 200) {
                            LogUtil.d(LOG_TAG, "role_rename update report success!");
                        }
                        break;
                    case ACTION_NOTIFY:
                        // Notify frames are handled only when the platform check is true;
                        // otherwise the frame is dropped with no receipt.
                        if (!PlatformHelper.isRaStarPlatform(context)) {
                            return;
                        }
                        notifyMessage = parseNotifyMessage(text);
                        if (notifyMessage == null) {
                            return;
                        }
                        /** 签名生成 start*/
                        HashMap<String, String> params = new HashMap<>();
                        // The sign is recomputed from the frame's own fields with the app key and
                        // compared with the received sign, so these keys and values must match
                        // what the server signed or the notice is ignored.
                        params.put("action", notifyMessage.getAction());
                        params.put("notify_msg_id", notifyMessage.getNotifyMsgId());
                        params.put("tm", notifyMessage.getTm());
                        params.put("title", notifyMessage.getData().getTitle());
                        params.put("content", notifyMessage.getData().getContent());
                        params.put("intro", notifyMessage.getData().getIntro());
                        params.put("dtype", notifyMessage.getData().getDtype());
                        params.put("url", notifyMessage.getData().getUrl());
                        // is_browser is an int in the model, turned into a String with + "" so it
                        // can sit in the String map.
                        params.put("is_browser", notifyMessage.getData().getIsBrowser() + "");
                        String expectedSign = SignUtils.getSign(params, SdkInfoHelper.getAppKey(context));
                        /** 签名生成 end*/
                        /** 公告消息处理 start*/
                        if (expectedSign.equals(notifyMessage.getSign())) {
                            String dtype = notifyMessage.getData().getDtype();
                            // dtype picks which notice view refreshes: "1" marquee, "2" board, "3"
                            // popup, and any other value sets no flag. Each case calls
                            // NoticeState.reset before setting its own flags.
                            switch (dtype) {
                                case "1":
                                    NoticeState.reset();
                                    NoticeState.marqueeUpdated = true;
                                    NoticeState.hasNewNotice = true;
                                    NoticeFlags.marqueeUpdated = true;
                                    MarqueeView.needRefresh = true;
                                    break;
                                case "2":
                                    NoticeState.reset();
                                    NoticeState.boardUpdated = true;
                                    NoticeState.hasNewNotice = true;
                                    NoticeFlags.boardUpdated = true;
                                    NoticeBoardView.needRefresh = true;
                                    break;
                                case "3":
                                    NoticeState.reset();
                                    NoticeState.popupUpdated = true;
                                    NoticeState.hasNewNotice = true;
                                    NoticeFlags.popupUpdated = true;
                                    NoticePopupView.needRefresh = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The receipt goes out for every parsed notify frame, whether or not the
                        // sign matched; its send result is not checked.
                        sendMessage(context, buildNotifyReceipt(notifyMessage));
                        /** 公告消息处理 end*/
                        break;
                    case ACTION_GET_CHANNEL_FCM_INFO:
                        // Channel fcm replies are used only when the platform check is false. The
                        // whole frame text is wrapped in a ChatMessage for channelFcmCallback,
                        // which must be set through setChannelFcmCallback before such a reply
                        // arrives.
                        if (PlatformHelper.isRaStarPlatform(context)) {
                            return;
                        }
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        ChatMessage msg = new ChatMessage(text);
                        channelFcmCallback.onChannelFcmInfo(msg);
                        break;
                    case ACTION_GET_MINORS_INFO:
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // Only a code of 200 with a data object goes further; other codes return
                        // without any action.
                        if (!TextUtils.isEmpty(text) && JsonUtils.getInt(obj, "code") == 200) {
                            JSONObject data = JsonUtils.getJSONObject(obj, "data");
                            if (data == null) {
                                return;
                            }
                            // confirm_state 1 stops the minors loop before the dialog, so no
                            // further get_minors_info request is sent while it is shown; any other
                            // value keeps polling.
                            if (JsonUtils.getInt(data, "confirm_state") == 1) {
                                // 防沉迷轮询停止
                                stopMinorsPolling();
                                String tips = JsonUtils.getString(data, "tips");
                                // The dialog uses the Activity saved by start as its owner.
                                new MinorsDialog(activity)
                                        .setTips(tips)
                                        .showAnim(new BounceBottomEnter())
                                        .dismissAnim(new ZoomOutExit())
                                        .dimEnabled(true)
                                        .show();
                            }
                        } else {
                            return;
                        }
                        break;
                    case ACTION_GET_CHANNEL_MINORS_INFO:
                        if (PlatformHelper.isRaStarPlatform(context)) {
                            return;
                        }
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // Same rules as get_minors_info, but for the channel loop, and only when
                        // the platform check is false; the confirmation is shown with
                        // RealNameDialog.
                        if (!TextUtils.isEmpty(text) && JsonUtils.getInt(obj, "code") == 200) {
                            JSONObject data = JsonUtils.getJSONObject(obj, "data");
                            if (data == null) {
                                return;
                            }
                            if (JsonUtils.getInt(data, "confirm_state") == 1) {
                                // 渠道防沉迷轮询停止
                                stopChannelMinorsPolling();
                                String tips = JsonUtils.getString(data, "tips");
                                new RealNameDialog(activity)
                                        .setTips(tips)
                                        .showAnim(new BounceBottomEnter())
                                        .dismissAnim(new ZoomOutExit())
                                        .dimEnabled(true)
                                        .show();
                            }
                        } else {
                            return;
                        }
                        break;
                    case ACTION_REAL_NAME:
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // A code 200 reply to the report sent by startRealNameCheck is only
                        // logged.
                        if (!TextUtils.isEmpty(text) && JsonUtils.getInt(obj, "code") == 200) {
                            LogUtil.d(LOG_TAG, "real_namereport success!");
                            // 实名上报成功
                        }
                        break;

                    case ACTION_GET_FCM_INFO:
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // A code 200 reply with data goes to dataCallback, which must be set
                        // through setDataCallback first; the fcm loop is not stopped here and
                        // keeps requesting every 60 s.
                        if (!TextUtils.isEmpty(text) && JsonUtils.getInt(obj, "code") == 200) {
                            JSONObject data = JsonUtils.getJSONObject(obj, "data");
                            if (data == null) {
                                return;
                            }
                            dataCallback.onData(data);
                        } else {
                            return;
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Fires whenever NoticeState.hasNewNotice is true at this point, so later frames
            // trigger it again as long as that flag stays set.
            if (NoticeState.hasNewNotice && moduleListener != null) {
                moduleListener.onNoticeChanged();
            }
        }

        @Override
        public void onMessage(ByteString bytes) {
            LogUtil.d(LOG_TAG, "onMessage --> bytes --> " + bytes.toString());
        }

        @Override
        public void onOpen(Response response) {
        }

        @Override
        public void onReconnect() {
            LogUtil.d(LOG_TAG, "onReconnect --> do");
        }

        @Override
        public void onClosing(int code, String reason) {
            LogUtil.d(LOG_TAG, "onClosing --> code --> " + code + " reason --> " + reason);
        }

        @Override
        public void onClosed(int code, String reason) {
            LogUtil.d(LOG_TAG, "onClose --> code --> " + code + " reason --> " + reason);
        }

        @Override
        public void onFailure(Throwable throwable, Response response) {
            LogUtil.d(LOG_TAG, "onFailure --> throwable --> " + throwable.toString());
        }
    };

    /**
     * Set only by the callback constructor; an instance made by getInstance() has none, and
     * onNoticeChanged is then skipped.
     */
    private ModuleCallback moduleListener;

    private OnLineClient() {

    }

    /**
     * Also registers the callback with OnLineListenerHub.
     */
    private OnLineClient(ModuleCallback callback) {
        this.moduleListener = callback;
        OnLineListenerHub.getInstance().setModuleCallback(moduleListener);
    }

    public static OnLineClient instance;

    /**
     * Whichever getInstance variant runs first decides whether the singleton has a moduleListener;
     * later calls return that same object.
     */
    public static OnLineClient getInstance() {
        if (instance == null) {
            synchronized (OnLineClient.class) {
                if (instance == null) {
                    instance = new OnLineClient();
                }
            }
        }
        return instance;
    }

    /**
     * The re-check under the class lock makes sure two threads racing through
     * getInstance(callback) build only one instance.
     */
    private static OnLineClient createInstance(ModuleCallback callback) {
        synchronized (OnLineClient.class) {
            if (instance == null) {
                instance = new OnLineClient(callback);
            }
            return instance;
        }
    }

    /**
     * If an instance already exists, the given callback is ignored and not registered.
     */
    public static OnLineClient getInstance(ModuleCallback callback) {
        if (instance == null) {
            return createInstance(callback);
        }
        return instance;
    }

    /**
     * The Context must be an Activity. Calling start again opens a fresh connection with a newly
     * signed URL and a new tm, because the URL is rebuilt here each time.
     */
    public void start(Context context) {
        this.activity = (Activity)context;
        this.context = context.getApplicationContext();
        // Any previous client is stopped and dropped first, so only one socket is open per start.
        if (webSocketClient != null) {
            webSocketClient.stopConnect();
            webSocketClient = null;
        }
        // The OkHttp client sends protocol pings every 15 s in addition to the 30 s JSON ping
        // loop, and retries failed connections; the WebSocketClient is set to reconnect on its
        // own.
        webSocketClient = new WebSocketClient.WebSocketClientBuilder(context)
                .client(new OkHttpClient().newBuilder()
                        // 心跳包间隔
                        .pingInterval(15, TimeUnit.SECONDS)
                        // 失败重试
                        .retryOnConnectionFailure(true)
                        .build())
                .wsUrl(buildConnectUrl(context))
                .needReconnect(true)
                .build();
        // Logs the base URL only, not the signed one.
        LogUtil.d(LOG_TAG, serverUrl);
        // The listener is set before startConnect so frames from the new connection reach
        // webSocketListener.
        webSocketClient.setWsStatusListener(webSocketListener);
        webSocketClient.startConnect();
    }

    /**
     * Clears all five Handler queues and closes the socket; afterwards sendMessage and sendPing
     * return false until start runs again.
     */
    public void dispose(Context context) {
        LogUtil.d(LOG_TAG, "disposeOnLineService--->close online");
        pingHandler.removeCallbacksAndMessages(null);
        channelFcmHandler.removeCallbacksAndMessages(null);
        fcmHandler.removeCallbacksAndMessages(null);
        minorsHandler.removeCallbacksAndMessages(null);
        channelMinorsHandler.removeCallbacksAndMessages(null);
        if (webSocketClient != null) {
            webSocketClient.stopConnect();
            webSocketClient = null;
        }
    }

    /**
     * Returns false when there is no client or WebSocketClient.sendMessage reports failure; the
     * polling loops treat false as a lost connection.
     */
    public boolean sendMessage(Context context, String msg) {
        boolean sendStatus = webSocketClient != null && webSocketClient.sendMessage(msg);
        LogUtil.d(LOG_TAG, "senMsg --> sendStatus --> " + sendStatus + " msg --> " + msg);
        return sendStatus;
    }

    public boolean sendPing() {
        boolean sendStatus = webSocketClient != null && webSocketClient.sendMessage(PING_MESSAGE);
        LogUtil.d(LOG_TAG, "senMsg --> sendStatus --> " + sendStatus + " msg --> " + PING_MESSAGE);
        return sendStatus;
    }

    /**
     * 渠道实名在线轮询停止
     */
    public void stopChannelFcmPolling() {
        // Removes pending runs only; the loop resumes only when a start path posts it again.
        if (channelFcmHandler != null) {
            channelFcmHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 实名在线轮询停止
     */
    public void stopFcmPolling() {
        if (fcmHandler != null) {
            fcmHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 防沉迷轮询停止
     */
    public void stopMinorsPolling() {
        if (minorsHandler != null) {
            minorsHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Called when a channel minors reply has confirm_state 1.
     */
    public void stopChannelMinorsPolling() {
        if (channelMinorsHandler != null) {
            channelMinorsHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 连接成功后启动心跳包保持连接
     */
    private void startPing() {
        // Skipped unless the client reports connected. The first ping goes one interval after the
        // connect reply, not at once. If two connect replies both post pingTask, the first run
        // clears the queue and reposts once, leaving a single loop.
        if (webSocketClient == null || webSocketClient.getCurrentStatus() != WebSocketClient.STATUS_CONNECTED) {
            return;
        }
        LogUtil.d(LOG_TAG, "启动心跳");
        pingHandler.postDelayed(pingTask, PING_INTERVAL);
    }

    /**
     * 平台验证
     */
    private void startPlatformVerification() {
        // The platform result arrives in a Bundle under rs_verify_code: 1 starts nothing, 0 starts
        // the channel minors loop, -1 starts the channel fcm loop, and any other value starts
        // nothing.
        requestPlatformCertification(new RSResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Bundle.getInt returns 0 for a missing key, so a result without rs_verify_code
                // takes the channel minors path.
                int verifyCode = bundle.getInt("rs_verify_code");
                if(verifyCode != 1){
                    if (verifyCode == 0) {
                        startChannelMinorsPolling();
                    } else {
                        if (verifyCode == -1){
                            // The -1 path sends one request now and schedules the loop for 60 s
                            // later, only while connected.
                            if (webSocketClient == null || webSocketClient.getCurrentStatus() != WebSocketClient.STATUS_CONNECTED) {
                                return;
                            }
                            LogUtil.d(LOG_TAG, "启动实名轮询");
                            sendMessage(context, buildChannelFcmInfoRequest());
                            channelFcmHandler.postDelayed(channelFcmPollTask, POLL_INTERVAL);
                        }
                    }
                }
            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    /**
     * 启动实名检测
     */
    private void startRealNameCheck() {
        try {
            // The HTTP result data must hold an age; its String form is reported over the socket
            // and its int form decides whether minors polling starts.
            CenterApi.getRealNameInfo(context, new RequestCallback() {
                @Override
                public void onSuccess(RequestResult result) {
                    try {
                        String dataJson = result.data;
                        JSONObject object = new JSONObject(dataJson);
                        if (object.has("age")) {
                            String age = object.getString("age");
                            // 实名上报
                            getInstance().sendMessage(context, getInstance().buildRealNameRequest(age, context));
                            int age_int = JsonUtils.getInt(object, "age");
                            // An age of 0 does not count as a minor: for example 16 starts the
                            // minors loop, while 0 or 18 does not.
                            if(age_int != 0 && age_int < 18){
                                // 未成年，启动防沉迷轮询
                                startMinorsPolling();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    // On HTTP failure the fcm loop starts only when
                    // AccountData.realNameCheckEnabled is set and the socket is connected.
                    if (!AccountData.realNameCheckEnabled) {
                        return;
                    }
                    if (webSocketClient == null || webSocketClient.getCurrentStatus() != WebSocketClient.STATUS_CONNECTED) {
                        return;
                    }
                    LogUtil.d(LOG_TAG, "启动云帆实名轮询");
                    sendMessage(context, buildFcmInfoRequest());
                    fcmHandler.postDelayed(fcmPollTask, POLL_INTERVAL);
                }
            });
        } catch (Exception e) {
            // An exception thrown while issuing the request is printed, and no loop starts.
            e.printStackTrace();
        }
    }

    /**
     * 启动平台防沉迷轮询
     */
    public void startMinorsPolling() {
        // Does nothing when the client is not connected, so a call made before the connect reply
        // has no later effect. Otherwise it sends the first request at once and the next one after
        // POLL_INTERVAL; calling it twice posts two runs, which the first run collapses into one.
        if (webSocketClient == null || webSocketClient.getCurrentStatus() != WebSocketClient.STATUS_CONNECTED) {
            return;
        }
        LogUtil.d(LOG_TAG, "启动云帆防沉迷轮询");
        sendMessage(context, buildMinorsInfoRequest());
        minorsHandler.postDelayed(minorsPollTask, POLL_INTERVAL);
    }

    /**
     * 启动渠道防沉迷轮询
     */
    public void startChannelMinorsPolling() {
        // Same rules as startMinorsPolling, for the channel minors loop.
        if (webSocketClient == null || webSocketClient.getCurrentStatus() != WebSocketClient.STATUS_CONNECTED) {
            return;
        }
        LogUtil.d(LOG_TAG, "启动渠道防沉迷轮询");
        sendMessage(context, buildChannelMinorsInfoRequest());
        channelMinorsHandler.postDelayed(channelMinorsPollTask, POLL_INTERVAL);
    }

    /**
     * Must be set before a get_channel_fcm_info reply arrives.
     */
    public void setChannelFcmCallback(ChannelFcmCallback callback) {
        this.channelFcmCallback = callback;
    }

    /**
     * Must be set before a code 200 get_fcm_info reply arrives.
     */
    public void setDataCallback(DataCallback callback) {
        this.dataCallback = callback;
    }

    /**
     * Keys absent from the frame keep the model's defaults, but data is required: a missing data
     * key throws JSONException, which returns null and reports the error with
     * UrlConfig.wsConnectUrl.
     */
    private NotifyMessage parseNotifyMessage(String text) {
        try {
            NotifyMessage notifyMessage = new NotifyMessage();
            JSONObject object = new JSONObject(text);
            if (object.has("action")) {
                notifyMessage.setAction(object.getString("action"));
            }
            if (object.has("notify_msg_id")) {
                notifyMessage.setNotifyMsgId(object.getString("notify_msg_id"));
            }
            if (object.has("tm")) {
                notifyMessage.setTm(object.getString("tm"));
            }
            if (object.has("sign")) {
                notifyMessage.setSign(object.getString("sign"));
            }
            // getString followed by a re-parse accepts data either as a nested object or as a
            // string holding JSON.
            JSONObject dataObj = new JSONObject(object.getString("data"));
            NotifyMessage.NotifyContent content = new NotifyMessage.NotifyContent();
            if (dataObj.has("title")) {
                content.setTitle(dataObj.getString("title"));
            }
            if (dataObj.has("content")) {
                content.setContent(dataObj.getString("content"));
            }
            if (dataObj.has("intro")) {
                content.setIntro(dataObj.getString("intro"));
            }
            if (dataObj.has("dtype")) {
                content.setDtype(dataObj.getString("dtype"));
            }
            if (dataObj.has("url")) {
                content.setUrl(dataObj.getString("url"));
            }
            if (dataObj.has("is_browser")) {
                content.setIsBrowser(dataObj.getInt("is_browser"));
            }
            notifyMessage.setData(content);
            return notifyMessage;
        } catch (JSONException e) {
            LogUtil.d(LOG_TAG, "onMessage --> data -->解析出错 " + e.toString());
            WsErrorReporter.report(context, UrlConfig.wsConnectUrl);
        }
        return null;
    }

    /**
     * Returns null for empty text or unparsable JSON and reports the parse error; otherwise keys
     * absent from the frame keep the model's defaults.
     */
    private OnLineResponse parseResponse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            OnLineResponse response = new OnLineResponse();
            JSONObject object = new JSONObject(text);
            if (object.has("code")) {
                response.setCode(object.getInt("code"));
            }
            if (object.has("action")) {
                response.setAction(object.getString("action"));
            }
            if (object.has("msg")) {
                response.setMsg(object.getString("msg"));
            }
            if (object.has("msg_id")) {
                response.setMsgId(object.getString("msg_id"));
            }
            return response;
        } catch (JSONException e) {
            LogUtil.d(LOG_TAG, "解析出错:" + e.toString());
            WsErrorReporter.report(context, UrlConfig.wsConnectUrl);
        }
        return null;
    }

    /**
     * Chooses the base URL before start signs it: true keeps UrlConfig.wsConnectUrl, false uses a
     * fixed secure address.
     */
    public void startForEnvironment(Context context, boolean isDebug) {
        if (isDebug) {
            serverUrl = UrlConfig.wsConnectUrl;
        } else {
            serverUrl = "wss://sdk-ws.gamesdk.example:7373";
        }
        start(context);
    }

    /**
     * All values are gathered into one map and signed with the app key, then the map plus sign is
     * passed to SignUtils.buildUrl with serverUrl. tm is whole seconds, for example 1700000000123
     * ms becomes "1700000000".
     */
    public String buildConnectUrl(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cch_id", SdkInfoHelper.getChannelId(context));
        params.put("app_id", SdkInfoHelper.getAppId(context));
        params.put("md_id", SdkInfoHelper.getMediaId(context));
        params.put("action", ACTION_CONNECT);
        params.put("sdk_ver", SdkInfoHelper.getSdkVersion(context));
        params.put("game_ver", AppUtils.getAppVersionName(context));
        params.put("device_id", DeviceInfo.getInstance().getDeviceId(context));
        params.put("os", "android");
        params.put("server_id", SdkInfoHelper.getServerId(context));
        params.put("role_id", SdkInfoHelper.getRoleId(context));
        params.put("role_level", SdkInfoHelper.getRoleLevel(context));
        params.put("tm", (System.currentTimeMillis() / 1000) + "");
        params.put("version", "1.0");
        params.put("role_name", SdkInfoHelper.getRoleName(context));
        params.put("server_name", SdkInfoHelper.getServerName(context));
        params.put("access_token", SdkInfoHelper.getAccessToken(context));
        // oaid and bind_info are added only when non-empty, so they join the signature only when
        // present.
        if (!TextUtils.isEmpty(SdkInfoHelper.getOaid(context))) {
            params.put("oaid", SdkInfoHelper.getOaid(context));
        }
        if (!TextUtils.isEmpty(AccountData.bindInfo)) {
            params.put("bind_info", AccountData.bindInfo);
        }
        params.put("android_id", DeviceUtils.getAndroidID(context));
        params.put("imei", DeviceInfo.getInstance().getImei(context));
        // sign is put last because it is computed over every entry above and must not include
        // itself.
        params.put("sign", SignUtils.getSign(params, SdkInfoHelper.getAppKey(context)));
        return SignUtils.buildUrl(serverUrl, params);
    }

    /**
     * The signed map and the sent JSON differ in shape: the sign covers action, tm, msg_id and the
     * data fields flattened into one map, while the frame nests code, notify_msg_id,
     * receive_timestamp, msg and dtype under data.
     */
    private String buildNotifyReceipt(NotifyMessage notifyMessage) {
        String timeStamp = (System.currentTimeMillis() / 1000) + "";
        HashMap<String, String> signParam = new HashMap<>();
        signParam.put("action", "receive_notification");
        signParam.put("tm", (System.currentTimeMillis() / 1000) + "");
        // msg_id is the action name followed by the seconds value, for example
        // "receive_notification1700000000".
        signParam.put("msg_id", "receive_notification" + System.currentTimeMillis() / 1000);
        signParam.put("code", "200");
        signParam.put("notify_msg_id", notifyMessage.getNotifyMsgId());
        signParam.put("receive_timestamp", timeStamp);
        signParam.put("dtype", notifyMessage.getData().getDtype());
        signParam.put("msg", "处理成功");
        String signString = SignUtils.getSign(signParam, SdkInfoHelper.getAppKey(context));
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("code", "200");
            dataObj.put("notify_msg_id", notifyMessage.getNotifyMsgId());
            dataObj.put("receive_timestamp", timeStamp);
            dataObj.put("msg", "处理成功");
            dataObj.put("dtype", notifyMessage.getData().getDtype());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", "receive_notification");
            obj.put("msg_id", signParam.get("msg_id"));
            obj.put("tm", signParam.get("tm"));
            obj.put("data", dataObj);
            obj.put("sign", signString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }


    /**
     * 构建渠道实名信息请求
     */
    private String buildChannelFcmInfoRequest() {
        // Signs action and tm, then adds sign, so the frame holds exactly these three keys; the
        // three builders below follow the same shape with their own action.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", ACTION_GET_CHANNEL_FCM_INFO);
        params.put("tm", (System.currentTimeMillis() / 1000) + "");
        params.put("sign", SignUtils.getSign(params, SdkInfoHelper.getAppKey(context)));
        return new JSONObject(params).toString();
    }

    /**
     * 构建实名信息请求
     */
    private String buildFcmInfoRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", ACTION_GET_FCM_INFO);
        params.put("tm", (System.currentTimeMillis() / 1000) + "");
        params.put("sign", SignUtils.getSign(params, SdkInfoHelper.getAppKey(context)));
        return new JSONObject(params).toString();
    }

    /**
     * 构建平台防沉迷信息请求
     */
    private String buildMinorsInfoRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", ACTION_GET_MINORS_INFO);
        params.put("tm", (System.currentTimeMillis() / 1000) + "");
        params.put("sign", SignUtils.getSign(params, SdkInfoHelper.getAppKey(context)));
        return new JSONObject(params).toString();
    }

    /**
     * 构建渠道防沉迷信息请求
     */
    private String buildChannelMinorsInfoRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", ACTION_GET_CHANNEL_MINORS_INFO);
        params.put("tm", (System.currentTimeMillis() / 1000) + "");
        params.put("sign", SignUtils.getSign(params, SdkInfoHelper.getAppKey(context)));
        return new JSONObject(params).toString();
    }

    /**
     * 构建上报实名信息
     */
    public String buildRealNameRequest(String age, Context context) {
        // One timestamp is read and used for tm, real_name_timestamp and the msg_id suffix, so all
        // three agree. As in the receipt, the signed map flattens the data entries next to the
        // top-level ones. The app key comes from the given context.
        String timeStamp = (System.currentTimeMillis() / 1000) + "";
        HashMap<String, String> signParam = new HashMap<>();
        signParam.put("action", ACTION_REAL_NAME);
        signParam.put("msg_id", ACTION_REAL_NAME + timeStamp);
        signParam.put("tm", timeStamp);
        signParam.put("age", age);
        signParam.put("real_name_timestamp", timeStamp);
        String signString = SignUtils.getSign(signParam, SdkInfoHelper.getAppKey(context));
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("age", age);
            dataObj.put("real_name_timestamp", timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", ACTION_REAL_NAME);
            obj.put("msg_id", ACTION_REAL_NAME + timeStamp);
            obj.put("tm", timeStamp);
            obj.put("data", dataObj);
            obj.put("sign", signString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * A NoSuchMethodError from the platform object is printed and the callback is never called, so
     * no channel loop starts.
     */
    private void requestPlatformCertification(RSResultCallback callback) {
        /** 平台实名认证 */
        try {
            SdkCore.mPlatform.mGetPlatformCertificationInfo(callback);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the data object of each code 200 get_fcm_info reply.
     */
    public interface DataCallback {

        void onData(JSONObject data);
    }

    /**
     * Receives each channel fcm reply as a ChatMessage built from the raw frame text, only when
     * the platform check is false.
     */
    public interface ChannelFcmCallback {

        void onChannelFcmInfo(ChatMessage message);
    }
}
