/*
 * Subclasses receive every socket event from WebSocketClient; onReconnect comes just before each
 * delayed reconnect, and onFailure just before that reconnect is scheduled.
 */
package com.dalterio.module.online;

import okhttp3.Response;
import okio.ByteString;

/** What WebSocketClient tells its user, always on the main looper. */
public abstract class WebSocketListener {

    public abstract void onOpen(Response response);

    public abstract void onMessage(String text);

    public abstract void onMessage(ByteString bytes);

    public abstract void onReconnect();

    public abstract void onClosing(int code, String reason);

    public abstract void onClosed(int code, String reason);

    public abstract void onFailure(Throwable throwable, Response response);
}
