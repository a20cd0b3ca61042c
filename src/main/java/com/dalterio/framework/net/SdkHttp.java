/*
 * Adds the common fields to the caller's parameters, signs them with SignUtils and sends them
 * asynchronously through one shared OkHttp client. OkHttp calls back on its own thread, so both
 * outcomes are posted to a Handler on the main looper before any callback runs. A network failure
 * and an unparsable body both become onFail with -1. A parsed reply goes to onSuccess only when
 * its code is 200; otherwise onFail gets the reply's code and msg.
 */
package com.dalterio.framework.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalterio.framework.config.SdkInfoHelper;
import com.dalterio.framework.device.DeviceInfo;
import com.dalterio.framework.log.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form signed with the app key to the platform's server; replies of the form
 * {"code":200,"msg":"...","data":{...}} reach the callback on the main looper.
 */
public class SdkHttp {
    private static final String TAG = "SdkHttp";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void post(Context context, String url, HashMap<String, String> params, final RequestCallback callback) {
        // Copied so the added fields do not change the caller's map.
        HashMap<String, String> all = new HashMap<>(params);
        all.put("app_id", SdkInfoHelper.getAppId(context));
        all.put("cch_id", SdkInfoHelper.getChannelId(context));
        all.put("md_id", SdkInfoHelper.getMediaId(context));
        all.put("device_id", DeviceInfo.getInstance().getDeviceId(context));
        // Seconds since the epoch, as text.
        all.put("tm", (System.currentTimeMillis() / 1000) + "");
        // Signed last, over every field above including the caller's; SignUtils skips any key
        // named sign, and put replaces a caller's own sign value.
        all.put("sign", SignUtils.getSign(all, SdkInfoHelper.getAppKey(context)));
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            // A null value is sent as an empty field.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        LogUtil.d(TAG, "post --> " + url + " --> " + all);
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // -1 marks a failure with no server reply.
                main.post(() -> callback.onFail(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read in full before logging and
                // parsing.
                String body = response.body().string();
                LogUtil.d(TAG, "reply --> " + body);
                final RequestResult result = new RequestResult();
                int code;
                String msg;
                try {
                    JSONObject obj = new JSONObject(body);
                    // A reply without a code counts as -1, so it fails.
                    code = obj.optInt("code", -1);
                    msg = obj.optString("msg");
                    // data keeps its JSON text, whether object, array or plain value; without it
                    // onSuccess gets "{}".
                    result.data = obj.has("data") ? obj.get("data").toString() : "{}";
                } catch (JSONException e) {
                    code = -1;
                    msg = e.getMessage();
                }
                // Copied to final locals because the lambda below can capture only effectively
                // final variables.
                final int replyCode = code;
                final String replyMsg = msg;
                main.post(() -> {
                    if (replyCode == 200) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(replyCode, replyMsg);
                    }
                });
            }
        });
    }
}
