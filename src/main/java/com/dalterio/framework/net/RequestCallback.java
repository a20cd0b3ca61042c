/*
 * How SdkHttp reports a request: the parsed reply, or a code and message, -1 for network or parse
 * failures.
 */
package com.dalterio.framework.net;

public interface RequestCallback {

    void onSuccess(RequestResult result);

    void onFail(int code, String msg);
}
