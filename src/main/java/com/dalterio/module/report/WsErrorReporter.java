/*
 * Posts a one-entry map holding url to UrlConfig.responseReportUrl through SdkHttp. It only logs
 * the outcome, so the caller learns nothing and a failed report is not retried.
 */
package com.dalterio.module.report;

import android.content.Context;

import com.dalterio.framework.config.UrlConfig;
import com.dalterio.framework.log.LogUtil;
import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.RequestResult;
import com.dalterio.framework.net.SdkHttp;

import java.util.HashMap;

/** Tells the platform's server which URL sent a reply that could not be parsed. */
public class WsErrorReporter {
    private static final String TAG = "WsErrorReporter";

    /**
     * Returns as soon as the post is queued; the callback runs later.
     */
    public static void report(Context context, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        // The anonymous callback captures url, so both log lines name the same URL that was
        // reported.
        SdkHttp.post(context, UrlConfig.responseReportUrl, params, new RequestCallback() {
            @Override
            public void onSuccess(RequestResult result) {
                LogUtil.d(TAG, "report success --> " + url);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d(TAG, "report fail --> " + code + " " + msg);
            }
        });
    }
}
