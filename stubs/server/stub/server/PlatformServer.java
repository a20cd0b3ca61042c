/*
 * Stand-in for the platform's server (it can't be had here), on OkHttp's MockWebServer, listening
 * on 127.0.0.1 only: channel login, real-name info, error reports and the online WebSocket.
 */
package stub.server;

import com.dalterio.framework.net.SignUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
    private static final String[] POLLED = {"get_fcm_info", "get_channel_fcm_info", "get_minors_info", "get_channel_minors_info"};

    private final MockWebServer server = new MockWebServer();
    private final String appKey;
    private final Map<String, Integer> ages = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> states = new ConcurrentHashMap<>();
    /** Every token handed out by channel login, in order. */
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    /** Every text the online client sent. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** Every text the server sent over the socket. */
    public final List<String> sent = new CopyOnWriteArrayList<>();
    /** The form of every error report. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private volatile WebSocket socket;

    public PlatformServer(String appKey) throws IOException {
        this.appKey = appKey;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    /** The remote config that points the SDK's login, real-name and online URLs here. */
    public String remoteConfig() throws JSONException {
        JSONObject user = new JSONObject()
                .put("cch_login", url("/cch_login"))
                .put("confirm_info", url("/confirm_info"))
                .put("ws_connect", "ws://127.0.0.1:" + server.getPort() + "/ws");
        return new JSONObject().put("user", user).toString();
    }

    /** The age that real-name info answers for this token. */
    public void setAge(String token, int age) {
        ages.put(token, age);
    }

    /** What the server answers to a polling action (get_fcm_info and the rest). */
    public void setConfirmState(String action, int confirmState, String tips) throws JSONException {
        states.put(action, new JSONObject().put("confirm_state", confirmState).put("tips", tips));
    }

    public void reset() {
        ages.clear();
        states.clear();
        tokens.clear();
        received.clear();
        sent.clear();
        reports.clear();
        closeSocket();
    }

    public void closeSocket() {
        WebSocket ws = socket;
        socket = null;
        if (ws != null) {
            ws.close(1000, "server close");
        }
    }

    /** Sends a push (level_up, chat, role_rename, ...) to the connected client. */
    public boolean push(String json) {
        WebSocket ws = socket;
        sent.add(json);
        return ws != null && ws.send(json);
    }

    /** Pushes a notice of the given dtype, signed with the app key or, when rightSign is false, wrongly. */
    public boolean pushNotify(String notifyMsgId, String dtype, boolean rightSign) throws JSONException {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "notify");
        params.put("notify_msg_id", notifyMsgId);
        params.put("tm", (System.currentTimeMillis() / 1000) + "");
        params.put("title", "Notice");
        params.put("content", "Server maintenance tonight");
        params.put("intro", "Maintenance");
        params.put("dtype", dtype);
        params.put("url", "");
        params.put("is_browser", "0");
        String sign = SignUtils.getSign(params, rightSign ? appKey : appKey + "x");
        JSONObject data = new JSONObject();
        for (String key : new String[]{"title", "content", "intro", "dtype", "url"}) {
            data.put(key, params.get(key));
        }
        data.put("is_browser", 0);
        return push(new JSONObject().put("action", "notify").put("notify_msg_id", notifyMsgId)
                .put("tm", params.get("tm")).put("sign", sign).put("data", data).toString());
    }

    /** True when the sign in the parameters matches the app key. */
    public boolean signed(Map<String, String> params) {
        return SignUtils.getSign(new HashMap<>(params), appKey).equals(params.get("sign"));
    }

    private MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        try {
            switch (url.encodedPath()) {
                case "/ws":
                    HashMap<String, String> query = new HashMap<>();
                    for (String name : url.queryParameterNames()) {
                        query.put(name, url.queryParameter(name));
                    }
                    return new MockResponse().withWebSocketUpgrade(new Online(signed(query)));
                case "/cch_login":
                    Map<String, String> login = form(request);
                    if (!signed(login)) {
                        return reply(4001, "sign error", new JSONObject());
                    }
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    return reply(200, "ok", new JSONObject().put("uid", "u_" + login.get("uid")).put("token", token));
                case "/confirm_info":
                    Integer age = ages.get(form(request).getOrDefault("access_token", ""));
                    return age == null ? reply(4003, "not verified", new JSONObject())
                            : reply(200, "ok", new JSONObject().put("age", age));
                case "/report":
                    reports.add(form(request));
                    return reply(200, "ok", new JSONObject());
                default:
                    return new MockResponse().setResponseCode(404);
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static MockResponse reply(int code, String msg, JSONObject data) throws JSONException {
        return new MockResponse().setBody(new JSONObject().put("code", code).put("msg", msg).put("data", data).toString());
    }

    private static Map<String, String> form(RecordedRequest request) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }

    /** The server side of one online connection. */
    private class Online extends WebSocketListener {
        private final boolean signOk;

        Online(boolean signOk) {
            this.signOk = signOk;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            answer(webSocket, "connect", signOk ? 200 : 4001, signOk ? "connected" : "sign error", null);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(text);
            try {
                String action = new JSONObject(text).optString("action");
                if ("real_name".equals(action)) {
                    answer(webSocket, action, 200, "ok", null);
                }
                for (String polled : POLLED) {
                    if (polled.equals(action)) {
                        JSONObject state = states.get(action);
                        answer(webSocket, action, 200, "ok", state != null ? state
                                : new JSONObject().put("confirm_state", 0).put("tips", ""));
                    }
                }
            } catch (JSONException e) {
                answer(webSocket, "error", 400, "bad json", null);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        private void answer(WebSocket webSocket, String action, int code, String msg, JSONObject data) {
            try {
                JSONObject obj = new JSONObject().put("action", action).put("code", code).put("msg", msg);
                if (data != null) {
                    obj.put("data", data);
                }
                sent.add(obj.toString());
                webSocket.send(obj.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
