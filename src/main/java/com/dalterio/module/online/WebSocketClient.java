/*
 * Each connect() raises a generation counter and tags its OkHttp listener with that number, and
 * events from an older connection are dropped. post() checks the counter again on the main looper,
 * so a stop or a newer connection silences anything already queued. A failure is reported to the
 * listener, and then one reconnect is scheduled after 5 s, unless reconnecting was turned off in
 * the builder or stopConnect was called. Call setWsStatusListener before startConnect, since
 * events are dropped while no listener is set.
 */
package com.dalterio.module.online;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalterio.framework.log.LogUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okio.ByteString;

/**
 * Keeps one WebSocket to the platform's server and hands its events to a WebSocketListener on
 * the main looper. Status: 1 connected, 0 connecting, -1 lost.
 */
public class WebSocketClient {
    private static final String TAG = "WebSocketClient";
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_CONNECTING = 0;
    public static final int STATUS_LOST = -1;
    /**
     * Delay in ms between a failure and the next connect.
     */
    private static final long RECONNECT_DELAY = 5 * 1000;

    private final OkHttpClient client;
    private final String wsUrl;
    private final boolean needReconnect;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebSocketListener listener;
    private volatile WebSocket webSocket;
    /**
     * Written on OkHttp's thread and read on the caller's, hence volatile; starts lost until
     * startConnect.
     */
    private volatile int currentStatus = STATUS_LOST;
    /**
     * Set by stopConnect and cleared by startConnect; reconnect does nothing while it is set.
     */
    private boolean manualClose;
    /**
     * Incremented by connect and stopConnect; a connection's callbacks act only while it equals
     * the number taken when that connection began.
     */
    private volatile int generation;

    /**
     * Runs on the main looper after the delay: tells the listener first, then opens a new
     * connection.
     */
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onReconnect();
            }
            connect();
        }
    };

    private WebSocketClient(WebSocketClientBuilder builder) {
        client = builder.client;
        wsUrl = builder.wsUrl;
        needReconnect = builder.needReconnect;
    }

    public void setWsStatusListener(WebSocketListener listener) {
        this.listener = listener;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int status) {
        currentStatus = status;
    }

    public void startConnect() {
        // Clears an earlier stop so that failures can reconnect again.
        manualClose = false;
        connect();
    }

    public void stopConnect() {
        manualClose = true;
        // Invalidates the current connection first, so its onClosed and any queued events are
        // dropped and the status stays lost.
        generation++;
        // Cancels a pending reconnect so it cannot reopen the socket after the stop.
        mainHandler.removeCallbacks(reconnectTask);
        currentStatus = STATUS_LOST;
        if (webSocket != null) {
            // 1000 is the WebSocket code for a normal closure.
            webSocket.close(1000, "normal close");
            webSocket = null;
        }
    }

    public boolean sendMessage(String msg) {
        // False while not connected or when OkHttp refuses the message.
        return currentStatus == STATUS_CONNECTED && webSocket != null && webSocket.send(msg);
    }

    /** Connects again after a delay, unless reconnecting is off or the user stopped the client. */
    public void reconnect() {
        if (!needReconnect || manualClose) {
            return;
        }
        LogUtil.d(TAG, "reconnect in " + RECONNECT_DELAY + " ms");
        // Removing first keeps at most one reconnect pending, so repeated failures do not stack
        // connects.
        mainHandler.removeCallbacks(reconnectTask);
        mainHandler.postDelayed(reconnectTask, RECONNECT_DELAY);
    }

    private void connect() {
        // Taken before the old socket is cancelled, so the failure event that cancel causes on the
        // old socket is ignored.
        final int current = ++generation;
        if (webSocket != null) {
            webSocket.cancel();
        }
        currentStatus = STATUS_CONNECTING;
        webSocket = client.newWebSocket(new Request.Builder().url(wsUrl).build(), new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                // A late open from a replaced socket must not mark this client connected.
                if (current != generation) {
                    return;
                }
                currentStatus = STATUS_CONNECTED;
                post(current, () -> listener.onOpen(response));
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                post(current, () -> listener.onMessage(text));
            }

            @Override
            public void onMessage(WebSocket ws, ByteString bytes) {
                post(current, () -> listener.onMessage(bytes));
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                // Answers the server's close so the closing handshake completes and onClosed
                // follows.
                ws.close(1000, null);
                post(current, () -> listener.onClosing(code, reason));
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                // An older socket's close must not mark the current connection lost.
                if (current == generation) {
                    currentStatus = STATUS_LOST;
                }
                post(current, () -> listener.onClosed(code, reason));
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                if (current != generation) {
                    return;
                }
                currentStatus = STATUS_LOST;
                post(current, () -> {
                    listener.onFailure(t, response);
                    // Runs after the listener, and only for the current connection, since post
                    // drops stale tasks; reconnect itself checks needReconnect and manualClose.
                    reconnect();
                });
            }
        });
    }

    /** Hands an event of the given connection on to the listener, unless a newer connection or a stop came since. */
    private void post(final int connection, Runnable task) {
        mainHandler.post(() -> {
            // Also drops events while no listener is set, so the listener calls above need no null
            // check.
            if (connection == generation && listener != null) {
                task.run();
            }
        });
    }

    /**
     * client and wsUrl have no defaults and must be set before build, as connect uses them
     * unchecked; reconnecting is on unless turned off.
     */
    public static class WebSocketClientBuilder {
        private final Context context;
        private OkHttpClient client;
        private String wsUrl;
        private boolean needReconnect = true;

        public WebSocketClientBuilder(Context context) {
            this.context = context;
        }

        public WebSocketClientBuilder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public WebSocketClientBuilder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public WebSocketClientBuilder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public WebSocketClient build() {
            return new WebSocketClient(this);
        }
    }
}
